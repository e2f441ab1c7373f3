/*
 * Shows the result screen after a payment: it takes a payment id from the launching Intent,
 * fetches that payment's details from the server and fills in the amount paid, the payment methods
 * used and the subject. onCreate sets the layout, wires the header's back button, then starts the
 * request in initViews. The response reaches handlePayment through an HttpObserver, and
 * handlePayment writes into the three text views found in initViews.
 */
package cn.elvenia.jishulink.ui.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.PaymentDetail;
import cn.elvenia.jishulink.model.entity.PaymentItemInfo;
import cn.elvenia.jishulink.ui.base.activity.BaseActivity;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.view.HeadRelative;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import vv.cc.tt.misc.ToastInstance;

public class PaySuccessActivity extends BaseActivity {
    private TextView mTvMoney;
    private TextView mTvType;
    private TextView mTvTitle;
    public static final String PAY_TYPE = "pay_type";
    public static final String PAY_TITLE = "pay_title";
    public static final String PAY_MONEY = "pay_money";
    public static final String PAYMENT_ID = "payment_id";

    @Deprecated
    public static Intent intentFor(Context context, String money, String paymentSubject,
                                   String title
    ) {
       return new Intent(context, PaySuccessActivity.class)
       .putExtra(PAY_TYPE, paymentSubject)
       .putExtra(PAY_TITLE, title)
       .putExtra(PAY_MONEY, money);
    }

    /**
     * Builds the launch Intent that initViews reads; a missing or empty payment id makes the
     * screen show a failure toast instead of loading.
     */
    public static Intent intentFor(Context context, String paymentId) {
        return new Intent(context, PaySuccessActivity.class)
                .putExtra(PAYMENT_ID, paymentId);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
        initHeader();
        initViews();
    }

    private void initViews() {
        String paymentId = getIntent().getStringExtra(PAYMENT_ID);
        // An absent or empty id stops here, before the text views are looked up or any request is
        // sent, so the screen keeps its layout's default text.
        if (TextUtils.isEmpty(paymentId)) {
            ToastInstance.ShowText("返回订单信息失败");
            return;
        }

        mTvMoney = (TextView) findViewById(R.id.tv_money);
        mTvType = (TextView) findViewById(R.id.tv_type);
        mTvTitle = (TextView) findViewById(R.id.tv_name);

        // ObjTransform unwraps the result and the base activity's lifecycleFilter runs before
        // onNext; a null detail gets the same failure toast as a missing id.
        RetrofitUtil.getApi()
                .queryPaymentInfo(paymentId)
                .compose(new ObjTransform<PaymentDetail>(null))
                .filter(lifecycleFilter())
                .subscribe(new HttpObserver<PaymentDetail>() {
                    @Override
                    public void onNext(PaymentDetail detail) {
                        super.onNext(detail);
                        if (detail == null) {
                            ToastInstance.ShowText("返回订单信息失败");
                            return;
                        }
                        handlePayment(detail);
                    }
                });
    }

    /**
     * Walks the items once, collecting a label for each known method and summing the amount
     * actually charged. Coupon items add only a label, balance and Alipay items add both label and
     * rawValue, and empty or other methods are skipped. Example: TICKET, BALANCE 5.0 and ALIPAY
     * 25.0 give 优惠券、账户余额、支付宝 and 30.0.
     */
    private void handlePayment(PaymentDetail detail) {
        StringBuilder builder = new StringBuilder();
        double payMoney = 0f;

        if (Collections.isNotEmpty(detail.items)) {
            for (PaymentItemInfo pay : detail.items) {
                if (!TextUtils.isEmpty(pay.method)) {
                    switch (pay.method) {
                        case "TICKET":
                            builder.append("优惠券");
                            builder.append("、");
                            break;
                        case "BALANCE":
                            builder.append("账户余额");
                            builder.append("、");
                            payMoney += pay.rawValue;
                            break;
                        case "ALIPAY":
                            builder.append("支付宝");
                            builder.append("、");
                            payMoney += pay.rawValue;
                            break;
                    }
                }
            }
        }

        // Each label is followed by a separator, so the last one is removed; the length check
        // keeps lastIndexOf from returning -1 when no method matched.
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.lastIndexOf("、"));
        }

        Systems.setTxt(mTvMoney, Systems.getFormatMoney(payMoney));
        Systems.setTxt(mTvType, getString(R.string.pay_type, builder.toString()));
        Systems.setTxt(mTvTitle, getString(R.string.pay_title, detail.subject));
    }

    private void initHeader() {
        HeadRelative head = (HeadRelative) findViewById(R.id.header_layout);
        head.setLeftListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The screen closes first, then the click is reported to the analytics helper.
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }


}
