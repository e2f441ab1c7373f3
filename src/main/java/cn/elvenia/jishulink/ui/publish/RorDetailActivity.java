/*
 * Shows a post's detail page in the base activity's WebView, with a native bottom bar for
 * approving, collecting and replying. Every onResume reloads the detail, and onDetailLoaded then
 * syncs the two toggle icons from the post and rebinds their click handlers. Each handler calls
 * the matching API and flips the local flag and icon only when the call succeeds. A
 * CommentSuccessEvent arriving through EventBus is pushed into the page by calling its
 * refreshReplies JavaScript function. The EventBus registration in onCreate is paired with the
 * unregistration in onDestroy.
 */
package cn.elvenia.jishulink.ui.publish;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.eventdto.CommentSuccessEvent;
import cn.elvenia.jishulink.ui.base.activity.BasePostActivity;
import cn.elvenia.jishulink.ui.usermessagepage.H5WebUtil;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.net.NetAddrManager;

public class RorDetailActivity extends BasePostActivity {

    private ImageView ivCollect;
    private ImageView ivPraise;
    private TextView tvReplyPop;

    /**
     * The two overloads differ only in the extra shareId; this one leaves that extra absent.
     */
    public static Intent intentFor(Context context, String id, String type) {
        return new Intent(context, RorDetailActivity.class).putExtra("post_type", type).putExtra("post_id", id);
    }

    public static Intent intentFor(Context context, String id, String type, String shareId) {
        return new Intent(context, RorDetailActivity.class).putExtra("post_type", type).putExtra("post_id", id).putExtra("shareId", shareId);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Views are looked up only after super.onCreate, which must have set the layout for these
        // findViewById calls to find them.
        super.onCreate(savedInstanceState);
        // Must be matched by the unregister in onDestroy; otherwise EventBus keeps delivering to,
        // and holding, the finished activity.
        EventBus.getDefault().register(this);
        ((RelativeLayout) findViewById(R.id.rl_detail_comment)).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_comment).setVisibility(View.GONE);
        ivCollect = findViewById(R.id.iv_reply_collect);
        ivPraise = findViewById(R.id.iv_reply_praise);
        tvReplyPop = findViewById(R.id.tv_reply_pop);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just the first, so the detail and icon state are fetched again
        // each time the screen comes back to the foreground.
        loadDetail(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because it drives the WebView. String.valueOf turns a null field
     * into the text "null", so the page receives that string rather than a JS null. Example:
     * commentId 42 and content hi produce javascript:refreshReplies("42","hi",<name>,<avatar>)
     * with each value quoted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentSuccessEvent(CommentSuccessEvent event) {
        // Values are passed as escaped JS string literals
        String method = "javascript:refreshReplies(" + JSONObject.quote(String.valueOf(event.commentId)) + ","
                + JSONObject.quote(String.valueOf(event.commentContent)) + ","
                + JSONObject.quote(String.valueOf(JslApplicationLike.me().getUser().realName)) + ","
                + JSONObject.quote(String.valueOf(JslApplicationLike.me().getUser().avatar)) + ")";
        WebView view = webView;
        view.loadUrl(method);
        SensorsDataAutoTrackHelper.loadUrl2(view, method);
    }

    /**
     * Reruns after every detail load, and setOnClickListener replaces the earlier listeners
     * instead of adding more. The handlers read post when tapped, so they see its latest state.
     */
    @Override
    protected void onDetailLoaded() {
        ivCollect.setSelected(post.collected);
        ivPraise.setSelected(post.counter.approved);
        ivPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The current flag picks the request: an approved post is un-approved, any other
                // is approved. The flag and icon change only in onNext, so a failed call leaves
                // both as they were.
                if (post.counter.approved) {
                    RetrofitUtil.getApi().unApproval(post.postId, JslApplicationLike.me().getUserId())
                            .compose(new ApiTransform<>(RorDetailActivity.this))
                            .subscribe(new HttpObserver() {
                                @Override
                                public void onNext(Object o) {
                                    super.onNext(o);
                                    ToastInstance.ShowText("已取消赞同");
                                    post.counter.approved = false;
                                    ivPraise.setSelected(false);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                }
                            });
                } else {
                    // approval takes postId then userId, whereas the collect calls below take
                    // userId first.
                    RetrofitUtil.getApi().approval(post.postId, JslApplicationLike.me().getUserId())
                            .compose(new ApiTransform<>(RorDetailActivity.this))
                            .subscribe(new HttpObserver() {
                                @Override
                                public void onNext(Object o) {
                                    super.onNext(o);
                                    ToastInstance.ShowText("赞同成功");
                                    post.counter.approved = true;
                                    ivPraise.setSelected(true);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                }
                            });
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        ivCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Same success-only toggle as the praise icon, driven by post.collected instead.
                if (post.collected) {
                    RetrofitUtil.getApi().unCollectPost(JslApplicationLike.me().getUserId(), post.postId).compose(new ApiTransform<>(RorDetailActivity.this))
                            .subscribe(new HttpObserver() {
                                @Override
                                public void onNext(Object o) {
                                    super.onNext(o);
                                    ToastInstance.ShowText("已取消收藏");
                                    post.collected = false;
                                    ivCollect.setSelected(false);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                }
                            });


                } else {
                    RetrofitUtil.getApi().collectPost(JslApplicationLike.me().getUserId(), post.postId).compose(new ApiTransform<>(RorDetailActivity.this)).subscribe(
                            new HttpObserver() {
                                @Override
                                public void onNext(Object o) {
                                    super.onNext(o);
                                    ToastInstance.ShowText("收藏成功");
                                    post.collected = true;
                                    ivCollect.setSelected(true);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                }
                            });


                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        tvReplyPop.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Opens the base class's comment dialog for the current postId.
                showCommentDialog(postId);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * The JavaScript bridge is added before the first loadUrl, so page scripts can reach it under
     * the name "android" from the start. The user-id cookie is set for the URL before loading, so
     * any cookie it sets can go with the first request.
     */
    @Override
    protected void loadPage() {
        webView.addJavascriptInterface(createInteraction(), "android");
        String url = NetAddrManager.getRorUrl(postId);
        H5WebUtil.setUserIdCookie(url);
        WebView view = webView;
        view.loadUrl(url);
        SensorsDataAutoTrackHelper.loadUrl2(view, url);
    }
}
