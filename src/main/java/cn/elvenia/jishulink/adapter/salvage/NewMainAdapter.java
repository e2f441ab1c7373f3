/*
 * Adapts a mixed feed of FeedMessage items to a RecyclerView. Each item type gets a row layout,
 * and the bind code fills that layout from the item's FeedData. Click handling is installed
 * separately by setOnItemClick, which must be called before taps do anything. Row taps open detail
 * screens, and child-view taps open report menus, list screens, expert profiles or follow
 * requests. A follow request flips the model's followed flag on success and rebinds the whole
 * list, so the follow buttons are redrawn from that flag.
 */
package cn.elvenia.jishulink.adapter.salvage;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.PopupMenu;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ThisApplication;
import cn.elvenia.jishulink.model.entity.ExpertInfo;
import cn.elvenia.jishulink.model.entity.FeedData;
import cn.elvenia.jishulink.model.entity.FeedMessage;
import cn.elvenia.jishulink.ui.base.activity.VideoWebActivity;
import cn.elvenia.jishulink.ui.course.CoursePlayActivity;
import cn.elvenia.jishulink.ui.live.LiveListActivity;
import cn.elvenia.jishulink.ui.main.ExpertActivity;
import cn.elvenia.jishulink.ui.main.MainActivity;
import cn.elvenia.jishulink.ui.mine.OtherFileActivity;
import cn.elvenia.jishulink.ui.publish.PostDetailActivity;
import cn.elvenia.jishulink.ui.publish.QaDetailActivity;
import cn.elvenia.jishulink.ui.publish.ReportActivity;
import cn.elvenia.jishulink.ui.publish.RorDetailActivity;
import cn.elvenia.jishulink.utils.Image.CenterAlignImageSpan;
import cn.elvenia.jishulink.utils.Image.PhotoLoader;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.view.RecyclerViewLoadMore;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;

import java.util.List;

import vv.cc.tt.net.NetAddrManager;

public class NewMainAdapter extends BaseMultiItemQuickAdapter {


    /**
     * Item type codes compared against FeedMessage.getItemType() in binding and click routing; the
     * value 8 is not assigned to any type here.
     */
    private final int POST_TYPE = 0;
    private final int ANSWER_TYPE = 1;
    private final int LIVE_TYPE = 2;
    private final int EXPERTS_TYPE = 3;
    private final int QUESTION_TYPE = 4;
    private final int COURSE_TYPE = 5;
    private final int CASE_TYPE = 6;
    private final int NEWS_TYPE = 7;
    private final int TRAIN_TYPE = 9;
    private final int UNKNOWN_TYPE = 10;
    private final int COMMENT_TYPE = 11;

    /**
     * Entrance labels, both defaulting to "推荐", copied into ThisApplication's static fields on
     * every row tap, so the values from the latest setter calls apply.
     */
    private String enterName = "推荐";
    private String enterName2 = "推荐";

    /**
     * Registers the type-to-layout map before any row is bound, and sets the footer view used
     * while more items load.
     */
    public NewMainAdapter(List data) {
        super(data);
        initType();
        setLoadMoreView(new RecyclerViewLoadMore());
    }

    /**
     * Several types share item_main_note, so their bind branches rely on the same view ids
     * (tv_title, tv_content, iv_content, iv_more, tv_praise, tv_comment).
     */
    private void initType() {
        addItemType(LIVE_TYPE, R.layout.item_main_live);
        addItemType(EXPERTS_TYPE, R.layout.item_main_expert);
        addItemType(POST_TYPE, R.layout.item_main_note);
        addItemType(COMMENT_TYPE, R.layout.item_main_note);
        addItemType(COURSE_TYPE, R.layout.item_main_course);
        addItemType(QUESTION_TYPE, R.layout.item_main_question);
        addItemType(ANSWER_TYPE, R.layout.item_main_note);
        addItemType(CASE_TYPE, R.layout.item_main_note);
        addItemType(NEWS_TYPE, R.layout.item_main_note);
        addItemType(TRAIN_TYPE, R.layout.item_main_note);
        addItemType(UNKNOWN_TYPE, R.layout.layout_null);
    }

    /**
     * Every item in the list is cast to FeedMessage, so the data list must hold only FeedMessage
     * objects.
     */
    @Override
    protected void convert(BaseViewHolder helper, Object o) {
        bindFeedMessage(helper, (FeedMessage) o);
    }


