/*
 * Shows the gold store web page for a type passed in the launching intent, and reloads it each
 * time the screen comes back to the foreground. loadPage reads the type string and turns it into
 * the store URL.
 */
package cn.elvenia.jishulink.ui.gold;

import android.content.Context;
import android.content.Intent;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.activity.RefreshHeadWebActivity;
import cn.elvenia.jishulink.ui.usermessagepage.H5WebUtil;
import cn.elvenia.jishulink.view.HeadRelative;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import vv.cc.tt.net.NetAddrManager;

public class GoldShopActivity extends RefreshHeadWebActivity {
    public static final String PARAM_TYPE = "param_type";

    public static Intent intentFor(Context context, String type) {
        return new Intent(context, GoldShopActivity.class)
                .putExtra(PARAM_TYPE, type);
    }

    @Override
    protected void bindHeader(HeadRelative layout) {
        super.bindHeader(layout);
        layout.setCenterTxt(getString(R.string.shop));
    }

    @Override
    protected void loadPage() {
        // A missing extra gives null, which goes unchanged to the URL builder.
        String type = getIntent().getStringExtra(PARAM_TYPE);
        webView.addJavascriptInterface(createInteraction(), "android");
        String url = NetAddrManager.getGoldStore(type);
        H5WebUtil.setUserIdCookie(url);
        webView.loadUrl(url);
        SensorsDataAutoTrackHelper.loadUrl2(webView, url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so the store reflects anything changed while another screen was
        // in front.
        webView.reload();
    }
}
