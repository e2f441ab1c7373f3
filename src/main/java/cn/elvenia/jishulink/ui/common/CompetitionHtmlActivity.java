/*
 * Opens a competition web page in the inherited WebView, with the header title taken from the
 * launch Intent. loadPage uses the HTML_URL extra, or a fixed home page when that extra is missing
 * or empty. It adds the JavaScript interface and the user-id cookie before loading. The header's
 * back control first steps back through the WebView history and finishes the activity only when
 * there is nothing to go back to.
 */
package cn.elvenia.jishulink.ui.common;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import cn.elvenia.jishulink.ui.base.activity.RefreshHeadWebActivity;
import cn.elvenia.jishulink.ui.dialog.ShareObjDialog;
import cn.elvenia.jishulink.ui.usermessagepage.H5WebUtil;
import cn.elvenia.jishulink.utils.Strings;
import cn.elvenia.jishulink.view.HeadRelative;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 竞赛h5页面显示
 */
public class CompetitionHtmlActivity extends RefreshHeadWebActivity {
    public static final String HTML_URL = "html_url";
    public static final String HTML_TITLE = "html_title";

    private ShareObjDialog mShareDialog;
    private boolean finished = true;//是否加载完成
    private String url2;

    public static Intent intentFor(Context context, String url, String title) {
        return new Intent(context, CompetitionHtmlActivity.class)
                .putExtra(HTML_URL, url)
                .putExtra(HTML_TITLE, title);
    }

    @Override
    protected void loadPage() {
        url2 = getIntent().getStringExtra(HTML_URL);
        if (!Strings.isNotEmpty(url2)) {
            url2 = "https://m.portal.example/m/competition/home";
        }
        if (Strings.isNotEmpty(url2)) {
            webView.addJavascriptInterface(createInteraction(), "android");
            H5WebUtil.setUserIdCookie(url2);
            webView.loadUrl(url2);
            SensorsDataAutoTrackHelper.loadUrl2(webView, url2);
        }
    }

    @Override
    protected void onPageLoaded(WebView view, String url) {
        super.onPageLoaded(view, url);
    }

    @Override
    protected void bindHeader(HeadRelative headerH) {
        // super.bindHeader is not called, so this method both sets the title from the extra and
        // installs its own left listener.
        headerH.setCenterTxt(getIntent().getStringExtra(HTML_TITLE));
         headerH.setLeftListener(new View.OnClickListener() {
             @SensorsDataInstrumented
             @Override
             public void onClick(View v) {
                 // After following two links inside the page, for example, two taps go back to the
                 // first page and a third tap finishes the activity.
                 if (webView.canGoBack()) {
                     webView.goBack();
                 } else {
                     finish();
                 }
                 SensorsDataAutoTrackHelper.trackViewOnClick(v);
             }
         });
    }

}
