/*
 * Lists the user's Q&A order conversations, with paging provided by BaseLoadMoreActivity. loadData
 * requests 20 items starting at pageIndex, which works as an item offset and grows by each page's
 * size. handleQaList turns each order into a holder and decides whether loading more stays
 * enabled. The header's right button opens MemberSelectActivity.
 */
package cn.elvenia.jishulink.ui.msg;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.ListTotalData;
import cn.elvenia.jishulink.model.entity.QaOrderDialogueMsg;
import cn.elvenia.jishulink.ui.base.activity.BaseLoadMoreActivity;
import cn.elvenia.jishulink.ui.msg.viewholder.BusinessDialogueListHolder;
import cn.elvenia.jishulink.ui.usermessagepage.MemberSelectActivity;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.utils.http.rx.RefreshHttpObserver;
import cn.elvenia.jishulink.view.HeadRelative;

import java.util.List;

import vv.cc.tt.misc.ToastInstance;

public class BusinessDialogueListActivity extends BaseLoadMoreActivity {
    public static Intent intentFor(Context context) {
        return new Intent(context, BusinessDialogueListActivity.class);
    }

    @Override
    protected void loadData() {
        // pageIndex is passed as the start offset and 20 as the page size. Both must match the
        // load-more check in handleQaList.
        RetrofitUtil.getApi().getQaOrderList(JslApplicationLike.me().getUserId(), pageIndex, 20)
                .compose(new ObjTransform<ListTotalData<QaOrderDialogueMsg>>(null))
                .filter(lifecycleFilter())
                .subscribe(new RefreshHttpObserver<ListTotalData<QaOrderDialogueMsg>>(getRefreshLayout()) {
                    @Override
                    public void onNext(ListTotalData<QaOrderDialogueMsg> value) {
                        super.onNext(value);

                        // A null reply keeps the existing rows and shows the empty view only if
                        // there are none. It then reports the failure in a toast.
                        if (value == null) {
                            if (getAdapter().size() == 0)
                                showEmpty();
                            else
                                hideEmpty();
                            ToastInstance.ShowText("请求数据失败");
                            return;
                        }
                        if (Collections.isNotEmpty(value.list)) {
                            handleQaList(value);
                        }
                        // The empty view is updated from this page's list even when nothing was
                        // added.
                        setEmptyVisible(value.list);
                    }
                });
    }

    private void handleQaList(ListTotalData<QaOrderDialogueMsg> data) {
        resetData();
        QaOrderDialogueMsg msg;
        final List<QaOrderDialogueMsg> list = data.list;
        for (int i = 0, len = list.size(); i < len; ++i) {
            msg = list.get(i);
            BusinessDialogueListHolder holder = new BusinessDialogueListHolder(msg);
            getAdapter().addData(holder);
        }
        // Example: with total 45, pages of 20, 20 and 5 move pageIndex to 20, 40 and 45.
        pageIndex += list.size();
        // Loading more stays enabled only while items remain and the last page was full. In the
        // example, after 45 items (a short final page of 5) it is disabled.
        if (pageIndex < data.total && list.size() >= 20)
            getAdapter().enableLoadMore();
        else
            getAdapter().disableLoadMore();
        getAdapter().notifyDataSetChanged();
    }


    @Override
    protected void setHeaderBackListener(HeadRelative headRelative) {
        super.setHeaderBackListener(headRelative);
        headRelative.setCenterTxt(getString(R.string.send_msg));
        headRelative.setRightTxt(getString(R.string.msg_dialogue));
        headRelative.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BusinessDialogueListActivity.this, MemberSelectActivity.class));
            }
        });
    }

}
