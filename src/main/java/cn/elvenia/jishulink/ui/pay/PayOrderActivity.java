/*
 * Shows an order's price and lets the user pay it from a chain of sources: chosen vouchers first,
 * then gold coins typed into a field, then account balance, with any remainder paid through the
 * Alipay SDK. onCreate reads the order id and type, then starts an order-detail request and a
 * wealth request that may complete in either order. The chain only renders once the wealth
 * response is stored, and a later detail response reruns it with the server's price. The stages
 * pass results down through shared fields (mAfterVoucher, mAfterGold, mAfterBalance), each show
 * method calling the next, while checkbox and text listeners rerun the chain from the gold stage.
 * Paying either asks for an SMS code when nothing is left for Alipay, or places the order and
 * hands the returned order string to Alipay on a background thread, whose result comes back
 * through a Handler.
 */
package cn.elvenia.jishulink.ui.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.common.SimpleTextWatcher;
import cn.elvenia.jishulink.enums.TicketActivityType;
import cn.elvenia.jishulink.eventdto.PayOrderSuccessEvent;
import cn.elvenia.jishulink.model.entity.OrderDetail;
import cn.elvenia.jishulink.model.entity.OrderWealth;
import cn.elvenia.jishulink.model.entity.PlaceOrderReq;
import cn.elvenia.jishulink.model.entity.TradeRuleDesp;
import cn.elvenia.jishulink.model.entity.Voucher;
import cn.elvenia.jishulink.ui.base.activity.BaseActivity;
import cn.elvenia.jishulink.ui.base.adapter.Action1;
import cn.elvenia.jishulink.ui.dialog.PaySmsCodeDialog;
import cn.elvenia.jishulink.ui.login.BindTelephoneActivity;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.DecimalUtil;
import cn.elvenia.jishulink.utils.PayResult;
import cn.elvenia.jishulink.utils.Strings;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.view.HeadRelative;

import com.alipay.sdk.app.PayTask;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import vv.cc.tt.misc.ToastInstance;

/**
 * The two intentFor builders are the entry points; the activity is its own click and checkbox
 * listener, so onClick and onCheckedChanged dispatch by view id.
 */
