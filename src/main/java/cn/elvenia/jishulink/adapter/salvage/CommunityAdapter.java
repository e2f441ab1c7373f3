/*
 * Binds a mixed subscription feed to a RecyclerView through BaseMultiItemQuickAdapter. Each item
 * reports an item type, and the constructor maps type 0 to the word layout and type 1 to the
 * course layout. The library calls convert for every visible row, which forwards to renderItem.
 * Items must implement MultiItemEntity and be a SubscribeWord for type 0 or a SubscribeCourse for
 * type 1, otherwise the casts in renderItem fail.
 */
package cn.elvenia.jishulink.adapter.salvage;

import android.graphics.Color;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.SubscribeCourse;
import cn.elvenia.jishulink.model.entity.SubscribeWord;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.Image.PhotoLoader;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class CommunityAdapter extends BaseMultiItemQuickAdapter {
    private final int WORD_TYPE = 0;
    private final int COURSE_TYPE = 1;

    /**
     * The type constants must match what each entity returns from getItemType, because the library
     * picks the inflated layout from that value.
     */
    public CommunityAdapter(List data) {
        super(data);
        addItemType(WORD_TYPE, R.layout.item_subscribe_word);
        addItemType(COURSE_TYPE, R.layout.item_subscribe_course);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        renderItem(helper, (MultiItemEntity) item);
    }

    protected void renderItem(BaseViewHolder helper, MultiItemEntity multiItemEntity) {
        switch (multiItemEntity.getItemType()) {
            case WORD_TYPE:
                ImageView iv_Cover = helper.getView(R.id.iv_cover);
                SubscribeWord data = (SubscribeWord) multiItemEntity;
                // Counters of zero show an empty label rather than "0"; a reply count of 5 shows
                // "5".
                helper.setText(R.id.tv_right, data.counter.replyCount == 0 ? "" : data.counter.replyCount + "")
                        .setText(R.id.tv_left, data.counter.likeCount == 0 ? "" : data.counter.likeCount + "");
                helper.setText(R.id.tv_title, data.title);
                // ARTICLE, CASE, DOC and NEWS differ only in their icon drawable. Any other
                // postType sets no icon, content or cover, so a recycled row keeps what its
                // previous item showed.
                switch (data.postType) {
                    case "ARTICLE":
                        helper.setImageResource(R.id.iv_icon, R.drawable.item_main_note_bg);
                        // description is HTML rendered through Html.fromHtml. When it is null,
                        // tv_content is cleared.
                        helper.setText(R.id.tv_content, data.description != null ? Html.fromHtml(data.description) : "");
                        if (TextUtils.isEmpty(data.cover)) {
                            iv_Cover.setVisibility(View.GONE);
                        } else {
                            iv_Cover.setVisibility(View.VISIBLE);
                            PhotoLoader.displayCorner(mContext, iv_Cover, data.cover);
                        }
                        break;
                    case "CASE":
                        helper.setImageResource(R.id.iv_icon, R.drawable.item_main_case_bg);
                        helper.setText(R.id.tv_content, data.description != null ? Html.fromHtml(data.description) : "");
                        if (TextUtils.isEmpty(data.cover)) {
                            iv_Cover.setVisibility(View.GONE);
                        } else {
                            iv_Cover.setVisibility(View.VISIBLE);
                            PhotoLoader.displayCorner(mContext, iv_Cover, data.cover);
                        }
                        break;
                    case "DOC":
                        helper.setImageResource(R.id.iv_icon, R.drawable.item_main_doc_bg);
                        helper.setText(R.id.tv_content, data.description != null ? Html.fromHtml(data.description) : "");
                        if (TextUtils.isEmpty(data.cover)) {
                            iv_Cover.setVisibility(View.GONE);
                        } else {
                            iv_Cover.setVisibility(View.VISIBLE);
                            PhotoLoader.displayCorner(mContext, iv_Cover, data.cover);
                        }
                        break;
                    case "QA":
                        helper.setImageResource(R.id.iv_icon, R.drawable.item_main_qa_bg);
                        // QA rows show the first reply instead of the post description, and use
                        // that reply's cover. An empty or missing reply list shows a fixed prompt
                        // and hides the cover.
                        if (Collections.isEmpty(data.replyData)) {
                            helper.setText(R.id.tv_content, "暂无回答，期待您的真知灼见。");
                            iv_Cover.setVisibility(View.GONE);
                        } else {
                            SpannableString ss = new SpannableString(data.replyData.get(0).author.name + "：" + data.replyData.get(0).description);
                            // Only the author name and the full-width colon are coloured. For a
                            // 2-character name the span covers indices 0 to 3; INCLUSIVE_EXCLUSIVE
                            // keeps text inserted at the start inside the colour.
                            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#248BD2")), 0, (data.replyData.get(0).author.name + "：").length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            helper.setText(R.id.tv_content, ss);
                            if (TextUtils.isEmpty(data.replyData.get(0).cover)) {
                                iv_Cover.setVisibility(View.GONE);
                            } else {
                                iv_Cover.setVisibility(View.VISIBLE);
                                PhotoLoader.displayCorner(mContext, iv_Cover, data.replyData.get(0).cover);
                            }
                        }
                        break;
                    case "NEWS":
                        helper.setImageResource(R.id.iv_icon, R.drawable.item_main_news_bg);
                        helper.setText(R.id.tv_content, data.description != null ? Html.fromHtml(data.description) : "");
                        if (TextUtils.isEmpty(data.cover)) {
                            iv_Cover.setVisibility(View.GONE);
                        } else {
                            iv_Cover.setVisibility(View.VISIBLE);
                            PhotoLoader.displayCorner(mContext, iv_Cover, data.cover);
                        }
                        break;
                }
                break;
            case COURSE_TYPE:
                SubscribeCourse course = (SubscribeCourse) multiItemEntity;
                helper.setText(R.id.tv_title, course.title);
                // Free courses are recognised by the exact string "0.00". A price sent as "0"
                // would still be shown as "￥0".
                if (course.price.equals("0.00")) {
                    helper.setText(R.id.tv_left, "免费");
                } else {
                    helper.setText(R.id.tv_left, "￥" + course.price);
                }
                ImageView iv_cover = helper.getView(R.id.iv_cover);
                PhotoLoader.displayCorner(mContext, iv_cover, course.cover);
                helper.setText(R.id.tv_right, course.playCount + " 次播放");
                break;
        }
    }

    /**
     * Empties the backing list without notifying the RecyclerView, so the caller must refresh or
     * set new data afterwards.
     */
    public void clear() {
        mData.clear();
    }
}
