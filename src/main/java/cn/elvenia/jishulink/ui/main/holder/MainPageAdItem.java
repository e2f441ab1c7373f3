/*
 * Binds a home-feed ad card: it loads the cover image and, when the entry carries a post type and
 * a context is available, installs a click handler that routes on that type. A "Post" type first
 * fetches the post detail over the network and then opens a detail screen chosen by the fetched
 * post's own type. "Video", "OutSide", "InSide" and "Live" open a course player, an HTML page, a
 * web page or a live video page directly, and any other type shows an upgrade toast. The analytics
 * helper records the click after the routing step.
 */
package cn.elvenia.jishulink.ui.main.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.HomeDynamic;
import cn.elvenia.jishulink.model.entity.HomePageData;
import cn.elvenia.jishulink.model.entity.HomePostDetail;
import cn.elvenia.jishulink.ui.base.activity.SimpleWebActivity;
import cn.elvenia.jishulink.ui.base.activity.VideoWebActivity;
import cn.elvenia.jishulink.ui.base.adapter.BaseViewHolder;
import cn.elvenia.jishulink.ui.base.adapter.BindLayoutData;
import cn.elvenia.jishulink.ui.common.HtmlActivity;
import cn.elvenia.jishulink.ui.course.CoursePlayActivity;
import cn.elvenia.jishulink.ui.publish.PostDetailActivity;
import cn.elvenia.jishulink.ui.publish.RorDetailActivity;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;

import com.orhanobut.logger.Logger;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.net.NetAddrManager;

public class MainPageAdItem implements BindLayoutData {
    /**
     * Feed entry whose nested data supplies the cover image, post type, post id, link and title.
     */
    private HomePageData data;

    public MainPageAdItem(HomePageData bean) {
        this.data = bean;
    }

    @Override
    public void bindData(BaseViewHolder holder) {
        // Nothing is bound when the holder, the entry or its nested data is missing.
        if (holder == null || this.data == null || this.data.data == null) {
            return;
        }
        final HomeDynamic dynamic = data.data;
        // The cover is loaded before the post-type check, so a card without a type still shows its
        // image but gets no click handler.
        holder.loadImgUrl(R.id.iv_cover, dynamic.getImage(), R.drawable.default_img);
        final String postType = dynamic.postType;
        final Context context = holder.getContext();
        // Without a type there is no route, and without a context no screen can be started, so the
        // listener is skipped.
        if (postType == null || context == null) {
            return;
        }

        holder.getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // postType was null-checked above, which matters because a string switch on null
                // throws NullPointerException.
                switch (postType) {
                    case "Post":
                        // The detail is requested with the ad's post id and the current user's id,
                        // and the screen is opened only when the response arrives.
                        RetrofitUtil.getApi()
                                .getDetailPost(dynamic.postId, JslApplicationLike.me().getUserId())
                                .compose(new ObjTransform<HomePostDetail>(context))
                                .subscribe(new HttpObserver<HomePostDetail>() {
                                    @Override
                                    public void onNext(HomePostDetail home) {
                                        // A missing detail or empty type means no screen is
                                        // opened, and super.onNext is skipped too.
                                        if ( home == null || TextUtils.isEmpty(home.postType)) {
                                            return;
                                        }

                                        // Routing here uses the fetched post's own id and type.
                                        // DOC, ARTICLE and QA open PostDetailActivity, the three
                                        // reply/forward types open RorDetailActivity, and any
                                        // other type opens nothing.
                                        switch (home.postType) {
                                            case "DOC":
                                                context.startActivity(PostDetailActivity.intentFor(context, home.postId, "DOC"));
                                                break;
                                            case "FORWARD":
                                            case "REPLYANDFORWARD":
                                            case "REPLY":
                                                context.startActivity(RorDetailActivity.intentFor(context, home.postId, home.postType));
                                                break;
                                            case "ARTICLE":
                                            case "QA":
                                                context.startActivity(PostDetailActivity.intentFor(context, home.postId, home.postType));
                                                break;
                                            default:
                                                break;
                                        }

                                        // The base observer still receives the result after
                                        // navigation.
                                        super.onNext(home);
                                    }
                                });
                        break;
                    case "Video":
                        context.startActivity(CoursePlayActivity.intentFor(context, dynamic.postId));
                        break;
                    case "OutSide":
                        // An "OutSide" card with an empty link does nothing on click, while
                        // "InSide" below opens its page without this check.
                        if (!TextUtils.isEmpty(dynamic.appLink)) {
                            context.startActivity(HtmlActivity.intentFor(context, dynamic.appLink, dynamic.title));
                        }
                        break;
                    case "InSide":
                        Logger.d("inside:  " + dynamic.appLink);
                        context.startActivity(SimpleWebActivity.intentFor(context, dynamic.appLink, dynamic.title));
                        break;
                    case "Live":
                        // The live page URL is built from the post id, and the title is a fixed
                        // string.
                        context.startActivity(VideoWebActivity.intentFor(context, NetAddrManager.getLiveUrl(dynamic.postId), "直播", dynamic.postId));
                        break;
                    default:
                        ToastInstance.ShowText("请升级最新app版本");
                }
                // This runs for every branch. In the "Post" case it runs before the asynchronous
                // request has opened anything.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_main_dynamic_ad;
    }
}
