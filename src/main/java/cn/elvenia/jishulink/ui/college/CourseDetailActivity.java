/*
 * Shows a course's web page inside a pull-to-refresh web activity, with a header menu that opens a
 * share sheet holding a collect toggle. loadCourse fetches the CourseDetail into mCourseDetail.
 * The share buttons, the collect toggle and its label all read that field, so beginShare may run
 * only after it is set. Collect and uncollect share one Disposable, so only one such request runs
 * at a time, and a failed request flips the flag and the checkbox back. A payment-success event
 * reloads the page, and the video client switches the window into and out of fullscreen.
 */
package cn.elvenia.jishulink.ui.college;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.eventdto.PayOrderSuccessEvent;
import cn.elvenia.jishulink.model.entity.CourseDetail;
import cn.elvenia.jishulink.model.response.ObjResponse;
import cn.elvenia.jishulink.thirdparty.OpenShare;
import cn.elvenia.jishulink.ui.base.activity.RefreshHeadWebActivity;
import cn.elvenia.jishulink.ui.login.FragmentLoginSNSActivity;
import cn.elvenia.jishulink.ui.usermessagepage.H5WebUtil;
import cn.elvenia.jishulink.utils.DialogUtil;
import cn.elvenia.jishulink.utils.JslUtils;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.view.BottomDialog;
import cn.elvenia.jishulink.view.HeadRelative;
import cn.elvenia.jishulink.view.VideoEnabledWebChromeClient;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.net.NetAddrManager;

public class CourseDetailActivity extends RefreshHeadWebActivity {
    /**
     * Holds the one pending collect or uncollect request; while it is not disposed, new toggles
     * are refused, and onDestroy disposes it.
     */
    private Disposable mCollectDispose;
    private VideoEnabledWebChromeClient mWebClient;
    /**
     * Filled by loadCourse and read by the share calls and the collect toggle; its collected flag
     * is what the toggle and label follow.
     */
    private CourseDetail mCourseDetail;
    private static final String INTENT_COURSE_ID = "INTENT_COURSE_ID";
    /**
     * Assigned in loadPage and used both for the page URL and the detail request.
     */
    private String courseId;

    /**
     * Both views belong to the most recent share dialog and stay null until beginShare runs, which
     * is why changeStatus checks them.
     */
    private CheckBox ivAction;
    private TextView tvAction;


    /**
     * Puts the course id under the same key that loadPage reads back.
     */
    public static Intent intentFor(Context mContext, String courseId) {
        return new Intent(mContext, CourseDetailActivity.class)
                .putExtra(INTENT_COURSE_ID,courseId);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onMessageEvent receives
        // PayOrderSuccessEvent only while the activity exists.
        EventBus.getDefault().register(this);
        // Preloads the detail without sharing (false), so a later menu tap can open the share
        // sheet from the cached object.
        loadCourse(false);
    }