    /**
     * Every branch sets or clears each view it uses, including hiding unused image and expert
     * slots, because recycled holders otherwise keep values from the row they showed before.
     * Comment-type, unknown-type and unlisted types reach the default case and get no binding
     * here.
     */
    protected void bindFeedMessage(BaseViewHolder holder, FeedMessage folder) {
        FeedData data = folder.data;
        switch (folder.getItemType()) {
            case POST_TYPE:
                // Zero counts are shown as empty text rather than "0"; for example likeCount 0
                // gives "" and likeCount 12 gives "12".
                if (data.counter.likeCount == 0) {
                    holder.setText(R.id.tv_praise, "");
                } else {
                    holder.setText(R.id.tv_praise, "" + data.counter.likeCount);
                }
                if (data.counter.replyCount == 0) {
                    holder.setText(R.id.tv_comment, "");
                } else {
                    holder.setText(R.id.tv_comment, data.counter.replyCount + "");
                }


                TextView tvTitle = holder.getView(R.id.tv_title);
                if (!TextUtils.isEmpty(data.briefBody)) {
                    holder.setText(R.id.tv_content, Html.fromHtml(data.briefBody));
                } else {
                    holder.setText(R.id.tv_content, "");
                }
                int resId = R.drawable.item_main_note_bg;
                // Title and content fall back to "" so the span builder and Html.fromHtml never
                // receive null.
                String title = TextUtils.isEmpty(data.subject) ? "" : data.subject;
                String content = TextUtils.isEmpty(data.briefBody) ? "" : data.briefBody;


                // Post type 2 swaps the title badge for the document badge and, when attachments
                // exist, uses the first attachment's filename as the title.
                if (data.postType == 2) {
                    resId = R.drawable.item_main_doc_bg;
                    if (data.attachments != null && data.attachments.size() > 0) {
                        title = data.attachments.get(0).filename;
                        holder.setText(R.id.tv_content, data.attachments.get(0).filename);
                    }
                }
                setSpanText(tvTitle, resId, title);
                // This call runs after the earlier tv_content calls in this branch, so tv_content
                // ends up with the HTML-rendered brief body, or empty text when briefBody is
                // empty.
                holder.setText(R.id.tv_content, Html.fromHtml(content));


                // setGone(id, false) hides the view and setGone(id, true) shows it; the image view
                // is shown and loaded only when an image URL exists.
                if (TextUtils.isEmpty(data.img)) {
                    holder.setGone(R.id.iv_content, false);
                } else {
                    holder.setGone(R.id.iv_content, true);
                    ImageView imageView = holder.getView(R.id.iv_content);
                    PhotoLoader.displayCorner(mContext, imageView, data.img);
                }
                holder.addOnClickListener(R.id.iv_more);


                break;
            case ANSWER_TYPE:
                if (data.counter.likeCount == 0) {
                    holder.setText(R.id.tv_praise, "");
                } else {
                    holder.setText(R.id.tv_praise, "" + data.counter.likeCount);
                }
                if (data.counter.replyCount == 0) {
                    holder.setText(R.id.tv_comment, "");
                } else {
                    holder.setText(R.id.tv_comment, data.counter.replyCount + "");
                }

                if (data.briefBody != null) {
                    // Prefixes the author's name and a full-width colon to the body, then colours
                    // just that prefix; with name "Li" the prefix "Li：" has length 3, so span 0..3
                    // is blue.
                    SpannableString ss = new SpannableString(data.author.name + "：" + data.briefBody);
                    ss.setSpan(new ForegroundColorSpan(Color.parseColor("#248BD2")), 0, (data.author.name + "：").length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    holder.setText(R.id.tv_content, ss);

                } else {
                    holder.setText(R.id.tv_content, "");
                }

                TextView tvTitle1 = holder.getView(R.id.tv_title);
                if (!TextUtils.isEmpty(data.subject)) {
                    // A non-zero reward adds a coin icon and the coin count after the title;
                    // otherwise only the Q&A badge precedes it.
                    if (data.rewardCoins != 0) {
                        setSpanTextQa(tvTitle1, data.subject, data.rewardCoins);
                    } else {
                        setSpanText(tvTitle1, R.drawable.item_main_qa_bg, data.subject);
                    }
                } else {
                    tvTitle1.setText("");
                }

                holder.addOnClickListener(R.id.iv_more);


                if (TextUtils.isEmpty(data.img)) {
                    holder.setGone(R.id.iv_content, false);
                } else {
                    holder.setGone(R.id.iv_content, true);
                    ImageView imageView = holder.getView(R.id.iv_content);
                    PhotoLoader.displayCorner(mContext, imageView, data.img);
                }
                break;
            case LIVE_TYPE:
                // Live rows always load the image; title and time are set only when present, so a
                // null keeps the view's current text.
                ImageView imageView3 = holder.getView(R.id.iv_content);
                PhotoLoader.displayCorner(mContext, imageView3, data.img);
                if (data.subject != null) {
                    holder.setText(R.id.tv_title, data.subject);
                }
                if (data.liveTime != null) {
                    holder.setText(R.id.tv_time, "直播时间：" + data.liveTime);
                }
                holder.addOnClickListener(R.id.ll_more);
                break;
            case EXPERTS_TYPE:
                holder.addOnClickListener(R.id.ll_more);
                // Up to three experts are shown in fixed slots. With an empty list, no slot is
                // bound and only the ll_more click is registered; with more than three, only the
                // first three appear.
                if (data.expertUsers.size() == 1) {


                    ImageView imageView = holder.getView(R.id.iv_avatar1);
                    PhotoLoader.displayRound(mContext, imageView, data.expertUsers.get(0).avatar);
                    holder.setText(R.id.tv_name1, data.expertUsers.get(0).name);
                    // In this card the major line holds only the duties text; industry goes to its
                    // own view.
                    String major = "";
                    if (!TextUtils.isEmpty(data.expertUsers.get(0).duties)) {
                        major += data.expertUsers.get(0).duties;
                    }
                    if (!TextUtils.isEmpty(data.expertUsers.get(0).industry)) {
                        holder.setText(R.id.tv_industry1, data.expertUsers.get(0).industry);
                    } else {
                        holder.setText(R.id.tv_industry1, "");

                    }
                    holder.setText(R.id.tv_major1, major);

                    holder.addOnClickListener(R.id.ll_expert1);
                    Button button = holder.getView(R.id.bt_follow1);
                    if (data.expertUsers.get(0).followed) {
                        button.setSelected(true);
                        button.setText("已关注");

                    } else {
                        button.setSelected(false);
                        button.setText("关注");

                    }


                    // With one expert, slots two and three are hidden so a recycled row from a
                    // larger group does not keep them visible.
                    holder.setGone(R.id.ll_expert3, false);
                    holder.setGone(R.id.ll_expert2, false);
                    holder.addOnClickListener(R.id.bt_follow1);

                } else if (data.expertUsers.size() == 2) {


                    // Two experts: slot three is hidden and slot two is hidden then shown again,
                    // leaving it visible. Both follow buttons are registered for clicks.
                    ImageView imageView5 = holder.getView(R.id.iv_avatar1);
                    PhotoLoader.displayRound(mContext, imageView5, data.expertUsers.get(0).avatar);
                    holder.setText(R.id.tv_name1, data.expertUsers.get(0).name);
                    String major5 = "";
                    if (!TextUtils.isEmpty(data.expertUsers.get(0).duties)) {
                        major5 += data.expertUsers.get(0).duties;
                    }
                    if (!TextUtils.isEmpty(data.expertUsers.get(0).industry)) {
                        holder.setText(R.id.tv_industry1, data.expertUsers.get(0).industry);
                    } else {
                        holder.setText(R.id.tv_industry1, "");

                    }
                    holder.setText(R.id.tv_major1, major5);
                    holder.addOnClickListener(R.id.ll_expert1);

                    holder.setGone(R.id.ll_expert3, false);
                    holder.setGone(R.id.ll_expert2, false);
                    holder.setGone(R.id.ll_expert2, true);

                    ImageView imageView1 = holder.getView(R.id.iv_avatar2);
                    PhotoLoader.displayRound(mContext, imageView1, data.expertUsers.get(1).avatar);
                    holder.setText(R.id.tv_name2, data.expertUsers.get(1).name);

                    String major1 = "";
                    if (!TextUtils.isEmpty(data.expertUsers.get(1).duties)) {
                        major1 += data.expertUsers.get(1).duties;
                    }

                    holder.setText(R.id.tv_major2, major1);
                    if (!TextUtils.isEmpty(data.expertUsers.get(1).industry)) {
                        holder.setText(R.id.tv_industry2, data.expertUsers.get(1).industry);
                    } else {
                        holder.setText(R.id.tv_industry2, "");

                    }
                    holder.addOnClickListener(R.id.ll_expert2);
                    holder.addOnClickListener(R.id.bt_follow1).addOnClickListener(R.id.bt_follow2);


                    // Button state mirrors the model's followed flag: selected with "已关注" when
                    // followed, unselected with "关注" otherwise. follow() updates that flag and
                    // rebinds.
                    Button button = holder.getView(R.id.bt_follow1);

                    Button button2 = holder.getView(R.id.bt_follow2);
                    if (data.expertUsers.get(0).followed) {
                        button.setSelected(true);
                        button.setText("已关注");

                    } else {
                        button.setSelected(false);
                        button.setText("关注");

                    }

                    if (data.expertUsers.get(1).followed) {
                        button2.setSelected(true);
                        button2.setText("已关注");

                    } else {
                        button2.setSelected(false);
                        button2.setText("关注");
                    }

                } else if (data.expertUsers.size() >= 3) {


                    // Three or more experts fill all three slots from indices 0, 1 and 2, and
                    // register all three profile and follow click targets.
                    ImageView imageView5 = holder.getView(R.id.iv_avatar1);
                    PhotoLoader.displayRound(mContext, imageView5, data.expertUsers.get(0).avatar);
                    holder.setText(R.id.tv_name1, data.expertUsers.get(0).name);

                    String major5 = "";
                    if (!TextUtils.isEmpty(data.expertUsers.get(0).duties)) {
                        major5 += data.expertUsers.get(0).duties;
                    }

                    holder.setText(R.id.tv_major1, major5);
                    if (!TextUtils.isEmpty(data.expertUsers.get(0).industry)) {
                        holder.setText(R.id.tv_industry1, data.expertUsers.get(0).industry);
                    } else {
                        holder.setText(R.id.tv_industry1, "");

                    }
                    holder.addOnClickListener(R.id.ll_expert1);

                    holder.setGone(R.id.ll_expert3, false);
                    holder.setGone(R.id.ll_expert2, false);
                    holder.setGone(R.id.ll_expert2, true);

                    ImageView imageView1 = holder.getView(R.id.iv_avatar2);
                    PhotoLoader.displayRound(mContext, imageView1, data.expertUsers.get(1).avatar);
                    holder.setText(R.id.tv_name2, data.expertUsers.get(1).name);

                    String major1 = "";
                    if (!TextUtils.isEmpty(data.expertUsers.get(1).duties)) {
                        major1 += data.expertUsers.get(1).duties;
                    }

                    holder.setText(R.id.tv_major2, major1);
                    if (!TextUtils.isEmpty(data.expertUsers.get(1).industry)) {
                        holder.setText(R.id.tv_industry2, data.expertUsers.get(1).industry);
                    } else {
                        holder.setText(R.id.tv_industry2, "");

                    }
                    holder.addOnClickListener(R.id.ll_expert2);
                    holder.setGone(R.id.ll_expert3, true);
                    ImageView imageView2 = holder.getView(R.id.iv_avatar3);
                    PhotoLoader.displayRound(mContext, imageView2, data.expertUsers.get(2).avatar);
                    holder.setText(R.id.tv_name3, data.expertUsers.get(2).name);

                    String major2 = "";
                    if (!TextUtils.isEmpty(data.expertUsers.get(2).duties)) {
                        major2 += data.expertUsers.get(2).duties;
                    }

                    holder.setText(R.id.tv_major3, major2);
                    if (!TextUtils.isEmpty(data.expertUsers.get(2).industry)) {
                        holder.setText(R.id.tv_industry3, data.expertUsers.get(2).industry);
                    } else {
                        holder.setText(R.id.tv_industry3, "");

                    }
                    holder.addOnClickListener(R.id.ll_expert3);
                    holder.addOnClickListener(R.id.bt_follow1).addOnClickListener(R.id.bt_follow2).addOnClickListener(R.id.bt_follow3);


                    Button button = holder.getView(R.id.bt_follow1);

                    Button button2 = holder.getView(R.id.bt_follow2);

                    Button button3 = holder.getView(R.id.bt_follow3);

                    if (data.expertUsers.get(0).followed) {
                        button.setSelected(true);
                        button.setText("已关注");

                    } else {
                        button.setSelected(false);
                        button.setText("关注");

                    }

                    if (data.expertUsers.get(1).followed) {
                        button2.setSelected(true);
                        button2.setText("已关注");

                    } else {
                        button2.setSelected(false);
                        button2.setText("关注");
                    }
                    if (data.expertUsers.get(2).followed) {
                        button3.setSelected(true);
                        button3.setText("已关注");

                    } else {
                        button3.setSelected(false);
                        button3.setText("关注");
                    }


                }

                break;
            case QUESTION_TYPE:
                // The question title uses the same reward-or-badge choice as answer rows.
                TextView tvTitle6 = holder.getView(R.id.tv_title);
                if (!TextUtils.isEmpty(data.subject)) {
                    if (data.rewardCoins != 0) {
                        setSpanTextQa(tvTitle6, data.subject, data.rewardCoins);
                    } else {
                        setSpanText(tvTitle6, R.drawable.item_main_qa_bg, data.subject);
                    }
                }
                // Unlike the note rows, question counters are shown even when zero.
                holder.setText(R.id.tv_praise, "" + data.counter.likeCount);
                holder.setText(R.id.tv_comment, "" + data.counter.replyCount);
                // The content line is a prompt built from the reply count; for example replyCount
                // 4 gives "共4条回答，期待您的真知灼见".
                if (data.counter.replyCount > 0) {
                    holder.setText(R.id.tv_content, "共" + data.counter.replyCount + "条回答，期待您的真知灼见");
                } else {
                    holder.setText(R.id.tv_content, "暂无回答，期待您的真知灼见");
                }
                holder.addOnClickListener(R.id.iv_more);
                break;
            case COURSE_TYPE:
                holder.addOnClickListener(R.id.ll_more);

                ImageView imageView2 = holder.getView(R.id.iv_content);
                PhotoLoader.displayCorner(mContext, imageView2, data.img);
                holder.setText(R.id.tv_title, data.subject);
                // In course rows likeCount is shown as a play count and replyCount as a comment
                // count, each blank when zero.
                if (data.counter.likeCount == 0) {
                    holder.setText(R.id.tv_praise, "");
                } else {
                    holder.setText(R.id.tv_praise, data.counter.likeCount + "次播放");
                }
                if (data.counter.replyCount == 0) {
                    holder.setText(R.id.tv_comment, "");
                } else {
                    holder.setText(R.id.tv_comment, data.counter.replyCount + "评论");
                }
                // finalDiscount 0 shows "免费"; any other value is shown after a yuan sign, for
                // example 99 gives "￥99".
                if (data.finalDiscount == 0) {
                    holder.setText(R.id.tv_price, "免费");
                } else {
                    holder.setText(R.id.tv_price, "￥" + data.finalDiscount);
                }


                RatingBar ratingBar = holder.getView(R.id.rb_course);
                // finalStar is held in tenths of a star. For example 45 gives a rating of 4.5 on
                // the bar and the score text "4.5". Zero hides both the bar and the score.
                if (data.finalStar == 0) {
                    ratingBar.setVisibility(View.GONE);
                    holder.setGone(R.id.tv_score, false);
                } else {
                    ratingBar.setVisibility(View.VISIBLE);
                    ratingBar.setRating(data.finalStar / 10f);
                    holder.setGone(R.id.tv_score, true).setText(R.id.tv_score, "" + data.finalStar / 10.0);
                }

                holder.addOnClickListener(R.id.iv_more);
                break;
            case CASE_TYPE:

                // Logs the post id of each case row as it binds.
                Log.d("postId", data.postId.id);
                if (data.counter.likeCount == 0) {
                    holder.setText(R.id.tv_praise, "");
                } else {
                    holder.setText(R.id.tv_praise, "" + data.counter.likeCount);
                }
                if (data.counter.replyCount == 0) {
                    holder.setText(R.id.tv_comment, "");
                } else {
                    holder.setText(R.id.tv_comment, data.counter.replyCount + "");
                }
                TextView tvTitle7 = holder.getView(R.id.tv_title);
                // Without a subject, the raw briefBody becomes the title text. It is not passed
                // through Html.fromHtml there, while the content line below is.
                if (!TextUtils.isEmpty(data.subject)) {
                    setSpanText(tvTitle7, R.drawable.item_main_case_bg, data.subject);
                } else {
                    setSpanText(tvTitle7, R.drawable.item_main_case_bg, data.briefBody);
                }
                if (!TextUtils.isEmpty(data.briefBody)) {
                    holder.setText(R.id.tv_content, Html.fromHtml(data.briefBody));
                } else {
                    holder.setText(R.id.tv_content, "");
                }

                if (TextUtils.isEmpty(data.img)) {
                    holder.setGone(R.id.iv_content, false);
                } else {
                    holder.setGone(R.id.iv_content, true);
                    ImageView imageView7 = holder.getView(R.id.iv_content);
                    PhotoLoader.displayCorner(mContext, imageView7, data.img);
                }
                holder.addOnClickListener(R.id.iv_more);
                break;
            case NEWS_TYPE:
                if (data.counter.likeCount == 0) {
                    holder.setText(R.id.tv_praise, "");
                } else {
                    holder.setText(R.id.tv_praise, "" + data.counter.likeCount);
                }
                if (data.counter.replyCount == 0) {
                    holder.setText(R.id.tv_comment, "");
                } else {
                    holder.setText(R.id.tv_comment, data.counter.replyCount + "");
                }
                // News and train rows clear tv_content when briefBody is empty.
                if (!TextUtils.isEmpty(data.briefBody)) {
                    holder.setText(R.id.tv_content, Html.fromHtml(data.briefBody));
                } else {
                    holder.setText(R.id.tv_content, "");
                }
                TextView tvTitle8 = holder.getView(R.id.tv_title);
                if (!TextUtils.isEmpty(data.subject)) {
                    setSpanText(tvTitle8, R.drawable.item_main_news_bg, data.subject);
                } else {
                    tvTitle8.setText("");
                }

                if (TextUtils.isEmpty(data.img)) {
                    holder.setGone(R.id.iv_content, false);
                } else {
                    holder.setGone(R.id.iv_content, true);
                    ImageView imageView8 = holder.getView(R.id.iv_content);
                    PhotoLoader.displayCorner(mContext, imageView8, data.img);
                }
                holder.addOnClickListener(R.id.iv_more);
                break;
            // Train rows follow the news-row layout rules but use the training badge.
            case TRAIN_TYPE:
                if (data.counter.likeCount == 0) {
                    holder.setText(R.id.tv_praise, "");
                } else {
                    holder.setText(R.id.tv_praise, "" + data.counter.likeCount);
                }
                if (data.counter.replyCount == 0) {
                    holder.setText(R.id.tv_comment, "");
                } else {
                    holder.setText(R.id.tv_comment, data.counter.replyCount + "");
                }
                if (!TextUtils.isEmpty(data.briefBody)) {
                    holder.setText(R.id.tv_content, Html.fromHtml(data.briefBody));
                } else {
                    holder.setText(R.id.tv_content, "");
                }
                TextView tvTitle9 = holder.getView(R.id.tv_title);
                if (!TextUtils.isEmpty(data.subject)) {
                    setSpanText(tvTitle9, R.drawable.item_main_train_bg, data.subject);
                } else {
                    tvTitle9.setText("");
                }

                if (TextUtils.isEmpty(data.img)) {
                    holder.setGone(R.id.iv_content, false);
                } else {
                    holder.setGone(R.id.iv_content, true);
                    ImageView imageView9 = holder.getView(R.id.iv_content);
                    PhotoLoader.displayCorner(mContext, imageView9, data.img);
                }
                holder.addOnClickListener(R.id.iv_more);
                break;
            default:
                // do nothing
        }
    }

    /**
     * Builds the text as two spaces plus the title and puts the badge image over the first space,
     * leaving the second as a gap. For title "Foo" the text is "  Foo" and the image covers index
     * 0..1.
     */
    private void setSpanText(TextView textView, @DrawableRes int img, String title) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("  ").append(title);
        CenterAlignImageSpan imgSpan = new CenterAlignImageSpan(mContext, img);

        builder.setSpan(imgSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(builder);
    }

    /**
     * The text is built as two spaces, the title, " [icon] " and the coin count. For title "Q" and
     * 50 coins it is "  Q [icon] 50" (length 13): the badge covers 0..1, the coin image covers
     * 3..10, and "50" at 11..13 is coloured orange.
     */
    private void setSpanTextQa(TextView textView, String title, int bg) {
        String bg2 = "" + bg;
        // preFix is never appended; only its length is used, to find where the coin image span
        // starts.
        String preFix = "  " + title;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("  ").append(title).append(" ").append("[icon]").append(" ").append(bg2);
        CenterAlignImageSpan img = new CenterAlignImageSpan(mContext, R.drawable.item_main_qa_bg);

        builder.setSpan(img, 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // the coin image replaces the leading space and the "[icon]" placeholder
        ImageSpan span = new ImageSpan(getBtDrawable(), ImageSpan.ALIGN_BASELINE);
        builder.setSpan(span, preFix.length(), preFix.length() + " [icon]".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // The colour span is measured back from the end of the builder, so it always covers
        // exactly the coin digits, whatever the title length.
        builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.orange_f2)), builder.length() - bg2.length(), builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
    }


    /**
     * Binds ExpertInfo rows into a single-expert layout using the same follow-button convention as
     * the feed's expert card.
     */
    private class ExpertAdapter extends BaseQuickAdapter {

        private ExpertAdapter(int layoutResId, @Nullable List<ExpertInfo> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object o) {
            bindExpertInfo(helper, (ExpertInfo) o);
        }

        protected void bindExpertInfo(BaseViewHolder holder, ExpertInfo item) {
            ImageView imageView = holder.getView(R.id.iv_avatar1);
            PhotoLoader.displayRound(mContext, imageView, item.avatar);
            holder.setText(R.id.tv_name1, item.name);
            // Combines duties and industry on one line, separated by a space. Duties "工程师" with
            // industry "汽车" gives "工程师 汽车"; empty duties gives " 汽车"; both empty leave a single
            // space.
            String major = " ";
            if (!TextUtils.isEmpty(item.duties)) {
                major = item.duties + " ";
            }
            if (!TextUtils.isEmpty(item.industry)) {
                major += item.industry;
            }
            holder.setText(R.id.tv_major1, major);

            Button button = holder.getView(R.id.bt_follow);
            if (item.followed) {
                button.setSelected(true);
                button.setText("已关注");

            } else {
                button.setText("关注");
                button.setSelected(false);
            }
            holder.addOnClickListener(R.id.bt_follow);
        }
    }


    /**
     * ImageSpan draws its drawable at the drawable's bounds, so they are set here to a 16dp
     * square. A fresh drawable is loaded on each call.
     */
    private Drawable getBtDrawable() {
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.gold_coins);
        drawable.setBounds(0, 0, ScreenUtil.dip2px(16), ScreenUtil.dip2px(16));
        return drawable;
    }

