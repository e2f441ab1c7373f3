/*
 * Shows one tag's detail screen: a header with the tag's name, follower count and a follow toggle,
 * loaded once by initSubscribe, and a ViewPager of six content lists that page independently.
 * initData builds the lists and adapters, wires the click and load-more listeners, then sends one
 * first-page request per tab. first serves only tab 0 at start-up; getList serves the other first
 * pages, every later page and every re-sort. Responses are routed by their type string back to the
 * matching adapter and begin field, so the type constants, offsets and adapters must stay paired.
 * Every request reads the shared sort field, and changing it through the three sort labels resets
 * and refetches all lists.
 */
package cn.elvenia.jishulink.ui.subscribe;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ThisApplication;
import cn.elvenia.jishulink.adapter.salvage.CommunityAdapter;
import cn.elvenia.jishulink.model.entity.ListTotalData;
import cn.elvenia.jishulink.model.entity.SubscribeCourse;
import cn.elvenia.jishulink.model.entity.SubscribeWord;
import cn.elvenia.jishulink.model.entity.TagData;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.course.CoursePlayActivity;
import cn.elvenia.jishulink.ui.publish.PostDetailActivity;
import cn.elvenia.jishulink.ui.publish.QaDetailActivity;
import cn.elvenia.jishulink.ui.publish.RorDetailActivity;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Subscribed-tag detail screen: a header with the follow button and counts, plus six tabs
 * ("names"), each a prebuilt RecyclerView with its own CommunityAdapter and its own paging offset.
 * Tab index i is used for names[i], recyclerViews[i] and the index switches in the sort listener
 * and loadMore, so all four must keep the same order.
 */
public class NewSubscribeDetailActivity extends BaseLayoutActivity {

    /**
     * Holds this user's follow state for the tag. It is set from the tag detail response, changed
     * only by the success callbacks of the follow and unfollow calls, and decides which of those
     * two calls the button sends.
     */
    private boolean followed;
    /**
     * Tag id taken from the "subscribeId" extra. Every request sends it, and the tab 0 click
     * listener calls equals on it, so it must be set before any row can be clicked.
     */
    private String tPointId;
    /**
     * Last tag detail received. It stays null until initSubscribe's response arrives, which is why
     * both follow callbacks check it before adjusting followCount.
     */
    private TagData data;
    private ImageView ivBack;
    private TextView tvTitle;
    private Button btSubscribe;
    private TextView tvName;
    private TextView tvPeopleNum;
    private TextView tvContentCount;
    private TabLayout tabLayout;
    private TextView tvNormal;
    private TextView tvNew;
    private TextView tvHot;
    private ViewPager viewPager;
    private AppBarLayout appBarLayout;
    /**
     * The six page views are created in code in initData rather than inflated; they are the
     * objects the pager adds and removes.
     */
    private RecyclerView rvAll, rvArticle, rvCase, rvQA, rvDOC, rvVideo;
    /**
     * One adapter per tab; each one holds its tab's accumulated rows and its own load-more state.
     */
    private CommunityAdapter allAdapter, articleAdapter, caseAdapter, qaAdapter, docAdapter, courseAdapter;
    /**
     * Page views in tab order. ViewPageAdapter indexes it by pager position, and its length bounds
     * the reload loop in the sort listener.
     */
    private RecyclerView[] recyclerViews;
    /**
     * Per-tab offset of the next page to request. It starts at 0, goes up by length after every
     * successful response (with rows or empty), stays put on error and goes back to 0 only when
     * the sort changes.
     */
    private int caseBegin = 0, qaBegin = 0, articleBegin = 0, courseBegin = 0, newsBegin = 0, allBegin = 0, docBegin = 0;
    /**
     * Page size sent with every request. It is also the step each begin field moves by, and the
     * row count that keeps load-more enabled. With 10, a page of 10 rows leaves paging on; a page
     * of 7 turns it off.
     */
    private int length = 10;
    /**
     * Type strings are sent to the server and matched in the response switches. They are final
     * fields with literal initializers, so they are compile-time constants that the switch
     * statements can use as case labels.
     */
    private final String CASE_TYPE = "CASE";
    private final String QA_TYPE = "QA";
    private final String NEWS_TYPE = "NEWS";
    private final String COURSE_TYPE = "COURSE";
    private final String ARTICLE_TYPE = "ARTICLE";
    private final String ALL_TYPE = "ALL_CONTENT";
    private final String DOC_TYPE = "DOC";
    /**
     * Tab titles in pager order. Its length also sets the pager's page count, so it must match the
     * length of recyclerViews.
     */
    private String[] names = {"全部", "帖子", "案例", "问答", "文档", "视频"};
    /**
     * Sort key sent with every list request. It starts as "ACTION_ON", the value tied to tvNormal,
     * which initData marks as selected to match.
     */
    private String sort = "ACTION_ON";
    /**
     * When true, first passes the current user id as its leading argument; when false, it passes
     * null. It comes from the "needHead" extra and defaults to false when the two-argument
     * instance() built the intent.
     */
    private boolean needHead = false;
    private ImageView ivSearch;

