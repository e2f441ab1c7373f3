/*
 * Shows an order's agreement page, chosen by the ORDER_ID extra, in the shared refreshing web
 * screen. loadPage registers the JavaScript bridge as "android" and sets the user-id cookie for
 * the URL before loading it, so the page's first request can carry it. The load is then reported
 * to Sensors Data.
 */
package cn.elvenia.jishulink.ui.protocol;

import android.content.Context;
import android.content.Intent;

import cn.elvenia.jishulink.ui.base.activity.RefreshHeadWebActivity;
import cn.elvenia.jishulink.ui.usermessagepage.H5WebUtil;
import cn.elvenia.jishulink.view.HeadRelative;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import vv.cc.tt.net.NetAddrManager;

public class TermsActivity extends RefreshHeadWebActivity {

    public static final String ORDER_ID = "ORDER_ID";

    public static Intent intentFor(Context context, String orderId) {
        return new Intent(context, TermsActivity.class)
                .putExtra(ORDER_ID, orderId);
    }

    @Override
    protected void loadPage() {
        webView.addJavascriptInterface(createInteraction(), "android");

        String url = NetAddrManager.getTermsUrl(getIntent().getStringExtra(ORDER_ID));
        H5WebUtil.setUserIdCookie(url);
        webView.loadUrl(url);
        SensorsDataAutoTrackHelper.loadUrl2(webView,url);
    }

    @Override
    protected void bindHeader(HeadRelative headRelative) {
        super.bindHeader(headRelative);

        headRelative.setCenterTxt("协议详情");
    }
}