    /**
     * Only stored here; the value is published to ThisApplication.site_entrance when a row is
     * tapped.
     */
    public void setEnterName(String enterName) {
        this.enterName = enterName;
    }

    /**
     * Only stored here; the value is published to ThisApplication.entrance_2 when a row is tapped.
     */
    public void setEnter2Name(String enterName) {
        this.enterName2 = enterName;
    }

    /**
     * Installs both click listeners; the constructor does not call this, so the owner must. Child
     * clicks fire only for views registered with addOnClickListener while binding.
     */
    public void setOnItemClick() {
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The entrance globals are set before any screen is started, so the opened screen
                // can read them.
                ThisApplication.site_entrance = enterName;
                ThisApplication.entrance_2 = enterName2;
                FeedData data = ((FeedMessage) getItem(position)).data;

                // Routes by item type. News, post and case rows open the article detail, comment
                // rows the reply detail, and train rows the training detail, all keyed by postId.
                // Questions open Q&A detail, answers open the reply screen keyed by messageID,
                // courses open playback by liveId, and live rows open a web view of the live URL.
                // Expert and unknown rows start nothing.
                switch (((FeedMessage) getItem(position)).getItemType()) {
                    case NEWS_TYPE:
                    case POST_TYPE:
                    case CASE_TYPE:
                        mContext.startActivity(PostDetailActivity.intentFor(mContext, data.postId.id, "ARTICLE"));
                        break;
                    case COMMENT_TYPE:
                        mContext.startActivity(PostDetailActivity.intentFor(mContext, data.postId.id, "REPLY"));
                        break;
                    case TRAIN_TYPE:
                        mContext.startActivity(PostDetailActivity.intentFor(mContext, data.postId.id, "TRAIN"));
                        break;
                    case QUESTION_TYPE:
                        mContext.startActivity(QaDetailActivity.intentFor(mContext, data.postId.id, "QA"));
                        break;
                    case ANSWER_TYPE:
                        mContext.startActivity(RorDetailActivity.intentFor(mContext, ((FeedMessage) getItem(position)).messageID, "REPLY"));
                        break;
                    case COURSE_TYPE:
                        mContext.startActivity(CoursePlayActivity.intentFor(mContext, data.liveId));
                        break;
                    case LIVE_TYPE:
                        mContext.startActivity(VideoWebActivity.intentFor(mContext, NetAddrManager.getLiveUrl(data.liveId), "直播", data.liveId));
                        break;
                }
            }
        });

        setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The view id tells which registered child was tapped; the row's item type then
                // picks the target where one id is shared by several layouts.
                switch (view.getId()) {
                    // The report menu targets the postId with type "POST" for post-like rows, and
                    // the liveId with type "COURSE" for course rows.
                    case R.id.iv_more:
                        switch (((FeedMessage) getItem(position)).getItemType()) {
                            case POST_TYPE:
                            case CASE_TYPE:
                            case NEWS_TYPE:
                            case TRAIN_TYPE:
                            case ANSWER_TYPE:
                            case QUESTION_TYPE:
                                showPopMenu(view, ((FeedMessage) getItem(position)).data.postId.id, "POST");
                                break;
                            case COURSE_TYPE:
                                showPopMenu(view, ((FeedMessage) getItem(position)).data.liveId, "COURSE");
                                break;
                        }
                        break;
                    // "More" opens the expert list, MainActivity with extra page 1 for courses, or
                    // the live list.
                    case R.id.ll_more:
                        switch (((FeedMessage) getItem(position)).getItemType()) {
                            case EXPERTS_TYPE:
                                mContext.startActivity(ExpertActivity.intentFor(mContext));
                                break;
                            case COURSE_TYPE:
                                Intent intent = new Intent(mContext, MainActivity.class);
                                intent.putExtra("page", 1);
                                mContext.startActivity(intent);
                                break;
                            case LIVE_TYPE:
                                mContext.startActivity(LiveListActivity.instance(mContext));
                                break;
                        }
                        break;
                    // Each expert slot opens the profile of the expert at the matching list index,
                    // 0 to 2, which is the same index its bind branch used.
                    case R.id.ll_expert1:
                        mContext.startActivity(OtherFileActivity.intentFor(mContext, ((FeedMessage) getItem(position)).data.expertUsers.get(0).userId));
                        break;
                    case R.id.ll_expert2:
                        mContext.startActivity(OtherFileActivity.intentFor(mContext, ((FeedMessage) getItem(position)).data.expertUsers.get(1).userId));
                        break;
                    case R.id.ll_expert3:
                        mContext.startActivity(OtherFileActivity.intentFor(mContext, ((FeedMessage) getItem(position)).data.expertUsers.get(2).userId));
                        break;
                    // Each follow button passes its slot index so follow() can read and update
                    // that expert's followed flag.
                    case R.id.bt_follow1:

                        follow(((FeedMessage) getItem(position)).data.expertUsers.get(0).userId, position, 0);
                        break;
                    case R.id.bt_follow2:

                        follow(((FeedMessage) getItem(position)).data.expertUsers.get(1).userId, position, 1);
                        break;
                    case R.id.bt_follow3:

                        follow(((FeedMessage) getItem(position)).data.expertUsers.get(2).userId, position, 2);
                        break;
                }
            }
        });
    }

    /**
     * The current followed flag decides the request: followed sends unFollowUser, not followed
     * sends followUser, both with the signed-in user's id and the expert's userId.
     */
    private void follow(String userId, int position, int index) {
        if (((FeedMessage) getItem(position)).data.expertUsers.get(index).followed) {
            RetrofitUtil.getApi().unFollowUser(JslApplicationLike.me().getUserId(),
                    userId)
                    .compose(new ApiTransform<>(null))
                    .subscribe(new HttpObserver<Object>() {

                        @Override
                        public void onNext(Object o) {
                            // The flag changes only in onNext, so the button keeps its old state
                            // until a response arrives. notifyDataSetChanged then rebinds every
                            // row, and the expert branch redraws the button from the new flag.
                            super.onNext(o);
                            ((FeedMessage) getItem(position)).data.expertUsers.get(index).followed = false;
                            notifyDataSetChanged();
                        }
                    });
        } else {
            RetrofitUtil.getApi().followUser(JslApplicationLike.me().getUserId(),
                    userId)
                    .compose(new ApiTransform<>(null))
                    .subscribe(new HttpObserver<Object>() {

                        @Override
                        public void onNext(Object o) {
                            super.onNext(o);
                            ((FeedMessage) getItem(position)).data.expertUsers.get(index).followed = true;
                            notifyDataSetChanged();
                        }
                    });
        }

    }

    /**
     * A new popup is built for each tap from report_menu. Choosing any menu item opens the report
     * screen for the given target id and type, and returning true marks the click as handled.
     */
    private void showPopMenu(View view, String targetId, String targetType) {
        PopupMenu pop = new PopupMenu(mContext, view);
        pop.getMenuInflater().inflate(R.menu.report_menu, pop.getMenu());
        pop.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                mContext.startActivity(ReportActivity.instance(mContext, targetId, targetType));
                return true;
            }
        });
        pop.show();
    }


}
