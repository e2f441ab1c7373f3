/*
 * Paged list of the current user's course learning records, with pull-to-refresh, load more and
 * long-press delete. getPlan fetches length records starting at offset begin and appends them. A
 * refresh resets begin and sets courseRefresh, so the next successful response clears the list
 * before adding. A confirmed delete removes the row locally and moves begin back by one. Tapping a
 * row opens the course player, and the top image opens a VIP course web page.
 */
package cn.elvenia.jishulink.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.adapter.salvage.CoursePlanAdapter;
import cn.elvenia.jishulink.model.entity.CollectionData;
import cn.elvenia.jishulink.model.entity.OnlyOneList;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.base.adapter.Action0;
import cn.elvenia.jishulink.ui.course.CoursePlayActivity;
import cn.elvenia.jishulink.ui.dialog.DeletePopWindow;
import cn.elvenia.jishulink.ui.userinfopage.VipCourseWebActivity;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.view.RecycleEmptyView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class CoursePlanActivity extends BaseLayoutActivity implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {

    private ImageView ivCourse;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView rvPlanCourse;

    private CoursePlanAdapter coursePlanAdapter;
    private DeletePopWindow deletePop;
    /**
     * Advances only when a page returns items, drops by one per deleted row, and is reset to 0 by onRefresh.
     */
    private int begin = 0;
    /**
     * Page size. It is also the load-more threshold: a page with fewer results than this turns
     * load more off.
     */
    private int length = 10;
    /**
     * Set by onRefresh and consumed by the next successful getPlan, which clears the adapter
     * before adding the new first page.
     */
    private boolean courseRefresh = false;

    public static Intent instance(Context context) {
        return new Intent(context, CoursePlanActivity.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_course_plan;
    }

    @Override
    protected void initViews() {
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        rvPlanCourse = (RecyclerView) findViewById(R.id.rv_plan_course);
        ivCourse = (ImageView) findViewById(R.id.iv_course);
        ivCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                startActivity(VipCourseWebActivity.instance(CoursePlanActivity.this, "APP学习记录Banner"));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    protected void initData() {

        Systems.initRefreshLayout(refreshLayout);
        //设置线性布局
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvPlanCourse.setLayoutManager(layoutManager);
        // The adapter starts with no data; rows arrive only from getPlan.
        coursePlanAdapter = new CoursePlanAdapter(R.layout.college_item, null, "PLAN");
        RecycleEmptyView emptyView = new RecycleEmptyView(this);
        emptyView.setTvEmpty("暂无学习记录");
        emptyView.setIvEmpty(R.drawable.empty_course);
        coursePlanAdapter.setEmptyView(emptyView);
        // Load more calls getPlan with the current begin, so it continues from the last page
        // loaded.
        coursePlanAdapter.setOnLoadMoreListener(this, rvPlanCourse);
        coursePlanAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CollectionData item = (CollectionData) coursePlanAdapter.getItem(position);
                startActivity(CoursePlayActivity.intentFor(CoursePlanActivity.this, item.id));
            }
        });
        deletePop = new DeletePopWindow(this);
        deletePop.setTvExplain("确定删除该条学习记录吗？");
        coursePlanAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
                // One popup is shared by all rows. Each long press replaces its action, so
                // confirming deletes the row pressed most recently.
                deletePop.setAction(new Action0() {
                    @Override
                    public void call() {
                        deleteCoursePlan(position);
                    }
                });
                // Dims the window to 0.7 alpha while the delete popup is shown.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 0.7f;
                getWindow().setAttributes(lp);
                deletePop.showAtLocation(refreshLayout, Gravity.CENTER, 0, 0);
                return true;
            }
        });
        rvPlanCourse.setAdapter(coursePlanAdapter);
        // The first load runs with begin 0 and courseRefresh false, so results are appended to the
        // empty adapter. The refresh listener is attached only after this call.
        getPlan();
        refreshLayout.setOnRefreshListener(this);


    }

    private void deleteCoursePlan(final int position) {
        // position is captured at long-press time, and the record id is read from the adapter when
        // the request is built.
        RetrofitUtil.getApi().deleteCoursePlan(((CollectionData) coursePlanAdapter.getItem(position)).id, JslApplicationLike.me().getUserId())
                .compose(new ApiTransform<>(this))
                .subscribe(new HttpObserver() {
                    @Override
                    public void onNext(Object data) {
                        super.onNext(data);
                        // The row is removed and begin lowered only after the server succeeds.
                        // Example: after two full pages begin is 20. Deleting one row makes it 19,
                        // so the next load asks from offset 19, which accounts for the server list
                        // shifting down by one.
                        coursePlanAdapter.remove(position);
                        begin--;
                        coursePlanAdapter.notifyDataSetChanged();
                        deletePop.dismiss();

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error the popup stays open and the list is unchanged.
                        super.onError(e);
                    }
                });
    }

    private void getPlan() {
        RetrofitUtil.getApi().getCoursePlan(JslApplicationLike.me().getUserId(), begin, length)
                .compose(new ObjTransform<>(this))
                .subscribe(new HttpObserver<OnlyOneList<CollectionData>>() {
                    @Override
                    public void onNext(OnlyOneList<CollectionData> result) {
                        super.onNext(result);
                        // The clear happens here rather than in onRefresh, so the old rows stay
                        // visible until the new first page arrives. If the refresh request fails,
                        // the flag stays set and the next successful load does the clear.
                        if (courseRefresh) {
                            courseRefresh = false;
                            coursePlanAdapter.clear();
                        }

                        // begin advances by length only when a page has results. Example: with
                        // begin 10 and length 10, 10 results give begin 20 and load more stays on;
                        // 4 results also give begin 20, but load more turns off; 0 or null results
                        // leave begin at 10.
                        if (Collections.isNotEmpty(result.results)) {
                            coursePlanAdapter.addData(result.results);
                            coursePlanAdapter.notifyDataSetChanged();
                            begin += length;
                        }
                        // Only a page of at least length results keeps load more enabled; a null
                        // or short page ends paging.
                        coursePlanAdapter.setEnableLoadMore(result.results != null && result.results.size() >= length);
                        refreshLayout.setRefreshing(false);
                        coursePlanAdapter.loadMoreComplete();

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        refreshLayout.setRefreshing(false);
                        // begin was not advanced, so retrying the failed load requests the same
                        // offset again.
                        coursePlanAdapter.loadMoreFail();
                    }
                });
    }

    @Override
    public void onRefresh() {
        // The reset and the request run 500 ms after the pull, on the main thread. The refresh
        // indicator stays visible until getPlan finishes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                begin = 0;
                courseRefresh = true;
                getPlan();
            }
        }, 500);
    }

    @Override
    public void onLoadMoreRequested() {
        // Uses begin as left by the last successful page or deletion.
        getPlan();
    }
}
