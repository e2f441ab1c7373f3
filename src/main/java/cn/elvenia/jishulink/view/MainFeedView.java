/*
 * Home feed screen built as a view. It inflates a swipe-refresh list whose header holds an image
 * carousel, a horizontally paged ten-icon menu and a notice line, then fills the list from the
 * feed API. getFeed loads the first 20 messages with "RollUp". Pull-to-refresh and setRefresh go
 * through refreshFeed, which asks for 8. Reaching the list end runs loadMore, which asks for 10
 * older messages with "RollDown" from the oldSequenceId cursor. After a successful first or
 * refresh load, the canRefresh and click flags block further refreshes for 1500 ms while the
 * notice shows. Menu and carousel taps map a label or post type to an Intent.
 */
package cn.elvenia.jishulink.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ThisApplication;
import cn.elvenia.jishulink.adapter.salvage.NewMainAdapter;
import cn.elvenia.jishulink.model.entity.HomeBanner;
import cn.elvenia.jishulink.model.entity.HomeGuideData;
import cn.elvenia.jishulink.model.entity.HomePostDetail;
import cn.elvenia.jishulink.model.entity.MainData;
import cn.elvenia.jishulink.model.entity.NewMainFeed;
import cn.elvenia.jishulink.ui.base.activity.SimpleWebActivity;
import cn.elvenia.jishulink.ui.base.activity.VideoWebActivity;
import cn.elvenia.jishulink.ui.common.CompetitionHtmlActivity;
import cn.elvenia.jishulink.ui.common.HtmlActivity;
import cn.elvenia.jishulink.ui.course.CoursePlayActivity;
import cn.elvenia.jishulink.ui.live.LiveListActivity;
import cn.elvenia.jishulink.ui.login.LoginBindPhoneActivity;
import cn.elvenia.jishulink.ui.main.ExpertActivity;
import cn.elvenia.jishulink.ui.main.QaShowActivity;
import cn.elvenia.jishulink.ui.main.RewardActivity;
import cn.elvenia.jishulink.ui.main.TrainShowActivity;
import cn.elvenia.jishulink.ui.publish.PostDetailActivity;
import cn.elvenia.jishulink.ui.publish.QaDetailActivity;
import cn.elvenia.jishulink.ui.publish.RorDetailActivity;
import cn.elvenia.jishulink.ui.software.SoftwareHomePageActivity;
import cn.elvenia.jishulink.ui.subscribe.NewSubscribeDetailActivity;
import cn.elvenia.jishulink.ui.userinfopage.VipCourseWebActivity;
import cn.elvenia.jishulink.ui.userinfopage.VipWebActivity;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.Image.GlideBannerLoader;
import cn.elvenia.jishulink.utils.Image.PhotoLoader;
import cn.elvenia.jishulink.utils.JslUtils;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gcssloop.widget.PagerConfig;
import com.gcssloop.widget.PagerGridLayoutManager;
import com.gcssloop.widget.PagerGridSnapHelper;
import com.orhanobut.logger.Logger;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.net.NetAddrManager;

/**
 * Implements both listener interfaces so the SwipeRefreshLayout calls onRefresh and the feed
 * adapter calls onLoadMoreRequested on this view.
 */