    /**
     * Builds the launch intent with only the tag id, so needHead reads as false.
     */
    public static Intent instance(Context context, String tPointId) {
        Intent i = new Intent(context, NewSubscribeDetailActivity.class);
        i.putExtra("subscribeId", tPointId);
        return i;
    }

    /**
     * Same as the shorter form, but also sets "needHead", which only affects the start-up request
     * for tab 0.
     */
    public static Intent instance(Context context, String tPointId, boolean needHead) {
        Intent i = new Intent(context, NewSubscribeDetailActivity.class);
        i.putExtra("subscribeId", tPointId).putExtra("needHead", needHead);
        return i;
    }

    /**
     * Stores only the tag id; needHead is read later, in initData.
     */
    @Override
    protected void readIntentExtras() {
        tPointId = getIntent().getStringExtra("subscribeId");
    }

    /**
     * Binds the header, sort and pager views. initData and initListeners dereference these fields,
     * so this must run before either of them.
     */
    @Override
    protected void initViews() {
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        btSubscribe = findViewById(R.id.bt_subscribe);
        tvName = findViewById(R.id.tv_name);
        tvPeopleNum = findViewById(R.id.tv_people_num);
        tvContentCount = findViewById(R.id.tv_content_count);
        tabLayout = findViewById(R.id.tab_layout);
        tvNormal = findViewById(R.id.tv_normal);
        tvNew = findViewById(R.id.tv_new);
        tvHot = findViewById(R.id.tv_hot);
        viewPager = findViewById(R.id.view_pager);
        ivSearch = findViewById(R.id.iv_search);
        appBarLayout = findViewById(R.id.app_bar_layout);
    }

