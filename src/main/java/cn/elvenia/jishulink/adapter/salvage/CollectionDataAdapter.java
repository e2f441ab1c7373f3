/*
 * Binds saved-item entries into rows whose fields depend on a type string fixed at construction.
 * bindCollection sets the title (with a prefix for CASE) and the content. Type N then gets time
 * and price; any other type gets a cover image plus comment and praise counters. For QA the
 * content becomes the author's name followed by the text, and the name part is a clickable span
 * that opens that author's profile; other types render content as HTML. clear empties the backing
 * list without a redraw.
 */
package cn.elvenia.jishulink.adapter.salvage;

import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.CollectionData;
import cn.elvenia.jishulink.ui.mine.OtherFileActivity;
import cn.elvenia.jishulink.utils.Image.PhotoLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class CollectionDataAdapter extends BaseQuickAdapter<CollectionData, BaseViewHolder> {

    /**
     * Selects wording and fields for each row; bindCollection checks for CASE, QA and N, and any
     * other value takes the default branches.
     */
    private String type;

    public CollectionDataAdapter(int layoutResId, @Nullable List<CollectionData> data, String type) {
        super(layoutResId, data);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, CollectionData item) {
        bindCollection(helper, item);
    }

    protected void bindCollection(BaseViewHolder holder, CollectionData data) {
        if (type.equals("CASE")) {
            holder.setText(R.id.tv_title, "案例：" + data.title);
        } else {
            holder.setText(R.id.tv_title, data.title);
        }
        // When content is empty, tv_content is cleared.
        if (!TextUtils.isEmpty(data.content)) {
            if(type.equals("QA")){
                // e.g. realname "ab" and content "x" gives "ab：x"; the span below covers indices 0
                // to 3, which is the name plus the full-width colon.
                SpannableString spanString = new SpannableString(data.realname+"：" + data.content);
                // onClick opens the profile for data.userId. data is captured from this bind, so
                // each row's span points at its own item.
                spanString.setSpan(new ClickableSpan() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View widget) {
                        mContext.startActivity(OtherFileActivity.intentFor(mContext, data.userId));
                        SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(mContext.getResources().getColor(R.color.blue_dd));
                        ds.setUnderlineText(false);
                    }
                }, 0, (data.realname+"：").length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // setText alone does not make spans respond to taps; the LinkMovementMethod set on
                // the next line lets the TextView send taps to the ClickableSpan.
                holder.setText(R.id.tv_content,spanString);
                ((TextView) holder.getView(R.id.tv_content)).setMovementMethod(LinkMovementMethod.getInstance());
            }else {
                // Content for types other than QA is parsed as HTML, so markup in it renders as
                // styled text.
                holder.setText(R.id.tv_content, Html.fromHtml(data.content));
            }

        } else {
            holder.setText(R.id.tv_content, "");
        }
        if (type.equals("N")) {
            holder.setText(R.id.tv_time, data.createdOn);
            holder.setText(R.id.tv_price, data.price);
        } else {
            // setGone with false hides the time view for every type except N.
            holder.setGone(R.id.tv_time, false);
            ImageView ivContent = (ImageView) holder.getView(R.id.iv_content);
            // Visibility is set in both branches so a recycled row never keeps a previous item's
            // cover.
            if (TextUtils.isEmpty(data.cover)) {
                ivContent.setVisibility(View.GONE);
            } else {
                ivContent.setVisibility(View.VISIBLE);
                PhotoLoader.displayCorner(mContext, ivContent, data.cover);
            }
            // QA rows show tickCount as the praise count and other types show likeCount; both use
            // replyCount for comments.
            if (type.equals("QA")){
                holder.setText(R.id.tv_comment, data.replyCount + "");
                holder.setText(R.id.tv_praise, data.tickCount + "");
            }else {
                holder.setText(R.id.tv_comment, data.replyCount + "");
                holder.setText(R.id.tv_praise, data.likeCount + "");
            }
        }
    }

    public void clear() {
        mData.clear();
    }
}
