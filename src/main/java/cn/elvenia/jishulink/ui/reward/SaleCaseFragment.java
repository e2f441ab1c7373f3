/*
 * Shows the current user's sold cases as a paged, read-only list for the second tab of the case
 * screen. loadData requests 20 items at the item offset in pageIndex and hands the response to
 * onNext. handleCase adds one row per case and advances the offset by the number received,
 * switching load-more off once the offset reaches the server's total. Unlike the purchased list,
 * its rows get no removal callback and it does not listen for payment events.
 */
package cn.elvenia.jishulink.ui.reward;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.CaseInfo;
import cn.elvenia.jishulink.model.entity.ListTotalData;
import cn.elvenia.jishulink.ui.base.fragment.BaseLoadMoreFragment;
import cn.elvenia.jishulink.ui.reward.dataholder.SaleCaseHolder;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.utils.http.rx.RefreshHttpObserver;
import cn.elvenia.jishulink.view.HeadRelative;

import java.util.List;

import vv.cc.tt.misc.ToastInstance;

public class SaleCaseFragment extends BaseLoadMoreFragment<SaleCaseHolder> {

    public static SaleCaseFragment newInstance() {

        Bundle args = new Bundle();
        SaleCaseFragment fragment = new SaleCaseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void loadData() {
        RetrofitUtil.getApi()
                .getSaleCase(pageIndex, 20, JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<ListTotalData<CaseInfo>>(null))
                .filter(createVisibleFilter())
                .subscribe(new RefreshHttpObserver<ListTotalData<CaseInfo>>(getRefreshLayout()) {
                    @Override
                    public void onNext(ListTotalData<CaseInfo> caseInfoList) {
                        super.onNext(caseInfoList);


                        // A null result is handled as a failed request. The empty view appears
                        // only when nothing is loaded yet, a failure toast is shown, and load-more
                        // is switched off.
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
                            // An empty page ends paging regardless of the reported total.
                            getAdapter().disableLoadMore();
                        }

                        setEmptyVisible(caseInfoList.list);
                    }
                });
    }


    private void handleCase(ListTotalData<CaseInfo> data) {
        // Runs while pageIndex still holds this request's offset, before it is advanced below.
        clearIfFirstPage();
        List<CaseInfo> list = data.list;
        for (CaseInfo caseInfo : list) {
            getAdapter().addData(new SaleCaseHolder(caseInfo));
        }
        // The offset grows by the number of items received. With total 30, pages of 20 and 10 take
        // it to 20 and then 30, and at 30 load-more stops.
        pageIndex = pageIndex + list.size();
        if (pageIndex >= data.total) {
            getAdapter().disableLoadMore();
        } else {
            getAdapter().enableLoadMore();
        }
        getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void setEmptyText(TextView emptyAction) {
        emptyAction.setText("您尚未出售案例");
    }

    @Override
    protected void setEmptyImage(ImageView emptyImg) {
        emptyImg.setImageResource(R.drawable.ic_empty_sale_case);
    }

    @Override
    protected void bindHeadView(HeadRelative headRelative) {
        // The fragment's own header is hidden; the hosting tab screen provides the title bar.
        headRelative.setVisibility(View.GONE);
    }

    @Override
    public String getFragmentTitle() {
        return JslApplicationLike.me().getApplication().getString(R.string.sale_case);
    }
}
