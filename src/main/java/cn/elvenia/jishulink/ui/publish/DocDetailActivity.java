/*
 * Shows a document post in the WebView that BasePostActivity provides, loading a URL built from
 * the post id after setting the user-id cookie for it and exposing a JavaScript bridge named
 * "android".
 */
package cn.elvenia.jishulink.ui.publish;

import android.content.Context;
import android.content.Intent;

import cn.elvenia.jishulink.ui.base.activity.BasePostActivity;
import cn.elvenia.jishulink.ui.usermessagepage.H5WebUtil;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import vv.cc.tt.net.NetAddrManager;

public class DocDetailActivity extends BasePostActivity {

    /**
     * Builds an Intent for PostDetailActivity carrying post_type DOC and the given post id.
     */
    public static Intent intentFor(Context context, String postId) {
        return new Intent(context, PostDetailActivity.class)
                .putExtra("post_type", "DOC")
                .putExtra("post_id", postId);
    }

    @Override
    protected void loadPage() {
        webView.addJavascriptInterface(this.createInteraction(),"android");
        String docUrl = NetAddrManager.getDocUrl(postId);
        H5WebUtil.setUserIdCookie(docUrl);
        webView.loadUrl(docUrl);
        SensorsDataAutoTrackHelper.loadUrl2(webView, docUrl);
    }
}
