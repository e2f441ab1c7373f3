/*
 * Payment screen for a cooperation order, built on BasePayOrderActivity. It supplies how the order
 * detail is fetched, the order subject text, the ticket activity type and the two server calls
 * that create an Alipay or a WeChat order. The launch intent carries the order id under
 * "intent_order_id", along with a title and a price.
 */
package cn.elvenia.jishulink.ui.pay;

import android.content.Context;
import android.content.Intent;

import cn.elvenia.jishulink.enums.TicketActivityType;
import cn.elvenia.jishulink.model.entity.BusinessOrderDetail;
import cn.elvenia.jishulink.model.entity.OrderReq;
import cn.elvenia.jishulink.model.entity.PayOrderData;
import cn.elvenia.jishulink.model.response.ObjResponse;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;

import io.reactivex.Observable;

import vv.cc.tt.misc.ToastInstance;

public class PayCoopActivity extends BasePayOrderActivity {

    public static final String INTENT_ORDER_TITLE = "intent_order_title";
    public static final String INTENT_ORDER_PRICE = "intent_order_price";

    public static Intent intentFor(Context context,
                                   String orderId,
                                   String title,
                                   double price) {
        return new Intent(context, PayCoopActivity.class)
            .putExtra("intent_order_id", orderId)
            .putExtra(INTENT_ORDER_TITLE, title)
            .putExtra(INTENT_ORDER_PRICE, price);
    }

    @Override
    protected void fetchOrderDetail() {
        // The transform gets null rather than this activity, and no lifecycle filter is applied,
        // unlike the course, live and post screens.
        RetrofitUtil.getApi().getBusinessOrderDetail(orderId)
            .compose(new ObjTransform<>(null))
            .subscribe(new HttpObserver<BusinessOrderDetail>() {
                @Override
                public void onNext(BusinessOrderDetail item) {
                    super.onNext(item);
                    // The title and price come from the terms fields of the business order detail;
                    // the last argument is false here.
                    showOrderInfo(item.termsTitle, item.termsPrice, item.vipMember, false);
                    refreshPriceDisplay();
                }

                @Override
                public void onError(Throwable e) {
                    // Each failure adds one to the shared retryCount and requests again. Once the
                    // count passes 5, a toast is shown instead and fetching stops. Starting from
                    // 0, that makes six requests in all before the toast.
                    retryCount += 1;
                    if (retryCount > 5) {
                        ToastInstance.ShowText("查询订单信息失败");
                    } else {
                        fetchOrderDetail();
                    }
                }
            });
    }

    @Override
    protected void setOrderSubject(String appName) {
        // The appName argument is not used; the subject is built from the title view's current
        // text.
        orderSubject = "订单号: " + tvOrderTitle.getText().toString();
    }

    @Override
    protected TicketActivityType getActivityType() {
        return TicketActivityType.Cooperation;
    }

    @Override
    protected Observable<ObjResponse<String>> requestAlipayOrder(OrderReq req) {
        return RetrofitUtil.getApi().payCoop(req);
    }

    @Override
    protected Observable<ObjResponse<PayOrderData>> requestWechatOrder(OrderReq req) {
        return RetrofitUtil.getApi().payCoop2(req);
    }
}
