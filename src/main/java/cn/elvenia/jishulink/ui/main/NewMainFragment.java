/*
 * Builds a home screen: a list header holding an image carousel, a two-page row of eight shortcut
 * icons and a short notice line, above a feed of messages. The feed starts from a cached list,
 * then fills from three requests. getFeed loads the first 20 items, refreshFeed adds newer ones at
 * the top and loadMore appends older ones. Two fields, lastSequenceId and oldSequenceId, mark the
 * newest and oldest points already shown. Setup runs in one chain: onViewReady, initRecyclerView,
 * initHead, initHeadListening, queryHomeGuide and setBanner, and getFeed runs last. Carousel and
 * shortcut taps lead to other screens chosen by type or label.
 */
package cn.elvenia.jishulink.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.adapter.salvage.NewMainAdapter;
import cn.elvenia.jishulink.eventdto.MainEvent;
import cn.elvenia.jishulink.model.entity.FeedMessage;
import cn.elvenia.jishulink.model.entity.HomeBanner;
import cn.elvenia.jishulink.model.entity.HomeGuideData;
import cn.elvenia.jishulink.model.entity.HomePostDetail;
import cn.elvenia.jishulink.model.entity.MainData;
import cn.elvenia.jishulink.model.entity.NewMainFeed;
import cn.elvenia.jishulink.model.entity.UserProfile;
import cn.elvenia.jishulink.ui.base.activity.SimpleWebActivity;
import cn.elvenia.jishulink.ui.base.activity.VideoWebActivity;
import cn.elvenia.jishulink.ui.base.fragment.BaseFragment;
import cn.elvenia.jishulink.ui.common.CompetitionHtmlActivity;
import cn.elvenia.jishulink.ui.common.HtmlActivity;
import cn.elvenia.jishulink.ui.course.CoursePlayActivity;
import cn.elvenia.jishulink.ui.live.LiveListActivity;
import cn.elvenia.jishulink.ui.login.LoginBindPhoneActivity;
import cn.elvenia.jishulink.ui.login.NewInviteActivity;
import cn.elvenia.jishulink.ui.publish.PostDetailActivity;
import cn.elvenia.jishulink.ui.publish.QaDetailActivity;
import cn.elvenia.jishulink.ui.publish.RorDetailActivity;
import cn.elvenia.jishulink.ui.software.SoftwareHomePageActivity;
import cn.elvenia.jishulink.ui.subscribe.NewSubscribeDetailActivity;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.Image.GlideBannerLoader;
import cn.elvenia.jishulink.utils.Image.PhotoLoader;
import cn.elvenia.jishulink.utils.JslUtils;
import cn.elvenia.jishulink.utils.SharedPreferenceUtil;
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

