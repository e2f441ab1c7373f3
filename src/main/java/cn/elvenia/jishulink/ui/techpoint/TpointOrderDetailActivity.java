/*
 * Opens a web page with the details of one order. intentFor stores the order type and id as
 * extras, and loadPage builds the page URL from them and loads it with the "android" JavaScript
 * interface attached.
 */
package cn.elvenia.jishulink.ui.techpoint;

import android.content.Context;
import android.content.Intent;

import cn.elvenia.jishulink.ui.base.activity.RefreshHeadWebActivity;
import cn.elvenia.jishulink.view.HeadRelative;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import vv.cc.tt.net.NetAddrManager;

public class TpointOrderDetailActivity extends RefreshHeadWebActivity {
    public static final String TYPE = "TYPE";
    public static final String ORDER_ID = "ORDER_ID";

    /**
     * Both values go in under TYPE and ORDER_ID, which loadPage reads back.
     */
    public static Intent intentFor(Context context, String type, String orderId){
        return new Intent(context,TpointOrderDetailActivity.class)
                .putExtra(TpointOrderDetailActivity.TYPE, type)
                .putExtra(TpointOrderDetailActivity.ORDER_ID, orderId);
    }

    @Override
    protected void loadPage() {
        webView.addJavascriptInterface(createInteraction(), "android");

        String type = getIntent().getStringExtra(TYPE);
        String id = getIntent().getStringExtra(ORDER_ID);
        // getStringExtra returns null for a missing extra, and that null is passed straight to the
        // URL builder.
        final String url = NetAddrManager.getOrderDetailUrl(id, type);

        webView.loadUrl(url);
        SensorsDataAutoTrackHelper.loadUrl2(webView,url);
    }

    @Override
    protected void bindHeader(HeadRelative headRelative) {
        super.bindHeader(headRelative);
        // Uses the same header title as the cooperation list screen.
        headRelative.setCenterTxt("我的技术交易");
    }
}
