/*
 * Binds follow-feed messages, choosing a row layout by each message's item type. bindFeed first
 * builds a header for every row: the actor's avatar plus a sentence made of actor name, a verb
 * from feedActionType and a label from dataType. It then fills the layout-specific fields in a
 * switch on getItemType. Clicks on the avatar, more button, follow button and quoted-content card
 * are only registered here and reach whatever child-click listener the adapter's owner sets.
 */
package cn.elvenia.jishulink.adapter.salvage;

import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.FeedData;
import cn.elvenia.jishulink.model.entity.FeedMessage;
import cn.elvenia.jishulink.ui.mine.OtherFileActivity;
import cn.elvenia.jishulink.ui.publish.RorDetailActivity;
import cn.elvenia.jishulink.utils.DateUtil;
import cn.elvenia.jishulink.utils.Image.PhotoLoader;
import cn.elvenia.jishulink.view.RecyclerViewLoadMore;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Date;
import java.util.List;

public class FollowFeedAdapter extends BaseMultiItemQuickAdapter {

    /**
     * Item type codes; each must equal a value the feed items report from getItemType, because
     * init maps these codes to layouts.
     */
    private final int POST_TYPE = 0;
    private final int ANSWER_TYPE = 1;
    private final int QUESTION_TYPE = 4;
    private final int COURSE_TYPE = 5;
    private final int CASE_TYPE = 6;
    private final int NEWS_TYPE = 7;
    private final int EXPERT_TYPE = 8;
    private final int TRAINING_TYPE = 9;
    private final int UNKNOWN_TYPE = 10;
    private final int COMMENT_TYPE = 11;
    private final int COURSE_REPLY_TYPE = 12;

    public FollowFeedAdapter(List data) {
        super(data);
        // The custom load-more footer is set before init registers the per-type layouts.
        setLoadMoreView(new RecyclerViewLoadMore());
        init();
    }

    private void init() {
        // Six codes share follow_feed_word_item, which is why bindFeed binds them in one branch;
        // UNKNOWN_TYPE gets layout_null and no extra fields.
        addItemType(EXPERT_TYPE, R.layout.follow_feed_user_item);
        addItemType(POST_TYPE, R.layout.follow_feed_word_item);
        addItemType(COURSE_TYPE, R.layout.follow_feed_course_item);
        addItemType(QUESTION_TYPE, R.layout.follow_feed_word_item);
        addItemType(ANSWER_TYPE, R.layout.follow_feed_word_item);
        addItemType(CASE_TYPE, R.layout.follow_feed_word_item);
        addItemType(NEWS_TYPE, R.layout.follow_feed_word_item);
        addItemType(TRAINING_TYPE, R.layout.follow_feed_word_item);
        addItemType(UNKNOWN_TYPE, R.layout.layout_null);
        addItemType(COMMENT_TYPE, R.layout.follow_feed_post_reply_item);
        addItemType(COURSE_REPLY_TYPE, R.layout.follow_feed_course_reply_item);


    }

