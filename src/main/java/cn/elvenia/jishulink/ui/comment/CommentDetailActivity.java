/*
 * Shows the comments on one post as a web page: intentFor puts the post id into the launch Intent,
 * and loadPage reads it back and gets the page URL from NetAddrManager. It then sets the user-id
 * cookie and loads that URL into the inherited WebView. bindHeader keeps the base header setup and
 * only changes the title.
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
 * 评论详情页-H5
 */
public class CommentDetailActivity extends RefreshHeadWebActivity {

    public static final String POST_ID = "post_id";

    public static Intent intentFor(Context context, String postId) {
        return new Intent(context, CommentDetailActivity.class)
                    .putExtra(POST_ID, postId);
    }

    @Override
    protected void loadPage() {
        webView.addJavascriptInterface(createInteraction(), "android");
        final String url = NetAddrManager.getPostComment(getIntent().getStringExtra(POST_ID));
        // The cookie is set before loadUrl so that the first request for the page already carries
        // it.
        H5WebUtil.setUserIdCookie(url);
        webView.loadUrl(url);
        SensorsDataAutoTrackHelper.loadUrl2(webView, url);
    }

    @Override
    protected void bindHeader(HeadRelative headerH) {
        super.bindHeader(headerH);
      
        headerH.setCenterTxt("评论详情");
    }
}
