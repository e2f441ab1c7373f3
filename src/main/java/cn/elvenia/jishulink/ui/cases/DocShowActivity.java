/*
 * Shows a paged list of documents in two tabs, newest and hottest, each backed by its own
 * WordDataAdapter and its own offset, fetched through getWordList with type DOC. initData fills
 * both lists at once, and tab clicks only swap which adapter the RecyclerView shows.
 * Pull-to-refresh and load-more go through getCaseList for a single tab. Its success handler
 * appends a page and advances that tab's offset, and clears the old rows first when a refresh flag
 * is set. Picking a category in ShowMajorView calls setPoint to store the tag, then setAdapter to
 * empty both lists and fetch them again from offset zero.
 */
package cn.elvenia.jishulink.ui.cases;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ThisApplication;
import cn.elvenia.jishulink.adapter.salvage.WordDataAdapter;
import cn.elvenia.jishulink.model.entity.ListTotalData;
import cn.elvenia.jishulink.model.entity.SimplePlatFormData;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.publish.PostDetailActivity;
import cn.elvenia.jishulink.ui.publish.ReportActivity;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.view.ShowMajorView;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * 文档展示
 */
public class DocShowActivity extends BaseLayoutActivity implements SwipeRefreshLayout.OnRefreshListener
        , ShowMajorView.ViewSet, BaseQuickAdapter.RequestLoadMoreListener {

    private ImageView ivBack;
    private RecyclerView recyclerView;
    private WordDataAdapter hotAdapter;
    private WordDataAdapter newestAdapter;
    private TextView tvHot, tvNewest;
    private LinearLayout llClassify;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Which tab is showing; false matches the newest tab that initData highlights and attaches
     * first.
     */
    private boolean isHot = false;
    /**
     * Paging offsets, one per tab. Each is advanced by length after every successful page and
     * reset to 0 on refresh or category change.
     */
    private int hotBegin = 0;
    /**
     * Page size; also the threshold below which a returned page is treated as the last one.
     */
    private int length = 10;
    private int newestBegin = 0;

    /**
     * Category filter sent with every request; null until setPoint stores a choice.
     */
    private String tagId = null;
    private ShowMajorView showMajorView;
    private TextView tvMajor;
    private TextView tvTitle;

    /**
     * Builds a plain launch intent with no extras.
     */
    public static Intent intentFor(Context context) {
        return new Intent(context, DocShowActivity.class);
    }

    @Override
    protected void initViews() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        tvHot = (TextView) findViewById(R.id.tv_hot);
        tvNewest = (TextView) findViewById(R.id.tv_newest);
        llClassify = (LinearLayout) findViewById(R.id.ll_classify);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        showMajorView = (ShowMajorView) findViewById(R.id.show_major_view);
        tvMajor = (TextView) findViewById(R.id.tv_major);
        tvTitle = (TextView) findViewById(R.id.tv_title);
    }

    @Override
    protected void initData() {
        // Colors start with the newest tab selected, consistent with isHot being false and
        // newestAdapter being attached below.
        tvNewest.setTextColor(getResources().getColor(R.color.blue_dd));
        tvHot.setTextColor(getResources().getColor(R.color.black_55));

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The adapters must exist before the first responses arrive, since onNext writes straight
        // into them.
        initAdapter();
        recyclerView.setAdapter(newestAdapter);

        tvTitle.setText("文档中心");
        tvHot.setText("热门");
        tvNewest.setText("最新");

        // Loads the first page of both tabs up front, newest first, so switching to the hot tab
        // later shows data without a new request.
        getCaseList(tagId, isHot);
        getCaseList(tagId, !isHot);


        Systems.initRefreshLayout(refreshLayout);
        showMajorView.setViewSet(this);
        showMajorView.setType("CASE");
    }

    @Override
    protected void initListeners() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvHot.setOnClickListener(tabClickListener);
        tvNewest.setOnClickListener(tabClickListener);
        llClassify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMajorView.showMajor();
            }
        });
        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * Switching tabs only swaps the attached adapter and the colors; it does not fetch, so each
     * tab keeps the rows and offset it had before.
     */
    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_newest:
                    isHot = false;
                    tvHot.setTextColor(getResources().getColor(R.color.black_55));
                    tvNewest.setTextColor(getResources().getColor(R.color.blue_dd));
                    recyclerView.setAdapter(newestAdapter);
                    break;

                case R.id.tv_hot:
                    isHot = true;
                    tvHot.setTextColor(getResources().getColor(R.color.blue_dd));
                    tvNewest.setTextColor(getResources().getColor(R.color.black_55));
                    recyclerView.setAdapter(hotAdapter);
                    break;
            }
        }
    };

    /**
     * Set by onRefresh and consumed by the next successful response for that tab, which clears the
     * old rows before adding the new page. A failed request leaves the flag set, so the clear
     * happens on the next success instead.
     */
    private boolean hotRefresh = false;
    private boolean newRefresh = false;

    /**
     * Requests one page for the chosen tab, starting at that tab's offset, with sort type HOTTEST
     * or NEWEST. The hot parameter is captured as final so the callback updates the tab that
     * asked, even if the user switches tabs before the response.
     */
    private void getCaseList(String tagId, final boolean hot) {
        String sortType;
        int begin;
        if (hot) {
            sortType = "HOTTEST";
            begin = hotBegin;
        } else {
            sortType = "NEWEST";
            begin = newestBegin;
        }
        RetrofitUtil.getApi().getWordList(null, begin, length, JslApplicationLike.me().getUserId(), "DOC", tagId,
                sortType,false,"ALL")
                .compose(new ObjTransform<ListTotalData<SimplePlatFormData>>(this))
                .subscribe(new HttpObserver<ListTotalData<SimplePlatFormData>>() {
                    @Override
                    public void onNext(ListTotalData<SimplePlatFormData> result) {

                        if (hot) {
                            if (hotRefresh) {
                                hotAdapter.clear();
                                hotRefresh = false;
                            }
                            hotAdapter.addData(result.list);
                            hotAdapter.notifyDataSetChanged();
                            hotAdapter.loadMoreComplete();
                            // A short page ends paging. For example, with length 10, pages of 10
                            // then 4 rows move hotBegin 0 to 10 to 20, and the second page
                            // disables load-more.
                            hotAdapter.setEnableLoadMore(result.list.size() < length ? false : true);
                            hotBegin += length;
                        } else {
                            if (newRefresh) {
                                newestAdapter.clear();
                                newRefresh = false;
                            }
                            newestAdapter.addData(result.list);
                            newestAdapter.notifyDataSetChanged();
                            // The offset grows by length, not by the number of rows received, so
                            // it lands on the next page boundary only while pages are full.
                            newestBegin += length;
                            newestAdapter.loadMoreComplete();
                            newestAdapter.setEnableLoadMore(result.list.size() < length ? false : true);
                        }
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The offset is not advanced on failure, so a retried load-more asks for
                        // the same page again.
                        super.onError(e);
                        refreshLayout.setRefreshing(false);
                        if (hot) {
                            hotAdapter.loadMoreFail();
                        } else {
                            newestAdapter.loadMoreFail();
                        }
                    }
                });
    }

    private void initAdapter() {
        // Both adapters start with no data and the same row layout; rows are added only through
        // getCaseList.
        hotAdapter = new WordDataAdapter(R.layout.case_item, null, "DOC");
        setOnItemClick(hotAdapter);
        hotAdapter.setOnLoadMoreListener(this, recyclerView);
        // Set after setOnItemClick so it replaces the empty child listener installed there. The
        // overflow icon opens the report menu for that row's post.
        hotAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_more:
                        showPopMenu(view, hotAdapter.getItem(position).postId);
                        break;
                }
            }
        });

        newestAdapter = new WordDataAdapter(R.layout.case_item, null, "DOC");
        setOnItemClick(newestAdapter);
        newestAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_more:
                        showPopMenu(view, newestAdapter.getItem(position).postId);
                        break;
                }
            }
        });
        newestAdapter.setOnLoadMoreListener(this, recyclerView);

    }

    private void showPopMenu(View view, final String postId) {

        // Whichever menu item is chosen, the post is sent to ReportActivity as type POST, and the
        // global site_entrance is set just before launching it.
        PopupMenu popupMenu = new PopupMenu(this, view);
        popupMenu.getMenuInflater().inflate(R.menu.report_menu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                ThisApplication.site_entrance = "社区更多";
                startActivity(ReportActivity.instance(DocShowActivity.this, postId, "POST"));
                return true;
            }
        });
        popupMenu.show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_doc_show;
    }


    @Override
    public void onRefresh() {
        // Only the visible tab is reset: its offset goes to 0, and its refresh flag makes the next
        // response replace the rows rather than append to them.
        if (isHot) {
            hotBegin = 0;
            hotRefresh = true;
        } else {
            newestBegin = 0;
            newRefresh = true;
        }
        // isHot is read when the delayed task runs, 300 ms later, not at the moment the refresh
        // started.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getCaseList(tagId, isHot);
            }
        }, 300);

    }

    @Override
    public void onLoadMoreRequested() {
        // The same 300 ms delay applies, but the request keeps the tab that was current when
        // load-more was requested.
        final boolean hot = isHot;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getCaseList(tagId, hot);
            }
        }, 300);

    }

    /**
     * Stores the chosen tag even when name is empty; only the label depends on name, with 全部 shown
     * as 全部分类. No reload happens here; setAdapter does that.
     */
    @Override
    public void setPoint(String tagId, String name) {
        //选择的结果回调
        this.tagId = tagId;
        if (!TextUtils.isEmpty(name)) {
            if (name.equals("全部")) {
                tvMajor.setText("全部分类");
            } else {
                tvMajor.setText(name);
            }
        }
    }

    /**
     * Clears both tabs and restarts both from offset 0 with the current tagId, visible tab first.
     * Refresh flags are not needed because the rows are cleared directly before the requests go
     * out.
     */
    @Override
    public void setAdapter() {
        hotAdapter.clear();
        hotBegin = 0;
        newestAdapter.clear();
        newestBegin = 0;
        getCaseList(tagId, isHot);
        getCaseList(tagId, !isHot);
    }

    /**
     * Tapping a row opens PostDetailActivity for that row's post as DOC. The empty child listener
     * installed afterwards is replaced in initAdapter for both adapters.
     */
    private void setOnItemClick(final WordDataAdapter adapter) {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter ada, View view, int position) {
                ThisApplication.site_entrance = "社区更多";
                startActivity(PostDetailActivity.intentFor(DocShowActivity.this, adapter.getData().get(position).postId, "DOC"));
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
    }
}
