package cn.elvenia.jishulink.ui.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ThisApplication;
import cn.elvenia.jishulink.adapter.salvage.AboutMeAdapter;
import cn.elvenia.jishulink.model.entity.AboutMeData;
import cn.elvenia.jishulink.model.entity.ListTotalData;
import cn.elvenia.jishulink.model.entity.MsgCount;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.course.CoursePlayActivity;
import cn.elvenia.jishulink.ui.mine.OtherFileActivity;
import cn.elvenia.jishulink.ui.publish.PostDetailActivity;
import cn.elvenia.jishulink.ui.publish.RorDetailActivity;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.view.RecycleEmptyView;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Message screen with three tabs (comments on me, likes on me, follows of me); each tab keeps its
 * own adapter, page offset and refresh flag, and the shared RecyclerView shows whichever tab is
 * selected.
 */
public class AboutMeActivity extends BaseLayoutActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    private TextView tvCommentMe;
    private TextView tvPraiseMe;
    private TextView tvFollowMe;
    private ImageView ivBack;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView rvAboutMe;
    private TextView tvAllRead;
    private TextView tvCommentMeCount, tvPraiseMeCount, tvFollowMeCount;

    private final String COMMENT_TYPE = "commentType";
    private final String PRAISE_TYPE = "praiseType";
    private final String FOLLOW_TYPE = "followType";
    private AboutMeAdapter commentAdapter;
    private AboutMeAdapter praiseAdapter;
    private AboutMeAdapter followAdapter;

    /**
     * Per-tab request offsets, each advanced by length after every reply: after the first page of
     * 10 the next request asks from 10.
     */
    private int commentBegin = 0;
    private int praiseBegin = 0;
    private int followBegin = 0;

    /**
     * Page size; it is also the full-page threshold that keeps load-more on.
     */
    private int length = 10;
    /**
     * Read once, when the activity is constructed.
     */
    private String userId = JslApplicationLike.me().getUserId();
    private int replyCount, likeCount, fansCount, page;
    private Handler handler = new Handler();
    private String type;
    /**
     * Set by onRefresh so the next reply for that tab replaces the list instead of adding to it.
     */
    private boolean commentRefresh = false;
    private boolean praiseRefresh = false;
    private boolean followRefresh = false;

    /**
     * Launch with badge counts; page is left at 0, so the comments tab opens.
     */
    public static Intent instance(Context context, int replyCount, int likeCount, int fansCount) {
        Intent intent = new Intent(context, AboutMeActivity.class);
        intent.putExtra("replyCount", replyCount);
        intent.putExtra("likeCount", likeCount);
        intent.putExtra("fansCount", fansCount);
        return intent;
    }

    /**
     * Launch on a given tab; the counts default to 0 until getMsgCount replies.
     */
    public static Intent instance(Context context, int page) {
        Intent intent = new Intent(context, AboutMeActivity.class);
        intent.putExtra("page", page);
        return intent;
    }

    @Override
    protected void readIntentExtras() {
        // Missing extras read as 0.
        replyCount = getIntent().getIntExtra("replyCount", 0);
        likeCount = getIntent().getIntExtra("likeCount", 0);
        fansCount = getIntent().getIntExtra("fansCount", 0);
        page = getIntent().getIntExtra("page", 0);
    }

    @Override
    protected void bindViews() {
        tvCommentMe = findViewById(R.id.tv_comment_me);
        tvPraiseMe = findViewById(R.id.tv_praise_me);
        tvFollowMe = findViewById(R.id.tv_follow_me);
        ivBack = findViewById(R.id.iv_back);
        refreshLayout = findViewById(R.id.refresh_layout);
        rvAboutMe = findViewById(R.id.rv_about_me);
        tvAllRead = findViewById(R.id.tv_all_read);
        tvCommentMeCount = findViewById(R.id.tv_comment_me_count);
        tvPraiseMeCount = findViewById(R.id.tv_praise_me_count);
        tvFollowMeCount = findViewById(R.id.tv_follow_me_count);
    }

    @Override
    protected void setupViews() {
        // page 0 opens comments, 1 follows and 2 likes, which is not the order the tabs are
        // declared in. Calling onClick directly selects the tab and starts its first load; any
        // other page value selects no tab and leaves type null.
        switch (page) {
            case 0:
                onClick(tvCommentMe);
                break;
            case 1:
                onClick(tvFollowMe);
                break;
            case 2:
                onClick(tvPraiseMe);
                break;
        }
        Systems.initRefreshLayout(refreshLayout);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvAboutMe.setLayoutManager(layoutManager);
        // The counts from the intent are shown at once; getMsgCount later overwrites them with the
        // server's values.
        if (replyCount > 0) {
            tvCommentMeCount.setVisibility(View.VISIBLE);
            tvCommentMeCount.setText("" + replyCount);
        }
        if (fansCount > 0) {
            tvFollowMeCount.setVisibility(View.VISIBLE);
            tvFollowMeCount.setText("" + fansCount);
        }
        if (likeCount > 0) {
            tvPraiseMeCount.setVisibility(View.VISIBLE);
            tvPraiseMeCount.setText("" + likeCount);
        }
        // Runs after the tab selection above, so the count request is sent after the first list
        // request.
        getMsgCount();
    }

    @Override
    protected void bindListeners() {
        tvCommentMe.setOnClickListener(this);
        tvPraiseMe.setOnClickListener(this);
        tvFollowMe.setOnClickListener(this);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshLayout.setOnRefreshListener(this);
        tvAllRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readAll();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Clicking the tab that is already selected does nothing, so it neither reloads nor
        // retries.
        if (!v.isSelected()) {
            notSelect();
            v.setSelected(true);
            switch (v.getId()) {
                case R.id.tv_comment_me:
                    // The first visit to a tab fetches page one and creates its adapter. Later
                    // visits reattach the cached adapter with its loaded rows and current offset.
                    if (commentAdapter == null) {
                        getCommentMe();
                    } else {
                        rvAboutMe.setAdapter(commentAdapter);
                    }
                    // type is set right away, before the async load returns; load-more and refresh
                    // dispatch on it.
                    type = COMMENT_TYPE;
                    break;

                case R.id.tv_follow_me:
                    if (followAdapter == null) {
                        getFollowMe();
                    } else {
                        rvAboutMe.setAdapter(followAdapter);
                    }
                    type = FOLLOW_TYPE;
                    break;
                case R.id.tv_praise_me:
                    if (praiseAdapter == null) {
                        getPraiseMe();
                    } else {
                        rvAboutMe.setAdapter(praiseAdapter);
                    }
                    type = PRAISE_TYPE;
                    break;
            }
        }
    }

    private void getCommentMe() {
        RetrofitUtil.getApi()
                .getCommentMe(userId, commentBegin, length)
                .compose(new ObjTransform<ListTotalData<AboutMeData>>(this))
                .subscribe(new HttpObserver<ListTotalData<AboutMeData>>() {
                    @Override
                    public void onNext(ListTotalData<AboutMeData> data) {
                        super.onNext(data);
                        // The adapter is built from the first reply and takes data.list as its
                        // initial rows, so that first page is never passed through addData.
                        if (commentAdapter == null) {
                            commentAdapter = new AboutMeAdapter(R.layout.about_me_fc, data.list, "COMMENT");
                            commentAdapter.setOnLoadMoreListener(AboutMeActivity.this, rvAboutMe);
                            commentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                                @Override
                                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                    if (view.getId() == R.id.right) {
                                        deleteComment(commentAdapter.getData().get(position).replyId, position);
                                    } else if (view.getId() == R.id.content) {
                                        // An item whose status is true opens directly. Otherwise
                                        // it is first marked read on the server, and readComment
                                        // opens it after that succeeds.
                                        if (commentAdapter.getItem(position).status) {
                                            // rootType, when present, chooses the detail screen
                                            // instead of postType.
                                            if (TextUtils.isEmpty(commentAdapter.getItem(position).rootType)) {
                                                goToDetail(commentAdapter.getItem(position).postType, commentAdapter.getItem(position).rootId);
                                            } else {
                                                goToDetail(commentAdapter.getItem(position).rootType, commentAdapter.getItem(position).rootId);
                                            }
                                        } else {
                                            readComment(commentAdapter.getItem(position).replyId, position, commentAdapter.getItem(position).postType);
                                        }
                                    } else if (view.getId() == R.id.iv_avatar) {
                                        startActivity(OtherFileActivity.intentFor(AboutMeActivity.this, commentAdapter.getItem(position).userId));
                                    }
                                }
                            });

                            RecycleEmptyView emptyView = new RecycleEmptyView(AboutMeActivity.this);
                            emptyView.setIvEmpty(R.drawable.empty_comment);
                            emptyView.setTvEmpty("暂无新的评论");
                            commentAdapter.setEmptyView(emptyView);
                            rvAboutMe.setAdapter(commentAdapter);
                        } else {
                            // The adapter already exists here, so a refresh reply must clear the
                            // old rows before appending. Otherwise page 0 would be added after the
                            // rows already shown.
                            if (commentRefresh) {
                                commentAdapter.clear();
                                commentRefresh = false;
                            }
                            commentAdapter.addData(data.list);
                        }
                        commentAdapter.loadMoreComplete();
                        commentAdapter.notifyDataSetChanged();
                        // The offset moves by length whatever the page size was: a last page of 4
                        // items still moves begin from 10 to 20, but load-more is then switched
                        // off below.
                        commentBegin += length;
                        // Load-more stays on only after a full page. Exactly 10 items keep it on,
                        // so one more request runs, and an empty reply then turns it off.
                        commentAdapter.setEnableLoadMore(data.list.size() >= length);
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // If the first load fails no adapter exists, so only the spinner stops.
                        // Because the adapter is still null, switching away and back retries the
                        // load.
                        if (commentAdapter != null) {
                            commentAdapter.loadMoreFail();
                        }
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

    private void goToDetail(String postType, String rootId) {
        // The global entry label is set before the switch, so it changes even when no screen
        // opens.
        ThisApplication.site_entrance = "消息";
        // postType must not be null, because a switch on a null String throws
        // NullPointerException. A type not listed opens nothing.
        switch (postType) {
            case "QA":
                // QA items always open with the fixed "REPLY" argument, whatever the item's own
                // type.
                startActivity(RorDetailActivity.intentFor(this, rootId, "REPLY"));
                break;
            case "ARTICLE":
            case "DOC":
            case "CASE":
            case "NEWS":
                startActivity(PostDetailActivity.intentFor(this, rootId, postType));
                break;
            case "COURSE":
                startActivity(CoursePlayActivity.intentFor(this, rootId));
                break;
        }
    }

    private void getPraiseMe() {
        RetrofitUtil.getApi()
                .getPraiseMe(userId, praiseBegin, length)
                .compose(new ObjTransform<ListTotalData<AboutMeData>>(this))
                .subscribe(new HttpObserver<ListTotalData<AboutMeData>>() {
                    @Override
                    public void onNext(ListTotalData<AboutMeData> data) {
                        super.onNext(data);
                        if (praiseAdapter == null) {
                            praiseAdapter = new AboutMeAdapter(R.layout.about_me_fc, data.list, "LIKE");
                            praiseAdapter.setOnLoadMoreListener(AboutMeActivity.this, rvAboutMe);
                            praiseAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                                @Override
                                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                    String rootId = praiseAdapter.getData().get(position).rootId;
                                    String postType = praiseAdapter.getData().get(position).postType;
                                    if (view.getId() == R.id.right) {
                                        deletePraise(praiseAdapter.getData().get(position).replyId, praiseAdapter.getData().get(position).postType, position);
                                    } else if (view.getId() == R.id.content) {
                                        if (praiseAdapter.getItem(position).status) {
                                            if (TextUtils.isEmpty(praiseAdapter.getItem(position).rootType)) {
                                                goToDetail(praiseAdapter.getItem(position).postType, praiseAdapter.getItem(position).rootId);
                                            } else {
                                                goToDetail(praiseAdapter.getItem(position).rootType, praiseAdapter.getItem(position).rootId);
                                            }
                                        } else {
                                            readPraise(praiseAdapter.getData().get(position).replyId, postType, position);
                                        }
                                    } else if (view.getId() == R.id.iv_avatar) {
                                        startActivity(OtherFileActivity.intentFor(AboutMeActivity.this, praiseAdapter.getItem(position).userId));
                                    }
                                }
                            });

                            RecycleEmptyView emptyView = new RecycleEmptyView(AboutMeActivity.this);
                            emptyView.setIvEmpty(R.drawable.empty_praise);
                            emptyView.setTvEmpty("暂无新的点赞");
                            praiseAdapter.setEmptyView(emptyView);
                            rvAboutMe.setAdapter(praiseAdapter);
                        } else {
                            if (praiseRefresh) {
                                praiseAdapter.clear();
                                praiseRefresh = false;
                            }
                            praiseAdapter.addData(data.list);

                        }
                        praiseAdapter.loadMoreComplete();
                        praiseAdapter.notifyDataSetChanged();
                        praiseBegin += length;
                        praiseAdapter.setEnableLoadMore(data.list.size() >= length);
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (praiseAdapter != null) {
                            praiseAdapter.loadMoreFail();
                        }
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

    private void getFollowMe() {
        RetrofitUtil.getApi()
                .getFollowMe(userId, followBegin, length)
                .compose(new ObjTransform<ListTotalData<AboutMeData>>(this))
                .subscribe(new HttpObserver<ListTotalData<AboutMeData>>() {
                    @Override
                    public void onNext(ListTotalData<AboutMeData> data) {
                        super.onNext(data);
                        if (followAdapter == null) {
                            followAdapter = new AboutMeAdapter(R.layout.about_me_fc, data.list, "FOLLOW");
                            followAdapter.setOnLoadMoreListener(AboutMeActivity.this, rvAboutMe);
                            rvAboutMe.setAdapter(followAdapter);
                            followAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                                @Override
                                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                                    // Follow items are keyed by the follower's userId, not by a
                                    // replyId.
                                    if (view.getId() == R.id.right) {
                                        deleteFollow(followAdapter.getItem(position).userId, position);
                                    } else if (view.getId() == R.id.content) {
                                        // Follow items open the follower's profile rather than a
                                        // post.
                                        if (followAdapter.getItem(position).status) {
                                            startActivity(OtherFileActivity.intentFor(AboutMeActivity.this, followAdapter.getItem(position).userId));

                                        } else {
                                            readFollow(followAdapter.getItem(position).userId, position);
                                        }
                                    }
                                }
                            });

                            RecycleEmptyView emptyView = new RecycleEmptyView(AboutMeActivity.this);
                            emptyView.setIvEmpty(R.drawable.empty_follow);
                            emptyView.setTvEmpty("暂无新的关注");
                            followAdapter.setEmptyView(emptyView);
                        } else {
                            if (followRefresh) {
                                followAdapter.clear();
                                followRefresh = false;
                            }
                            followAdapter.addData(data.list);

                        }
                        followAdapter.loadMoreComplete();
                        followAdapter.notifyDataSetChanged();
                        followBegin += length;
                        followAdapter.setEnableLoadMore(data.list.size() >= length);
                        refreshLayout.setRefreshing(false);

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        refreshLayout.setRefreshing(false);
                        if (followAdapter != null) {
                            followAdapter.loadMoreFail();
                        }
                    }
                });
    }

    private void readComment(String replyId, final int position, String postType) {
        // rootType is sent only for REPLY items; for every other post type the server gets null.
        String rootType = postType.equals("REPLY") ? commentAdapter.getItem(position).rootType : null;
        RetrofitUtil.getApi()
                .readCommentMe(userId, replyId, postType, rootType)
                .compose(new ApiTransform<>(this))
                .subscribe(new HttpObserver<Object>() {
                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        commentAdapter.setRead(position);
                        if (TextUtils.isEmpty(commentAdapter.getItem(position).rootType)) {
                            goToDetail(commentAdapter.getItem(position).postType, commentAdapter.getItem(position).rootId);
                        } else {
                            goToDetail(commentAdapter.getItem(position).rootType, commentAdapter.getItem(position).rootId);
                        }
                        // Each read only lowers the local count; the badge hides at zero or below,
                        // so a negative number is never shown.
                        replyCount--;
                        if (replyCount <= 0) {
                            tvCommentMeCount.setVisibility(View.GONE);
                        } else {
                            tvCommentMeCount.setText("" + replyCount);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    private void deleteComment(String replyId, final int position) {
        String rootType = commentAdapter.getItem(position).postType.equals("REPLY") ? commentAdapter.getItem(position).rootType : null;
        RetrofitUtil.getApi()
                .deleteCommentMe(userId, replyId, commentAdapter.getItem(position).postType, rootType)
                .compose(new ApiTransform<>(null))
                .subscribe(new HttpObserver<Object>() {
                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        // Removes by the position captured when the item was clicked, then redraws
                        // the whole list.
                        commentAdapter.remove(position);
                        commentAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    private void readPraise(String replyId, String postType, final int position) {
        String rootType = postType.equals("REPLY") ? praiseAdapter.getItem(position).rootType : null;
        RetrofitUtil.getApi()
                .readPraiseMe(userId, replyId, postType, rootType)
                .compose(new ApiTransform<>(this))
                .subscribe(new HttpObserver<Object>() {
                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        praiseAdapter.setRead(position);
                        if (TextUtils.isEmpty(praiseAdapter.getItem(position).rootType)) {
                            goToDetail(praiseAdapter.getItem(position).postType, praiseAdapter.getItem(position).rootId);
                        } else {
                            goToDetail(praiseAdapter.getItem(position).rootType, praiseAdapter.getItem(position).rootId);
                        }
                        likeCount--;
                        if (likeCount <= 0) {
                            tvPraiseMeCount.setVisibility(View.GONE);
                        } else {
                            tvPraiseMeCount.setText("" + likeCount);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    private void deletePraise(String replyId, String postType, final int position) {
        String rootType = postType.equals("REPLY") ? praiseAdapter.getItem(position).rootType : null;
        RetrofitUtil.getApi()
                .deletePraiseMe(userId, replyId, postType, rootType)
                .compose(new ApiTransform<>(null))
                .subscribe(new HttpObserver<Object>() {
                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        praiseAdapter.remove(position);
                        praiseAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * The parameter shadows the field: this.userId is the signed-in user and userId is the
     * follower being marked read.
     */
    private void readFollow(final String userId, final int position) {
        RetrofitUtil.getApi()
                .readFollowMe(this.userId, userId)
                .compose(new ApiTransform<>(this))
                .subscribe(new HttpObserver<Object>() {
                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        followAdapter.setRead(position);
                        startActivity(OtherFileActivity.intentFor(AboutMeActivity.this, userId));
                        fansCount--;
                        if (fansCount <= 0) {
                            tvFollowMeCount.setVisibility(View.GONE);
                        } else {
                            tvFollowMeCount.setText("" + fansCount);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    private void deleteFollow(String userId, final int position) {
        RetrofitUtil.getApi()
                .deleteFollowMe(this.userId, userId)
                .compose(new ApiTransform<>(null))
                .subscribe(new HttpObserver<Object>() {
                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        followAdapter.remove(position);
                        followAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Marks everything read on the server, then every adapter already loaded. Tabs not loaded yet
     * get their read state from the server when they first load.
     */
    private void readAll() {
        RetrofitUtil.getApi()
                .readAboutMe(userId)
                .compose(new ApiTransform<>(this))
                .subscribe(new HttpObserver<Object>() {
                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        if (commentAdapter != null) {
                            commentAdapter.setAllRead();
                        }
                        if (praiseAdapter != null) {
                            praiseAdapter.setAllRead();
                        }
                        if (followAdapter != null) {
                            followAdapter.setAllRead();
                        }

                        tvCommentMeCount.setVisibility(View.GONE);
                        tvFollowMeCount.setVisibility(View.GONE);
                        tvPraiseMeCount.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Server counts replace the local ones. A badge is only shown here when its count is above 0.
     */
    private void getMsgCount() {
        RetrofitUtil.getApi()
                .getMsgCount(JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<MsgCount>(null))
                .subscribe(new HttpObserver<MsgCount>() {
                    @Override
                    public void onNext(MsgCount msgCount) {
                        super.onNext(msgCount);
                        replyCount = msgCount.replyCount;
                        fansCount = msgCount.fansCount;
                        likeCount = msgCount.likeCount;
                        if (replyCount > 0) {
                            tvCommentMeCount.setVisibility(View.VISIBLE);
                            tvCommentMeCount.setText("" + replyCount);
                        }
                        if (fansCount > 0) {
                            tvFollowMeCount.setVisibility(View.VISIBLE);
                            tvFollowMeCount.setText("" + fansCount);
                        }
                        if (likeCount > 0) {
                            tvPraiseMeCount.setVisibility(View.VISIBLE);
                            tvPraiseMeCount.setText("" + likeCount);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Clears all three tabs so that only the one selected next stays highlighted.
     */
    private void notSelect() {
        tvCommentMe.setSelected(false);
        tvFollowMe.setSelected(false);
        tvPraiseMe.setSelected(false);
    }

    /**
     * Waits 400 ms, then fetches the next page of the current tab from its saved offset.
     */
    @Override
    public void onLoadMoreRequested() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // type is null until a tab is selected, and a switch on a null String throws
                // NullPointerException, so load-more and refresh rely on setupViews having
                // selected a tab.
                switch (type) {
                    case COMMENT_TYPE:
                        getCommentMe();
                        break;
                    case PRAISE_TYPE:
                        getPraiseMe();
                        break;
                    case FOLLOW_TYPE:
                        getFollowMe();
                        break;
                }
            }
        }, 400);
    }

    /**
     * Waits 400 ms, then resets the current tab's offset to 0 and flags its next reply to replace
     * the list.
     */
    @Override
    public void onRefresh() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                switch (type) {
                    case COMMENT_TYPE:
                        commentBegin = 0;
                        commentRefresh = true;
                        getCommentMe();
                        break;
                    case PRAISE_TYPE:
                        praiseBegin = 0;
                        praiseRefresh = true;
                        getPraiseMe();
                        break;
                    case FOLLOW_TYPE:
                        followBegin = 0;
                        followRefresh = true;
                        getFollowMe();
                        break;
                }
            }
        }, 400);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about_me;
    }
}
