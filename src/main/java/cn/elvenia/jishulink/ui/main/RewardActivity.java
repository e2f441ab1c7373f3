/*
 * Shows the current user's reward list in a RecyclerView with pull-to-refresh. findViews binds the
 * views, initData configures the adapter, empty view and refresh layout and then loads once, and
 * setListeners attaches back and refresh handling. initData relies on findViews having run.
 * getData appends whatever the server returns, so onRefresh empties the adapter before fetching
 * again. Tapping an item opens RewardDetailActivity for that item's requirementId.
 */
package cn.elvenia.jishulink.ui.main;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.OtherRewardData;
import cn.elvenia.jishulink.model.entity.RewardData;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.view.RecycleEmptyView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class RewardActivity extends BaseLayoutActivity implements SwipeRefreshLayout.OnRefreshListener {

    private ImageView ivBack;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private RewardAdapter rewardAdapter;
    private int length = 10;
    private int begin = 0;

    public static Intent instance(Context context) {
        return new Intent(context, RewardActivity.class);
    }

    @Override
    protected void findViews() {
        ivBack = (ImageView)findViewById(R.id.iv_back);
        refreshLayout = (SwipeRefreshLayout)findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView)findViewById(R.id.recycler_view);
    }

    @Override
    protected void initData() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter starts without data, and rows arrive only through addData in getData.
        rewardAdapter = new RewardAdapter(R.layout.item_reward, null);
        rewardAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position comes from the adapter, so getItem returns the clicked reward.
                startActivity(RewardDetailActivity.instance(RewardActivity.this, rewardAdapter.getItem(position).requirementId));
            }
        });
        RecycleEmptyView recycleEmptyView = new RecycleEmptyView(this);
        recycleEmptyView.setTvEmpty("暂无内容");
        recycleEmptyView.setIvEmpty(R.drawable.empty_word_list);
        // Shown whenever the adapter holds no rows, including after a refresh whose response is
        // empty.
        rewardAdapter.setEmptyView(recycleEmptyView);
        recyclerView.setAdapter(rewardAdapter);
        Systems.initRefreshLayout(refreshLayout);
        getData();
    }

    @Override
    protected void setListeners() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        refreshLayout.setOnRefreshListener(this);

    }

    private void getData(){
        RetrofitUtil.getApi().getRewardList(JslApplicationLike.me().getUserId()).compose(new ObjTransform<>(this)).subscribe(new HttpObserver<OtherRewardData>() {
            @Override
            public void onNext(OtherRewardData rewardData) {
                super.onNext(rewardData);
                // Refreshing stops before the empty check, so the spinner ends even when nothing
                // is added.
                refreshLayout.setRefreshing(false);
                // A null response, a null list or an empty list leaves the adapter unchanged.
                if(rewardData == null || rewardData.requirementData == null || rewardData.requirementData.size() == 0){
                    return;
                }
                // Appends rather than replaces, so a second call without clearing would list the
                // same rewards twice.
                rewardAdapter.addData(rewardData.requirementData);
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onRefresh() {
        begin = 0;
        // clear empties the backing list directly and notifies nothing, so the explicit
        // notifyDataSetChanged is required before the refetch.
        rewardAdapter.clear();
        rewardAdapter.notifyDataSetChanged();
        getData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_reward;
    }

    private class RewardAdapter extends BaseQuickAdapter<RewardData, BaseViewHolder> {

        private RewardAdapter(int layoutResId, @Nullable List<RewardData> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, RewardData item) {
            bindItem(helper, item);
        }

        protected void bindItem(BaseViewHolder holder, RewardData data){
            // Binds budgetScope to the price field and description to the content field of
            // item_reward.
            holder.setText(R.id.tv_price, data.budgetScope)
                    .setText(R.id.tv_content, data.description);
        }

        private void clear(){
            // Mutates the inherited mData without any adapter notification, so callers must notify
            // afterwards.
            mData.clear();
        }
    }
}
