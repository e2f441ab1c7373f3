/*
 * Lets the user pick one voucher for an order and return it to the caller. The order id, type and
 * price, and any voucher already chosen, arrive as Intent extras. Each onResume fetches the
 * order's wealth, shows the spendable coin count in the footer and fills the list with one data
 * holder per ticket, pre-marking the earlier choice. Taps on a holder go through checkAction,
 * which records the voucher and clears any other selection, and the header's right button hands
 * the choice back with setResult.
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
import cn.elvenia.jishulink.ui.base.adapter.Action1;
import cn.elvenia.jishulink.ui.gold.GoldShopActivity;
import cn.elvenia.jishulink.ui.pay.dataholder.VoucherDataHolder;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.JslUtils;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.utils.http.rx.RefreshHttpObserver;
import cn.elvenia.jishulink.view.HeadRelative;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择优惠券
 */
public class VoucherChooseActivity extends BaseLoadMoreActivity<VoucherDataHolder> {
    public static final String INTENT_ORDER_ID = "intent_order_id";
    public static final String INTENT_ORDER_TYPE = "intent_order_type";
    public static final String INTENT_ORDER_PRICE = "intent_order_price";
    public static final String INTENT_CHOOSE_VOUCHER = "intent_choose_voucher";
    /**
     * Order price from the Intent, 0 when the extra is missing; used only to compute the discount
     * text.
     */
    private double mPrice;

    private String mOrderId;
    private String mOrderType;


    TextView countView;
    TextView discountText;
    /**
     * The current choice starts as the voucher passed in and is replaced on every tap. It decides
     * which tickets are pre-selected after a reload and what is returned.
     */
    private Voucher mVoucher;



    public static Intent intentFor(Context context, String orderId, double orderPrice, String orderType, Voucher voucher) {
        return new Intent(context, VoucherChooseActivity.class)
                .putExtra(INTENT_ORDER_ID, orderId)
                .putExtra(INTENT_ORDER_TYPE, orderType)
                .putExtra(INTENT_CHOOSE_VOUCHER, voucher)
                .putExtra(INTENT_ORDER_PRICE,orderPrice);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        mVoucher = (Voucher) getIntent().getParcelableExtra(INTENT_CHOOSE_VOUCHER);
        mOrderId = getIntent().getStringExtra(INTENT_ORDER_ID);
        mPrice =  getIntent().getDoubleExtra(INTENT_ORDER_PRICE,0);
        mOrderType = getIntent().getStringExtra(INTENT_ORDER_TYPE);
        // The extras are read before super.onCreate, so the fields are already set if base-class
        // setup calls back into overridden methods here.
        super.onCreate(savedInstanceState);
        getAdapter().disableLoadMore();
    }

    @Override
    protected void loadFirstPage() {
        // This only shows the spinner; the request itself is sent from onResume.
        getRefreshLayout().setRefreshing(true);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the list after the user returns from the voucher
        // shop opened from the footer.
        pageIndex = 0;
        loadData();
    }


    @Override
    protected void setEmptyText(TextView empty) {
        empty.setText("没有优惠券");

    }

