/*
 * Lists the current user's purchased paid Q&A orders page by page and lets the user pay, cancel,
 * rate, appeal or withdraw an appeal on each one. Every row gets the same five callbacks, and each
 * callback first stores the tapped order in mOperateQa, then opens a screen or a confirm dialog.
 * Outcomes come back through onActivityResult, the PayOrderSuccessEvent subscriber or the withdraw
 * request's success handler. Each of these edits mOperateQa and then calls changeBusinessData,
 * which copies the edits into the matching list row and redraws it. The EventBus registration made
 * in prepareView is undone in onDestroy.
 */
package cn.elvenia.jishulink.ui.business;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.eventdto.PayOrderSuccessEvent;
import cn.elvenia.jishulink.model.entity.ListTotalData;
import cn.elvenia.jishulink.model.entity.PayAnswerDetail;
import cn.elvenia.jishulink.ui.base.adapter.Action0;
import cn.elvenia.jishulink.ui.base.adapter.Action1;
import cn.elvenia.jishulink.ui.base.fragment.BaseLoadMoreFragment;
import cn.elvenia.jishulink.ui.business.dataholder.BusinessEmptyItem;
import cn.elvenia.jishulink.ui.business.dataholder.BuyPaidQaItem;
import cn.elvenia.jishulink.ui.pay.PayPaidQaActivity;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.DialogHelper;
import cn.elvenia.jishulink.utils.JslUtils;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.utils.http.rx.RefreshHttpObserver;
import cn.elvenia.jishulink.view.HeadRelative;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vv.cc.tt.misc.ToastInstance;

/**
 * 我的付费问答
 */
public class BuyPaidQaFragment extends BaseLoadMoreFragment {
    /**
     * Distinct request codes let onActivityResult tell which screen returned; the pay screen is
     * started without a code and reports back through an event instead.
     */
    public static final int REQUEST_CANCEL = 1002;
    public static final int REQUEST_VOTE = 1003;
    public static final int REQUEST_APPEAL = 1004;
    /**
     * Added as a row only when the request at offset 0 returns no orders.
     */
    private BusinessEmptyItem mEmptyItem = new BusinessEmptyItem(R.drawable.ic_empty_buy_paid_qa, "暂时没有购买的案例");
    /**
     * The order most recently acted on, shared by every callback and result handler; each new
     * action overwrites it, so results are applied to the last tapped order.
     */
    private PayAnswerDetail mOperateQa;

