/*
 * Shows a paged, pull-to-refresh list of experts that the search request marks as discountable.
 * findViews wires both the swipe-refresh callback and the adapter's load-more callback to
 * initData. initData sends a search request with the current start offset, and handleExperts
 * appends the returned page and advances start. The start field is shared between request and
 * response: a refresh resets it to 0 so the next response replaces the list instead of extending
 * it.
 */
package cn.elvenia.jishulink.ui.expert;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.ExpertInfo;
import cn.elvenia.jishulink.model.entity.ListTotalData;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.base.adapter.BaseLoadMoreAdapter;
import cn.elvenia.jishulink.ui.base.adapter.LoadMoreListener;
import cn.elvenia.jishulink.ui.expert.holder.ExpertListItem;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.utils.http.rx.RefreshHttpObserver;
import cn.elvenia.jishulink.view.HeadRelative;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.List;

public class DiscountExpertActivity extends BaseLayoutActivity {

    public static Intent intentFor(Context context) {
        return new Intent(context, DiscountExpertActivity.class);
    }

    SwipeRefreshLayout refreshLayout;
    RecyclerView recyclerExperts;

    //请求参数
    private int start = 0;
    /**
     * Used as both the page size sent to the server and the step by which start advances; a page
     * shorter than this marks the end of the list.
     */
    private int length = 10;
    /**
     * Read once when the activity is constructed; an empty id means the userId parameter is left
     * out of every request.
     */
    private String userId = JslApplicationLike.me().getUserId();

    private BaseLoadMoreAdapter<ExpertListItem> mAdapter;

    @Override
    protected void initHeader() {
        HeadRelative headRelative = findViewById(R.id.header_layout);
        headRelative.setCenterTxt("特价专区");

        headRelative.setLeftListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    protected void findViews() {
        refreshLayout = findViewById(R.id.refresh_layout);
        recyclerExperts = findViewById(R.id.rcv_experts);

        recyclerExperts.setLayoutManager(new LinearLayoutManager(this));
        Systems.initRefreshLayout(refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting the offset before requesting makes handleExperts clear the old rows
                // when the response arrives.
                start = 0;
                initData();
            }
        });
        // The spinner is shown before any response has arrived.
        refreshLayout.setRefreshing(true);

        mAdapter = new BaseLoadMoreAdapter<>(this);
        mAdapter.setLoadMoreListener(new LoadMoreListener() {
            @Override
            public void loadMore() {
                // Load-more leaves start unchanged because handleExperts has already moved it past
                // the last page received.
                initData();
            }
        });
        recyclerExperts.setAdapter(mAdapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_discount_expert_list;
    }


    @Override
    protected void initData() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("discountable", 1);
        // The server receives the offset under the key "begin".
        params.put("begin", start);
        params.put("length", length);

        if (!TextUtils.isEmpty(userId)) {
            params.put("userId", userId);
        }

        RetrofitUtil.getApi().searchExpert(params)
                .compose(new ObjTransform<ListTotalData<ExpertInfo>>(null))
                .filter(lifecycleFilter())
                .subscribe(new RefreshHttpObserver<ListTotalData<ExpertInfo>>(refreshLayout) {
                    @Override
                    public void onNext(ListTotalData<ExpertInfo> totalDatas) {
                        // The base observer runs first, then the rows are updated.
                        super.onNext(totalDatas);
                        handleExperts(totalDatas);
                    }
                });
    }

    private void handleExperts(ListTotalData<ExpertInfo> totalDatas) {
        List<ExpertInfo> experts = totalDatas.list;
        // An empty page leaves the offset as it was, drops the old rows on a first load or a
        // refresh, and switches load-more off.
        if (Collections.isEmpty(experts)) {
            if (start == 0) mAdapter.clearDatas();
            mAdapter.disableLoadMore();
            mAdapter.notifyDataSetChanged();
            return;
        }
        // On a first load or a refresh, the previous rows are dropped before the new page is
        // added.
        if (start == 0) {
            mAdapter.clearDatas();
            mAdapter.notifyDataSetChanged();
        }
        for (ExpertInfo expert : experts) {
            mAdapter.addData(new ExpertListItem(expert, false));
        }
        // For example, with length 10, a first page of 10 experts moves start from 0 to 10 and
        // keeps load-more on. A following page of 4 moves start to 20 and switches load-more off.
        start += length;
        if (experts.size() < length) mAdapter.disableLoadMore();
        else mAdapter.enableLoadMore();
        mAdapter.notifyDataSetChanged();
    }
}
