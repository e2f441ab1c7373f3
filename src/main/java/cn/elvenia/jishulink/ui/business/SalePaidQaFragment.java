/*
 * Shows an expert's paid Q&A sales orders in a paged list filtered by order status, with a summary
 * header row kept at adapter position 0. onInitComplete registers for events and loads the header,
 * and the header's order totals seed a three-slot count array. loadData then fetches pages by item
 * offset and adds one row per order, each with reject, accept, complete and detail callbacks. The
 * callbacks record the order in mOperateQa, then either call the server or open the reject screen.
 * Afterwards they remove or update the matching row, shift the counts and post them again as a
 * PaidQaCountEvent.
 */
package cn.elvenia.jishulink.ui.business;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.eventdto.ChangePaidBusinessEvent;
import cn.elvenia.jishulink.eventdto.PaidQaCountEvent;
import cn.elvenia.jishulink.model.entity.ListTotalData;
import cn.elvenia.jishulink.model.entity.PayAnswer;
import cn.elvenia.jishulink.model.entity.PayAnswerDetail;
import cn.elvenia.jishulink.model.response.ObjResponse;
import cn.elvenia.jishulink.ui.base.adapter.Action0;
import cn.elvenia.jishulink.ui.base.adapter.Action1;
import cn.elvenia.jishulink.ui.base.fragment.BaseLoadMoreFragment;
import cn.elvenia.jishulink.ui.business.dataholder.BusinessEmptyItem;
import cn.elvenia.jishulink.ui.business.dataholder.SalePaidQaHeadItem;
import cn.elvenia.jishulink.ui.business.dataholder.SalePaidQaItem;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.utils.http.rx.RefreshHttpObserver;
import cn.elvenia.jishulink.view.HeadRelative;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vv.cc.tt.misc.ToastInstance;

/**
 * 类用途: 销售型-已付费-成交问答
 */

public class SalePaidQaFragment extends BaseLoadMoreFragment{

    /**
     * Order last acted on by a row callback. removeFromList and changeStatus find its row by
     * orderId, so it must be set before either runs, including when the reject screen returns
     * later.
     */
    private PayAnswerDetail mOperateQa;

    /**
     * Source-only marker with no value list, so it documents the setQueryType argument without
     * restricting it; the values used with it are the TYPE_ constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface QueryType{}

    //已接受  已完成  成功
    public static final String TYPE_ACC = "Accepted,CompletionConfirmed,Success";

    /**
     * Besides ALL, each constant is the status filter sent to expertSaleList and also picks a
     * counts slot in postCount and a placeholder title in getEmpty.
     */
    public static final String TYPE_ALL = "ALL";
    public static final String TYPE_TO = "Placed";
    public static final String TYPE_NO = "Cancelled";