    /**
     * The order of steps matters. Adapters and listeners are built before the pager adapter is
     * set, and the first-page requests go out only after every adapter exists, since each response
     * writes into its adapter.
     */
    @Override
    protected void initData() {
        // Read here rather than in readIntentExtras; it must be set before first runs at the end
        // of this method.
        needHead = getIntent().getBooleanExtra("needHead", false);
        tvNormal.setSelected(true);
        // The header request runs alongside the list requests. Its callback touches only the
        // header views and the follow state.
        initSubscribe();
        // Each list gets its own LinearLayoutManager, because a layout manager can be attached to
        // only one RecyclerView.
        rvAll = new RecyclerView(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rvAll.setLayoutManager(manager);
        rvArticle = new RecyclerView(this);
        LinearLayoutManager manager1 = new LinearLayoutManager(this);
        rvArticle.setLayoutManager(manager1);
        rvCase = new RecyclerView(this);
        LinearLayoutManager manager2 = new LinearLayoutManager(this);
        rvCase.setLayoutManager(manager2);
        rvQA = new RecyclerView(this);
        LinearLayoutManager manager3 = new LinearLayoutManager(this);
        rvQA.setLayoutManager(manager3);
        rvDOC = new RecyclerView(this);
        LinearLayoutManager manager4 = new LinearLayoutManager(this);
        rvDOC.setLayoutManager(manager4);
        rvVideo = new RecyclerView(this);
        LinearLayoutManager manager5 = new LinearLayoutManager(this);
        rvVideo.setLayoutManager(manager5);

        // Adapters start with null data; rows arrive only through addData in the request
        // callbacks.
        allAdapter = new CommunityAdapter(null);
        articleAdapter = new CommunityAdapter(null);
        caseAdapter = new CommunityAdapter(null);
        qaAdapter = new CommunityAdapter(null);
        docAdapter = new CommunityAdapter(null);
        courseAdapter = new CommunityAdapter(null);


        // Tab 0 mixes rows of every kind, so this listener dispatches on the row's item type and,
        // for type 0, on its postType.
        allAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Picks the entrance label stored in the shared static
                // ThisApplication.site_entrance before a detail screen opens. One fixed tag id
                // gets one label, and every other tag gets the second. Only this tab checks the
                // id; the other five always set the second label.
                if (tPointId.equals("804BA188-A022-42F1-849B-8393B7D9E99B")) {
                    ThisApplication.site_entrance = "招聘";
                } else {
                    ThisApplication.site_entrance = "标签";
                }
                // A null item opens nothing.
                MultiItemEntity m = allAdapter.getItem(position);
                if (m != null) {
                    // Type 0 rows are cast to SubscribeWord and type 1 rows to SubscribeCourse;
                    // any other type opens nothing. The casts rely on the response parser, which
                    // picks the class from each row's postType.
                    switch (m.getItemType()) {
                        case 0://图文
                            SubscribeWord subscribeWord = (SubscribeWord) m;
                            switch (subscribeWord.postType) {
                                // A QA row with at least one reply opens the first reply with
                                // "REPLY". Without replies, it opens the question itself with
                                // "QA".
                                case QA_TYPE:
                                    if (Collections.isNotEmpty(subscribeWord.replyData)) {
                                        startActivity(RorDetailActivity.intentFor(NewSubscribeDetailActivity.this,
                                                subscribeWord.replyData.get(0).postId,
                                                "REPLY"));
                                    } else {
                                        startActivity(QaDetailActivity.intentFor(NewSubscribeDetailActivity.this,
                                                subscribeWord.postId, "QA"));
                                    }
                                    break;
                                // DOC rows open the post screen with the fixed type "DOC". The
                                // default branch passes the row's own postType through unchanged.
                                case "DOC":
                                    startActivity(PostDetailActivity.intentFor(NewSubscribeDetailActivity.this,
                                            subscribeWord.postId, "DOC"));
                                    break;
                                default:
                                    startActivity(PostDetailActivity.intentFor(NewSubscribeDetailActivity.this,
                                            subscribeWord.postId, subscribeWord.postType));

                            }
                            break;
                        case 1://课程
                            SubscribeCourse subscribeCourse = (SubscribeCourse) m;
                            startActivity(CoursePlayActivity.intentFor(NewSubscribeDetailActivity.this,
                                    subscribeCourse.courseId));
                            break;
                    }
                }

            }
        });
        // Tabs 1 to 5 each hold one kind of row, so their listeners skip the type dispatch and
        // cast straight to the class that tab's rows are parsed into.
        articleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ThisApplication.site_entrance = "标签";
                SubscribeWord subscribeWord = (SubscribeWord) articleAdapter.getData().get(position);
                startActivity(PostDetailActivity.intentFor(NewSubscribeDetailActivity.this,
                        subscribeWord.postId, subscribeWord.postType));
            }
        });
        caseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ThisApplication.site_entrance = "标签";
                SubscribeWord subscribeWord = (SubscribeWord) caseAdapter.getData().get(position);
                startActivity(PostDetailActivity.intentFor(NewSubscribeDetailActivity.this,
                        subscribeWord.postId, subscribeWord.postType));
            }
        });
        // Same reply-first rule as the QA branch of tab 0: a non-empty replyData opens the first
        // reply, otherwise the question opens.
        qaAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ThisApplication.site_entrance = "标签";
                SubscribeWord subscribeWord = (SubscribeWord) qaAdapter.getData().get(position);
                if (Collections.isNotEmpty(subscribeWord.replyData)) {
                    startActivity(RorDetailActivity.intentFor(NewSubscribeDetailActivity.this,
                            subscribeWord.replyData.get(0).postId,
                            "REPLY"));
                } else {
                    startActivity(QaDetailActivity.intentFor(NewSubscribeDetailActivity.this,
                            subscribeWord.postId, "QA"));
                }
            }
        });
        // Passes "DOC" directly. The response handler has already rewritten each doc row's
        // postType to the same value.
        docAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ThisApplication.site_entrance = "标签";
                SubscribeWord subscribeWord = (SubscribeWord) docAdapter.getData().get(position);
                startActivity(PostDetailActivity.intentFor(NewSubscribeDetailActivity.this,
                        subscribeWord.postId, "DOC"));
            }
        });
        // Rows are parsed as SubscribeCourse only when their postType is "COURSE"; this cast
        // relies on the video tab receiving only such rows.
        courseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ThisApplication.site_entrance = "标签";
                SubscribeCourse subscribeCourse = (SubscribeCourse) courseAdapter.getData().get(position);
                startActivity(CoursePlayActivity.intentFor(NewSubscribeDetailActivity.this,
                        subscribeCourse.courseId));
            }
        });

        // Each adapter gets its own load-more listener, which loads the next page of that
        // adapter's tab whichever page is visible.
        allAdapter.setOnLoadMoreListener(loadMoreFor(0), rvAll);
        articleAdapter.setOnLoadMoreListener(loadMoreFor(1), rvArticle);
        caseAdapter.setOnLoadMoreListener(loadMoreFor(2), rvCase);
        qaAdapter.setOnLoadMoreListener(loadMoreFor(3), rvQA);
        docAdapter.setOnLoadMoreListener(loadMoreFor(4), rvDOC);
        courseAdapter.setOnLoadMoreListener(loadMoreFor(5), rvVideo);

        rvAll.setAdapter(allAdapter);
        rvArticle.setAdapter(articleAdapter);
        rvCase.setAdapter(caseAdapter);
        rvQA.setAdapter(qaAdapter);
        rvDOC.setAdapter(docAdapter);
        rvVideo.setAdapter(courseAdapter);
        // Array order must match names and the tab numbers passed to loadMoreFor above, because
        // the pager and the sort loop index it by position.
        recyclerViews = new RecyclerView[]{
                rvAll, rvArticle, rvCase, rvQA, rvDOC, rvVideo
        };
        ViewPageAdapter adapter = new ViewPageAdapter();
        viewPager.setAdapter(adapter);
        // A limit of 6 with six pages keeps every page instantiated, so destroyItem is not reached
        // while switching between tabs.
        viewPager.setOffscreenPageLimit(6);
        // Tab labels come from getPageTitle, so they come from names.
        tabLayout.setupWithViewPager(viewPager);
        // All six first pages are requested at once, each at its begin field's current value,
        // which is 0 here. Only tab 0 goes through first; the rest use getList.
        first(allBegin, ALL_TYPE);
        getList(articleBegin, ARTICLE_TYPE);
        getList(caseBegin, CASE_TYPE);
        getList(qaBegin, QA_TYPE);
        // The literal "DOC" equals DOC_TYPE's value, so this response is routed to the DOC case.
        getList(docBegin, "DOC");
        getList(courseBegin, COURSE_TYPE);

    }

    @Override
    protected void initListeners() {

        tvNormal.setOnClickListener(listener);
        tvHot.setOnClickListener(listener);
        tvNew.setOnClickListener(listener);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Chooses the call from the cached followed flag. The flag changes only in the success
        // callbacks, so after a failed call the button keeps its label and the next tap sends the
        // same call.
        btSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (followed) {
                    unSubscribe();
                } else {
                    setSubscribe();
                }
            }
        });
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(SearchSubscribeActivity.instance(NewSubscribeDetailActivity.this));
            }
        });
        // AppBarLayout reports offsets from 0 when fully expanded down to negative values as it
        // collapses. The title is shown only at exactly ScreenUtil.dip2px(95) pixels of collapse
        // and hidden at every other offset, including fully expanded.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                if (-i == ScreenUtil.dip2px(95)) {
                    tvTitle.setAlpha(1);
                } else {
                    tvTitle.setAlpha(0);
                }
            }
        });
    }

    /**
     * Shared by the three sort labels. It clears all three selections and selects the clicked one;
     * when that sort is already active, it returns without reloading.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Selections are cleared before the switch, so exactly one label ends up selected,
            // even on the early returns.
            unselect();
            switch (v.getId()) {
                case R.id.tv_normal:
                    tvNormal.setSelected(true);
                    // Example: tapping tv_new while sort is "ACTION_ON" sets "CREATED_ON" and
                    // falls through to the reload. Tapping tv_new again hits its matching check
                    // and returns.
                    if (sort.equals("ACTION_ON")) {
                        return;
                    }
                    sort = "ACTION_ON";
                    break;
                case R.id.tv_new:
                    tvNew.setSelected(true);
                    if (sort.equals("CREATED_ON")) {
                        return;
                    }
                    sort = "CREATED_ON";
                    break;
                case R.id.tv_hot:
                    tvHot.setSelected(true);
                    if (sort.equals("HOT_COURSE")) {
                        return;
                    }
                    sort = "HOT_COURSE";
                    break;
            }
            // Every tab is reset and refetched, so no tab mixes rows from two sorts.
            for (int tab = 0; tab < recyclerViews.length; tab++) {
            // Tab 0 is refetched here through getList, not first, so the leading user id that
            // first would send is not part of a re-sort request. Each begin field is zeroed before
            // its call so the request asks for offset 0, and clear() empties the old rows before
            // the new page is appended.
            switch (tab) {
                case 0:
                    allBegin = 0;
                    allAdapter.clear();
                    getList(allBegin, ALL_TYPE);
                    break;
                case 1:
                    articleBegin = 0;
                    articleAdapter.clear();
                    getList(articleBegin, ARTICLE_TYPE);
                    break;
                case 2:
                    caseBegin = 0;
                    caseAdapter.clear();
                    getList(caseBegin, CASE_TYPE);
                    break;
                case 3:
                    qaBegin = 0;
                    qaAdapter.clear();
                    getList(qaBegin, QA_TYPE);
                    break;
                case 4:
                    docBegin = 0;
                    docAdapter.clear();
                    getList(docBegin, DOC_TYPE);
                    break;
                case 5:
                    courseBegin = 0;
                    courseAdapter.clear();
                    getList(courseBegin, COURSE_TYPE);
                    break;
            }
            }
        }
    };

    /**
     * Called only by the sort listener, which then selects one label.
     */
    private void unselect() {
        tvNormal.setSelected(false);
        tvNew.setSelected(false);
        tvHot.setSelected(false);
    }

    /**
     * Layout resource for this screen; it must contain every id looked up in initViews.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_new_subscribe_detail;
    }

    /**
     * Requests the tag detail with "Filtration", the tag id and the current user id, then fills
     * the name, title and follower count and sets the follow flag and button. On error the header
     * keeps its layout defaults; only the base observer's onError runs.
     */
    private void initSubscribe() {
        RetrofitUtil.getApi().getDetailTag("Filtration", tPointId,
                JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<>(this))
                .subscribe(new HttpObserver<TagData>() {
                    @Override
                    public void onNext(TagData startPageData) {
                        super.onNext(startPageData);
                        data = startPageData;
                        tvName.setText(data.name);
                        tvTitle.setText(data.name);
                        // The count is shown as a plain number. The follow callbacks adjust this
                        // cached value locally instead of refetching it.
                        tvPeopleNum.setText(data.followCount + "");
                        followed = data.followed;
                        setBtBg();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Sends the unfollow request. On success it clears followed, relabels the button and lowers
     * the shown count by one, so 12 becomes 11. On error the flag and count stay as they were.
     */
    private void unSubscribe() {
        RetrofitUtil.getApi().unSubscribe(JslApplicationLike.me().getUserId(), tPointId)
                .compose(new ApiTransform<>(this))
                .subscribe(new HttpObserver() {
                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        followed = false;
                        setBtBg();
                        if (data != null) {
                            data.followCount--;
                            tvPeopleNum.setText(data.followCount + "");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Follows this tag by sending a one-element id list to the list-taking setLoginTag call. On
     * success it sets followed, relabels the button and raises the shown count by one, so 11
     * becomes 12.
     */
    private void setSubscribe() {
        List<String> tPointIDs = new ArrayList<>();
        tPointIDs.add(tPointId);
        RetrofitUtil.getApi().setLoginTag(JslApplicationLike.me().getUserId(), tPointIDs)
                .compose(new ApiTransform<>(this))
                .subscribe(new HttpObserver() {
                    @Override
                    public void onNext(Object object) {
                        super.onNext(object);
                        followed = true;
                        setBtBg();
                        if (data != null) {
                            data.followCount++;
                            tvPeopleNum.setText(data.followCount + "");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Keeps the button's selected state and text in step with followed. The detail response and
     * both follow calls route through here.
     */
    private void setBtBg() {
        if (followed) {
            btSubscribe.setSelected(true);
            btSubscribe.setText("已订阅");
        } else {
            btSubscribe.setSelected(false);
            btSubscribe.setText("订阅标签");
        }
    }

    /**
     * Loads one page for the given type through getTagAllContentChart, which, unlike getList, also
     * receives a leading user id: the current user when needHead is true, otherwise null. initData
     * uses it only for tab 0's first page; its response handling matches getList.
     */
    private void first(int begin, final String type) {
        String userId;
        if (needHead) {
            userId = JslApplicationLike.me().getUserId();
        } else {
            userId = null;
        }
        RetrofitUtil.getApi().getTagAllContentChart(userId, begin,
                length, JslApplicationLike.me().getUserId(), type, sort,
                tPointId, "App")
                .compose(new ObjTransform<>(this))
                .subscribe(new HttpObserver<ListTotalData>() {
                    @Override
                    public void onNext(ListTotalData listTotalData) {
                        super.onNext(listTotalData);
                        Gson gson = new Gson();
                        List<MultiItemEntity> temp = new ArrayList<>();
                        // Only the all-content tab writes the total to the header count.
                        if (type.equals("ALL_CONTENT")) {
                            tvContentCount.setText(listTotalData.total + "");
                        }
                        if (Collections.isNotEmpty(listTotalData.list)) {
                            // Rows are serialized back to JSON and re-parsed, so each one can be
                            // bound to a class by its postType: "COURSE" becomes SubscribeCourse
                            // and anything else becomes SubscribeWord. Each row is expected to
                            // carry a postType string.
                            JsonArray jsonArray = new JsonParser().parse(gson.toJson(listTotalData.list)).getAsJsonArray();
                            for (int i = 0; i < jsonArray.size(); i++) {
                                JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();
                                if (jsonObject.get("postType").getAsString().equals("COURSE"))
                                    temp.add(gson.fromJson(jsonObject, SubscribeCourse.class));
                                else
                                    temp.add(gson.fromJson(jsonObject, SubscribeWord.class));
                            }
                            // When rows arrive, the type's begin field moves on by length, the
                            // footer is reset, the rows are appended, and load-more stays enabled
                            // only for a full page. Example with length 10: begin 0 and 10 rows
                            // gives begin 10 with paging on; then 4 rows gives begin 20 with
                            // paging off.
                            switch (type) {
                                case ALL_TYPE:
                                    allBegin += length;
                                    allAdapter.loadMoreComplete();
                                    allAdapter.addData(temp);
                                    if (temp.size() != length) {
                                        allAdapter.setEnableLoadMore(false);
                                    } else {
                                        allAdapter.setEnableLoadMore(true);
                                    }
                                    break;
                                case CASE_TYPE:
                                    caseBegin += length;
                                    // Case, QA and doc rows get their postType overwritten with
                                    // the tab's type, so every row in these tabs carries its tab's
                                    // type. The cast assumes none of these rows had postType
                                    // "COURSE".
                                    for (int i = 0; i < temp.size(); i++) {
                                        ((SubscribeWord) temp.get(i)).postType = "CASE";
                                    }
                                    caseAdapter.loadMoreComplete();
                                    caseAdapter.addData(temp);
                                    if (temp.size() != length) {
                                        caseAdapter.setEnableLoadMore(false);
                                    } else {
                                        caseAdapter.setEnableLoadMore(true);
                                    }
                                    break;
                                case QA_TYPE:
                                    qaBegin += length;
                                    for (int i = 0; i < temp.size(); i++) {
                                        ((SubscribeWord) temp.get(i)).postType = "QA";
                                    }
                                    qaAdapter.loadMoreComplete();
                                    qaAdapter.addData(temp);
                                    if (temp.size() != length) {
                                        qaAdapter.setEnableLoadMore(false);
                                    } else {
                                        qaAdapter.setEnableLoadMore(true);
                                    }
                                    break;
                                case ARTICLE_TYPE:
                                    articleBegin = articleBegin + length;
                                    articleAdapter.loadMoreComplete();
                                    articleAdapter.addData(temp);
                                    if (temp.size() != length) {
                                        articleAdapter.setEnableLoadMore(false);
                                    } else {
                                        articleAdapter.setEnableLoadMore(true);
                                    }
                                    break;
                                case COURSE_TYPE:
                                    courseBegin += length;
                                    courseAdapter.loadMoreComplete();
                                    courseAdapter.addData(temp);
                                    if (temp.size() != length) {
                                        courseAdapter.setEnableLoadMore(false);
                                    } else {
                                        courseAdapter.setEnableLoadMore(true);
                                    }
                                    break;
                                case DOC_TYPE:
                                    docBegin += length;
                                    for (int i = 0; i < temp.size(); i++) {
                                        ((SubscribeWord) temp.get(i)).postType = "DOC";
                                    }
                                    docAdapter.loadMoreComplete();
                                    docAdapter.addData(temp);
                                    if (temp.size() != length) {
                                        docAdapter.setEnableLoadMore(false);
                                    } else {
                                        docAdapter.setEnableLoadMore(true);
                                    }
                                    break;
                            }

                        } else {
                            // An empty or missing list still moves the offset forward by length
                            // and turns load-more off. No further page is requested for that tab
                            // until a re-sort reloads it.
                            switch (type) {
                                case ALL_TYPE:
                                    allBegin = allBegin + length;
                                    allAdapter.loadMoreComplete();
                                    allAdapter.setEnableLoadMore(false);
                                    break;
                                case CASE_TYPE:
                                    caseBegin = caseBegin + length;
                                    caseAdapter.loadMoreComplete();
                                    caseAdapter.setEnableLoadMore(false);
                                    break;
                                case QA_TYPE:
                                    qaBegin = qaBegin + length;
                                    qaAdapter.loadMoreComplete();
                                    qaAdapter.setEnableLoadMore(false);
                                    break;
                                case ARTICLE_TYPE:
                                    articleBegin = articleBegin + length;
                                    articleAdapter.loadMoreComplete();
                                    articleAdapter.setEnableLoadMore(false);
                                    break;
                                case COURSE_TYPE:
                                    courseBegin = courseBegin + length;
                                    courseAdapter.loadMoreComplete();
                                    courseAdapter.setEnableLoadMore(false);
                                    break;
                                case DOC_TYPE:
                                    docBegin = docBegin + length;
                                    docAdapter.loadMoreComplete();
                                    docAdapter.setEnableLoadMore(false);
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On failure the offset stays, so the next load-more retries this page.
                        // The adapter shows its load-failed state.
                        switch (type) {
                            case ALL_TYPE:
                                allAdapter.loadMoreFail();
                                break;
                            case CASE_TYPE:
                                caseAdapter.loadMoreFail();
                                break;
                            case QA_TYPE:
                                qaAdapter.loadMoreFail();
                                break;
                            case COURSE_TYPE:
                                courseAdapter.loadMoreFail();
                                break;
                            case ARTICLE_TYPE:
                                articleAdapter.loadMoreFail();
                                break;
                            case DOC_TYPE:
                                docAdapter.loadMoreFail();
                                break;
                        }
                    }
                });
    }

    /**
     * Loads one page of the given type at offset begin, with the current sort and tag id. It
     * serves the start-up pages for tabs 1 to 5, every load-more and every re-sort. The response
     * handling mirrors first: the same JSON rebinding, the same routing by type, and the same
     * offset and load-more rules.
     */
    private void getList(int begin, final String type) {
        RetrofitUtil.getApi().getTagAllContent(begin, length, JslApplicationLike.me().getUserId(),
                type, sort, tPointId, "App")
                .compose(new ObjTransform<>(this))
                .subscribe(new HttpObserver<ListTotalData>() {
                    @Override
                    public void onNext(ListTotalData listTotalData) {
                        super.onNext(listTotalData);
                        Gson gson = new Gson();
                        List<MultiItemEntity> temp = new ArrayList<>();
                        // As in first, only ALL_CONTENT updates the header count, so a re-sort
                        // refreshes it too.
                        if (type.equals("ALL_CONTENT")) {
                            tvContentCount.setText(listTotalData.total + "");
                        }
                        if (Collections.isNotEmpty(listTotalData.list)) {
                            JsonArray jsonArray = new JsonParser().parse(gson.toJson(listTotalData.list)).getAsJsonArray();
                            for (int i = 0; i < jsonArray.size(); i++) {
                                JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();
                                if (jsonObject.get("postType").getAsString().equals("COURSE"))
                                    temp.add(gson.fromJson(jsonObject, SubscribeCourse.class));
                                else
                                    temp.add(gson.fromJson(jsonObject, SubscribeWord.class));
                            }
                            // The begin value used for this request was read when the call was
                            // made; this switch advances the stored field only after the response
                            // arrives.
                            switch (type) {
                                case ALL_TYPE:
                                    allBegin += length;
                                    allAdapter.loadMoreComplete();
                                    allAdapter.addData(temp);
                                    if (temp.size() != length) {
                                        allAdapter.setEnableLoadMore(false);
                                    } else {
                                        allAdapter.setEnableLoadMore(true);
                                    }
                                    break;
                                case CASE_TYPE:
                                    caseBegin += length;
                                    // The same overwrite as in first: every case row becomes
                                    // "CASE", which the case click listener then passes to the
                                    // post screen.
                                    for (int i = 0; i < temp.size(); i++) {
                                        ((SubscribeWord) temp.get(i)).postType = "CASE";
                                    }
                                    caseAdapter.loadMoreComplete();
                                    caseAdapter.addData(temp);
                                    if (temp.size() != length) {
                                        caseAdapter.setEnableLoadMore(false);
                                    } else {
                                        caseAdapter.setEnableLoadMore(true);
                                    }
                                    break;
                                case QA_TYPE:
                                    qaBegin += length;
                                    for (int i = 0; i < temp.size(); i++) {
                                        ((SubscribeWord) temp.get(i)).postType = "QA";
                                    }
                                    qaAdapter.loadMoreComplete();
                                    qaAdapter.addData(temp);
                                    if (temp.size() != length) {
                                        qaAdapter.setEnableLoadMore(false);
                                    } else {
                                        qaAdapter.setEnableLoadMore(true);
                                    }
                                    break;
                                case ARTICLE_TYPE:
                                    articleBegin = articleBegin + length;
                                    articleAdapter.loadMoreComplete();
                                    articleAdapter.addData(temp);
                                    if (temp.size() != length) {
                                        articleAdapter.setEnableLoadMore(false);
                                    } else {
                                        articleAdapter.setEnableLoadMore(true);
                                    }
                                    break;
                                case COURSE_TYPE:
                                    courseBegin += length;
                                    courseAdapter.loadMoreComplete();
                                    courseAdapter.addData(temp);
                                    if (temp.size() != length) {
                                        courseAdapter.setEnableLoadMore(false);
                                    } else {
                                        courseAdapter.setEnableLoadMore(true);
                                    }
                                    break;
                                case DOC_TYPE:
                                    docBegin += length;
                                    for (int i = 0; i < temp.size(); i++) {
                                        ((SubscribeWord) temp.get(i)).postType = "DOC";
                                    }
                                    docAdapter.loadMoreComplete();
                                    docAdapter.addData(temp);
                                    if (temp.size() != length) {
                                        docAdapter.setEnableLoadMore(false);
                                    } else {
                                        docAdapter.setEnableLoadMore(true);
                                    }
                                    break;
                            }

                        } else {
                            // Empty response: as in first, the offset still advances and load-more
                            // is turned off for that tab only.
                            switch (type) {
                                case ALL_TYPE:
                                    allBegin = allBegin + length;
                                    allAdapter.loadMoreComplete();
                                    allAdapter.setEnableLoadMore(false);
                                    break;
                                case CASE_TYPE:
                                    caseBegin = caseBegin + length;
                                    caseAdapter.loadMoreComplete();
                                    caseAdapter.setEnableLoadMore(false);
                                    break;
                                case QA_TYPE:
                                    qaBegin = qaBegin + length;
                                    qaAdapter.loadMoreComplete();
                                    qaAdapter.setEnableLoadMore(false);
                                    break;
                                case ARTICLE_TYPE:
                                    articleBegin = articleBegin + length;
                                    articleAdapter.loadMoreComplete();
                                    articleAdapter.setEnableLoadMore(false);
                                    break;
                                case COURSE_TYPE:
                                    courseBegin = courseBegin + length;
                                    courseAdapter.loadMoreComplete();
                                    courseAdapter.setEnableLoadMore(false);
                                    break;
                                case DOC_TYPE:
                                    docBegin = docBegin + length;
                                    docAdapter.loadMoreComplete();
                                    docAdapter.setEnableLoadMore(false);
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A type string that matches no case falls through every branch, so no
                        // adapter is touched.
                        switch (type) {
                            case ALL_TYPE:
                                allAdapter.loadMoreFail();
                                break;
                            case CASE_TYPE:
                                caseAdapter.loadMoreFail();
                                break;
                            case QA_TYPE:
                                qaAdapter.loadMoreFail();
                                break;
                            case COURSE_TYPE:
                                courseAdapter.loadMoreFail();
                                break;
                            case ARTICLE_TYPE:
                                articleAdapter.loadMoreFail();
                                break;
                            case DOC_TYPE:
                                docAdapter.loadMoreFail();
                                break;
                        }
                    }
                });
    }

    /**
     * Loads the next page of the given tab at that tab's stored offset.
     */
    private void loadMore(int tab) {
        // Tab numbers follow the names order: 0 all, 1 article, 2 case, 3 QA, 4 doc, 5 video. Each
        // call reads its begin field at call time; that field already points past the rows shown,
        // because it advanced on the last successful response.
        switch (tab) {
            case 0:
                getList(allBegin, ALL_TYPE);
                break;
            case 1:
                getList(articleBegin, ARTICLE_TYPE);
                break;
            case 2:
                getList(caseBegin, CASE_TYPE);
                break;
            case 3:
                getList(qaBegin, QA_TYPE);
                break;
            case 4:
                getList(docBegin, DOC_TYPE);
                break;
            case 5:
                getList(courseBegin, COURSE_TYPE);
                break;
        }
    }

    /**
     * The index is captured as a final parameter, so each of the six listeners keeps its own value
     * and passes it to loadMore.
     */
    private BaseQuickAdapter.RequestLoadMoreListener loadMoreFor(final int tab) {
        return new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore(tab);
            }
        };
    }

    /**
     * Serves the prebuilt list views directly instead of fragments. Pages are created once in
     * initData and only added to or removed from the container here.
     */
    private class ViewPageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return names.length;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView(recyclerViews[position]);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The view is added before its layout params are read, because addView assigns default
            // params to a child that has none. The params are then widened to fill the page.
            container.addView(recyclerViews[position]);
            ViewGroup.LayoutParams layoutParams = recyclerViews[position].getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            recyclerViews[position].setLayoutParams(layoutParams);
            // The view itself is returned as the page key, which is what lets isViewFromObject
            // compare by identity.
            return recyclerViews[position];
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // The title for position i is names[i], so position 0 gets the first label and
            // position 5 the last.
            return names[position];
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
}
