/*
 * Shows a pull-to-refresh list of activities that the server returns for a label string passed in
 * the intent extra "labels". Tapping a row opens that entry's link in LotteryActivity. initData
 * builds the recycler view and adapter, reads the labels and starts the first load, and onRefresh
 * reloads through the same getData call. Each load replaces the adapter's whole data set and stops
 * the refresh spinner, whether the request succeeds, fails or is skipped for missing labels.
 */
package cn.elvenia.jishulink.ui.usermessagepage;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.datastruct.DataActivity;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.gold.LotteryActivity;
import cn.elvenia.jishulink.utils.Image.PhotoLoader;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import vv.cc.tt.misc.ToastInstance;

public class NewListActivity extends BaseLayoutActivity implements SwipeRefreshLayout.OnRefreshListener {
    private ImageView ivBack;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView rvActivity;
    private NewListAdapter listAdapter;
    /**
     * Filter passed to getActivityList; it is read once in initData, so every refresh reuses the
     * same value.
     */
    private String labels;

    @Override
    protected void initViews() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        rvActivity = (RecyclerView) findViewById(R.id.rv_activity);
    }

    @Override
    protected void initListeners() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // listAdapter is only assigned in initData, so registering this listener depends on
        // initData having run before initListeners.
        listAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter's current list, which each completed load swaps out
                // as a whole.
                startActivity(LotteryActivity.intentFor(NewListActivity.this, listAdapter.getItem(position).linkUrl, true));
            }
        });
    }

    @Override
    protected void initData() {
        Systems.initRefreshLayout(refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        rvActivity.setLayoutManager(mLayoutManager);
        // The adapter starts with no data; the first successful getData response fills it.
        listAdapter = new NewListAdapter(R.layout.new_list_activity_item, null);
        rvActivity.setAdapter(listAdapter);
        // Labels are read after the adapter is set up but before getData, which needs them.
        labels = getIntent().getStringExtra("labels");

        getData();
    }

    private void getData() {
        // With no labels no request is made, so the spinner has to be cleared here; no observer
        // callback will run to do it.
        if (labels == null) {
            ToastInstance.ShowText("请联系客服");
            refreshLayout.setRefreshing(false);
            return;
        }
        RetrofitUtil.getApi().getActivityList(labels)
                .compose(new ObjTransform<List<DataActivity>>(this))
                .subscribe(new HttpObserver<List<DataActivity>>() {

                    @Override
                    public void onNext(List<DataActivity> list) {
                        super.onNext(list);
                        // setNewData replaces the old list instead of appending, so pulling to
                        // refresh never duplicates rows.
                        listAdapter.setNewData(list);
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The spinner is stopped on failure as well as on success, so a failed
                        // refresh does not leave it showing.
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

    @Override
    public void onRefresh() {
        getData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_list;
    }


    /**
     * Fills one new_list_activity_item row per DataActivity: the image goes to iv_pay, the name to
     * activity_title and the description to activity_content.
     */
    private class NewListAdapter extends BaseQuickAdapter<DataActivity, BaseViewHolder> {
        private NewListAdapter(@LayoutRes int layoutResId, @Nullable List<DataActivity> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, DataActivity item) {
            bindItem(helper, item);
        }

        protected void bindItem(BaseViewHolder holder, DataActivity item) {
            ImageView ivPay = (ImageView) holder.getView(R.id.iv_pay);

            // mContext is the context held by BaseQuickAdapter, used here to load the item's img
            // into the row's image view.
            PhotoLoader.display(mContext, ivPay, item.img);
            holder.setText(R.id.activity_content, item.description)
                    .setText(R.id.activity_title, item.name);
        }
    }
}
