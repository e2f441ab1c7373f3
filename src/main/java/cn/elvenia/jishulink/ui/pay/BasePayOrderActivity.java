/*
 * Abstract base activity for the order payment screen. It shows an order's price, lets the user
 * lower it with a voucher, account balance and gold coins, and pays what is left through Alipay or
 * WeChat Pay, or with an SMS code when nothing is left. initData starts two requests: the order
 * detail (subclass-defined) and the user's wealth. Each reply ends in refreshPriceDisplay, which
 * sets finalPrice and then calls showBalance and showAlipay to derive balanceUsed and
 * realPayAmount. Payment results from the Alipay worker thread and from the WeChat bridge all pass
 * through mHandler, which on success posts PayOrderSuccessEvent and opens the success screen.
 */
package cn.elvenia.jishulink.ui.pay;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.enums.TicketActivityType;
import cn.elvenia.jishulink.eventdto.PayOrderSuccessEvent;
import cn.elvenia.jishulink.model.entity.Coin;
import cn.elvenia.jishulink.model.entity.InfluenceData;
import cn.elvenia.jishulink.model.entity.OrderDetail;
import cn.elvenia.jishulink.model.entity.OrderReq;
import cn.elvenia.jishulink.model.entity.OrderWealth;
import cn.elvenia.jishulink.model.entity.PayOrderData;
import cn.elvenia.jishulink.model.entity.Voucher;
import cn.elvenia.jishulink.model.response.ObjResponse;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.base.adapter.Action1;
import cn.elvenia.jishulink.ui.dialog.PaySmsCodeDialog;
import cn.elvenia.jishulink.ui.login.BindTelephoneActivity;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.DecimalUtil;
import cn.elvenia.jishulink.utils.DialogUtil;
import cn.elvenia.jishulink.utils.JslUtils;
import cn.elvenia.jishulink.utils.PayResult;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.view.CoinRulePop;
import cn.elvenia.jishulink.view.HeadRelative;
import cn.elvenia.jishulink.wxapi.WXIBridge;
import cn.elvenia.jishulink.wxapi.WXPayEntryActivity;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import vv.cc.tt.misc.ToastInstance;

/**
 * 活动/课程/会员的支付页面
 */

@SuppressWarnings("deprecation")
public abstract class BasePayOrderActivity extends BaseLayoutActivity implements View.OnClickListener, WXIBridge {

    /**
     * Prefix for deduction amounts. Because it is two characters long, the voucher and balance
     * labels enlarge their text starting at index 2.
     */
    public static final String SUB_MONNEY = "－￥";
    /**
     * Message code for Alipay results posted by alipayOrder's thread. It is kept apart from the 0,
     * -1 and -2 codes that mHandler also handles.
     */
    public static final int ALIPAY_ORDER_WHAT = 2017;
    public static final String INTENT_ORDER_ID = "intent_order_id";
    /**
     * orderDetailObserver keeps refetching until retryCount passes this value. That allows the
     * first attempt plus five retries, and the toast appears on the sixth failure.
     */
    public static final int RETRY_TIMES = 5;
    public static final int COLOR_ORANGE = Color.parseColor("#FD7B68");

    /**
     * Read from INTENT_ORDER_ID. It is sent with the wealth query, the voucher chooser and every
     * OrderReq.
     */
    protected String orderId;
    /**
     * Comes from wealth.tickets and may be null, so the code counts it with Collections.getSize
     * rather than size().
     */
    protected ArrayList<Voucher> vouchers;
    /**
     * The chosen voucher; null means none. fetchOrderWealth preselects the first ticket, the
     * chooser result replaces it, and refreshPriceDisplay clears it for a VIP member buying a VIP
     * course.
     */
    protected Voucher voucher;
    /**
     * Stays 0 until the order detail arrives. While it is 0 or less, refreshPriceDisplay does
     * nothing.
     */
    protected double orderPrice;
    /**
     * Price after the voucher, from JslUtils.getFinalPrice. It is the base for the coin cap, the
     * balance share and the amount left to pay.
     */
    protected double finalPrice;
    // 排除优惠以后才使用
    protected double realPayAmount;
    // 使用余额支付
    protected double balanceUsed;
    // 我的余额数量
    protected double allBalance;
    /**
     * Parsed only when a non-empty "json" extra is present. track() adds the payment amounts to it
     * and sends it.
     */
    protected JSONObject trackJson;
    protected int retryCount = 0;
    protected OrderWealth orderWealth;
    /**
     * Gold coins to spend. Every use divides by 100, so 350 coins count as 3.50. The watcher and
     * refreshPriceDisplay cap it at maxUseCoin and at finalPrice times 100.
     */
    private int coins = 0;
    /**
     * Stays 0 until queryMaxCoin runs, so until then any amount typed into the coin field is cut
     * back to 0.
     */
    private int maxUseCoin = 0;
    /**
     * Null until getInfluence succeeds. queryMaxCoin computes a cap only when this is set.
     */
    private Integer activeScore;
    private RelativeLayout rlWechatPay;

