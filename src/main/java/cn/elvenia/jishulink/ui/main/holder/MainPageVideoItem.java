/*
 * Binds one home-feed entry that wraps a HomeDynamic into the video or post card: cover image,
 * title, HTML description, reply and play or view counts, and an author header built by
 * MainPageDataUtil. The entry's tag decides whether the play overlay shows and which screen a tap
 * opens. bindData fills the views first, then attaches the click listener only once a Context is
 * available.
 */
package cn.elvenia.jishulink.ui.main.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.Counter;
import cn.elvenia.jishulink.model.entity.HomeDynamic;
import cn.elvenia.jishulink.model.entity.HomePageData;
import cn.elvenia.jishulink.ui.base.adapter.BaseViewHolder;
import cn.elvenia.jishulink.ui.base.adapter.BindLayoutData;
import cn.elvenia.jishulink.ui.course.CoursePlayActivity;
import cn.elvenia.jishulink.ui.main.MainPageDataUtil;
import cn.elvenia.jishulink.ui.publish.PostDetailActivity;
import cn.elvenia.jishulink.utils.JslUtils;
import cn.elvenia.jishulink.utils.Systems;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class MainPageVideoItem implements BindLayoutData {
    /**
     * Wrapper whose data field holds the HomeDynamic, while tag and occurredOn are read from the
     * wrapper itself.
     */
    private HomePageData data;

    public MainPageVideoItem(HomePageData homePageData) {
        this.data = homePageData;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_main_page_video_publish;
    }

    @Override
    public void bindData(BaseViewHolder holder) {
        // A null holder, entry or inner HomeDynamic leaves the row untouched.
        if (holder == null || data == null) return;

        if (data.data == null) return;

        final HomeDynamic vo = data.data;

        String cover = vo.cover;
        View flCover = holder.findView(R.id.fl_cover);

        String image = vo.getImage();
        // The whole cover frame collapses when getImage() is null or empty; otherwise the URL is
        // loaded with default_img passed as the placeholder argument.
        if (TextUtils.isEmpty(image)) {
            flCover.setVisibility(View.GONE);
        } else {
            flCover.setVisibility(View.VISIBLE);

            holder.loadImgUrl(R.id.iv_cover, image, R.drawable.default_img);
        }

        View tvTitle = holder.setText(R.id.tv_c_title, vo.title);
        Systems.setVisible(tvTitle, !TextUtils.isEmpty(vo.title));

        // The emptiness test runs on the converted result, not on the raw HTML string.
        CharSequence desc = JslUtils.html2CharSequence(vo.description);
        TextView tvDesc = holder.findView(R.id.tv_c_desp);
        tvDesc.setText(desc);
        Systems.setVisible(tvDesc, !TextUtils.isEmpty(desc));

        // The flat fields and the play icon are the defaults; a non-null counter overrides them
        // with its viewCount and replyCount and the watch icon. Example: playCount 10 and
        // counter.viewCount 25 show 25 beside the watch icon.
        int iconId = R.drawable.ic_main_page_video_play;
        int replyCount = vo.replyCount;
        int shareCout = vo.playCount;
        if (vo.counter != null) {
            iconId = R.drawable.ic_main_page_watch;
            shareCout = vo.counter.viewCount;
            replyCount = vo.counter.replyCount;
        }
        holder.setText(R.id.tv_c_reply_count, String.valueOf(replyCount));
        // setText returns the view, so the icon lands on the same play-count TextView.
        holder.setText(R.id.tv_c_play_count, String.valueOf(shareCout)).setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);

        final Context context = holder.getContext();
        // Without a Context, neither the author header nor the click listener is set up.
        if (context == null) return;

        String headSub = null;
        // recommended content is opened according to its own post type
        String clickTag = data.tag;
        // VIDEO_COURSE and RecommendVideoCourse map to 1 and show the play overlay, and only
        // VIDEO_COURSE adds a header subtitle. RecommendContent maps to 2, and any other tag maps
        // to 0; both hide the overlay.
        if (!TextUtils.isEmpty(data.tag)) {
            int infoId;
            switch (data.tag) {
                case "VIDEO_COURSE":
                    infoId = 1;
                    headSub = "发布了视频";
                    break;
                case "RecommendVideoCourse":
                    infoId = 1;
                    break;
                case "RecommendContent":
                    infoId = 2;
                    clickTag = vo.postType;
                    break;
                default:
                    infoId = 0;
                    break;
            }
            View play = holder.findView(R.id.iv_video_shade);
            if (infoId == 1) {
                play.setVisibility(View.VISIBLE);
            } else {
                play.setVisibility(View.GONE);
            }
        }else{
            holder.findView(R.id.iv_video_shade).setVisibility(View.GONE);
        }

        MainPageDataUtil.bindHead(context, holder.getContentView(), vo.author, data.occurredOn, headSub);

        // Copied into an effectively final local so the anonymous listener can capture it.
        String finalClickTag = clickTag;

        holder.getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // A null tag falls to the default branch, which opens nothing but still reports
                // the click to the Sensors tracker.
                switch (finalClickTag == null ? "" : finalClickTag) {
                    case "VIDEO_COURSE":
                    case "RecommendVideoCourse":
                        context.startActivity(CoursePlayActivity.intentFor(context, vo.postId));
                        break;
                    case "ARTICLE":
                    case "QA":
                        Counter counter = vo.counter;
                        // An article or Q&A whose counter status is DELETE is not opened; a
                        // missing counter lets the post open.
                        if (counter != null
                                && TextUtils.equals(counter.status, "DELETE")) {
                            break;
                        }
                        context.startActivity(PostDetailActivity.intentFor(context, vo.postId, vo.postType));
                        break;
                    default:
                        break;
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
