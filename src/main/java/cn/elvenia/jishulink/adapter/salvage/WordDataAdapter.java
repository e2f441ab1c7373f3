/*
 * Binds platform content rows whose layout depends on the type string given at construction. For
 * "QA", the row shows the first reply's author-prefixed text, its image and its counts, or a
 * placeholder when there are no replies. Every other type shows the item's cover, HTML description
 * and own counts. After that, "NOTE" shows the creation time and hides the more button, and "DOC"
 * hides the count row and shows a download count. The like state picks the praise icon and text
 * color.
 */
package cn.elvenia.jishulink.adapter.salvage;

import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.SimplePlatFormData;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.Image.CenterAlignImageSpan;
import cn.elvenia.jishulink.utils.Image.PhotoLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class WordDataAdapter extends BaseQuickAdapter<SimplePlatFormData, BaseViewHolder> {

    /**
     * Compared with equals on every bind, so it must not be null.
     */
    private String type;

    public WordDataAdapter(@LayoutRes int layoutResId, @Nullable List<SimplePlatFormData> data, String type) {
        super(layoutResId, data);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, SimplePlatFormData item) {
        bindWordData(helper, item);
    }

    protected void bindWordData(BaseViewHolder holder, SimplePlatFormData item) {
        holder.setText(R.id.tv_title, item.title);
        // A zero count shows blank instead of "0". The branches below set these two counts again.
        holder.setText(R.id.tv_comment, item.counter.replyCount == 0 ? "" : item.counter.replyCount + "")
                .setText(R.id.tv_praise, item.counter.likeCount == 0 ? "" : item.counter.likeCount + "");
        // Liked items get the filled praise icon in blue; other items get the plain icon in gray.
        if (item.counter.liked) {
            holder.setImageDrawable(R.id.iv_praise, mContext.getResources().getDrawable(R.drawable.already_praise));
            holder.setTextColor(R.id.tv_praise, mContext.getResources().getColor(R.color.blue_dd));
        } else {
            holder.setImageDrawable(R.id.iv_praise, mContext.getResources().getDrawable(R.drawable.main_praise));
            holder.setTextColor(R.id.tv_praise, mContext.getResources().getColor(R.color.gray_99));
        }
        final ImageView ivContent = holder.getView(R.id.iv_content);


        if (type.equals("QA")) {
            holder.addOnClickListener(R.id.iv_more);

            // With no replies, the row shows a prompt, and hides the count row and the image.
            if (Collections.isEmpty(item.replyData)) {
                holder.setText(R.id.tv_content, "暂无回答，期待您的真知灼见。");
                holder.setGone(R.id.rl_count, false);
                ivContent.setVisibility(View.GONE);
            } else {
                // Only the "name：" prefix is colored. For example, the name "abc" gives a prefix
                // of length 4, so characters 0 to 3 are blue. A reply with a null author would
                // throw here.
                SpannableString colorTitle = new SpannableString(item.replyData.get(0).author.name + "：" + item.replyData.get(0).description);
                colorTitle.setSpan(new ForegroundColorSpan(Color.parseColor("#248BD2")), 0,
                        (item.replyData.get(0).author.name + "：").length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.setText(R.id.tv_content, colorTitle);
                // For QA rows the praise slot shows the reply's tickCount, not a like count.
                holder.setText(R.id.tv_comment, item.replyData.get(0).counter.replyCount == 0 ?
                        "" : item.replyData.get(0).counter.replyCount + "")
                        .setText(R.id.tv_praise, item.replyData.get(0).counter.tickCount == 0 ?
                                "" : item.replyData.get(0).counter.tickCount + "");
                if (TextUtils.isEmpty(item.replyData.get(0).cover)) {
                    ivContent.setVisibility(View.GONE);
                } else {
                    ivContent.setVisibility(View.VISIBLE);
                    PhotoLoader.displayCorner(mContext, ivContent, item.replyData.get(0).cover);
                }
                holder.setGone(R.id.rl_count, true);
            }
        } else {
            if (TextUtils.isEmpty(item.cover)) {
                ivContent.setVisibility(View.GONE);
            } else {
                ivContent.setVisibility(View.VISIBLE);
                PhotoLoader.displayCorner(mContext, ivContent, item.cover);
            }

            if (!TextUtils.isEmpty(item.description)) {
                // The description is parsed as HTML. An empty description clears the text.
                holder.setText(R.id.tv_content, Html.fromHtml(item.description));
            } else {
                holder.setText(R.id.tv_content, "");
            }

            // Non-QA rows show the item's own reply and like counts, with 0 shown as blank.
            holder.setText(R.id.tv_comment, item.counter.replyCount == 0 ? "" : item.counter.replyCount + "")
                    .setText(R.id.tv_praise, item.counter.likeCount == 0 ? "" : item.counter.likeCount + "");
        }

        if (type.equals("NOTE")) {
            // For NOTE rows the more button is hidden and the time view is shown with createdOn.
            holder.setGone(R.id.iv_more, false)
                    .setGone(R.id.tv_time, true)
                    .setText(R.id.tv_time, item.createdOn);
        }

        if (type.equals("DOC")) {
            // The download line shows only for a count above 0. For example, 3 gives "3人已下载".
            holder.setGone(R.id.rl_count, false)
                    .setGone(R.id.tv_download_count, item.counter.downloadCount > 0)
                    .setText(R.id.tv_download_count, item.counter.downloadCount + "人已下载");
        }

        // The more-button click is registered for every type, even where the button is hidden.
        holder.addOnClickListener(R.id.iv_more);

    }

    /**
     * Appends two spaces and maxCount after the title. For example, a 10-character title with
     * maxCount 5 gives the flag "  5", and characters 10 to 12 get a 38 px size and orange color.
     * Character 10, the first space, is drawn as the coin image.
     */
    private SpannableStringBuilder qaTitle(String title, int maxCount) {
        String flag = "  " + maxCount;
        int realStart = title.length();
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(title);
        ssb.append(flag);
        ssb.setSpan(new AbsoluteSizeSpan(38), realStart, flag.length() + realStart, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#F36B08")), realStart, flag.length() + realStart, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ssb.setSpan(new CenterAlignImageSpan(mContext, R.drawable.gold_coins), realStart, realStart + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        return ssb;
    }

    private boolean setIc(TextView view, SimplePlatFormData data) {
        ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
        final boolean[] isFlag = {false};
        // The listener runs on a later layout pass and is not removed, so it runs on every layout
        // of the view.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                TextPaint paint = view.getPaint();
                paint.setTextSize(view.getTextSize());
                // 得到使用该paint写上text的时候,像素为多少
                int textLength = (int) paint.measureText(data.title);
                // True when half the measured title width fits in the view. For example, a 500 px
                // text in a 300 px view gives 250 ≤ 300, which is true.
                isFlag[0] = textLength / 2 <= view.getWidth();

            }
        });

        // Returns the array's value at the moment this method returns.
        return isFlag[0];

    }

    public void clear() {
        // This does not notify the list view, so the caller must refresh it.
        mData.clear();
    }

}