    /**
     * On success it shows the detail. On error it retries through fetchOrderDetail. retryCount is
     * never reset, so the limit counts all failures over the activity's life.
     */
    protected HttpObserver<OrderDetail> orderDetailObserver = new HttpObserver<OrderDetail>() {
        @Override
        public void onNext(OrderDetail detail) {
            super.onNext(detail);
            showOrderDetail(detail);
        }

        @Override
        public void onError(Throwable e) {
            retryCount++;
            if (retryCount > RETRY_TIMES) {
                ToastInstance.ShowText("查询订单信息失败");
            } else {
                fetchOrderDetail();
            }
        }
    };

    @Override
    protected void readIntentData() {
        // Null when the extra is missing. That null then goes into every request built from
        // orderId.
        orderId = getIntent().getStringExtra(INTENT_ORDER_ID);
    }

    protected abstract void fetchOrderDetail();

    protected abstract TicketActivityType getActivityType();

    @Override
    protected void initData() {
        String json = getIntent().getStringExtra("json");
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            trackJson = gson.fromJson(json, JSONObject.class);
        }

        // 微信支付
        api = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        // Registers this activity as the bridge, so WeChat payment results reach tp(). onDestroy
        // clears it again.
        WXPayEntryActivity.bridge = this;

        ((HeadRelative) findViewById(R.id.header_layout)).setLeftListener(this);
        // Both requests run at the same time and each ends in refreshPriceDisplay. The price
        // display fills in only after the detail has set orderPrice, whichever reply comes first.
        fetchOrderDetail();
        fetchOrderWealth();
    }

    protected void showOrderDetail(OrderDetail orderDetail) {
        // showOrderInfo must run first, because it sets orderPrice and the VIP flags that
        // refreshPriceDisplay reads.
        showOrderInfo(orderDetail.title, orderDetail.finalPrice, orderDetail.vipMember, orderDetail.vipCourse);
        refreshPriceDisplay();
    }

    /**
     * 展示订单的名字和价格
     *
     * @param title 订单标题
     * @param price 单价
     */
    protected void showOrderInfo(String title, double price, boolean vipMember, boolean vipCourse) {
        orderPrice = price;
        mVipMember = vipMember;
        mVipCourse = vipCourse;
        Systems.setTxt(tvOrderTitle, title);
        //原价
        String realPrice = getString(R.string.cn_money, Systems.getFormatMoney(orderPrice));
        mTvOrderTotalPrice.setText(
                Systems.getLargeColorTxt(realPrice, 1, realPrice.length(), COLOR_ORANGE, 1.5f));

        //显示价格
        String tip;
        // Members see the label "会员价：". Everyone else gets an empty label plus a hint of the 90%
        // member price.
        if (mVipMember) {
            tip = "会员价：";
        } else {
            tip = "";
            // Prices whose 90% value is below 0.01 show 0.01 as a floor.
            if (orderPrice * 0.9 < 0.01) {
                tvVipPrice.setText("￥0.01");
            } else {
                // BigDecimal avoids binary error in the product, and ROUND_UP rounds any remainder
                // upward. For example, 9.99 × 0.9 = 8.991 becomes 9.00 and is shown as "￥9.0".
                BigDecimal b = BigDecimal.valueOf(orderPrice).multiply(new BigDecimal("0.9"));
                double vipPrice = b.setScale(2, BigDecimal.ROUND_UP).doubleValue();
                tvVipPrice.setText("￥" + vipPrice);
            }
        }
        // The label is non-empty only for members, so only their price block is moved to the
        // parent's left edge.
        if (!TextUtils.equals(tip, "")) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLlPrice.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            mLlPrice.setLayoutParams(layoutParams);
        }
        mTvPriceType.setText(tip);

        getInfluence();
    }

    /**
     * 更新所有和价格相关的显示
     * 原价，优惠券，实际支付，余额
     */
    protected void refreshPriceDisplay() {
        // Guards against running before the order detail has set orderPrice.
        if (orderPrice <= 0) {
            return;
        }
        // A VIP member buying a VIP course gets no voucher row, and the price is computed, and the
        // order placed, without a voucher.
        if (mVipMember && mVipCourse) {
            mRlVoucher.setVisibility(View.GONE);
            voucher = null;
            // No voucher is applied here, and voucher is nulled so placeOrder sends no ticketId.
            finalPrice = JslUtils.getFinalPrice(orderPrice, null);
        } else {
            mRlVoucher.setVisibility(View.VISIBLE);
            String voucherTip;
            int tipColor = COLOR_ORANGE;
            if (voucher == null) {
                // With no voucher chosen, the label shows how many vouchers are available, or a
                // grey prompt to redeem one when there are none.
                int size = Collections.getSize(vouchers);
                if (size == 0) {
                    tipColor = Color.parseColor("#cccccc");
                    voucherTip = "无可用优惠券，点击兑换";
                } else {
                    voucherTip = size + "张可用";
                }
            } else {
                voucherTip = SUB_MONNEY + Systems.getFormatMoney(JslUtils.getDiscountValue(orderPrice, voucher));
            }
            // A deduction label is enlarged after its two-character prefix; any other label is
            // enlarged in full. The base text color then follows tipColor.
            if (voucherTip.startsWith("－￥")) {
                mTvVoucher.setText(Systems.getLargeColorTxt(voucherTip, 2, voucherTip.length(), COLOR_ORANGE, 1.6f));
            } else {
                mTvVoucher.setText(Systems.getLargeColorTxt(voucherTip, 0, voucherTip.length(), tipColor, 1.4f));
            }
            mTvVoucher.setTextColor(tipColor);

            finalPrice = JslUtils.getFinalPrice(orderPrice, voucher);
        }
        // A new voucher can lower finalPrice below the coins already entered, so the coins are cut
        // back. For example, finalPrice 3.50 allows at most 350 coins. setText also fires the coin
        // watcher, which clamps again and calls showBalance.
        if (coins > finalPrice * 100) {
            coins = (int) (finalPrice * 100);
            etCoin.setText(coins + "");
        }
        showBalance();
    }

    /**
     * 展示支付宝依赖的价格
     */
    private void showBalance() {
        // Derives balanceUsed and realPayAmount from finalPrice, coins and allBalance, then hands
        // off to showAlipay.
        String balanceTip = "";
        // This block does not return, so the branches below still run and overwrite realPayAmount.
        if (finalPrice <= 0) {
            mRlBalance.setVisibility(View.GONE);
            balanceUsed = 0;
            realPayAmount = 0;
            Log.d("----", "showBalance all is 0 ");
            etCoin.setText("0");
        }

        // With no usable balance the row is hidden, and the amount to pay is the price minus the
        // coin value. For example, 20.00 with 300 coins leaves 17.00.
        if (allBalance <= 0) {
            mRlBalance.setVisibility(View.GONE);
            balanceUsed = 0;
            realPayAmount = finalPrice;
            Log.d("----", "mAllBalance == 0");
            //使用金币抵扣的钱
            realPayAmount = finalPrice - (coins * 1.0 / 100);
        } else {
            mRlBalance.setVisibility(View.VISIBLE);

            if (mCbBalance.isChecked()) {
                // When the balance is smaller than the price less the coins, all of it is used.
                if (DecimalUtil.decimalSub(finalPrice, (coins * 1.0 / 100)) > allBalance) {
                    balanceUsed = allBalance;
                } else {
                    balanceUsed = finalPrice;
                    // When the coins alone cover the price, no balance is used.
                    if ((coins * 1.0 / 100) >= finalPrice) {
                        balanceUsed = 0;
                    } else {
                        balanceUsed -= (coins * 1.0 / 100);
                    }
                }
                balanceTip = SUB_MONNEY + Systems.getFormatMoney(balanceUsed);
            } else {
                balanceUsed = 0;
            }
            String allBalanceTip = getString(R.string.cn_money, Systems.getFormatMoney(allBalance));
            mTvAllBalance.setText(
                    Systems.getLargeColorTxt(allBalanceTip, 1, allBalanceTip.length(), Color.parseColor("#333333"), 1.6f));

            if (TextUtils.isEmpty(balanceTip)) {
                mTvUsedBalance.setText("");
            } else {
                mTvUsedBalance.setText(Systems.getLargeColorTxt(balanceTip, 2, balanceTip.length(), COLOR_ORANGE, 1.6f));
            }

            // Subtracts the balance share, then the coin value. showAlipay clamps a negative
            // result to 0.
            realPayAmount = DecimalUtil.decimalSub(finalPrice, balanceUsed);
            realPayAmount = DecimalUtil.decimalSub(realPayAmount, (coins * 1.0 / 100));
        }
        showAlipay();
    }

    /**
     * 展示支付宝依赖的价格
     */
    private void showAlipay() {
        String realPayTip;
        int tipColor = COLOR_ORANGE;
        // When nothing is left to pay, both third-party rows are hidden. That is the same
        // condition noAlipay uses to choose the SMS-code path.
        if (realPayAmount <= 0) {
            realPayAmount = 0;
            mRlAlipay.setVisibility(View.GONE);
            rlWechatPay.setVisibility(View.GONE);
        } else {
            mRlAlipay.setVisibility(View.VISIBLE);
            rlWechatPay.setVisibility(View.VISIBLE);
        }
        realPayTip = getString(R.string.cn_money, Systems.getFormatMoney(realPayAmount));
        mTvRealPay.setText(
                Systems.getLargeColorTxt(realPayTip, 1, realPayTip.length(), tipColor, 1.5f));
    }

    private RelativeLayout mRlAlipay;
    private TextView mTvOrderTotalPrice;
    private TextView mTvVoucher;
    private RelativeLayout mRlBalance;
    private TextView mTvAllBalance;
    private TextView mTvUsedBalance;
    private CheckBox mCbBalance;
    private TextView mTvRealPay;
    private CheckBox cbAlipay, cbWechat;
    private TextView mTvUsedAlipay;
    private TextView mBtnPay;
    private TextView mTvRatio;
    private TextView mTvPriceType;
    private RelativeLayout mRlVoucher;
    private LinearLayout mLlPrice;
    private EditText etCoin;
    private TextView tvReplaceMoney, tvCoinCount;
    private Switch switchUseCoin;
    private View viewEt;
    private ImageView ivAsk;
    private TextView tvMaxUse;
    private TextView tvVipPrice;
    /**
     * The user's coin holdings from getCoin. queryMaxCoin never lets maxUseCoin exceed it.
     */
    private int myGoldCoin;

    protected TextView tvOrderTitle;
    /**
     * Set in showOrderInfo. It applies together with mVipMember to hide the voucher row.
     */
    private boolean mVipCourse;
    private boolean mVipMember;

    @Override
    protected void bindListeners() {
        mBtnPay.setOnClickListener(this);
        mTvVoucher.setOnClickListener(this);
        mRlAlipay.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // Tapping a row only ever checks its box. Unchecking happens through the other
                // box's listener, which keeps the two methods mutually exclusive.
                if (!cbAlipay.isChecked()) {
                    cbAlipay.setChecked(true);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        rlWechatPay.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if (!cbWechat.isChecked()) {
                    cbWechat.setChecked(true);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mCbBalance.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @SensorsDataInstrumented
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // An exact zero balance refuses the check. setChecked(false) calls this listener
                // again with false, and that call runs showBalance.
                if (isChecked && allBalance == 0) {
                    ToastInstance.ShowText("您的余额为0");
                    mCbBalance.setChecked(false);
                } else {
                    showBalance();
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });
        cbWechat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @SensorsDataInstrumented
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking WeChat unchecks Alipay, and the listener below does the reverse. Both
                // may start unchecked, which submitPayment rejects.
                if (isChecked) {
                    cbAlipay.setChecked(false);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });
        cbAlipay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @SensorsDataInstrumented
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cbWechat.setChecked(false);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });
        etCoin.addTextChangedListener(watcher);
        switchUseCoin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @SensorsDataInstrumented
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The field is editable only while the switch is on. Turning it off writes "0",
                // which the watcher turns into coins = 0 and a new balance.
                etCoin.setFocusableInTouchMode(isChecked);
                etCoin.setFocusable(isChecked);
                if (isChecked) {
                    etCoin.requestFocus();
                    viewEt.setVisibility(View.GONE);
                } else {
                    etCoin.setText("0");
                    viewEt.setVisibility(View.VISIBLE);
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });
        // viewEt covers the coin field while the switch is off. Tapping it turns the switch on.
        viewEt.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                switchUseCoin.setChecked(true);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ivAsk.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                new CoinRulePop(BasePayOrderActivity.this).showAtLocation(ivAsk, Gravity.CENTER, 0, 0);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Keeps coins in line with the coin field and refreshes the amounts after every edit.
     */
    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!TextUtils.isEmpty(etCoin.getText().toString())) {
                try {
                    // The listener detaches itself before rewriting the field, so its own setText
                    // calls do not re-enter it. It is re-added once the work is done.
                    etCoin.removeTextChangedListener(watcher);
                    if (switchUseCoin.isChecked()) {
                        // Clamps in order: below 0 goes to 0, above maxUseCoin goes to maxUseCoin,
                        // above finalPrice×100 goes to that. Example: maxUseCoin 500, finalPrice
                        // 3.50, typed 800 → 500 → 350. The label then shows "￥3.5".
                        coins = Integer.parseInt(etCoin.getText().toString());
                        if (coins < 0) {
                            etCoin.setText("0");
                            coins = 0;
                        }
                        if (coins > maxUseCoin) {
                            etCoin.setText(maxUseCoin + "");
                            coins = maxUseCoin;
                        }
                        if (coins > finalPrice * 100) {
                            coins = (int) (finalPrice * 100);
                            etCoin.setText(coins + "");
                        }
                    } else {
                        etCoin.setText("0");
                        coins = 0;
                    }
                    showBalance();
                    etCoin.addTextChangedListener(watcher);
                    tvReplaceMoney.setText("￥" + (coins * 1.0 / 100));
                } catch (NumberFormatException e) {
                    etCoin.removeTextChangedListener(watcher);
                    etCoin.setText("0");
                    coins = 0;
                    tvReplaceMoney.setText("￥0.00");
                    showBalance();
                    etCoin.addTextChangedListener(watcher);
                }
            } else {
                // An empty field leaves the text alone so the user can retype. submitPayment
                // rejects an empty field while the switch is on.
                coins = 0;
                tvReplaceMoney.setText("￥0.00");
                showBalance();
            }

        }
    };

    /**
     * The cap is a share of orderPrice, not finalPrice, set by activeScore: 10% below 50, 20% from
     * 50 to 79, 30% from 80. It is then limited to the coins held. Example: price 100.00, score 60
     * gives 2000 coins, but a holder of 1200 gets 1200.
     */
    private void queryMaxCoin() {
        RetrofitUtil.getApi().getCoin(JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<Coin>(this))
                .filter(lifecycleFilter())
                .subscribe(new HttpObserver<Coin>() {
                    @Override
                    public void onNext(Coin coin) {
                        super.onNext(coin);
                        if (coin != null) {
                            myGoldCoin = coin.goldCoin;
                            tvCoinCount.setText("" + myGoldCoin);
                            if (activeScore != null) {
                                if (activeScore < 50) {
                                    // The cast truncates. For example, 9.99 × 0.1 × 100 comes to
                                    // about 99.9 and becomes 99.
                                    maxUseCoin = (int) (orderPrice * 0.1 * 100);
                                }

                                if (activeScore >= 50 && activeScore < 80) {
                                    maxUseCoin = (int) (orderPrice * 0.2 * 100);
                                }

                                if (activeScore >= 80) {
                                    maxUseCoin = (int) (orderPrice * 0.3 * 100);
                                }
                                if (maxUseCoin > myGoldCoin) {
                                    maxUseCoin = myGoldCoin;
                                }
                                tvMaxUse.setText("" + maxUseCoin);
                            }
                        }
                    }
                });
    }

    /**
     * The usable balance is balance minus frozenBalance. If parsing fails, the error is logged and
     * allBalance keeps its previous value.
     */
    protected void fetchOrderWealth() {
        RetrofitUtil.getApi().getOrderWealth(JslApplicationLike.me().getUserId(), orderId, getActivityType().name(), true)
                .compose(new ObjTransform<OrderWealth>(this))
                .filter(lifecycleFilter())
                .subscribe(new HttpObserver<OrderWealth>() {
                    @Override
                    public void onNext(OrderWealth wealth) {
                        super.onNext(wealth);
                        orderWealth = wealth;
                        try {
                            allBalance = DecimalUtil.decimalSub(Double.valueOf(wealth.balance),
                                    Double.valueOf(wealth.frozenBalance));
                        } catch (Exception e) {
                            Log.e("PayOrderActivity", "handleWealth Error", e);
                        }

                        vouchers = wealth.tickets;

                        if (Collections.isNotEmpty(vouchers)) {
                            // The first ticket is preselected, so the order starts with a voucher
                            // applied whenever any exist.
                            voucher = vouchers.get(0);
                        }

                        refreshPriceDisplay();
                    }
                });
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // The header's back button finishes the activity, the voucher label opens the chooser, and
        // the pay button submits.
        switch (v.getId()) {
            case R.id.hiv_left:
                finish();
                break;
            case R.id.tv_voucher:
                openVoucherChooser();
                break;
            case R.id.btn_pay:
                submitPayment();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 打开优惠券选择框
     */
    protected void openVoucherChooser() {
        // Request code 3000 is matched in onActivityResult together with result code 3001.
        startActivityForResult(
                VoucherChooseActivity.intentFor(this, orderId, orderPrice, getActivityType().name(), voucher),
                3000);
    }

    private Context getContext() {
        return this;
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_order_new;
    }

    private IWXAPI api;

    public static final String DIALOG_SMS_TAG = "dialog_sms_tag";
    /**
     * The handler is created with the activity, so messages from the Alipay worker thread are
     * handled on the UI thread. Codes 0, -1 and -2 arrive through tp: success, failure with text
     * in msg.obj, and cancellation.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    startOkActivity();
                    break;
                case -1:
                    ToastInstance.ShowText("支付失败:" + (String) msg.obj);
                    break;
                case -2:
                    ToastInstance.ShowText("您已取消支付");
                    break;
                case ALIPAY_ORDER_WHAT:
                    // PayResult parses the raw Alipay string. "9000" counts as success and "8000"
                    // shows the "result being confirmed" toast (支付结果确认中). Any other status shows
                    // failure.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    if (TextUtils.equals(resultStatus, "9000")) {
                        startOkActivity();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        ToastInstance.ShowText("支付结果确认中");
                    } else {
                        ToastInstance.ShowText("支付失败");
                    }
                    break;
            }
        }
    };

    @Override
    public void tp(Message msg, Bundle bundle) {
        mHandler.sendMessage(msg);
    }

    private void startOkActivity() {
        // Posts the event before finishing. The success screen receives mPaymentId, which is null
        // if neither branch of placeOrder set it.
        EventBus.getDefault().post(new PayOrderSuccessEvent());
        finish();
        startActivity(PaySuccessActivity.intentFor(this, mPaymentId));
    }

    @Override
    protected void initViews() {
        tvVipPrice = (TextView) findViewById(R.id.tv_vip_price);
        tvOrderTitle = findViewById(R.id.tv_order_title);
        mTvOrderTotalPrice = (TextView) findViewById(R.id.tv_price);
        mTvVoucher = (TextView) findViewById(R.id.tv_voucher);
        mRlBalance = (RelativeLayout) findViewById(R.id.rl_balance);
        mTvAllBalance = (TextView) findViewById(R.id.tv_all_balance);
        mTvUsedBalance = (TextView) findViewById(R.id.tv_used_balance);
        mCbBalance = (CheckBox) findViewById(R.id.cb_balance);
        mRlAlipay = (RelativeLayout) findViewById(R.id.rl_alipay);
        rlWechatPay = (RelativeLayout) findViewById(R.id.rl_wechat_pay);
        mTvRealPay = (TextView) findViewById(R.id.tv_real_pay);
        mTvUsedAlipay = (TextView) findViewById(R.id.tv_used_alipay);
        mBtnPay = (TextView) findViewById(R.id.btn_pay);
        mTvRatio = (TextView) findViewById(R.id.tv_ratio);
        mTvPriceType = (TextView) findViewById(R.id.tv_price_type);
        mRlVoucher = (RelativeLayout) findViewById(R.id.rl_voucher);
        mLlPrice = (LinearLayout) findViewById(R.id.lly_price);
        etCoin = (EditText) findViewById(R.id.et_coin);
        tvReplaceMoney = (TextView) findViewById(R.id.tv_replace_money);
        tvCoinCount = (TextView) findViewById(R.id.tv_coin_count);
        switchUseCoin = (Switch) findViewById(R.id.switch_use_coin);
        viewEt = findViewById(R.id.view_et);
        ivAsk = (ImageView) findViewById(R.id.iv_ask);
        tvMaxUse = (TextView) findViewById(R.id.tv_max_use);
        cbAlipay = (CheckBox) findViewById(R.id.cb_alipay);
        cbWechat = (CheckBox) findViewById(R.id.cb_wechat);
    }

    private boolean noAlipay() {
        // True when nothing is left for Alipay or WeChat. It picks the SMS-code path in
        // submitPayment, placeOrder and onOrderPlaced.
        Log.d("----", " afterGold:  " + finalPrice + "   mafterBalance:  " + realPayAmount);
        return finalPrice <= 0 || realPayAmount <= 0;
    }

    private String mPaymentId;

    protected String orderSubject;

    /**
     * 提交支付
     */
    protected void submitPayment() {
        if (switchUseCoin.isChecked() && TextUtils.isEmpty(etCoin.getText().toString())) {
            ToastInstance.ShowText("请输入金币数或取消金币抵扣");
            return;
        }
        if (noAlipay()) {
            Log.d("BasePay", "true");
            // Zero-pay orders need a bound phone number, so users without one are sent to bind it.
            // Otherwise the dialog collects the code and passes it to placeOrder.
            if (JslApplicationLike.me().emptyTelephone()) {
                startActivity(new Intent(this, BindTelephoneActivity.class));
            } else {
                PaySmsCodeDialog paydialog = PaySmsCodeDialog.newInstance();
                paydialog.setConfirmAction(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        placeOrder(s);
                    }
                });
                paydialog.show(getSupportFragmentManager(), DIALOG_SMS_TAG);
            }
        } else {
            if (!cbAlipay.isChecked() && !cbWechat.isChecked()) {
                ToastInstance.ShowText("请选择支付方式");
                return;
            }
            placeOrder(null);
            Log.d("BasePay", "false");
        }
    }

    /**
     * Builds the OrderReq from the current voucher, balance share and coins. The request goes to
     * requestWechatOrder when the WeChat box is checked, and to requestAlipayOrder otherwise.
     */
    private void placeOrder(String phoneVerifyCode) {
        OrderReq req = new OrderReq();
        req.orderId = orderId;
        if (voucher != null) {
            req.ticketId = voucher.ticketId;
        }
        if (balanceUsed >= 0) {
            req.balanceAmount = Systems.getFormatMoney(balanceUsed);
        }
        // Zero-pay orders carry the SMS code. Others carry the method (0 when Alipay is checked, 1
        // otherwise) and realPayAmount.
        if (noAlipay()) {
            req.initNoAlipay(phoneVerifyCode);
        } else {
            if (cbAlipay.isChecked()) {
                req.initThird(0, Systems.getFormatMoney(realPayAmount));
            } else {
                req.initThird(1, Systems.getFormatMoney(realPayAmount));
            }
        }
        req.coins = coins;
        if (cbWechat.isChecked()) {
            requestWechatOrder(req)
                    .compose(new ObjTransform<PayOrderData>(this))
                    .subscribe(new HttpObserver<PayOrderData>() {
                        @Override
                        public void onNext(PayOrderData data) {
                            super.onNext(data);
                            track();
                            // The WeChat reply supplies the payment id and the fields for the
                            // PayReq. api.sendReq hands it to WeChat, and the outcome returns
                            // through the bridge to tp and mHandler.
                            mPaymentId = data.out_trade_no;
                            PayReq req = new PayReq();
                            req.appId = "YOUR_WECHAT_APP_ID";
                            req.partnerId = data.partnerId;
                            req.prepayId = data.prepayId;
                            req.packageValue = data.package2;
                            req.nonceStr = data.nonceStr;
                            req.timeStamp = data.timeStamp;
                            req.sign = data.sign;
                            api.sendReq(req);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }
                    });
        } else {
            requestAlipayOrder(req)
                    .compose(new ObjTransform<String>(this))
                    .filter(lifecycleFilter())
                    .subscribe(new HttpObserver<String>() {
                        @Override
                        public void onNext(String result) {
                            super.onNext(result);
                            track();
                            // The Alipay-branch reply is a trade-info string. onOrderPlaced parses
                            // it and either finishes at once or starts the SDK payment.
                            onOrderPlaced(result);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }
                    });
        }
    }

    /**
     * Adds the price breakdown and chosen method to trackJson, then sends it as contentBuyClick. A
     * JSONException is printed, and the event is still sent.
     */
    private void track() {
        if (trackJson != null) {
            try {
                trackJson.put("origin_amount", orderPrice);
                trackJson.put("discount_amount", finalPrice);
                trackJson.put("coupon_amount", JslUtils.getDiscountValue(orderPrice, voucher));
                trackJson.put("coin_amount", (coins * 1.0 / 100));
                if (cbWechat.isChecked()) {
                    trackJson.put("third_method", "微信");
                } else {
                    trackJson.put("third_method", "支付宝");
                }
                trackJson.put("third_amount", realPayAmount);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JslUtils.track("contentBuyClick", trackJson);
        }
    }

    protected abstract Observable<ObjResponse<String>> requestAlipayOrder(OrderReq req);

    protected abstract Observable<ObjResponse<PayOrderData>> requestWechatOrder(OrderReq req);

    /**
     * 下单成功后调用
     *
     * @param tradeInfo 支付信息
     */
    protected void onOrderPlaced(final String tradeInfo) {
        // The subject and payment id are parsed before branching, so the zero-pay success screen
        // also gets mPaymentId.
        setOrderSubject(tradeInfo);
        parsePaymentId(tradeInfo);
        if (noAlipay()) {
            startOkActivity();
        } else {
            if (cbAlipay.isChecked()) {
                // An empty trade string cannot be paid, so only a toast is shown.
                if (TextUtils.isEmpty(tradeInfo)) {
                    ToastInstance.ShowText("返回订单信息失败");
                } else {
                    alipayOrder(tradeInfo);
                }
            }
        }
    }

    protected void setOrderSubject(String result) {
        orderSubject = parseSubject(result);
    }

    /**
     * Expects a quoted value and keeps the text between the first and last double quote. Example:
     * out_trade_no="ABC123" gives ABC123.
     */
    protected void parsePaymentId(String result) {
        if (TextUtils.isEmpty(result) || !result.contains("out_trade_no")) {
            return;
        }
        Log.d("BasePay", result);
        Map map = JslUtils.getUrlParams(result);
        String id = (String) map.get("out_trade_no");
        mPaymentId = id.substring(id.indexOf("\"") + 1, id.lastIndexOf("\""));
    }

    /**
     * Skips "subject=" plus one more character, the opening quote, then cuts at the next quote.
     * Example: subject="Course A"& gives Course A. A missing subject or a failed parse gives the
     * title followed by the order id in parentheses.
     */
    protected String parseSubject(String result) {
        if (TextUtils.isEmpty(result) || !result.contains("subject")) {
            return tvOrderTitle.getText() + "(" + orderId + ")";
        }
        try {
            result = result.substring(result.indexOf("subject=") + 9);
            result = result.substring(0, result.indexOf("\""));
            return result;
        } catch (Exception e) {
            return tvOrderTitle.getText() + "(" + orderId + ")";
        }

    }

    /**
     * PayTask.pay blocks until the user finishes in the Alipay SDK, so it runs on a new thread.
     * The result returns to mHandler under ALIPAY_ORDER_WHAT.
     */
    private void alipayOrder(final String orderInfo) {

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(BasePayOrderActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(orderInfo, true);

                Message msg = new Message();
                msg.what = ALIPAY_ORDER_WHAT;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 得到用户影响力
     */
    private void getInfluence() {
        RetrofitUtil.getStrApi().
                getUserInfluence(JslApplicationLike.me().getUserId()).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new HttpObserver<InfluenceData>() {
                    @Override
                    public void onNext(InfluenceData data) {
                        super.onNext(data);
                        activeScore = data.activeScore;
                        queryMaxCoin();
                    }

                    @Override
                    public void onError(Throwable e) {
                        DialogUtil.closeWaittingDialog();
                    }
                });
    }

    //有优惠券
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chooser's voucher extra may be null, meaning none was chosen. refreshPriceDisplay
        // then shows the available count again.
        if (requestCode == 3000 && resultCode == 3001 && data != null) {
            voucher = (Voucher) data.getParcelableExtra("INTENT_RESPONSE_VOUCHER");
            Logger.e(voucher == null ? "null" : voucher.ticketId);
            refreshPriceDisplay();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the static bridge so WeChat results no longer reach this destroyed activity's tp.
        WXPayEntryActivity.bridge = null;
        super.onDestroy();
    }
}
