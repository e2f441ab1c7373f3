/*
 * Each public method first calls reset, which empties the container and drops its click listener,
 * and goes on only when the item is non-null. addCourse, addPost and addQa then hand the item to
 * addCard. addCard inflates the post card and sets one click listener on the container it is
 * given: a null postType means a course, and anything else is a post type for PostDetailActivity.
 * addDoc builds its own document card. addReply (which addAnswer reuses) builds the reply layout
 * and puts an addCard card inside its nested group, so the nested group and the outer container
 * each get their own listener.
 */
package cn.elvenia.jishulink.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.CourseDetail;
import cn.elvenia.jishulink.model.entity.OtherFileContent;
import cn.elvenia.jishulink.model.entity.SimplePlatFormData;
import cn.elvenia.jishulink.ui.course.CoursePlayActivity;
import cn.elvenia.jishulink.ui.publish.PostDetailActivity;
import cn.elvenia.jishulink.ui.publish.RorDetailActivity;
import cn.elvenia.jishulink.utils.Image.PhotoLoader;

import vv.cc.tt.misc.Utils;

/**
 * Fills the latest item of each content section on a user's page (course, post, document,
 * question, answer, reply) into its container, replacing what was there. A null item leaves the
 * container empty.
 */
public class FileViewContentUtil {

    /**
     * Only static methods; there are no instances.
     */
    private FileViewContentUtil() {
    }

    /**
     * The item is passed where addCard takes a SimplePlatFormData, and the null postType puts it
     * on the course path: the cover gets the video shade, and a click opens CoursePlayActivity
     * with data.postId.
     */
    public static void addCourse(Context context, ViewGroup container, OtherFileContent data) {
        if (reset(context, container, data)) {
            addCard(context, container, data, null);
        }
    }

    public static void addPost(Context context, ViewGroup container, OtherFileContent data) {
        if (reset(context, container, data)) {
            // A null or empty postType falls back to "ARTICLE". For example, postType "" opens
            // PostDetailActivity with "ARTICLE", while "NOTE" is passed through unchanged.
            addCard(context, container, data, TextUtils.isEmpty(data.postType) ? "ARTICLE" : data.postType);
        }
    }

    public static void addQa(Context context, ViewGroup container, OtherFileContent data) {
        if (reset(context, container, data)) {
            // The type is always "QA", whatever data.postType holds.
            addCard(context, container, data, "QA");
        }
    }

    public static void addDoc(final Context context, ViewGroup container, final OtherFileContent data) {
        if (!reset(context, container, data)) {
            return;
        }
        View view = DynamicViewUtil.inflateView(context, container, R.layout.include_file_dynamic_doc);
        Utils.displayDocType((ImageView) view.findViewById(R.id.iv_d_type), data.mediaType);
        Systems.setTxt((TextView) view.findViewById(R.id.tv_d_title), data.title);
        // A null counter shows "0"; otherwise the download count is turned into text by string
        // concatenation, so 12 becomes "12".
        Systems.setTxt((TextView) view.findViewById(R.id.tv_d_count),
                null == data.counter ? "0" : "" + data.counter.downloadCount);
        Systems.setTxt((TextView) view.findViewById(R.id.tv_d_size), JslUtils.fileSizeTransform(data.size));
        // The listener goes on the container, not the inflated view. reset cleared the previous
        // one, so each fill replaces it, and a click always opens the post as "DOC".
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(PostDetailActivity.intentFor(context, data.postId, "DOC"));
            }
        });
    }

    /** An answer: its text, with the question it answers below. */
    public static void addAnswer(Context context, ViewGroup container, OtherFileContent data) {
        // An answer has exactly the same layout, nested card and click behaviour as a reply.
        addReply(context, container, data);
    }

    /** A reply: its text, with what it replies to (a post, or a course) below. */
    public static void addReply(final Context context, ViewGroup container, final OtherFileContent data) {
        if (!reset(context, container, data)) {
            return;
        }
        View view = DynamicViewUtil.inflateView(context, container, R.layout.include_file_reply);
        ((TextView) view.findViewById(R.id.tv_l_head)).setText(JslUtils.htmlToText(data.description));
        ViewGroup original = (ViewGroup) view.findViewById(R.id.rl_l_original);
        // This clears whatever the inflated layout put in this group, so only the card added below
        // is shown.
        original.removeAllViews();
        final CourseDetail course = data.course;
        SimplePlatFormData parent = data.parent;
        // When both are set, course wins over parent. courseCard copies the course into a card,
        // and the null postType makes that card open the course player.
        if (course != null) {
            original.setVisibility(View.VISIBLE);
            addCard(context, original, courseCard(course), null);
        } else if (parent != null) {
            original.setVisibility(View.VISIBLE);
            // A parent without a postType counts as "QA". addPost uses "ARTICLE" for the same
            // case.
            addCard(context, original, parent, TextUtils.isEmpty(parent.postType) ? "QA" : parent.postType);
        } else {
            // With nothing to quote, the group is hidden rather than left empty.
            original.setVisibility(View.GONE);
        }
        // This outer listener ignores parent. With no course, it opens the reply's own postId and
        // postType, and data.postType may be null here.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (course != null) {
                    context.startActivity(CoursePlayActivity.intentFor(context, course.courseId));
                } else {
                    context.startActivity(RorDetailActivity.intentFor(context, data.postId, data.postType));
                }
            }
        });
    }

    /**
     * When context or container is null, nothing is touched and false is returned. Otherwise the
     * container is always emptied and its listener removed, even for null data, so a listener from
     * an earlier fill cannot open the old item.
     */
    private static boolean reset(Context context, ViewGroup container, OtherFileContent data) {
        if (context == null || container == null) {
            return false;
        }
        container.removeAllViews();
        container.setOnClickListener(null);
        return data != null;
    }

    /**
     * courseId becomes postId, so that addCard's course branch starts CoursePlayActivity with the
     * course's id. Only title, description and cover are copied besides it.
     */
    private static SimplePlatFormData courseCard(CourseDetail course) {
        SimplePlatFormData card = new SimplePlatFormData();
        card.postId = course.courseId;
        card.title = course.title;
        card.description = course.description;
        card.cover = course.cover;
        return card;
    }

    /** A title, text and cover card; postType null means a course (with the video shade). */
    private static void addCard(final Context context, ViewGroup container, final SimplePlatFormData data,
                                final String postType) {
        View view = DynamicViewUtil.inflateView(context, container, R.layout.include_file_dynamic_post);
        Systems.setTxt((TextView) view.findViewById(R.id.tv_c_title), data.title);
        Systems.setTxt((TextView) view.findViewById(R.id.tv_c_content), JslUtils.htmlToText(data.description));
        String cover = data.getImage();
        View vCover = view.findViewById(R.id.fl_cover);
        // With no image, the whole cover frame is hidden. The shade's visibility is only set in
        // the other branch, because a hidden frame hides the shade too.
        if (TextUtils.isEmpty(cover)) {
            vCover.setVisibility(View.GONE);
        } else {
            vCover.setVisibility(View.VISIBLE);
            PhotoLoader.display(context, (ImageView) view.findViewById(R.id.iv_c_cover), cover, R.drawable.default_img);
            // The video shade is shown only on courses, where postType is null.
            Systems.setVisible(view.findViewById(R.id.iv_video_shade), null == postType);
        }
        // The listener goes on the group passed in, which for a reply is the nested group, not the
        // outer container.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (postType == null) {
                    context.startActivity(CoursePlayActivity.intentFor(context, data.postId));
                } else {
                    context.startActivity(PostDetailActivity.intentFor(context, data.postId, postType));
                }
            }
        });
    }
}
