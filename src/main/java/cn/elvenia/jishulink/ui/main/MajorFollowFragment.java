/*
 * Shows a paged feed of posts, questions, documents and courses for the current user's followed
 * majors in a list with pull-to-refresh and load-more. onViewReady starts two independent
 * requests: getFollow checks whether the user follows any major, and getFeed loads the first page.
 * If the follow list is empty, a footer with a four-column grid of recommended majors is added and
 * filled, and load-more is not wired. Otherwise load-more is wired to getFeed. The paging offset
 * begin is shared state: each successful getFeed advances it, and a refresh resets it to zero.
 * Tapping a feed row opens a screen chosen by its content type, and tapping follow in the grid
 * calls follow.
 */
package cn.elvenia.jishulink.ui.main;

import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.adapter.salvage.ArticleMajorAdapter;
import cn.elvenia.jishulink.eventdto.GoSecondCommunityEvent;
import cn.elvenia.jishulink.eventdto.MajorActionEvent;
import cn.elvenia.jishulink.model.entity.HotArticleData;
import cn.elvenia.jishulink.model.entity.MajorFollowListTotalData;
import cn.elvenia.jishulink.model.entity.NewMajorData;
import cn.elvenia.jishulink.ui.base.fragment.BaseFragment;
import cn.elvenia.jishulink.ui.course.CoursePlayActivity;
import cn.elvenia.jishulink.ui.major.MajorDetailActivity;
import cn.elvenia.jishulink.ui.publish.PostDetailActivity;
import cn.elvenia.jishulink.ui.publish.QaDetailActivity;
import cn.elvenia.jishulink.utils.Image.PhotoLoader;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import vv.cc.tt.misc.ToastInstance;

public class MajorFollowFragment extends BaseFragment {

    /**
     * Offset of the next feed page. It starts at 0 and is advanced by length after each successful
     * page, and only while it is 0 does getFeed prepend the recommended items.
     */
    private int begin = 0;
    /**
     * Page size sent to the server, also compared with the result count to detect the last page.
     */
    private int length = 20;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private String mUrl;
    public static MajorFollowFragment getInstance() {
        return new MajorFollowFragment();
    }

    /**
     * Created in onViewReady before any request starts, because every request callback writes into
     * it.
     */
    private FeedAdapter feedAdapter;

    /**
     * Null until addFoot runs, which happens only when the user follows no majors;
     * getRecommendMajor and the grid click handlers depend on it having been created there.
     */
    private RecommendMajorAdapter recommendMajorAdapter;