    public static BuyPaidQaFragment newInstance() {
        Bundle args = new Bundle();
        BuyPaidQaFragment fragment = new BuyPaidQaFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void prepareView() {
        super.prepareView();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void loadData() {
        // pageIndex is sent as a running count of loaded items rather than a page number, with a
        // fixed page size of 20; handleList advances it.
        RetrofitUtil.getApi().customerBuyList(JslApplicationLike.me().getUserId(), pageIndex, 20)
                .compose(new ObjTransform<>(null))
                .filter(createVisibleFilter())
                .subscribe(new RefreshHttpObserver<ListTotalData<PayAnswerDetail>>(getRefreshLayout()) {
                    @Override
                    public void onNext(ListTotalData<PayAnswerDetail> data) {
                        super.onNext(data);
                        clearIfFirstPage();
                        if (Collections.isNotEmpty(data.list)) {
                            handleList(data);
                        } else {
                            // An empty page ends paging; the placeholder is added only when
                            // nothing has been loaded yet, so an empty later page leaves existing
                            // rows as they are.
                            getAdapter().disableLoadMore();
                            if (pageIndex == 0)
                                getAdapter().addData(mEmptyItem);
                            getAdapter().notifyDataSetChanged();
                        }
                    }
                });
    }

    private void handleList(ListTotalData<PayAnswerDetail> data) {
        List<PayAnswerDetail> list = data.list;
        for (PayAnswerDetail payAnswerDetail : list) {
            getAdapter().addData(new BuyPaidQaItem(payAnswerDetail, payAction, cancelAction, voteAction, appealAction, cancelAppeal));
        }
        // Worked example: with total 45 and pages of 20, 20 and 5, pageIndex moves to 20, 40 and
        // then 45; load more stays on after the first two pages and is turned off once 45 >= 45.
        pageIndex += list.size();
        if (pageIndex >= data.total)
            getAdapter().disableLoadMore();
        else getAdapter().enableLoadMore();
        getAdapter().notifyDataSetChanged();
    }

    private Action1<PayAnswerDetail> payAction = new Action1<PayAnswerDetail>() {
        @Override
        public void call(PayAnswerDetail payAnswerDetail) {
            if (payAnswerDetail != null) {
                mOperateQa = payAnswerDetail;
                // Started without a request code; payment success arrives later as a
                // PayOrderSuccessEvent handled in onMessageEvent.
                startActivity(PayPaidQaActivity.intentFor(getContext(), mOperateQa.orderId, mOperateQa.orderId, mOperateQa.price));
            }
        }
    };

    private Action1<PayAnswerDetail> cancelAction = new Action1<PayAnswerDetail>() {
        @Override
        public void call(PayAnswerDetail payAnswerDetail) {
            if (payAnswerDetail != null) {
                mOperateQa = payAnswerDetail;
                // The cancel screen returns the typed reason, which the REQUEST_CANCEL branch
                // copies into the stored order.
                startActivityForResult(CustomerCancelActivity.intentFor(getContext(), payAnswerDetail.orderId), REQUEST_CANCEL);
            }
        }
    };

    private Action1<PayAnswerDetail> voteAction = new Action1<PayAnswerDetail>() {
        @Override
        public void call(PayAnswerDetail payAnswerDetail) {
            if (payAnswerDetail != null) {
                mOperateQa = payAnswerDetail;
                startActivityForResult(BusinessEvaluateActivity.intentFor(getContext(), payAnswerDetail.orderId), REQUEST_VOTE);
            }
        }
    };

    private Action1<PayAnswerDetail> appealAction = new Action1<PayAnswerDetail>() {
        @Override
        public void call(PayAnswerDetail payAnswerDetail) {
            if (payAnswerDetail != null) {
                mOperateQa = payAnswerDetail;
                startActivityForResult(BusinessAppealActivity.intentFor(getContext(), mOperateQa.orderId), REQUEST_APPEAL);
            }
        }
    };

    private Action1<PayAnswerDetail> cancelAppeal = new Action1<PayAnswerDetail>() {
        @Override
        public void call(PayAnswerDetail payAnswerDetail) {
            if (payAnswerDetail != null) {
                mOperateQa = payAnswerDetail;
                // The withdraw request runs only after the user confirms; on success inComplaint
                // is set to 2, the same value the vote result sets, and the row is refreshed.
                DialogHelper.showMaterialCommon(getContext(), "确定撤销该申诉？", null, new Action0() {
                    @Override
                    public void call() {
                        RetrofitUtil.getApi().cancelAppealQa(mOperateQa.complaintId)
                                .compose(new ObjTransform<String>(getContext()))
                                .filter(createVisibleFilter())
                                .subscribe(new HttpObserver<String>() {
                                    @Override
                                    public void onNext(String aBoolean) {
                                        super.onNext(aBoolean);
                                        ToastInstance.ShowText("撤销成功");
                                        mOperateQa.inComplaint = 2;
                                        changeBusinessData();
                                    }
                                });
                    }
                });
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, or results that arrive with no stored order, change
        // nothing.
        if (resultCode != Activity.RESULT_OK) return;
        if (mOperateQa == null) return;
        switch (requestCode) {
            case REQUEST_CANCEL:
                mOperateQa.status = "Cancelled";
                mOperateQa.cancelAction = "PayAnswerOrderAbandoned";
                // The key matches the extra that CustomerCancelActivity puts in its result.
                mOperateQa.cancelReason = JslUtils.getTxtFromResult(data, "intent_result_paid_qa_reason");
                break;
            case REQUEST_APPEAL:
                mOperateQa.status = "CompletionConfirmed";
                mOperateQa.inComplaint = 1;
                // The complaint start time comes from the device clock, in milliseconds.
                mOperateQa.complaintStartTime = System.currentTimeMillis();
                break;
            case REQUEST_VOTE:
                mOperateQa.status = "CompletionConfirmed";
                mOperateQa.inComplaint = 2;
                mOperateQa.voteText = JslUtils.getTxtFromResult(data, "intent_result_paid_qa_vote_txt");
                // A missing result intent or a missing star extra falls back to one star.
                mOperateQa.star = data == null ? 1 : data.getIntExtra("intent_result_paid_qa_vote_star", 1);
                break;
            default:
                break;
        }
        // Runs for any OK result, even one with an unknown request code, in which case it recopies
        // the current values unchanged.
        changeBusinessData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PayOrderSuccessEvent event){
        // The event's own fields are not read; the stored order gets a fixed paymentTradeId,
        // whichever order the payment was for, before its row is refreshed.
        if (mOperateQa == null) return;
        mOperateQa.paymentTradeId = "10511";
        changeBusinessData();
    }

    /**
     * Finds the first row whose order id equals the stored one (TextUtils.equals, so two null ids
     * also match), copies the fields the handlers edit into that row's object and redraws only
     * that position; with no match nothing changes.
     */
    private void changeBusinessData() {
        if (mOperateQa == null) return;
        List datas = getAdapter().getDatas();
        for (int i = 0; i < datas.size(); i++) {
            Object data = datas.get(i);
            if (data instanceof BuyPaidQaItem) {
                PayAnswerDetail qa = ((BuyPaidQaItem) data).getBusinessQa();
                if (qa != null) {
                    if (TextUtils.equals(qa.orderId, mOperateQa.orderId)) {
                        qa.star = mOperateQa.star;
                        qa.cancelAction = mOperateQa.cancelAction;
                        qa.cancelReason = mOperateQa.cancelReason;
                        qa.inComplaint = mOperateQa.inComplaint;
                        qa.voteText = mOperateQa.voteText;
                        qa.star = mOperateQa.star;
                        qa.complaintStartTime = mOperateQa.complaintStartTime;
                        qa.paymentTradeId = mOperateQa.paymentTradeId;
                        getAdapter().notifyItemChanged(i);
                        return;
                    }
                }
            }
        }
    }

    @Override
    protected void bindHeadView(HeadRelative headRelative) {
        // The base class's header view is hidden, so this fragment shows no header.
        headRelative.setVisibility(View.GONE);
    }
}
