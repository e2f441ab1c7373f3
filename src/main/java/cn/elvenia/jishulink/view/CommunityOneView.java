/*
 * Builds a scrollable community feed: a header row of up to five popular-user avatars, a
 * three-column grid of at most six subscription topics, and four titled sections filled with posts
 * fetched per content type. Construction inflates the layout, wires the refresh layout, creates
 * the four empty section objects and their adapter, attaches the header, then fires one avatar
 * request, one topic request and one request per section type. Section responses append into the
 * matching section's list by fixed index and redraw the outer adapter. A pull-to-refresh empties
 * those lists, bumps a generation counter so late replies from older requests are dropped, and
 * requests again with a new timestamp.
 */
package cn.elvenia.jishulink.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.CommunityRecommend;
import cn.elvenia.jishulink.model.entity.CommunityRecommendType;
import cn.elvenia.jishulink.model.entity.ListTotalData;
import cn.elvenia.jishulink.model.entity.SimplePlatFormData;
import cn.elvenia.jishulink.model.entity.TPointData;
import cn.elvenia.jishulink.model.entity.UserInfluenceData;
import cn.elvenia.jishulink.ui.cases.CaseShowActivity;
import cn.elvenia.jishulink.ui.cases.DocShowActivity;
import cn.elvenia.jishulink.ui.main.QaShowActivity;
import cn.elvenia.jishulink.ui.main.RewardActivity;
import cn.elvenia.jishulink.ui.main.RewardDetailActivity;
import cn.elvenia.jishulink.ui.mine.OtherFileActivity;
import cn.elvenia.jishulink.ui.publish.PostDetailActivity;
import cn.elvenia.jishulink.ui.publish.QaDetailActivity;
import cn.elvenia.jishulink.ui.subscribe.InfluenceRankingActivity;
import cn.elvenia.jishulink.ui.subscribe.NewSubscribeDetailActivity;
import cn.elvenia.jishulink.ui.subscribe.SubscribePageActivity;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.Image.PhotoLoader;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class CommunityOneView extends LinearLayout implements SwipeRefreshLayout.OnRefreshListener {

    private int length = 20;
    private int begin = 0;
    private View mView;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private CommunityAdapter communityAdapter;
    /**
     * Timestamp sent with every section request; set once during setup and replaced on each
     * refresh, so all requests of one round share the same value.
     */
    private long time;
    /**
     * Incremented on each refresh; getCommunityList2 captures it per request and compares it when
     * the reply arrives.
     */
    private int refreshGeneration;
    /**
     * Avatar views in display order; index i shows the avatar of influenceDataList entry i, and
     * avatarClickListener relies on the same ordering.
     */
    private ImageView[] imageViews;
    private TPointAdapter tPointAdapter;
    /**
     * Latest popular-user list from the server; stays null until the first reply, and the avatar
     * click handler does nothing but track the click while it is null.
     */
    private List<UserInfluenceData> influenceDataList;
    /**
     * Outer adapter whose items are the four section objects; their positions 0 to 3 are the
     * indices getCommunityList2 writes into.
     */
    private Community2Adapter community2Adapter;


    /**
     * The three shorter constructors all delegate here, so init runs exactly once per instance.
     * Field initializers such as avatarClickListener run right after super returns and before
     * init, so it is already set when initHeader attaches it.
     */
    public CommunityOneView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public CommunityOneView(Context context) {
        this(context, null);
    }

    public CommunityOneView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommunityOneView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    private void init() {
        // Passing this as the root attaches the inflated layout to this view, so the returned view
        // is this layout itself and findViewFromView searches inside it.
        mView = inflate(getContext(), R.layout.fragment_community_one, this);
        initViews();
    }

    private View findViewFromView(@IdRes int id) {
        return mView.findViewById(id);
    }

    private void startActivity(Intent intent) {
        getContext().startActivity(intent);
    }

    /**
     * The two views must be looked up before initData, which configures refreshLayout and sets
     * recyclerView's adapter.
     */
    protected void initViews() {
        recyclerView = (RecyclerView) findViewFromView(R.id.recycler_view);
        refreshLayout = (SwipeRefreshLayout) findViewFromView(R.id.refresh_layout);


        initData();
    }

    private void initData() {
        time = System.currentTimeMillis();

        Systems.initRefreshLayout(refreshLayout);
        refreshLayout.setOnRefreshListener(this);

        // The order of these titles fixes each section's index: 0 and 1 for the first two, 2 for
        // the third and 3 for the fourth, which is the mapping getCommunityList2 uses when adding
        // fetched posts.
        String[] strings = new String[]{"推荐", "问答", "文档", "付费案例"};
        List<CommunityRecommendType> recommends = new ArrayList<>();
        for (String string : strings) {
            CommunityRecommendType recommend = new CommunityRecommendType();
            recommend.type = string;
            recommend.list = new ArrayList<>();
            recommends.add(recommend);
        }
        community2Adapter = new Community2Adapter(R.layout.item_community_type, recommends);
        // Fires when a section's tv_more child is tapped, because bindType registers that child
        // for clicks; the section's title string selects which list screen to open, and a title
        // matching no case opens nothing.
        community2Adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.tv_more) {
                    switch (community2Adapter.getItem(position).type) {
                        case "推荐":
                            startActivity(CaseShowActivity.intentFor(getContext(), "CASE"));
                            break;
                        case "问答":
                            startActivity(QaShowActivity.instance(getContext()));
                            break;
                        case "付费案例":
                            startActivity(CaseShowActivity.intentFor(getContext(), "PAY_CASE"));
                            break;
                        case "悬赏":
                            startActivity(RewardActivity.instance(getContext()));
                            break;
                        case "文档":
                            startActivity(DocShowActivity.intentFor(getContext()));
                            break;
                    }
                }
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(community2Adapter);


        // Inflating with a fresh LinearLayout as root attaches the header layout to it and returns
        // that wrapper, so headView is the wrapper and lookups by id search its children.
        View headView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                inflate(R.layout.head_view_community, new LinearLayout(getContext()));
        // The header must exist and initHeader must run before any request starts, because the
        // avatar and topic replies write into imageViews and tPointAdapter, which initHeader
        // creates.
        community2Adapter.addHeaderView(headView);
        initHeader(headView);

        //人气达人
        getInfluenceList();
        //专注
        getTPoint();
        // The four section requests run independently and may complete in any order; each reply
        // only touches its own section index.
        getCommunityList2("RECOMMEND");
        getCommunityList2("QA");
        getCommunityList2("PAY_CASE");
        getCommunityList2("DOC");
    }

    /**
     * Wires every header control and creates the objects the later replies depend on: the five
     * avatar views stored in imageViews and the topic grid's tPointAdapter.
     */
    private void initHeader(View headView) {
        ImageView imageView1 = (ImageView) headView.findViewById(R.id.iv_avatar1);
        ImageView imageView2 = (ImageView) headView.findViewById(R.id.iv_avatar2);
        ImageView imageView3 = (ImageView) headView.findViewById(R.id.iv_avatar3);
        ImageView imageView4 = (ImageView) headView.findViewById(R.id.iv_avatar4);
        ImageView imageView5 = (ImageView) headView.findViewById(R.id.iv_avatar5);
        imageView1.setOnClickListener(avatarClickListener);
        imageView2.setOnClickListener(avatarClickListener);
        imageView3.setOnClickListener(avatarClickListener);
        imageView4.setOnClickListener(avatarClickListener);
        imageView5.setOnClickListener(avatarClickListener);


        // This image acts as the announcement entry; its click handler is attached further down
        // once the topic grid is set up.
        ImageView imageViewAnnouncement = (ImageView) headView.findViewById(R.id.text2);

        //更多人气达人
        ImageView imageView6 = (ImageView) headView.findViewById(R.id.iv_avatar_more);
        imageView6.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                startActivity(InfluenceRankingActivity.instance(getContext()));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        //更多动态
        TextView tv_more = (TextView) headView.findViewById(R.id.tv_more);
        tv_more.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                startActivity(SubscribePageActivity.instance(getContext()));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        //专注
        RecyclerView recyclerView = (RecyclerView) headView.findViewById(R.id.rv_subscribe);
        // Three columns, so the at-most-six topics kept by getTPoint fill up to two rows.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.setFocusableInTouchMode(false);
        // Turning off nested scrolling and touch focus lets the outer feed handle scrolling while
        // this grid sits inside its header.
        recyclerView.setNestedScrollingEnabled(false);
        // Created with no data; getTPoint later adds items to it, so topic clicks only occur after
        // that reply has been added.
        tPointAdapter = new TPointAdapter(R.layout.item_community_subscribe, null);//专注
        tPointAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the detail screen for the tapped topic using its tPointId.
                startActivity(NewSubscribeDetailActivity.instance(getContext(), tPointAdapter.getItem(position).tPointId));
            }
        });

        //公告
        imageViewAnnouncement.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // Opens a fixed post by a hard-coded id with type "ARTICLE".
                startActivity(PostDetailActivity.intentFor(getContext(), "437559", "ARTICLE"));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        recyclerView.setAdapter(tPointAdapter);

        // Built last so the array order matches the avatar ids one to five; influenceDataList
        // index i maps to imageViews[i].
        imageViews = new ImageView[]{imageView1, imageView2, imageView3, imageView4, imageView5};
    }

    /**
     * 人气达人
     */
    private void getInfluenceList() {
        // Asks for five entries starting at offset 0; the reply is observed on the main thread
        // because it updates image views.
        RetrofitUtil.getStrApi().getInfluenceList(0, 5)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<List<UserInfluenceData>>() {
                    @Override
                    public void onNext(List<UserInfluenceData> friendData) {
                        super.onNext(friendData);
                        influenceDataList = friendData;
                        if (influenceDataList != null) {
                            // Bounded by both the list size and 5, so a shorter reply fills only
                            // the first avatars and a longer one cannot index past imageViews. For
                            // example, three entries fill avatars one to three and leave four and
                            // five as laid out.
                            for (int i = 0; i < influenceDataList.size() && i < 5; i++) {
                                PhotoLoader.displayRound(getContext(), imageViews[i], influenceDataList.get(i).avatar);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * 专注
     */
    private void getTPoint() {
        // Fetches weekly recommended topics for the current user id; the reply is appended to
        // tPointAdapter rather than replacing its data.
        RetrofitUtil.getApi().getTPointList("WEEKLY_RECOMMEND", JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<List<TPointData>>(getContext()))
                .subscribe(new HttpObserver<List<TPointData>>() {
                    @Override
                    public void onNext(List<TPointData> list) {
                        super.onNext(list);
                        if (list != null) {
                            // Keeps at most the first six topics. With ten returned, items 0 to 5
                            // are added one by one; with four, the whole list is added at once.
                            if (list.size() > 6) {
                                for (int i = 0; i < 6; i++) {
                                    tPointAdapter.addData(list.get(i));
                                }
                            } else {
                                tPointAdapter.addData(list);
                            }
                            tPointAdapter.notifyDataSetChanged();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * 按分类加载内容并加入对应的分组
     *
     * @param type
     */
    private void getCommunityList2(final String type) {
        // Every section request passes the time value set in initData and reset on each refresh.
        // The first response of any type turns off the refresh indicator, even while other types
        // are still loading. Responses from requests made before the latest refresh are ignored.
        final int generation = refreshGeneration;
        // Requests one content type for the current user, passing the shared timestamp; the type
        // string also selects the target section in onNext.
        RetrofitUtil.getApi().getCommunityList(time, type, (JslApplicationLike.me().getUserId()))
                .compose(new ObjTransform<ListTotalData<CommunityRecommend>>(getContext()))
                .subscribe(new HttpObserver<ListTotalData<CommunityRecommend>>() {
                    @Override
                    public void onNext(ListTotalData<CommunityRecommend> data) {
                        super.onNext(data);
                        if (generation != refreshGeneration) {
                            return;
                        }
                        refreshLayout.setRefreshing(false);
                        // A null body or null list leaves the sections untouched and skips the
                        // redraw, though the refresh indicator has already been turned off.
                        if (data != null && data.list != null) {
                            // Maps each request type to its section index from the title order in
                            // initData: RECOMMEND to 0, QA to 1, DOC to 2, PAY_CASE to 3. QA,
                            // PAY_CASE and DOC items are stamped with a postType so ContentAdapter
                            // picks the matching icon and click target.
                            switch (type) {
                                case "RECOMMEND":
                                    // Recommended items keep whatever postType the server sent,
                                    // which may be null; a null postType shows the reward icon and
                                    // opens the reward detail screen.
                                    community2Adapter.getData().get(0).list.addAll(data.list);
                                    break;
                                case "QA":
                                    for (CommunityRecommend communityRecommend : data.list) {
                                        communityRecommend.postType = "QA";
                                    }
                                    community2Adapter.getData().get(1).list.addAll(data.list);
                                    break;
                                case "PAY_CASE":
                                    for (CommunityRecommend communityRecommend : data.list) {
                                        communityRecommend.postType = "CASE";
                                    }
                                    community2Adapter.getData().get(3).list.addAll(data.list);
                                    break;
                                case "DOC":
                                    for (CommunityRecommend communityRecommend : data.list) {
                                        communityRecommend.postType = "DOC";
                                    }
                                    community2Adapter.getData().get(2).list.addAll(data.list);
                                    break;
                            }
                            // A full redraw rebinds every section, and bindType gives each one a
                            // new inner adapter over its list, so the appended items appear.
                            community2Adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed request also ends the refresh indicator, so a spinner is not
                        // left running when a section cannot load.
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

    @Override
    public void onRefresh() {
        begin = 0;
        time = System.currentTimeMillis();
        refreshGeneration++;
        // Only the item lists inside each section are emptied. The four section objects stay in
        // place so getCommunityList2 can keep writing to indices 0 to 3. The emptied sections are
        // redrawn at once.
        community2Adapter.clear();
        community2Adapter.notifyDataSetChanged();

        // Unlike the initial load, this round also requests REWARD; a reply for a type with no
        // case in the switch only turns off the refresh indicator and redraws.
        getCommunityList2("RECOMMEND");
        getCommunityList2("QA");
        getCommunityList2("PAY_CASE");
        getCommunityList2("REWARD");
        getCommunityList2("DOC");
    }


    private class CommunityAdapter extends BaseQuickAdapter<SimplePlatFormData, BaseViewHolder> {

        private CommunityAdapter(int layoutResId, @Nullable List<SimplePlatFormData> data) {
            super(layoutResId, data);
        }

        private void clear() {
            mData.clear();
        }

        @Override
        protected void convert(BaseViewHolder helper, SimplePlatFormData item) {
            bindPlatForm(helper, item);
        }

        protected void bindPlatForm(BaseViewHolder helper, SimplePlatFormData item) {
            ImageView imageView = helper.getView(R.id.iv_cover);
            helper.setText(R.id.tv_right, item.counter.replyCount + "评论")
                    .setText(R.id.tv_left, item.counter.likeCount + "赞");
            helper.setText(R.id.tv_title, item.title);
            switch (item.postType) {
                case "NEWS":
                    helper.setImageResource(R.id.iv_icon, R.drawable.item_main_news_bg);
                    if (item.description != null) {
                        helper.setText(R.id.tv_content, Html.fromHtml(item.description));
                    }
                    if (TextUtils.isEmpty(item.cover)) {
                        imageView.setVisibility(GONE);
                    } else {
                        imageView.setVisibility(VISIBLE);
                        PhotoLoader.displayCorner(mContext, imageView, item.cover);
                    }
                    break;
                case "ARTICLE":
                    helper.setImageResource(R.id.iv_icon, R.drawable.item_main_note_bg);
                    if (item.description != null) {
                        helper.setText(R.id.tv_content, Html.fromHtml(item.description));
                    }
                    if (TextUtils.isEmpty(item.cover)) {
                        imageView.setVisibility(GONE);
                    } else {
                        imageView.setVisibility(VISIBLE);
                        PhotoLoader.displayCorner(mContext, imageView, item.cover);
                    }
                    break;
                case "QA":
                    helper.setImageResource(R.id.iv_icon, R.drawable.item_main_qa_bg);
                    helper.setText(R.id.tv_right, item.counter.replyCount + "回复").setText(R.id.tv_left, item.counter.likeCount + "赞");
                    if (Collections.isEmpty(item.replyData)) {
                        helper.setText(R.id.tv_content, "暂无回答，期待您的真知灼见。");
                        imageView.setVisibility(GONE);
                    } else {
                        SpannableString ss = new SpannableString(item.replyData.get(0).author.name + "：" + item.replyData.get(0).description);
                        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#248BD2")), 0, (item.replyData.get(0).author.name + "：").length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        helper.setText(R.id.tv_content, ss);
                        if (TextUtils.isEmpty(item.replyData.get(0).cover)) {
                            imageView.setVisibility(GONE);
                        } else {
                            imageView.setVisibility(VISIBLE);
                            PhotoLoader.displayCorner(mContext, imageView, item.replyData.get(0).cover);
                        }
                    }
                    break;
                case "CASE"://案例
                    helper.setImageResource(R.id.iv_icon, R.drawable.item_main_case_bg);
                    if (item.description != null) {
                        helper.setText(R.id.tv_content, Html.fromHtml(item.description));
                    }
                    if (TextUtils.isEmpty(item.cover)) {
                        imageView.setVisibility(GONE);
                    } else {
                        imageView.setVisibility(VISIBLE);
                        PhotoLoader.displayCorner(mContext, imageView, item.cover);
                    }
                    break;
                case "DOC"://文档
                    helper.setImageResource(R.id.iv_icon, R.drawable.ic_doc);
                    if (item.description != null) {
                        helper.setText(R.id.tv_content, Html.fromHtml(item.description));
                    }
                    if (TextUtils.isEmpty(item.cover)) {
                        imageView.setVisibility(GONE);
                    } else {
                        imageView.setVisibility(VISIBLE);
                        PhotoLoader.displayCorner(mContext, imageView, item.cover);
                    }
                    break;
                default:
                    helper.setImageResource(R.id.iv_icon, R.drawable.item_main_note_bg);
                    if (item.description != null) {
                        helper.setText(R.id.tv_content, Html.fromHtml(item.description));
                    }
                    if (TextUtils.isEmpty(item.cover)) {
                        imageView.setVisibility(GONE);
                    } else {
                        imageView.setVisibility(VISIBLE);
                        PhotoLoader.displayCorner(mContext, imageView, item.cover);
                    }
                    break;
            }
        }
    }

    /**
     * Binds each subscription topic in the header grid by showing only its name.
     */
    private class TPointAdapter extends BaseQuickAdapter<TPointData, BaseViewHolder> {

        private TPointAdapter(int layoutResId, @Nullable List<TPointData> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, TPointData item) {
            bindTPoint(helper, item);
        }

        protected void bindTPoint(BaseViewHolder helper, TPointData item) {
            helper.setText(R.id.tv_subscribe, item.name);
        }
    }

    /**
     * Binds each section: its title, its more link and a nested vertical list of its posts.
     */
    private class Community2Adapter extends BaseQuickAdapter<CommunityRecommendType, BaseViewHolder> {

        private Community2Adapter(int layoutResId, @Nullable List<CommunityRecommendType> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, CommunityRecommendType item) {
            bindType(helper, item);
        }

        /**
         * Runs on every rebind, so the nested list's layout manager, adapter and click listener
         * are rebuilt each time rather than reused.
         */
        protected void bindType(BaseViewHolder helper, CommunityRecommendType item) {
            helper.setText(R.id.tv_type, item.type);
            helper.addOnClickListener(R.id.tv_more);

            RecyclerView recyclerView = helper.getView(R.id.rv_content);
            LinearLayoutManager manager = new LinearLayoutManager(mContext);
            recyclerView.setFocusableInTouchMode(false);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(manager);

            // The inner adapter wraps item.list itself, so posts appended to that list by
            // getCommunityList2 appear once the outer adapter rebinds this section.
            final ContentAdapter contentAdapter = new ContentAdapter(R.layout.item_community_content, item.list);
            recyclerView.setAdapter(contentAdapter);

            contentAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // A post without a postType is treated as a reward and opens the reward detail
                    // screen, the same as an explicit REWARD type.
                    if (contentAdapter.getItem(position).postType == null) {
                        startActivity(RewardDetailActivity.instance(getContext(), contentAdapter.getItem(position).contentId));
                    } else {
                        // QA and DOC get their own screens with a fixed type; every other
                        // postType, including CASE set for paid cases, goes to the post detail
                        // screen with the post's own type.
                        switch (contentAdapter.getItem(position).postType) {
                            case "QA":
                                startActivity(QaDetailActivity.intentFor(getContext(), contentAdapter.getItem(position).contentId, "QA"));
                                break;
                            case "REWARD":
                                startActivity(RewardDetailActivity.instance(getContext(), contentAdapter.getItem(position).contentId));
                                break;
                            case "DOC":
                                startActivity(PostDetailActivity.intentFor(getContext(), contentAdapter.getItem(position).contentId, "DOC"));
                                break;
                            default:
                                startActivity(PostDetailActivity.intentFor(getContext(), contentAdapter.getItem(position).contentId, contentAdapter.getItem(position).postType));
                                break;
                        }
                    }
                }
            });
        }

        /**
         * Empties only each section's inner list and keeps the section objects, so the indices 0
         * to 3 stay valid; sections with a null list are skipped.
         */
        private void clear() {
            for (CommunityRecommendType type : mData) {
                if (type.list != null) {
                    type.list.clear();
                }
            }
        }
    }

    /**
     * Binds one post row inside a section: a title and an icon chosen by postType.
     */
    private class ContentAdapter extends BaseQuickAdapter<CommunityRecommend, BaseViewHolder> {

        private ContentAdapter(int layoutResId, @Nullable List<CommunityRecommend> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, CommunityRecommend item) {
            bindContent(helper, item);
        }

        protected void bindContent(BaseViewHolder helper, CommunityRecommend item) {
            // Uses subject as the title and falls back to briefBody when subject is null or empty.
            if (TextUtils.isEmpty(item.subject)) {
                helper.setText(R.id.tv_title, item.briefBody);
            } else {
                helper.setText(R.id.tv_title, item.subject);
            }
            // The icon choice mirrors the click routing: a null postType shows the reward icon,
            // and any unlisted type gets the note icon.
            if (item.postType == null) {
                helper.setImageResource(R.id.iv_icon, R.drawable.ic_reward_main);
            } else {
                switch (item.postType) {
                    case "QA":
                        helper.setImageResource(R.id.iv_icon, R.drawable.item_main_qa_bg);
                        break;
                    case "REWARD":
                        helper.setImageResource(R.id.iv_icon, R.drawable.ic_reward_main);
                        break;
                    case "NEWS":
                        helper.setImageResource(R.id.iv_icon, R.drawable.item_main_news_bg);
                        break;
                    case "ARTICLE":
                        helper.setImageResource(R.id.iv_icon, R.drawable.item_main_case_bg);
                        break;
                    case "CASE":
                        helper.setImageResource(R.id.iv_icon, R.drawable.item_main_case_bg);
                        break;
                    case "DOC":
                        helper.setImageResource(R.id.iv_icon, R.drawable.ic_doc);
                        break;
                    default:
                        helper.setImageResource(R.id.iv_icon, R.drawable.item_main_note_bg);
                        break;
                }
            }


        }
    }


    /**
     * Shared by all five header avatars; the tapped view's id picks which entry of
     * influenceDataList to open, matching the order used to fill imageViews.
     */
    View.OnClickListener avatarClickListener = new OnClickListener() {

        @SensorsDataInstrumented
        @Override
        public void onClick(View view) {
            // Before the first avatar reply there are no user ids, so only the click is tracked.
            if (influenceDataList == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            String userId = null;
            switch (view.getId()) {
                case R.id.iv_avatar1:
                    // Each case checks the list is long enough for its index; with three entries,
                    // taps on avatars four and five leave userId null.
                    userId = influenceDataList.size() == 0 ? null : influenceDataList.get(0).userId;
                    break;
                case R.id.iv_avatar2:
                    userId = influenceDataList.size() > 1 ? influenceDataList.get(1).userId : null;
                    break;
                case R.id.iv_avatar3:
                    userId = influenceDataList.size() > 2 ? influenceDataList.get(2).userId : null;
                    break;
                case R.id.iv_avatar4:
                    userId = influenceDataList.size() > 3 ? influenceDataList.get(3).userId : null;
                    break;
                case R.id.iv_avatar5:
                    userId = influenceDataList.size() > 4 ? influenceDataList.get(4).userId : null;
                    break;
            }
            // A null userId, from a short list or an id that matched no case, opens nothing.
            if (userId != null) {
                startActivity(OtherFileActivity.intentFor(getContext(), userId));
            }

            // Click tracking runs on every path, including when no screen is opened.
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    };
}
