/*
 * Hosts the VIP web page and reports how long it was viewed to Sensors analytics. The launch
 * intent carries the page address plus four context strings that trackVip later copies into the
 * event. The view timer starts during header binding. An event is sent from one of two places: the
 * back button, with help_button_click false, or the page's JavaScript bridge when it calls
 * h_miniProgram, with the flag true. In the bridge case the activity then closes.
 */
package cn.elvenia.jishulink.ui.userinfopage;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.JavascriptInterface;

import cn.elvenia.jishulink.ui.base.activity.BaseWebActivity;
import cn.elvenia.jishulink.ui.base.activity.SimpleWebActivity;
import cn.elvenia.jishulink.ui.usermessagepage.H5WebUtil;
import cn.elvenia.jishulink.view.HeadRelative;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class VipWebActivity extends SimpleWebActivity {
    /**
     * Set in bindHeader; trackVip measures the view time from it.
     */
    private long startTime;

    public static Intent instance(Context context, String vipShowScene, String contentId, String contentTitle, String contentType) {
        return new Intent(context, VipWebActivity.class)
                .putExtra("param_url", "https://m.techforum.example/m/vip/user")
                .putExtra("vip_show_scene", vipShowScene)
                .putExtra("content_id", contentId)
                .putExtra("content_title", contentTitle)
                .putExtra("content_type", contentType);
    }

    @Override
    protected void bindHeader(HeadRelative headRelative) {
        super.bindHeader(headRelative);
        // Starting the timer here means view_time counts from header binding, not from when the
        // page finishes loading.
        startTime = System.currentTimeMillis();
        headRelative.setCenterTxt("技术邻VIP");
        headRelative.setRightTxt("记录");
        headRelative.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(VipRecordWebActivity.instance(VipWebActivity.this));
            }
        });
        headRelative.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Tracking runs before navigation, so each back tap logs an event, even one
                    // that only steps back in the web history.
                    trackVip(false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    protected void loadPage() {
        // Replaces any url from the intent with the fixed VIP page, so the "param_url" extra does
        // not change what is loaded.
        url = "https://m.techforum.example/m/vip/user";
        // Exposes VipJavascriptFunction to page scripts under the name "android"; it must be
        // registered before loadUrl for the first page to see it.
        webView.addJavascriptInterface(new VipJavascriptFunction(), "android");
        H5WebUtil.setUserIdCookie(url);
        webView.loadUrl(url);
    }

    private class VipJavascriptFunction extends BaseWebActivity.BaseInteraction {
        @Override
        @JavascriptInterface
        public void h_miniProgram(String appId, String url, int miniprogramType) {
            super.h_miniProgram(appId, url, miniprogramType);
            try {
                trackVip(true);
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // Placed in finally so the screen closes even if building the analytics properties
                // throws.
                finish();
            }
        }
    }

    private void trackVip(boolean isHelpClick) throws JSONException {
        JSONObject properties = new JSONObject();
        properties.put("vip_show_scene", getExtra("vip_show_scene"));
        properties.put("content_id", getExtra("content_id"));
        properties.put("content_title", getExtra("content_title"));
        properties.put("content_type", getExtra("content_type"));
        // Whole seconds by integer division: 12,345 ms since startTime gives 12.
        properties.put("view_time", (System.currentTimeMillis() - startTime) / 1000);
        properties.put("help_button_click", isHelpClick);
        SensorsDataAPI.sharedInstance().track("vipDetailView", properties);
    }

    /**
     * Returns null when the launching intent lacks the key.
     */
    private String getExtra(String key) {
        return getIntent().getStringExtra(key);
    }
}
