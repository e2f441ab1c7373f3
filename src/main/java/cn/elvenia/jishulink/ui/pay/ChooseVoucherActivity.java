/*
 * Lists the vouchers usable on one order and lets the user pick some of them, then returns the
 * choice to the caller. The caller builds the launch intent with intentFor. onCreate reads the
 * order id, type, price and the ticket ids already chosen. loadData fetches the order's vouchers,
 * marks the previously chosen ones as selected, refreshes the list and fills the footer with the
 * chosen count and amount. Both the complete button in the header and the footer's no-use button
 * finish with result code 3001. They put a list of ticket ids under INTENT_RESPONSE_POS and the
 * full voucher list under INTENT_RESPONSE_VOUCHER.
 */
package cn.elvenia.jishulink.ui.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.OrderWealth;
import cn.elvenia.jishulink.model.entity.Voucher;
import cn.elvenia.jishulink.ui.base.activity.BaseLoadMoreActivity;
import cn.elvenia.jishulink.ui.pay.dataholder.VoucherDataHolder;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.Strings;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.utils.http.rx.RefreshHttpObserver;
import cn.elvenia.jishulink.view.HeadRelative;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class ChooseVoucherActivity extends BaseLoadMoreActivity<VoucherDataHolder> {

    /**
     * Extras read by onCreate; intentFor writes all four keys.
     */
    public static final String INTENT_CHOOSE_IDS = "intent_voucher_ids";
    public static final String INTENT_ORDER_ID = "intent_order_id";

    //订单金额
    public static final String INTENT_ORDER_PRICE = "intent_order_price";
    public static final String INTENT_ORDER_TYPE = "intent_order_type";

    /**
     * Ticket ids chosen before this screen opened; may be null, in which case no voucher starts
     * selected.
     */
    private ArrayList<String> mChooseIds;
    private String mOrderId;
    private String mOrderType;
    /**
     * Order amount, defaulting to 0 when the extra is absent; it caps the amount shown in the
     * footer.
     */
    private double mPrice;

    private TextView mTvCount;
    private TextView mTvMoney;
    /**
     * Vouchers from the last successful load, returned to the caller together with each voucher's
     * selected flag.
     */
    private ArrayList<Voucher> mAllVoucher;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mChooseIds = getIntent().getStringArrayListExtra(INTENT_CHOOSE_IDS);
        mOrderId = getIntent().getStringExtra(INTENT_ORDER_ID);
        mPrice = getIntent().getDoubleExtra(INTENT_ORDER_PRICE, 0);
        mOrderType = getIntent().getStringExtra(INTENT_ORDER_TYPE);

        // The request in loadData needs an order id, so the screen closes when none was passed.
        if (Strings.isEmpty(mOrderId)) {
            finish();
        }
        // All vouchers arrive in one response, so paging is turned off.
        getAdapter().disableLoadMore();
    }

    @Override
    protected void loadData() {
        RetrofitUtil.getApi()
            .getOrderWealth(JslApplicationLike.me().getUserId(), mOrderId, mOrderType)
            .compose(new ObjTransform<>(null))
            .filter(lifecycleFilter())
            .subscribe(new RefreshHttpObserver<OrderWealth>(getRefreshLayout()) {
                @Override
                public void onNext(OrderWealth orderWealth) {
                    super.onNext(orderWealth);
                    // An empty or missing ticket list shows the empty state, using the text from
                    // setEmptyText.
                    if (Collections.isNotEmpty(orderWealth.tickets)) {
                        handleTickets(orderWealth.tickets);
                    } else {
                        showEmpty();
                    }
                }
            });
    }

    @Override
    protected void setEmptyText(TextView tv) {
        tv.setText("没有优惠券");
    }

    /**
     * Selection state lives on the Voucher objects themselves; getCheckIds later reads it back
     * through the adapter's data holders.
     */
    private void handleTickets(ArrayList<Voucher> list) {
        mAllVoucher = list;
        //已选择
        for (int i=0; i<list.size(); i++) {
            setBeforeTicketSelected(list.get(i));
        }

        // The adapter is redrawn after the flags are set so the marks appear, and then the footer
        // is recomputed from them.
        getAdapter().notifyDataSetChanged();
        setFootTxt();
    }

    private void setOtherUnSelected(String id) {
        List<VoucherDataHolder> list = getAdapter().getDatas();

        if (Collections.isNotEmpty(list)) {
            for (int i=0; i<list.size(); i++) {
                Voucher v = list.get(i).getVoucher();
                //已经有一条选中,且不是当前选中
                if (null != v && v.selected && !TextUtils.equals(id, v.ticketId)) {
                    v.selected = false;
                    getAdapter().notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    /**
     * Marks the voucher when its ticketId equals any previously chosen id; this method never
     * unmarks a voucher.
     */
    private void setBeforeTicketSelected(Voucher voucher) {
        if (Collections.isEmpty(mChooseIds)) return;

        for (String id : mChooseIds) {
            if (TextUtils.equals(id, voucher.ticketId)) {
                voucher.selected = true;
                return;
            }
        }
    }

    private void setFootTxt() {
        ArrayList<String> chooseIds = getCheckIds();
        List<VoucherDataHolder> list = getAdapter().getDatas();

        if (null == chooseIds || null == list) return;

        //选择的优惠券金额大于订单金额时，金额显示为订单金额
        double moneyD = Systems.getVoucherValue(chooseIds, mAllVoucher);//优惠券总额
        String count = String.valueOf(chooseIds.size());//选择数量
        Systems.setTxt(mTvCount, count);

        // The amount is capped at the order price: vouchers worth 50 on a 30 order show "30.0",
        // and 20 on the same order shows "20.0", since String.valueOf prints a double with a
        // decimal part.
        moneyD = moneyD > mPrice ? mPrice : moneyD;
        String money = String.valueOf(moneyD);

        Systems.setTxt(mTvMoney, money);
    }

    @Override
    protected View getFooterView() {
        View footView = LayoutInflater.from(this).inflate(R.layout.foot_choose_voucher, null);

        // These views are kept so that setFootTxt can write the count and the amount into them.
        mTvCount = (TextView) footView.findViewById(R.id.tv_count);
        mTvMoney = (TextView) footView.findViewById(R.id.tv_money);

        footView.findViewById(R.id.tv_no_use).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Intent intent = new Intent();
                // Declining vouchers returns an empty id list, but the voucher list still carries
                // whatever selected flags were set.
                intent.putExtra("INTENT_RESPONSE_POS", new ArrayList<String>());
                intent.putExtra("INTENT_RESPONSE_VOUCHER", mAllVoucher);

                setResult(3001, intent);
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        return footView;
    }

    @Override
    protected void setHeaderBackListener(HeadRelative headRelative) {
        super.setHeaderBackListener(headRelative);

        headRelative.setCenterTxt("优惠券");
        headRelative.setRightTxt(getString(R.string.complete));

        headRelative.setRightListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Intent intent = new Intent();
                // Complete returns the ticket ids that are currently selected, in adapter order.
                intent.putExtra("INTENT_RESPONSE_POS", getCheckIds());
                intent.putExtra("INTENT_RESPONSE_VOUCHER", mAllVoucher);

                setResult(3001, intent);
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Collects the ticketId of each selected voucher, skipping null holders and holders without a
     * voucher. It returns an empty list, never null, when nothing is selected.
     */
    private ArrayList<String> getCheckIds() {
        List<VoucherDataHolder> list = getAdapter().getDatas();
        ArrayList<String> choosePos = new ArrayList<>();
        if (Collections.isNotEmpty(list)) {
            for (int i=0; i<list.size(); i++) {
                VoucherDataHolder dh = list.get(i);
                if (null != dh && null != dh.getVoucher() && dh.getVoucher().selected) {
                    choosePos.add(dh.getVoucher().ticketId);
                }
            }
        }
        return choosePos;
    }

    /**
     * ids may be null; price is the order amount used to cap the footer total.
     */
    public static Intent intentFor(Context context,
                                   ArrayList<String> ids,
                                   String orderId,
                                   String type,
                                   double price) {
        return new Intent(context, ChooseVoucherActivity.class)
            .putExtra(INTENT_ORDER_ID, orderId)
            .putExtra(INTENT_ORDER_PRICE, price)
            .putExtra(INTENT_ORDER_TYPE, type)
            .putExtra(INTENT_CHOOSE_IDS, ids);
    }
}