public class MainFeedView extends LinearLayout implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView rvContent;
    private RecyclerView rvMenu;
    private NewMainAdapter feedAdapter;
    private Banner banner;
    private NotifyCountTextView tvNotify;

    /**
     * menuNames and menuDrawable are parallel arrays: index i of one pairs with index i of the
     * other in initHead, so they must keep the same length. The click switch in initHeadListening
     * matches these exact strings, so renaming a label also means changing its case.
     */
    private String[] menuNames = {"公开课", "直播", "问答", "竞赛", "认证", "软件", "专家", "培训", "招聘", "悬赏"};
    private int[] menuDrawable = {R.drawable.ic_home_g
            , R.drawable.main_live
            , R.drawable.main_answer
            , R.drawable.main_contest
            , R.drawable.main_ansys
            , R.drawable.main_software
            , R.drawable.main_expert
            , R.drawable.main_train
            , R.drawable.main_get_work
            , R.drawable.ic_reward};

    private MainAdapter mainAdapter;

    /**
     * Counts retries of getFeed after an "HTTP 500 " error. It is only ever incremented, so at
     * most one retry happens for the life of the view.
     */
    private int time = 0;
    /**
     * Cursor for RollDown paging, passed to loadMore. It stays null until a first or refresh load
     * returns at least one non-EXPERT message, or loadMore returns any message.
     */
    private Long oldSequenceId = null;

    public MainFeedView(Context context) {
        this(context, null);
    }

    public MainFeedView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainFeedView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every shorter constructor chains here, so init runs exactly once per instance. The
     * four-argument LinearLayout constructor needs API level 21 or higher.
     */
    public MainFeedView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Inflating with this as root attaches the layout to this view. The refresh listener is
     * registered before initRecyclerView, which starts the first network load.
     */
    private void init() {
        View view = inflate(getContext(), R.layout.fragment_new_main, this);
        rvContent = (RecyclerView) view.findViewById(R.id.rv_content);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        initRecyclerView();
        Systems.initRefreshLayout(refreshLayout);

        JslUtils.getProfile();
        // Without register info the user only gets a toast. With it, an empty telephone opens the
        // phone-binding screen with the stored third-party login values.
        if (JslApplicationLike.me().getRegisterInfo() == null) {
            ToastInstance.ShowText("登录异常，建议重新登录");
        } else {
            if (JslApplicationLike.me().emptyTelephone()) {
                getContext().startActivity(LoginBindPhoneActivity.instance(getContext(), JslApplicationLike.me().getThirdType(),
                        JslApplicationLike.me().getThirdOpenId(), JslApplicationLike.me().getThirdToken(), false));
            }
        }
    }

    /**
     * False for 1500 ms after a successful getFeed or refreshFeed. While it is false, refreshFeed
     * only stops the spinner and returns.
     */
    private boolean canRefresh = true;
    private void initRecyclerView() {
        // Starts with no data; getFeed's setNewData fills it.
        feedAdapter = new NewMainAdapter(null);
        feedAdapter.setEnterName ("推荐");
        feedAdapter.setEnter2Name("推荐");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        rvContent.setLayoutManager(linearLayoutManager);
        View headerView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.new_main_head, null);
        // initHead assigns tvNotify, banner and rvMenu, which the feed callbacks and isOnTouch
        // use, so it runs before getFeed is started at the end of this method.
        initHead(headerView);
        feedAdapter.addHeaderView(headerView);
        rvContent.setAdapter(feedAdapter);
        feedAdapter.setOnItemClick();
        // Binds load-more to rvContent so the adapter calls onLoadMoreRequested when the list
        // reaches its end.
        feedAdapter.setOnLoadMoreListener(this, rvContent);
        getFeed();
    }

    /**
     * First load: 20 messages, newest first, with no cursor. If 3 of the 20 are EXPERT, 17 rows
     * are shown.
     */
    private void getFeed(){
        RetrofitUtil.getApi().refreshMainFeed(JslApplicationLike.me().getUserId(), null, "RollUp",20)
                .compose(new ObjTransform<>(getContext()))
                .subscribe(new HttpObserver<NewMainFeed>() {

                    @Override
                    public void onNext(NewMainFeed mainFeed) {
                        super.onNext(mainFeed);
                        Log.d("-----type-----", "" + mainFeed.size);
                        tvNotify.setVisibility2(VISIBLE);
                        List msList = new ArrayList<>();
                        for (int i = 0; i < mainFeed.messages.size(); i++) {
                            // The wrapper's sequenceID is copied onto each message before
                            // filtering, so every kept row carries its own id.
                            mainFeed.messages.get(i).message.sequenceID = mainFeed.messages.get(i).sequenceID;
                            if (!mainFeed.messages.get(i).message.dataType.equals("EXPERT"))
                                msList.add(mainFeed.messages.get(i).message);
                        }
                        if(mainFeed.newMessageCount !=0)
                            tvNotify.setText("更新了" + mainFeed.newMessageCount+ "条动态");
                        else
                            tvNotify.setText("暂无新动态");
                        // If the response is empty or all EXPERT, the adapter keeps its previous
                        // data and the cursor is not touched.
                        if (Collections.isNotEmpty(msList)) {
                            feedAdapter.setNewData(msList);
                            // The cursor is only set when still null, unlike refreshFeed, which
                            // always overwrites it.
                            if(oldSequenceId == null)
                                oldSequenceId = mainFeed.minSequenceId;
                            feedAdapter.notifyDataSetChanged();
                        }
                        refreshLayout.setRefreshing(false);
                        // Resets the adapter's load-more state so a later scroll to the end can
                        // trigger loadMore again.
                        feedAdapter.loadMoreComplete();
                        canRefresh = false;
                        // Blocks refreshes and keeps the notice visible for 1500 ms, then
                        // re-enables refresh and hides the notice.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                canRefresh = true;
                                tvNotify.setVisibility2(GONE);
                            }
                        }, 1500);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Only an error message exactly equal to "HTTP 500 " (with the trailing
                        // space) on the first try is retried. Any other error, or a second 500,
                        // goes to the default HttpObserver handling. Both paths stop the spinner
                        // and mark load-more failed.
                        if ("HTTP 500 ".equals(throwable.getMessage()) && time == 0) {
                            getFeed();
                            time++;
                        } else {
                            super.onError(throwable);
                        }
                        refreshLayout.setRefreshing(false);
                        feedAdapter.loadMoreFail();
                    }
                });
    }

    /**
     * Set by setRefresh to ignore repeated calls; cleared when refreshFeed succeeds, fails or
     * bails out because canRefresh is false.
     */
    private boolean click = false;

    /**
     * Refresh load: 8 newest messages with no cursor. It replaces the list contents instead of
     * appending.
     */
    private void refreshFeed() {
        if (!canRefresh) {
            click = false;
            refreshLayout.setRefreshing(false);
            return;
        }
        RetrofitUtil.getApi().refreshMainFeed(JslApplicationLike.me().getUserId(), null, "RollUp", 8)
                .compose(new ObjTransform<>(getContext()))
                .subscribe(new HttpObserver<NewMainFeed>() {
                    @Override
                    public void onNext(NewMainFeed mainFeed) {
                        super.onNext(mainFeed);
                        click = false;
                        Log.d("-----type-----", "" + mainFeed.size);
                        tvNotify.setVisibility2(VISIBLE);
                        // Jumps to the top so the replaced rows and the notice in the header are
                        // visible.
                        setChecked();
                        if(mainFeed.newMessageCount != 0)
                            tvNotify.setText("更新了" + mainFeed.newMessageCount + "条动态");
                        else
                            tvNotify.setText("暂无新动态");
                        // The notice text is set even when no messages came back, so the user
                        // still sees the "no new" message.
                        if (Collections.isNotEmpty(mainFeed.messages)) {
                            List msList = new ArrayList<>();
                            for (int i = 0; i < mainFeed.messages.size(); i++) {
                                mainFeed.messages.get(i).message.sequenceID = mainFeed.messages.get(i).sequenceID;
                                if (!mainFeed.messages.get(i).message.dataType.equals("EXPERT"))
                                    msList.add(mainFeed.messages.get(i).message);
                            }
                            if (Collections.isNotEmpty(msList)) {
                                feedAdapter.setNewData(msList);
                                feedAdapter.notifyDataSetChanged();
                                // Overwritten on every non-empty refresh so paging continues below
                                // the fresh page. For example, if minSequenceId is 113, the next
                                // loadMore asks RollDown from 113.
                                oldSequenceId = mainFeed.minSequenceId;
                            }
                        }
                        refreshLayout.setRefreshing(false);
                        canRefresh = false;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                canRefresh = true;
                                tvNotify.setVisibility2(GONE);
                            }
                        }, 1500);
                    }

                    // No retry here. canRefresh stays as it was, so another refresh can run at
                    // once.
                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        click = false;
                        ToastInstance.ShowText(throwable.getMessage());
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * Older page: 10 messages below oldSequenceId. The cursor may still be null if no earlier load
     * set it.
     */
    private void loadMore() {
        RetrofitUtil.getApi().refreshMainFeed(JslApplicationLike.me().getUserId(), oldSequenceId, "RollDown", 10)
                .compose(new ObjTransform<NewMainFeed>(null))
                .subscribe(new HttpObserver<NewMainFeed>() {
                    @Override
                    public void onNext(NewMainFeed mainFeed) {
                        super.onNext(mainFeed);
                        Log.d("-----type-----", "" + mainFeed.size);
                        if (Collections.isNotEmpty(mainFeed.messages)) {
                            List msList = new ArrayList<>();
                            // Unlike the other two loads, this loop does not copy sequenceID onto
                            // the messages.
                            for (int i = 0; i < mainFeed.messages.size(); i++) {
                                if (!mainFeed.messages.get(i).message.dataType.equals("EXPERT"))
                                    msList.add(mainFeed.messages.get(i).message);
                            }
                            if (Collections.isNotEmpty(msList)) {
                                // Appends straight into the adapter's backing list, then redraws
                                // the whole list.
                                feedAdapter.getData().addAll(msList);
                                feedAdapter.notifyDataSetChanged();
                            }
                            // Updated whenever any message arrived, even if all were EXPERT, so
                            // the next page moves past filtered ones.
                            oldSequenceId = mainFeed.minSequenceId;
                        }
                        refreshLayout.setRefreshing(false);
                        // A full page of 10 (EXPERT ones included) means more may exist. For
                        // example, 7 returned ends paging and shows the adapter's end state.
                        if(mainFeed.messages.size() == 10)
                            feedAdapter.loadMoreComplete();
                        else
                            feedAdapter.loadMoreEnd();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        ToastInstance.ShowText(throwable.getMessage());
                        refreshLayout.setRefreshing(false);
                        feedAdapter.loadMoreFail();
                    }
                });
    }

    private void initHead(View rootView) {
        banner = (Banner) rootView.findViewById(R.id.banner);
        ImageView dot1 = (ImageView) rootView.findViewById(R.id.iv1);
        ImageView dot2 = (ImageView) rootView.findViewById(R.id.iv2);
        tvNotify = (NotifyCountTextView) rootView.findViewById(R.id.tv_notify);
        rvMenu = (RecyclerView) rootView.findViewById(R.id.rv_menu);
        // one row, five columns, horizontal paging
        PagerGridLayoutManager pagerGridLayoutManager = new PagerGridLayoutManager(1, 5, 1);
        rvMenu.setLayoutManager(pagerGridLayoutManager);
        PagerGridSnapHelper pageSnapHelper = new PagerGridSnapHelper();
        pageSnapHelper.attachToRecyclerView(rvMenu);
        // Sets how fast snapping scrolls, in milliseconds per inch.
        PagerConfig.setMillisecondsPreInch(80);
        List<MainData> menu = new ArrayList<>();
        // Ten entries at five per page give two menu pages, which is why there are exactly two
        // indicator dots.
        for (int i = 0; i < menuNames.length; i++) {
            menu.add(new MainData(menuDrawable[i], menuNames[i]));
        }
        pagerGridLayoutManager.setPageListener(new PagerGridLayoutManager.PageListener() {
            @Override
            public void onPageSizeChanged(int pageSize) {
            }

            @Override
            public void onPageSelect(int pageIndex) {
                // Page 0 highlights the first dot; any other page index highlights the second.
                if (pageIndex == 0) {
                    dot1.setImageDrawable(getResources().getDrawable(R.drawable.round_blue24));
                    dot2.setImageDrawable(getResources().getDrawable(R.drawable.round_gray99));
                } else {
                    dot2.setImageDrawable(getResources().getDrawable(R.drawable.round_blue24));
                    dot1.setImageDrawable(getResources().getDrawable(R.drawable.round_gray99));
                }
            }
        });
        mainAdapter = new MainAdapter(R.layout.item_main, menu);
        rvMenu.setAdapter(mainAdapter);
        initHeadListening();
    }

    /**
     * Starts the carousel request before wiring menu clicks; the two do not depend on each other.
     */
    private void initHeadListening() {
        queryHomeGuide();//请求引导页数据

        mainAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MainData mainData = mainAdapter.getItem(position);
                // BaseQuickAdapter.getItem returns null for an out-of-range position, so a stale
                // click does nothing.
                if (mainData == null) {
                    return;
                }
                // Dispatch is by display label, not position. A label with no matching case does
                // nothing.
                switch (mainData.name) {
                    case "问答":
                        startActivity(QaShowActivity.instance(getContext()));
                        break;
                    case "公开课": {
                        startActivity(VipCourseWebActivity.instance(getContext(), "APP首页按钮"));
                    }
                    break;
                    case "直播":
                        startActivity(LiveListActivity.instance(getContext()));
                        break;
                    case "认证": {
                        startActivity(SimpleWebActivity.intentFor(getContext(), "https://m.feedapp.example/m/ansys-authentication", "Ansys认证"));
                    }
                    break;
                    case "软件":
                        startActivity(SoftwareHomePageActivity.instance(getContext()));
                        break;
                    case "招聘":
                        startActivity(NewSubscribeDetailActivity.instance(getContext(), "804BA188-A022-42F1-849B-8393B7D9E99B", true));
                        break;
                    case "专家":
                        startActivity(ExpertActivity.intentFor(getContext()));
                        break;
                    case "悬赏":
                        startActivity(RewardActivity.instance(getContext()));
                        break;
                    case "培训":
                        startActivity(TrainShowActivity.instance(getContext()));
                        break;
                    case "云仿真": {
                        startActivity(SimpleWebActivity.intentFor(getContext(), "https://m.feedapp.example/m/community/simulation", "云仿真社区"));
                    }
                    break;
                    case "竞赛": {
                        startActivity(CompetitionHtmlActivity.intentFor(getContext(), "https://m.feedapp.example/m/competition/home", "竞赛"));
                    }
                }
            }
        });
    }

    /**
     * The carousel is only filled when topDatas is non-empty. Errors use the default HttpObserver
     * handling.
     */
    private void queryHomeGuide() {
        RetrofitUtil.getApi().getAppHomeData(JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<HomeGuideData>(null))
                .subscribe(new HttpObserver<HomeGuideData>() {
                    @Override
                    public void onNext(HomeGuideData homeGuideData) {
                        super.onNext(homeGuideData);
                        if (Collections.isNotEmpty(homeGuideData.topDatas)) {
                            setBanner(homeGuideData.topDatas);
                        }
                    }
                });
    }

    /**
     * Entries that are null or have an empty image are skipped. images and shown grow in lockstep,
     * so a click position indexes the right entry. For example, [A without image, B, C] gives
     * shown [B, C], and position 0 opens B.
     */
    private void setBanner(List<HomeBanner> banners) {
        if (Collections.isEmpty(banners)) {
            return;
        }
        banner.setImageLoader(new GlideBannerLoader());
        List<String> images = new ArrayList<>(banners.size());
        final List<HomeBanner> shown = new ArrayList<>(banners.size());
        for (HomeBanner homeGuide : banners) {
            if (homeGuide != null && !TextUtils.isEmpty(homeGuide.image)) {
                images.add(homeGuide.image);
                shown.add(homeGuide);
            }
        }
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // This local banner is a HomeBanner and shadows the Banner field.
                HomeBanner banner = shown.get(position);
                bannerClick(banner);
            }
        });
        banner.setImages(images).start();
    }

    /**
     * Marks the entry point as "Banner" before dispatching, even when postType is null and nothing
     * opens.
     */
    private void bannerClick(HomeBanner banner) {
        ThisApplication.site_entrance = "Banner";
        String postType = banner.postType;
        if (postType == null) {
            return;
        }
        switch (postType) {
            case "Trains":
                startActivity(PostDetailActivity.intentFor(getContext(), banner.postId, "TRAIN"));
                break;
            // The banner only has a post id here. The detail is fetched first, and its own
            // postType picks the screen.
            case "Post":
                RetrofitUtil.getApi().getDetailPost(banner.postId, JslApplicationLike.me().getUserId())
                        .compose(new ObjTransform<HomePostDetail>(getContext()))
                        .subscribe(new HttpObserver<HomePostDetail>() {
                            @Override
                            public void onNext(HomePostDetail homePostDetail) {
                                super.onNext(homePostDetail);
                                if (homePostDetail == null
                                        || TextUtils.isEmpty(homePostDetail.postType)) {
                                    return;
                                }
                                switch (homePostDetail.postType) {
                                    case "QA":
                                        startActivity(QaDetailActivity.intentFor(getContext(), homePostDetail.postId, homePostDetail.postType));
                                        break;
                                    case "REPLY":
                                    case "FORWARD":
                                    case "REPLYANDFORWARD":
                                        startActivity(RorDetailActivity.intentFor(getContext(), homePostDetail.postId, homePostDetail.postType));
                                        break;
                                    case "ARTICLE":
                                        startActivity(PostDetailActivity.intentFor(getContext(), homePostDetail.postId, "ARTICLE"));
                                        break;
                                    case "DOC":
                                        startActivity(PostDetailActivity.intentFor(getContext(), homePostDetail.postId, "DOC"));
                                        break;
                                    // Unknown detail types go to PostDetailActivity with their
                                    // type passed through unchanged.
                                    default:
                                        startActivity(PostDetailActivity.intentFor(getContext(), homePostDetail.postId, homePostDetail.postType));
                                        break;
                                }
                            }
                        });
                break;
            case "InSide":
                Logger.d("inside:  " + banner.linkLocation);
                startActivity(SimpleWebActivity.intentFor(getContext(), banner.linkLocation, banner.title));
                break;
            // Opens only when linkLocation is non-empty; otherwise the tap does nothing.
            case "OutSide":
                if (!TextUtils.isEmpty(banner.linkLocation)
                        && !TextUtils.isEmpty(banner.linkLocation)) {
                    startActivity(HtmlActivity.intentFor(getContext(), banner.linkLocation, banner.title));
                }
                break;
            case "Live":
                // The live URL is built from postId by NetAddrManager.getLiveUrl.
                startActivity(VideoWebActivity.intentFor(getContext(), NetAddrManager.getLiveUrl(banner.postId), "直播", banner.postId));
                break;
            case "Video":
                startActivity(CoursePlayActivity.intentFor(getContext(), banner.postId));
                break;
            case "TakeCourse":
                startActivity(VipCourseWebActivity.instance(getContext(), "Banner"));
                break;
            case "VipIntroduce":
                startActivity(VipWebActivity.instance(getContext(), "站内VIP推广", null, null, null));
                break;
            // Any unrecognized banner type only shows a toast asking the user to upgrade.
            default:
                ToastInstance.ShowText("请升级最新app版本");
                break;
        }
    }

    /**
     * Lets the switch cases call startActivity as if in an Activity; every Intent is started from
     * this view's Context.
     */
    private void startActivity(Intent intent) {
        getContext().startActivity(intent);
    }

    /**
     * Public so outside code can scroll the feed to the top; safe to call before rvContent exists.
     */
    public void setChecked() {
        if (rvContent != null)
            rvContent.scrollToPosition(0);
    }

    /**
     * Ignored while a previous call is still in flight. Otherwise it scrolls to the top and, after
     * 300 ms, shows the spinner and runs refreshFeed.
     */
    public void setRefresh() {
        if (click)
            return;

        click = true;
        setChecked();
        refresh2();
    }

    private void refresh2() {
        postDelayed(refreshFeedTask, 300);
    }

    /**
     * Posted with View.postDelayed, so it runs on the UI thread. The spinner is turned on here
     * because this path has no swipe gesture to show it.
     */
    Runnable refreshFeedTask = new Runnable() {
        @Override
        public void run() {
            refreshLayout.setRefreshing(true);
            refreshFeed();
        }
    };

    /**
     * Swipe gesture path: the layout already shows the spinner, and the refresh starts after 500
     * ms. It does not set click.
     */
    @Override
    public void onRefresh() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshFeed();
            }
        }, 500);
    }

    /**
     * Reports, via ScrollUtils, whether the point (x, y) falls on the horizontally paged menu.
     */
    public boolean isOnTouch(int x, int y) {
        return ScrollUtils.isTouchPointInView(rvMenu, x, y);
    }


    /**
     * Waits 500 ms, then fetches the next older page.
     */
    @Override
    public void onLoadMoreRequested() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                 loadMore();
            }
        }, 500);
    }

    /**
     * Menu grid adapter: each MainData becomes one icon-and-label cell from item_main.
     */
    private class MainAdapter extends BaseQuickAdapter<MainData, BaseViewHolder> {
        private MainAdapter(int layoutResId, @Nullable List<MainData> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, MainData item) {
            bindMenuItem(helper, item);
        }

        protected void bindMenuItem(BaseViewHolder helper, MainData menu) {
            ImageView iv = helper.getView(R.id.iv_icon);
            // mContext is BaseQuickAdapter's own context field.
            PhotoLoader.displayResId(mContext, iv, menu.drawableId);
            helper.setText(R.id.tv_name, menu.name);
        }
    }
}
