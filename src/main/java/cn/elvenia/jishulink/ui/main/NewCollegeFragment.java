/*
 * Shows a course listing screen with a banner carousel, two paged course lists (hot and newest)
 * and a VIP course panel, switched by three tab labels. onViewReady binds the views, then wires
 * the listeners and fires the first requests for the banner and both lists. The listeners share
 * tagId, the two page offsets and isHot/type, which decide which list a refresh or load-more goes
 * to. Each response appends to its list's adapter and moves that list's offset forward.
 * ShowMajorView calls back through setPoint and setAdapter to change the category and reload both
 * lists.
 */
package cn.elvenia.jishulink.ui.main;

import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ThisApplication;
import cn.elvenia.jishulink.adapter.salvage.CollegeAdapter;
import cn.elvenia.jishulink.model.entity.CollegeBanner;
import cn.elvenia.jishulink.model.entity.CourseDetail;
import cn.elvenia.jishulink.model.entity.ListTotalData;
import cn.elvenia.jishulink.model.entity.TakeVipCourseData;
import cn.elvenia.jishulink.ui.base.activity.SimpleWebActivity;
import cn.elvenia.jishulink.ui.base.fragment.BaseFragment;
import cn.elvenia.jishulink.ui.course.CoursePlayActivity;
import cn.elvenia.jishulink.ui.gold.NewGoldActivity;
import cn.elvenia.jishulink.ui.userinfopage.VipCourseWebActivity;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.Image.GlideBannerLoader;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.view.HomeIconView;
import cn.elvenia.jishulink.view.RecycleEmptyView;
import cn.elvenia.jishulink.view.ShowMajorView;
import cn.elvenia.jishulink.view.VipCourseView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class NewCollegeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, ShowMajorView.ViewSet, BaseQuickAdapter.RequestLoadMoreListener {
    private Banner banner;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView rvContent;
    private CollegeAdapter hotAdapter;
    private CollegeAdapter newestAdapter;

    private ShowMajorView showMajorView;
    private JslSignBehavior behavior;
    private HomeIconView ivSign;
    private TextView tvMajor, tvVipCourse;
    private ImageView ivCourse;
    private VipCourseView vipCourseView;

    private String tagId;//学院分类id
    private int hotBegin = 0;
    private int length = 10;
    private int newestBegin = 0;

    private boolean isHot = false;
    private boolean vipCourse = false;//是否领取过VIP课程
    private int type = 0;//课程类型 1：热门  2：最新  3：Vip

    private TextView tvHot;
    private TextView tvNewest;
    private TextView tvMyCourse;
    private LinearLayout llClassify;
    private ImageView ivSearch;


    /**
     * The "single" flag is read in listeningView; when true, the header row and the banner are
     * hidden.
     */
    public static NewCollegeFragment newInstance(boolean singleActivity) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("single", singleActivity);
        NewCollegeFragment newCollegeFragment = new NewCollegeFragment();
        newCollegeFragment.setArguments(bundle);
        return newCollegeFragment;
    }


    @Override
    protected void onViewReady() {
        // findView must run first, because listeningView uses the views and adapters it sets up.
        findView();
        listeningView();
    }

    private void findView() {
        banner = (Banner) findView(R.id.banner);

        rvContent = (RecyclerView) findView(R.id.rv_content);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.refresh_layout);
        tvHot = (TextView) findView(R.id.tv_hot);
        tvNewest = (TextView) findView(R.id.tv_newest);
        tvMyCourse = (TextView) findView(R.id.tv_my_course);
        llClassify = (LinearLayout) findView(R.id.ll_classify);

        ivSearch = (ImageView) findView(R.id.iv_search);
        tvHot.setText("热门");
        tvNewest.setText("最新");
        // The newest tab starts highlighted to match the defaults: isHot is false and
        // newestAdapter is attached just below.
        tvNewest.setTextColor(getResources().getColor(R.color.blue_dd));
        tvHot.setTextColor(getResources().getColor(R.color.black_55));

        showMajorView = (ShowMajorView) findView(R.id.show_major_view);
        tvMajor = (TextView) findView(R.id.tv_major);

        initAdapter();
        rvContent.setAdapter(newestAdapter);
        ivSign = (HomeIconView) findView(R.id.iv_sign);

        tvVipCourse = (TextView) findView(R.id.tv_vip_course);
        ivCourse = (ImageView) findView(R.id.iv_course);
        vipCourseView = (VipCourseView) findView(R.id.vip_course_view);

    }

    private void listeningView() {
        tvVipCourse.setVisibility(View.GONE);

        showMajorView.setViewSet(this);
        showMajorView.setType("COURSE");
        Systems.initRefreshLayout(refreshLayout);
        queryHomeGuide();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        rvContent.setLayoutManager(linearLayoutManager);

        tvHot.setOnClickListener(tabClickListener);
        tvNewest.setOnClickListener(tabClickListener);
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The second argument to SimpleWebActivity.intentFor is the page title shown for
                // the search page.
                startActivity(SimpleWebActivity.intentFor(getContext(), "https://m.college.example/app/search", "搜索"));
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        llClassify.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                showMajorView.showMajor();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        refreshLayout.setOnRefreshListener(this);
        tvMyCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                startActivity(CoursePlanActivity.instance(getContext()));
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // The cast needs ivSign to sit in a CoordinatorLayout whose behavior is a JslSignBehavior;
        // any other parent or behavior makes it throw.
        behavior = (JslSignBehavior) ((CoordinatorLayout.LayoutParams) ivSign.getLayoutParams()).getBehavior();
        ivSign.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // While the sign button is tucked away, the first tap only slides it back out; a
                // tap on the visible button opens the gold screen.
                if (behavior.isHide()) {
                    behavior.animateOut(ivSign);
                } else {
                    ThisApplication.entrance_1 = "签到按钮";
                    startActivity(NewGoldActivity.instance(getContext()));
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // Without arguments, single stays false and the header and banner stay visible.
        Boolean single = false;
        if (getArguments() != null) {
            single = getArguments().getBoolean("single");
        }
        if (single) {
            findView(R.id.rl_head).setVisibility(View.GONE);
            banner.setVisibility(View.GONE);
        }
        ivCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                startActivity(VipCourseWebActivity.instance(getContext(), "学院Banner"));
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        vipCourseView.setRefreshListener(new VipCourseView.OnRefreshListener() {
            @Override
            public void refreshFinish() {
                // On the VIP tab, onRefresh hands the work to vipCourseView, and this callback is
                // what stops the pull-to-refresh spinner.
                refreshLayout.setRefreshing(false);
            }
        });
        tvVipCourse.setOnClickListener(tabClickListener);

        // Both lists are requested at start, so switching tabs later shows data at once instead of
        // waiting for a first load.
        getCourse(tagId, isHot);
        getCourse(tagId, !isHot);
    }

    /**
     * All three labels are first reset to gray and then only the clicked one turns blue. The
     * category row is hidden only on the VIP tab. That tab leaves isHot and the RecyclerView
     * adapter unchanged, so a load-more still goes to whichever list was shown last.
     */
    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            tvNewest.setTextColor(getResources().getColor(R.color.black_55));
            tvHot.setTextColor(getResources().getColor(R.color.black_55));
            tvVipCourse.setTextColor(getResources().getColor(R.color.black_55));
            llClassify.setVisibility(View.VISIBLE);
            switch (view.getId()) {
                case R.id.tv_hot:
                    isHot = true;
                    tvHot.setTextColor(getResources().getColor(R.color.blue_dd));
                    rvContent.setAdapter(hotAdapter);
                    type = 1;
                    vipCourseView.setVisibility(View.GONE);
                    break;
                case R.id.tv_newest:
                    isHot = false;
                    tvNewest.setTextColor(getResources().getColor(R.color.blue_dd));
                    rvContent.setAdapter(newestAdapter);
                    vipCourseView.setVisibility(View.GONE);
                    type = 2;
                    break;
                case R.id.tv_vip_course:
                    vipCourseView.setVisibility(View.VISIBLE);
                    tvVipCourse.setTextColor(getResources().getColor(R.color.blue_dd));
                    type = 3;
                    llClassify.setVisibility(View.GONE);
                    break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    };

    private void initAdapter() {
        // Both adapters start with null data and share this fragment as their load-more listener;
        // onLoadMoreRequested uses isHot to decide which one grows.
        hotAdapter = new CollegeAdapter(R.layout.college_item, null);
        hotAdapter.setEmptyView(emptyView());
        setOnItemClick(hotAdapter);
        hotAdapter.setOnLoadMoreListener(this, rvContent);

        newestAdapter = new CollegeAdapter(R.layout.college_item, null);
        setOnItemClick(newestAdapter);
        newestAdapter.setEmptyView(emptyView());
        newestAdapter.setOnLoadMoreListener(this, rvContent);
    }

    private RecycleEmptyView emptyView() {
        RecycleEmptyView emptyView = new RecycleEmptyView(getContext());
        emptyView.setTvEmpty("暂无课程");
        emptyView.setIvEmpty(R.drawable.empty_course);
        return emptyView;
    }


    /**
     * Set by onRefresh so the next response for that list clears the old rows before adding the
     * first page again.
     */
    private boolean hotRefresh = false;
    private boolean newRefresh = false;

    /**
     * When hotOrNew is true it requests the hot list sorted by HOT_COURSE from hotBegin, otherwise
     * the newest list sorted by UPDATED_ON from newestBegin. Each page is length (10) items.
     */
    private void getCourse(String tagId, boolean hotOrNew) {
        String sort = "UPDATED_ON";
        int begin = this.newestBegin;
        if (hotOrNew) {
            sort = "HOT_COURSE";
            begin = this.hotBegin;
        }
        RetrofitUtil.getApi().getCourseList(null, begin, length,
                JslApplicationLike.me().getUserId(),
                "COURSE", tagId, sort, false, "ALL")
                .compose(new ObjTransform<ListTotalData<CourseDetail>>(getContext()))
                .subscribe(new HttpObserver<ListTotalData<CourseDetail>>() {
                    @Override
                    public void onNext(ListTotalData<CourseDetail> data) {
                        super.onNext(data);
                        // The branch uses the hotOrNew captured at request time, so a response
                        // lands in the list it was asked for even if the tab changed meanwhile.
                        if (hotOrNew) {
                            if (hotRefresh) {
                                hotAdapter.clear();
                                hotRefresh = false;
                            }
                            hotAdapter.addData(data.list);
                            hotAdapter.notifyDataSetChanged();
                            hotAdapter.loadMoreComplete();
                            // A short page ends paging. For example, with length 10 and 7 items
                            // returned, load-more is turned off; with 10 returned it stays on.
                            hotAdapter.setEnableLoadMore(data.list.size() < length ? false : true);
                            // The offset moves forward by length, not by the number of items
                            // received. Pages therefore start at 0, 10, 20 and so on.
                            hotBegin = hotBegin + length;
                        } else {
                            if (newRefresh) {
                                newRefresh = false;
                                newestAdapter.clear();
                            }
                            newestAdapter.addData(data.list);
                            newestAdapter.notifyDataSetChanged();
                            newestAdapter.loadMoreComplete();
                            newestBegin = newestBegin + length;
                            newestAdapter.setEnableLoadMore(data.list.size() < length ? false : true);
                        }
                        // Stopped on both success and error so the spinner never stays on after a
                        // request finishes.
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

    private void setOnItemClick(CollegeAdapter collegeAdapter) {
        collegeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                ThisApplication.site_entrance = "学院";
                // The position i indexes the adapter's current data, so the course id comes from
                // whichever list this adapter holds.
                startActivity(CoursePlayActivity.intentFor(getContext(), collegeAdapter.getData().get(i).courseId));
            }
        });
    }

    private void queryHomeGuide() {
        // Banners are shown only when the filtered response is non-empty; an empty or failed
        // response leaves the banner view as it was.
        RetrofitUtil.getApi().getCollegeBanner("interim_app_banner").compose(new ObjTransform<List<CollegeBanner>>(getContext())).filter(createVisibleFilter())
                .subscribe(new HttpObserver<List<CollegeBanner>>() {
                    @Override
                    public void onNext(final List<CollegeBanner> banners) {
                        super.onNext(banners);
                        if (Collections.isNotEmpty(banners)) {
                            setBanner(banners);
                        }
                    }
                });
    }

    private void setBanner(final List<CollegeBanner> banners) {
        if (Collections.isEmpty(banners)) {
            return;
        }
        banner.setImageLoader(new GlideBannerLoader());
        // images and shown are built in step, so index n in the carousel matches shown.get(n). For
        // example, banners [A, null, C] give images [A.img, C.img], and a click at position 1
        // opens C.
        List<String> images = new ArrayList<>(banners.size());
        final List<CollegeBanner> shown = new ArrayList<>(banners.size());
        // The loop variable shadows the banner field. After the loop, banner refers to the Banner
        // view again.
        for (CollegeBanner banner : banners) {
            if (banner == null || TextUtils.isEmpty(banner.img)) {
                continue;
            }
            images.add(banner.img);
            shown.add(banner);
        }
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Looks up the clicked position in the banners that have an image.
                bannerClick(shown.get(position));
            }
        });
        banner.setImages(images).start();
    }

    /**
     * The banner's linkUrl is passed to CoursePlayActivity.intentFor in the slot that item clicks
     * fill with a courseId.
     */
    private void bannerClick(CollegeBanner collegeBanner) {
        ThisApplication.site_entrance = "Banner";
        startActivity(CoursePlayActivity.intentFor(getContext(), collegeBanner.linkUrl));
    }


    /**
     * Each animation runs only from the matching state. A hide request calls animateOut only while
     * behavior.isHide() is true, and a show request calls animateIn only while it is false.
     * Repeated calls in the same state therefore do nothing.
     */
    public void behaviorAction(boolean isHide) {
        if (isHide) {
            if (behavior.isHide()) {
                behavior.animateOut(ivSign);
            }
        } else {
            if (!behavior.isHide()) {
                behavior.animateIn(ivSign);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_new_college;
    }

    @Override
    public void onLoadMoreRequested() {
        // The 300 ms delay posts the request to the main thread's queue instead of starting it
        // inside the adapter's load-more callback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getCourse(tagId, isHot);
            }
        }, 300);
    }

    @Override
    public void onRefresh() {
        // Type 3 is the VIP tab, whose content is refreshed by vipCourseView itself, so the course
        // lists and their offsets are not touched.
        if (type == 3) {
            vipCourseView.refresh();
            return;
        }
        // isHot is copied into a final local so the delayed task reloads the list that was showing
        // when the pull began. Otherwise it would read whatever tab is selected 400 ms later.
        final boolean hot = isHot;
        if (hot) {
            // Only the pulled list resets to offset 0; the other list keeps its offset and rows.
            hotBegin = 0;
            hotRefresh = true;
        } else {
            newestBegin = 0;
            newRefresh = true;
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getCourse(tagId, hot);
            }
        }, 400);
    }

    @Override
    public void setPoint(String tagId, String tagName) {
        // tagId is stored even when tagName is empty, in which case the label keeps its old text.
        // The name "全部" is shown as "全部分类".
        this.tagId = tagId;
        if (!TextUtils.isEmpty(tagName)) {
            if (tagName.equals("全部")) {
                tvMajor.setText("全部分类");
            } else {
                tvMajor.setText(tagName);
            }
        }
    }

    @Override
    public void setAdapter() {
        // Unlike onRefresh, this clears both adapters right away and restarts both offsets at 0,
        // so both lists reload under the current tagId.
        hotAdapter.clear();
        hotBegin = 0;
        newestAdapter.clear();
        newestBegin = 0;
        getCourse(tagId, isHot);
        getCourse(tagId, !isHot);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check repeats on every resume until a response says the VIP course was taken; after
        // that vipCourse stays true and no further requests are made.
        if (!vipCourse) {
            isVipCourse();
        }
    }

    private void isVipCourse() {
        RetrofitUtil.getApi().getUserVipCourses(JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<TakeVipCourseData>(null))
                .subscribe(new HttpObserver<TakeVipCourseData>() {
                    @Override
                    public void onNext(TakeVipCourseData data) {
                        super.onNext(data);
                        // A taken VIP course swaps the entry image for the VIP tab label. A
                        // response with hasTaken false leaves vipCourse false, so the next resume
                        // asks again.
                        if (data.hasTaken) {
                            vipCourse = true;
                            ivCourse.setVisibility(View.GONE);
                            tvVipCourse.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }
}
