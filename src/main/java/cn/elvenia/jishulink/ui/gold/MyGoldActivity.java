/*
 * Shows the user's gold page in the shared refreshable web screen, under a fixed title. loadPage
 * adds the JavaScript bridge named "android" and sets the user-id cookie for the page URL before
 * loading it.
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

public class MyGoldActivity extends RefreshHeadWebActivity {
    public static Intent intentFor(Context context) {
        return new Intent(context, MyGoldActivity.class);
    }

    @Override
    protected void bindHeader(HeadRelative headRl) {
        super.bindHeader(headRl);
        headRl.setCenterTxt(getString(R.string.my_gold));
    }

    @Override
    protected void loadPage() {
        webView.addJavascriptInterface(createInteraction(), "android");
        String myGoldUrl = NetAddrManager.getMyGold();
        H5WebUtil.setUserIdCookie(myGoldUrl);
        webView.loadUrl(myGoldUrl);
        // Reports the same URL load to the analytics SDK.
        SensorsDataAutoTrackHelper.loadUrl2(webView, myGoldUrl);
    }
}