public class NewMainFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    private RecyclerView rvContent;
    private SwipeRefreshLayout refreshLayout;
    private NewMainAdapter feedAdapter;
    private Banner banner;
    private MainAdapter mainAdapter;
    private TextView tvNotify;
    /**
     * Labels for the shortcut grid. They pair by index with menuDrawable, and initHead loops over
     * menuNames.length, so menuDrawable needs at least as many entries. The click handler in
     * initHeadListening switches on these exact strings, so a changed label must be changed there
     * too, or its tap does nothing.
     */
    private String[] menuNames = new String[]{"0元领课", "直播", "竞赛", "悬赏", "专家", "培训", "软件", "招聘"};
    private int[] menuDrawable = new int[]{R.drawable.ic_home_g, R.drawable.main_live, R.drawable.main_contest, R.drawable.ic_reward,
            R.drawable.main_expert, R.drawable.main_train, R.drawable.main_software, R.drawable.main_get_work};

    /**
     * The arguments Bundle is always empty; nothing in this class reads it.
     */
    public static NewMainFragment newInstance() {
        Bundle args = new Bundle();
        NewMainFragment fragment = new NewMainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onViewReady() {
        rvContent = findView2(R.id.rv_content);
        refreshLayout = findView2(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        initRecyclerView();
        Systems.initRefreshLayout(refreshLayout);
        UserProfile myProfile = JslUtils.getProfile();
        // A null registration record only shows a toast and does not open another screen.
        // Otherwise the phone-binding screen opens only when all three checks pass: no telephone
        // is stored, showTips is present, and it lacks the TELEPHONE_REGISTERED marker. That
        // screen receives the third-party login type, open id and token.
        if (JslApplicationLike.me().getRegisterInfo() == null) {
            ToastInstance.ShowText("登录异常，建议重新登录");
        } else {
            if (JslApplicationLike.me().emptyTelephone()
                    && myProfile.showTips != null
                    && !myProfile.showTips.contains("TELEPHONE_REGISTERED")) {
                Intent intent = LoginBindPhoneActivity.instance(getContext(), JslApplicationLike.me().getThirdType(), JslApplicationLike.me().getThirdOpenId(), JslApplicationLike.me().getThirdToken(), false);
                startActivity(intent);
            }
        }

    }

    private void initRecyclerView() {

        // The adapter starts with no data. The header is inflated and passed to initHead before
        // addHeaderView, so banner and tvNotify are assigned before any request is sent whose
        // callback uses them.
        feedAdapter = new NewMainAdapter(null);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        rvContent.setLayoutManager(llm);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View headView = inflater.inflate(R.layout.new_main_head, null);
        initHead(headView);
        feedAdapter.addHeaderView(headView);
        rvContent.setAdapter(feedAdapter);
        // Shows the list cached under CACHE_MAIN at once, so the screen is not blank while getFeed
        // runs. getFeed writes this same key and replaces the list when it succeeds.
        List<FeedMessage> messages = SharedPreferenceUtil.getList("CACHE_MAIN");
        if (messages != null) {
            feedAdapter.setNewData(messages);
        }
        feedAdapter.setOnItemClick();
        // Registers this fragment, so the adapter calls onLoadMoreRequested when the list needs
        // more items.
        feedAdapter.setOnLoadMoreListener(this, rvContent);
        getFeed();
    }

    /**
     * lastSequenceId stays 0 until getFeed keeps a non-empty page, and onRefresh uses that 0 to
     * choose a full reload over refreshFeed. oldSequenceId is the point loadMore asks below. time
     * counts the retries made by getFeed.
     */
    private long lastSequenceId = 0, oldSequenceId = 0;
    private int time = 0;

    /**
     * Asks for 20 items "RollUp" and drops every EXPERT message. The list, the cache and both
     * markers change only if something is left. If all items were EXPERT, the cached or earlier
     * content stays and the markers keep their values.
     */
    private void getFeed() {
        RetrofitUtil.getApi().getMainFeed(JslApplicationLike.me().getUserId(), "RollUp", 20)
                .compose(new ObjTransform<>(getContext()))
                .subscribe(new HttpObserver<NewMainFeed>() {
                    @Override
                    public void onNext(NewMainFeed object) {
                        super.onNext(object);
                        Log.d("-----type-----", object.size + "");
                        List<FeedMessage> feedMessages = new ArrayList<>();
                        //不显示专家的类型
                        for (int i = 0; i < object.messages.size(); i++) {
                            if (!object.messages.get(i).message.dataType.equals("EXPERT"))
                                feedMessages.add(object.messages.get(i).message);
                        }
                        if (Collections.isNotEmpty(feedMessages)) {
                            lastSequenceId = object.maxSequenceId;
                            feedAdapter.setNewData(feedMessages);
                            SharedPreferenceUtil.putBase64Obj("CACHE_MAIN", feedMessages);
                            oldSequenceId = object.minSequenceId;
                            feedAdapter.notifyDataSetChanged();
                        }
                        refreshLayout.setRefreshing(false);
                        feedAdapter.loadMoreComplete();
                        // Judged on the raw count before filtering. For example, 20 returned with
                        // 3 EXPERT shows 17 items and still leaves load-more on, while 12 returned
                        // turns it off.
                        feedAdapter.setEnableLoadMore(object.messages.size() >= 20 ? true : false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Retries once when the message equals "HTTP 500 " exactly. time is only
                        // ever incremented, so this retry happens at most once per fragment
                        // instance. Either way the spinner stops and load-more is marked failed.
                        if ("HTTP 500 ".equals(e.getMessage()) && time == 0) {
                            getFeed();
                            time++;
                        } else {
                            super.onError(e);
                        }
                        refreshLayout.setRefreshing(false);
                        feedAdapter.loadMoreFail();
                    }
                });
    }

    /**
     * Asks for up to 8 items newer than lastSequenceId and puts the kept ones at the top with
     * addData(0, ...). lastSequenceId moves only when at least one item survives the EXPERT
     * filter. If all new items were EXPERT, the next refresh asks from the same point. The cache
     * and the load-more state are left alone here.
     */
    private void refreshFeed() {
        RetrofitUtil.getApi().refreshMainFeed(JslApplicationLike.me().getUserId(), lastSequenceId, "RollUp", 8)
                .compose(new ObjTransform<>(getContext()))
                .subscribe(new HttpObserver<NewMainFeed>() {
                    @Override
                    public void onNext(NewMainFeed object) {
                        super.onNext(object);
                        Log.d("-----type-----", object.size + "");
                        // tvNotify is shown whatever the outcome. For example, 8 returned with 2
                        // EXPERT reports 6 new items, and a result with nothing left shows the
                        // no-new-content text.
                        tvNotify.setVisibility(View.VISIBLE);
                        if (Collections.isNotEmpty(object.messages)) {
                            List<FeedMessage> feedMessages = new ArrayList<>();
                            for (int i = 0; i < object.messages.size(); i++) {
                                if (!object.messages.get(i).message.dataType.equals("EXPERT"))
                                    feedMessages.add(object.messages.get(i).message);
                            }
                            if (Collections.isNotEmpty(feedMessages)) {
                                lastSequenceId = object.maxSequenceId;
                                feedAdapter.addData(0, feedMessages);
                                feedAdapter.notifyDataSetChanged();
                                tvNotify.setText("为您推荐了" + feedMessages.size() + "条新内容");
                            } else {
                                tvNotify.setText("暂无新内容可推荐");
                            }
                        } else {
                            tvNotify.setText("暂无新内容可推荐");
                        }
                        refreshLayout.setRefreshing(false);
                        // Hides the notice 1500 ms after the result arrives.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                tvNotify.setVisibility(View.GONE);
                            }
                        }, 1500);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastInstance.ShowText(e.getMessage());
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * Asks for up to 10 items older than oldSequenceId and appends them. oldSequenceId moves
     * whenever the server returned items, so only an empty page asks from the same point next
     * time.
     */
    private void loadMore() {
        RetrofitUtil.getApi().refreshMainFeed(JslApplicationLike.me().getUserId(), oldSequenceId, "RollDown", 10)
                .compose(new ObjTransform<>(getContext()))
                .subscribe(new HttpObserver<NewMainFeed>() {
                    @Override
                    public void onNext(NewMainFeed object) {
                        super.onNext(object);
                        Log.d("-----type-----", object.size + "");
                        if (Collections.isNotEmpty(object.messages)) {
                            List<FeedMessage> feedMessages = new ArrayList<>();
                            for (int i = 0; i < object.messages.size(); i++) {
                                if (!object.messages.get(i).message.dataType.equals("EXPERT"))
                                    feedMessages.add(object.messages.get(i).message);
                            }
                            if (Collections.isNotEmpty(feedMessages)) {
                                feedAdapter.addData(feedMessages);
                                feedAdapter.notifyDataSetChanged();
                            }
                            oldSequenceId = object.minSequenceId;
                        }
                        refreshLayout.setRefreshing(false);
                        // Load-more stays on only when the server returned a full page of 10,
                        // counted before filtering. It is set before loadMoreComplete.
                        feedAdapter.setEnableLoadMore(object.messages.size() >= 10 ? true : false);
                        feedAdapter.loadMoreComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastInstance.ShowText(e.getMessage());
                        refreshLayout.setRefreshing(false);
                        feedAdapter.loadMoreFail();
                    }
                });
    }

    private void initHead(View headView) {
        banner = headView.findViewById(R.id.banner);
        ImageView ivPage1 = headView.findViewById(R.id.iv1);
        ImageView ivPage2 = headView.findViewById(R.id.iv2);
        tvNotify = headView.findViewById(R.id.tv_notify);
        RecyclerView rvMenu = headView.findViewById(R.id.rv_menu);
        // One row of five columns paged sideways. The eight items fill a page of 5 and a page of
        // 3, so there are exactly two pages and two dot indicators.
        PagerGridLayoutManager pagerGridLayoutManager = new PagerGridLayoutManager(1, 5, PagerGridLayoutManager
                .HORIZONTAL);
        rvMenu.setLayoutManager(pagerGridLayoutManager);
        PagerGridSnapHelper pagerGridSnapHelper = new PagerGridSnapHelper();
        pagerGridSnapHelper.attachToRecyclerView(rvMenu);
        PagerConfig.setMillisecondsPreInch(80);
        List<MainData> datas = new ArrayList<>();
        for (int i = 0; i < menuNames.length; i++)
            datas.add(new MainData(menuDrawable[i], menuNames[i]));
        pagerGridLayoutManager.setPageListener(new PagerGridLayoutManager.PageListener() {
            @Override
            public void onPageSizeChanged(int i) {

            }

            @Override
            public void onPageSelect(int i) {
                // Page 0 turns the first dot blue and the second gray. Any other page reverses
                // them, which is enough for the two pages above.
                if (i == 0) {
                    ivPage1.setImageDrawable(getResources().getDrawable(R.drawable.round_blue24));
                    ivPage2.setImageDrawable(getResources().getDrawable(R.drawable.round_gray99));
                } else {
                    ivPage2.setImageDrawable(getResources().getDrawable(R.drawable.round_blue24));
                    ivPage1.setImageDrawable(getResources().getDrawable(R.drawable.round_gray99));
                }
            }
        });

        mainAdapter = new MainAdapter(R.layout.item_main, datas);
        rvMenu.setAdapter(mainAdapter);
        initHeadListening();
    }

    /**
     * Starts the carousel request, then attaches the shortcut click handler.
     */
    private void initHeadListening() {
        queryHomeGuide();
        mainAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MainData mainData = mainAdapter.getItem(position);
                // getItem can return null for a position outside the data; such a tap is ignored.
                if (mainData == null) return;
                // Dispatch by label text. A label without a case here opens nothing.
                switch (mainData.name) {
                    case "0元领课":
                        startActivity(NewInviteActivity.instance(getContext()));
                        break;
                    case "直播":
                        startActivity(LiveListActivity.instance(getContext()));
                        break;
                    case "竞赛":
                        startActivity(CompetitionHtmlActivity.intentFor(getContext(), "https://m.portal.example/m/competition/home", "竞赛"));
                        break;
                    case "悬赏":
                        startActivity(RewardActivity.instance(getContext()));
                        break;
                    case "专家":
                        startActivity(ExpertActivity.intentFor(getContext()));
                        break;
                    case "培训":
                        startActivity(TrainShowActivity.instance(getContext()));
                        break;
                    case "软件":
                        startActivity(SoftwareHomePageActivity.instance(getContext()));
                        break;
                    case "招聘":
                        startActivity(NewSubscribeDetailActivity.instance(getContext(), "804BA188-A022-42F1-849B-8393B7D9E99B", true));
                        break;
                }
            }
        });
    }

    /**
     * Sends a null context to ObjTransform, where the feed calls pass getContext(). The result
     * passes the fragment's createVisibleFilter before reaching the observer. There is no onError
     * override, so failures go to HttpObserver's default handling and the carousel stays empty.
     */
    private void queryHomeGuide() {
        RetrofitUtil.getApi().getAppHomeData(JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<HomeGuideData>(null))
                .filter(createVisibleFilter())
                .subscribe(new HttpObserver<HomeGuideData>() {
                    @Override
                    public void onNext(HomeGuideData homeGuideData) {
                        super.onNext(homeGuideData);
                        if (Collections.isNotEmpty(homeGuideData.topDatas))
                            setBanner(homeGuideData.topDatas);
                    }
                });
    }

    /**
     * Returns at once on an empty list, so a call with no banners leaves the carousel as it was.
     */
    private void setBanner(final List<HomeBanner> banners) {
        if (Collections.isEmpty(banners)) return;

        banner.setImageLoader(new GlideBannerLoader());
        List<String> strings = new ArrayList<String>(banners.size());
        final List<HomeBanner> shownBanners = new ArrayList<HomeBanner>(banners.size());
        // The loop variable shadows the banner field. Inside the loop it is a HomeBanner, and
        // after the loop banner again means the carousel view.
        for (HomeBanner banner : banners) {
            // Skips null entries and entries without an image, and fills strings and shownBanners
            // together so their indexes match. For example, if the second of three banners has no
            // image, slide 1 shows the third banner. Only shownBanners.get(1) would open that
            // banner in the click handler below.
            if (banner != null && !TextUtils.isEmpty(banner.image)) {
                strings.add(banner.image);
                shownBanners.add(banner);
            }
        }
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                bannerClick(shownBanners.get(position));
            }
        });
        banner.setImages(strings)
                //开始调用的方法，启动轮播图。
                .start();
    }

    /**
     * Routes a carousel tap by postType. A null type does nothing, and an unknown type shows the
     * upgrade toast. Live builds its address from postId through NetAddrManager, and InSide and
     * OutSide open linkLocation. OutSide opens only when linkLocation is not empty.
     */
    private void bannerClick(HomeBanner homeBanner) {
        String Type = homeBanner.postType;
        if (Type == null) {
            return;
        }
        switch (Type) {
            case "Live":
                startActivity(VideoWebActivity.intentFor(getActivity(), NetAddrManager.getLiveUrl(homeBanner.postId), "直播", homeBanner.postId));
                break;
            case "InSide":
                Logger.d("inside:  " + homeBanner.linkLocation);
                startActivity(SimpleWebActivity.intentFor(getContext(), homeBanner.linkLocation, homeBanner.title));
                break;
            case "OutSide":
                if (!TextUtils.isEmpty(homeBanner.linkLocation) && !TextUtils.isEmpty(homeBanner.linkLocation)) {
                    startActivity(HtmlActivity.intentFor(getContext(), homeBanner.linkLocation, homeBanner.title));
                }
                break;
            case "Video":
                startActivity(CoursePlayActivity.intentFor(getContext(), homeBanner.postId));
                break;
            case "Trains":
                startActivity(PostDetailActivity.intentFor(getContext(), homeBanner.postId, "TRAIN"));
                break;
            case "Post":
                // A Post banner does not carry enough to choose a screen, so the post is fetched
                // first and its own postType picks the destination. QA goes to the Q&A screen, the
                // three reply and forward types go to RorDetailActivity, and other types go to
                // PostDetailActivity.
                RetrofitUtil.getApi().getDetailPost(homeBanner.postId, JslApplicationLike.me().getUserId())
                        .compose(new ObjTransform<>(getContext()))
                        .subscribe(new HttpObserver<HomePostDetail>() {
                            @Override
                            public void onNext(HomePostDetail homePostDetail) {
                                super.onNext(homePostDetail);
                                if (homePostDetail == null || TextUtils.isEmpty(homePostDetail.postType)) {
                                    return;
                                }
                                switch (homePostDetail.postType) {
                                    case "ARTICLE":
                                        startActivity(PostDetailActivity.intentFor(getContext(), homePostDetail.postId, "ARTICLE"));
                                        break;
                                    case "QA":
                                        startActivity(QaDetailActivity.intentFor(getContext(), homePostDetail.postId, homePostDetail.postType));
                                        break;
                                    case "DOC":
                                        startActivity(PostDetailActivity.intentFor(getContext(), homePostDetail.postId, "DOC"));
                                        break;
                                    case "REPLY":
                                    case "FORWARD":
                                    case "REPLYANDFORWARD":
                                        startActivity(RorDetailActivity.intentFor(getContext(), homePostDetail.postId, homePostDetail.postType));
                                        break;
                                    default:
                                        startActivity(PostDetailActivity.intentFor(getContext(), homePostDetail.postId, homePostDetail.postType));
                                        break;
                                }
                            }
                        });
                break;
            default:
                ToastInstance.ShowText("请升级最新app版本");
                return;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The banner field is assigned only in initHead, so it is null-checked before starting
        // autoplay. onStop mirrors this by stopping autoplay.
        if (banner != null) {
            banner.startAutoPlay();
        }
    }

    @Override
    public void onRefresh() {
        // Waits 500 ms, then chooses the request. With lastSequenceId still 0, no page has been
        // kept, so a full getFeed runs. Otherwise only newer items are fetched.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (lastSequenceId != 0) {
                    refreshFeed();
                } else {
                    getFeed();
                }
            }
        }, 500);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (banner != null) {
            banner.stopAutoPlay();
        }
    }

    //滑动到顶部
    public void setChecked() {
        // rvContent is null before onViewReady, so a call that early does nothing.
        if (rvContent == null)
            return;
        rvContent.smoothScrollToPosition(0);
    }

    //回到顶部并刷新
    public void userEventBus(MainEvent msg) {
        rvContent.smoothScrollToPosition(0);
        // Setting the refreshing state in code does not fire the refresh listener, so onRefresh is
        // called directly after showing the spinner.
        refreshLayout.setRefreshing(true);
        onRefresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onLoadMoreRequested() {
        // Waits 500 ms before fetching the older page. The adapter stays in its loading state
        // until loadMore calls loadMoreComplete or loadMoreFail.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                loadMore();
            }
        }, 500);
    }

    /**
     * Inner adapter for the shortcut grid. Each MainData cell shows its drawable resource through
     * PhotoLoader and its label in tv_name.
     */
    private class MainAdapter extends BaseQuickAdapter<MainData, BaseViewHolder> {

        private MainAdapter(int layoutResId, @Nullable List<MainData> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, MainData item) {
            bindItem(helper, item);
        }

        protected void bindItem(BaseViewHolder helper, MainData item) {
            ImageView imgHead = helper.getView(R.id.iv_icon);
            PhotoLoader.displayResId(mContext, imgHead, item.drawableId);
            helper.setText(R.id.tv_name, item.name);

        }
    }

    @Override
    public int getLayoutId() {
        // The layout onViewReady searches for rv_content and refresh_layout.
        return R.layout.fragment_new_main;
    }

}
