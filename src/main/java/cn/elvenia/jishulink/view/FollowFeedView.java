/*
 * Shows the signed-in user's follow feed as a pull-to-refresh, paged list and routes taps on items
 * or their child views to detail, profile, course or report screens. Three request paths call the
 * same refreshFollowFeed endpoint: firstGetData loads the 20 newest items once, a swipe or
 * setRefresh reloads the 8 newest, and onLoadMoreRequested appends 8 older items starting at
 * oldSequenceId. Each non-empty first load or refresh replaces the list and stores the page's
 * minSequenceId, which the next load-more sends as its cursor. The first and click flags limit
 * repeated initial loads and repeated manual refreshes.
 */
package cn.elvenia.jishulink.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ThisApplication;
import cn.elvenia.jishulink.adapter.salvage.FollowFeedAdapter;
import cn.elvenia.jishulink.model.entity.FeedData;
import cn.elvenia.jishulink.model.entity.FeedMessage;
import cn.elvenia.jishulink.model.entity.NewMainFeed;
import cn.elvenia.jishulink.ui.base.activity.VideoWebActivity;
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.net.NetAddrManager;

/**
 * 关注界面
 */
public class FollowFeedView extends LinearLayout implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    private RecyclerView rvFollowFeed;
    private FollowFeedAdapter feedAdapter;
    private RecycleEmptyView emptyView;
    /**
     * Paging cursor: the minSequenceId of the last non-empty page applied. It stays null until a
     * load returns messages, so a load-more before that sends a null cursor.
     */
    private Long oldSequenceId = null;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Set to true only in getFeed's onNext, so firstGetData keeps requesting until one response
     * arrives; an error leaves it false, so a later call tries again.
     */
    private boolean first = false;

    /**
     * Item-type codes matched against FeedMessage.getItemType() in both click handlers; a type
     * with no case here, such as 3 or 10, does nothing when tapped.
     */
    private final int POST_TYPE = 0;//帖子
    private final int ANSWER_TYPE = 1;//热评

    private final int LIVE_TYPE = 2;//直播
    private final int QUESTION_TYPE = 4;//问答
    private final int COURSE_TYPE = 5;//课程
    private final int CASE_TYPE = 6;//参阅
    private final int NEWS_TYPE = 7;//新闻
    private final int EXPERT_TYPE = 8;//专家
    private final int TRAIN_TYPE = 9;//培训
    private final int COMMENT_TYPE = 11;//评论
    private final int COURSE_REPLY_TYPE = 12;

    /**
     * Bound to the looper of the constructing thread and used only to delay refresh and load-more
     * by 500 ms.
     */
    private Handler handler = new Handler();

    public FollowFeedView(Context context) {
        this(context, null);
    }

    public FollowFeedView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FollowFeedView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * The shorter constructors all pass zero or null defaults down to here, so inflation and
     * wiring run once per instance. No data is requested during construction; the owner must call
     * firstGetData.
     */
    public FollowFeedView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        View view = inflate(getContext(), R.layout.fragment_new_main, this);
        rvFollowFeed = view.findViewById(R.id.rv_content);

        refreshLayout = view.findViewById(R.id.refresh_layout);
        Systems.initRefreshLayout(refreshLayout);
        initData();
        // The refresh listener is attached after initData, so a swipe can't reach refreshFeed
        // before the adapter is set.
        initListen();
    }

    private void initData() {
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        rvFollowFeed.setLayoutManager(manager);
        // The adapter starts with no data, so the empty view shows until the first response.
        // Binding load-more to the RecyclerView makes scrolling near the end call
        // onLoadMoreRequested.
        feedAdapter = new FollowFeedAdapter(null);
        feedAdapter.setOnLoadMoreListener(this, rvFollowFeed);
        feedAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The entrance label is set on every tap, before the type switch, even when no
                // case matches.
                ThisApplication.site_entrance = "关注";
                // data is read once for most cases; only the course-reply case checks for null,
                // and it checks course rather than data.
                FeedData data = feedAdapter.getItem(position).data;
                switch (feedAdapter.getItem(position).getItemType()) {
                    case LIVE_TYPE://直播
                        // The live id is used twice, once to build the live URL and once as the id
                        // argument.
                        startActivity(VideoWebActivity.intentFor(getContext(), NetAddrManager.getLiveUrl(data.liveId), "直播", data.liveId));
                        break;
                    case CASE_TYPE://参阅
                        startActivity(PostDetailActivity.intentFor(getContext(), data.postId.id, "ARTICLE"));
                        break;
                    case TRAIN_TYPE:
                        startActivity(PostDetailActivity.intentFor(getContext(), data.postId.id, "TRAIN"));
                        break;
                    case NEWS_TYPE:
                        startActivity(PostDetailActivity.intentFor(getContext(), data.postId.id, "ARTICLE"));
                        break;
                    case POST_TYPE://帖子
                        startActivity(PostDetailActivity.intentFor(getContext(), data.postId.id, "ARTICLE"));
                        break;
                    case ANSWER_TYPE://热评
                        // Answers open by the message's own ID, not by a post id.
                        startActivity(RorDetailActivity.intentFor(getContext(), feedAdapter.getItem(position).messageID, "REPLY"));
                        break;
                    case QUESTION_TYPE:
                        startActivity(QaDetailActivity.intentFor(getContext(), data.postId.id, "QA"));
                        break;
                    case EXPERT_TYPE:
                        startActivity(OtherFileActivity.intentFor(getContext(), data.author.userId));
                        break;
                    case COMMENT_TYPE://留言评论
                        startActivity(PostDetailActivity.intentFor(getContext(), data.postId.id, "REPLY"));
                        break;
                    case COURSE_REPLY_TYPE://课程评论
                        if (feedAdapter.getItem(position).data.course != null) {
                            // Opens the course only when the reply carries a course; otherwise the
                            // tap does nothing.
                            startActivity(CoursePlayActivity.intentFor(getContext(), feedAdapter.getItem(position).data.course.liveId));
                        }
                        break;
                    case COURSE_TYPE://课程
                        startActivity(CoursePlayActivity.intentFor(getContext(), data.liveId));
                        break;
                }

            }
        });
        // The empty view starts with a loading text and no icon; getFeed later changes only its
        // text, to an empty-feed or failed-load message.
        emptyView = new RecycleEmptyView(getContext());
        emptyView.setTvEmpty("读取中...");
        emptyView.setIvEmpty(0);
        feedAdapter.setEmptyView(emptyView);
        feedAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ThisApplication.site_entrance = "关注";
                switch (view.getId()) {
                    case R.id.iv_avatar_follow:
                        if (feedAdapter.getItem(position).actor != null) {
                            startActivity(OtherFileActivity.intentFor(getContext(), feedAdapter.getItem(position).actor.userId));
                        } else {
                            ToastInstance.ShowText("获取不到该用户");
                        }
                        break;
                    case R.id.bt_invite_expert://邀请成为专家
                        // The item is captured as final so each callback flips followed on this
                        // same object, whatever happens to the list while the request runs.
                        final FeedMessage item = feedAdapter.getItem(position);
                        // The button toggles: an already-followed author is unfollowed, any other
                        // is followed. The local flag changes only in onNext, after the server
                        // call succeeds, and notifyDataSetChanged then redraws every row.
                        if (item.data.author.followed) {
                            RetrofitUtil.getApi().unFollowUser(JslApplicationLike.me().getUserId(), feedAdapter.getItem(position).data.author.userId)
                                    .compose(new ApiTransform<>(null))
                                    .subscribe(new HttpObserver() {
                                        @Override
                                        public void onNext(Object o) {
                                            super.onNext(o);
                                            item.data.author.followed = false;
                                            feedAdapter.notifyDataSetChanged();
                                        }

                                    });
                        } else {
                            RetrofitUtil.getApi().followUser(JslApplicationLike.me().getUserId(), feedAdapter.getItem(position).data.author.userId)
                                    .compose(new ApiTransform<>(null))
                                    .subscribe(new HttpObserver() {
                                        @Override
                                        public void onNext(Object o) {
                                            super.onNext(o);
                                            item.data.author.followed = true;
                                            feedAdapter.notifyDataSetChanged();
                                        }

                                    });

                        }

                        break;
                    case R.id.cl_course:
                        if (feedAdapter.getItem(position).data != null) {
                            // COURSE_REPLY items open the course. Any other dataType climbs the
                            // parent chain to the root item and opens that item with the root's
                            // own dataType.
                            if (feedAdapter.getItem(position).data.dataType.equals("COURSE_REPLY")) {
                                if (feedAdapter.getItem(position).data.course != null) {
                                    startActivity(CoursePlayActivity.intentFor(getContext(), feedAdapter.getItem(position).data.course.liveId));
                                }
                            } else {
                                // walk up to the topmost parent
                                FeedData feedData = feedAdapter.getItem(position).data.parent;
                                // A becomes true exactly once, when the current node has no
                                // parent. Example: reply → comment → post (post.parent == null)
                                // ends with feedData at the post.
                                boolean A = false;
                                while (!A) {
                                    if (feedData.parent != null) {
                                        feedData = feedData.parent;
                                    } else {
                                        A = !A;
                                    }
                                }
                                startActivity(PostDetailActivity.intentFor(getContext(), feedData.postId.id, feedData.dataType));
                            }
                        }
                        break;
                    case R.id.iv_more:
                        // Post-like types report the post id as POST, courses report liveId as
                        // COURSE, and every other type shows no menu.
                        switch (feedAdapter.getItem(position).getItemType()) {
                            case QUESTION_TYPE:
                            case TRAIN_TYPE:
                            case CASE_TYPE:
                            case NEWS_TYPE:
                            case POST_TYPE:
                            case ANSWER_TYPE:
                                showPopMenu(view, feedAdapter.getItem(position).data.postId.id, "POST");
                                break;
                            case COURSE_TYPE:
                                showPopMenu(view, feedAdapter.getItem(position).data.liveId, "COURSE");
                                break;
                        }
                        break;
                }
            }
        });
        rvFollowFeed.setAdapter(feedAdapter);
    }

    /**
     * Every item of the report menu opens ReportActivity with the same id and type, so the item
     * picked doesn't change the report target.
     */
    private void showPopMenu(View view, final String postId, final String type) {
        PopupMenu popupMenu = new PopupMenu(getContext(), view);
        popupMenu.getMenuInflater().inflate(R.menu.report_menu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public boolean onMenuItemClick(MenuItem item) {
                startActivity(ReportActivity.instance(getContext(), postId, type));
                SensorsDataAutoTrackHelper.trackMenuItem(item);
                // Returning true marks the menu click as handled.
                return true;
            }
        });
        popupMenu.show();
    }

    /**
     * Retry counter for the initial load. It is never reset, so at most one retry happens in the
     * view's lifetime.
     */
    private int time = 0;

    /**
     * Initial load: asks for the 20 newest items (RollUp, no cursor), unwraps each entry into its
     * FeedMessage and, when any arrive, replaces the list and sets the paging cursor.
     */
    private void getFeed() {
        RetrofitUtil.getApi().refreshFollowFeed(JslApplicationLike.me().getUserId(), null, "RollUp", 20)
                .compose(new ObjTransform<>(getContext()))
                .subscribe(new HttpObserver<NewMainFeed>() {
                    @Override
                    public void onNext(NewMainFeed feed) {
                        super.onNext(feed);
                        first = true;
                        List<FeedMessage> messageList = new ArrayList<>();
                        for (int i = 0; i < feed.messages.size(); i++) {
                            // Copies the wrapper's sequenceID onto the inner message so each list
                            // item keeps it after unwrapping.
                            feed.messages.get(i).message.sequenceID = feed.messages.get(i).sequenceID;
                            messageList.add(feed.messages.get(i).message);
                        }
                        // Only a non-empty page replaces the list and moves the cursor. An empty
                        // one keeps both and swaps the empty view to the no-activity text.
                        if (Collections.isNotEmpty(messageList)) {
                            oldSequenceId = feed.minSequenceId;
                            feedAdapter.setNewData(messageList);
                        } else {
                            emptyView.setTvEmpty("暂无关注动态");
                        }
                        refreshLayout.setRefreshing(false);
                        // Resets the load-more footer in case a load-more was shown during this
                        // request.
                        feedAdapter.loadMoreComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // retry once on a server error
                        if ("HTTP 500 ".equals(e.getMessage()) && time == 0) {
                            getFeed();
                            time++;
                        } else {
                            super.onError(e);
                        }
                        // These failure updates also run when a retry was just sent, so the failed
                        // text stays until the retry's onNext replaces the list.
                        feedAdapter.loadMoreFail();
                        refreshLayout.setRefreshing(false);
                        emptyView.setTvEmpty("读取失败，请刷新重试");
                    }
                });
    }

    /**
     * True while a refresh started by setRefresh is pending. refreshFeed clears it on success and
     * on error, and setRefresh ignores calls until then.
     */
    private boolean click = false;

    /**
     * Top refresh: the same RollUp request but for 8 items, so after a refresh the list holds at
     * most 8 items and the next load-more continues from their minSequenceId.
     */
    private void refreshFeed() {
        RetrofitUtil.getApi().refreshFollowFeed(JslApplicationLike.me().getUserId(), null, "RollUp", 8)
                .compose(new ObjTransform<>(getContext()))
                .subscribe(new HttpObserver<NewMainFeed>() {
                    @Override
                    public void onNext(NewMainFeed feed) {
                        super.onNext(feed);
                        click = false;
                        // An empty or missing page leaves the current list and cursor as they are;
                        // only the spinner is stopped.
                        if (Collections.isNotEmpty(feed.messages)) {
                            List<FeedMessage> messageList = new ArrayList<>();
                            for (int i = 0; i < feed.messages.size(); i++) {
                                feed.messages.get(i).message.sequenceID = feed.messages.get(i).sequenceID;
                                messageList.add(feed.messages.get(i).message);
                            }
                            if (Collections.isNotEmpty(messageList)) {
                                feedAdapter.setNewData(messageList);
                                oldSequenceId = feed.minSequenceId;
                            }
                        }
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        click = false;
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * Fetches the page after the cursor (RollDown, 8 items). Example: if the last page's
     * minSequenceId was 120, the request sends 120, and a non-empty reply appends its items and
     * moves the cursor to its own minSequenceId.
     */
    private void loadMore() {
        RetrofitUtil.getApi().refreshFollowFeed(JslApplicationLike.me().getUserId(), oldSequenceId, "RollDown", 8)
                .compose(new ObjTransform<>(null))
                .subscribe(new HttpObserver<NewMainFeed>() {
                    @Override
                    public void onNext(NewMainFeed feed) {
                        super.onNext(feed);
                        if (Collections.isNotEmpty(feed.messages)) {
                            // Unlike the other two loads, this loop does not copy sequenceID onto
                            // the messages.
                            List<FeedMessage> messageList = new ArrayList<>();
                            for (int i = 0; i < feed.messages.size(); i++) {
                                messageList.add(feed.messages.get(i).message);
                            }
                            if (Collections.isNotEmpty(messageList)) {
                                feedAdapter.addData(messageList);
                                feedAdapter.notifyDataSetChanged();
                                oldSequenceId = feed.minSequenceId;
                            }
                        }
                        refreshLayout.setRefreshing(false);
                        // A non-empty page re-arms load-more; an empty page calls loadMoreEnd so
                        // the footer shows that the list has ended, and the cursor stays where it
                        // was.
                        if (Collections.isNotEmpty(feed.messages)) {
                            feedAdapter.loadMoreComplete();
                        } else {
                            feedAdapter.loadMoreEnd();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        refreshLayout.setRefreshing(false);
                        // On failure the cursor is unchanged, so the next load-more asks for the
                        // same page again.
                        feedAdapter.loadMoreFail();
                    }
                });
    }

    private void initListen() {
        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * Swipe path: waits 500 ms, then reloads. It doesn't check or set click, but refreshFeed still
     * clears click when it finishes.
     */
    @Override
    public void onRefresh() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshFeed();
            }
        }, 500);
    }

    /**
     * Jumps to the first item without animation; setRefresh calls it before reloading.
     */
    public void setChecked() {
        if (rvFollowFeed != null)
            rvFollowFeed.scrollToPosition(0);
    }

    /**
     * Public refresh entry: ignores calls while one is pending, scrolls to the top, then after 300
     * ms shows the spinner and reloads.
     */
    public void setRefresh() {
        if (click) {
            return;
        }
        click = true;

        setChecked();
        refresh2();
    }

    private void startActivity(Intent intent) {
        getContext().startActivity(intent);
    }

    /**
     * This path isn't started by a swipe, so it turns the spinner on itself before requesting.
     */
    Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            refreshLayout.setRefreshing(true);
            refreshFeed();
        }
    };

    /**
     * Posted on the view itself rather than through handler, with a 300 ms delay.
     */
    private void refresh2() {
        postDelayed(refreshTask, 300);
    }

    /**
     * Issues the initial 20-item load only while no first response has arrived.
     */
    public void firstGetData() {
        if (!first) {
            getFeed();
        }
    }

    /**
     * Called by the adapter when the list nears its end; the load starts after 500 ms.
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
