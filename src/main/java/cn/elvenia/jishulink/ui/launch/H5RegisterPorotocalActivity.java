/*
 * Shows the user agreement page in the refreshable web screen. loadPage points the web view at a
 * fixed address and hands the same call to SensorsDataAutoTrackHelper. bindHeader keeps the
 * parent's header setup and only replaces its title.
 */
package cn.elvenia.jishulink.ui.launch;

import cn.elvenia.jishulink.ui.base.activity.RefreshHeadWebActivity;
import cn.elvenia.jishulink.view.HeadRelative;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * The user agreement shown from the registration form. It takes no extras.
 */
public class H5RegisterPorotocalActivity extends RefreshHeadWebActivity {

    private static final String PROTOCOL_URL = "http://www.portal.example/protocol.html";

    @Override
    protected void loadPage() {
        webView.loadUrl(PROTOCOL_URL);
        SensorsDataAutoTrackHelper.loadUrl2(webView, PROTOCOL_URL);
    }

    @Override
    protected void bindHeader(HeadRelative headRelative) {
        // The parent's setup runs first, so the title set below is the one that stays.
        super.bindHeader(headRelative);
        headRelative.setCenterTxt("用户协议");
    }
}
