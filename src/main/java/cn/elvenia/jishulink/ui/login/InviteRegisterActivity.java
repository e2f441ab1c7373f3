/*
 * Shows the invite-registration web page for the signed-in user inside the shared refreshable web
 * screen. loadPage adds a JavaScript bridge, builds the URL with the user's autoId, sets the
 * user-id cookie and then loads the page. bindHeader sets the header title, and intentFor builds a
 * plain launch intent with no extras.
 */
package cn.elvenia.jishulink.ui.login;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.activity.RefreshHeadWebActivity;
import cn.elvenia.jishulink.ui.usermessagepage.H5WebUtil;
import cn.elvenia.jishulink.view.HeadRelative;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import vv.cc.tt.net.NetAddrManager;

public class InviteRegisterActivity extends RefreshHeadWebActivity {


    public static Intent intentFor(Context context){
        return new Intent(context, InviteRegisterActivity.class);
    }

    @Override
    protected void loadPage() {
        // The bridge is added before loadUrl, so script on the page can call it under the name
        // "android" from the first load.
        webView.addJavascriptInterface(createInteraction(), "android");
        String url = NetAddrManager.getinviteRegisterForinviteUrl() + "?autoId=" + JslApplicationLike.me().getUser().autoId;
        Log.d("autoId","" + JslApplicationLike.me().getUser().autoId);
        // The cookie is set for this exact URL before loading, so the first request already
        // carries it.
        H5WebUtil.setUserIdCookie(url);
        webView.loadUrl(url);
        SensorsDataAutoTrackHelper.loadUrl2(webView, url);
    }

    @Override
    protected void bindHeader(HeadRelative headRelative) {
        super.bindHeader(headRelative);
        headRelative.setCenterTxt(getString(R.string.invite_register));
    }
}
