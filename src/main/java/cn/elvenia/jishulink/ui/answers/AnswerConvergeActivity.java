/*
 * Web screen that loads the page NetAddrManager builds for a converge id. intentFor packs the id
 * and a display name into the intent, loadPage reads the id back to build the URL, and the header
 * shows the name until the page reports a non-empty title of its own.
 */
package cn.elvenia.jishulink.ui.answers;

import android.content.Context;
import android.content.Intent;

import cn.elvenia.jishulink.ui.base.activity.RefreshHeadWebActivity;
import cn.elvenia.jishulink.utils.Strings;
import cn.elvenia.jishulink.view.HeadRelative;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import vv.cc.tt.net.NetAddrManager;

public class AnswerConvergeActivity extends RefreshHeadWebActivity {

    public static final String CONVERGE_NAME = "CONVERGE_NAME";

    public static final String CONVERGE_ID = "CONVERGE_ID";

    private String convergeId;

    /**
     * Both extras are read back later: the id in loadPage, the name in bindHeader.
     */
    public static Intent intentFor(Context context, String id, String name) {
        return new Intent(context, AnswerConvergeActivity.class)
                .putExtra(CONVERGE_NAME, name)
                .putExtra(CONVERGE_ID, id);
    }

    @Override
    protected void loadPage() {
        convergeId = getIntent().getStringExtra(CONVERGE_ID);
        // The JS bridge is registered under the name android before loadUrl, so scripts on the
        // loaded page can reach it; the same URL is then handed to the Sensors Data helper.
        webView.addJavascriptInterface(createInteraction(), "android");
        String url = NetAddrManager.getAnswerConvergeUrl(convergeId);
        webView.loadUrl(url);
        SensorsDataAutoTrackHelper.loadUrl2(webView, url);
    }

    @Override
    protected void bindHeader(HeadRelative header) {
        String name = getIntent().getStringExtra(CONVERGE_NAME);
        // A missing name shows as an empty title instead of null.
        header.setCenterTxt(Strings.isEmpty(name) ? "" : name);
    }

    @Override
    protected void updateTitle(String title) {
        // Empty titles are ignored, so the name taken from the intent stays in place.
        if (Strings.isNotEmpty(title)) {
            if (header != null) {
                header.setCenterTxt(title);
            }
        }
    }

}
