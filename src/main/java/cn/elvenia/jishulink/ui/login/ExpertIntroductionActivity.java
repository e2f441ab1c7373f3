/*
 * Shows the technology expert introduction as a web page inside the shared refreshing web screen
 * with a header, titled from a string resource.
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
public class ExpertIntroductionActivity extends RefreshHeadWebActivity {

    public static Intent intentFor(Context context) {
        return new Intent(context, ExpertIntroductionActivity.class);
    }

    @Override
    protected void loadPage() {
        // The JavaScript bridge is registered under the name android and the user id cookie is set
        // for the URL before loading, so the first request already has both; the load is then
        // reported to analytics.
        webView.addJavascriptInterface(createInteraction(), "android");
        String url = NetAddrManager.getExpertIntroduction();
        H5WebUtil.setUserIdCookie(url);
        webView.loadUrl(url);
        SensorsDataAutoTrackHelper.loadUrl2(webView, url);
    }

    @Override
    protected void bindHeader(HeadRelative headRelative) {
        // Base header setup runs first, then the title is replaced.
        super.bindHeader(headRelative);
        headRelative.setCenterTxt(getString(R.string.technology_expert));

    }
}
