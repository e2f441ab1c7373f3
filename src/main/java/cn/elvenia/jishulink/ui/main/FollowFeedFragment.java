/*
 * Shows the signed-in user's follow feed in a pull-to-refresh list with paged loading. onViewReady
 * binds the views, builds the adapter and its click handlers, then asks for a first page of 20
 * items. Pull-to-refresh and load-more each wait 500 ms on a shared Handler, then ask the server
 * for items newer than lastSequenceId or older than oldSequenceId. Those two cursors are first set
 * by getFeed and moved by later responses, so every later request depends on getFeed having
 * succeeded. Item taps route by item type to a detail screen, while child taps open a report menu,
 * follow or unfollow an author, or open a profile.
 */
package cn.elvenia.jishulink.ui.main;

import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.adapter.salvage.FollowFeedAdapter;
import cn.elvenia.jishulink.eventdto.MainEvent;
import cn.elvenia.jishulink.model.entity.FeedData;
import cn.elvenia.jishulink.model.entity.FeedMessage;
import cn.elvenia.jishulink.model.entity.NewMainFeed;
import cn.elvenia.jishulink.ui.base.activity.VideoWebActivity;
import cn.elvenia.jishulink.ui.base.fragment.BaseFragment;
import cn.elvenia.jishulink.ui.course.CoursePlayActivity;
import cn.elvenia.jishulink.ui.mine.OtherFileActivity;
import cn.elvenia.jishulink.ui.publish.PostDetailActivity;
import cn.elvenia.jishulink.ui.publish.QaDetailActivity;
import cn.elvenia.jishulink.ui.publish.ReportActivity;
import cn.elvenia.jishulink.ui.publish.RorDetailActivity;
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

import java.util.ArrayList;
import java.util.List;

import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.net.NetAddrManager;

