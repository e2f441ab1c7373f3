/*
 * Web screen that opens a URL under a title, both taken from intent extras built by intentFor,
 * with a default site and title used when either is empty. The URL is completed with a suffix from
 * NetAddrManager before super.onCreate runs. That way both values are ready when
 * RefreshHeadWebActivity calls bindHeader and loadPage.
 */
package cn.elvenia.jishulink.ui.base.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.elvenia.jishulink.ui.usermessagepage.H5WebUtil;
import cn.elvenia.jishulink.view.HeadRelative;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import vv.cc.tt.net.NetAddrManager;

public class SimpleWebActivity extends RefreshHeadWebActivity{
    public static final String PARAM_URL = "param_url";
    public static final String PARAM_TITLE = "param_title";

    protected String url;
    protected String title;

    public static Intent intentFor(Context context, String url, String title){
        return new Intent(context, SimpleWebActivity.class)
                .putExtra(PARAM_URL, url)
                .putExtra(PARAM_TITLE, title);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Must run before super.onCreate, because that call triggers bindHeader and loadPage,
        // which read url and title.
        url = getIntent().getStringExtra(PARAM_URL);
        if(TextUtils.isEmpty(url)){
            url = "https://m.portal.example/";
        }

        String suffix = NetAddrManager.getSuffix();
        // When the URL already has a query, the suffix's first character is dropped and the rest
        // is joined with &; otherwise the whole suffix is appended.
        if(url.contains("?")){
            url += "&" + suffix.substring(1);
        }else{
            url += suffix;
        }

        title = getIntent().getStringExtra(PARAM_TITLE);

        if(TextUtils.isEmpty(title)){
            title = "示例站";
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadPage() {
        // The bridge and cookie are set before loadUrl so the first page can use them.
        webView.addJavascriptInterface(createInteraction(), "android");
        H5WebUtil.setUserIdCookie(url);
        webView.loadUrl(url);
        SensorsDataAutoTrackHelper.loadUrl2(webView, url);
    }

    @Override
    protected void bindHeader(HeadRelative header) {
        // Keeps the base back-button behaviour and shows the resolved title.
        super.bindHeader(header);
        header.setCenterTxt(title);
    }
}
