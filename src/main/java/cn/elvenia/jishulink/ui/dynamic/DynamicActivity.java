/*
 * Shows a paged list of activity records for one user. initData picks whose records to load and
 * loadData requests a page. setDynamicDatas adds the records to the adapter, moves the paging
 * offset forward and turns load more on or off. A null result counts as a failed request: it shows
 * a toast and stops further paging.
 */
package cn.elvenia.jishulink.ui.dynamic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.bean.DynamicType;
import cn.elvenia.jishulink.model.entity.DataFileDynamic;
import cn.elvenia.jishulink.ui.base.activity.BaseLoadMoreActivity;
import cn.elvenia.jishulink.ui.dynamic.vh.DynamicItem;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.utils.http.rx.RefreshHttpObserver;
import cn.elvenia.jishulink.view.HeadRelative;

import java.util.List;

import vv.cc.tt.misc.ToastInstance;

public class DynamicActivity extends BaseLoadMoreActivity<DynamicItem> {
    private String mQueryId;

    public static final int LENGTH = 10;

    public static final String VISITED_ID = "visited_id";

    /**
     * Callers pass the id of the user whose records should be listed. A null id makes the screen
     * fall back to the current user.
     */
    public static Intent intentFor(Context context, String acceptId) {
        return new Intent(context, DynamicActivity.class).putExtra(VISITED_ID, acceptId);
    }

    @Override
    protected void initData() {
        // No extra, or a null one, means the screen shows the signed-in user's own records.
        mQueryId = getIntent().getStringExtra(VISITED_ID);
        if(mQueryId == null){
            mQueryId = JslApplicationLike.me().getUserId();
        }
    }

    @Override
    protected void loadData() {
        // pageIndex is sent as an offset, not a page number, because it grows by the number of
        // records received. For example, two full pages of 10 give 0, 10, then 20.
        RetrofitUtil.getApi().getDynamics(mQueryId, pageIndex, LENGTH)
                .compose(new ObjTransform<List<DataFileDynamic>>(null))
                .filter(lifecycleFilter())
                .subscribe(new RefreshHttpObserver<List<DataFileDynamic>>(getRefreshLayout()) {
                    @Override
                    public void onNext(List<DataFileDynamic> data) {
                        super.onNext(data);
                        setDynamicDatas(data);
                    }
                });
    }

    private void setDynamicDatas(List<DataFileDynamic> datas) {
        // The empty view is shown only if nothing has been loaded before, so a failed later page
        // keeps the rows already on screen.
        if (datas == null) {
            if (getAdapter().size() == 0) {
                showEmpty();
            } else {
                hideEmpty();
            }

            ToastInstance.ShowText("请求数据失败");
            getAdapter().disableLoadMore();
        }else {
            // resetData runs only for a non-null response, before the new records are added.
            resetData();
        }

        if (Collections.isNotEmpty(datas)) {
            for (DataFileDynamic data : datas) {
                // Records that are null or whose tag is not in DynamicType.ALL_TYPES are skipped,
                // yet they still count toward pageIndex.
                if(data != null && DynamicType.ALL_TYPES.contains(data.tag))
                    getAdapter().addData(new DynamicItem(data));
            }

            pageIndex += datas.size();
            // A short page means the server has no more. For example, 7 records against LENGTH 10
            // disables load more, while exactly 10 keeps it on.
            if(datas.size() < LENGTH){
                getAdapter().disableLoadMore();
            }else {
                getAdapter().enableLoadMore();
            }
        } else {
            getAdapter().disableLoadMore();
        }
        getAdapter().notifyDataSetChanged();
        // The empty state is decided again here from the raw list, after the adapter has been
        // refreshed.
        setEmptyVisible(datas);
    }

    @Override
    protected void setHeaderBackListener(HeadRelative head) {
        super.setHeaderBackListener(head);
        head.setCenterTxt("动态");
    }

    @Override
    protected void setEmptyText(TextView tvEmpty) {
        tvEmpty.setText("暂时没有动态");
    }

    @Override
    protected void setEmptyImage(ImageView imgEmpty) {
        imgEmpty.setImageResource(R.drawable.ic_empty_dynamics);
    }

    @Override
    protected int getRefreshBackgroundColor() {
        return Color.WHITE;
    }
}
