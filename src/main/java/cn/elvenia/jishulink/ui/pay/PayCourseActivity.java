/*
 * Payment screen for a video course order, built on BasePayOrderActivity, which receives the
 * course order detail through its shared orderDetailObserver. It adds a VIP entry, shown only to
 * users who are not VIP, that leads to a VIP web page. Payment is mapped to the course endpoints
 * for Alipay and WeChat.
 */
package cn.elvenia.jishulink.ui.pay;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.enums.TicketActivityType;
import cn.elvenia.jishulink.model.entity.OrderReq;
import cn.elvenia.jishulink.model.entity.PayOrderData;
import cn.elvenia.jishulink.model.response.ObjResponse;
import cn.elvenia.jishulink.ui.userinfopage.VipWebActivity;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.Observable;

public class PayCourseActivity extends BasePayOrderActivity {

    private LinearLayout llVip;
    private TextView tvGoVip;

    public static Intent intentFor(Context context, String orderId) {
        return new Intent(context, PayCourseActivity.class)
            .putExtra("intent_order_id", orderId);
    }

    /**
     * The optional title travels under the "json" key next to the order id.
     */
    public static Intent intentFor(Context context, String orderId, String title) {
        return new Intent(context, PayCourseActivity.class)
            .putExtra("intent_order_id", orderId)
            .putExtra("json", title);
    }

    @Override
    protected void initViews() {
        super.initViews();

        llVip = (LinearLayout) findViewById(R.id.ll_vip);
        tvGoVip = (TextView) findViewById(R.id.tv_go_vip);

        //不是vip的情况下展示入口
        if (! JslApplicationLike.me().getUser().isVip) {
            llVip.setVisibility(View.VISIBLE);
        }

        tvGoVip.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Opens the VIP web page with a fixed title and null for the remaining arguments.
                startActivity(VipWebActivity.instance(PayCourseActivity.this,
                    "购买课程VIP折扣", null, null, null));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    @Override
    protected void fetchOrderDetail() {
        // Unlike the cooperation and paid Q&A screens, this request passes the activity to the
        // transform, filters results by lifecycle and hands them to the base class's shared
        // observer.
        RetrofitUtil.getApi().getCourseOrderDetail(orderId)
            .compose(new ObjTransform<>(this))
            .filter(lifecycleFilter())
            .subscribe(orderDetailObserver);
    }

    /**
     * Alipay order creation returns a string payload, while WeChat order creation returns a
     * PayOrderData.
     */
    @Override
    protected Observable<ObjResponse<String>> requestAlipayOrder(OrderReq orderReq) {
        return RetrofitUtil.getApi().payVideoCourse(orderReq);
    }

    @Override
    protected Observable<ObjResponse<PayOrderData>> requestWechatOrder(OrderReq orderReq) {
        return RetrofitUtil.getApi().payVideoCourse2(orderReq);
    }

    @Override
    protected TicketActivityType getActivityType() {
        return TicketActivityType.VCourse;
    }
}
