/*
 * Lets the user search tags by text, page through the results and follow or unfollow each result,
 * while a panel of suggested tags is shown whenever no search is on screen. On start, two tag
 * lists are fetched into one four-column grid, and the results list is hidden behind that panel.
 * Submitting a search resets the paging offset, and search() replaces the results and swaps the
 * results list in for the panel. Scrolling to the end calls search() again through
 * onLoadMoreRequested, which reuses the stored query and the advanced offset. Clearing the text
 * field swaps the panel back in.
 */
package cn.elvenia.jishulink.ui.subscribe;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.datastruct.DataNavigationTpoint;
import cn.elvenia.jishulink.model.entity.TPointData;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the adapter's load-more callback so the results list can ask this activity for the
 * next page when the user scrolls to its end.
 */
public class SearchSubscribeActivity extends BaseLayoutActivity implements BaseQuickAdapter.RequestLoadMoreListener {


    /**
     * Search field; its text becomes the query only when the search action is pressed.
     */
    private EditText etSearch;
    private TextView tvCancel;
    private RecyclerView recyclerView;
    /**
     * Panel holding the suggested-tag grid; its visibility is always set opposite to
     * recyclerView's.
     */
    private ConstraintLayout clPoint;
    private RecyclerView rvPoint;
    private TextView tvPoint;

    private SearchAdapter searchAdapter;
    private TPoint2Adapter tPointAdapter;
    /**
     * Offset of the next page to request; reset to 0 for a new query and advanced after each
     * successful reply.
     */
    private int begin = 0;
    /**
     * Page size sent with each request, also used to decide whether another page may exist.
     */
    private int length = 20;
    /**
     * Text of the last submitted search, reused when further pages are fetched.
     */
    private String query;

    public static Intent instance(Context context) {
        return new Intent(context, SearchSubscribeActivity.class);
    }

    @Override
    protected void initView() {
        etSearch = findViewById(R.id.et_search);
        tvCancel = findViewById(R.id.tv_cancel);
        recyclerView = findViewById(R.id.recycler_view);
        clPoint = findViewById(R.id.cl_hot);
        rvPoint = findViewById(R.id.rv_point);
        tvPoint = findViewById(R.id.tv_point);
    }

    @Override
    protected void initData() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        searchAdapter = new SearchAdapter(R.layout.item_subscribe_search, null);
        recyclerView.setAdapter(searchAdapter);

        searchAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.bt_subscribe:
                        // The row's followed flag picks the request, so the same button both
                        // follows and unfollows.
                        if (searchAdapter.getData().get(position).followed) {
                            unSubscribe(position);
                        } else {
                            setSubscribe(position);
                        }
                        break;
                }
            }
        });
        // Binds load-more to recyclerView so the adapter calls onLoadMoreRequested when the last
        // row comes into view.
        searchAdapter.setOnLoadMoreListener(this, recyclerView);

        searchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                startActivity(NewSubscribeDetailActivity.instance(SearchSubscribeActivity.this, searchAdapter.getItem(position).tPointId));
            }
        });

        // The suggested tags are laid out four per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        rvPoint.setLayoutManager(layoutManager);
        tPointAdapter = new TPoint2Adapter(R.layout.item_community_subscribe, null);
        rvPoint.setAdapter(tPointAdapter);

        tPointAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                startActivity(NewSubscribeDetailActivity.instance(SearchSubscribeActivity.this, tPointAdapter.getItem(position).tPointId));
            }
        });
        // Both replies append to the same adapter and neither clears it, so the grid holds both
        // lists together, in the order the replies arrive.
        getMain();
        getTPoint();
    }


    @Override
    protected void initListener() {
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action with non-empty text starts a search; otherwise
                // false is returned so the event is left unhandled.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && !TextUtils.isEmpty(etSearch.getText().toString())) {
                    // The offset must be reset before a new query, or the first page would start
                    // where the previous query's paging stopped.
                    begin = 0;
                    search(false);
                    return true;
                }
                return false;
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the field brings the panel back; the old results stay in the adapter
                // until the next search clears them.
                if (TextUtils.isEmpty(etSearch.getText().toString())) {
                    recyclerView.setVisibility(View.GONE);
                    clPoint.setVisibility(View.VISIBLE);
                }
            }
        });
        tvPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(HotSubscribeActivity.instance(SearchSubscribeActivity.this));
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_subscribe;
    }

    /**
     * Fetches one page of results for query at offset begin. A new search (isLoadMore false) first
     * captures the field text, and its reply replaces the list. A load-more reply is appended
     * instead.
     */
    private void search(final boolean isLoadMore) {
        if (!isLoadMore) {
            // On load-more the stored query is kept, so paging continues the submitted search even
            // if the field text has changed since.
            query = etSearch.getText().toString();
        }
        RetrofitUtil.getApi().searchTPoint(query, begin, length, JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<List<DataNavigationTpoint>>(SearchSubscribeActivity.this))
                .subscribe(new HttpObserver<List<DataNavigationTpoint>>() {
                    @Override
                    public void onNext(List<DataNavigationTpoint> navigationTpoints) {
                        super.onNext(navigationTpoints);
                        // The offset grows by the page size, not by the number of items returned;
                        // with length 20, begin goes 0, 20, 40 after three replies.
                        begin = begin + length;
                        if (!isLoadMore) {
                            recyclerView.setVisibility(View.VISIBLE);
                            clPoint.setVisibility(View.GONE);
                            // clear() only empties the backing list, so the notify call that
                            // follows is needed to refresh the rows already shown.
                            searchAdapter.clear();
                            searchAdapter.notifyDataSetChanged();
                        }
                        if (navigationTpoints != null) {
                            searchAdapter.addData(navigationTpoints);
                            // A full page may have more behind it: 20 items keep load-more on,
                            // while 7 items turn it off, and the next scroll fetches nothing.
                            searchAdapter.setEnableLoadMore(navigationTpoints.size() == length);
                        } else {
                            searchAdapter.setEnableLoadMore(false);
                        }
                        // Ends the adapter's loading state for both first and later pages, so the
                        // next scroll to the end can trigger another request.
                        searchAdapter.loadMoreComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // begin is not advanced on failure, so a retry from the failed footer asks
                        // for the same offset again.
                        searchAdapter.loadMoreFail();
                    }
                });
    }

    /**
     * The tapped position is captured and used again when the reply arrives. Only the local
     * followed flag and that row are updated; the list is not fetched again.
     */
    private void unSubscribe(final int position) {
        RetrofitUtil.getApi().unSubscribe(JslApplicationLike.me().getUserId(), searchAdapter.getItem(position).tPointId)
                .compose(new ApiTransform<>(SearchSubscribeActivity.this))
                .subscribe(new HttpObserver<Object>() {
                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        searchAdapter.getData().get(position).followed = false;
                        searchAdapter.notifyItemChanged(position);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }


    /**
     * Following goes through setLoginTag with a list holding just the tapped tag's id. On success
     * the row is marked followed and redrawn, which switches its button style.
     */
    private void setSubscribe(final int position) {
        List<String> stringList = new ArrayList<>();
        stringList.add(searchAdapter.getItem(position).tPointId);
        RetrofitUtil.getApi().setLoginTag(JslApplicationLike.me().getUserId(), stringList)
                .compose(new ApiTransform<>(SearchSubscribeActivity.this))
                .subscribe(new HttpObserver<Object>() {
                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        searchAdapter.getData().get(position).followed = true;
                        searchAdapter.notifyItemChanged(position);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Loads the weekly recommended tags into the suggestion grid; a null reply leaves the grid as
     * it is.
     */
    private void getTPoint() {
        RetrofitUtil.getApi().getTPointList("WEEKLY_RECOMMEND", JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<List<TPointData>>(SearchSubscribeActivity.this))
                .subscribe(new HttpObserver<List<TPointData>>() {
                    @Override
                    public void onNext(List<TPointData> tPointData) {
                        super.onNext(tPointData);
                        if (tPointData != null) {
                            tPointAdapter.addData(tPointData);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Loads the hot tags into the same suggestion grid that getTPoint fills.
     */
    private void getMain() {
        RetrofitUtil.getApi().getTPointList("HOT_TAGS", JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<List<TPointData>>(SearchSubscribeActivity.this))
                .subscribe(new HttpObserver<List<TPointData>>() {
                    @Override
                    public void onNext(List<TPointData> tPointData) {
                        super.onNext(tPointData);
                        if (tPointData != null) {
                            tPointAdapter.addData(tPointData);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Search-result rows show the tag name and a follow button whose label and background reflect
     * the item's followed flag.
     */
    private class SearchAdapter extends BaseQuickAdapter<DataNavigationTpoint, BaseViewHolder> {

        private SearchAdapter(int layoutResId, @Nullable List<DataNavigationTpoint> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final DataNavigationTpoint item) {
            helper.setText(R.id.tv_name, item.name);
            // Both branches set the label and background, because recycled row views would
            // otherwise keep the previous item's button state.
            if (item.followed) {
                helper.setBackgroundRes(R.id.bt_subscribe, R.drawable.gray_corner3_bg);
                helper.setText(R.id.bt_subscribe, "已订阅");
            } else {
                helper.setBackgroundRes(R.id.bt_subscribe, R.drawable.blue_corner3_bg);
                helper.setText(R.id.bt_subscribe, "订阅标签");
            }
            // Registering the button as a child view is what routes its taps to onItemChildClick
            // rather than to the row click.
            helper.addOnClickListener(R.id.bt_subscribe);
        }

        /**
         * Empties the backing list without notifying the RecyclerView; callers must refresh the
         * view themselves.
         */
        private void clear() {
            this.mData.clear();
        }

    }

    /**
     * Called by the adapter at the end of the list; continues the current query from the stored
     * offset.
     */
    @Override
    public void onLoadMoreRequested() {
        search(true);
    }


    /**
     * Suggestion-grid cells show only the tag name; taps open the tag's detail screen through the
     * listener set in initData.
     */
    private class TPoint2Adapter extends BaseQuickAdapter<TPointData, BaseViewHolder> {

        private TPoint2Adapter(int layoutResId, @Nullable List<TPointData> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, TPointData item) {
            helper.setText(R.id.tv_subscribe, item.name);
        }

    }

}
