/*
 * Opens the page for drafting or changing an order's agreement in the shared refreshing web
 * screen. loadPage exposes the JavaScript bridge as "android", sets the user-id cookie for the
 * order's URL before loading it, and reports the load to Sensors Data. bindHeader titles the
 * screen according to the TYPE extra.
 */
package cn.elvenia.jishulink.ui.protocol;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.elvenia.jishulink.ui.base.activity.RefreshHeadWebActivity;
import cn.elvenia.jishulink.ui.usermessagepage.H5WebUtil;
import cn.elvenia.jishulink.view.HeadRelative;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import vv.cc.tt.net.NetAddrManager;

public class MakeTermsActivity extends RefreshHeadWebActivity {

    public static final String TYPE = "TYPE";
    public static final String ORDER_ID = "ORDER_ID";

    public static Intent intentFor(Context context, String type, String orderId) {
        return new Intent(context, MakeTermsActivity.class)
                .putExtra(TYPE, type)
                .putExtra(ORDER_ID, orderId);
    }

    @Override
    protected void loadPage() {
        webView.addJavascriptInterface(createInteraction(), "android");

        String url = NetAddrManager.getPrepareTremsUrl(getIntent().getStringExtra(ORDER_ID));
        H5WebUtil.setUserIdCookie(url);
        webView.loadUrl(url);
        SensorsDataAutoTrackHelper.loadUrl2(webView,url);
    }

    @Override
    protected void bindHeader(HeadRelative headRelative) {
        super.bindHeader(headRelative);

        // Only the exact TYPE value "make" gives the drafting title, and any other value, or none,
        // gives the changing title.
        boolean isMake = TextUtils.equals("make", getIntent().getStringExtra(TYPE));
        headRelative.setCenterTxt(isMake ? "拟定协议" : "更改协议");
    }
}
