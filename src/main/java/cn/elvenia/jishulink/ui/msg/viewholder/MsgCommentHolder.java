/*
 * Binds one entry of the comment notification list: author avatar and name, time, the comment body
 * extended with earlier replies, and a preview card of what was commented on. postType picks the
 * branch. CourseReply shows a course card and opens the course comment screen on a row tap; REPLY
 * shows the original post card and opens the post detail. Any other type gets only the header and
 * body. Each branch inflates its card into the cleared rl_original container, and every click
 * handler reports the click to Sensors Analytics after acting.
 */
package cn.elvenia.jishulink.ui.msg.viewholder;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.BaseBodyData;
import cn.elvenia.jishulink.model.entity.BasePost;
import cn.elvenia.jishulink.model.entity.BaseUser;
import cn.elvenia.jishulink.model.entity.Counter;
import cn.elvenia.jishulink.model.entity.CourseInReply;
import cn.elvenia.jishulink.model.entity.DataInMsgComment;
import cn.elvenia.jishulink.ui.base.adapter.BaseViewHolder;
import cn.elvenia.jishulink.ui.base.adapter.BindLayoutData;
import cn.elvenia.jishulink.ui.comment.CourseCommentActivity;
import cn.elvenia.jishulink.ui.course.CoursePlayActivity;
import cn.elvenia.jishulink.ui.mine.OtherFileActivity;
import cn.elvenia.jishulink.ui.publish.PostDetailActivity;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.Image.PhotoLoader;
import cn.elvenia.jishulink.utils.JslUtils;
import cn.elvenia.jishulink.utils.Systems;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class MsgCommentHolder implements BindLayoutData {

    /**
     * Compared against data.postType in bindData; SIMPLE_REPLY is also passed as the type to
     * PostDetailActivity.
     */
    public static final String SIMPLE_REPLY = "REPLY";
    public static final String COURSE_REPLY = "CourseReply";

    private DataInMsgComment data;

    public MsgCommentHolder(DataInMsgComment data) {
        this.data = data;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_msg_comment;
    }

    @Override
    public void bindData(final BaseViewHolder viewHolder) {
        if (viewHolder == null || data == null) {
            return;
        }
        viewHolder.setText(R.id.tv_time, this.data.replyOn);
        final Context context = viewHolder.getContext();
        // Without a context nothing past the time is bound, since every inflation and click target
        // below needs it.
        if (context == null) {
            return;
        }
        final BaseUser author = this.data.author;
        final TextView tvReply = (TextView) viewHolder.findView(R.id.tv_reply);
        if (author != null) {
            viewHolder.loadImgUrl(R.id.iv_avatar, author.avatar, R.drawable.default_person_photo);
            viewHolder.setText(R.id.tv_name, author.name);
            // The reply view is hidden for the signed-in user's own comments and when the author
            // is missing.
            if (TextUtils.equals(author.userId, JslApplicationLike.me().getUserId())) {
                tvReply.setVisibility(View.GONE);
            } else {
                tvReply.setVisibility(View.VISIBLE);
            }
        } else {
            tvReply.setVisibility(View.GONE);
        }
        RelativeLayout rlChild = (RelativeLayout) viewHolder.findView(R.id.rl_original);
        // Cleared so a reused row does not keep the preview card of an earlier item.
        rlChild.removeAllViews();
        // The null body is replaced in the data itself because SpannableStringBuilder reads the
        // length of the text it is given.
        if (this.data.body == null) {
            this.data.body = "";
        }
        // The builder starts with this comment's body. The addNameClick calls below receive this
        // same builder, and it is shown in tv_body at the end.
        final SpannableStringBuilder ssb = new SpannableStringBuilder(this.data.body);
        // Cleared first, so post types other than the two known ones get no row click handler.
        viewHolder.getContentView().setOnClickListener(null);

        if (TextUtils.equals(COURSE_REPLY, this.data.postType)) {
            viewHolder.getContentView().setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    context.startActivity(CourseCommentActivity.intentFor(context, data.replyId));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // Course replies pass a single parent, unlike the list used for REPLY.
            BaseBodyData parent = this.data.parent;
            if (parent != null) {
                JslUtils.addNameClick(ssb, parent.author, parent.body, false, context);
            }
            final CourseInReply course = this.data.course;
            // Returning here skips the card and also the tv_body text and reply-hiding steps at
            // the end.
            if (course == null) {
                return;
            }
            // With attachToRoot true, inflate returns rlChild. The click listener set on inflate
            // below is therefore on the container, and findViewById searches it.
            final View inflate = LayoutInflater.from(context).inflate(R.layout.item_inside_video, rlChild, true);
            PhotoLoader.display(context, (ImageView) inflate.findViewById(R.id.iv_cover), course.cover, R.drawable.default_img);
            TextView tvPerson = (TextView) inflate.findViewById(R.id.tv_person);
            final BaseUser courseAuthor = course.author;
            if (courseAuthor != null) {
                // Without a course author the @name label is not set, and tapping it only records
                // the click.
                tvPerson.setText("@" + courseAuthor.name);
            }
            tvPerson.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (courseAuthor != null) {
                        context.startActivity(OtherFileActivity.intentFor(context, courseAuthor.userId));
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            Systems.setTxt((TextView) inflate.findViewById(R.id.tv_c_title), course.title);
            Systems.setTxt((TextView) inflate.findViewById(R.id.tv_c_content), JslUtils.htmlToText(course.description));
            Systems.setTxt((TextView) inflate.findViewById(R.id.tv_c_time), course.createdOn);
            TextView tvCCount = (TextView) inflate.findViewById(R.id.tv_c_count);
            // Shows comment and like counts; 3 replies and 5 likes give "评论 3  赞 5".
            tvCCount.setText("评论 " + course.replyCount + "  赞 " + course.likeCount);
            inflate.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    context.startActivity(CoursePlayActivity.intentFor(context, course.courseId));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // In this branch a tap on the reply view only records the click.
            tvReply.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else if (TextUtils.equals(SIMPLE_REPLY, this.data.postType)) {
            // Earlier replies in the chain go to addNameClick in list order. The list is skipped
            // when Collections.isNotEmpty is false.
            List<BasePost> parentsWithoutOriginal = this.data.parentsWithoutOriginal;

            if (Collections.isNotEmpty(parentsWithoutOriginal)) {
                for (BasePost item : parentsWithoutOriginal) {
                    JslUtils.addNameClick(ssb, item.author, item.body, false, context);
                }
            }

            final BasePost original = this.data.original;
            // Without an original post nothing below runs: there is no row click handler, no card,
            // and tv_body is left as it was.
            if (original == null) {
                return;
            }
            viewHolder.getContentView().setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The row opens the detail screen with the reply's own postId and type REPLY,
                    // while the card below opens the original post.
                    context.startActivity(PostDetailActivity.intentFor(context, data.postId, SIMPLE_REPLY));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            final View inflate = LayoutInflater.from(context).inflate(R.layout.item_inside_post, rlChild, true);
            TextView tvPerson = (TextView) inflate.findViewById(R.id.tv_person);
            final BaseUser originalAuthor = original.author;
            if (originalAuthor != null) {
                tvPerson.setText("@" + originalAuthor.name);
            }
            tvPerson.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (originalAuthor != null) {
                        context.startActivity(OtherFileActivity.intentFor(context, originalAuthor.userId));
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            Systems.setTxt((TextView) inflate.findViewById(R.id.tv_p_title), original.subject);
            Systems.setTxt((TextView) inflate.findViewById(R.id.tv_p_content), JslUtils.htmlToText(original.body));
            Systems.setTxt((TextView) inflate.findViewById(R.id.tv_p_time), original.replyOn);
            Counter counter = original.counter;
            // Without a counter the count text is left unset.
            if (counter != null) {
                ((TextView) inflate.findViewById(R.id.tv_p_count)).setText("评论 " + counter.replyCount + "  赞 " + counter.likeCount);
            }

            inflate.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // With no postId the tap is only recorded.
                    if (TextUtils.isEmpty(original.postId)) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    // String.valueOf lets a null postType reach the switch as the text "null"
                    // instead of throwing. QA and ARTICLE pass their own type, DOC passes the
                    // literal "DOC", and any other type opens nothing.
                    switch (String.valueOf(original.postType)) {
                        case "QA":
                        case "ARTICLE":
                            context.startActivity(PostDetailActivity.intentFor(context, original.postId, original.postType));
                            break;
                        case "DOC":
                            context.startActivity(PostDetailActivity.intentFor(context, original.postId, "DOC"));
                            break;
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            tvReply.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

        }
        final TextView tvBody = (TextView) viewHolder.findView(R.id.tv_body);
        tvBody.setText(ssb);
        // LinkMovementMethod is what makes clickable spans in the body respond to taps.
        tvBody.setMovementMethod(new LinkMovementMethod());
        // Every path that reaches this line hides the reply view, overriding the visibility chosen
        // from the author above.
        tvReply.setVisibility(View.GONE);
    }
}
