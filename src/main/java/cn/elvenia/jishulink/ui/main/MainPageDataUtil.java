/*
 * Fills the home-feed item views from entity data and wires their clicks: a header row with
 * author, time and action text, a document card, and a card for posts and videos. Each static
 * method looks up child views by id inside the view it is given and returns early when the
 * context, view or data is null. The click listeners keep the bound entity and context. They start
 * the profile, post detail or course player activity and then report the click through the Sensors
 * tracking helper. No state is kept between calls.
 */
package cn.elvenia.jishulink.ui.main;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.BaseUser;
import cn.elvenia.jishulink.model.entity.Counter;
import cn.elvenia.jishulink.model.entity.SimplePlatFormData;
import cn.elvenia.jishulink.ui.course.CoursePlayActivity;
import cn.elvenia.jishulink.ui.mine.OtherFileActivity;
import cn.elvenia.jishulink.ui.publish.PostDetailActivity;
import cn.elvenia.jishulink.utils.Image.PhotoLoader;
import cn.elvenia.jishulink.utils.JslUtils;
import cn.elvenia.jishulink.utils.Systems;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import vv.cc.tt.misc.Utils;

public class MainPageDataUtil {
    /**
     * 绑定头部
     */
    public static void bindHead(Context context, View head, BaseUser author, String created, String action) {
        // A null author is allowed: the avatar, name and avatar click are then left as they
        // already were, and only the time, action and recommend label are set.
        if(context == null || head == null) return;
        ImageView ivAvatar = head.findViewById(R.id.iv_i_avatar);
        TextView tvCreated = head.findViewById(R.id.tv_i_time);
        TextView tvName = head.findViewById(R.id.tv_i_name);
        TextView tvAction = head.findViewById(R.id.tv_i_action);
        Systems.setTxt(tvCreated, created);
        Systems.setTxt(tvAction, action);
        if(author != null ) {
            //头像，还需要跳转用户
            PhotoLoader.displayRound(context, ivAvatar, author.avatar);
            Systems.setTxt(tvName, author.name);
            // The listener keeps this author, so a click opens the profile of whichever user was
            // bound last. The tracking call runs after the activity is started.
            ivAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    context.startActivity(OtherFileActivity.intentFor(context, author.userId));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        //推荐showing
        View tvRecommend = head.findViewById(R.id.tv_i_recommend);
        // Null or "" action hides the action text with INVISIBLE, which keeps its space, and shows
        // the recommend label. Any other action shows the text and removes the label with GONE.
        if(TextUtils.isEmpty(action)) {
            tvAction.setVisibility(View.INVISIBLE);
            tvRecommend.setVisibility(View.VISIBLE);
        } else {
            tvAction.setVisibility(View.VISIBLE);
            tvRecommend.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定文档
     */
    public static void bindDoc(Context context, View itemContent, SimplePlatFormData doc, boolean canScroll) {
        if(context == null || itemContent == null || doc == null) return;
        //type icon
        ImageView ivType = itemContent.findViewById(R.id.iv_d_type);
        Utils.displayDocType(ivType, doc.mediaType);
        //title
        TextView tvTitle = itemContent.findViewById(R.id.tv_d_title);
        Systems.setTxtWithVisible(tvTitle, doc.title);
        //description
        CharSequence charDesp = JslUtils.html2CharSequence(doc.description);
        TextView tvDesp = itemContent.findViewById(R.id.tv_d_desp);
        tvDesp.setText(charDesp);
        // Visibility is decided on the text after HTML conversion, not on the raw description
        // string.
        Systems.setVisible(tvDesp, !TextUtils.isEmpty(charDesp));
        //downloadCount
        TextView tvDownloadCount = itemContent.findViewById(R.id.tv_d_download);
        // A document without a counter shows "0" downloads.
        int dCount = doc.counter == null ? 0 : doc.counter.downloadCount;
        Systems.setTxt(tvDownloadCount, String.valueOf(dCount));
        //time
        TextView tvTime = itemContent.findViewById(R.id.tv_d_time);
        // When canScroll is false the time is hidden with INVISIBLE, so it keeps its layout space,
        // and createdOn is not read.
        if(canScroll) {
            JslUtils.setMainFeedTime(tvTime, doc.createdOn);
        } else {
            tvTime.setVisibility(View.INVISIBLE);
        }
        itemContent.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Document clicks always open post detail with the fixed type "DOC", whatever the
                // document's mediaType is.
                context.startActivity(PostDetailActivity.intentFor(context, doc.postId, "DOC"));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * 话题，文章，视频
     */
    public static void bindPost(Context context, View itemContent, SimplePlatFormData item, boolean canScroll) {
        if(context == null || itemContent == null || item == null) return;
        //postType为空时为视频
        final boolean isVideo = TextUtils.isEmpty(item.postType);
        //封面
        final String cover = item.cover;
        View clCover = itemContent.findViewById(R.id.fl_p_cover);
        View ivCoverShadow = itemContent.findViewById(R.id.iv_p_shadow);
        ImageView ivCover = itemContent.findViewById(R.id.iv_p_cover);
        // Without a cover the whole cover frame is GONE. With one, a thumbnail is requested with
        // size argument 120, default_img is the placeholder, and the shadow is shown only for
        // videos.
        if(TextUtils.isEmpty(cover)) {
            clCover.setVisibility(View.GONE);
        } else {
            clCover.setVisibility(View.VISIBLE);
            //封面缩略图
            PhotoLoader.display(context, ivCover, JslUtils.getImgThumb(cover, 120),
                                R.drawable.default_img);
            if(isVideo) { //视频加阴影
                ivCoverShadow.setVisibility(View.VISIBLE);
            } else {
                ivCoverShadow.setVisibility(View.GONE);
            }
        }
        //title
        TextView tvTitle = itemContent.findViewById(R.id.tv_p_title);
        Systems.setTxtWithVisible(tvTitle, item.title);
        //description
        CharSequence charDesp = JslUtils.html2CharSequence(item.description);
        TextView tvDesp = itemContent.findViewById(R.id.tv_p_desp);
        tvDesp.setText(charDesp);
        Systems.setVisible(tvDesp, !TextUtils.isEmpty(charDesp));
        //time
        TextView tvTime = itemContent.findViewById(R.id.tv_p_time);
        if(canScroll) {
            JslUtils.setMainFeedTime(tvTime, item.createdOn);
        } else {
            tvTime.setVisibility(View.INVISIBLE);
        }
        // The counts start from the item's own replyCount and playCount and are replaced by the
        // counter's replyCount and viewCount when a counter exists. For example, with no counter
        // and playCount 5 the card shows 5.
        int replyCount = item.replyCount;
        final Counter counter = item.counter;
        int viewCount = item.playCount;
        TextView itemPoints = itemContent.findViewById(R.id.tv_p_icon);
        if (null != counter ) {
            replyCount = counter.replyCount;
            viewCount = counter.viewCount;
            if(null != itemPoints && !TextUtils.isEmpty(item.postType)) {
                // Only "QA" posts with rewardCoins above 0 show the points badge: rewardCoins 10
                // shows "10" with the paid-QA icon. ARTICLE and all other types hide it. With an
                // empty postType this switch is skipped and the badge keeps its previous
                // visibility.
                switch (item.postType) {
                    case "QA":
                        if (counter.rewardCoins > 0) {
                            itemPoints.setVisibility(View.VISIBLE);
                            itemPoints.setText(String.valueOf(counter.rewardCoins));
                            itemPoints.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_paid_qa_before,0,0,0);
                        } else {
                            itemPoints.setVisibility(View.GONE);
                        }
                        break;
                    case "ARTICLE":
                        itemPoints.setVisibility(View.GONE);
                        break;
                    default:
                        itemPoints.setVisibility(View.GONE);
                        break;
                }
            }
        } else {
            itemPoints.setVisibility(View.GONE);
        }

        //回复
        Systems.setTxt(itemContent.findViewById(R.id.tv_p_reply), String.valueOf(replyCount));
        //阅读 & 观看
        TextView tvSee = itemContent.findViewById(R.id.tv_p_see);
        Systems.setTxt(tvSee, String.valueOf(viewCount));
        // Videos get the play icon beside the view count and other posts get the watch icon. The
        // icon is set on the left side only.
        tvSee.setCompoundDrawablesWithIntrinsicBounds(isVideo ? R.drawable.ic_main_page_video_play
                                                              : R.drawable.ic_main_page_watch,
                                                      0,0,0);
        itemContent.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if(isVideo) {
                    context.startActivity(CoursePlayActivity.intentFor(context, item.postId));
                } else{ 
                    // A non-video post opens only when it has no counter or its counter status is
                    // not "DELETE". The tracking call runs either way.
                    if(counter == null || !TextUtils.equals(counter.status, "DELETE")) {
                        context.startActivity(PostDetailActivity.intentFor(context, item.postId, item.postType));
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

}
