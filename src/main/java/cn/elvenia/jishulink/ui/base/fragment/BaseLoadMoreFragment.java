/*
 * A paged list screen built on BaseFragment. After the view is ready it sets up the swipe refresh
 * layout, the header, the recycler with its adapter and the empty placeholder, calls
 * onInitComplete, and 100 ms later shows the spinner and calls the subclass's loadData.
 * Pull-to-refresh resets pageIndex to 0 and reloads. The adapter's load-more goes through
 * loadMore3 to loadData without touching pageIndex, so subclasses advance it themselves.
 * Subclasses call clearIfFirstPage and setEmptyVisible with each page's result.
 */
package cn.elvenia.jishulink.ui.base.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.List;
import java.util.concurrent.TimeUnit;

public abstract class BaseLoadMoreFragment<T extends BindLayoutData> extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Assigned in initHead from R.id.root_rl; null until onViewCreated runs.
     */
    public RelativeLayout rootrl;
    
    private SwipeRefreshLayout mRefreshLayout;

    private BaseLoadMoreAdapter<T> mAdapter;

    private RecyclerView mRecycler;

    private RelativeLayout mEmptyContainer;
	
	protected HeadRelative headView;
	
	public final static int REQUEST_LENGTH = 20;

    /**
     * Zero means the first page; only onRefresh resets it here, and subclasses increase it after
     * each load.
     */
    protected int pageIndex = 0;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All views and the adapter are set before onInitComplete, so that hook can use getAdapter
        // and getRefreshLayout.
        initRefreshLayout();

        initHead();
        initRecycler();
        initEmpty();

        onInitComplete();

        // Delays the first load by 100 ms on the main thread; the filter skips it if the fragment
        // has been detached by then.
        Observable.timer(100, TimeUnit.MILLISECONDS).observeOn
                (AndroidSchedulers.mainThread()).filter(new Predicate<Long>() {
            @Override
            public boolean test(Long aLong) throws Exception {
                return !isDetached();
            }
        }).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                mRefreshLayout.setRefreshing(true);
                loadData();
            }
        });

    }

    private void initEmpty() {
        mEmptyContainer = (RelativeLayout) findView2(R.id.empty_container);

        TextView tv = (TextView) findView2(R.id.tv_empty);
        setEmptyText(tv);

        ImageView iv = (ImageView) findView2(R.id.iv_empty);
        setEmptyImage(iv);

        // Starts hidden; only showEmpty makes it visible.
        mEmptyContainer.setVisibility(View.GONE);
    }

    protected void setEmptyImage(ImageView imageView) {

    }

    protected void setEmptyText(TextView tv) {
        // Default placeholder text, meaning "no data yet"; override to change it.
        tv.setText("暂无数据");
    }

    public void setEmptyVisible(List datas) {
        // The placeholder shows only when the new page is empty and the adapter holds no rows. For
        // example, an empty page with 5 rows already loaded hides it; an empty page with 0 rows
        // shows it.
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

    public void showEmpty() {
        mEmptyContainer.setVisibility(View.VISIBLE);
        mRefreshLayout.setVisibility(View.GONE);
        // Also turns off load-more, so an empty list does not keep requesting further pages.
        getAdapter().disableLoadMore();
    }

    private void initRefreshLayout() {
        mRefreshLayout = (SwipeRefreshLayout) findView2(R.id.refresh_layout);
        Systems.initRefreshLayout(mRefreshLayout);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setBackgroundColor(getRefreshBackgroundColor());
    }

    private void initHead() {
        headView = (HeadRelative) findView2(R.id.header_layout);
		// The subclass binds the header before root_rl is looked up.
		bindHeadView(headView);
		
		rootrl = (RelativeLayout) findView2(R.id.root_rl);
    }

    protected abstract void bindHeadView(HeadRelative head);

    protected void initRecycler() {
        mRecycler = (RecyclerView) findView2(R.id.rcv_content);
        mRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = createAdapter();
        // Routes the adapter's load-more request to the overridable loadMore3.
        mAdapter.setLoadMoreListener(new LoadMoreListener() {
            @Override
            public void loadMore() {
                loadMore3();
            }
        });

        mRecycler.setAdapter(mAdapter);
    }

    /**
     * Only on page 0 are existing rows wiped and redrawn, so a refresh replaces the list while
     * later pages append to it.
     */
    protected void clearIfFirstPage() {
        if (pageIndex == 0) {
            getAdapter().clearDatas();
            getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Default paging just calls loadData; subclasses may override it to adjust state first.
     */
    protected void loadMore3() {
        loadData();
    }


    @Override
    public void onRefresh() {
        // Resetting to 0 makes the next load count as the first page, so clearIfFirstPage wipes
        // the old rows.
        pageIndex = 0;
        loadData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_load_more;
    }

    /**
     * 在此加载数据
     */
    protected abstract void loadData();

    /**
     * Default adapter; override to supply a subclass.
     */
    protected BaseLoadMoreAdapter<T> createAdapter() {
        return new BaseLoadMoreAdapter<>(getActivity());
    }

    protected int getRefreshBackgroundColor() {
        // Background colour behind the list; override to change it.
        return Color.parseColor("#f3f3f3");
    }

    /**
     * 当初始化过程结束后回调方法。
     */
    protected void onInitComplete() {

    }


    protected SwipeRefreshLayout getRefreshLayout() {
        return mRefreshLayout;
    }

    public BaseLoadMoreAdapter<T> getAdapter() {
        return mAdapter;
    }
}
