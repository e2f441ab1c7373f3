/*
 * Lists the buyers of one case, identified by a post id passed in the launching intent built by
 * intentFor. loadData reads the id back on every request and fetches 20 entries at the item offset
 * in pageIndex. handleUserList adds the rows and decides whether more can be loaded by comparing
 * the advanced offset with the server's total.
 */
package cn.elvenia.jishulink.ui.reward;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import cn.elvenia.jishulink.model.entity.CaseInfo;
import cn.elvenia.jishulink.model.entity.ListTotalData;
import cn.elvenia.jishulink.ui.base.activity.BaseLoadMoreActivity;
import cn.elvenia.jishulink.ui.reward.dataholder.BuyCaseUserListHolder;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.utils.http.rx.RefreshHttpObserver;
import cn.elvenia.jishulink.view.HeadRelative;

import java.util.List;

import vv.cc.tt.misc.ToastInstance;

public class BuyCaseUserListActivity extends BaseLoadMoreActivity {
    public static final String POST_ID = "POST_ID";

    public static Intent intentFor(Context context, String postId) {
        return new Intent(context, BuyCaseUserListActivity.class)
                .putExtra(POST_ID, postId);
    }


    @Override
    protected void setHeaderBackListener(HeadRelative head) {
        super.setHeaderBackListener(head);
        head.setCenterTxt("购买列表");
    }

    @Override
    protected void loadData() {
        // Read from the intent on each call, so refreshes and later pages keep using the id the
        // activity was started with. A missing extra yields null.
        String postId = getIntent().getStringExtra(POST_ID);
        RetrofitUtil.getApi()
                .getCaseBuyerList(pageIndex, 20, postId)
                .compose(new ObjTransform<ListTotalData<CaseInfo>>(null))
                .filter(lifecycleFilter())
                .subscribe(new RefreshHttpObserver<ListTotalData<CaseInfo>>(getRefreshLayout()) {
                    @Override
                    public void onNext(ListTotalData<CaseInfo> caseInfoList) {
                        super.onNext(caseInfoList);

                        // A null result counts as a failed request. The empty view appears only
                        // when no rows exist yet, a failure toast is shown, and load-more is
                        // switched off.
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

                        // An empty page skips handleUserList, so the load-more state stays as the
                        // previous page left it; only the empty-view check runs.
                        if (Collections.isNotEmpty(caseInfoList.list)) {
                            handleUserList(caseInfoList);
                        }
                        setEmptyVisible(caseInfoList.list);
                    }
                });
    }

    @Override
    protected void setEmptyText(TextView emptyAction) {
        emptyAction.setText("购买列表为空");
    }

    private void handleUserList(ListTotalData<CaseInfo> data) {
        resetData();
        List<CaseInfo> list = data.list;
        for (CaseInfo caseInfo : list) {
            getAdapter().addData(new BuyCaseUserListHolder(caseInfo));
        }
        // The offset advances by the number of items received. With total 25, pages of 20 and 5
        // bring it to 20 and then 25, and at 25 load-more is disabled.
        pageIndex = pageIndex + list.size();
        if (pageIndex >= data.total) {
            getAdapter().disableLoadMore();
        } else {
            getAdapter().enableLoadMore();
        }
        getAdapter().notifyDataSetChanged();
    }
}
