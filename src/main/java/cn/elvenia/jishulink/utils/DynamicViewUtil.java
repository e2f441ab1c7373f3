/*
 * Builds the preview card for one profile feed entry inside a container supplied by the caller.
 * addDynamicView reads the entry's tag and dispatches to a builder. Each builder inflates a layout
 * into the container, fills it from the entry's data and sets a click handler that starts the
 * matching screen. addLike and addReply draw a header and then nest a post or document card, built
 * by addMyPost or addMyDoc, into an inner group inside their own layout. Post, document and user
 * cards paint their container gray with padding, while the like and reply wrappers make theirs
 * transparent with no padding, so only the nested card shows the gray block.
 */
package cn.elvenia.jishulink.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.bean.DynamicType;
import cn.elvenia.jishulink.model.entity.BaseUser;
import cn.elvenia.jishulink.model.entity.DataFileDynamic;
import cn.elvenia.jishulink.model.entity.DynamicData;
import cn.elvenia.jishulink.model.entity.DynamicOriginal;
import cn.elvenia.jishulink.model.entity.Industry;
import cn.elvenia.jishulink.ui.course.CoursePlayActivity;
import cn.elvenia.jishulink.ui.mine.OtherFileActivity;
import cn.elvenia.jishulink.ui.publish.PostDetailActivity;
import cn.elvenia.jishulink.ui.publish.RorDetailActivity;
import cn.elvenia.jishulink.utils.Image.PhotoLoader;

import com.orhanobut.logger.Logger;

import java.util.List;

import vv.cc.tt.misc.Utils;

public class DynamicViewUtil {

    /**
     * Background colour applied by setGray. It is parsed once, when the class loads.
     */
    private static int COLOR_GRAY_EC = Color.parseColor("#ecf2f6");

    /**
     * Throwing here means even a reflective call cannot create an instance.
     */
    private DynamicViewUtil() {
        throw new RuntimeException("utils class cannot not be initialization");
    }

    public static void addDynamicView(final Context context, final ViewGroup container,
                                      final DataFileDynamic dynamic) {
        // With null input the container is left as it was: no view is added and its visibility is
        // unchanged.
        if (null == context || null == container || null == dynamic) {
            return;
        }
        String tag = dynamic.tag;
        // A tag that is not in ALL_TYPES returns without hiding the container. A listed tag that
        // no case handles is hidden by the default branch instead.
        if (!DynamicType.ALL_TYPES.contains(tag)) {
            return;
        }

        switch (tag) {
            case "VIDEO":
            case "QA":
            case "ARTICLE":
            case "VIDEO_COURSE":
                // The four content tags share the post card. DynamicData is passed where a
                // DynamicOriginal is expected, so it must be a subtype of it.
                addMyPost(context, container, dynamic.data);
                break;
            case "DOC":
                addMyDoc(context, container, dynamic.data);
                break;
            case "LIKE_USER":
            case "FOLLOW":
                // The user card reads the avatar, counts and profile fields directly from the data
                // object.
                addUser(context, container, dynamic.data);
                break;
            case "REPLY":
            case "COURSE_REPLY":
                // Reply and like cards take the whole entry because they also need its tag, and
                // the like card needs its actor.
                addReply(context, container, dynamic);
                break;
            case "COLLECTION_POST":
            case "VIDEO_COLLECT":
                addLike(context, container, dynamic);
                break;
            default:
                container.setVisibility(View.GONE);
        }
    }