    @Override
    protected void setHeaderBackListener(HeadRelative head) {
        super.setHeaderBackListener(head);
        head.setCenterTxt("优惠券");

        head.setRightTxt(getString(R.string.complete));

        head.setRightListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                setVoucherBack();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void setVoucherBack() {
        Intent intent = new Intent();
        // A voucher is attached only while it is marked selected; otherwise the result carries no
        // voucher. The caller receives result code 3001 in both cases.
        if(mVoucher != null && mVoucher.selected){
            intent.putExtra("INTENT_RESPONSE_VOUCHER", mVoucher);
        }
        setResult(3001, intent);
        finish();
    }

    @Override
    protected void loadData() {
        RetrofitUtil.getApi()
                .getOrderWealth(JslApplicationLike.me().getUserId(),mOrderId,mOrderType,true)
                .compose(new ObjTransform<OrderWealth>(null))
                .filter(lifecycleFilter())
                .subscribe(new RefreshHttpObserver<OrderWealth>(getRefreshLayout()){
                    @Override
                    public void onNext(OrderWealth orderWealth) {
                        super.onNext(orderWealth);
                        // The footer count shows spendable coins, the total minus the frozen ones:
                        // 100 coins with 20 frozen displays 80.
                        Systems.setTxt(countView,String.valueOf(orderWealth.coins - orderWealth.frozenCoins));
                        if(Collections.isNotEmpty(orderWealth.tickets)){
                            handleTickets(orderWealth.tickets);
                        }else{
                            showEmpty();
                        }
                    }
                });
    }

    /**
     * Rebuilds the list from scratch on each response, so repeated resumes do not duplicate
     * entries. Null entries are skipped, and each ticket whose id matches the current choice is
     * marked selected before its holder is added.
     */
    private void handleTickets(ArrayList<Voucher> tickets) {
        getAdapter().clearDatas();
        getAdapter().notifyDataSetChanged();

        for (int i = 0; i < tickets.size(); i++) {
            Voucher voucher = tickets.get(i);
            setBeforeTicketSelected(voucher);
            if(voucher != null){
                getAdapter().addData(new VoucherDataHolder(voucher,checkAction()));
            }

        }
        getAdapter().notifyDataSetChanged();
    }

    private Action1<Voucher> checkAction(){
        return new Action1<Voucher>() {
            @Override
            public void call(Voucher voucher) {
                // Null taps are ignored, so mVoucher never becomes null through this path.
                if(voucher == null){
                    return;
                }
                mVoucher = voucher;
                setOtherUnSelected(voucher);

            }
        };
    }

    /**
     * Shows 1 and the discount that JslUtils.getDiscountValue computes for the order price when a
     * selected voucher exists, otherwise 0 and empty text.
     */
    private void setFootTxt(){
        int count = 0;
        String discountText = "";
        if(mVoucher != null && mVoucher.selected){
            count = 1;
            double discountPrice = JslUtils.getDiscountValue(mPrice,mVoucher);
            discountText = "共抵用" + Systems.getFormatMoney(discountPrice);
        }

        Systems.setTxt(countView,String.valueOf(count));
        Systems.setTxt(this.discountText,discountText);
    }

    @Override
    protected View getFooterView() {
        View footView = LayoutInflater.from(this).inflate(R.layout.foot_voucher_choose ,null);
        countView = (TextView) footView.findViewById(R.id.tv_count);
        footView.findViewById(R.id.tv_buy_voucher).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                startActivity(GoldShopActivity.intentFor(VoucherChooseActivity.this, "Ticket"));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return footView;
    }

    /**
     * Clears the first other selected voucher, compared by ticketId, and stops there; with at most
     * one selection before the tap, this keeps a single choice. Example: A is selected and the
     * user taps B, so A becomes unselected and the list redraws. The tapped voucher's own flag is
     * not changed here.
     */
    private void setOtherUnSelected(Voucher voucher){
        List<VoucherDataHolder> datas = getAdapter().getDatas();
        if(Collections.isNotEmpty(datas)){
            for (int i = 0; i <datas.size() ; i++) {
                Voucher v = datas.get(i).getVoucher();
                if(v != null && v.selected && !TextUtils.equals(voucher.ticketId,v.ticketId)){
                    v.selected = false;
                    getAdapter().notifyDataSetChanged();
                    return;
                }
            }
        }
    }
    private void setBeforeTicketSelected(Voucher voucher){
        if(mVoucher == null || voucher == null){
            return;
        }
        // TextUtils.equals treats two null ids as equal; the flag is only ever set to true here,
        // never cleared.
        if(TextUtils.equals(mVoucher.ticketId, voucher.ticketId)){
            voucher.selected = true;
        }
    }
}
