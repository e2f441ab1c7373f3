/*
 * Lists the user's live-training orders in pages of 20 and lets each order be deleted after a
 * confirmation dialog. pageIndex works as an item offset, not a page number: it grows by the count
 * received and shrinks by one per deletion, so the next request starts right after the rows
 * already shown. A PayOrderSuccessEvent from the EventBus resets the offset and reloads from the
 * top, which is why the activity registers in onCreate and unregisters in onDestroy.
 */
package cn.elvenia.jishulink.ui.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.eventdto.PayOrderSuccessEvent;
import cn.elvenia.jishulink.model.entity.ListTotalData;
import cn.elvenia.jishulink.model.entity.LiveOrder;
import cn.elvenia.jishulink.ui.base.activity.BaseLoadMoreActivity;
import cn.elvenia.jishulink.ui.base.adapter.Action0;
import cn.elvenia.jishulink.ui.base.adapter.Action1;
import cn.elvenia.jishulink.ui.live.holder.LiveOrderItem;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.DialogHelper;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.utils.http.rx.RefreshHttpObserver;
import cn.elvenia.jishulink.view.HeadRelative;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveOrderListActivity extends BaseLoadMoreActivity<LiveOrderItem> {


    public static Intent intentFor(Context context) {
        return new Intent(context, LiveOrderListActivity.class);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void loadData() {
        // Requests 20 orders starting at offset pageIndex, and the lifecycle filter drops the
        // result if it arrives too late for the activity to show it.
        RetrofitUtil.getApi()
                .liveCustomerOrders(JslApplicationLike.me().getUserId(), pageIndex, 20)
                .compose(new ObjTransform<ListTotalData<LiveOrder>>(null))
                .filter(lifecycleFilter())
                .subscribe(new RefreshHttpObserver<ListTotalData<LiveOrder>>(getRefreshLayout()) {


                    @Override
                    public void onNext(ListTotalData<LiveOrder> orders) {
                        super.onNext(orders);
                        setOrders(orders);
                    }
                });
    }

    private void setOrders(ListTotalData<LiveOrder> orders) {
        List<LiveOrder> datas = orders.list;
        // An offset of 0 means a fresh load after startup, refresh or payment, so the old rows are
        // dropped before the new ones are added.
        if (pageIndex == 0) {
            resetData();
        }
        // An empty or missing list ends paging; the empty view is shown only when the first page
        // itself is empty.
        if (Collections.isEmpty(datas)) {
            getAdapter().disableLoadMore();
            getAdapter().notifyDataSetChanged();
            if (pageIndex == 0) {
                setEmptyVisible(null);
            }
            return;
        }
        for (LiveOrder data : datas) {
            getAdapter().addData(new LiveOrderItem(data, delAction));
        }
        // Example: a first page of 20 moves the offset to 20 and keeps load-more on; a next page
        // of 5 moves it to 25 and turns load-more off.
        pageIndex += datas.size();
        if (datas.size() < 20) {
            getAdapter().disableLoadMore();
        } else {
            getAdapter().enableLoadMore();
        }
        setEmptyVisible(getAdapter().getDatas());
    }

    /**
     * Handed to every LiveOrderItem, which calls it with its order id; deletion only proceeds once
     * the dialog is confirmed.
     */
    private Action1<String> delAction = new Action1<String>() {
        @Override
        public void call(final String orderId) {
            DialogHelper.showMaterialCommon(LiveOrderListActivity.this, "确定删除吗？", null, new Action0() {
                @Override
                public void call() {
                    delItem(orderId);

                }
            });
        }
    };

    private void delItem(final String orderId) {
        RetrofitUtil.getApi().delLiveOrder(orderId)
                .compose(new ObjTransform<String>(this))
                .filter(lifecycleFilter())
                .subscribe(new HttpObserver<String>() {
                    @Override
                    public void onNext(String s) {
                        super.onNext(s);
                        // The row is removed locally only after the server call succeeds, so a
                        // failed delete leaves the list unchanged.
                        removeItem(orderId);
                    }
                });

    }

    private void removeItem(String orderId) {
        List<LiveOrderItem> datas = getAdapter().getDatas();
        if (Collections.isEmpty(datas)) return;
        for (int i = 0; i < datas.size(); i++) {
            LiveOrderItem item = datas.get(i);
            if (item != null && item.getData() != null && TextUtils.equals(item.getData().orderId, orderId)) {
                getAdapter().removeData(i);
                // Lowering the offset keeps the next page aligned: with 20 rows loaded and one
                // deleted, the next request starts at 19 instead of skipping an order.
                pageIndex--;
                getAdapter().notifyItemRemoved(i);
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PayOrderSuccessEvent event) {
        // A paid order can change the list, so paging restarts from offset 0 and setOrders
        // replaces all rows.
        pageIndex = 0;
        loadData();
    }

    @Override
    protected int getRefreshBackgroundColor() {
        return ContextCompat.getColor(this, R.color.gray_ecf);
    }


    @Override
    protected void setHeaderBackListener(HeadRelative mHeaderView) {
        super.setHeaderBackListener(mHeaderView);
        mHeaderView.setCenterTxt("直播培训");

    }
}
