/*
 * Shows the expert operate web page inside the shared refreshing web screen with a header, setting
 * its own title and left image.
 */
package cn.elvenia.jishulink.ui.login;

import android.content.Context;
import android.content.Intent;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.activity.RefreshHeadWebActivity;
import cn.elvenia.jishulink.ui.usermessagepage.H5WebUtil;
import cn.elvenia.jishulink.view.HeadRelative;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import vv.cc.tt.net.NetAddrManager;

@Deprecated
public class ExpertOperateActivity extends RefreshHeadWebActivity {

    public static Intent intentFor(Context context) {
        return new Intent(context, ExpertOperateActivity.class);
    }

    @Override
    protected void loadPage() {
        // Registers the android bridge and sets the user id cookie before loading, so both are in
        // place for the first request, then reports the load to analytics.
        webView.addJavascriptInterface(createInteraction(), "android");
        String url = NetAddrManager.getExpertOperate();
        H5WebUtil.setUserIdCookie(url);
        webView.loadUrl(url);
        SensorsDataAutoTrackHelper.loadUrl2(webView, url);
    }

    @Override
    protected void bindHeader(HeadRelative headRelative) {
        // The base bindHeader is not called here, unlike the introduction page; the title and the
        // left image value are set directly.
        headRelative.setCenterTxt(getString(R.string.more_operate));
        headRelative.setLeftImg(-1);
    }

}
