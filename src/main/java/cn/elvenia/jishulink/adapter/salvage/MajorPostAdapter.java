/*
 * Binds hot-article rows: counters, an optional cover, title, brief body, author and a
 * content-type icon. The contentType string is first mapped to an int code, and that code then
 * picks the icon drawable. DOC items also replace the title with the attachment's file name. The
 * adapter starts with null data and a fixed row layout.
 */
package cn.elvenia.jishulink.adapter.salvage;

import android.text.TextUtils;
import android.widget.ImageView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.HotArticleData;
import cn.elvenia.jishulink.utils.Image.PhotoLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class MajorPostAdapter extends BaseQuickAdapter<HotArticleData, BaseViewHolder> {
    public MajorPostAdapter() {
        super(R.layout.item_hot_post, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, HotArticleData item) {
        bindMajorPost(helper, item);
    }

    protected void bindMajorPost(BaseViewHolder holder, HotArticleData item) {
        // The nested count object is used when present, otherwise the item's own counters. The ""
        // + prefix turns each number into text, so a view count of 12 shows as "12".
        if (item.count != null) {
            holder.setText(R.id.tv_view_count, "" + item.count.viewCount)
                    .setText(R.id.tv_praise, "" + item.count.likeCount)
                    .setText(R.id.tv_comment, "" + item.count.replyCount);
        } else {
            holder.setText(R.id.tv_view_count, "" + item.viewCount)
                    .setText(R.id.tv_praise, "" + item.likeCount)
                    .setText(R.id.tv_comment, "" + item.replyCount);
        }
        ImageView ivCover = holder.getView(R.id.iv_cover);

        // setGone(id, false) hides the view, so an empty thumbnail hides the cover and skips
        // loading the image.
        if (TextUtils.isEmpty(item.thumbnail)) {
            holder.setGone(R.id.iv_cover, false);
        } else {
            holder.setGone(R.id.iv_cover, true);
            PhotoLoader.displayCorner(mContext, ivCover, item.thumbnail);
        }

        holder.setText(R.id.tv_title, item.title);
        // An empty brief body hides the content line instead of showing blank space.
        if (TextUtils.isEmpty(item.briefBody)) {
            holder.setGone(R.id.tv_content, false);
        } else {
            holder.setGone(R.id.tv_content, true);
            holder.setText(R.id.tv_content, item.briefBody);
        }

        // With no author, both the avatar and the name are hidden.
        if (item.author == null) {
            holder.setGone(R.id.iv_avatar, false);
            holder.setGone(R.id.tv_name, false);
        } else {
            holder.setGone(R.id.iv_avatar, true);
            holder.setGone(R.id.tv_name, true);
            ImageView avatar = holder.getView(R.id.iv_avatar);
            PhotoLoader.displayRound(mContext, avatar, item.author.avatar);
            // The name falls back to realName only when userName is null or empty.
            if (TextUtils.isEmpty(item.author.userName)) {
                holder.setText(R.id.tv_name, item.author.realName);
            } else {
                holder.setText(R.id.tv_name, item.author.userName);
            }
        }

        // A null contentType makes this switch throw NullPointerException. An unlisted value keeps
        // -1.
        int type = -1;
        switch (item.contentType) {
            case "CASE":
                type = 1;
                break;
            case "NEWS":
                type = 2;
                break;
            case "QUESTION":
                type = 0;
                break;
            case "TRAINING":
                type = 3;
                break;
            case "COURSE":
                type = 6;
                break;
            case "DOC":
                type = 5;
                break;
            case "ARTICLE":
                type = 4;
                break;
        }

        // This default covers both -1 (unknown) and ARTICLE (4), so both use the note background.
        int resId = R.drawable.item_main_note_bg;
        switch (type) {
            case 0:
                resId = R.drawable.item_main_qa_bg;
                break;
            case 1:
                resId = R.drawable.item_main_case_bg;
                break;
            case 2:
                resId = R.drawable.item_main_news_bg;
                break;
            case 3:
                resId = R.drawable.item_main_train_bg;
                break;
            case 6:
                resId = R.drawable.item_main_course_bg;
                break;
            case 5:
                resId = R.drawable.item_main_doc_bg;
                // This overrides the title set earlier, but only when the DOC item has an
                // attachment.
                if (item.attachment != null)
                    holder.setText(R.id.tv_title, item.attachment.filename);
                break;
            case 4:
                resId = R.drawable.item_main_note_bg;
                break;
        }
        holder.setImageResource(R.id.iv_type, resId);
    }
}
