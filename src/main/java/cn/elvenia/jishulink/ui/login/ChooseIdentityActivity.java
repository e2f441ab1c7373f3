/*
 * Web screen shown after registration, marked deprecated, that loads the identity-choice page from
 * NetAddrManager. The user id cookie is set on that page, and an object from createInteraction is
 * exposed to its scripts as "android". The right header button skips the choice and opens
 * MainActivity with intent_type "other".
 */
package cn.elvenia.jishulink.ui.login;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.elvenia.jishulink.AppManager;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.activity.RefreshHeadWebActivity;
import cn.elvenia.jishulink.ui.main.MainActivity;
import cn.elvenia.jishulink.ui.usermessagepage.H5WebUtil;
import cn.elvenia.jishulink.view.HeadRelative;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import vv.cc.tt.net.NetAddrManager;

/**
 * 选择身份
 */
@Deprecated
public class ChooseIdentityActivity extends RefreshHeadWebActivity {


    public static Intent intentFor(Context context){
        return new Intent(context, ChooseIdentityActivity.class);
    }

    @Override
    protected void loadPage() {
        // The interface is added before the page loads, so the page's scripts can reach it from
        // their first run.
        webView.addJavascriptInterface(createInteraction(), "android");
        String url = NetAddrManager.getChooseIdentity();
        // The cookie is set for this URL before loadUrl, so the page request carries the user id.
        H5WebUtil.setUserIdCookie(url);
        webView.loadUrl(url);
        // The tracking helper is told about the same URL load.
        SensorsDataAutoTrackHelper.loadUrl2(webView, url);
    }

    @Override
    protected void bindHeader(HeadRelative headRelative) {
        super.bindHeader(headRelative);
        headRelative.setCenterTxt(getString(R.string.register_success));
        headRelative.setRightTxt(getString(R.string.jump_over));
        headRelative.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleOther("other");
            }
        });
    }

    private void handleOther(String identity) {
        // AppManager.finishAllActivity runs first, closing the activities it tracks, and then
        // MainActivity is started with the chosen identity.
        AppManager.finishAllActivity();
        Intent intent = new Intent(ChooseIdentityActivity.this, MainActivity.class);
        intent.putExtra("intent_type", identity);
        startActivity(intent);
    }
}