public class FollowFeedFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Cursor for refreshFeed: set to maxSequenceId of the first page and moved up only when a
     * refresh returns items. It stays 0 until getFeed succeeds.
     */
    private long lastSequenceId = 0l;             //刷新Feed使用
    /**
     * Cursor for loadMore: set to minSequenceId of the first page and moved down after each
     * non-empty load-more page.
     */
    private long oldSequenceId = 0l;              //加载更多使用

    public static FollowFeedFragment instance() {
        return new FollowFeedFragment();
    }

    /**
     * Order matters: findViews must run first, because initData uses rvFollowFeed and calls
     * getFeed, whose callbacks touch refreshLayout. initListen then hooks up the refresh gesture.
     */
    @Override
    protected void onViewReady() {
        findViews();
        initData();
        initListen();
    }

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView rvFollowFeed;

    private void findViews() {
        refreshLayout = (SwipeRefreshLayout) findView(R.id.refresh_layout);
        rvFollowFeed = (RecyclerView) findView(R.id.rv_follow_feed);
        Systems.initRefreshLayout(refreshLayout);

    }

    private FollowFeedAdapter feedAdapter;
    /**
     * Item-type codes from FeedMessage.getItemType that both click listeners switch on. Codes 3
     * and 10 have no constant, so items of those types do nothing when tapped.
     */
    private final int POST_TYPE = 0;                 //帖子
    private final int ANSWER_TYPE = 1;               //回答
    private final int LIVE_TYPE = 2;                 //直播
    private final int QUESTION_TYPE = 4;             //问题
    private final int COURSE_TYPE = 5;               //教学视频
    private final int CASE_TYPE = 6;                 //工程案例
    private final int NEWS_TYPE = 7;                 //工程资讯
    private final int EXPERT_TYPE = 8;               //邀请专家
    private final int TRAIN_TYPE = 9;                 //安全培训,包括视频和文字
    private final int COMMENT_TYPE = 11;            //评论

    private void initData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rvFollowFeed.setLayoutManager(layoutManager);
        // The adapter starts with no data; rows arrive only through addData in getFeed,
        // refreshFeed and loadMore.
        feedAdapter = new FollowFeedAdapter(null);
        // Binds load-more to rvFollowFeed, so scrolling to the list end calls onLoadMoreRequested
        // on this fragment.
        feedAdapter.setOnLoadMoreListener(this, rvFollowFeed);
        feedAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Live and course items are keyed by data.liveId, and answers by the message's own
                // messageID; the other types use data.postId.id. For example, a type-6 case item
                // opens PostDetailActivity in "ARTICLE" mode, the same as a post or a news item.
                FeedData data = feedAdapter.getItem(position).data;
                switch ((feedAdapter.getItem(position)).getItemType()) {
                    case POST_TYPE:             //帖子
                    case CASE_TYPE:             //工程案例
                    case NEWS_TYPE:             //工程资讯
                        startActivity(PostDetailActivity.intentFor(getContext(), data.postId.id, "ARTICLE"));
                        break;

                    case ANSWER_TYPE:           //回答
                        startActivity(RorDetailActivity.intentFor(getContext(), feedAdapter.getItem(position).messageID, "REPLY"));
                        break;

                    case LIVE_TYPE:             //直播
                        startActivity(VideoWebActivity.intentFor(getContext(), NetAddrManager.getLiveUrl(data.liveId), "直播", data.liveId));
                        break;

                    case QUESTION_TYPE:         //问题
                        startActivity(QaDetailActivity.intentFor(getContext(), data.postId.id, "QA"));
                        break;

                    case TRAIN_TYPE:            //安全培训
                        startActivity(PostDetailActivity.intentFor(getContext(), data.postId.id, "TRAIN"));
                        break;

                    case EXPERT_TYPE:           //邀请专家
                        startActivity(OtherFileActivity.intentFor(getContext(), data.author.userId));
                        break;

                    case COURSE_TYPE:           //教学视频
                        startActivity(CoursePlayActivity.intentFor(getContext(), data.liveId));
                        break;

                    // Comment items open their post's PostDetailActivity in "REPLY" mode, while
                    // answers go to RorDetailActivity keyed by messageID.
                    case COMMENT_TYPE:          //评论
                        startActivity(PostDetailActivity.intentFor(getContext(), data.postId.id, "REPLY"));
                        break;

                }
            }
        });

        // Shown by the adapter whenever it holds no rows, for example when the first page comes
        // back empty.
        RecycleEmptyView emptyView = new RecycleEmptyView(getContext());
        emptyView.setTvEmpty("暂无内容");
        emptyView.setIvEmpty(R.drawable.empty_word_list);
        feedAdapter.setEmptyView(emptyView);
        feedAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, final View view, final int position) {
                switch (view.getId()) {
                    // Posts, questions, cases, news, answers and training items report
                    // data.postId.id as "POST", and courses report data.liveId as "COURSE". Live,
                    // expert and comment items open no menu.
                    case R.id.iv_more:
                        switch ((feedAdapter.getItem(position)).getItemType()) {
                            case POST_TYPE:             //帖子
                            case QUESTION_TYPE:         //问题
                            case CASE_TYPE:             //工程案例
                            case NEWS_TYPE:             //工程资讯
                            case ANSWER_TYPE:
                            case TRAIN_TYPE:
                                showPopMenu(view, feedAdapter.getItem(position).data.postId.id, "POST");
                                break;

                            case COURSE_TYPE:           //教学视频
                                showPopMenu(view, feedAdapter.getItem(position).data.liveId, "COURSE");
                                break;
                        }
                        break;

                    // The current author.followed flag decides whether to call unfollow or follow.
                    // Only onNext flips the flag and redraws the list, so a failed request leaves
                    // the button unchanged.
                    case R.id.bt_invite_expert:
                        //判断是否已关注该用户
                        if (feedAdapter.getItem(position).data.author.followed) {           //已关注
                            RetrofitUtil.getApi().unFollowUser(JslApplicationLike.me().getUserId(), feedAdapter.getItem(position).data.author.userId)
                                    .compose(new ApiTransform<>(null))
                                    .subscribe(new HttpObserver<Object>() {
                                        @Override
                                        public void onNext(Object o) {
                                            super.onNext(o);
                                            feedAdapter.getItem(position).data.author.followed = false;
                                            feedAdapter.notifyDataSetChanged();
                                        }
                                    });
                        } else {                                                            //没关注
                            RetrofitUtil.getApi().followUser(JslApplicationLike.me().getUserId(), feedAdapter.getItem(position).data.author.userId)
                                    .compose(new ApiTransform<>(null))
                                    .subscribe(new HttpObserver<Object>() {
                                        @Override
                                        public void onNext(Object o) {
                                            super.onNext(o);
                                            feedAdapter.getItem(position).data.author.followed = true;
                                            feedAdapter.notifyDataSetChanged();
                                        }
                                    });
                        }
                        break;

                    // Uses the message's actor rather than data.author. When actor is null, a
                    // toast is shown instead of opening a profile.
                    case R.id.iv_avatar_follow:
                        if (feedAdapter.getItem(position).actor != null) {
                            startActivity(OtherFileActivity.intentFor(getContext(), feedAdapter.getItem(position).actor.userId));
                        } else {
                            ToastInstance.ShowText("获取不到该用户");
                        }

                        break;
                }
            }

        });
        rvFollowFeed.setAdapter(feedAdapter);

        getFeed();
    }

    /**
     * Every item in report_menu leads to the same ReportActivity, using the id and type captured
     * here. Returning true marks the click as handled.
     */
    private void showPopMenu(View view, final String id, final String type) {
        PopupMenu popupMenu = new PopupMenu(getContext(), view);
        MenuInflater inflater = popupMenu.getMenuInflater();
        inflater.inflate(R.menu.report_menu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public boolean onMenuItemClick(MenuItem item) {
                startActivity(ReportActivity.instance(getContext(), id, type));
                SensorsDataAutoTrackHelper.trackMenuItem(item);
                return true;
            }
        });
        popupMenu.show();
    }

    /**
     * Retry counter for getFeed: it stays 0 until the first HTTP 500 retry and is 1 after it, so
     * each fragment instance retries at most once.
     */
    private int time = 0;

    /**
     * 获取首页Feed流
     */
    private void getFeed() {
        // Asks for the first 20 items in "RollUp" direction for the current user.
        RetrofitUtil
                .getApi()
                .getMainFollowFeed(JslApplicationLike.me().getUserId(), "RollUp", 20)
                .compose(new ObjTransform<>(null))
                .subscribe(new HttpObserver<NewMainFeed>() {
                    @Override
                    public void onNext(NewMainFeed mainFeed) {
                        super.onNext(mainFeed);
                        // Both cursors are taken from this response even when it holds no
                        // messages.
                        FollowFeedFragment.this.lastSequenceId = mainFeed.maxSequenceId;
                        FollowFeedFragment.this.oldSequenceId = mainFeed.minSequenceId;
                        // Each entry's inner message is unwrapped. messages.size() is read before
                        // any emptiness check, so this loop expects a non-null list.
                        List<FeedMessage> feedMessageList = new ArrayList<FeedMessage>();
                        for (int i = 0; i < mainFeed.messages.size(); i++) {
                            feedMessageList.add(mainFeed.messages.get(i).message);
                        }
                        if (Collections.isNotEmpty(feedMessageList)) {
                            feedAdapter.notifyDataSetChanged();
                            feedAdapter.addData(feedMessageList);
                        }
                        refreshLayout.setRefreshing(false);
                        feedAdapter.loadMoreComplete();
                        // Load-more stays on only after a full page. For example, 13 items means
                        // there is no older page, so the footer is turned off.
                        feedAdapter.setEnableLoadMore(mainFeed.messages.size() >= 20);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 首次遇到 HTTP 500 时重试一次
                        if ("HTTP 500 ".equals(e.getMessage()) && time == 0) {
                            getFeed();
                            time++;
                        } else {
                            super.onError(e);
                        }
                        feedAdapter.loadMoreFail();
                        refreshLayout.setRefreshing(false);
                    }
                });
    }


    /**
     * Created with the fragment and bound to the creating thread's looper; used only for the 500
     * ms delays before refresh and load-more.
     */
    private Handler handler = new Handler();

    /**
     * 刷新首页Feed
     */
    private void refreshFeed() {
        // Asks for up to 8 items newer than lastSequenceId. An empty answer leaves the cursor
        // where it was, so the next refresh asks from the same point.
        RetrofitUtil
                .getApi()
                .refreshFollowFeed(JslApplicationLike.me().getUserId(), lastSequenceId, "RollUp", 8)
                .compose(new ObjTransform<>(getContext()))
                .subscribe(new HttpObserver<NewMainFeed>() {
                    @Override
                    public void onNext(NewMainFeed mainFeed) {
                        super.onNext(mainFeed);
                        if (Collections.isNotEmpty(mainFeed.messages)) {
                            List<FeedMessage> feedMessageList = new ArrayList<FeedMessage>();
                            for (int i = 0; i < mainFeed.messages.size(); i++) {
                                feedMessageList.add(mainFeed.messages.get(i).message);
                            }
                            if (Collections.isNotEmpty(feedMessageList)) {
                                lastSequenceId = mainFeed.maxSequenceId;
                                // New items are inserted at the top in server order. For example,
                                // rows [A..T] plus a refresh of [X, Y] become [X, Y, A..T].
                                feedAdapter.addData(0, feedMessageList);
                                feedAdapter.notifyDataSetChanged();
                            }
                        }
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        // Asks for up to 8 items older than oldSequenceId in "RollDown" direction and appends
        // them. The cursor moves only when at least one item came back.
        RetrofitUtil.getApi()
                .refreshFollowFeed(JslApplicationLike.me().getUserId(), oldSequenceId, "RollDown", 8)
                .compose(new ObjTransform<>(null))
                .subscribe(new HttpObserver<NewMainFeed>() {
                    @Override
                    public void onNext(NewMainFeed mainFeed) {
                        super.onNext(mainFeed);
                        if (Collections.isNotEmpty(mainFeed.messages)) {
                            List<FeedMessage> feedMessageList = new ArrayList<FeedMessage>();
                            for (int i = 0; i < mainFeed.messages.size(); i++) {
                                feedMessageList.add(mainFeed.messages.get(i).message);
                            }
                            if (Collections.isNotEmpty(feedMessageList)) {
                                feedAdapter.addData(feedMessageList);
                                feedAdapter.notifyDataSetChanged();
                                oldSequenceId = mainFeed.minSequenceId;
                            }
                        }
                        refreshLayout.setRefreshing(false);
                        // A short page ends paging. For example, 5 items (fewer than 8) disables
                        // further load-more calls until something enables it again.
                        feedAdapter.setEnableLoadMore(mainFeed.messages.size() >= 8);
                        feedAdapter.loadMoreComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        refreshLayout.setRefreshing(false);
                        feedAdapter.loadMoreFail();
                    }
                });
    }

    private void initListen() {
        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * Waits 500 ms on the shared handler before asking for newer items. Both the swipe gesture and
     * userEventBus arrive here.
     */
    @Override
    public void onRefresh() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                feedAdapter.notifyDataSetChanged();
                refreshFeed();
            }
        }, 500);

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_follow_feed;
    }

    /**
     * Scrolls to the top and turns the spinner on by hand, because setRefreshing(true) does not
     * itself call onRefresh. It then runs the same delayed refresh path as a swipe.
     */
    public void userEventBus(MainEvent event) {
        setChecked();
        refreshLayout.setRefreshing(true);
        onRefresh();
    }

    /**
     * 恢复在首页位置
     */
    public void setChecked() {
        if (rvFollowFeed != null) {
            rvFollowFeed.smoothScrollToPosition(0);
        }
    }

    /**
     * Delays the page request by 500 ms. loadMore then clears the loading footer through
     * loadMoreComplete or loadMoreFail.
     */
    @Override
    public void onLoadMoreRequested() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMore();
            }
        }, 500);

    }
}
