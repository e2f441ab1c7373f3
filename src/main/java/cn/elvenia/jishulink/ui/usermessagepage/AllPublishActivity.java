/*
 * Shows the current user's own answers, posts and courses in three tabbed, paged lists, and
 * returns the id and type of whichever row the user taps to the activity that started it. initData
 * builds one RecyclerView per tab with its adapter, empty view, click handler and load-more hook.
 * It places the three views in a ViewPager tied to a TabLayout, then requests the first page of
 * every list. Each list keeps its own offset field, which grows by the shared page size after
 * every successful response, so later load-more calls fetch the next page. A tap on any row ends
 * the activity through setAllResult with RESULT_OK.
 */
package cn.elvenia.jishulink.ui.usermessagepage;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.adapter.salvage.AnswerAdapter;
import cn.elvenia.jishulink.adapter.salvage.CollegeAdapter;
import cn.elvenia.jishulink.adapter.salvage.ViewAdapter;
import cn.elvenia.jishulink.adapter.salvage.WordDataAdapter;
import cn.elvenia.jishulink.model.entity.AnswerData;
import cn.elvenia.jishulink.model.entity.CourseDetail;
import cn.elvenia.jishulink.model.entity.ListTotalData;
import cn.elvenia.jishulink.model.entity.SearchRet;
import cn.elvenia.jishulink.model.entity.SimplePlatFormData;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.view.RecycleEmptyView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllPublishActivity extends BaseLayoutActivity{

    private ViewPager viewPager;

    private TabLayout tabLayout;

    private ImageView ivBack;

    private AnswerAdapter answerAdapter;

    private WordDataAdapter noteAdapter;

    private CollegeAdapter collegeAdapter;

    /**
     * Offset of the next answer page. It and the two offsets below start at 0 and only grow, by
     * length, after a successful response.
     */
    private int answerBegin = 0;

    private int noteBegin = 0;

    private int courseBegin = 0;

    /**
     * Page size shared by all three lists; for answers and posts, a page whose row count differs
     * from this is treated as the last one.
     */
    private int length = 10;

    /**
     * The id and type set by setAllResult reach the caller only if it starts this intent for a
     * result.
     */
    public static Intent instance(Context context) {
        return new Intent(context, AllPublishActivity.class);
    }

    @Override
    protected void initViews() {
       tabLayout = (TabLayout) findViewById(R.id.tab_layout);
       viewPager = (ViewPager) findViewById(R.id.view_pager);
       ivBack = (ImageView) findViewById(R.id.iv_back);
    }

    @Override
    protected void initData() {
        // Views and titles are paired by index, so the order of the adds below fixes the tab
        // order: answers, posts, courses.
        List<View> views = new ArrayList<>();
        RecyclerView rvAnswer = new RecyclerView(this);
        initRv(rvAnswer);
        answerAdapter = new AnswerAdapter(R.layout.case_item, null);
        // Load-more is bound to this RecyclerView, so scrolling near its end calls getAnswers
        // again with the already advanced offset.
        answerAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getAnswers();
            }
        }, rvAnswer);
        answerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Answers are returned with type POST but carry the reply id, not a post id.
                setAllResult(answerAdapter.getItem(position).replyId,"POST");
            }
        });
        answerAdapter.setEmptyView(setEmptyView("您还没回答过问题"));
        rvAnswer.setAdapter(answerAdapter);
        RecyclerView rvNote = new RecyclerView(this);
        initRv(rvNote);
        noteAdapter = new WordDataAdapter(R.layout.case_item, null, "NOTE");
        noteAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getNote();
            }
        }, rvNote);
        noteAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                setAllResult(noteAdapter.getItem(position).postId,"POST");
            }
        });
        noteAdapter.setEmptyView(setEmptyView("你还没有发布帖子"));
        rvNote.setAdapter(noteAdapter);
        RecyclerView rvCollege = new RecyclerView(this);
        initRv(rvCollege);
        collegeAdapter = new CollegeAdapter(R.layout.college_item, null);
        collegeAdapter.setEmptyView(setEmptyView("你还没有发布课程"));
        collegeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Course rows are read through getData() and returned with type COURSE.
                setAllResult(collegeAdapter.getData().get(position).courseId,"COURSE");
            }
        });
        collegeAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getList();
            }
        }, rvCollege);
        rvCollege.setAdapter(collegeAdapter);
        views.add(rvAnswer);
        views.add(rvNote);
        views.add(rvCollege);
        List<String> titles = new ArrayList<>();
        titles.add("回答");
        titles.add("帖子");
        titles.add("视频");
        ViewAdapter adapter = new ViewAdapter(views, titles);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // Opens on the answers tab without a page-change animation.
        viewPager.setCurrentItem(0, false);
        // All three lists load their first page at once, not when their tab is first shown.
        getAnswers();
        getNote();
        getList();
    }

    // Hands the chosen item's id and type back to the caller and closes the page
    public void setAllResult(String postId,String type){
        Intent intent = new Intent();
        intent.putExtra("id",postId);
        intent.putExtra("type",type);
        setResult(RESULT_OK,intent);
        this.finish();
    }

    private void initRv(RecyclerView rv) {
        rv.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Builds the placeholder shown while a list has no rows; every tab uses the same image with
     * its own text.
     */
    private RecycleEmptyView setEmptyView(String content) {
        RecycleEmptyView emptyView = new RecycleEmptyView(this);
        emptyView.setTvEmpty(content);
        emptyView.setIvEmpty(R.drawable.empty_publish);
        return emptyView;
    }

    @Override
    protected void initListeners() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_all_publish;
    }

    private void getAnswers() {
        // Requests the answer page starting at answerBegin; the current user id fills both user-id
        // arguments.
        RetrofitUtil.getApi().getUserAnswers(
                JslApplicationLike.me().getUserId(),
                JslApplicationLike.me().getUserId(),
                answerBegin,length)
                .filter(activeFilter())
                .compose(new ObjTransform<>(this))
                .subscribe(new HttpObserver<ListTotalData<AnswerData>>() {
                    @Override
                    public void onNext(ListTotalData<AnswerData> data) {
                        super.onNext(data);
                        // A null list is replaced with an empty one so addData and the size check
                        // below can run; an empty page then ends paging.
                        if (data.list == null) {
                            data.list = new ArrayList<>();
                        }
                        answerAdapter.addData(data.list);
                        // The offset grows by the page size, not by the rows received; after the
                        // first page answerBegin goes from 0 to 10.
                        answerBegin += length;
                        answerAdapter.loadMoreComplete();
                        // A short page stops paging: 7 rows against length 10 calls loadMoreEnd
                        // and no further requests follow, while exactly 10 rows leaves load-more
                        // on.
                        if (data.list.size() !=length) answerAdapter.loadMoreEnd();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The offset is not advanced on failure, so a retried load-more asks for
                        // the same page again.
                        answerAdapter.loadMoreFail();
                    }
                });
    }

    private void getNote() {
        // Post paging goes through a query map; start and length mirror noteBegin and length, and
        // currentUserId is sent alongside the path user id.
        Map<String, Object> map = new HashMap<>();
        map.put("start", noteBegin);
        map.put("length", length);
        map.put("currentUserId", JslApplicationLike.me().getUserId());
        RetrofitUtil.getApi().getUserNote(
                JslApplicationLike.me().getUserId(),
                map).compose(new ObjTransform<>(this))
                .filter(activeFilter())
                .subscribe(new HttpObserver<SearchRet<SimplePlatFormData>>() {
                    @Override
                    public void onNext(SearchRet<SimplePlatFormData> data) {
                        super.onNext(data);
                        // Same null guard as for answers, so a missing responses field ends post
                        // paging instead of breaking addData.
                        if (data.responses == null) data.responses = new ArrayList<>();
                        noteAdapter.addData(data.responses);
                        noteAdapter.loadMoreComplete();
                        noteBegin += length;
                        if (data.responses.size() != length) noteAdapter.loadMoreEnd();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        noteAdapter.loadMoreFail();
                    }
                });
    }

    private void getList() {
        RetrofitUtil.getApi().getMyCourseList(JslApplicationLike.me().getUserId(), courseBegin, length, null)
                .compose(new ObjTransform<>(this))
                .subscribe(new HttpObserver<ListTotalData<CourseDetail>>() {
                    @Override
                    public void onNext(ListTotalData<CourseDetail> data) {
                        super.onNext(data);
                        // courseBegin advances before the rows are checked, so even an empty page
                        // moves the offset.
                        courseBegin += length;
                        collegeAdapter.loadMoreComplete();
                        // Courses switch paging off through setEnableLoadMore instead of
                        // loadMoreEnd: 10 rows keep it on, 4 rows or an empty or null list turn it
                        // off.
                        if (data.list != null && data.list.size() > 0) {
                            collegeAdapter.addData(data.list);
                            collegeAdapter.setEnableLoadMore(data.list.size() == length);
                        } else {
                            collegeAdapter.setEnableLoadMore(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        collegeAdapter.loadMoreFail();
                    }
                });
    }
}
