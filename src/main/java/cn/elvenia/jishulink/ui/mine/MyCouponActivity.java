/*
 * Shows the user's voucher page in the web view inherited from RefreshHeadWebActivity. loadPage
 * exposes a JavaScript bridge named "android", sets the user-id cookie for the voucher URL, loads
 * the URL and reports the load to Sensors analytics, while bindHeader keeps the base header setup
 * and only changes its title.
 */
package cn.elvenia.jishulink.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import cn.elvenia.jishulink.ui.base.activity.RefreshHeadWebActivity;
import cn.elvenia.jishulink.ui.usermessagepage.H5WebUtil;
import cn.elvenia.jishulink.view.HeadRelative;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import vv.cc.tt.net.NetAddrManager;

public class MyCouponActivity extends RefreshHeadWebActivity {

    public static Intent intentFor(Context context) {
        return new Intent(context, MyCouponActivity.class);
    }

    @Override
    protected void loadPage() {
        // The bridge is registered before loadUrl so the page's scripts can reach it from this
        // first load.
        webView.addJavascriptInterface(createInteraction(), "android");
        String url = NetAddrManager.getMyVoucherUrl();
        // The cookie is set before loading so the first request for the voucher page already
        // carries it.
        H5WebUtil.setUserIdCookie(url);
        WebView view = webView;
        view.loadUrl(url);
        SensorsDataAutoTrackHelper.loadUrl2(view, url);
    }

    @Override
    protected void bindHeader(HeadRelative headRelative) {
        super.bindHeader(headRelative);
        headRelative.setCenterTxt("优惠券");
    }
}
