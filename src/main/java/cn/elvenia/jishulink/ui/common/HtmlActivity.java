/*
 * Opens a web page in a refreshable web screen, taking the URL and header title from the extras
 * that intentFor writes. loadPage registers a JavaScript interface named "android", sets a user
 * cookie for the URL, loads it and reports the load to the analytics helper. An empty URL loads
 * nothing.
 */
package cn.elvenia.jishulink.ui.common;

import android.content.Context;
import android.content.Intent;

import cn.elvenia.jishulink.ui.base.activity.RefreshHeadWebActivity;
import cn.elvenia.jishulink.ui.usermessagepage.H5WebUtil;
import cn.elvenia.jishulink.utils.Strings;
import cn.elvenia.jishulink.view.HeadRelative;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class HtmlActivity extends RefreshHeadWebActivity {

    public static final String HTML_URL = "html_url";
    public static final String HTML_TITLE = "html_title";

    public static Intent intentFor(Context context, String url, String title) {
        return new Intent(context, HtmlActivity.class)
                .putExtra(HTML_URL, url)
                .putExtra(HTML_TITLE, title);
    }

    @Override
    protected void loadPage() {
        String url = getIntent().getStringExtra(HTML_URL);
        if (Strings.isNotEmpty(url)) {
            webView.addJavascriptInterface(createInteraction(), "android");
            H5WebUtil.setUserIdCookie(url);
            webView.loadUrl(url);
            SensorsDataAutoTrackHelper.loadUrl2(webView, url);
        }
    }

    @Override
    protected void bindHeader(HeadRelative headRelative) {
        super.bindHeader(headRelative);
        // Shows the title extra in the header's center after the base header setup.
        headRelative.setCenterTxt(getIntent().getStringExtra(HTML_TITLE));
    }
}
