/*
 * Full-screen web page with the shared header hidden, opened with the URL extra that getInstance
 * builds. The URL is read in bindHeader, which RefreshHeadWebActivity.onCreate runs before
 * loadPage, so it is set by the time the page loads.
 */
package cn.elvenia.jishulink.ui.base.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.elvenia.jishulink.ui.usermessagepage.H5WebUtil;
import cn.elvenia.jishulink.view.HeadRelative;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class NoHeadWebActivity extends RefreshHeadWebActivity{
    private String mUrl;

    public static Intent getInstance(Context context, String url){
        return new Intent(context, NoHeadWebActivity.class)
                .putExtra("param_url", url);
    }

    @Override
    protected void bindHeader(HeadRelative header) {
        // Read here rather than in loadPage because this is the earliest subclass hook that
        // onCreate calls.
        mUrl = getIntent().getStringExtra("param_url");
        super.bindHeader(header);
        header.setVisibility(View.GONE); //去掉公共头部
    }

    @Override
    protected void loadPage() {
        // With an empty URL nothing is loaded.
        if(!TextUtils.isEmpty(mUrl)){
            // The JavaScript bridge and the user id cookie are set up before loadUrl so the first
            // page can use them.
            webView.addJavascriptInterface(createInteraction(), "android");
            H5WebUtil.setUserIdCookie(mUrl);
            webView.loadUrl(mUrl);
            SensorsDataAutoTrackHelper.loadUrl2(webView, mUrl);
        }
    }
}
