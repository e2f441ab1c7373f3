/*
 * Binds a reply, forward or reply-and-forward entry in the home feed. It builds the reply text as
 * a spannable that may start with an image marker, appends the parent chain through
 * JslUtils.addNameClick, and makes it tappable. It then inflates a post or document preview of the
 * original into a frame, binds the header with "回复了", and opens the reply detail on click. The
 * entry's tag selects both the parent chain used and the preview kind.
 */
package cn.elvenia.jishulink.ui.main.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.HomeDynamic;
import cn.elvenia.jishulink.model.entity.HomePageData;
import cn.elvenia.jishulink.model.entity.SimplePlatFormData;
import cn.elvenia.jishulink.ui.base.adapter.BaseViewHolder;
import cn.elvenia.jishulink.ui.base.adapter.BindLayoutData;
import cn.elvenia.jishulink.ui.main.MainPageDataUtil;
import cn.elvenia.jishulink.ui.publish.RorDetailActivity;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.JslUtils;
import cn.elvenia.jishulink.utils.Systems;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * 主页列表 评论|转发|评论加转发类型 Item
 */

public class MainPageReplyItem implements BindLayoutData {
    private HomePageData data;

    public MainPageReplyItem(HomePageData bean) {
        this.data = bean;
    }

    @Override
    public void bindData(BaseViewHolder holder) {
        if (holder == null || holder.getContext() == null || this.data == null || this.data.data == null) {
            return;
        }

        final HomeDynamic dynamic = data.data;
        final Context context = holder.getContext();
        String type = data.tag;

        TextView tvRReply = holder.findView(R.id.tv_r_reply);
        String string = "回复了";
        // This writes the placeholder back into the shared entity, so the entry keeps it for later
        // binds.
        if (TextUtils.isEmpty(dynamic.description)) {
            dynamic.description = "  图片评论";
        }
        boolean hasCover = !TextUtils.isEmpty(dynamic.cover);
        StringBuilder sb = new StringBuilder();
        // Two spaces are prepended so an ImageSpan can cover the first one. For example,
        // description "hi" with a cover becomes "  hi", and the span covers index 0 to 1.
        if (hasCover) {
            sb.append("  ");//图片占位前部
        }
        sb.append(JslUtils.htmlToText(dynamic.description));
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(sb.toString());
        if (hasCover) {
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.imagespan);
            // The marker icon is a 12dp square aligned to the text baseline.
            int size = Systems.dpToPx(context, 12);
            drawable.setBounds(0, 0, size, size);
            ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
            spannableStringBuilder.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//置入图片占位
        }

        // A "REPLY" entry appends each parent in its chain, which excludes the original, in list
        // order. Every other tag appends only the direct parent, if present.
        if ("REPLY".equals(type)) {
            List<SimplePlatFormData> parents = dynamic.parentsWithoutOriginal;//评论链不包含回复的内容
            if (Collections.isNotEmpty(parents)) {
                for (SimplePlatFormData parent : parents) {
                    JslUtils.addNameClick(spannableStringBuilder, parent.author, parent.description, !TextUtils.isEmpty(parent.cover), context);
                }
            }
        } else {
            SimplePlatFormData parent = dynamic.parent;
            if (parent != null) {
                JslUtils.addNameClick(spannableStringBuilder, parent.author, parent.description, !TextUtils.isEmpty(parent.cover), context);
            }
        }
        tvRReply.setText(spannableStringBuilder);
        // LinkMovementMethod is what lets the clickable name spans added above receive taps.
        tvRReply.setMovementMethod(new LinkMovementMethod());//点击


        FrameLayout frameLayout = holder.findView(R.id.fl_content);
        // The holder may be recycled with a previous preview inside, and without clearing,
        // previews would stack.
        frameLayout.removeAllViews();
        if (TextUtils.equals("COURSE_REPLY", type)) {
            bindPost(context, frameLayout);
        } else {
            // bindOriginal returns its string argument unchanged, so the header text is always
            // "回复了".
            string = bindOriginal(holder, context, frameLayout, string, dynamic);
        }

        View contentView = holder.getContentView();
        MainPageDataUtil.bindHead(context, contentView, data.actor, data.occurredOn, string);

        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                context.startActivity(RorDetailActivity.intentFor(context, dynamic.postId, dynamic.postType));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Inflates the post preview attached to the given layout and binds the original post into it,
     * with the last flag set to true.
     */
    private void bindPost(Context context, ViewGroup layout) {
        View bindView = LayoutInflater.from(context).inflate(R.layout.include_main_page_post, layout, true);
        MainPageDataUtil.bindPost(context, bindView, data.data.original,true);
    }

    private String bindOriginal(BaseViewHolder holder, Context context, FrameLayout frameLayout, String string, HomeDynamic dynamic) {
        // An empty type, "ARTICLE" or "QA" gets the post preview, and "DOC" gets the document
        // preview. Any other type leaves the frame empty.
        String originPostType = dynamic.original.postType;
        if (TextUtils.isEmpty(originPostType)) {
            bindPost(context, frameLayout);
        } else {
            switch (originPostType) {
                case "ARTICLE":
                    bindPost(context, frameLayout);
                    break;
                case "QA":
                    bindPost(context, frameLayout);
                    break;
                case "DOC":
                    View bindView = LayoutInflater.from(context).inflate(R.layout.include_main_page_doc, frameLayout, true);
                    MainPageDataUtil.bindDoc(context, bindView, data.data.original, true);
                    break;
                default:
                    break;
            }
        }
        return string;
    }




    @Override
    public int getLayoutId() {
        return R.layout.item_main_page_reply;
    }
}
