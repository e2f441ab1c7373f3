/*
 * Web screen with no parameters: intentFor adds no extras, and loadPage opens the fixed URL from
 * NetAddrManager with the android JS bridge attached.
 */
package cn.elvenia.jishulink.ui.answers;

import android.content.Context;
import android.content.Intent;

import cn.elvenia.jishulink.ui.base.activity.RefreshHeadWebActivity;
import cn.elvenia.jishulink.view.HeadRelative;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import vv.cc.tt.net.NetAddrManager;

public class AnswerNavActivity extends RefreshHeadWebActivity {

    public static Intent intentFor(Context context) {
        return new Intent(context, AnswerNavActivity.class);
    }

    @Override
    protected void loadPage() {
        webView.addJavascriptInterface(createInteraction(), "android");
        String url = NetAddrManager.getAnswerNavUrl();
        webView.loadUrl(url);
        SensorsDataAutoTrackHelper.loadUrl2(webView, url);
    }

    @Override
    protected void bindHeader(HeadRelative header) {
        // super.bindHeader runs first so the inherited header setup is kept, then the center text
        // is replaced with a fixed title.
        super.bindHeader(header);
        header.setCenterTxt("板块聚合");
    }

}
