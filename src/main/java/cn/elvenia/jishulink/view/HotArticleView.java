/*
 * Shows a refreshable, paged list of hot posts under a header with six influence avatars, a ranked
 * article list and a row of majors that filters the posts. Construction builds the header and
 * fires the influence, ranking and major requests; the first post page follows once the major
 * request ends. Choosing a major, pulling to refresh or setRefresh resets the offset to zero and
 * reloads for the selected major, while reaching the list end fetches the next page. These paths
 * share the offset, page size, selected major and a counter that lets only the newest post request
 * change the list.
 */
package cn.elvenia.jishulink.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.HotArticleData;
import cn.elvenia.jishulink.model.entity.HotArticleSortData;
import cn.elvenia.jishulink.model.entity.HotMajorData;
import cn.elvenia.jishulink.model.entity.ListTotalData;
import cn.elvenia.jishulink.model.entity.MajorInfluenceData;
import cn.elvenia.jishulink.ui.major.NewMajorInfluenceActivity;
import cn.elvenia.jishulink.ui.mine.OtherFileActivity;
import cn.elvenia.jishulink.ui.publish.PostDetailActivity;
import cn.elvenia.jishulink.ui.publish.QaDetailActivity;
import cn.elvenia.jishulink.utils.Image.PhotoLoader;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class HotArticleView extends LinearLayout implements SwipeRefreshLayout
        .OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener{

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView rvMajor;
    private MajorAdapter majorAdapter;
    /**
     * Major whose posts are listed; it starts as the local "全部" entry with a null id, and the
     * major row highlights the entry that is this same object.
     */
    private HotMajorData selectMajor;

    private HotPostAdapter hotPostAdapter;
    private HotSortAdapter hotSortAdapter;

    /**
     * Offset of the next post page to request. Zero means the next response replaces the list, and
     * each successful page adds length, so with 20 the pages start at 0, 20, 40.
     */
    private int begin = 0;
    private int length = 20;
    /**
     * Incremented by every getHotPost call; each request remembers its value, and its result is
     * dropped if a newer request has started since.
     */
    private int hotPostRequest = 0;

    /**
     * Last influence list received, or null before it arrives; avatar clicks read users from it by
     * position.
     */
    private List<MajorInfluenceData> influenceDataList;
    /**
     * Six avatar slots in list order, the last being the "more" view, so index i shows and opens
     * influenceDataList entry i.
     */
    private ImageView[] imageViews;

    public HotArticleView(Context context) {
        this(context, null);
    }

    public HotArticleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HotArticleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Shows the refresh spinner and reloads the first page for the selected major; the spinner is
     * cleared when that request succeeds or fails.
     */
    public void setRefresh(){
        refreshLayout.setRefreshing(true);
        begin = 0;
        getHotPost(this.selectMajor.id);
    }

    /**
     * Builds the header into the post adapter, wires paging, item clicks and the empty view, then
     * attaches the adapter. Each header helper also starts its own request, so constructing the
     * view starts network loading at once.
     */
    private void init() {
        View view = inflate(getContext(), R.layout.fragment_hot_article, this);

        RecyclerChildScrollView recyclerView = view.findViewById(R.id.recycler_view);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull resets paging so that the response replaces the list instead of being
                // appended.
                begin = 0;
                getHotPost(selectMajor.id);
            }
        });
        hotPostAdapter = new HotPostAdapter();

        // Inflated without a parent because the post adapter places it as its header row.
        View headerView = inflate(getContext(), R.layout.head_hot_article, null);

        hotPostAdapter.addHeaderView(headerView);

        initInfluence(headerView);

        initHotArticle(headerView);

        initMajor(headerView);

        recyclerView.setChildView(rvMajor);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        hotPostAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Requests the page at the current offset for the selected major; begin was
                // advanced by the previous successful page.
                getHotPost(selectMajor.id);
            }
        }, recyclerView);

        hotPostAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Questions open the Q&A detail with type "QA"; every other content type opens the
                // post detail with its own type string.
                if (hotPostAdapter.getItem(position).contentType.equals("QUESTION")) {
                    startActivity(QaDetailActivity.intentFor(getContext(), hotPostAdapter.getItem(position).contentId, "QA"));
                } else {
                    startActivity(PostDetailActivity.intentFor(getContext(), hotPostAdapter.getItem(position).contentId, hotPostAdapter.getItem(position).contentType));
                }
            }
        });

        // Shown by the adapter in place of rows when the post list is empty.
        RecycleEmptyView emptyView = new RecycleEmptyView(getContext());
        emptyView.setIvEmpty(R.drawable.empty_comment);
        emptyView.setTvEmpty("暂无热帖");
        hotPostAdapter.setEmptyView(emptyView);

        recyclerView.setAdapter(hotPostAdapter);
    }


    private void initHotArticle(View parentView) {
        RecyclerView rvHotArticle = parentView.findViewById(R.id.rv_hot_article);
        // Nested scrolling is off so that this list, sitting inside the header of the outer post
        // list, leaves scrolling to the outer list.
        rvHotArticle.setFocusableInTouchMode(false);
        rvHotArticle.setNestedScrollingEnabled(false);
        hotSortAdapter = new HotSortAdapter();
        hotSortAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Ranked items are always opened as articles, by content id.
                startActivity(PostDetailActivity.intentFor(getContext(), hotSortAdapter.getItem
                        (position).contentId, "ARTICLE"));
            }
        });
        rvHotArticle.setLayoutManager(new LinearLayoutManager(getContext()));
        rvHotArticle.setAdapter(hotSortAdapter);
        getHotSort();
    }

    private void initInfluence(View parentView) {
        ImageView iv1 = parentView.findViewById(R.id.iv_avatar1);
        ImageView iv2 = parentView.findViewById(R.id.iv_avatar2);
        ImageView iv3 = parentView.findViewById(R.id.iv_avatar3);
        ImageView iv4 = parentView.findViewById(R.id.iv_avatar4);
        ImageView iv5 = parentView.findViewById(R.id.iv_avatar5);

        iv1.setOnClickListener(influenceClickListener);
        iv2.setOnClickListener(influenceClickListener);
        iv3.setOnClickListener(influenceClickListener);
        iv4.setOnClickListener(influenceClickListener);
        iv5.setOnClickListener(influenceClickListener);

        // text2 is an ImageView here; it opens one fixed article id rather than a user profile.
        ImageView tv2 = parentView.findViewById(R.id.text2);
        ImageView ivMore = parentView.findViewById(R.id.iv_avatar_more);
        ivMore.setOnClickListener(influenceClickListener);

        parentView.findViewById(R.id.iv_ranking).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(NewMajorInfluenceActivity.getInstance(getContext(), null));
            }
        });

        tv2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(PostDetailActivity.intentFor(getContext(), "437559", "ARTICLE"));
            }
        });
        // Order must match influence list positions, avatar1 to avatar5 then the more view, so
        // imageViews[5] shows entry 5.
        imageViews = new ImageView[]{iv1, iv2, iv3, iv4, iv5, ivMore};

        getInfluenceList();
    }

    private void initMajor(View parentView) {
        rvMajor = parentView.findViewById(R.id.rv_major);
        LinearLayoutManager mgr = new LinearLayoutManager(getContext(), LinearLayoutManager
                .HORIZONTAL, false);
        rvMajor.setLayoutManager(mgr);
        majorAdapter = new MajorAdapter();
        majorAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Stores the clicked object itself, which bindMajor compares by reference. It
                // rebinds the whole row so the old highlight clears and the new one appears, and
                // paging restarts for that major.
                selectMajor = majorAdapter.getItem(position);
                majorAdapter.notifyDataSetChanged();
                begin = 0;
                getHotPost(selectMajor.id);
            }
        });

        // Local entry with a null id meaning no filter; it stays first because server majors are
        // added after it.
        selectMajor = new HotMajorData(null, "全部");
        majorAdapter.addData(selectMajor);
        rvMajor.setAdapter(majorAdapter);
        getHotMajor();
    }

    /**
     * Routes every navigation in this view through the hosting context.
     */
    private void startActivity(Intent intent) {
        getContext().startActivity(intent);
    }

    public void onLoadMoreRequested() {

    }

    public void onRefresh() {

    }

    /**
     * Maps the clicked avatar to its position in influenceDataList (avatar1 to 0, through the more
     * view to 5) and opens that user's profile. A click before the list arrives, or on a slot
     * beyond the list's size, does nothing. For example, with three users avatar4 finds that size
     * 3 is not above 3 and leaves userId null.
     */
    View.OnClickListener influenceClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

            if (influenceDataList == null) {
                return;
            }
            String userId = null;
            switch (v.getId()) {
                case R.id.iv_avatar1:
                    if (influenceDataList.size() != 0) {
                        userId = influenceDataList.get(0).userId;
                    }

                    break;
                case R.id.iv_avatar2:
                    if (influenceDataList.size() > 1) {
                        userId = influenceDataList.get(1).userId;
                    }

                    break;
                case R.id.iv_avatar3:
                    if (influenceDataList.size() > 2) {
                        userId = influenceDataList.get(2).userId;
                    }
                    break;
                case R.id.iv_avatar4:
                    if (influenceDataList.size() > 3) {
                        userId = influenceDataList.get(3).userId;
                    }
                    break;
                case R.id.iv_avatar5:
                    if (influenceDataList.size() > 4) {
                        userId = influenceDataList.get(4).userId;
                    }
                    break;
                case R.id.iv_avatar_more:
                    if (influenceDataList.size() > 5) {
                        userId = influenceDataList.get(5).userId;
                    }
                    break;
            }

            if (userId != null) {
                startActivity(OtherFileActivity.intentFor(getContext(), userId));
            }

        }
    };

    private void getInfluenceList() {
        // Asks for six entries ranked by influenceScore for the current user, matching the six
        // avatar slots.
        RetrofitUtil.getApi().getMajorInfluenceList(null, "total", 6, "total", "influenceScore",
                JslApplicationLike.me().getUserId()).compose(new
                ObjTransform<List<MajorInfluenceData>>(getContext())).subscribe(new HttpObserver<List<MajorInfluenceData>>() {
            @Override
            public void onNext(List<MajorInfluenceData> dataList) {
                super.onNext(dataList);
                influenceDataList = dataList;
                if (influenceDataList != null) {
                    // Bounded by both the list size and the six slots, so a shorter list leaves
                    // the remaining avatars untouched and a longer one cannot overrun imageViews.
                    for (int postion = 0; postion < influenceDataList.size() && postion < 6;
                         postion++) {
                        PhotoLoader.displayRound(getContext(), imageViews[postion],
                                influenceDataList.get(postion).avatar);
                    }
                }

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    private void getHotSort() {
        // Replaces the ranking list with whatever the server returns; a failure leaves the current
        // list as it was.
        RetrofitUtil.getApi().getHotArticleSortList().compose(new
                ObjTransform<List<HotArticleSortData>>(getContext())).subscribe(new
                HttpObserver<List<HotArticleSortData>>() {
            @Override
            public void onNext(List<HotArticleSortData> dataList) {
                super.onNext(dataList);
                hotSortAdapter.setNewData(dataList);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    private void getHotMajor() {
        RetrofitUtil.getApi().getHotSortSubjectList().compose(new
                ObjTransform<List<HotMajorData>>(getContext())).subscribe(new HttpObserver<List<HotMajorData>>() {
            @Override
            public void onNext(List<HotMajorData> dataList) {
                super.onNext(dataList);
                // Server majors are appended after the "全部" entry; the first page of posts is
                // requested only after this request ends, with or without the list, unfiltered.
                majorAdapter.addData(dataList);
                getHotPost(null);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                getHotPost(null);
            }
        });
    }

    private void getHotPost(String keywordId) {
        // Captured per call so the callbacks can tell whether a newer request has since replaced
        // this one.
        final int request = ++hotPostRequest;
        // keywordId is the selected major's id, and it is null for the "全部" entry and for the
        // first load after the major request.
        RetrofitUtil.getApi().getHotPostList(keywordId, begin, length).compose(new ObjTransform<ListTotalData<HotArticleData>>(getContext())).subscribe(new HttpObserver<ListTotalData<HotArticleData>>() {
            @Override
            public void onNext(ListTotalData<HotArticleData> data) {
                super.onNext(data);
                // Only the most recent request may change the list.
                if (request != hotPostRequest) {
                    return;
                }
                // A first page (begin 0: a major chosen or a refresh) replaces the posts shown;
                // later pages are appended.
                if (begin == 0) {
                    hotPostAdapter.setNewData(data.list);
                } else {
                    hotPostAdapter.addData(data.list);
                }
                // Advances only on success, so a failed page is requested again at the same offset
                // on the next load-more.
                begin += length;
                refreshLayout.setRefreshing(false);
                hotPostAdapter.loadMoreComplete();
                // A short page marks the end. With length 20, a response of 7 items stops further
                // load-more, while exactly 20 leaves it enabled, so a final full page costs one
                // more, empty, request.
                if (data.list.size() != length) {
                    hotPostAdapter.loadMoreEnd();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Leaves begin unchanged, so a retry repeats the same page.
                hotPostAdapter.loadMoreFail();
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Binds each major's name and sets the selected state only on the entry that is selectMajor
     * itself.
     */
    private class MajorAdapter extends BaseQuickAdapter<HotMajorData, BaseViewHolder> {

        public MajorAdapter() {
            super(R.layout.item_hot_major, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, HotMajorData item) {
            bindMajor(helper, item);
        }

        protected void bindMajor(BaseViewHolder helper, HotMajorData item) {
            helper.setText(R.id.tv_major, item.name);
            TextView tvMajor = helper.getView(R.id.tv_major);
            tvMajor.setSelected(item == selectMajor);
        }
    }

    /**
     * Shows each ranked article's number and title on a card whose color depends on the rank.
     * Ranks 1, 2 and 3 each have their own color, and every other rank shares one.
     */
    private class HotSortAdapter extends BaseQuickAdapter<HotArticleSortData, BaseViewHolder> {

        @Override
        protected void convert(BaseViewHolder helper, HotArticleSortData item) {
            bindSort(helper, item);
        }

        public HotSortAdapter() {
            super(R.layout.item_hot_sort, null);
        }

        protected void bindSort(BaseViewHolder helper, HotArticleSortData item) {
            helper.setText(R.id.tv_sort, "" + item.sortField);
            helper.setText(R.id.tv_title, item.title);
            CardView cardView = helper.getView(R.id.cv_sort);
            int backGroundColor = Color.parseColor("#EE4B41");
            switch (item.sortField) {
                case 1:
                    backGroundColor = Color.parseColor("#EE4B41");
                    cardView.setCardBackgroundColor(backGroundColor);
                    break;
                case 2:
                    backGroundColor = Color.parseColor("#EC8144");
                    cardView.setCardBackgroundColor(backGroundColor);
                    break;
                case 3:
                    backGroundColor = Color.parseColor("#F3AA49");
                    cardView.setCardBackgroundColor(backGroundColor);
                    break;
                default:
                    backGroundColor = Color.parseColor("#BFBFBF");
                    cardView.setCardBackgroundColor(backGroundColor);
                    break;
            }
        }
    }

    /**
     * Binds a hot post row. Because rows are recycled, every bind first restores the defaults that
     * the DOC, COURSE and QUESTION branches change, then fills the shared fields, then applies
     * per-type changes.
     */
    private class HotPostAdapter extends BaseQuickAdapter<HotArticleData, BaseViewHolder> {

        @Override
        protected void convert(BaseViewHolder helper, HotArticleData item) {
            bindPost(helper, item);
        }

        public HotPostAdapter() {
            super(R.layout.item_hot_post, null);
        }

        protected void bindPost(BaseViewHolder helper, HotArticleData item) {
            // setGone with true shows a view and false hides it. These resets undo what an earlier
            // QUESTION, DOC or COURSE row may have left on this recycled view: background, content
            // box, intro, line limit and counter icon.
            helper.setGone(R.id.tv_name, true)
                    .setGone(R.id.iv_avatar, true);

            helper.setBackgroundColor(R.id.cl_content, Color.parseColor("#00000000"));
            helper.setGone(R.id.cl_content, true);
            helper.setGone(R.id.tv_intro, false);
            TextView tvType = helper.getView(R.id.tv_view_count);
            TextView tvContent = helper.getView(R.id.tv_content);
            tvContent.setMaxLines(2);
            tvType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.follow_tpoints, 0, 0, 0);
            // Each count is shown only when non-zero; for example, a likeCount of 0 hides the
            // praise count.
            helper.setGone(R.id.tv_view_count, item.viewCount != 0)
                    .setGone(R.id.tv_praise, item.likeCount != 0)
                    .setGone(R.id.tv_comment, item.replyCount != 0)
                    .setGone(R.id.tv_collect, item.collectCount != 0);

            helper.setText(R.id.tv_view_count, "" + item.viewCount)
                    .setText(R.id.tv_praise, "" + item.likeCount)
                    .setText(R.id.tv_comment, "" + item.replyCount)
                    .setText(R.id.tv_collect, "" + item.collectCount);

            ImageView ivCover = helper.getView(R.id.iv_cover);
            if (TextUtils.isEmpty(item.thumbnail)) {
                helper.setGone(R.id.iv_cover, false);
            } else {
                helper.setGone(R.id.iv_cover, true);
                PhotoLoader.displayCorner(mContext, ivCover, item.thumbnail);
            }
            helper.setText(R.id.tv_title, item.title);
            if (TextUtils.isEmpty(item.briefBody)) {
                helper.setGone(R.id.tv_content, false);
            } else {
                helper.setGone(R.id.tv_content, true);
                helper.setText(R.id.tv_content, item.briefBody);
            }
            // Posts without an author hide the avatar and name; QUESTION rows hide them later in
            // any case.
            if (item.author == null) {
                helper.setGone(R.id.iv_avatar, false);
                helper.setGone(R.id.tv_name, false);
            } else {
                helper.setGone(R.id.iv_avatar, true);
                helper.setGone(R.id.tv_name, true);
                ImageView avatar = helper.getView(R.id.iv_avatar);
                PhotoLoader.displayRound(mContext, avatar, item.author.avatar);
                helper.setText(R.id.tv_name, item.author.realName);
            }

            // Defaults to the note background, which also covers any content type not matched
            // below.
            int resource = R.drawable.item_main_note_bg;
            // The price is hidden here and shown again only for COURSE rows, though its text is
            // always set.
            helper.setGone(R.id.tv_price, false);
            // price is in hundredths: 1250 gives 12.5 and shows "￥12.5", while 0 shows the free
            // label.
            if ((item.price / 100.00) == 0) {
                helper.setText(R.id.tv_price, "免费");
            } else {
                helper.setText(R.id.tv_price, "￥" + (item.price / 100.00));
            }

            switch (item.contentType) {
                case "ARTICLE":
                    resource = R.drawable.item_main_note_bg;
                    break;
                case "CASE":
                    resource = R.drawable.item_main_case_bg;
                    break;
                case "NEWS":
                    resource = R.drawable.item_main_news_bg;
                    break;
                case "DOC":
                    resource = R.drawable.item_main_doc_bg;
                    // Documents show their attachment's file name as the title when there is one.
                    if (item.attachment != null) {
                        helper.setText(R.id.tv_title, item.attachment.filename);
                    }
                    // The view-count slot is reused for downloads: its icon switches and it shows
                    // downloadCount, hidden when zero.
                    tvType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_item_download,
                            0, 0, 0);
                    if (item.downloadCount == 0) {
                        tvType.setVisibility(View.GONE);
                    } else {
                        tvType.setVisibility(View.VISIBLE);
                        tvType.setText("" + item.downloadCount);
                    }
                    break;
                case "TRAINING":
                    resource = R.drawable.item_main_train_bg;
                    break;
                case "COURSE":
                    helper.setGone(R.id.tv_price, true);
                    resource = R.drawable.item_main_course_bg;
                    // Courses reuse the same slot for the play count and also hide praise and
                    // collect.
                    tvType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_item_play, 0, 0,
                            0);
                    if (item.playCount == 0) {
                        tvType.setVisibility(View.GONE);
                    } else {
                        tvType.setVisibility(View.VISIBLE);
                        tvType.setText("" + item.playCount);
                    }
                    helper.setGone(R.id.tv_praise, false).setGone(R.id.tv_collect, false);
                    break;
                case "QUESTION":
                    helper.setGone(R.id.tv_name, false)
                            .setGone(R.id.iv_avatar, false);
                    resource = R.drawable.item_main_qa_bg;
                    // An adopted reply is shown in the content box on a filled background as
                    // "name：reply". The name is the replier's userName, then realName if that is
                    // empty, else empty. The cover is hidden and the text is limited to one line.
                    if (item.reply != null && item.reply.adopted) {
                        helper.setBackgroundColor(R.id.cl_content, Color.parseColor("#F6F6F6"));
                        helper.setGone(R.id.tv_content, true);
                        helper.setGone(R.id.tv_intro, true);
                        String user = item.reply.author == null ? "" : item
                                .reply.author.userName;
                        if (TextUtils.isEmpty(user)) {
                            user = item
                                    .reply.author == null ? "" : item
                                    .reply.author.realName;
                        }
                        helper.setText(R.id.tv_content, user + "：" + item
                                .reply.briefBody);
                        helper.setGone(R.id.iv_cover, false);
                        tvContent.setMaxLines(1);
                    } else {
                        // Without an adopted reply, the whole content box is hidden.
                        helper.setGone(R.id.cl_content, false);
                    }
                    // Question rows leave only the comment count visible among the counters, and
                    // only when it is non-zero.
                    helper.setGone(R.id.tv_praise, false).setGone(R.id.tv_view_count,
                            false).setGone(R.id.tv_collect, false);
                    break;
            }

            // The type badge is set last, after the switch has chosen it.
            helper.setImageResource(R.id.iv_type, resource);
        }
    }
}
