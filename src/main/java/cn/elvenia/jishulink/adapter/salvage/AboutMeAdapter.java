/*
 * Binds notification entries into list rows for a recycler adapter. convert passes each item to
 * bindNotice, which loads the round avatar, shows or clears the unread marker, sets the time, and
 * builds the content line from the adapter-wide type and the item's postType. The content line
 * comes from setText: a SpannableStringBuilder with the user name colored and the action phrase
 * appended. The avatar, right and content views register child click listeners so the hosting
 * screen receives those taps. setRead and setAllRead change status on the backing list and then
 * redraw, so the unread marker updates on the next bind.
 */
package cn.elvenia.jishulink.adapter.salvage;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.AboutMeData;
import cn.elvenia.jishulink.utils.Image.PhotoLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class AboutMeAdapter extends BaseQuickAdapter<AboutMeData, BaseViewHolder> {

    /**
     * Notification category fixed at construction; bindNotice handles LIKE, COMMENT and FOLLOW,
     * and leaves tv_content as it was for any other value.
     */
    private String type;


    public AboutMeAdapter(int layoutResId, @Nullable List<AboutMeData> data, String type) {
        super(layoutResId, data);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, AboutMeData item) {
        bindNotice(helper, item);
    }

    protected void bindNotice(BaseViewHolder holder, AboutMeData data) {
        ImageView ivAvatar = (ImageView) holder.getView(R.id.iv_avatar);
        holder.addOnClickListener(R.id.iv_avatar);
        PhotoLoader.displayRound(mContext, ivAvatar, data.avatar);
        // status true means read, so the marker is cleared; false shows a single dot. Both
        // branches set the text so a recycled row never keeps the previous item's marker.
        if (data.status) {
            holder.setText(R.id.tv_is_unread, "");
        } else {
            holder.setText(R.id.tv_is_unread, "·");
        }
        holder.setText(R.id.tv_time, data.replyOn).addOnClickListener(R.id.right);
        switch (type) {
            case "LIKE":
                // Within LIKE, postType picks the action phrase; any postType other than QA,
                // ANSWER or REPLY gets the generic post wording.
                switch (data.postType) {
                    case "QA":
                        holder.setText(R.id.tv_content, setText(data.userName, "点赞了您的问题：" + data.subject));
                        break;
                    case "ANSWER":
                        holder.setText(R.id.tv_content, setText(data.userName, "赞同了您的回答：" + data.subject));
                        break;
                    case "REPLY":
                        holder.setText(R.id.tv_content, setText(data.userName, "点赞了您的评论：" + data.subject));
                        break;
                    default:
                        holder.setText(R.id.tv_content, setText(data.userName, "点赞了您的帖子：" + data.subject));
                        break;
                }
                break;
            case "COMMENT":
                // A null or empty subject becomes an empty string so the phrase never ends in the
                // text null; e.g. a COURSE item with a null subject shows the name and the course
                // phrase with nothing after the colon.
                String text = "";
                if (!TextUtils.isEmpty(data.subject)) {
                    text = data.subject;
                }
                switch (data.postType) {
                    case "QA":
                        holder.setText(R.id.tv_content, setText(data.userName, "回答了您的问题：" + text));
                        break;
                    case "ANSWER":
                        holder.setText(R.id.tv_content, setText(data.userName, "评论了您的回答：" + text));
                        break;
                    case "REPLY":
                        // A REPLY whose rootType is QA gets the same wording as ANSWER (a comment
                        // on an answer); any other or missing rootType is worded as a reply to a
                        // comment.
                        if (!TextUtils.isEmpty(data.rootType) && data.rootType.equals("QA")) {
                            holder.setText(R.id.tv_content, setText(data.userName, "评论了您的回答：" + text));
                        } else {
                            holder.setText(R.id.tv_content, setText(data.userName, "回复了您的评论：" + text));
                        }
                        break;
                    case "COURSE":
                        holder.setText(R.id.tv_content, setText(data.userName, "评论了您的课程：" + text));
                        break;
                    default:
                        holder.setText(R.id.tv_content, setText(data.userName, "评论了您的帖子：" + text));
                        break;
                }
                break;
            case "FOLLOW":
                holder.setText(R.id.tv_content, setText(data.userName, "关注了您"));
                break;
            default:
                break;
        }
        // Registered after the switch, so the content view is clickable for every type, including
        // the default branch.
        holder.addOnClickListener(R.id.content);
    }

    //传入两个字符串，前一个是谁，后一个是干嘛
    private SpannableStringBuilder setText(String who, String what) {
        // A null name becomes empty so the span below covers zero characters instead of failing on
        // who.length().
        if (who == null) {
            who = "";
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(who);
        builder.append(what);
        //设置部分字体颜色
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#288DD3"));
        // Only characters 0 to who.length() are colored; e.g. who "ab" and what "x" colors indices
        // 0 and 1. EXCLUSIVE_INCLUSIVE means text inserted at the span's end would take the color
        // too.
        builder.setSpan(blueSpan, 0, who.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        return builder;
    }


    public void clear() {
        // Empties the backing list without any notify call, so the list view changes only when a
        // refresh follows.
        mData.clear();
    }

    /**
     * Marks one item read by index and redraws all rows; position has to be within mData.
     */
    public void setRead(int position) {
        mData.get(position).status = true;
        notifyDataSetChanged();
    }

    public void setAllRead() {
        for (int i = 0; i < mData.size(); i++) {
            mData.get(i).status = true;
        }
        notifyDataSetChanged();
    }
}
