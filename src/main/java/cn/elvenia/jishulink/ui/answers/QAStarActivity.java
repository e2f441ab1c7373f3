/*
 * Web screen for a page chosen by a tag id: intentFor stores the id as an extra, and loadPage
 * builds the URL from it, sets a user-id cookie for that URL, attaches the android JS bridge and
 * loads it.
 */
package cn.elvenia.jishulink.ui.answers;

import android.content.Context;
import android.content.Intent;

import cn.elvenia.jishulink.ui.base.activity.RefreshHeadWebActivity;
import cn.elvenia.jishulink.ui.usermessagepage.H5WebUtil;
import cn.elvenia.jishulink.view.HeadRelative;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import vv.cc.tt.net.NetAddrManager;

public class QAStarActivity extends RefreshHeadWebActivity {

    public static final String TAG_ID = "TAG_ID";

    public static Intent intentFor(Context context, String tagId) {
        return new Intent(context, QAStarActivity.class).putExtra(TAG_ID, tagId);
    }

    @Override
    protected void loadPage() {
        webView.addJavascriptInterface(createInteraction(), "android");
        String url = NetAddrManager.getQaRankUrl(getIntent().getStringExtra(TAG_ID));
        // Runs before loadUrl; a missing TAG_ID extra reaches getQaRankUrl as null unchanged.
        H5WebUtil.setUserIdCookie(url);
        webView.loadUrl(url);
        SensorsDataAutoTrackHelper.loadUrl2(webView, url);
    }

    @Override
    protected void bindHeader(HeadRelative header) {
        super.bindHeader(header);
        header.setCenterTxt("问答明星");
    }

}
