/*
 * Supplies one ImageView page per HomeBanner for a recycling pager and turns a tap into navigation
 * chosen by the banner's postType. A null convertView gets a new center-cropped ImageView;
 * otherwise the recycled view is rebound, reloading the image and replacing the click listener.
 * "Post" banners first fetch the post detail and route on that detail's own postType.
 * Outside-link, live and video banners open their screen directly, and any other type shows an
 * upgrade toast. The list passed to the constructor is kept by reference and read on every getView
 * and getCount call.
 */
package cn.elvenia.jishulink.ui.main;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.adapter.salvage.RecyclingPagerAdapter;
import cn.elvenia.jishulink.model.entity.HomeBanner;
import cn.elvenia.jishulink.model.entity.HomePostDetail;
import cn.elvenia.jishulink.ui.base.activity.VideoWebActivity;
import cn.elvenia.jishulink.ui.common.HtmlActivity;
import cn.elvenia.jishulink.ui.course.CoursePlayActivity;
import cn.elvenia.jishulink.ui.publish.PostDetailActivity;
import cn.elvenia.jishulink.ui.publish.RorDetailActivity;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.Image.PhotoLoader;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.net.NetAddrManager;

/**
 * 首页广告栏adapter
 */
@Deprecated
public class HomeBannerAdapter extends RecyclingPagerAdapter {

    private Context context;
    private List<HomeBanner> banners;

    public HomeBannerAdapter(Context context, List<HomeBanner> banners) {
        this.context = context;
        this.banners = banners;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        // Recycled views are cast to ImageView, so this relies on every view the pager recycles
        // having been created here.
        if (convertView == null) {
            convertView = new ImageView(context);
            ((ImageView) convertView).setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        final HomeBanner banner = banners.get(position);
        if (banner != null) {
            // default_img is passed to PhotoLoader along with the banner's image field.
            PhotoLoader.display(context, ((ImageView) convertView), banners.get(position).image, R.drawable.default_img);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // A banner with no postType only records the click and opens nothing.
                    if (banner.postType == null) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    switch (banner.postType) {
                        case "Post":         //帖子，先请求详情再按类型进入对应页面
                            // Only the post id comes from the banner; the screen is picked after
                            // the detail arrives. A null detail or an empty postType opens
                            // nothing.
                            RetrofitUtil.getApi()
                                    .getDetailPost(banner.postId, JslApplicationLike.me().getUserId())
                                    .compose(new ObjTransform<>(context))
                                    .subscribe(new HttpObserver<HomePostDetail>() {
                                        @Override
                                        public void onNext(HomePostDetail homePostDetail) {
                                            super.onNext(homePostDetail);
                                            if (homePostDetail == null || TextUtils.isEmpty(homePostDetail.postType))
                                                return;
                                            switch (homePostDetail.postType) {
                                                case "ARTICLE":
                                                    context.startActivity(PostDetailActivity.intentFor(context, homePostDetail.postId, "ARTICLE"));
                                                    break;

                                                // QA posts go to PostDetailActivity in "QA" mode,
                                                // the same screen used for articles and docs.
                                                case "QA":
                                                    context.startActivity(PostDetailActivity.intentFor(context, homePostDetail.postId, "QA"));
                                                    break;

                                                case "DOC":
                                                    context.startActivity(PostDetailActivity.intentFor(context, homePostDetail.postId, "DOC"));
                                                    break;

                                                // The three reply and forward types pass their own
                                                // postType through as the mode. For example,
                                                // "FORWARD" opens RorDetailActivity(postId,
                                                // "FORWARD"). Any unlisted postType opens nothing.
                                                case "REPLY":
                                                case "FORWARD":
                                                case "REPLYANDFORWARD":
                                                    context.startActivity(RorDetailActivity.intentFor(context, homePostDetail.postId, homePostDetail.postType));
                                                    break;
                                            }

                                        }
                                    });
                            break;

                        // Opens linkLocation in HtmlActivity with a fixed title; an empty link
                        // does nothing.
                        case "OutSide":     //外链，实际上就是H5
                            if (!TextUtils.isEmpty(banner.linkLocation)) {
                                context.startActivity(HtmlActivity.intentFor(context, banner.linkLocation, "示例平台"));
                            }
                            break;

                        // The banner's postId serves as the live id, both for building the live
                        // URL and as the extra passed on.
                        case "Live":        //直播
                            context.startActivity(VideoWebActivity.intentFor(context, NetAddrManager.getLiveUrl(banner.postId), "直播", banner.postId));
                            break;

                        case "Video":       //教学视频
                            context.startActivity(CoursePlayActivity.intentFor(context, banner.postId));
                            break;

                        default:
                            ToastInstance.ShowText("请升级最新app版本");
                            break;
                    }
                    // Runs for every non-null postType, including "Post", where the detail request
                    // is still in flight at this point.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        return convertView;
    }

    @Override
    public int getCount() {
        // The page count follows the list size, so a changed list needs notifyDataSetChanged
        // before the pager sees it.
        return Collections.getSize(banners);
    }
}