    @Override
    protected WebChromeClient createWebChromeClient() {


        // Kept in a field so onBackPressed can forward to it.
        mWebClient = new VideoEnabledWebChromeClient(refreshLayout, (ViewGroup) findViewById(R.id.fl_video));
        mWebClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
            @Override
            public void toggledFullscreen(boolean fullscreen) {
                // Entering fullscreen ORs in the fullscreen and keep-screen-on flags, dims the
                // system bars and hides the header; the else branch clears exactly those two flags
                // with AND-NOT and restores the bars and header.
                if (fullscreen) {
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    header.setVisibility(View.GONE);
                } else {
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    header.setVisibility(View.VISIBLE);
                }
            }
        });
        return mWebClient;
    }

    private View.OnClickListener shareOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each share row maps to one OpenShare channel, always with the cached mCourseDetail
            // as content.
            switch (v.getId()){
                case R.id.share_wechat_layout:
                    OpenShare.shareVideo(OpenShare.SHARE_WE_CHAT,CourseDetailActivity.this,mCourseDetail);
                    break;
                case R.id.share_friends_in_wechat_layout:
                    OpenShare.shareVideo(OpenShare.SHARE_WE_CHAT_TIMELINE,CourseDetailActivity.this,mCourseDetail);
                    break;
                case R.id.share_with_qq_layout:
                    OpenShare.shareVideo(OpenShare.SHARE_QQ,CourseDetailActivity.this,mCourseDetail);
                    break;
                case R.id.share_with_qqzone_layout:
                    OpenShare.shareVideo(OpenShare.SHARE_QQ_ZONE,CourseDetailActivity.this,mCourseDetail);
                    break;
                case R.id.share_with_weibo_layout:
                    OpenShare.shareVideo(OpenShare.SHARE_WEIBO,CourseDetailActivity.this,mCourseDetail);
                    break;
                case R.id.share_with_email_layout:
                    break;
            }
        }
    };

    private void loadCourse(boolean isBeginShare) {
        // The cached detail is reused only when sharing; a silent load always requests again.
        // Example: a menu tap before the onCreate preload returns finds mCourseDetail null, so it
        // requests with the activity passed to ObjTransform and opens the sheet when the response
        // arrives.
        if (mCourseDetail != null && isBeginShare) {
            beginShare();
        } else {
            RetrofitUtil.getApi().getCourseInfo(courseId, JslApplicationLike.me().getUserId())
                    .compose(new ObjTransform<>(isBeginShare ? this : null))
                    .filter(lifecycleFilter())
                    .subscribe(new HttpObserver<CourseDetail>() {
                        @Override
                        public void onNext(CourseDetail response) {
                            super.onNext(response);
                            if (response != null) {
                                mCourseDetail = response;
                                // Appends a fixed image-processing query string to the cover URL
                                // before the detail is handed to the share calls.
                                mCourseDetail.cover += "?x-oss-process=image/resize,w_200,h_200,m_fill/watermark,image_c3RhdGljL3BsYXlfYnV0dG9uLnBuZz94LW9zcy1wcm9jZXNzPWltYWdlL3Jlc2l6ZSxQXzEwMA==,g_center,fill_0";
                                mCourseDetail.description = JslUtils.htmlToText(mCourseDetail.description);
                                if (isBeginShare) {
                                    beginShare();
                                }
                            } else {
                                // A null detail only shows a toast when the user asked to share;
                                // the silent preload fails quietly.
                                if (isBeginShare) {
                                    ToastInstance.ShowText("error");
                                }
                            }
                        }
                    });
        }
    }

    private void beginShare() {
        // Each call builds a new dialog and rebinds tvAction and ivAction to its views, so later
        // updates reach the latest sheet.
        final BottomDialog dialog = new BottomDialog(this);
        dialog.setLayout(R.layout.dialog_share_layout);
        dialog.show();
        tvAction = dialog.findViewById(R.id.post_action_text);
        ivAction = dialog.findViewById(R.id.post_action);
        // Set before the listener is attached, so the initial state does not trigger a request.
        ivAction.setChecked(mCourseDetail.collected);
        ivAction.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!NetAddrManager.isLogin()) {
                    startActivity(new Intent(CourseDetailActivity.this, FragmentLoginSNSActivity.class));
                    return;
                }
                // A programmatic revert leaves the box equal to the flag; it needs no request.
                if (isChecked == mCourseDetail.collected) {
                    return;
                }
                // While a request is pending the tap is undone, so box and flag keep the server state.
                if (mCollectDispose != null && !mCollectDispose.isDisposed()) {
                    buttonView.setChecked(!isChecked);
                    return;
                }
                // The flag is changed before the request returns; toggleError undoes it on
                // failure.
                mCourseDetail.collected = isChecked;
                if (isChecked) {
                    doCollect();
                } else {
                    unCollect();
                }
            }
        });
        // Makes the label match the flag just applied to the box.
        changeStatus();

        dialog.findViewById(R.id.share_wechat_layout).setOnClickListener(shareOnClickListener);
        dialog.findViewById(R.id.share_friends_in_wechat_layout).setOnClickListener(shareOnClickListener);
        dialog.findViewById(R.id.share_with_qq_layout).setOnClickListener(shareOnClickListener);
        dialog.findViewById(R.id.share_with_qqzone_layout).setOnClickListener(shareOnClickListener);
        dialog.findViewById(R.id.share_with_weibo_layout).setOnClickListener(shareOnClickListener);
        dialog.findViewById(R.id.share_with_email_layout).setOnClickListener(shareOnClickListener);
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void doCollect() {
        // The same guard as in the listener, so a direct call also cannot start a second request.
        if (mCollectDispose != null && !mCollectDispose.isDisposed()) {
            return;
        }
        mCollectDispose = RetrofitUtil.getApi()
                .collectCourse(JslApplicationLike.me().getUserId(), mCourseDetail.courseId)
                .compose(new ApiTransform<ObjResponse>(this))
                .filter(lifecycleFilter())
                .subscribe(
                        new Consumer<ObjResponse>() {
                            @Override
                            public void accept(ObjResponse o) throws Exception {
                                DialogUtil.closeWaittingDialog();
                                // rc 0 is the only success; a null body or any other rc counts as
                                // failure and reverts the toggle.
                                if (o != null && o.rc == 0) {
                                    changeStatus();
                                    ToastInstance.ShowText("收藏成功");
                                } else {
                                    ToastInstance.ShowText("收藏失败");
                                    toggleError();
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                ToastInstance.ShowText(throwable.getMessage());
                                toggleError();
                                Log.e(CourseDetailActivity.class.getSimpleName(), "collect: accept");
                            }
                        }
                );
    }

    /**
     * Reverts the early flag change by flipping the flag and setting the box to it; the listener
     * then sees the box equal to the flag and returns without a request. Example: tap on, flag
     * true, server replies rc 1, flag becomes false and the box unchecks.
     */
    private void toggleError() {
        mCourseDetail.collected = !mCourseDetail.collected;
        ivAction.setChecked(mCourseDetail.collected);
    }

    private void unCollect() {
        if (mCollectDispose != null && !mCollectDispose.isDisposed()) {
            return;
        }
        // Mirrors doCollect against the uncollect endpoint, with the same rc 0 success rule and
        // the same revert on failure.
        mCollectDispose = RetrofitUtil.getApi().unCollectCourse(JslApplicationLike.me().getUserId(), mCourseDetail.courseId)
                .compose(new ApiTransform<ObjResponse>(this))
                .filter(lifecycleFilter())
                .subscribe(
                        new Consumer<ObjResponse>() {
                            @Override
                            public void accept(ObjResponse o) throws Exception {
                                DialogUtil.closeWaittingDialog();
                                if (o != null && o.rc == 0) {
                                    ToastInstance.ShowText("已取消收藏");
                                    changeStatus();
                                } else {
                                    ToastInstance.ShowText("收藏失败");
                                    toggleError();
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                ToastInstance.ShowText(throwable.getMessage());
                                Log.e(CourseDetailActivity.class.getSimpleName(), "accept");
                                toggleError();
                            }
                        }
                );
    }

    /**
     * Only the label changes here, because the checkbox already shows the flag.
     */
    private void changeStatus() {
        if (ivAction == null || tvAction == null) {
            return;
        } else {
            if (mCourseDetail.collected) {
                tvAction.setText("取消收藏");
            } else {
                tvAction.setText("收藏");
            }
        }
    }


    @Override
    protected void loadPage() {
        // courseId is assigned here, so the detail request in loadCourse depends on loadPage
        // having run first.
        courseId = getIntent().getStringExtra(INTENT_COURSE_ID);
        // Exposes the base class's interaction object to page scripts under the name android.
        webView.addJavascriptInterface(createInteraction(), "android");
        String url = NetAddrManager.getCourseDetailUrl(courseId);
        // The user-id cookie is set before loadUrl so the first request for the page carries it.
        H5WebUtil.setUserIdCookie(url);
        webView.loadUrl(url);
        SensorsDataAutoTrackHelper.loadUrl2(webView,url);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_course_detail;
    }

    @Override
    protected void bindHeader(HeadRelative headRelative) {
        super.bindHeader(headRelative);

        headRelative.setCenterTxt("课程");
        // The menu button loads the detail if needed and then opens the share sheet.
        headRelative.setRightImg(R.drawable.diandiandian);
        headRelative.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCourse(true);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Disposing the pending request keeps its callbacks from touching the dialog after the
        // activity is gone.
        if (mCollectDispose != null && !mCollectDispose.isDisposed()) {
            mCollectDispose.dispose();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Runs on the main thread so reload can touch the WebView; a paid order refreshes the course
     * page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PayOrderSuccessEvent event) {
        //刷新页面
        webView.reload();
    }

    @Override
    public void onBackPressed() {
        // Lets the video client handle back before the default handling runs.
        if (mWebClient != null)
            mWebClient.onBackPressed();
        super.onBackPressed();
    }


}
