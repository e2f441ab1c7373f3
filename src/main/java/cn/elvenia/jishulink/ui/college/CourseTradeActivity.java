/*
 * Shows a course trade web page for buying or selling, chosen by a type string in the intent.
 * intentFor stores the type, and loadPage reads it back to build the URL, setting the user cookie
 * before loading. A payment-success event reloads the page while the activity is registered, which
 * is between onCreate and onDestroy.
 */
package cn.elvenia.jishulink.ui.college;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringDef;

import cn.elvenia.jishulink.eventdto.PayOrderSuccessEvent;
import cn.elvenia.jishulink.ui.base.activity.RefreshHeadWebActivity;
import cn.elvenia.jishulink.ui.usermessagepage.H5WebUtil;
import cn.elvenia.jishulink.view.HeadRelative;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vv.cc.tt.net.NetAddrManager;

public class CourseTradeActivity extends RefreshHeadWebActivity {
    /**
     * Intent key for the type; its value is meant to be BUY_COURSE or SELL_COURSE.
     */
    public static final String COURSE_TYPE = "course_type";
    public static final String BUY_COURSE = "buyCourse";
    public static final String SELL_COURSE = "sellCourse";

    /**
     * A source-retained string def lets lint flag other strings passed to intentFor; nothing
     * checks the value at runtime.
     */
    @StringDef({BUY_COURSE,SELL_COURSE})
    @Retention(RetentionPolicy.SOURCE)
    @interface CourseType{}

    public static Intent intentFor(Context mContext, @CourseType String courseType) {
        return new Intent(mContext, CourseTradeActivity.class)
                .putExtra(COURSE_TYPE,courseType);
    }


    @Override
    protected void loadPage() {
        webView.addJavascriptInterface(createInteraction(), "android");
        String url = NetAddrManager.getCourseTradeUrl(getIntent().getStringExtra(COURSE_TYPE));
        // The cookie is set before loadUrl so the first page request carries it.
        H5WebUtil.setUserIdCookie(url);
        webView.loadUrl(url);
        SensorsDataAutoTrackHelper.loadUrl2(webView,url);
    }

    @Override
    protected void bindHeader(HeadRelative headRelative) {
        super.bindHeader(headRelative);
        headRelative.setCenterTxt("我的视频交易");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PayOrderSuccessEvent event) {
        //刷新页面
        webView.reload();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so reload events stop once the WebView is gone.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