@Deprecated
public class PayOrderActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    public static final String INTENT_ORDER_ID = "intent_order_id";
    /**
     * Must hold the exact name of a TicketActivityType constant, because onCreate passes it to
     * valueOf.
     */
    public static final String INTENT_ORDER_TYPE = "intent_order_type";
    /**
     * Read as a double that defaults to 0 when absent.
     */
    public static final String INTENT_ORDER_PRICE = "intent_order_price";
    public static final String INTENT_ORDER_TITLE = "intent_order_title";
    /**
     * Fragment tag under which the SMS code dialog is shown.
     */
    public static final String DIALOG_SMS_TAG = "dialog_sms_tag";
    /**
     * Message.what that routes the Alipay result from the pay thread to mHandler; mHandler ignores
     * messages with any other value.
     */
    public static final int ALIPAY_ORDER_WHAT = 2017;

    private TextView mTvOrderTitle;
    private TextView mTvOrderTotalPrice;
    private TextView mTvVoucher;
    private RelativeLayout mRlGold;
    private EditText mEtGold;
    private TextView mTvUsableGold;
    private TextView mTvGoldLess;
    private CheckBox mCbGold;
    private RelativeLayout mRlBalance;
    private TextView mTvBalance;
    private CheckBox mCbBalance;
    private RelativeLayout mRlAlipay;
    private TextView mTvRealPay;
    private TextView mBtnPay;
    private TextView mTvRatio;

    private String mOrderId;
    private TicketActivityType mPayType;
    /**
     * Null until the wealth request succeeds; showVoucher and showGold return early while it is
     * null, so no amounts are computed before then.
     */
    private OrderWealth mOrderWealth;
    /**
     * Starts from the intent extra (0 if absent) and is replaced by the price in a detail
     * response.
     */
    private double mTotalPrice;
    //当前用户金币量
    private int mAllCoins;
    //当前订单可用的金币量
    private int mUsableCoin;
    /**
     * Spendable balance, i.e. balance minus frozen balance; keeps its previous value if that
     * conversion throws.
     */
    private double mAllBalance;

    //门票使用之后需要支付的实际价格
    private double mAfterVoucher;
    //金币使用之后需要支付的实际价格
    private double mAfterGold;
    //余额抵用之后需要抵付的实际钱数
    private double mAfterBalance;
    //余额抵用的钱数
    private double mUsedBalance;
    private String mTitle;
    /**
     * Ids chosen in ChooseVoucherActivity; null until the first selection returns, then handed
     * back to the picker and sent with the order.
     */
    private ArrayList<String> mVoucherIds;
    private ArrayList<Voucher> mAllVoucher = new ArrayList<>();
    /**
     * Set on the first failed course or post detail request so that request is re-issued at most
     * once; it is never reset.
     */
    private boolean mDetailRetried;


    /**
     * Short form without title or price: mTotalPrice starts at 0 and the header stays blank until
     * a detail response arrives, which only VCourse, PayPost and LiveEnroll orders request.
     */
    public static Intent intentFor(Context context, String orderId, String type) {
        return new Intent(context, PayOrderActivity.class)
                .putExtra(INTENT_ORDER_ID, orderId)
                .putExtra(INTENT_ORDER_TYPE, type);
    }

    /**
     * Full form; title and price show at once, and they are the only source of both for
     * Cooperation and PayAnswer orders, which fetch no detail.
     */
    public static Intent intentFor(Context context, String orderId, String title, double totalPrice, String type) {
        return new Intent(context, PayOrderActivity.class)
                .putExtra(INTENT_ORDER_ID, orderId)
                .putExtra(INTENT_ORDER_TITLE, title)
                .putExtra(INTENT_ORDER_TYPE, type)
                .putExtra(INTENT_ORDER_PRICE, totalPrice);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_order);
        mOrderId = getIntent().getStringExtra(INTENT_ORDER_ID);
        // valueOf throws if the extra is missing or does not match a constant name exactly.
        mPayType = TicketActivityType.valueOf(getIntent().getStringExtra(INTENT_ORDER_TYPE));
        mTotalPrice = getIntent().getDoubleExtra(INTENT_ORDER_PRICE, 0);
        mTitle = getIntent().getStringExtra(INTENT_ORDER_TITLE);
        // finish() only schedules the close; the rest of onCreate still runs.
        if (TextUtils.isEmpty(mOrderId) || mPayType == null) {
            finish();
        }
        initHeader();
        findViews();
        initListeners();
        // The header is filled from the intent only when a title was passed; otherwise it waits
        // for handleOrderDetail.
        if (!TextUtils.isEmpty(mTitle)) {
            setTitlePrice();
        }
        // Both requests run at once; see handleOrderDetail for what happens when detail arrives
        // before wealth.
        queryDetail();
        queryWealth();
    }

    private void queryWealth() {
        // Stores the response in mOrderWealth before rendering, because the show stages return
        // early while it is null.
        RetrofitUtil.getApi()
                .getOrderWealth(JslApplicationLike.me().getUserId(), mOrderId, mPayType.name())
                .compose(new ObjTransform<OrderWealth>(this))
                .filter(lifecycleFilter())
                .subscribe(new HttpObserver<OrderWealth>() {
                    @Override
                    public void onNext(OrderWealth orderWealth) {
                        super.onNext(orderWealth);
                        mOrderWealth = orderWealth;
                        handleWealth(orderWealth);
                    }
                });
    }

    /**
     * Derives spendable amounts by subtracting frozen coins and frozen balance, clamping coins at
     * 0: 120 coins with 150 frozen give 0. The voucher list is replaced by the response's list,
     * then everything renders as a first pass.
     */
    private void handleWealth(OrderWealth wealth) {
        //获取相关信息
        mAllVoucher = wealth.tickets;
        mAllCoins = wealth.coins - wealth.frozenCoins;
        if (mAllCoins < 0) {
            mAllCoins = 0;
        }
        try {
            mAllBalance = DecimalUtil.decimalSub(Double.valueOf(wealth.balance), Double.valueOf(wealth.frozenBalance));
        } catch (Exception e) {
            Log.e("PayOrderActivity", "handleWealth Error", e);
        }
        //展示相关信息
        changeShowStatus(true);
    }

    /**
     * Usable coins must be known before the chain runs, because getMaxNeedGold caps by
     * mUsableCoin. A true isFirst applies defaults: gold checked and set to its maximum, balance
     * checked when positive.
     */
    private void changeShowStatus(boolean isFirst) {
        //1.最大可用金币设值
        setMaxUsableCoin();
        //2.展示门票信息
        showVoucher(isFirst);
    }

    /**
     * First stage: sets mAfterVoucher, the price left after vouchers, and the voucher row text,
     * then hands on to showGold. With no voucher chosen, or no voucher list, getVoucherCountStr
     * leaves the full price and shows how many vouchers exist.
     */
    private void showVoucher(boolean isFirst) {
        if (mOrderWealth == null) {
            return;
        }
        String temp = null;
        // Both this branch and the block below produce the count text when no voucher is chosen;
        // the block below only runs if no text was produced here.
        if (Collections.isEmpty(mVoucherIds) && !isFirst) {
            temp = getVoucherCountStr();
        }
        if (Strings.isEmpty(temp)) {
            if (Collections.isEmpty(mVoucherIds) || Collections.isEmpty(mAllVoucher)) {
                temp = getVoucherCountStr();
            } else {
                int voucherCount = mVoucherIds.size();
                double hasPaid = Systems.getVoucherValue(mVoucherIds, mAllVoucher);
                // Voucher value is capped at the price: a price of 50 with vouchers worth 60
                // counts 50 as paid and leaves 0, which hides the gold row.
                if (Double.compare(mTotalPrice, hasPaid) < 0) {
                    hasPaid = mTotalPrice;
                }
                mAfterVoucher = DecimalUtil.decimalSub(mTotalPrice, hasPaid);
                temp = getString(R.string.voucher_choose, String.valueOf(voucherCount), Systems.getFormatMoney(hasPaid));
            }
        }
        Systems.setTxt(mTvVoucher, temp);
        showGold(isFirst);
    }

    /**
     * Second stage: mAfterGold = mAfterVoucher − coins × yuanToCoinRate. With 5.00 left, a rate of
     * 0.01 and 300 coins, the deduction is 3.00 and mAfterGold is 2.00.
     */
    private void showGold(boolean isFirst) {
        if (mOrderWealth == null) {
            return;
        }
        // Nothing left after vouchers: the gold row is hidden and unchecked, the gold and balance
        // amounts are zeroed, and the later stages are refreshed.
        if (mAfterVoucher <= 0) {
            mRlGold.setVisibility(View.GONE);
            mUsedBalance = mAfterGold = 0;
            mCbGold.setChecked(false);
            showBalance();
        } else {
            mRlGold.setVisibility(View.VISIBLE);
            //由于输入Gold，可能会导致额度超出实际渴望支付的额度
            int takenCoin;
            // On a first pass the field is filled with the largest useful coin count; setText
            // fires the text watcher, which reruns showGold(false) with that value.
            if (isFirst) {
                mCbGold.setChecked(true);
                takenCoin = getMaxNeedGold();
                String coinStr = String.valueOf(takenCoin);
                Systems.setTxt(mEtGold, coinStr);
                mEtGold.setSelection(coinStr.length());
            } else {
                // Otherwise the typed value is used, falling back to the maximum when the field
                // does not parse, for example when it is empty.
                try {
                    takenCoin = Integer.valueOf(Systems.getTxt(mEtGold));
                } catch (Exception e) {
                    takenCoin = getMaxNeedGold();
                }
            }
            double realCoin = DecimalUtil.decimalMul(takenCoin, mOrderWealth.yuanToCoinRate);
            String less = "-" + Systems.getFormatMoney(realCoin);
            Systems.setTxt(mTvGoldLess, getString(R.string.cn_money, less));
            mAfterGold = DecimalUtil.decimalSub(mAfterVoucher, realCoin);
        }
        //考虑余额支付
        if (isFirst && mAllBalance > 0) {
            mCbBalance.setChecked(true);
        } else {
            showBalance();
        }
    }

    /**
     * Coins needed to cover mAfterVoucher, capped at mUsableCoin. The quotient is truncated, so
     * 5.00 at a rate of 0.03 gives 166 coins, not 167. Without wealth data or with a zero rate it
     * returns mUsableCoin and does not divide.
     */
    private int getMaxNeedGold() {
        if (mOrderWealth == null || mOrderWealth.yuanToCoinRate == 0) {
            return mUsableCoin;
        } else {
            int need = (int) DecimalUtil.decimalDiv(mAfterVoucher, mOrderWealth.yuanToCoinRate);
            if (need >= mUsableCoin) {
                return mUsableCoin;
            } else {
                return need;
            }
        }
    }

    /**
     * Third stage: when the balance box is checked it uses min(mAfterGold, mAllBalance) and shows
     * it next to the balance. With 2.00 left and a 1.50 balance, 1.50 is used and mAfterBalance is
     * 0.50. Unchecked, nothing is used. When nothing is left after gold, the row is hidden and
     * both balance amounts are zeroed. showAlipay runs in every case.
     */
    private void showBalance() {
        if (mAfterGold <= 0) {
            mRlBalance.setVisibility(View.GONE);
            mUsedBalance = mAfterBalance = 0;
        } else {
            mRlBalance.setVisibility(View.VISIBLE);
            String txt = Systems.getFormatMoney(mAllBalance);
            if (mCbBalance.isChecked()) {
                if (mAfterGold > mAllBalance) {
                    mUsedBalance = mAllBalance;
                } else {
                    mUsedBalance = mAfterGold;
                }
                txt = txt + " (-" + Systems.getFormatMoney(mUsedBalance) + ")";
            } else {
                mUsedBalance = 0;
            }
            Systems.setTxt(mTvBalance, getString(R.string.cn_money, txt));
            mAfterBalance = DecimalUtil.decimalSub(mAfterGold, mUsedBalance);
        }
        showAlipay();
    }

    /**
     * Last stage: clamps the remainder at 0, shows the Alipay row only when something is left, and
     * displays that remainder as the amount to pay.
     */
    private void showAlipay() {
        if (mAfterBalance <= 0) {
            mAfterBalance = 0;
            mRlAlipay.setVisibility(View.GONE);
        } else {
            mRlAlipay.setVisibility(View.VISIBLE);
        }
        Systems.setTxt(mTvRealPay, getString(R.string.cn_money, Systems.getFormatMoney(mAfterBalance)));
    }

    /**
     * Picks the deduction rule for the order type; a type without a case leaves it null, which
     * yields a ratio of 0 and so no usable coins. The cap is ratio × coinToYuanRate × total price,
     * truncated, then limited by the user's coins: ratio 0.5, rate 100 and price 20 allow 1000
     * coins, so a user holding 600 gets 600.
     */
    private void setMaxUsableCoin() {
        if (mOrderWealth == null || mOrderWealth.tradeRule == null) {
            mUsableCoin = 0;
        } else {
            TradeRuleDesp tradeRuleDesp = null;
            switch (mPayType) {
                case Cooperation:
                    tradeRuleDesp = mOrderWealth.tradeRule.cooperationOrder;
                    break;
                case VCourse:
                    tradeRuleDesp = mOrderWealth.tradeRule.courseOrder;
                    break;
                case PayPost:
                    tradeRuleDesp = mOrderWealth.tradeRule.postOrder;
                    break;
                case LiveEnroll:
                    tradeRuleDesp = mOrderWealth.tradeRule.liveOrder;
                    break;
                case PayAnswer:
                    tradeRuleDesp = mOrderWealth.tradeRule.payAnswerOrder;
                    break;
            }
            // A ratio below 1 is shown as a whole percentage, e.g. 0.5 becomes 50.
            float ratio = getRateFromDesp(tradeRuleDesp);
            if (ratio < 1) {
                mTvRatio.setText(getString(R.string.highest_offset_ratio, Systems.getFormatMoney((int) (ratio * 100))));
                mTvRatio.setVisibility(View.VISIBLE);
            } else {
                mTvRatio.setVisibility(View.GONE);
            }
            //1.订单需要使用的金币量
            int needCoin = (int) (ratio * mOrderWealth.coinToYuanRate * mTotalPrice);
            //2.实际可用的金币量
            if (mAllCoins < needCoin) {
                mUsableCoin = mAllCoins;
            } else {
                mUsableCoin = needCoin;
            }
        }
        Systems.setTxt(mTvUsableGold, getString(R.string.enable_count, String.valueOf(mUsableCoin)));
    }

    /**
     * A missing rule and a non-positive rate both mean no coin deduction.
     */
    private float getRateFromDesp(TradeRuleDesp tradeRuleDesp) {
        if (tradeRuleDesp == null || tradeRuleDesp.maxDeductionRate <= 0) {
            return 0;
        } else {
            return tradeRuleDesp.maxDeductionRate;
        }
    }

    /**
     * Besides building the text, resets mAfterVoucher to the full price, because no voucher
     * deduction applies whenever this text is shown.
     */
    private String getVoucherCountStr() {
        int voucherCount = 0;
        if (Collections.isNotEmpty(mAllVoucher)) {
            voucherCount = mAllVoucher.size();
        }
        mAfterVoucher = mTotalPrice;
        return getString(R.string.voucher_available_count, String.valueOf(voucherCount));
    }

    /**
     * Only course, post and live orders fetch title and price from the server; PayAnswer only
     * relabels the title hint to an order-number label, and other types keep the intent's values.
     */
    private void queryDetail() {
        switch (mPayType) {
            case VCourse:
                queryCourseDetail();
                break;
            case PayPost:
                queryPostDetail();
                break;
            case LiveEnroll:
                queryLiveDetail();
                break;
            case PayAnswer:
                TextView tvTitle = (TextView) findViewById(R.id.tv_title_hint);
                tvTitle.setText("订单号：");
                break;
        }
    }

    /**
     * On failure the same request is issued again once, guarded by mDetailRetried; a second
     * failure gets only super.onError.
     */
    private void queryCourseDetail() {
        RetrofitUtil.getApi().getCourseOrderDetail(mOrderId)
                .compose(new ObjTransform<OrderDetail>(this))
                .filter(lifecycleFilter())
                .subscribe(new HttpObserver<OrderDetail>() {
                    @Override
                    public void onNext(OrderDetail orderDetail) {
                        super.onNext(orderDetail);
                        handleOrderDetail(orderDetail);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (!mDetailRetried) {
                            mDetailRetried = true;
                            queryCourseDetail();
                        }
                    }
                });
    }

    /**
     * Server values replace the intent's title and price, and the chain reruns as a first pass. If
     * wealth has not arrived yet, showVoucher returns at once and the chain runs later from
     * handleWealth.
     */
    private void handleOrderDetail(OrderDetail detail) {
        mTitle = detail.title;
        mTotalPrice = detail.price;
        setTitlePrice();
        changeShowStatus(true);
    }

    private void setTitlePrice() {
        Systems.setTxt(mTvOrderTitle, mTitle);
        Systems.setTxt(mTvOrderTotalPrice, getString(R.string.account_yuan, Systems.getFormatMoney(mTotalPrice)));
    }

    /**
     * Same single retry as the course request, using the same flag.
     */
    private void queryPostDetail() {
        RetrofitUtil.getApi().getPostOrderDetail(mOrderId)
                .compose(new ObjTransform<OrderDetail>(this))
                .filter(lifecycleFilter())
                .subscribe(new HttpObserver<OrderDetail>() {
                    @Override
                    public void onNext(OrderDetail orderDetail) {
                        super.onNext(orderDetail);
                        handleOrderDetail(orderDetail);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (!mDetailRetried) {
                            mDetailRetried = true;
                            queryPostDetail();
                        }
                    }
                });
    }

    /**
     * Live order detail is not retried on failure.
     */
    private void queryLiveDetail() {
        RetrofitUtil.getApi().getLiveOrderInfo(mOrderId)
                .compose(new ObjTransform<OrderDetail>(this))
                .filter(lifecycleFilter())
                .subscribe(new HttpObserver<OrderDetail>() {
                    @Override
                    public void onNext(OrderDetail orderDetail) {
                        super.onNext(orderDetail);
                        handleOrderDetail(orderDetail);
                    }
                });
    }

    /**
     * The header's left button is routed to onClick, which finishes on hiv_left.
     */
    private void initHeader() {
        HeadRelative headRelative = (HeadRelative) findViewById(R.id.header_layout);
        headRelative.setLeftListener(this);
    }

    private void initListeners() {
        mTvVoucher.setOnClickListener(this);
        mCbGold.setOnCheckedChangeListener(this);
        mCbBalance.setOnCheckedChangeListener(this);
        mBtnPay.setOnClickListener(this);
        mEtGold.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // A leading zero is stripped, so "07" becomes "7"; setText reruns this watcher
                // with the new text, so this pass returns rather than handle the value twice.
                if (s != null && s.toString().startsWith("0") && s.length() > 1) {
                    CharSequence temp = s.subSequence(1, s.length());
                    mEtGold.setText(temp);
                    mEtGold.setSelection(temp.length());
                    return;
                }
                int maxNeedCoin = getMaxNeedGold();
                int txtNum;
                // Text that does not parse, such as an empty field, is replaced by 0, which again
                // reruns the watcher.
                try {
                    txtNum = Integer.parseInt(s.toString());
                } catch (Exception e) {
                    Log.d("afterTextChange", e.getMessage());
                    mEtGold.setText(String.valueOf(0));
                    mEtGold.setSelection(1);
                    return;
                }
                // Values above the useful maximum are clamped: with a maximum of 300, typing 450
                // leaves 300.
                if (txtNum > maxNeedCoin) {
                    String temp = String.valueOf(maxNeedCoin);
                    mEtGold.setText(temp);
                    mEtGold.setSelection(temp.length());
                }
                // Recomputes from the gold stage down, using the field's current text.
                showGold(false);
            }
        });
    }

    /**
     * Every click first drops focus and the keyboard from the coin field.
     */
    @Override
    public void onClick(View v) {
        mEtGold.clearFocus();
        Systems.hideKeyboard(this);
        switch (v.getId()) {
            case R.id.hiv_left:
                finish();
                break;
            case R.id.tv_voucher:
                voucherClick();
                break;
            case R.id.btn_right:
                payOrder();
                break;
        }
    }

    /**
     * Request code 3000 is matched in onActivityResult, which also requires result code 3001.
     */
    private void voucherClick() {
        startActivityForResult(ChooseVoucherActivity.intentFor(
                this, mVoucherIds, mOrderId, mPayType.name(), mTotalPrice),
                3000);
    }

    /**
     * When noAlipay is true, payment needs an SMS code: users without a bound phone are sent to
     * bind one and nothing is paid; otherwise the code confirmed in the dialog goes to placeOrder.
     * When Alipay is needed, the order goes out without a code.
     */
    private void payOrder() {
        if (noAlipay()) {
            if (JslApplicationLike.me().emptyTelephone()) {
                startActivity(new Intent(this, BindTelephoneActivity.class));
            } else {
                PaySmsCodeDialog codeDialog = PaySmsCodeDialog.newInstance();
                codeDialog.setConfirmAction(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        Systems.hideKeyboard(PayOrderActivity.this);
                        mEtGold.clearFocus();
                        placeOrder(s);
                    }
                });
                codeDialog.show(getSupportFragmentManager(), DIALOG_SMS_TAG);
            }
        } else {
            placeOrder(null);
        }
    }

    /**
     * Builds the request from current state: used balance as formatted money, the chosen voucher
     * ids and the coin count read from the field. PayAnswer orders go to payPaidQa, every other
     * type to payBeforeOrder.
     */
    private void placeOrder(String smsCode) {
        PlaceOrderReq orderReq = new PlaceOrderReq(
                mOrderId, mPayType.getOrderTag(), Systems.getFormatMoney(mUsedBalance),
                mVoucherIds, getGoldFromEt());
        if (noAlipay()) {
            orderReq.initNoAlipay(smsCode);
        } else {
            orderReq.initAlipay();
        }
        if (mPayType == TicketActivityType.PayAnswer) {
            payPaidQa(orderReq);
        } else {
            payBeforeOrder(orderReq);
        }
    }

    /**
     * noAlipay is evaluated again when the response arrives; when Alipay is needed, the response
     * string is the order info for alipayOrder and must not be empty.
     */
    private void payBeforeOrder(PlaceOrderReq orderReq) {
        RetrofitUtil.getApi().placeOrder(orderReq)
                .compose(new ObjTransform<String>(this))
                .filter(lifecycleFilter())
                .subscribe(new HttpObserver<String>() {
                    @Override
                    public void onNext(String s) {
                        super.onNext(s);
                        if (noAlipay()) {
                            startOkActivity();
                        } else {
                            if (Strings.isNotEmpty(s)) {
                                alipayOrder(s);
                            } else {
                                ToastInstance.ShowText("返回订单信息失败");
                            }
                        }
                    }
                });
    }

    /**
     * Same flow as payBeforeOrder, on the paid-answer endpoint.
     */
    private void payPaidQa(PlaceOrderReq orderReq) {
        RetrofitUtil.getApi().payPaidQa(orderReq)
                .compose(new ObjTransform<String>(this))
                .filter(lifecycleFilter())
                .subscribe(new HttpObserver<String>() {
                    @Override
                    public void onNext(String s) {
                        super.onNext(s);
                        if (noAlipay()) {
                            startOkActivity();
                        } else {
                            alipayOrder(s);
                        }
                    }
                });
    }

    /**
     * Created as a field while the activity is built on the main thread, so handleMessage runs
     * there and can update the UI with the result posted from the pay thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == ALIPAY_ORDER_WHAT) {
                PayResult payResult = new PayResult((String) msg.obj);

                String resultStatus = payResult.getResultStatus();

                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    startOkActivity();
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    ToastInstance.ShowText("支付结果确认中");
                } else {
                    ToastInstance.ShowText("支付失败");
                }
            }
        }
    };

    /**
     * PayTask.pay blocks until the Alipay flow returns, so it runs on a new thread and its raw
     * result string is posted to mHandler.
     */
    private void alipayOrder(final String orderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(PayOrderActivity.this);
                String result = alipay.pay(orderInfo, true);

                Message msg = new Message();
                msg.what = ALIPAY_ORDER_WHAT;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Posts PayOrderSuccessEvent on the default EventBus so subscribers elsewhere can react, then
     * closes this screen and opens PaySuccessActivity with the full price, the methods used and
     * the title. finish() does not stop the startActivity call that follows.
     */
    private void startOkActivity() {
        EventBus.getDefault().post(new PayOrderSuccessEvent());
        finish();
        startActivity(PaySuccessActivity.intentFor(this, getString(R.string.cn_money, Systems.getFormatMoney(mTotalPrice)),
                getPayType(), mTitle));
    }

    /**
     * Joins the methods actually used with "、" and drops the trailing separator: vouchers plus
     * balance give "抵用券、账户余额". Gold counts when the field holds more than 0. Returns an empty
     * string when nothing was used.
     */
    private String getPayType() {
        StringBuilder typeBuilder = new StringBuilder();
        if (Collections.isNotEmpty(mVoucherIds)) {
            typeBuilder.append("抵用券").append("、");
        }
        if (getGoldFromEt() > 0) {
            typeBuilder.append("金币").append("、");
        }
        if (mUsedBalance > 0) {
            typeBuilder.append("账户余额").append("、");
        }
        if (!noAlipay()) {
            typeBuilder.append("支付宝").append("、");
        }
        String temp = typeBuilder.toString();
        if (Strings.isNotEmpty(temp) && temp.endsWith("、")) {
            temp = temp.substring(0, temp.length() - 1);
        }
        return temp;
    }

    /**
     * Empty or unparsable text counts as 0 coins.
     */
    private int getGoldFromEt() {
        int goldCount;
        try {
            goldCount = Integer.valueOf(Systems.getTxt(mEtGold));
        } catch (Exception e) {
            Log.d("getGoldFromEt", "get Order failed");
            goldCount = 0;
        }
        return goldCount;
    }

    /**
     * True when any stage left nothing to pay; showBalance zeroes mAfterBalance and showAlipay
     * clamps it, so a fully covered order reads as needing no Alipay.
     */
    private boolean noAlipay() {
        return mAfterVoucher <= 0 || mAfterGold <= 0 || mAfterBalance <= 0;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cb_gold:
                if (isChecked) {
                    // With no coins the box is unchecked again, which re-enters this method with
                    // isChecked false and resets the field to 0.
                    if (mAllCoins == 0) {
                        ToastInstance.ShowText("当前无金币可用");
                        mCbGold.setChecked(false);
                        break;
                    }
                    // A field holding 0 or unparsable text is refilled with the maximum; that
                    // setText fires the watcher, which reruns showGold.
                    String coins = Systems.getTxt(mEtGold);
                    int maxNeed = getMaxNeedGold();
                    try {
                        if (Integer.parseInt(coins) == 0) {
                            mEtGold.setText(String.valueOf(maxNeed));
                        }
                    } catch (Exception e) {
                        Log.d("-----", e.getMessage());
                        mEtGold.setText(String.valueOf(maxNeed));
                    }
                    mEtGold.requestFocus();
                    Systems.showKeyboard(getWindow(), mEtGold);
                    String temp = Systems.getTxt(mEtGold);
                    mEtGold.setSelection(temp.length());
                } else {
                    // Setting 0 already reruns showGold through the watcher before the explicit
                    // call below.
                    mEtGold.setText(String.valueOf(0));
                    showGold(false);
                    mEtGold.clearFocus();
                    Systems.hideKeyboard(this);
                }
                break;
            case R.id.cb_balance:
                mEtGold.clearFocus();
                Systems.hideKeyboard(this);
                // A zero balance cannot be used; unchecking re-enters this method and reruns
                // showBalance.
                if (isChecked && mAllBalance == 0) {
                    ToastInstance.ShowText("您的余额为0");
                    mCbBalance.setChecked(false);
                } else {
                    showBalance();
                }
                break;
        }
    }

    /**
     * Copies the picker's lists into the existing lists, or adopts them when none exist. The
     * voucher list is only replaced when non-empty, while a non-null empty id list clears the
     * selection. The chain reruns as a first pass, so gold is reset to its maximum and balance is
     * rechecked when positive.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3000 && resultCode == 3001 && data != null) {
            ArrayList<String> posIds = data.getStringArrayListExtra("INTENT_RESPONSE_POS");
            ArrayList<Voucher> allVouchers = data.getParcelableArrayListExtra("INTENT_RESPONSE_VOUCHER");
            if (Collections.isNotEmpty(allVouchers)) {
                if (mAllVoucher != null) {
                    mAllVoucher.clear();
                    mAllVoucher.addAll(allVouchers);
                } else {
                    mAllVoucher = allVouchers;
                }
            }
            if (posIds != null) {
                if (mVoucherIds != null) {
                    mVoucherIds.clear();
                    mVoucherIds.addAll(posIds);
                } else {
                    mVoucherIds = posIds;
                }
            }
            showVoucher(true);
        }
    }

    /**
     * Must run before initListeners and any show stage, which use these views without null checks.
     */
    private void findViews() {
        mTvOrderTitle = (TextView) findViewById(R.id.tv_order_title);
        mTvOrderTotalPrice = (TextView) findViewById(R.id.tv_price);
        mTvVoucher = (TextView) findViewById(R.id.tv_voucher);
        mRlGold = (RelativeLayout) findViewById(R.id.rl_gold);
        mEtGold = (EditText) findViewById(R.id.et_gold);
        mTvUsableGold = (TextView) findViewById(R.id.tv_usable_gold);
        mTvGoldLess = (TextView) findViewById(R.id.tv_gold_less);
        mCbGold = (CheckBox) findViewById(R.id.cb_gold);
        mRlBalance = (RelativeLayout) findViewById(R.id.rl_balance);
        mTvBalance = (TextView) findViewById(R.id.tv_balance);
        mCbBalance = (CheckBox) findViewById(R.id.cb_balance);
        mRlAlipay = (RelativeLayout) findViewById(R.id.rl_alipay);
        mTvRealPay = (TextView) findViewById(R.id.tv_real_pay);
        mBtnPay = (TextView) findViewById(R.id.btn_right);
        mTvRatio = (TextView) findViewById(R.id.tv_ratio);
    }
}
