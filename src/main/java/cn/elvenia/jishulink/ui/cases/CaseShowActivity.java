/*
 * Shows one type of posts, named by the "type" extra, as two paged lists: one sorted "HOTTEST" and
 * one sorted "NEWEST". Each list has its own adapter, page offset and refresh flag, and
 * getCaseList fills whichever one its boolean picks. The tabs only swap which adapter the
 * RecyclerView shows and set isHot, which decides the list that swipe-refresh and load-more act
 * on. A chosen major sets tagId through setPoint, and setAdapter then empties both lists and
 * fetches them again with that tag.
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
import android.view.MenuInflater;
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
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Acts as the listener for swipe-refresh, for load-more on both adapters, and for the
 * ShowMajorView callbacks that set the filter.
 */
public class CaseShowActivity extends BaseLayoutActivity implements SwipeRefreshLayout.OnRefreshListener, ShowMajorView.ViewSet
        , BaseQuickAdapter.RequestLoadMoreListener
{
    private ImageView ivBack;
    private RecyclerView recyclerView;
    private TextView tvHot;
    private TextView tvNewest;
    private LinearLayout llClassify;
    private SwipeRefreshLayout refreshLayout;
    private ShowMajorView showMajorView;
    private TextView tvMajor, tvTitle;
    /**
     * Read from the intent extra and sent with every request; initData calls equals on it, so the
     * extra must be present.
     */
    private String type;

    private WordDataAdapter hotAdapter;
    private WordDataAdapter newestAdapter;


    /**
     * Tells which tab is shown, and with it which list refresh and load-more act on; false at
     * start because initData shows newestAdapter first.
     */
    private boolean isHot = false;
    /**
     * Offset of the next hot page. It is reset to 0 by onRefresh and setAdapter and grows by
     * length after each successful hot response.
     */
    private int hotBegin = 0;
    /**
     * Page size for both lists, and also the item count a page must reach for load-more to stay
     * on.
     */
    private int length = 10;


    private int newestBegin = 0;
    /**
     * Stays null until setPoint stores a chosen major id; each request sends its current value.
     */
    private String tagId = null;


    /**
     * Builds the intent with the "type" extra that readIntentExtras reads back.
     */
    public static Intent intentFor(Context context, String type)
    {
        Intent intent = new Intent(context, CaseShowActivity.class);
        intent.putExtra("type", type);
        return intent;
    }

    @Override
    protected void readIntentExtras()
    {
        type = getIntent().getStringExtra("type");
    }

    @Override
    protected void bindViews()
    {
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
    protected void initData()
    {
        // These colours mark the newest tab as selected, which matches isHot being false and
        // newestAdapter being set below.
        tvNewest.setTextColor(getResources().getColor(R.color.blue_dd));
        tvHot.setTextColor(getResources().getColor(R.color.black_55));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        initAdapter();
        recyclerView.setAdapter(newestAdapter);

        // For "QA" only the tab labels change and nothing is fetched here. The two case types load
        // both lists at once, so switching tabs later shows data without a request.
        if (type.equals("QA"))
        {
            tvHot.setText("全部问题");
            tvNewest.setText("关注问题");
        } else if (type.equals("CASE"))
        {
            tvHot.setText("热门");
            tvNewest.setText("最新");
            // With isHot still false, this first call loads the newest list and the next one loads
            // the hot list.
            getCaseList(tagId, isHot);
            getCaseList(tagId, !isHot);
        } else if (type.equals("PAY_CASE"))
        {
            tvTitle.setText("付费案例");
            tvHot.setText("热门");
            tvNewest.setText("最新");
            getCaseList(tagId, isHot);
            getCaseList(tagId, !isHot);
        }
        
        Systems.initRefreshLayout(refreshLayout);
        showMajorView.setViewSet(this);

        // The major picker always gets "CASE", whatever this screen's type is.
        showMajorView.setType("CASE");


    }

    @Override
    protected void bindListeners(){
        ivBack.setOnClickListener(new View.OnClickListener(){
            @Override
            @SensorsDataInstrumented
            public void onClick(View v)
            {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        tvHot.setOnClickListener(tabClickListener);
        tvNewest.setOnClickListener(tabClickListener);
        llClassify.setOnClickListener(new View.OnClickListener(){
            @Override
            @SensorsDataInstrumented
            public void onClick(View v)
            {
                showMajorView.showMajor();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * Switching tabs fetches nothing. Each adapter keeps its own items and offset, so the list
     * shown comes back as it was left.
     */
    View.OnClickListener tabClickListener = new View.OnClickListener()
    {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.tv_hot:
                    isHot = true;
                    tvHot.setTextColor(getResources().getColor(R.color.blue_dd));
                    tvNewest.setTextColor(getResources().getColor(R.color.black_55));
                    recyclerView.setAdapter(hotAdapter);
                    break;
                case R.id.tv_newest:
                    isHot = false;
                    tvHot.setTextColor(getResources().getColor(R.color.black_55));
                    tvNewest.setTextColor(getResources().getColor(R.color.blue_dd));
                    recyclerView.setAdapter(newestAdapter);
                    break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * The boolean argument hides the isHot field, so each response updates the list it was asked
     * for even if the tab changes meanwhile. The offset is read at call time: after two successful
     * hot pages, hotBegin is 20 and the next hot request starts at 20.
     */
    private void getCaseList(String tagId, final boolean isHot)
    {
        final String sort;
        final int begin;

        if (isHot){
            sort = "HOTTEST";
            begin = hotBegin;
        }else {
            sort = "NEWEST";
            begin = newestBegin;
        }
        RetrofitUtil.getApi().getWordList(null, begin, length, JslApplicationLike.me().getUserId(), type, tagId, sort, false, "ALL")
                .compose(new ObjTransform<ListTotalData<SimplePlatFormData>>(this))
                .subscribe(new HttpObserver<ListTotalData<SimplePlatFormData>>()
                {
                    @Override
                    public void onNext(ListTotalData<SimplePlatFormData> value)
                    {
                        if (isHot){
                            // hotRefresh is set by onRefresh. The old items are cleared only when
                            // new data arrives, so they stay on screen during the request.
                            if (hotRefresh)
                            {
                                hotAdapter.clear();
                                hotRefresh = false;
                            }

                            hotAdapter.addData(value.list);
                            hotAdapter.notifyDataSetChanged();

                            hotAdapter.loadMoreComplete();
                            // A short page ends paging. For example, 7 items is fewer than 10, so
                            // load-more is turned off.
                            hotAdapter.setEnableLoadMore(value.list.size() >= length ? true : false);

                            // The offset grows by the page size, not by the number of items
                            // returned.
                            hotBegin += length;
                        }else {
                            if (newRefresh){
                                newestAdapter.clear();
                                newRefresh = false;
                            }

                            newestAdapter.addData(value.list);
                            newestAdapter.notifyDataSetChanged();

                            newestBegin += length;
                            newestAdapter.loadMoreComplete();
                            newestAdapter.setEnableLoadMore(value.list.size() >= length);
                        }
                        // The spinner is stopped both here and in onError, so it never stays on
                        // after a request ends.
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        super.onError(e);
                        refreshLayout.setRefreshing(false);
                        if (isHot)
                        {
                            // The offset is not advanced on failure, so a retried load-more asks
                            // for the same page again.
                            hotAdapter.loadMoreFail();
                        } else
                        {
                            newestAdapter.loadMoreFail();
                        }
                    }
                });
    }

    /**
     * Both adapters use the same row layout and start empty. setOnItemClick installs an empty
     * child-click listener, so each iv_more listener is set after it to replace it.
     */
    private void initAdapter()
    {
        hotAdapter = new WordDataAdapter(R.layout.case_item, null, "CASE");
        setOnItemClick(hotAdapter);
        hotAdapter.setOnLoadMoreListener(this, recyclerView);
        hotAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener()
        {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position)
            {
                if (view.getId() == R.id.iv_more)
                {
                    showPopMenu(view, hotAdapter.getItem(position).postId);
                }
            }
        });

        newestAdapter = new WordDataAdapter(R.layout.case_item, null, "CASE");
        setOnItemClick(newestAdapter);
        newestAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener()
        {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position)
            {
                if (view.getId() == R.id.iv_more)
                {
                    showPopMenu(view, newestAdapter.getItem(position).postId);
                }
            }
        });
        newestAdapter.setOnLoadMoreListener(this, recyclerView);


    }

    /**
     * Any item of the report menu opens ReportActivity for this post with the kind "POST".
     */
    private void showPopMenu(View view, final String postId)
    {
        PopupMenu popupMenu = new PopupMenu(this, view);
        MenuInflater menuInflater = popupMenu.getMenuInflater();
        menuInflater.inflate(R.menu.report_menu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
        {
            @Override
            @SensorsDataInstrumented
            public boolean onMenuItemClick(MenuItem item)
            {
                // Sets a static field on the application object before the report screen is
                // started.
                ThisApplication.site_entrance = "社区更多";
                startActivity(ReportActivity.instance(CaseShowActivity.this, postId, "POST"));
                SensorsDataAutoTrackHelper.trackMenuItem(item);
                return true;
            }
        });
        popupMenu.show();
    }

    /**
     * These are set by onRefresh and cleared by the first response for their list, which then
     * replaces the items instead of appending to them.
     */
    private boolean hotRefresh = false;
    private boolean newRefresh = false;


    /**
     * Only the current tab's list is reset. The fetch runs 300 ms later and reads isHot and tagId
     * at that moment, not when the pull happened.
     */
    @Override
    public void onRefresh()
    {
        if (isHot){
            hotBegin = 0;
            hotRefresh = true;
        }else {
            newestBegin = 0;
            newRefresh = true;
        }

        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                getCaseList(tagId, isHot);
            }
        }, 300);


    }

    @Override
    public void onLoadMoreRequested() {
        // isHot is captured when load-more is requested, so the page goes to the tab that asked
        // for it. tagId is read when the delayed task runs. Both adapters share this callback.
        final boolean requestHot = isHot;
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                getCaseList(tagId, requestHot);
            }
        }, 300);

    }

    /**
     * A tap opens PostDetailActivity with the postId and postType of the item at that position in
     * this adapter's own data.
     */
    private void setOnItemClick(final WordDataAdapter wordDataAdapter)
    {
        wordDataAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position)
            {
                ThisApplication.site_entrance = "社区更多";
                startActivity(PostDetailActivity.intentFor(
                        CaseShowActivity.this,
                        wordDataAdapter.getData().get(position).postId,
                        wordDataAdapter.getData().get(position).postType));
            }
        });

        // This is a placeholder that initAdapter replaces right after this method returns.
        wordDataAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener()
        {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position)
            {

            }
        });

    }

    /**
     * Stores the filter and updates the label but fetches nothing; setAdapter reloads using the
     * stored tagId. "全部" is shown as "全部分类", and an empty name leaves the label unchanged.
     */
    @Override
    public void setPoint(String majorId, String majorName)
    {
        tagId = majorId;

        if (!TextUtils.isEmpty(majorName))
        {
            if (majorName.equals("全部"))
            {
                tvMajor.setText("全部分类");
            } else
            {
                tvMajor.setText(majorName);
            }
        }
    }

    /**
     * Unlike onRefresh, this empties both lists at once, resets both offsets and fetches both
     * pages, the shown tab first. The refresh flags are not touched, because the lists are already
     * empty.
     */
    @Override
    public void setAdapter()
    {
        hotAdapter.clear();
        hotBegin = 0;

        newestAdapter.clear();
        newestBegin = 0;

        getCaseList(tagId, isHot);
        getCaseList(tagId, !isHot);
    }

    /**
     * Supplies the layout whose views bindViews looks up.
     */
    @Override
    public int getLayoutId()
    {
        return R.layout.activity_case_show;
    }
}