    protected void bindFeed(BaseViewHolder holder, final FeedMessage item) {

        final FeedData feed = item.data;
        // The verb depends mainly on feedActionType; for REPLY and PUBLISH dataType refines it,
        // e.g. REPLY on an ANSWER reads "回答了", otherwise "评论了".
        String actionType = "";
        switch (item.feedActionType) {
            case "FOLLOW":
                actionType = "关注了";
                break;
            case "LIKE":
                actionType = "点赞了";
                break;

            case "AGREE":
                actionType = "赞同了";
                break;
            case "REPLY":
                if (item.dataType.equals("ANSWER")) {
                    actionType = "回答了";
                } else {
                    actionType = "评论了";
                }
                break;
            case "LEARN":
                actionType = "学习了";
                break;
            case "PUBLISH":
                if (item.dataType.equals("QUESTION")) {
                    actionType = "提出了";
                } else {
                    actionType = "发布了";
                }
                break;
            case "COLLECT":
                actionType = "收藏了";
                break;
            default:
                actionType = "使用了无法理解的行为";
                break;
        }

        // This local code only picks the label below and uses different numbers from the item type
        // constants. It starts at 3 so QUESTION, which breaks out at once, gets "问题"; unknown data
        // types become -1.
        int type = 3;
        switch (item.dataType) {
            case "QUESTION":
                break;
            case "CASE":
                type = 5;
                break;
            case "LIVE": //在线直播
                type = 2;
                break;
            case "NEWS":
                type = 6;
                break;
            case "POST":
                type = 0;
                break;
            case "REPLY":
                type = 9;
                break;
            case "TRAIN":
                type = 8;
                break;
            case "COURSE_REPLY":
                type = 10;
                break;
            case "ANSWER":
                type = 1;
                break;
            case "COURSE"://视频
                type = 4;
                break;
            case "EXPERT":
                type = 7;
                break;
            default:
                type = -1;
                break;
        }

        String dataType = "";
        switch (type) {
            case 0:
                // Code 0 is a document when postType is 2, otherwise a post; code 1 reads "问题" for
                // a REPLY action; codes 9 and 10 leave the label empty, so the sentence ends with
                // the verb.
                dataType = (feed != null && feed.postType == 2) ? "文档" : "帖子";
                break;
            case 1:
                dataType = item.feedActionType.equals("REPLY") ? "问题" : "回答";
                break;
            case 2:
                dataType = "直播";
                break;
            case 3:
                dataType = "问题";
                break;
            case 4:
                dataType = "视频";
                break;
            case 5:
                dataType = "案例";
                break;
            case 6:
                dataType = "资讯";
                break;
            case 7:
                dataType = "用户";
                break;
            case 8:
                dataType = "培训";
                break;
            case 9:
            case 10:
                dataType = "";
                break;
            default:
                dataType = "无法理解的类型";
                break;
        }

        ImageView iv_avatar_follow = holder.getView(R.id.iv_avatar_follow);
        // The avatar click is registered for the adapter's child-click listener rather than
        // handled here.
        holder.addOnClickListener(R.id.iv_avatar_follow);
        if (item.actor != null) {
            PhotoLoader.displayRound(mContext, iv_avatar_follow, item.actor.avatar);
            // Example: actor name N with action FOLLOW on an EXPERT item gives "N关注了用户".
            holder.setText(R.id.tv_desc, item.actor.name + actionType + dataType);
        } else {
            // With no actor, a bundled default avatar and a fixed anonymous name are shown.
            PhotoLoader.displayResId(mContext, iv_avatar_follow, R.drawable.default_rounded_avatar);
            holder.setText(R.id.tv_desc, "无名氏" + actionType + dataType);
        }


        // occuredOn is taken as epoch milliseconds, which is what the Date constructor expects.
        holder.setText(R.id.tv_time, DateUtil.getHommization(new Date(item.occuredOn)));

        // Everything after this switch depends on the row's layout, chosen by item type and not by
        // the local label code.
        switch (item.getItemType()) {
            case ANSWER_TYPE:
            case POST_TYPE:
            case CASE_TYPE:
            case NEWS_TYPE:
            case TRAINING_TYPE:
            case QUESTION_TYPE:
                //word_item
                if (feed == null)
                    return;
                // Title priority: the first attachment's filename for document posts (postType 2),
                // else the subject, else hidden. In this holder, setGone(id, true) makes the view
                // visible and false hides it.
                if (feed.postType == 2 && feed.attachments != null && feed.attachments.size() > 0) {
                    holder.setText(R.id.tv_title, feed.attachments.get(0).filename)//文档标题
                            .setGone(R.id.tv_title, true);
                } else if (!TextUtils.isEmpty(feed.subject)) {
                    holder.setText(R.id.tv_title, feed.subject)
                            .setGone(R.id.tv_title, true);
                } else {
                    holder.setText(R.id.tv_title, "")
                            .setGone(R.id.tv_title, false);
                }


                final ImageView iv_content = (ImageView) holder.getView(R.id.iv_content);
                // Empty or null image URLs hide the content image, so a recycled row does not keep
                // an earlier image slot.
                if (TextUtils.isEmpty(feed.img)) {
                    iv_content.setVisibility(View.GONE);
                } else {
                    iv_content.setVisibility(View.VISIBLE);
                    PhotoLoader.displayCorner(mContext, iv_content, feed.img);
                }


                //仅当来自关注问题回答的那种情况下没有“点赞”、“评论”按钮,只显示整个动态的回答数量,并且隐藏“点赞”、“评论”按钮
                if (item.dataType.equals("QUESTION") && item.feedActionType.equals("PUBLISH")) {
                    holder.setGone(R.id.rl_main_foot, false);
                    // The footer is hidden and the reply count goes into the body text, e.g.
                    // replyCount 3 gives "共3条回答，期待您的真知灼见！".
                    if (feed.counter.replyCount == 0) {

                        holder.setText(R.id.tv_content, "暂无回答，期待您的真知灼见！");
                    } else {
                        holder.setText(R.id.tv_content, "共" + feed.counter.replyCount + "条回答，期待您的真知灼见！");
                    }

                } else {
                    holder.setGone(R.id.rl_main_foot, true);

                    // Suffixes for the like and reply counts; only a QUESTION that was not
                    // published by the actor gets "关注" and "回答", e.g. likeCount 5 shows "5关注".
                    String desTail = "";
                    String desHead = "";
                    switch (item.dataType) {
                        case "QUESTION":
                            desHead = "关注";
                            desTail = "回答";
                            if (!TextUtils.isEmpty(feed.briefBody)) {
                                // briefBody holds HTML, so it is parsed before display.
                                holder.setText(R.id.tv_content, Html.fromHtml(feed.briefBody));
                            } else {
                                holder.setText(R.id.tv_content, "");
                            }
                            break;
                        case "ANSWER":
                            //跳转到详情//显示回答者名字
                            if (!TextUtils.isEmpty(feed.briefBody)) {
                                // Newlines become spaces so the author prefix and body display as
                                // one run of text.
                                String body = feed.briefBody.replace("\n", " ");

                                // The text is split into two clickable spans at the length of the
                                // name plus the full-width colon: the prefix opens the author's
                                // profile, the rest opens the reply detail. Example: a
                                // three-character name gives a prefix of length 4, so spans cover
                                // 0–4 and 4 to 4 plus the body length.
                                String showNameBody = feed.author.name + "：" + body;
                                SpannableString spannableString = new SpannableString(showNameBody);
                                spannableString.setSpan(new ClickableSpan() {
                                    @Override
                                    @SensorsDataInstrumented
                                    public void onClick(View widget) {
                                        // 点击用户名链接到他人主页
                                        mContext.startActivity(OtherFileActivity.intentFor(mContext, feed.author.userId));
                                        SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                                    }

                                    @Override
                                    public void updateDrawState(TextPaint ds) {
                                        super.updateDrawState(ds);
                                        // Draws the name link in blue_dd without the default
                                        // underline.
                                        ds.setColor(mContext.getResources().getColor(R.color.blue_dd));
                                        ds.setUnderlineText(false);
                                    }
                                }, 0, (feed.author.name + "：").length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                                spannableString.setSpan(new ClickableSpan() {
                                    @Override
                                    @SensorsDataInstrumented
                                    public void onClick(View widget) {
                                        mContext.startActivity(RorDetailActivity.intentFor(mContext, item.messageID, "REPLY"));
                                        SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                                    }

                                    @Override
                                    public void updateDrawState(TextPaint ds) {
                                        super.updateDrawState(ds);
                                        // The body span is drawn in black_55 without underline, so
                                        // it looks like plain text yet stays clickable.
                                        ds.setColor(mContext.getResources().getColor(R.color.black_55));
                                        ds.setUnderlineText(false);
                                    }
                                }, (feed.author.name + "：").length(), (feed.author.name + "：" + body).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                                // The LinkMovementMethod on the next line is what lets the
                                // ClickableSpans receive taps; without it the spans would not
                                // respond.
                                holder.setText(R.id.tv_content, spannableString);
                                ((TextView) holder.getView(R.id.tv_content)).setMovementMethod(LinkMovementMethod.getInstance());
                                // Answer rows show bare counts with no suffix.
                                desHead = "";
                                desTail = "";
                            } else {
                                holder.setText(R.id.tv_content, "");
                            }
                            break;
                        default:
                            desHead = "";
                            desTail = "";
                            if (!TextUtils.isEmpty(feed.briefBody)) {
                                holder.setText(R.id.tv_content, Html.fromHtml(feed.briefBody));
                            } else {
                                holder.setText(R.id.tv_content, "");
                            }
                    }
                    // A zero count shows empty text instead of "0".
                    if (feed.counter.likeCount == 0) {
                        holder.setText(R.id.tv_praise, "");
                    } else {
                        holder.setText(R.id.tv_praise, feed.counter.likeCount + desHead);
                    }
                    if (feed.counter.replyCount == 0) {
                        holder.setText(R.id.tv_comment, "");
                    } else {
                        holder.setText(R.id.tv_comment, feed.counter.replyCount + desTail);
                    }
                }
                // The more button is registered for every word-layout row that has feed data.
                holder.addOnClickListener(R.id.iv_more);
                break;

            case EXPERT_TYPE: //user_item
                // User rows hide the reply count and use tv_praise for the fan count, e.g.
                // fansCount 12 shows "12关注".
                holder.setGone(R.id.tv_comment, false);

                if (feed.author != null) {
                    holder.setText(R.id.tv_praise, feed.author.fansCount + "关注");//粉丝数量
                    // Intro is duties and industry separated by a space, e.g. "D I"; with neither
                    // it stays a single space.
                    String intro = " ";
                    if (!TextUtils.isEmpty(feed.author.duties)) {
                        intro = feed.author.duties + " ";
                    }
                    if (!TextUtils.isEmpty(feed.author.industry)) {
                        intro += feed.author.industry;
                    }
                    holder.setText(R.id.tv_intro, intro)//简介
                            .setText(R.id.tv_name, feed.author.name); //名字
                    ImageView iv_avatar = holder.getView(R.id.iv_avatar);
                    PhotoLoader.displayRound(mContext, iv_avatar, feed.author.avatar);

                    Button bt_invite_expert = holder.getView(R.id.bt_invite_expert);
                    // The follow flag sets both the button text and its selected state.
                    if (feed.author.followed) {
                        bt_invite_expert.setText("已关注");
                        bt_invite_expert.setSelected(true);
                    } else {
                        bt_invite_expert.setText("关注");
                        bt_invite_expert.setSelected(false);
                    }
                }

                // The follow button click is left to the adapter's child-click listener.
                holder.addOnClickListener(R.id.bt_invite_expert);
                break;


            case COMMENT_TYPE:  //post_reply_item
                // Comment rows show the comment text and, when there is a parent, a card for the
                // content it belongs to.
                holder.setText(R.id.tv_content, feed.briefBody);

                if (null != feed.parent) {//我所评论的帖子信息
                    holder.setGone(R.id.cl_course, true);
                    FeedData feedData = feed.parent;
                    boolean flag = false;
                    // Walks up the parent chain to the top-most ancestor, so a reply to a comment
                    // on a post shows the post in the card, not the comment.
                    while (!flag) {
                        if (null != feedData.parent) {
                            feedData = feedData.parent;
                        } else {
                            flag = true;
                        }
                    }

                    ImageView iv_cover_comment = holder.getView(R.id.iv_cover);//封面
                    // Only a null image hides the cover; an empty string is still passed to the
                    // loader.
                    if (null != feedData.img) {
                        iv_cover_comment.setVisibility(View.VISIBLE);
                        PhotoLoader.display(mContext, iv_cover_comment, feedData.img);
                    } else {
                        iv_cover_comment.setVisibility(View.GONE);
                    }

                    // Same title priority as the word layout, applied to the root content.
                    if (feedData.postType == 2 && feedData.attachments != null && feedData.attachments.size() > 0) {
                        holder.setText(R.id.tv_title, feedData.attachments.get(0).filename)//文档标题
                                .setGone(R.id.tv_title, true);
                    } else if (!TextUtils.isEmpty(feedData.subject)) {
                        holder.setText(R.id.tv_title, feedData.subject)
                                .setGone(R.id.tv_title, true);
                    } else {
                        holder.setText(R.id.tv_title, "")
                                .setGone(R.id.tv_title, false);
                    }


                    if (!TextUtils.isEmpty(feedData.briefBody)) {//帖子内容简摘
                        holder.setText(R.id.tv_des, Html.fromHtml(feedData.briefBody));
                    } else {
                        holder.setText(R.id.tv_des, "");
                    }
                    // Counts are turned into strings so that setText takes them as text and not as
                    // a string resource id.
                    holder.setText(R.id.tv_watch_count, "" + feedData.counter.likeCount);
                    holder.setText(R.id.tv_reply_count, "" + feedData.counter.replyCount);
                } else {
                    holder.setGone(R.id.cl_course, false);
                }
                //底部//必须显示
                holder.setGone(R.id.rl_main_foot, true);
                // These counts belong to the comment itself, not to the root content in the card.
                if (feed.counter.likeCount == 0) {
                    holder.setText(R.id.tv_praise, "");
                } else {
                    holder.setText(R.id.tv_praise, feed.counter.likeCount + "");//我的评论有多少赞
                }
                if (feed.counter.replyCount == 0) {
                    holder.setText(R.id.tv_comment, "");
                } else {
                    holder.setText(R.id.tv_comment, feed.counter.replyCount + "");
                }
                // The card click is registered for the adapter's child-click listener.
                holder.addOnClickListener(R.id.cl_course);
                break;
            case COURSE_TYPE: //course_item
                // Course rows register the more button, show the cover and title, and show reply
                // count, price, rating and likes.
                holder.addOnClickListener(R.id.iv_more);
                ImageView iv_cover_course = holder.getView(R.id.iv_cover);//封面
                PhotoLoader.displayCorner(mContext, iv_cover_course, feed.img);


                // A zero finalDiscount shows "免费", otherwise the price with a yuan sign, e.g. 19.9
                // gives "￥19.9".
                holder.setText(R.id.tv_title, feed.subject) //课程主题
                        .setText(R.id.tv_comment, feed.counter.replyCount == 0 ? "" : "" + feed.counter.replyCount)  //点评
                        .setText(R.id.tv_price, feed.finalDiscount == 0.00 ? "免费" : "￥" + feed.finalDiscount);   //课程价格

                final RatingBar rb_course = holder.getView(R.id.rb_course);//评分星星
                // finalStar is divided by ten for both bar and text, e.g. 45 gives a rating of 4.5
                // and "4.5"; zero hides both.
                if (feed.finalStar == 0) {
                    holder.setGone(R.id.tv_score, false);
                    rb_course.setVisibility(View.GONE);
                } else {
                    rb_course.setRating(feed.finalStar / 10.00f);
                    holder.setGone(R.id.tv_score, true)
                            .setText(R.id.tv_score, feed.finalStar / 10.00 + "");
                    rb_course.setVisibility(View.VISIBLE);
                }


                // likeCount is shown as a play count, e.g. 7 gives "7次播放"; zero hides the field.
                if (feed.counter.likeCount == 0) {
                    holder.setText(R.id.tv_praise, "");
                    holder.setGone(R.id.tv_praise, false);
                } else {
                    holder.setGone(R.id.tv_praise, true);
                    holder.setText(R.id.tv_praise, feed.counter.likeCount + "次播放");
                }

                break;
            case COURSE_REPLY_TYPE://course_reply_item
                // Course-reply rows fill the course card only when the course is present; the
                // footer counts always belong to the reply.
                holder.setText(R.id.tv_content, feed.briefBody);

                if (null != feed.course) {//我所评论的课程信息
                    holder.setText(R.id.tv_title, feed.course.subject)//课程主题
                            .setText(R.id.tv_watch_count, "" + feed.course.counter.likeCount)
                            .setText(R.id.tv_course_des, Html.fromHtml(feed.course.briefBody));

                    ImageView iv_cover = holder.getView(R.id.iv_cover);//封面
                    PhotoLoader.display(mContext, iv_cover, feed.course.img);
                }
                //底部//必须显示
                holder.setGone(R.id.rl_main_foot, true);
                if (feed.counter.likeCount == 0) {
                    holder.setText(R.id.tv_praise, "");
                } else {
                    holder.setText(R.id.tv_praise, feed.counter.likeCount + "");//我的评论有多少赞
                }
                if (feed.counter.replyCount == 0) {
                    holder.setText(R.id.tv_comment, "");
                } else {
                    holder.setText(R.id.tv_comment, feed.counter.replyCount + "");
                }
                // The card click is left to the adapter's child-click listener.
                holder.addOnClickListener(R.id.cl_course);
                break;
            // Blank rows get only the common header set above.
            case UNKNOWN_TYPE://空白item

                break;
        }

    }

    /**
     * Narrows the return type so callers such as click handlers get a FeedMessage without casting.
     */
    @Override
    public FeedMessage getItem(int position) {
        return (FeedMessage) super.getItem(position);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Every item must be a FeedMessage; any other type fails this cast while binding.
        bindFeed(helper, (FeedMessage) item);
    }
}
