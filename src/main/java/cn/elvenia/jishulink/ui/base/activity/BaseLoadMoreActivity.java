/*
 * Base screen for a paged list: a swipe-refresh RecyclerView with a header back button, an
 * empty-state panel and an optional footer, all built in onCreate before the first load. The
 * subclass's loadData serves the first load, pull-to-refresh and scroll-to-load-more alike, and
 * pageIndex tells it which page is wanted. checkResponse, resetData and setEmptyVisible are
 * helpers for handling a response: they switch between the list and the empty panel and stop
 * load-more when there is nothing to fetch.
 */
package cn.elvenia.jishulink.ui.base.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.adapter.BaseLoadMoreAdapter;
import cn.elvenia.jishulink.ui.base.adapter.BindLayoutData;
import cn.elvenia.jishulink.ui.base.adapter.LoadMoreListener;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.view.HeadRelative;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

import vv.cc.tt.misc.ToastInstance;

public abstract class BaseLoadMoreActivity<T extends BindLayoutData> extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    public static final int REQUEST_LENGTH = 20;

    /**
     * Zero marks the first page: onRefresh sets it back to 0 and resetData clears the list only
     * then; no code in this class increments it.
     */
    protected int pageIndex = 0;

    private SwipeRefreshLayout mRefreshLayout;

    private RecyclerView mRecycler;

    private RelativeLayout mEmptyContainer;

    private FrameLayout mFooterContainer;

    private BaseLoadMoreAdapter<T> mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate has already run setupLayout and initData, so the views of
        // activity_load_more exist only from this line on.
        setContentView(R.layout.activity_load_more);
        initRefresh();
        initHeaderLayout();
        initRecycler();
        initEmpty();
        initFooter();
        // Runs after every view and the adapter exist but before the first load, so subclasses can
        // configure them here.
        setupExtras();
        loadFirstPage();
    }

    protected void initRefresh() {
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        Systems.initRefreshLayout(mRefreshLayout);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setBackgroundColor(getRefreshBackgroundColor());
    }

    protected int getRefreshBackgroundColor() {
        return Color.parseColor("#f3f3f3");
    }

    protected void initRecycler() {
        mRecycler = (RecyclerView) findViewById(R.id.rcv_content);
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        // The adapter's load-more callback goes through onLoadMore, so subclasses change paging by
        // overriding that method and not the listener.
        mAdapter = createAdapter();
        mAdapter.setLoadMoreListener(new LoadMoreListener() {
            @Override
            public void loadMore() {
                onLoadMore();
            }
        });
        mRecycler.setAdapter(mAdapter);
    }

    protected void initHeaderLayout() {
        HeadRelative headerLayout = (HeadRelative) findViewById(R.id.header_layout);
        setHeaderBackListener(headerLayout);
    }

    protected void setHeaderBackListener(HeadRelative header) {
        header.setLeftListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    protected void initFooter() {
        mFooterContainer = (FrameLayout) findViewById(R.id.footer_container);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        View view = getFooterView();
        // A null footer hides the container entirely; otherwise the view is stretched to fill it,
        // and removeAllViews stops repeated calls from stacking footers.
        if (view == null) {
            mFooterContainer.setVisibility(View.GONE);
        } else {
            mFooterContainer.setVisibility(View.VISIBLE);
            view.setLayoutParams(layoutParams);
            mFooterContainer.removeAllViews();
            mFooterContainer.addView(view);
        }
    }

    protected View getFooterView() {
        return null;
    }

    protected void setupExtras() {}

    protected void loadFirstPage() {
        // Waits 100 ms, moves to the main thread and drops the tick if the activity was destroyed
        // in the meantime, then shows the refresh spinner and calls loadData with pageIndex at its
        // initial 0.
        Observable.timer(100, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(lifecycleFilter())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        getRefreshLayout().setRefreshing(true);
                        loadData();
                    }
                });
    }

    protected abstract void loadData();

    /**
     * Calls loadData without touching pageIndex, so the page wanted next must already be recorded
     * in pageIndex.
     */
    protected void onLoadMore() {
        loadData();
    }

    @Override
    public void onRefresh() {
        // Resetting before loadData lets resetData clear the stale rows when the new first page
        // arrives.
        pageIndex = 0;
        loadData();
    }

    private void initEmpty() {
        mEmptyContainer = (RelativeLayout) findViewById(R.id.empty_container);
        setEmptyText((TextView) findViewById(R.id.tv_empty));
        setEmptyImage((ImageView) findViewById(R.id.iv_empty));
        mEmptyContainer.setVisibility(View.GONE);
    }

    /**
     * Default empty-state text; override setEmptyText or the no-op setEmptyImage to customise the
     * panel, which starts hidden.
     */
    protected void setEmptyText(TextView textView) {
        textView.setText("暂无数据");
    }

    protected void setEmptyImage(ImageView imageView) {

    }

    /**
     * Shows the empty panel only when the new batch is empty and the adapter holds nothing; for
     * example, an empty second page after 20 loaded rows keeps the list visible.
     */
    public void setEmptyVisible(List datas) {
        if (Collections.isEmpty(datas) && getAdapter().size() == 0) {
            showEmpty();
        } else {
            hideEmpty();
        }
    }

    public void hideEmpty() {
        mEmptyContainer.setVisibility(View.GONE);
        mRefreshLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Hiding the refresh layout also hides the list and its swipe gesture, and load-more is
     * disabled so no further page is requested.
     */
    public void showEmpty() {
        mEmptyContainer.setVisibility(View.VISIBLE);
        mRefreshLayout.setVisibility(View.GONE);
        getAdapter().disableLoadMore();
    }

    /**
     * Returns true for a null response, telling the caller to stop: it shows the empty panel or
     * the list depending on whether rows are already present, shows a failure toast and disables
     * load-more. Any non-null response returns false without being inspected.
     */
    protected boolean checkResponse(Object response) {
        if (response == null) {
            if (getAdapter().size() == 0) {
                showEmpty();
            } else {
                hideEmpty();
            }
            ToastInstance.ShowText("请求数据失败");
            getAdapter().disableLoadMore();
            return true;
        }
        return false;
    }

    /**
     * Clears and redraws the list only for the first page, so a refresh replaces the old rows
     * while other pages leave them intact.
     */
    protected void resetData() {
        if (pageIndex == 0) {
            getAdapter().clearDatas();
            getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Override to supply a specialised adapter; initRecycler calls it once.
     */
    protected BaseLoadMoreAdapter<T> createAdapter() {
        return new BaseLoadMoreAdapter<>(this);
    }

    protected BaseLoadMoreAdapter<T> getAdapter() {
        return mAdapter;
    }

    public RecyclerView getRecycler() {
        return mRecycler;
    }

    public SwipeRefreshLayout getRefreshLayout() {
        return mRefreshLayout;
    }

    public RelativeLayout getEmptyContainer() {
        return mEmptyContainer;
    }

    public FrameLayout getFooterContainer() {
        return mFooterContainer;
    }
}