    public static SalePaidQaFragment newInstance(){
        Bundle bundle = new Bundle();
        SalePaidQaFragment fragment = new SalePaidQaFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private String mType = TYPE_TO;
    /**
     * Switching filter restarts from offset 0, so the next loadData response clears every row
     * after the header before adding new rows.
     */
    public void setQueryType(@QueryType String type){
        this.mType = type;
        pageIndex = 0;//从新索引
        getRefreshLayout().setRefreshing(true);
        loadData();
    }

    @Override
    protected void onInitComplete(){
        EventBus.getDefault().register(this);
        loadHead();
    }

    private PayAnswer mPayAnswer;
    private void loadHead() {
        RetrofitUtil.getApi().getPayAnswer(JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<PayAnswer>(null))
                .filter(createVisibleFilter())
                .subscribe(new HttpObserver<PayAnswer>() {
                    @Override
                    public void onNext(PayAnswer payAnswer) {
                        super.onNext(payAnswer);
                        mPayAnswer = payAnswer;
                        // The header goes to position 0; loadData's first-page clear and
                        // onMessageEvent both rely on it being there.
                        getAdapter().addData(new SalePaidQaHeadItem(payAnswer), 0);
                        getAdapter().notifyItemInserted(0);

                        counts[0] = payAnswer.placedOrderCount;
                        // Slot 1 merges three statuses to match TYPE_ACC; for example 3
                        // successful, 2 accepted and 1 completed orders give 6.
                        counts[1] = payAnswer.successOrderCount
                                +payAnswer.acceptedOrderCount+payAnswer.completeOrderCount;
                        counts[2] = payAnswer.cancelledOrderCount;

                        postCountEvent();
                    }
                });
    }

    @Override
    protected void bindHeadView(HeadRelative relative) {
        // The base class head view is hidden because the summary is shown as an adapter row
        // instead.
        relative.setVisibility(View.GONE);
    }

    @Override
    protected void loadData() {
        String type = mType;
        if (TextUtils.equals(mType, TYPE_ALL)){
            type = "";
        }
        // pageIndex is an item offset rather than a page number, and each request asks for 20
        // items.
        RetrofitUtil.getApi().expertSaleList(JslApplicationLike.me().getUserId(), type,
                pageIndex, 20)
                .compose(new ObjTransform<ListTotalData<PayAnswerDetail>>(null))
                .filter(createVisibleFilter())
        .subscribe(new RefreshHttpObserver<ListTotalData<PayAnswerDetail>>(getRefreshLayout()){
            @Override
            public void onNext(ListTotalData<PayAnswerDetail> businessQas) {
                super.onNext(businessQas);

                if (pageIndex == 0){
                    // A first-page response replaces the list: everything from index 1 on is
                    // dropped, keeping the header row at 0.
                    getAdapter().removeRangeData(1,getAdapter().size());
                    getAdapter().notifyDataSetChanged();
                }

                if (Collections.isNotEmpty(businessQas.list)){
                    // Counts are only refreshed from non-empty responses; an empty page leaves the
                    // current slot unchanged.
                    postCount(businessQas.total);
                    handleList(businessQas);
                }else {
                    getAdapter().disableLoadMore();

                    if (pageIndex == 0){
                        //首页请求的时候就直接改变UI
                        List data = getAdapter().getDatas();
                        // The placeholder is added only if the first row is not already one, so
                        // repeated empty first-page loads do not stack placeholders.
                        if (Collections.isEmpty(data) ||
                                !(data.get(0) instanceof BusinessEmptyItem)){
                            getAdapter().addData(getEmpty());
                        }
                    }
                    getAdapter().notifyDataSetChanged();
                }
            }
        });

    }

    private void handleList(ListTotalData<PayAnswerDetail> pas){
        List<PayAnswerDetail> list = pas.list;
        //拒绝
        Action1<PayAnswerDetail> rejectBusiness = this.rejectBusiness;
        //接受
        Action1<PayAnswerDetail> acceptBusiness = this.acceptBusiness;
        //完成
        Action1<PayAnswerDetail> completeBusiness = this.completeBusiness;
        //查看详情
        Action0 detailAction = this.detailAction;

        for (PayAnswerDetail pa : list){
            getAdapter().addData(new SalePaidQaItem(pa,rejectBusiness,acceptBusiness
                    ,completeBusiness,detailAction));
        }

        // The offset grows by the number of items received and is compared with the server total.
        // With a total of 45, pages of 20, 20 and 5 move it to 20, 40 and 45, and only the third
        // disables load more.
        pageIndex += list.size();
        if (pageIndex >= pas.total){
            getAdapter().disableLoadMore();
        }else {
            getAdapter().enableLoadMore();
        }
        getAdapter().notifyDataSetChanged();

    }

    //消息计数
    private int[] counts = new int[]{0,0,0};//未接单,在执行的,未成交的单子
    /**
     * Only the slot for the current filter is overwritten, with the server total for that filter.
     * TYPE_ALL changes no slot but still posts the counts. A null mType would throw in
     * this string switch.
     */
    private void postCount(int count) {
        switch (mType){
            case TYPE_ALL:
                break;
            case TYPE_ACC:
                counts[1] = count;
                break;
            case TYPE_TO:
                counts[0] = count;
                break;
            case TYPE_NO:
                counts[2] = count;
                break;
        }
        postCountEvent();
    }

    private void postCountEvent(){
        EventBus.getDefault().post(new PaidQaCountEvent(counts));
    }

    /**
     * Rejection happens in another screen; the row and counts change only in onActivityResult once
     * it returns RESULT_OK for REJECT_BUSINESS.
     */
    private  Action1<PayAnswerDetail> rejectBusiness = new Action1<PayAnswerDetail>() {
        @Override
        public void call(PayAnswerDetail payAnswerDetail) {
            if (payAnswerDetail != null){
                mOperateQa = payAnswerDetail;
                startActivityForResult(
                        ExpertRejectActivity.intentFor(getContext(),
                                payAnswerDetail.orderId),REJECT_BUSINESS);
            }
        }
    };

    /**
     * After the server accepts, one order moves from the placed slot to the in-progress slot. Its
     * row is then removed locally instead of reloading the list.
     */
    private Action1<PayAnswerDetail> acceptBusiness = new Action1<PayAnswerDetail>(){
        @Override
        public void call(final PayAnswerDetail payAnswerDetail){
            if (payAnswerDetail != null){
                mOperateQa = payAnswerDetail;
                RetrofitUtil.getApi().expertAccept(mOperateQa.orderId)
                        .compose(new ApiTransform<String>(getContext()))
                .filter(createVisibleFilter())
                .subscribe(new HttpObserver<ObjResponse<String>>(){
                    @Override
                    public void onNext(ObjResponse<String> s){
                        super.onNext(s);
                        ToastInstance.ShowText("接单成功");

                        //计数
                        counts[0]--;
                        counts[1]++;
                        //计数
                        postCountEvent();
                        //列表移除
                        removeFromList();

                    }
                });
            }
        }
    };

    /**
     * Completion updates the row in place rather than removing it, and counts stay as they are
     * because the completed status still falls in slot 1.
     */
    private Action1<PayAnswerDetail> completeBusiness = new Action1<PayAnswerDetail>(){
        @Override
        public void call(PayAnswerDetail payAnswerDetail){
            if (payAnswerDetail != null){
                mOperateQa = payAnswerDetail;
                RetrofitUtil.getApi().expertComplete(mOperateQa.orderId)
                        .compose(new ObjTransform<String>(getContext()))
                .filter(createVisibleFilter())
                .subscribe(new HttpObserver<String>(){
                    @Override
                    public void onNext(String s){
                        super.onNext(s);
                        ToastInstance.ShowText("已完成");
                        changeStatus();
                    }
                });
            }
        }
    };

    /**
     * Opens the detail screen with the header summary mPayAnswer, not the tapped order, and does
     * nothing until loadHead has delivered it.
     */
    private Action0 detailAction = new Action0(){
        @Override
        public void call(){
            if (mPayAnswer != null){
                startActivity(PaidBusinessDetailActivity
                        .intentFor(getContext(),mPayAnswer,JslApplicationLike.me().getUserId()));
            }
        }
    };

    /**
     * Removes the first row whose order id matches mOperateQa and stops there. If no row matches,
     * nothing is removed, but the empty-list check below still runs.
     */
    private void removeFromList(){
        if (mOperateQa == null){
            return;
        }
        List items = getAdapter().getDatas();
        for (int i = 0;i<items.size();i++){
            Object item = items.get(i);
            if (item instanceof SalePaidQaItem){
                PayAnswerDetail pa = ((SalePaidQaItem) item).getBusinessQa();
                if (pa != null && TextUtils.equals(pa.orderId,mOperateQa.orderId)){
                    getAdapter().removeData(i);
                    getAdapter().notifyItemRemoved(i);
                    break;
                }
            }
        }
        //空数据
        List list = getAdapter().getDatas();
        // The header row keeps the list non-empty, so the placeholder is also added when only the
        // header remains.
        if (Collections.isEmpty(list)
                || (list.size() == 1 && list.get(0) instanceof SalePaidQaHeadItem)){
            getAdapter().addData(getEmpty());
            getAdapter().notifyDataSetChanged();
        }
    }

    private void changeStatus() {
        if (mOperateQa == null){
            return;
        }
        List items = getAdapter().getDatas();
        for (int i = 0;i<items.size();i++){
            Object item = items.get(i);
            if (item instanceof SalePaidQaItem){
                PayAnswerDetail pa = ((SalePaidQaItem) item).getBusinessQa();
                if (pa != null && TextUtils.equals(pa.orderId,mOperateQa.orderId)){
                    // The status and complaint flag are edited on the row's own object, so the
                    // rebind from notifyItemChanged shows them without a reload. The time is epoch
                    // milliseconds from the device clock.
                    pa.status = "CompletionConfirmed";
                    pa.inComplaint = 0;//投诉状态修改
                    //增加完结时间
                    pa.expertConfirmCompleteTime = System.currentTimeMillis();

                    getAdapter().notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    private BusinessEmptyItem getEmpty(){
        String title = "";
        // TYPE_ALL keeps the empty title; a null mType would throw in this switch, as in
        // postCount.
        switch (mType){
            case TYPE_ALL:
                break;
            case TYPE_TO:
                title = "您尚未接到任何答疑预约";
                break;
            case TYPE_ACC:
                title = "您尚未接受任何答疑预约";
                break;
            case TYPE_NO:
                title = "您尚未取消或拒绝任何答疑预约";
                break;
        }
        return new BusinessEmptyItem(R.drawable.ic_empty_sale_paid_qa,title);
    }

    @Override
    public void onDestroy() {
        // Balances the register call in onInitComplete so the bus stops delivering events to this
        // fragment once it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread, so the adapter changes here run on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ChangePaidBusinessEvent event){
        if (event == null || event.se == null){
            return;
        }
        SalePaidQaHeadItem headItem = null;
        if (event.se instanceof PayAnswer){
            PayAnswer payAnswer = (PayAnswer) event.se;
            headItem = new SalePaidQaHeadItem(payAnswer);
        }
        // The header is swapped only when a PayAnswer arrived and position 0 already holds a
        // header, so an event that comes before loadHead completes changes nothing.
        if (headItem != null && getAdapter().getDatas() != null
                && getAdapter().getDatas().get(0) != null
                && getAdapter().getDatas().get(0)
                instanceof SalePaidQaHeadItem){
            getAdapter().removeData(0);
            getAdapter().addData(headItem, 0);
            getAdapter().notifyItemChanged(0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Only the reject request is handled here. A confirmed rejection removes the row and moves
        // one order from the placed slot to the cancelled slot, so counts 5, 6, 2 become 4, 6, 3.
        if (requestCode == REJECT_BUSINESS){
            removeFromList();
            //计数
            counts[0]--;
            counts[2]++;
            //计数
            postCountEvent();
        }
    }

    /**
     * Request code that routes the reject screen's result back to onActivityResult.
     */
    public static final int REJECT_BUSINESS = 101;
}