    @Override
    protected void onViewReady() {
        refreshLayout = (SwipeRefreshLayout) findView2(R.id.refresh_layout);
        Systems.initRefreshLayout(refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the rows and the recommendation footer first keeps a refresh from
                // stacking a second footer or duplicating rows when the responses add them again.
                feedAdapter.setNewData(null);
                feedAdapter.removeAllFooterView();
                getFollow();
                // Reset before getFeed reads it, so the request asks for the first page and the
                // recommended items are added again.
                begin = 0;
                getFeed();
            }
        });
        recyclerView = (RecyclerView) findView2(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        feedAdapter = new FeedAdapter();
        feedAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                HotArticleData item = feedAdapter.getItem(position);
                if (item != null) {
                    // QUESTION opens the Q&A screen with type "QA", COURSE opens the course
                    // player, and the five other listed types open the post detail screen with the
                    // same type string; any other type does nothing.
                    switch (item.contentType) {
                        case "ARTICLE"://文章
                            startActivity(PostDetailActivity.intentFor(getContext(), item.contentId, "ARTICLE"));
                            break;
                        case "DOC"://文档
                            startActivity(PostDetailActivity.intentFor(getContext(), item.contentId, "DOC"));
                            break;
                        case "TRAINING"://人才培训
                            startActivity(PostDetailActivity.intentFor(getContext(), item.contentId, "TRAINING"));
                            break;
                        case "NEWS": //新闻资讯
                            startActivity(PostDetailActivity.intentFor(getContext(), item.contentId, "NEWS"));
                            break;
                        case "QUESTION":
                            startActivity(QaDetailActivity.intentFor(getContext(), item.contentId,
                                    "QA"));
                            break;
                        case "CASE":
                            startActivity(PostDetailActivity.intentFor(getContext(), item.contentId, "CASE"));
                            break;
                        case "COURSE":
                            startActivity(CoursePlayActivity.intentFor(getContext(), item.contentId));
                            break;
                    }

                }
            }
        });
        recyclerView.setAdapter(feedAdapter);
        // Both requests run independently, so the feed may arrive before or after the follow check
        // decides between load-more and the recommendation footer.
        getFollow();
        getFeed();
    }

    /**
     * Requests length items starting at begin and appends them to feedAdapter. With begin 0 and
     * length 20, a response of 20 results moves begin to 20 and leaves load-more open; a response
     * of 13 results also moves it to 20 but ends loading.
     */
    private void getFeed() {
        RetrofitUtil.getApi().getMajorFollowFeedList(JslApplicationLike.me().getUserId(), begin, length)
                .compose(new ObjTransform<>(getContext()))
                .subscribe(new HttpObserver<MajorFollowListTotalData<HotArticleData>>() {
                    @Override
                    public void onNext(MajorFollowListTotalData<HotArticleData> listTotalData) {
                        super.onNext(listTotalData);
                        // Only the first page adds the recommended block. Each of its items is
                        // flagged so bindFeed shows the recommend label, and the block is added
                        // ahead of that page's results.
                        if (begin == 0&&listTotalData.recommends!=null) {
                            Iterator<HotArticleData> ite =listTotalData.recommends.iterator();
                            while(ite.hasNext()){
                                ite.next().recommended = true;
                            }
                            feedAdapter.addData(listTotalData.recommends);
                        }
                        // Advanced by the requested size, not by the number of items returned.
                        begin = begin + length;
                        refreshLayout.setRefreshing(false);
                        if (listTotalData.results != null) {
                            feedAdapter.addData(listTotalData.results);
                            feedAdapter.loadMoreComplete();
                            // A short page means the server has nothing more, so the load-more
                            // footer switches to its end state.
                            if (listTotalData.results.size() < length) {
                                feedAdapter.loadMoreEnd();
                            }
                        } else {
                            // A missing results list is treated as the end of the feed.
                            feedAdapter.loadMoreEnd();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Switches the load-more footer to its failed state; begin is left
                        // unchanged, so the next load asks for the same page.
                        feedAdapter.loadMoreFail();
                        refreshLayout.setRefreshing(false);
                    }
                });

    }

    /**
     * Fetches the majors the user follows and picks the feed's mode. With none, the recommendation
     * footer is built and filled. With at least one, reaching the end of the list calls getFeed
     * for the next page.
     */
    private void getFollow() {
        RetrofitUtil.getApi().getFollowMajor(JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<List<NewMajorData>>(getContext()))
                .subscribe(new HttpObserver<List<NewMajorData>>() {
                    @Override
                    public void onNext(List<NewMajorData> newMajorData) {
                        super.onNext(newMajorData);
                        if (newMajorData.size() == 0) {
                            // addFoot must run first because it creates recommendMajorAdapter,
                            // which the response of getRecommendMajor fills.
                            addFoot();
                            getRecommendMajor();
                        }else{
                            feedAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                                @Override
                                public void onLoadMoreRequested() {
                                    getFeed();
                                }
                            }, recyclerView);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Loads recommended majors and replaces the grid's contents with them; it is called only after
     * addFoot.
     */
    private void getRecommendMajor() {
        RetrofitUtil.getApi().getRecommendMajor(JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<List<NewMajorData>>(null))
                .subscribe(new HttpObserver<List<NewMajorData>>() {
                    @Override
                    public void onNext(List<NewMajorData> newMajorData) {
                        super.onNext(newMajorData);
                        recommendMajorAdapter.setNewData(newMajorData);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Builds the footer shown under the feed when the user follows no majors. It has a more link
     * that posts GoSecondCommunityEvent(0) on the default EventBus, and a four-column grid of
     * recommended majors whose follow icon calls follow and whose cells open the major's detail
     * screen.
     */
    private void addFoot() {
        View view = View.inflate(getContext(), R.layout.view_major_follow_foot, null);
        TextView tvMore = view.findViewById(R.id.tv_more);
        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                EventBus.getDefault().post(new GoSecondCommunityEvent(0));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        RecyclerView rvMajor = view.findViewById(R.id.rv_recommend_major);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        // The grid sits inside the outer list's footer, so its own nested scrolling is off and the
        // outer list scrolls it.
        rvMajor.setNestedScrollingEnabled(false);
        rvMajor.setFocusableInTouchMode(false);
        rvMajor.setLayoutManager(gridLayoutManager);
        recommendMajorAdapter = new RecommendMajorAdapter();
        // Fires for the follow icon because bindMajor registers it with addOnClickListener.
        recommendMajorAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()){
                    case R.id.iv_follow:
                        follow(recommendMajorAdapter.getItem(position).getTopicId(),position);
                        break;
                }
            }
        });

        recommendMajorAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Log.d("MajorFollow","进入详情页");
                startActivity(MajorDetailActivity.getInstance(getContext(),recommendMajorAdapter.getItem(position).getTopicId()));
            }
        });
        rvMajor.setAdapter(recommendMajorAdapter);
        // Added as a footer, so it appears after all feed rows.
        feedAdapter.addFooterView(view);
    }

    /**
     * position, the item and its adapter are captured at tap time and used when the response
     * arrives.
     */
    private void follow(String topicId, int position) {
        final RecommendMajorAdapter adapter = recommendMajorAdapter;
        final NewMajorData item = adapter.getItem(position);
        RetrofitUtil.getApi().followMajor(JslApplicationLike.me().getUserId(), topicId)
                .compose(new ApiTransform<>(getContext()))
                .subscribe(new HttpObserver<Object>() {
                    @Override
                    public void onNext(Object object) {
                        super.onNext(object);
                        // Marking the item followed and rebinding its cell makes bindMajor hide
                        // its follow icon. The event then passes the followed item to other
                        // subscribers.
                        item.setFollow(1);
                        adapter.notifyItemChanged(position);
                        EventBus.getDefault().post(new MajorActionEvent(0,item));
                        ToastInstance.ShowText("关注成功。");
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_major_follow;
    }

    /**
     * Binds one feed row. The same row views serve every content type, so bindFeed first restores
     * the default visibility and styling, then the type switch changes them.
     */
    private class FeedAdapter extends BaseQuickAdapter<HotArticleData, BaseViewHolder> {


        public FeedAdapter() {
            super(R.layout.item_major_feed, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, HotArticleData item) {
            bindFeed(helper, item);
        }

        protected void bindFeed(BaseViewHolder helper, HotArticleData item) {
            // The defaults are reset on every bind because a recycled row may still carry the
            // hidden name, grey background, one-line content or hidden panel set by a QUESTION
            // row; setGone shows a view for true and hides it for false.
            helper.setGone(R.id.tv_name, true).setGone(R.id.iv_avatar, true);
            helper.setBackgroundColor(R.id.cl_content, Color.parseColor("#00000000"));

            helper.setGone(R.id.cl_content, true);
            helper.setGone(R.id.tv_intro, false);
            TextView tvViewCount = helper.getView(R.id.tv_view_count);
            TextView tvContent = helper.getView(R.id.tv_content);
            tvViewCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.follow_tpoints, 0, 0, 0);
            tvContent.setMaxLines(2);
            helper.setGone(R.id.tv_recommend, item.recommended);
            // A new horizontal adapter is built on each bind to list the item's topics; tapping
            // one opens that major's detail screen.
            ArticleMajorAdapter articleMajorAdapter = new ArticleMajorAdapter();
            articleMajorAdapter.setNewData(item.topics);
            RecyclerView rvMajor = helper.getView(R.id.rv_major);
            rvMajor.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
            rvMajor.setAdapter(articleMajorAdapter);
            articleMajorAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    startActivity(MajorDetailActivity.getInstance(mContext,articleMajorAdapter.getItem(position).getTopicId()));
                }
            });
            // Each counter is shown only when it is non-zero.
            helper.setGone(R.id.tv_view_count, item.viewCount != 0).setGone(R.id.tv_praise, item.likeCount != 0).setGone(R.id.tv_comment, item.replyCount != 0).setGone(R.id.tv_collect, item.collectCount != 0);
            helper.setText(R.id.tv_view_count, item.viewCount + "").setText(R.id.tv_praise, item.likeCount + "").setText(R.id.tv_comment, item.replyCount + "").setText(R.id.tv_collect, item.collectCount + "");

            ImageView imageView = helper.getView(R.id.iv_cover);
            if (TextUtils.isEmpty(item.thumbnail)) {
                helper.setGone(R.id.iv_cover, false);
            } else {
                helper.setGone(R.id.iv_cover, true);
                PhotoLoader.displayCorner(mContext, imageView, item.thumbnail,
                        R.drawable.ic_major_defalt_cover);
            }

            helper.setText(R.id.tv_title, item.title);
            if (TextUtils.isEmpty(item.briefBody)) {
                helper.setGone(R.id.tv_content, false);
            } else {
                helper.setGone(R.id.tv_content, true);
                helper.setText(R.id.tv_content, item.briefBody);
            }


            if (item.author == null) {
                helper.setGone(R.id.iv_avatar, false);
                helper.setGone(R.id.tv_name, false);
            } else {
                helper.setGone(R.id.iv_avatar, true);
                helper.setGone(R.id.tv_name, true);
                ImageView ivAvatar = helper.getView(R.id.iv_avatar);
                PhotoLoader.displayRound(mContext, ivAvatar, item.author.avatar);

                helper.setText(R.id.tv_name, item.author.realName);
            }
            // Price is hidden by default and shown only in the COURSE branch. A price of 0 reads
            // as the free label, while 1999 becomes ￥19.99 after dividing by 100.
            helper.setGone(R.id.tv_price, false);

            if (item.price / 100.00 == 0) {
                helper.setText(R.id.tv_price,
                        "免费");
            } else {
                helper.setText(R.id.tv_price,
                        "￥" + (item.price / 100.00));
            }
            // The type badge defaults to the note image, which ARTICLE and any unlisted type keep.
            int type = R.drawable.item_main_note_bg;
            switch (item.contentType) {
                case "ARTICLE": //文章
                    break;
                case "DOC": //文档
                    type = R.drawable.item_main_doc_bg;
                    if (item.attachment != null) {
                        // Documents show their attachment file name in place of the title, and the
                        // view-count slot shows downloads with a download icon, hidden when there
                        // are none.
                        helper.setText(R.id.tv_title, item.attachment.filename);
                    }
                    tvViewCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_item_download, 0, 0, 0);
                    if (item.downloadCount == 0) {
                        tvViewCount.setVisibility(View.GONE);
                    } else {
                        tvViewCount.setVisibility(View.VISIBLE);
                        tvViewCount.setText(item.downloadCount + "");
                    }
                    break;
                case "TRAINING"://人才培训
                    type = R.drawable.item_main_train_bg;
                    break;
                case "NEWS": //新闻资讯
                    type = R.drawable.item_main_news_bg;
                    break;
                case "QUESTION":
                    helper.setGone(R.id.tv_name, false).setGone(R.id.iv_avatar, false);
                    type = R.drawable.item_main_qa_bg;
                    // A question with an adopted reply shows it in a grey panel as name：body,
                    // where the name is userName when non-empty, else realName, and empty when the
                    // reply has no author. Without an adopted reply the panel is hidden.
                    if (item.reply != null && item.reply.adopted) {
                        helper.setBackgroundColor(R.id.cl_content, Color.parseColor("#F6F6F6"));

                        helper.setGone(R.id.tv_content, true);
                        helper.setGone(R.id.tv_intro, true);
                        helper.setText(R.id.tv_content, (item.reply.author != null ? (TextUtils.isEmpty(item.reply.author.userName) ? item.reply.author.realName : item.reply.author.userName) : "") + "：" + item.reply.briefBody);
                        helper.setGone(R.id.iv_cover, false);
                        tvContent.setMaxLines(1);
                    } else {
                        helper.setGone(R.id.cl_content, false);
                    }
                    // Among the counters, questions keep only the reply count.
                    helper.setGone(R.id.tv_praise, false).setGone(R.id.tv_view_count, false).setGone(R.id.tv_collect, false);

                    break;
                case "CASE":
                    type = R.drawable.item_main_case_bg;
                    break;
                case "COURSE":
                    // Courses show their price, and the view-count slot shows the play count with
                    // a play icon; praise and collect are hidden.
                    helper.setGone(R.id.tv_price, true);
                    type = R.drawable.item_main_course_bg;
                    tvViewCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_item_play, 0, 0, 0);
                    if (item.playCount == 0) {
                        tvViewCount.setVisibility(View.GONE);
                    } else {
                        tvViewCount.setVisibility(View.VISIBLE);
                        tvViewCount.setText(item.playCount + "");
                    }
                    helper.setGone(R.id.tv_praise, false).setGone(R.id.tv_collect, false);
                    break;
            }
            helper.setImageResource(R.id.iv_type, type);
        }
    }

    /**
     * Binds one recommended-major cell in the footer grid: cover image, name and follow icon.
     */
    private class RecommendMajorAdapter extends BaseQuickAdapter<NewMajorData, BaseViewHolder> {

        public RecommendMajorAdapter() {
            super(R.layout.item_major_topic, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, NewMajorData item) {
            bindMajor(helper, item);
        }

        protected void bindMajor(BaseViewHolder baseViewHolder, NewMajorData majorData) {
            // The follow icon is hidden once getFollow() is 1, which follow sets on success;
            // addOnClickListener routes its taps to the grid's child-click listener.
            baseViewHolder.setGone(R.id.iv_follow,majorData.getFollow()!=1);
            baseViewHolder.addOnClickListener(R.id.iv_follow);
            ImageView ivCover = baseViewHolder.getView(R.id.iv_cover);
            PhotoLoader.display(mContext, ivCover, majorData.getCover(),
                    R.drawable.ic_major_defalt_cover);
            baseViewHolder.setText(R.id.tv_name, majorData.getTopicName());
        }
    }
}
