/*
 * Hosts a pull-to-refresh feed for one channel. setChannelData must come before any fetch, because
 * getList reads channelData.id and the refresh path writes to tvNotify, which the channel header
 * creates. Swipe, setRefresh and firstGetData go through refreshList to getList("RollUp"), and
 * load-more calls getList("RollDown", oldestId). A RollUp response replaces the list, shows a
 * count banner and blocks refresh for 1.5 s. A RollDown response appends rows and moves the
 * oldestId cursor. The click and canRefresh flags throttle repeated refresh requests.
 */
package cn.elvenia.jishulink.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ThisApplication;
import cn.elvenia.jishulink.adapter.salvage.NewMainAdapter;
import cn.elvenia.jishulink.model.entity.ChannelData;
import cn.elvenia.jishulink.model.entity.NewMainFeed;
import cn.elvenia.jishulink.ui.main.ChannelFeedActivity;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.DialogUtil;
import cn.elvenia.jishulink.utils.Image.PhotoLoader;
import cn.elvenia.jishulink.utils.JslUtils;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ChannelFeedView extends LinearLayout
        implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Assigned only in initHeader, so it is null until setChannelData has run.
     */
    private NotifyCountTextView tvNotify;
    private RecyclerView recyclerView;
    private NewMainAdapter feedAdapter;
    private SwipeRefreshLayout refreshLayout;
    private String userId;
    /**
     * Paging cursor sent with RollDown; null until a response sets it from minSequenceId.
     */
    private Long oldestId;
    private ChannelData channelData;
    /**
     * Cleared for 1500 ms after each RollUp response; refreshList does nothing while it is false.
     */
    private boolean canRefresh = true;
    private RecycleEmptyView emptyView;
    private String enterName;
    /**
     * Set by setRefresh to ignore repeat taps; cleared on response, on error or when the cooldown
     * blocks the refresh.
     */
    private boolean click = false;

    public ChannelFeedView(Context context) {
        this(context, null);
    }

    public ChannelFeedView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChannelFeedView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ChannelFeedView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        View mHomeView = inflate(getContext(), R.layout.fragment_new_main, this);
        // Read once at construction; a later change of user is not picked up by this view.
        userId = JslApplicationLike.me().getUserId();
        recyclerView = (RecyclerView) mHomeView.findViewById(R.id.rv_content);

        refreshLayout = (SwipeRefreshLayout) mHomeView.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        feedAdapter = new NewMainAdapter(null);
        // enterName is still null here; setEnterName passes the real value later.
        feedAdapter.setEnterName(enterName);
        feedAdapter.setOnItemClick();
        feedAdapter.setOnLoadMoreListener(this, recyclerView);
        // Shows the loading text until the first response; onError changes this text to a retry
        // message.
        emptyView = new RecycleEmptyView(getContext());
        emptyView.setTvEmpty("读取中...");
        emptyView.setIvEmpty(0);
        feedAdapter.setEmptyView(emptyView);
        recyclerView.setAdapter(feedAdapter);
    }


    private void initHeader(View headView) {
        tvNotify = (NotifyCountTextView) headView.findViewById(R.id.tv_notify);
        RecyclerView rv = (RecyclerView) headView.findViewById(R.id.recycler_view);
        // With exactly 2 children they are shown in a 2-column grid using the second item layout;
        // 3 or more scroll in a horizontal row; with none the header list is hidden.
        if (Collections.isNotEmpty(channelData.children)) {
            if (channelData.children.size() == 2) {
                rv.setLayoutManager(new GridLayoutManager(getContext(), 2));
            } else {
                rv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL,
                        false));
            }
            ChannelAdapter channelAdapter = new ChannelAdapter(channelData.children,
                    channelData.children.size() == 2);
            channelAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    startActivity(ChannelFeedActivity.instance(getContext(), channelAdapter.getItem(position)));
                }
            });
            rv.setAdapter(channelAdapter);
        } else {
            rv.setVisibility(GONE);
        }
    }

    /**
     * Turns the spinner on by hand because setRefresh is not a swipe, which would show it
     * automatically.
     */
    Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            refreshLayout.setRefreshing(true);
            refreshList();
        }
    };

    private void refreshList() {
        // During the cooldown the refresh is dropped, and click and the spinner are reset so the
        // view does not stay stuck refreshing.
        if (!canRefresh) {
            click = false;
            refreshLayout.setRefreshing(false);
            return;
        }
        getList("RollUp", null);
    }

    private void loadMoreList() {
        getList("RollDown", oldestId);
    }

    private void getList(String rollType, Long sequenceId) {
        // The blocking wait dialog is shown only for RollUp and only if none is already up; onNext
        // closes it for both roll types.
        if (!DialogUtil.isShowing()) {
            if (!rollType.equals("RollDown")) {
                DialogUtil.showWaittingDialog(getContext());
            }
        }
        RetrofitUtil.getApi()
                .getChannelFeedList(userId, channelData.id, rollType, sequenceId)
                .compose(new ObjTransform<NewMainFeed>(null))
                .subscribe(new HttpObserver<NewMainFeed>() {
                    @Override
                    public void onNext(NewMainFeed newMainFeed) {
                        super.onNext(newMainFeed);
                        click = false;
                        DialogUtil.closeWaittingDialog();
                        List data = new ArrayList<>();
                        if (Collections.isNotEmpty(newMainFeed.messages)) {
                            Log.d("channelId", "" + channelData.id);
                            for (int i = 0; i < newMainFeed.messages.size(); i++) {
                                // Messages whose dataType is EXPERT are dropped, so a page can
                                // hold fewer rows than the server sent.
                                if (!newMainFeed.messages.get(i).message.dataType.equals("EXPERT")) {
                                    data.add(newMainFeed.messages.get(i).message);
                                }
                            }
                            // On the first page the cursor is seeded from minSequenceId so that
                            // load-more has a starting point.
                            if (feedAdapter.getData().size() == 0) {
                                oldestId = newMainFeed.minSequenceId;
                            }
                        }

                        if (rollType.equals("RollUp")) {
                            setChecked();
                            tvNotify.setVisibility2(VISIBLE);
                            if (Collections.isNotEmpty(data)) {
                                // For example, newMessageCount 5 gives "更新了5条动态", and 0 with
                                // non-empty data gives "暂无新动态".
                                if (newMainFeed.newMessageCount == 0) {
                                    tvNotify.setText("暂无新动态");
                                } else {
                                    tvNotify.setText("更新了" + newMainFeed.newMessageCount + "条动态");
                                }
                                // Replaces all rows and resets the cursor, so paging starts again
                                // from this page.
                                feedAdapter.setNewData(data);
                                oldestId = newMainFeed.minSequenceId;
                            } else {
                                tvNotify.setText("暂无新动态");
                            }
                            canRefresh = false;
                            // After 1500 ms refresh is allowed again and the banner hides; a swipe
                            // in that window only stops the spinner.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    canRefresh = true;
                                    tvNotify.setVisibility2(GONE);
                                }
                            }, 1500);
                        } else if (rollType.equals("RollDown")) {
                            // A minSequenceId of 0 marks the end of the feed; any other value
                            // moves the cursor and appends the filtered rows, even if there are
                            // none.
                            if (newMainFeed.minSequenceId != 0) {
                                oldestId = newMainFeed.minSequenceId;
                                feedAdapter.getData().addAll(data);
                                feedAdapter.notifyDataSetChanged();
                                feedAdapter.loadMoreComplete();
                            } else {
                                feedAdapter.loadMoreEnd();
                            }
                        }

                        // Runs for both roll types so a swipe spinner never stays on after a
                        // reply.
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Resets click and the spinner and marks load-more as failed so the
                        // adapter can offer a retry; the empty view text tells the user to
                        // refresh.
                        super.onError(e);
                        click = false;
                        refreshLayout.setRefreshing(false);
                        feedAdapter.loadMoreFail();
                        emptyView.setTvEmpty("读取失败，请刷新重试");
                    }
                });
    }

    public void setChecked() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    public void setRefresh() {
        // Ignores calls until the pending refresh has replied, failed or been blocked by the
        // cooldown.
        if (click) {
            return;
        }
        click = true;
        setChecked();
        refresh2();
    }

    private void refresh2() {
        int delay = 300;
        // Scrolls to the top first, then starts the refresh 300 ms later through refreshTask.
        postDelayed(refreshTask, delay);
    }

    @Override
    public void onRefresh() {
        refreshList();
    }

    public void firstGetData() {
        // Fetches only when the list is empty, but records the channel name as entrance_2 and
        // tracks entry on every call; with no channel set it does nothing.
        if (channelData != null) {
            if (Collections.isEmpty(feedAdapter.getData())) {
                refreshList();
            }
            ThisApplication.entrance_2 = channelData.name;
            JslUtils.trackEnter();
        }
    }


    @Override
    public void onLoadMoreRequested() {
        loadMoreList();

    }

    public void setChannelData(ChannelData data) {
        this.channelData = data;
        // Each call inflates and adds one more header, so channel buttons and the notify banner
        // come from the last header built.
        feedAdapter.setEnter2Name(channelData.name);
        View headView = inflate(getContext(), R.layout.header_channel_feed, null);
        initHeader(headView);
        feedAdapter.addHeaderView(headView);
    }

    public void setEnterName(String enterName) {
        this.enterName = enterName;
        feedAdapter.setEnterName(enterName);
    }

    private void startActivity(Intent intent) {
        getContext().startActivity(intent);
    }

    /**
     * Draws channel child thumbnails, picking the item layout from oneLine, which is true when
     * there are exactly 2 children.
     */
    private class ChannelAdapter extends BaseQuickAdapter<ChannelData, BaseViewHolder> {
        public ChannelAdapter(@Nullable List<ChannelData> data, boolean oneLine) {
            super(data);
            if (oneLine) {
                // mLayoutResId is set after super(data), so the base class inflates the chosen
                // layout when it creates views.
                mLayoutResId = R.layout.item_channel_child2;
            } else {
                mLayoutResId = R.layout.item_channel_child;
            }
        }

        @Override
        protected void convert(BaseViewHolder helper, ChannelData item) {
            bindThumbnail(helper, item);
        }

        @Override
        protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            // Delegates unchanged to the base class, which inflates mLayoutResId.
            return super.onCreateDefViewHolder(parent, viewType);
        }

        protected void bindThumbnail(BaseViewHolder helper, ChannelData item) {
            ImageView iv = helper.getView(R.id.iv_bg);
            // Loads the child's thumbnail into iv_bg; no other field of the item is shown.
            PhotoLoader.display(mContext, iv, item.thumbnail);
        }
    }
}