    public static void addMyPost(Context context, ViewGroup container, DynamicOriginal data) {
        if (null == context || null == container || null == data) {
            return;
        }
        setGray(container);
        // Inflation appends to the container, so building twice into the same container stacks two
        // cards.
        View view = inflateView(context, container, R.layout.include_file_dynamic_post);

        // 标题
        Systems.setTxt((TextView) view.findViewById(R.id.tv_c_title), data.title);
        // 内容
        Systems.setTxt((TextView) view.findViewById(R.id.tv_c_content),
                JslUtils.htmlToText(data.description));

        // 封面
        String cover = data.cover;
        View vCover = view.findViewById(R.id.fl_cover);
        // Without a cover the whole cover frame is hidden, including the video shade inside it.
        if (TextUtils.isEmpty(cover)) {
            vCover.setVisibility(View.GONE);
        } else {
            vCover.setVisibility(View.VISIBLE);
            PhotoLoader.display(context, (ImageView) view.findViewById(R.id.iv_c_cover),
                    cover, R.drawable.default_img);
            // The play shade shows only when postType is null. The click test below also treats an
            // empty postType like null.
            Systems.setVisible(view.findViewById(R.id.iv_video_shade), null == data.postType);
        }

        // The listener is set on the container, so the whole card area is clickable. A later
        // setOnClickListener on the same container replaces it.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An entry with no postType opens the course player by id. Any other entry opens
                // post detail with its own type.
                if (TextUtils.isEmpty(data.postType)) {
                    context.startActivity(CoursePlayActivity.intentFor(context, data.id));
                } else {
                    context.startActivity(PostDetailActivity.intentFor(context, data.id, data.postType));
                }
            }
        });
    }

    public static void addMyDoc(Context context, ViewGroup container, DynamicOriginal data) {
        if (null == context || null == container || null == data) {
            return;
        }
        setGray(container);
        // The fields below show a type icon from mediaType, filaName as the title, the download
        // count ("0" when counter is null) and the size formatted by fileSizeTransform.
        View view = inflateView(context, container, R.layout.include_file_dynamic_doc);

        // 图片
        Utils.displayDocType((ImageView) view.findViewById(R.id.iv_d_type),
                data.mediaType);
        // 标题
        Systems.setTxt((TextView) view.findViewById(R.id.tv_d_title), data.filaName);
        // 下载数
        Systems.setTxt((TextView) view.findViewById(R.id.tv_d_count),
                null == data.counter ? "0" : "" + data.counter.downloadCount);
        // 大小
        Systems.setTxt((TextView) view.findViewById(R.id.tv_d_size),
                JslUtils.fileSizeTransform(data.size));

        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty postType goes to the course player. Otherwise post detail always gets
                // the fixed type "DOC", whatever postType holds.
                if (TextUtils.isEmpty(data.postType)) {
                    context.startActivity(CoursePlayActivity.intentFor(context, data.id));
                } else {
                    context.startActivity(PostDetailActivity.intentFor(context, data.id,
                            "DOC"));
                }
            }
        });
    }

    public static void addLike(final Context context, ViewGroup container,
                               final DataFileDynamic dynamic) {
        // Bad input is logged and the container is left untouched.
        if (null == context || null == container || null == dynamic) {
            Logger.e("data error");
            return;
        }
        // The wrapper is transparent because the nested card draws its own gray block.
        setTransparent(container);
        View view = inflateView(context, container, R.layout.include_file_like);

        final BaseUser actor = dynamic.actor;
        TextView tvPerson = view.findViewById(R.id.tv_l_person);
        // A present actor is shown as "@name" and opens that user's profile when tapped. A missing
        // actor hides the label.
        if (null != actor) {
            tvPerson.setVisibility(View.VISIBLE);
            tvPerson.setText("@" + actor.name);
            tvPerson.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(OtherFileActivity.intentFor(context, actor.userId));
                }
            });
        } else {
            tvPerson.setVisibility(View.GONE);
        }

        ViewGroup vgOriginal = view.findViewById(R.id.rl_l_original);
        // The inner group is emptied so that it holds only the nested card added below.
        vgOriginal.removeAllViews();
        DynamicData data = dynamic.data;
        // addLike never sets a click on the container. Taps are handled by the actor label and the
        // nested card.
        if (null == data) {
            vgOriginal.setVisibility(View.GONE);
            return;
        }
        // VIDEO_COLLECT nests data.original rather than data itself. If original is null,
        // addMyPost adds nothing to the group.
        if (TextUtils.equals(dynamic.tag, "VIDEO_COLLECT")) {
            vgOriginal.setVisibility(View.VISIBLE);
            addMyPost(context, vgOriginal, data.original);
        } else if (!TextUtils.isEmpty(data.postType)) {
            vgOriginal.setVisibility(View.VISIBLE);
            // A postType other than QA, ARTICLE or DOC leaves the group visible with nothing
            // added.
            switch (data.postType) {
                case "QA":
                case "ARTICLE":
                    addMyPost(context, vgOriginal, data);
                    break;
                case "DOC":
                    addMyDoc(context, vgOriginal, data);
                    break;
            }
        } else {
            vgOriginal.setVisibility(View.GONE);
        }
    }

    public static void addReply(final Context context, ViewGroup container,
                                final DataFileDynamic dynamic) {
        if (null == context || null == container || null == dynamic) {
            Logger.e("data error");
            return;
        }
        setTransparent(container);
        // The layout is inflated before the null check on data, so with null data it stays
        // attached while the container is hidden.
        View view = inflateView(context, container, R.layout.include_file_reply);

        final DynamicData data = dynamic.data;
        if (null == data) {
            container.setVisibility(View.GONE);
            return;
        }
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // COURSE_REPLY opens the course player only when the original has an id. Otherwise
                // a tap does nothing. Other replies open reply detail with the reply's id and
                // postType.
                if ("COURSE_REPLY".equals(dynamic.tag)) {
                    // 网络课程
                    DynamicOriginal original = data.original;
                    if (null != original && !TextUtils.isEmpty(original.id)) {
                        context.startActivity(CoursePlayActivity.intentFor(context, original.id));
                    }
                } else {
                    // 跳到动态详情
                    context.startActivity(RorDetailActivity.intentFor(context,
                            data.id, data.postType));
                }
            }
        });

        String tag = dynamic.tag;
        // The header starts as the reply's description with HTML stripped. Parent segments are
        // then appended to it.
        SpannableStringBuilder ssbHead = new SpannableStringBuilder(
                JslUtils.htmlToText(data.description));

        if ("REPLY".equals(tag)) {
            // 我评论过的动态
            List<DynamicOriginal> parents = data.parentsWithoutOriginal;
            // For REPLY each parent is appended in list order. The flag passed for each parent is
            // whether it has a cover. COURSE_REPLY uses only the single parent field.
            if (Collections.isNotEmpty(parents)) {
                for (DynamicOriginal parent : parents) {
                    JslUtils.addNameClick(ssbHead, parent.author, parent.description,
                            !TextUtils.isEmpty(parent.cover), context);
                }
            }
        } else {
            // 我评论过的网络课程
            DynamicOriginal parent = data.parent;
            if (null != parent) {
                JslUtils.addNameClick(ssbHead, parent.author, parent.description,
                        !TextUtils.isEmpty(parent.cover), context);
            }
        }

        TextView tvHead = view.findViewById(R.id.tv_l_head);
        tvHead.setText(ssbHead);
        // LinkMovementMethod is what lets the clickable spans added by addNameClick respond to
        // taps.
        tvHead.setMovementMethod(new LinkMovementMethod());

        ViewGroup vgOriginal = view.findViewById(R.id.rl_l_original);
        vgOriginal.removeAllViews();
        // This is the same object as data, already checked for null above.
        DynamicOriginal original = dynamic.data.original;
        if (null != original) {
            vgOriginal.setVisibility(View.VISIBLE);
            // An original with no postType is drawn as a post card. QA and ARTICLE also get a post
            // card, DOC gets a document card, and any other type leaves the group visible but
            // empty.
            if (TextUtils.isEmpty(original.postType)) {
                addMyPost(context, vgOriginal, original);
            } else {
                switch (original.postType) {
                    case "QA":
                    case "ARTICLE":
                        addMyPost(context, vgOriginal, original);
                        break;
                    case "DOC":
                        addMyDoc(context, vgOriginal, original);
                        break;
                }
            }
        } else {
            vgOriginal.setVisibility(View.GONE);
        }
    }

    public static void addUser(final Context context, ViewGroup container, final DynamicData data) {
        if (null == context || null == container || null == data) {
            Logger.e("data error");
            return;
        }
        setGray(container);
        View view = inflateView(context, container, R.layout.include_file_user);

        // The avatar is loaded without the placeholder that the post cover uses.
        PhotoLoader.display(context, (ImageView) view.findViewById(R.id.iv_u_avatar), data.avatar);
        Systems.setTxt((TextView) view.findViewById(R.id.tv_u_name), data.name);

        Systems.setTxt((TextView) view.findViewById(R.id.tv_u_fans_count),
                String.valueOf(data.fansCount));
        // The follow-count field is filled from likeCount.
        Systems.setTxt((TextView) view.findViewById(R.id.tv_u_follow_count),
                String.valueOf(data.likeCount));
        Systems.setTxt((TextView) view.findViewById(R.id.tv_u_post_count),
                String.valueOf(data.articleCount));

        // For example, duties "Engineer" with industry "Auto" gives "Engineer  Auto", with two
        // spaces between. Industry alone gives "Auto", and neither gives an empty string.
        String skill = "";
        if (Strings.isNotEmpty(data.duties)) {
            skill = data.duties + "  ";
        }
        Industry industry = data.industry;
        if (null != industry) {
            skill += industry.name;
        }
        Systems.setTxt((TextView) view.findViewById(R.id.tv_u_skill), skill);

        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap opens the shown user's profile by userId.
                context.startActivity(OtherFileActivity.intentFor(context, data.userId));
            }
        });
    }

    private static void setTransparent(View container) {
        container.setBackgroundColor(Color.TRANSPARENT);
        // Padding is zeroed as well, which removes any padding an earlier setGray left on the
        // container.
        container.setPadding(0, 0, 0, 0);
    }

    private static void setGray(View container) {
        container.setBackgroundColor(COLOR_GRAY_EC);
        // The padding is 8dp left and right and 12dp top and bottom, converted to pixels for the
        // screen density.
        int padLR = Systems.dpToPx(container.getContext(), 8.0F);
        int padTB = Systems.dpToPx(container.getContext(), 12.0F);
        container.setPadding(padLR, padTB, padLR, padTB);
    }

    public static View inflateView(Context context, ViewGroup container, int layoutId) {
        // With attachToRoot true, inflate returns the container itself. findViewById then searches
        // everything in it, and the first view found with a matching id wins.
        return LayoutInflater.from(context).inflate(layoutId, container, true);
    }
}
