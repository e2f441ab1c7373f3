/*
 * Shows a paged list of tag points fetched from searchTPoint, lets the user subscribe to or
 * unsubscribe from each one, and opens the detail or search screens. initData builds the adapter
 * and requests the first page. The adapter's load-more callback calls search again, which reads
 * and advances the shared begin offset. Subscribe buttons call setSubscribe or unSubscribe
 * according to the row's followed flag, and each success flips that flag and redraws only the
 * changed row. Failures of the subscribe calls are left to HttpObserver, with no local change.
 */
package cn.elvenia.jishulink.ui.subscribe;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.datastruct.DataNavigationTpoint;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * App Subscribe list
 */
public class HotSubscribeActivity extends BaseLayoutActivity implements BaseQuickAdapter.RequestLoadMoreListener {

    private ImageView ivBack;
    private ImageView ivSearch;
    private RecyclerView recyclerView;

    /**
     * Holds every loaded page in order; positions from the click callbacks index into its data.
     */
    private TPointAdapter tPointAdapter;
    /**
     * Offset of the next page to request; advanced only inside a successful response.
     */
    private int begin = 0;
    /**
     * Page size, also used to detect the last page.
     */
    private int length = 20;

    public static Intent instance(Context context) {
        return new Intent(context, HotSubscribeActivity.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_hot_subscribe;
    }

    @Override
    protected void initViews() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivSearch = (ImageView) findViewById(R.id.iv_search);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    }

    @Override
    protected void initData() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Starts with no data; rows arrive through addData in search.
        tPointAdapter = new TPointAdapter(R.layout.item_subscribe_page, null);
        recyclerView.setAdapter(tPointAdapter);

        tPointAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                startActivity(NewSubscribeDetailActivity.instance(HotSubscribeActivity.this, tPointAdapter.getItem(position).tPointId));
            }
        });

        // Makes scrolling to the end call onLoadMoreRequested, which reuses search with the
        // current offset.
        tPointAdapter.setOnLoadMoreListener(this, recyclerView);

        tPointAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // bindItem registers only the subscribe button as a child click target, so this
                // check picks out that button.
                if (view.getId() == R.id.bt_subscribe) {
                    // The current flag decides the request: a followed row is unsubscribed and any
                    // other row is subscribed.
                    if (tPointAdapter.getData().get(position).followed) {
                        unSubscribe(position);
                    } else {
                        setSubscribe(position);
                    }
                }
            }
        });

        // Loads the first page while begin is still 0.
        search();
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

        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                startActivity(SearchSubscribeActivity.instance(HotSubscribeActivity.this));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void search() {
        // Sends null as the first query argument, together with the current offset, page size and
        // user id.
        RetrofitUtil.getApi().searchTPoint(null, begin, length,
                JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<List<DataNavigationTpoint>>(this))
                .subscribe(new HttpObserver<List<DataNavigationTpoint>>() {
                    @Override
                    public void onNext(List<DataNavigationTpoint> o) {
                        super.onNext(o);
                        // The offset moves before the body is checked, so even a null body
                        // advances it by one page.
                        begin += length;
                        // Ends the adapter's loading state before the new rows are appended.
                        tPointAdapter.loadMoreComplete();
                        if (o != null) {
                            tPointAdapter.addData(o);
                            // With length 20, the sixth successful page sets begin to 120 and
                            // turns off further loading, which caps the list at about 120 rows.
                            if (begin >= 120) {
                                tPointAdapter.setEnableLoadMore(false);
                            } else {
                                // A page shorter than length marks the end; for example, 13 rows
                                // returned for begin 40 leave begin at 60 and turn off loading.
                                tPointAdapter.setEnableLoadMore(o.size() == length);
                            }
                        } else {
                            // A null page also ends paging.
                            tPointAdapter.setEnableLoadMore(false);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        // begin is not advanced on failure, so the next load request asks for the
                        // same offset again.
                        tPointAdapter.loadMoreFail();
                    }
                });
    }

    private void setSubscribe(final int position) {
        List<String> tPointIds = new ArrayList<>();
        // The API takes a list of ids, but only this row's id is sent.
        tPointIds.add(tPointAdapter.getItem(position).tPointId);
        RetrofitUtil.getApi().setLoginTag(JslApplicationLike.me().getUserId(), tPointIds).compose(new ApiTransform<Object>(this))
                .subscribe(new HttpObserver<Object>() {

                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        // The local flag changes only after the server accepts the request, and
                        // redrawing that single row makes bindItem switch the button's background
                        // and label.
                        tPointAdapter.getItem(position).followed = true;
                        tPointAdapter.notifyItemChanged(position);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                    }
                });
    }

    private void unSubscribe(final int position) {
        RetrofitUtil.getApi()
                .unSubscribe(JslApplicationLike.me().getUserId(), tPointAdapter.getItem(position).tPointId).compose(new ApiTransform<Object>(this))
                .subscribe(new HttpObserver<Object>() {
                    @Override
                    public void onNext(Object data) {
                        super.onNext(data);
                        // Mirrors setSubscribe: clears the flag on success and redraws the row.
                        tPointAdapter.getData().get(position).followed = false;
                        tPointAdapter.notifyItemChanged(position);
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }
                });
    }

    @Override
    public void onLoadMoreRequested() {
        search();
    }

    /**
     * Binds each DataNavigationTpoint to the item_subscribe_page row.
     */
    private class TPointAdapter extends BaseQuickAdapter<DataNavigationTpoint, BaseViewHolder> {

        @Override
        protected void convert(BaseViewHolder helper, DataNavigationTpoint item) {
            bindItem(helper, item);
        }

        private TPointAdapter(int layoutResId, @Nullable List<DataNavigationTpoint> data) {
            super(layoutResId, data);
        }

        protected void bindItem(BaseViewHolder helper, final DataNavigationTpoint item) {
            helper.setText(R.id.tv_name, item.name);
            // Appending an empty string turns the counts into text for the row.
            helper.setText(R.id.tv_people_num, item.memberCount + "");
            helper.setText(R.id.tv_content_count, item.contentCount + "");
            // Followed rows get the gray background with the subscribed label, and all other rows
            // get the blue background with the subscribe label.
            if (item.followed) {
                helper.setBackgroundRes(R.id.bt_subscribe, R.drawable.gray_corner3_bg);
                helper.setText(R.id.bt_subscribe, "已订阅");
            } else {
                helper.setBackgroundRes(R.id.bt_subscribe, R.drawable.blue_corner3_bg);
                helper.setText(R.id.bt_subscribe, "订阅标签");
            }

            // Makes the button a child click target, so its taps reach onItemChildClick in
            // initData.
            helper.addOnClickListener(R.id.bt_subscribe);
        }
    }
}
