/*
 * Shows the comments on a course reply as a web page: intentFor stores the reply id, and loadPage
 * turns it into a URL through NetAddrManager. It adds the user-id cookie and loads the page in the
 * inherited WebView, with analytics tracking. bindHeader only replaces the title after the base
 * setup.
 */
package cn.elvenia.jishulink.ui.comment;

import android.content.Context;
import android.content.Intent;

import cn.elvenia.jishulink.ui.base.activity.RefreshHeadWebActivity;
import cn.elvenia.jishulink.ui.usermessagepage.H5WebUtil;
import cn.elvenia.jishulink.view.HeadRelative;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import vv.cc.tt.net.NetAddrManager;

/**
 * 课程评论
 */
public class CourseCommentActivity extends RefreshHeadWebActivity {

    public static final String REPLY_ID = "reply_id";

    public static Intent intentFor(Context context, String replyId) {
        return new Intent(context, CourseCommentActivity.class)
                    .putExtra(REPLY_ID, replyId);
    }

    @Override
    protected void loadPage() {
        // The object is added under the name "android" before loadUrl, so scripts on the page can
        // call it as soon as the page loads.
        webView.addJavascriptInterface(createInteraction(), "android");
        String url = NetAddrManager.getCourseComment(getIntent().getStringExtra(REPLY_ID));
        H5WebUtil.setUserIdCookie(url);
        webView.loadUrl(url);
        SensorsDataAutoTrackHelper.loadUrl2(webView, url);
    }

    @Override
    protected void bindHeader(HeadRelative headerH) {
        super.bindHeader(headerH);
  
        headerH.setCenterTxt("课程评论");
    }
}
