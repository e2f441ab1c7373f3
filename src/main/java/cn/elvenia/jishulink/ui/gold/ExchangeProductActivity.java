/*
 * Shows one exchange product as a web page inside the shared refreshable-header web screen. The
 * product id arrives in the launching intent, is read back when the base class asks for the page,
 * and is turned into the page URL.
 */
package cn.elvenia.jishulink.ui.gold;

import android.content.Context;
import android.content.Intent;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.activity.RefreshHeadWebActivity;
import cn.elvenia.jishulink.ui.usermessagepage.H5WebUtil;
import cn.elvenia.jishulink.view.HeadRelative;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import vv.cc.tt.net.NetAddrManager;

public class ExchangeProductActivity extends RefreshHeadWebActivity {
    public static final String PRODUCT_ID = "PRODUCT_ID";

    private String productId;

    /**
     * Build the launch intent here so that the extra key matches the one loadPage reads.
     */
    public static Intent intentFor(Context context,String productId){
        return new Intent(context,ExchangeProductActivity.class)
                .putExtra(PRODUCT_ID,productId);
    }

    @Override
    protected void bindHeader(HeadRelative layout) {
        super.bindHeader(layout);
        layout.setCenterTxt(getString(R.string.exchange_product));
    }

    @Override
    protected void loadPage() {
        // If the extra is missing, this is null, and the null is passed unchanged to the URL
        // builder.
        productId = getIntent().getStringExtra(PRODUCT_ID);
        String url = NetAddrManager.getExchangeProduct(productId);
        // The user-id cookie is set before loadUrl so that the first request already carries it.
        H5WebUtil.setUserIdCookie(url);
        webView.addJavascriptInterface(createInteraction(),"android");
        webView.loadUrl(url);
        SensorsDataAutoTrackHelper.loadUrl2(webView,url);
    }
}
