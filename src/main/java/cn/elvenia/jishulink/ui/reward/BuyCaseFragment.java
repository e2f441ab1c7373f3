/*
 * Shows the current user's purchased cases as a paged list inside the case tab screen. loadData
 * requests 20 items at the item offset held in pageIndex, and onNext turns the response into rows
 * through handleCase. Each row gets a callback that removes it by position. Once prepareView has
 * registered the fragment, a payment success event received on the main thread resets the offset
 * to 0 and reloads; onDestroy unregisters it.
 */
package cn.elvenia.jishulink.ui.reward;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.eventdto.PayOrderSuccessEvent;
import cn.elvenia.jishulink.model.entity.CaseInfo;
import cn.elvenia.jishulink.model.entity.ListTotalData;
import cn.elvenia.jishulink.ui.base.adapter.Action1;
import cn.elvenia.jishulink.ui.base.fragment.BaseLoadMoreFragment;
import cn.elvenia.jishulink.ui.reward.dataholder.BuyCaseHolder;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.utils.http.rx.RefreshHttpObserver;
import cn.elvenia.jishulink.view.HeadRelative;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vv.cc.tt.misc.ToastInstance;

public class BuyCaseFragment extends BaseLoadMoreFragment<BuyCaseHolder> {

    public static BuyCaseFragment newInstance() {

        Bundle args = new Bundle();
        BuyCaseFragment fragment = new BuyCaseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void loadData() {
        RetrofitUtil.getApi()
                .getBuyCase(pageIndex, 20, JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<ListTotalData<CaseInfo>>(null))
                .filter(createVisibleFilter())
                .subscribe(new RefreshHttpObserver<ListTotalData<CaseInfo>>(getRefreshLayout()) {
                    @Override
                    public void onNext(ListTotalData<CaseInfo> caseInfoList) {
                        super.onNext(caseInfoList);

                        // A null result counts as a failed request. The empty view appears only if
                        // nothing is loaded yet, so existing rows stay visible; a failure toast is
                        // shown and load-more is switched off.
                        if (caseInfoList == null) {
                            if (getAdapter().size() == 0) {
                                showEmpty();
                            } else {
                                hideEmpty();
                            }

                            ToastInstance.ShowText("请求数据失败");
                            getAdapter().disableLoadMore();
                            return;
                        }

                        if (Collections.isNotEmpty(caseInfoList.list)) {
                            handleCase(caseInfoList);
                        } else {
                            // An empty page means there is nothing more to fetch, even if the
                            // total suggested otherwise.
                            getAdapter().disableLoadMore();
                        }

                        setEmptyVisible(caseInfoList.list);
                    }
                });
    }

    private void handleCase(ListTotalData<CaseInfo> data) {
        // Called while pageIndex still holds this request's offset, before it is advanced below,
        // so it can tell whether this response is the first page.
        clearIfFirstPage();
        List<CaseInfo> list = data.list;
        for (CaseInfo caseInfo : list) {
            getAdapter().addData(new BuyCaseHolder(caseInfo, delItem()));
        }
        // pageIndex is an item offset, not a page number. With total 45, pages of 20, 20 and 5
        // move it to 20, 40 and 45, and at 45 load-more is turned off.
        pageIndex = pageIndex + list.size();
        if (pageIndex >= data.total) {
            getAdapter().disableLoadMore();
        } else {
            getAdapter().enableLoadMore();
        }
        getAdapter().notifyDataSetChanged();
    }

    private Action1<Integer> delItem() {
        return new Action1<Integer>() {
            @Override
            public void call(Integer position) {
                // Ignores a position past the end of the adapter, for example one from a row whose
                // list has since been reloaded.
                if (position < getAdapter().size()) {
                    getAdapter().removeData(position);
                    getAdapter().notifyItemRemoved(position);
                }
            }
        };
    }

    @Override
    protected void bindHeadView(HeadRelative headRelative) {
        headRelative.setVisibility(View.GONE);
    }

    @Override
    protected void setEmptyText(TextView emptyAction) {
        emptyAction.setText("您尚未购买案例");
    }

    @Override
    protected void setEmptyImage(ImageView emptyImg) {
        emptyImg.setImageResource(R.drawable.ic_empty_buy_case);
    }

    @Override
    public String getFragmentTitle() {
        return JslApplicationLike.me().getApplication().getString(R.string.buy_case);
    }

    @Override
    protected void prepareView() {
        super.prepareView();
        // Registered here and unregistered in onDestroy, so payment events arrive from view setup
        // until the fragment is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PayOrderSuccessEvent event) {
        // Resetting the offset to 0 makes the reload start from the first item, so the list picks
        // up the new purchase.
        pageIndex = 0;
        loadData();
    }
}
