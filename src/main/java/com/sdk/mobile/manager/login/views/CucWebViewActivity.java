/*
 * Hosts one web view that opens the address passed in the launching intent and styles the window
 * from an optional serialized UiConfig. onCreate calls init, which inflates the layout by resource
 * name, loads the page, reports the load to the analytics helper, and then applies status bar
 * settings only when a config was supplied.
 */
package com.sdk.mobile.manager.login.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import com.sdk.resources.ResourceUtils;
import com.sdk.mobile.manager.login.manager.UiConfig;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class CucWebViewActivity extends Activity {

    private CucWebView cucWebView;

    private UiConfig uiConfig;

    private void init() {
        // The layout and the view id are looked up by name through ResourceUtils, so both names
        // must match the XML resources exactly.
        setContentView(ResourceUtils.getResourceId(this, "layout", "activity_cuc_web_view"));
        cucWebView = findViewById(ResourceUtils.getResourceId(this, "id", "cuc_webview"));
        // Setting a plain WebViewClient makes link clicks load inside this view rather than being
        // handed to another app.
        cucWebView.setWebViewClient(new WebViewClient());
        cucWebView.setWebChromeClient(new WebChromeClient());
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        // A missing extra gives null here, and that skips settingStatusBar entirely.
        uiConfig = (UiConfig) intent.getSerializableExtra("uiConfig");
        cucWebView.loadUrl(url);
        // 埋点
        SensorsDataAutoTrackHelper.loadUrl2(cucWebView, url);
        if (uiConfig != null) {
            settingStatusBar();
        }
    }

    private void settingStatusBar() {
        if (uiConfig.isAdapterSystemBar()) {
            com.sdk.base.framework.utils.app.SystemBarUtils.adaptSystemBar(this);
        }
        // 适配 4.4 以上系统透明状态栏的实现
        if (uiConfig.getNavigationBar() != null && uiConfig.getNavigationBar().isSystemBarTransparent()) {
            // FLAG_TRANSLUCENT_STATUS only exists from API 19, hence the version guard.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
        // 全屏运行
        if (uiConfig.getNavigationBar() != null && uiConfig.getNavigationBar().isFullScreen()) {
            // Passing the same value as flag and mask turns full screen on and leaves the other
            // window flags unchanged.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }
}
