/*
 * Shows the security agreement page in the shared refreshing web screen, with a fixed title and no
 * extras. loadPage registers the JavaScript bridge as "android", sets the user-id cookie for the
 * URL, then loads the page and reports the load to Sensors Data.
 */
package cn.elvenia.jishulink.ui.protocol;

import android.content.Context;
import android.content.Intent;

import cn.elvenia.jishulink.ui.base.activity.RefreshHeadWebActivity;
import cn.elvenia.jishulink.ui.usermessagepage.H5WebUtil;
import cn.elvenia.jishulink.view.HeadRelative;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import vv.cc.tt.net.NetAddrManager;

public class ProtocolActivity extends RefreshHeadWebActivity {

    public static Intent intentFor(Context context) {
        return new Intent(context, ProtocolActivity.class);
    }

    @Override
    protected void loadPage() {
        webView.addJavascriptInterface(createInteraction(), "android");
        String url = NetAddrManager.getSecurityAgreeUrl();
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
