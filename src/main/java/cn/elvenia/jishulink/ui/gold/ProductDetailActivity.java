/*
 * Shows one product's web page in the refreshable web screen, chosen by the product id that
 * intentFor passes in. loadPage reads that id. When the id is empty it shows a toast and stops
 * without loading anything. Otherwise it adds the JavaScript bridge, sets the user-id cookie and
 * loads the product URL. When the base screen reports a confirmed SMS code, the code is checked
 * with the server, and a successful check reloads the page.
 */
package cn.elvenia.jishulink.ui.gold;

import android.content.Context;
import android.content.Intent;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.response.ObjResponse;
import cn.elvenia.jishulink.ui.base.activity.RefreshHeadWebActivity;
import cn.elvenia.jishulink.ui.usermessagepage.H5WebUtil;
import cn.elvenia.jishulink.utils.Strings;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.view.HeadRelative;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.net.NetAddrManager;

public class ProductDetailActivity extends RefreshHeadWebActivity {
    private String productId;

    public static final String PRODUCT_ID = "PRODUCT_ID";

    public static Intent intentFor(Context context, String productId) {
        return new Intent(context, ProductDetailActivity.class)
                .putExtra(PRODUCT_ID, productId);
    }

    @Override
    protected void bindHeader(HeadRelative headRl) {
        super.bindHeader(headRl);
        headRl.setCenterTxt(getString(R.string.product_detail));
    }

    @Override
    protected void loadPage() {
        // The id is read from the intent on each page load and kept in productId.
        productId = getIntent().getStringExtra(PRODUCT_ID);
        if (Strings.isEmpty(productId)) {
            ToastInstance.ShowText("加载失败");
            return;
        }
        // The bridge is added before the first load, so page script can reach it from the start.
        webView.addJavascriptInterface(createInteraction(), "android");
        String productDetail = NetAddrManager.getProductDetail(productId);
        H5WebUtil.setUserIdCookie(productDetail);
        webView.loadUrl(productDetail);
        SensorsDataAutoTrackHelper.loadUrl2(webView, productDetail);
    }


    @Override
    protected void onSmsCertConfirmed(String phone, String verifyCode) {
        RetrofitUtil.getApi()
                .verifySmsCode(JslApplicationLike.me().getUserId(), phone, verifyCode)
                .compose(new ApiTransform<>(null))
                .subscribe(new HttpObserver<ObjResponse<String>>() {
                    @Override
                    public void onNext(ObjResponse<String> response) {
                        super.onNext(response);
                        // The page reloads only for a non-null response whose rc is 0. Any other
                        // result leaves the page as it is.
                        if (response != null && response.rc == 0) {
                            webView.reload();
                        }
                    }
                });
    }
}
