/*
 * Payment screen for a paid post order, built on BasePayOrderActivity. It fetches the post order
 * detail through the base class's shared observer and routes Alipay and WeChat order creation to
 * the paid post endpoints.
 */
package cn.elvenia.jishulink.ui.pay;

import android.content.Context;
import android.content.Intent;

import cn.elvenia.jishulink.enums.TicketActivityType;
import cn.elvenia.jishulink.model.entity.OrderReq;
import cn.elvenia.jishulink.model.entity.PayOrderData;
import cn.elvenia.jishulink.model.response.ObjResponse;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;

import io.reactivex.Observable;

public class PayPostActivity extends BasePayOrderActivity {

    public static Intent intentFor(Context context, String orderId) {
        return new Intent(context, PayPostActivity.class)
            .putExtra("intent_order_id", orderId);
    }

    /**
     * The title goes under the "json" key next to the order id.
     */
    public static Intent intentFor(Context context, String orderId, String title) {
        return new Intent(context, PayPostActivity.class)
            .putExtra("intent_order_id", orderId)
            .putExtra("json", title);
    }

    @Override
    protected void fetchOrderDetail() {
        // Results pass the lifecycle filter before reaching orderDetailObserver.
        RetrofitUtil.getApi().getPostOrderDetail(orderId)
            .compose(new ObjTransform<>(this))
            .filter(lifecycleFilter())
            .subscribe(orderDetailObserver);
    }

    @Override
    protected Observable<ObjResponse<String>> requestAlipayOrder(OrderReq orderReq) {
        // Alipay uses payPaidPost, while WeChat uses payPaidPost2 with the same request object.
        return RetrofitUtil.getApi().payPaidPost(orderReq);
    }

    @Override
    protected Observable<ObjResponse<PayOrderData>> requestWechatOrder(OrderReq orderReq) {
        return RetrofitUtil.getApi().payPaidPost2(orderReq);
    }

    @Override
    protected TicketActivityType getActivityType() {
        return TicketActivityType.PayPost;
    }
}
