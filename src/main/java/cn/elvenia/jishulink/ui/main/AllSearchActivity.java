/*
 * Runs keyword search either across all categories at once ("all" mode) or inside one category
 * chosen by the "type" extra, with the mode fixed for the activity's lifetime. Every edit to the
 * search box switches the list to server keyword suggestions. Pressing the search key or tapping a
 * suggestion calls search(), which resets that category's offset and sends the first request. That
 * request's observer creates the category's adapter on its first success and appends on later
 * ones. Paging comes back through onLoadMoreRequested, which routes by the same type. Each success
 * advances a per-category offset field by length.
 */
package cn.elvenia.jishulink.ui.main;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvenia.jishulink.AppManager;
import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ThisApplication;
import cn.elvenia.jishulink.adapter.salvage.CollegeAdapter;
import cn.elvenia.jishulink.adapter.salvage.FollowUserAdapter;
import cn.elvenia.jishulink.adapter.salvage.WordDataAdapter;
import cn.elvenia.jishulink.model.entity.AllSearchData;
import cn.elvenia.jishulink.model.entity.CourseDetail;
import cn.elvenia.jishulink.model.entity.ListTotalData;
import cn.elvenia.jishulink.model.entity.SearchUserRet;
import cn.elvenia.jishulink.model.entity.SimplePlatFormData;
import cn.elvenia.jishulink.model.entity.Tpoint;
import cn.elvenia.jishulink.model.entity.UserInSearch;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.course.CoursePlayActivity;
import cn.elvenia.jishulink.ui.mine.OtherFileActivity;
import cn.elvenia.jishulink.ui.publish.PostDetailActivity;
import cn.elvenia.jishulink.ui.publish.QaDetailActivity;
import cn.elvenia.jishulink.ui.publish.RorDetailActivity;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.Image.PhotoLoader;
import cn.elvenia.jishulink.utils.JslUtils;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.view.RecycleEmptyView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemChildClickListener;
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 全文搜索（用户，课程，帖子等）
 */

public class AllSearchActivity extends BaseLayoutActivity implements BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * These values are compared against the type extra, against ListTotalData.type in the combined
     * list, and are passed to getWordList as the category. TYPE_EXPERT holds "USER", so a user
     * group or shortcut carries that string.
     */
    public static final String TYPE_EXPERT = "USER";
    public static final String TYPE_COURSE = "COURSE";
    public static final String TYPE_CASE = "CASE";
    public static final String TYPE_QA = "QA";
    public static final String TYPE_ARTICLE = "ARTICLE";
    public static final String TYPE_NEWS = "NEWS";
    public static final String TYPE_DOC = "DOC";

    /**
     * Category shortcut row. It is visible only in "all" mode while the box is empty; single-type
     * mode hides it for good in setupSearchMode.
     */
    private LinearLayout llType;
    private TextView tvSearchCase;
    private TextView tvSearchQA;
    private TextView tvSearchNote;
    private TextView tvSearchCourse;
    private TextView tvSearchExpert;
    private TextView tvSearchNews;

    private EditText etSearch;
    private ImageView ivBack;
    private TextView tvCancel;
    private RecyclerView rvSearchResult;


    /**
     * Each result adapter stays null until the first successful response of its own request
     * creates and attaches it. While an adapter is null, search() skips clearing and re-attaching
     * it.
     */
    private WordDataAdapter wordAdapter;
    private CollegeAdapter courseAdapter;
    private FollowUserAdapter userAdapter;
    private AllSearchAdapter allSearchAdapter;


    private ImageView ivSearchIc;

    /**
     * Suggestion adapter, built in setupSearchMode. afterTextChanged attaches it to the list on
     * every edit, replacing any result adapter.
     */
    private KeywordAdapter keywordAdapter;
    /**
     * Paging offsets, one per category. search() resets each to 0 and a successful page adds
     * length, so with length 10 the pages ask for begin 0, 10, 20. TYPE_DOC reads and advances
     * caseBegin too, sharing it with TYPE_CASE.
     */
    private int caseBegin = 0;
    private int qaBegin = 0;
    private int articleBegin = 0;
    private int courseBegin = 0;
    private int expertBegin = 0;
    private int newsBegin = 0;
    /**
     * Offset for the combined search. searchAll sends the literal 2 as its size argument but adds
     * length after each success, so successive combined requests send begin 0, 10, 20.
     */
    private int allBegin = 0;
    /**
     * Page size sent with per-category requests. A page with fewer rows than this turns load-more
     * off or ends it.
     */
    private int length = 10;
    /**
     * Overwritten by the type extra in readIntentExtras. search(), onLoadMoreRequested and
     * setupSearchMode all switch on it to choose the request and the adapter.
     */
    private String type = "all";
    /**
     * Set only when the extra is non-empty, so an empty or missing keyword leaves it null and no
     * search starts on open.
     */
    private String keyword = null;


    /**
     * @param context 上下文
     * @param type    搜索类型（"all" 或 TYPE_*）
     * @param keyword 搜索关键词，可为null
     */

    public static Intent instance(Context context, String type, String keyword) {
        // Used by the back button, the category shortcuts and the "show more" links. The type is
        // "all" or a TYPE_* value; a non-null keyword makes the new screen search at once.
        Intent intent = new Intent(context, AllSearchActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("keyword", keyword);
        return intent;
    }

    @Override
    protected void readIntentExtras() {
        // The type is stored exactly as passed. The keyword is copied only when non-empty, keeping
        // the field null otherwise.
        Intent it = getIntent();
        type = it.getStringExtra("type");
        if (!TextUtils.isEmpty(it.getStringExtra("keyword"))) {
            keyword = it.getStringExtra("keyword");
        }
    }

    @Override
    protected void bindViews() {
        llType = (LinearLayout) findViewById(R.id.ll_type);
        tvSearchCase = (TextView) findViewById(R.id.tv_search_case);
        tvSearchQA = (TextView) findViewById(R.id.tv_search_qa);
        tvSearchNote = (TextView) findViewById(R.id.tv_search_note);
        tvSearchCourse = (TextView) findViewById(R.id.tv_search_course);
        tvSearchExpert = (TextView) findViewById(R.id.tv_search_expert);
        tvSearchNews = (TextView) findViewById(R.id.tv_search_news);

        etSearch = (EditText) findViewById(R.id.et_search);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        rvSearchResult = (RecyclerView) findViewById(R.id.rv_search_result);

        ivSearchIc = (ImageView) findViewById(R.id.iv_search_ic);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so the global site entrance label is reset to
        // the search label even after another screen changed it.
        ThisApplication.site_entrance = "搜索";
    }

    @Override
    protected void setupSearchMode() {
        // In "all" mode the back arrow is hidden and the shortcut row keeps its layout visibility.
        // The previous tracking entry is cleared and the first-level entrance is set before
        // trackEnter records it.
        if (this.type.equals("all")) {
            ivBack.setVisibility(View.GONE);
            JslUtils.clearTrackEnter();
            ThisApplication.entrance_1 = "搜索";

            JslUtils.trackEnter();
        } else {
            // Single-type mode shows results straight away and hides the shortcuts. The switch
            // below sets the hint, the icon and the second-level entrance label for that category.
            ivBack.setVisibility(View.VISIBLE);
            llType.setVisibility(View.GONE);
            rvSearchResult.setVisibility(View.VISIBLE);
            // A type matching no case keeps the default hint and icon but is still tracked below.
            switch (this.type) {
                case TYPE_CASE:
                    etSearch.setHint("搜索案例");
                    ivSearchIc.setImageResource(R.drawable.search_case_ic);
                    ThisApplication.entrance_2 = "案例";
                    break;
                case TYPE_QA:
                    etSearch.setHint("搜索问答");
                    ivSearchIc.setImageResource(R.drawable.search_qa_ic);
                    ThisApplication.entrance_2 = "问答";
                    break;
                case TYPE_ARTICLE:
                    etSearch.setHint("搜索帖子");
                    ivSearchIc.setImageResource(R.drawable.search_note_ic);
                    ThisApplication.entrance_2 = "帖子";
                    break;
                case TYPE_COURSE:
                    etSearch.setHint("搜索课程");
                    ivSearchIc.setImageResource(R.drawable.search_course_ic);
                    ThisApplication.entrance_2 = "视频";
                    break;
                case TYPE_EXPERT:
                    etSearch.setHint("搜索用户");
                    ivSearchIc.setImageResource(R.drawable.search_user_ic);
                    ThisApplication.entrance_2 = "用户";
                    break;
                case TYPE_NEWS:
                    etSearch.setHint("搜索资讯");
                    ivSearchIc.setImageResource(R.drawable.search_news_ic);
                    ThisApplication.entrance_2 = "咨询";
                    break;
                case TYPE_DOC:
                    etSearch.setHint("搜索文档");
                    // Documents reuse the news icon.
                    ivSearchIc.setImageResource(R.drawable.search_news_ic);
                    ThisApplication.entrance_2 = "文档";
                    break;
            }
            JslUtils.trackEnter();
        }


        // Only clears if a word adapter already exists; on a fresh activity the field is null and
        // this does nothing.
        if (wordAdapter != null) {
            wordAdapter.clear();
        }
        // The list starts with a vertical linear layout. The suggestion adapter begins with no
        // rows until searchTag fills it.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rvSearchResult.setLayoutManager(manager);
        keywordAdapter = new KeywordAdapter(R.layout.keyword_item, null);
        keywordAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // setText fires the text watcher, which attaches the suggestion list and requests
                // suggestions for the same text. search() therefore has to run afterwards, so it
                // can re-attach an existing result adapter or start the request that creates one.
                etSearch.setText(keywordAdapter.getItem(position).name);
                search();
            }
        });

        // Entries from "show more" pass the current search text here, so the single-type screen
        // opens with results for the same query.
        if (!TextUtils.isEmpty(keyword)) {
            etSearch.setText(keyword);
            search();
        }

    }

    @Override
    protected void bindListeners() {
        ivBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks AppManager to finish AllSearchActivity, then opens a fresh combined search
                // with no keyword.
                AppManager.finishActivity(AllSearchActivity.class);
                startActivity(instance(AllSearchActivity.this, "all", null));
            }
        });
        // Each shortcut opens a new single-type instance for its category. Six shortcuts are wired
        // here and TYPE_DOC has none.
        tvSearchCase.setOnClickListener(onClickListener(TYPE_CASE));
        tvSearchCourse.setOnClickListener(onClickListener(TYPE_COURSE));
        tvSearchExpert.setOnClickListener(onClickListener(TYPE_EXPERT));
        tvSearchQA.setOnClickListener(onClickListener(TYPE_QA));
        tvSearchNote.setOnClickListener(onClickListener(TYPE_ARTICLE));
        tvSearchNews.setOnClickListener(onClickListener(TYPE_NEWS));
        tvCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only finishes the screen through AppManager; no new search is opened.
                AppManager.finishActivity(AllSearchActivity.class);
            }
        });

        etSearch.setOnEditorActionListener(searchActionListener());
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 输入时显示热词列表
                rvSearchResult.setAdapter(keywordAdapter);
                keywordAdapter.clear();
                String key = etSearch.getText().toString();
                // An empty box brings the shortcuts back only in "all" mode. In single-type mode
                // the emptied suggestion list stays on screen.
                if (TextUtils.isEmpty(key)) {
                    if (AllSearchActivity.this.type.equals("all")) {
                        rvSearchResult.setVisibility(View.GONE);
                        llType.setVisibility(View.VISIBLE);
                    }
                } else {
                    rvSearchResult.setVisibility(View.VISIBLE);
                    llType.setVisibility(View.GONE);
                    searchTag(key);  //搜索热词
                }
            }
        });

    }

    //搜索热词
    private void searchTag(final String key) {
        // Fetches suggestions for the given prefix. The reply is applied only when it is non-empty
        // and the box still holds exactly that key, so a late reply for an older prefix is
        // dropped. Example: the user types "ab" then "abc"; if the "ab" reply arrives last, "ab"
        // does not equal "abc" and the list is left alone.
        RetrofitUtil.getApi().getTPoint(key)
                .compose(new ObjTransform<List<Tpoint>>(null))
                .subscribe(new HttpObserver<List<Tpoint>>() {
                    @Override
                    public void onNext(List<Tpoint> rs) {
                        super.onNext(rs);
                        if (Collections.isNotEmpty(rs) && key.equals(etSearch.getText().toString())) {
                            keywordAdapter.setNewData(rs);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed suggestion request only goes to the shared observer; the
                        // suggestion list stays cleared.
                        super.onError(e);
                    }
                });
    }

    /**
     * The parameter shadows the type field, so each listener captures the category it was built
     * for, not this screen's own type.
     */
    private OnClickListener onClickListener(final String type) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(instance(AllSearchActivity.this, type, null));
            }
        };
    }

    /**
     * Consumes the editor action only when it is the search action and the box is non-empty. Any
     * other action, or an empty box, returns false so the editor's default handling still runs.
     */
    private TextView.OnEditorActionListener searchActionListener() {
        return new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!TextUtils.isEmpty(etSearch.getText().toString())) {
                        search();
                    } else {
                        return false;
                    }
                    return true;
                }
                return false;
            }
        };
    }


    /**
     * Every branch resets its own offset so a new query starts from the first page. An existing
     * adapter is cleared and re-attached because the text watcher replaced it with the suggestion
     * list. When the adapter is still null, the response attaches the one it creates.
     */
    private void search() {
        switch (type) {
            // In "all" mode the shortcut row is also hidden, since a search may start from an
            // empty-state layout.
            case "all":
                if (allSearchAdapter != null) {
                    allSearchAdapter.clear();
                    rvSearchResult.setAdapter(allSearchAdapter);
                }
                allBegin = 0;
                searchAll();
                llType.setVisibility(View.GONE);
                rvSearchResult.setVisibility(View.VISIBLE);
                break;
            // Documents fall through to the case branch and reuse caseBegin and wordAdapter.
            case TYPE_DOC:
            case TYPE_CASE:
                caseBegin = 0;
                if (wordAdapter != null) {
                    wordAdapter.clear();
                    rvSearchResult.setAdapter(wordAdapter);
                }
                searchData(type);
                break;
            case TYPE_QA:
                qaBegin = 0;
                if (wordAdapter != null) {
                    wordAdapter.clear();
                    rvSearchResult.setAdapter(wordAdapter);
                }
                searchData(type);
                break;
            case TYPE_ARTICLE:
                articleBegin = 0;
                if (wordAdapter != null) {
                    wordAdapter.clear();
                    rvSearchResult.setAdapter(wordAdapter);
                }
                searchData(type);
                break;
            case TYPE_NEWS:
                newsBegin = 0;
                if (wordAdapter != null) {
                    wordAdapter.clear();
                    rvSearchResult.setAdapter(wordAdapter);
                }
                searchData(type);
                break;
            case TYPE_EXPERT:
                expertBegin = 0;
                if (userAdapter != null) {
                    userAdapter.clear();
                    rvSearchResult.setAdapter(userAdapter);
                }
                searchUser();
                break;
            case TYPE_COURSE:
                courseBegin = 0;
                if (courseAdapter != null) {
                    courseAdapter.clear();
                    rvSearchResult.setAdapter(courseAdapter);
                }
                getCourse();
                break;
        }
    }

    /**
     * Requests one page of users matching the box text, ordered by fan count, starting at
     * expertBegin. The first success creates userAdapter from the results. Later successes append,
     * and a null result list is not appended.
     */
    private void searchUser() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("begin", expertBegin);
        params.put("length", length);
        params.put("keyword", etSearch.getText().toString());
        params.put("userId", JslApplicationLike.me().getUserId());
        params.put("orderBy", "FANS_COUNT");
        RetrofitUtil.getApi().getSearchUser(params)
                .compose(new ObjTransform<SearchUserRet>(this))
                .subscribe(new HttpObserver<SearchUserRet>() {
                    @Override
                    public void onNext(SearchUserRet searchUserRet) {
                        super.onNext(searchUserRet);
                        if (userAdapter == null) {
                            userAdapter = new FollowUserAdapter(R.layout.invite_qa_expert_item, searchUserRet.results);
                            // The adapter calls onLoadMoreRequested on this activity, which routes
                            // back here because type is TYPE_EXPERT.
                            userAdapter.setOnLoadMoreListener(AllSearchActivity.this, rvSearchResult);
                            userAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                                @Override
                                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                    switch (view.getId()) {
                                        case R.id.bt_invite_expert:
                                            // The follow button toggles on the row's current
                                            // state. isAll is false, so only userAdapter and
                                            // position are used and the list index 0 is ignored.
                                            if (userAdapter.getFollowed(position)) {
                                                unFollowExpert(false, null, userAdapter, position, 0);
                                            } else {
                                                followExpert(false, null, userAdapter, position, 0);
                                            }

                                            break;
                                    }
                                }
                            });
                            userAdapter.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    // Tapping a user row opens that user's profile by userId.
                                    startActivity(OtherFileActivity.intentFor(AllSearchActivity.this, userAdapter.getItem(position).userId));
                                }
                            });
                            userAdapter.setEmptyView(emptyView());
                            rvSearchResult.setAdapter(userAdapter);
                        } else if (searchUserRet.results != null) {
                            userAdapter.addData(searchUserRet.results);
                        }
                        userAdapter.loadMoreComplete();
                        // The offset moves forward even for a short page. A page that is empty or
                        // shorter than length, for example 7 rows with length 10, ends paging
                        // below.
                        expertBegin += length;

                        if (Collections.isEmpty(searchUserRet.results)
                                || searchUserRet.results.size() < length) {
                            userAdapter.loadMoreEnd();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // If the very first request fails there is no adapter, so nothing is
                        // marked and the list keeps showing the suggestions.
                        if (userAdapter != null) {
                            userAdapter.loadMoreFail();
                        }
                    }
                });
    }

    /**
     * Serves the four post-style categories plus documents. It picks the starting offset for the
     * given type; documents share caseBegin with cases, and an unlisted type starts at 0.
     */
    private void searchData(String type) {
        int begin = 0;
        switch (type) {
            case TYPE_DOC:
            case TYPE_CASE:
                begin = caseBegin;
                break;
            case TYPE_QA:
                begin = qaBegin;
                break;
            case TYPE_ARTICLE:
                begin = articleBegin;
                break;
            case TYPE_NEWS:
                begin = newsBegin;
                break;
        }
        // Captured for the callback so the offset advanced and the adapter created match the type
        // of this request.
        final String works = type;
        RetrofitUtil.getApi().getWordList(etSearch.getText().toString(), begin,
                length, JslApplicationLike.me().getUserId(), type, null, null, false, "ALL")
                .compose(new ObjTransform<ListTotalData<SimplePlatFormData>>(AllSearchActivity.this))
                .subscribe(new HttpObserver<ListTotalData<SimplePlatFormData>>() {
                    @Override
                    public void onNext(ListTotalData<SimplePlatFormData> listTotalData) {
                        super.onNext(listTotalData);
                        // The offset advances before the rows are applied, so a later load-more
                        // asks for the next page even if binding fails.
                        switch (works) {
                            case TYPE_DOC:
                            case TYPE_CASE:
                                caseBegin += length;
                                break;
                            case TYPE_QA:
                                qaBegin += length;
                                break;
                            case TYPE_ARTICLE:
                                articleBegin += length;
                                break;
                            case TYPE_NEWS:
                                newsBegin += length;
                                break;

                        }
                        if (wordAdapter == null) {
                            // The adapter is created once with the type of the first response, and
                            // later pages are appended to the same adapter.
                            wordAdapter = new WordDataAdapter(R.layout.case_item, listTotalData.list, works);
                            wordAdapter.setOnLoadMoreListener(AllSearchActivity.this, rvSearchResult);
                            wordAdapter.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                                    // Routing uses each row's own postType. A QA with at least one
                                    // reply opens the first reply's detail as "REPLY", a QA
                                    // without replies opens the question, and any other post opens
                                    // the post detail.
                                    if (wordAdapter.getData().get(position).postType.equals("QA")) {
                                        // 判断是否有回复
                                        if (Collections.isNotEmpty(wordAdapter.getData().get(position).replyData)) {
                                            startActivity(RorDetailActivity.intentFor(AllSearchActivity.this, wordAdapter.getData().get(position).replyData.get(0).postId, "REPLY"));
                                        } else {
                                            startActivity(QaDetailActivity.intentFor(AllSearchActivity.this, wordAdapter.getItem(position).postId, "QA"));
                                        }
                                    } else {
                                        startActivity(PostDetailActivity.intentFor(AllSearchActivity.this, wordAdapter.getData().get(position).postId, wordAdapter.getData().get(position).postType));
                                    }
                                }
                            });
                            wordAdapter.setEmptyView(emptyView());
                            rvSearchResult.setAdapter(wordAdapter);
                        } else {
                            wordAdapter.addData(listTotalData.list);
                            wordAdapter.notifyDataSetChanged();
                        }
                        wordAdapter.loadMoreComplete();
                        // Load-more stays on only after a full page. With length 10, a 10-row page
                        // keeps it on and a 4-row page turns it off.
                        wordAdapter.setEnableLoadMore(listTotalData.list.size() >= length);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // As in searchUser, a failure before any adapter exists changes nothing on
                        // screen.
                        if (wordAdapter != null) {
                            wordAdapter.loadMoreFail();
                        }
                    }
                });
    }

    /**
     * Requests the combined result groups for the box text at allBegin. Each group carries a
     * category and a short list.
     */
    private void searchAll() {
        RetrofitUtil.getApi().searchAll(etSearch.getText().toString(), allBegin, 2, JslApplicationLike.me().getUserId(), false)
                .compose(new ObjTransform<AllSearchData>(AllSearchActivity.this))
                .subscribe(new HttpObserver<AllSearchData>() {
                    @Override
                    public void onNext(AllSearchData allSearchData) {
                        super.onNext(allSearchData);
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<ListTotalData>>() {
                        }.getType();
                        // 都解析出来
                        List<ListTotalData> source = gson.fromJson(gson.toJson(allSearchData.results), type);
                        // 结果集
                        List<ListTotalData> result = new ArrayList<>();
                        for (int i = 0; i < source.size(); i++) {
                            // Groups with an empty list are skipped, as are groups whose item type
                            // is not 0, 1 or 2. The kept list is re-serialized and parsed again as
                            // the concrete element type for that item type.
                            if (!Collections.isEmpty(source.get(i).list)) {
                                String json = gson.toJson(source.get(i).list);
                                switch (source.get(i).getItemType()) {
                                    case 0:
                                        // 用户
                                        ListTotalData<UserInSearch> userInSearchListTotalData = new ListTotalData<>();
                                        // The type is set by hand so that "show more" opens the
                                        // single-type search for users.
                                        userInSearchListTotalData.type = TYPE_EXPERT;
                                        userInSearchListTotalData.list = gson.fromJson(json, new TypeToken<List<UserInSearch>>() {
                                        }.getType());
                                        result.add(userInSearchListTotalData);
                                        break;
                                    case 1:
                                        // 课程
                                        ListTotalData<CourseDetail> courseDetailNewFormat = new ListTotalData<>();
                                        // The course group's type is forced to TYPE_COURSE for the
                                        // same reason as the user group, so "show more" opens the
                                        // course search.
                                        courseDetailNewFormat.type = TYPE_COURSE;
                                        courseDetailNewFormat.list = gson.fromJson(json, new TypeToken<List<CourseDetail>>() {
                                        }.getType());
                                        result.add(courseDetailNewFormat);
                                        break;
                                    case 2:
                                        // 文章类
                                        ListTotalData<SimplePlatFormData> simplePlatFormDataNewFormat = new ListTotalData<>();
                                        // Post-style groups keep the category sent by the server.
                                        // bindItem and enterDetail choose labels and detail
                                        // screens from it.
                                        simplePlatFormDataNewFormat.type = source.get(i).type;
                                        simplePlatFormDataNewFormat.list = gson.fromJson(json, new TypeToken<List<SimplePlatFormData>>() {
                                        }.getType());

                                        // A document group is inserted at index 2 once at least
                                        // three groups are already collected; otherwise it is
                                        // appended. Example: with [USER, COURSE, CASE] already
                                        // collected, DOC becomes [USER, COURSE, DOC, CASE]. With
                                        // only two groups, appending also puts it at index 2.
                                        if (result.size() >= 3 && simplePlatFormDataNewFormat.type.equals(TYPE_DOC)) {
                                            result.add(2, simplePlatFormDataNewFormat);
                                        } else {
                                            result.add(simplePlatFormDataNewFormat);
                                        }
                                        break;
                                }
                            }
                        }

                        // The first success builds the adapter and its child-click routing. Later
                        // pages append their groups. Every handler reads the group at the clicked
                        // row and picks element 0 or 1 by which view was clicked.
                        if (allSearchAdapter == null) {
                            allSearchAdapter = new AllSearchAdapter(result);
                            allSearchAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                                @Override
                                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                    switch (view.getId()) {
                                        case R.id.bt_invite_expert:
                                            // The first and second follow buttons map to list
                                            // indexes 0 and 1 of a user group. The cast holds
                                            // because only user rows register these button ids.
                                            if (((UserInSearch) allSearchAdapter.getItem(position).list.get(0)).followed) {
                                                unFollowExpert(true, allSearchAdapter, null, position, 0);
                                            } else {
                                                followExpert(true, allSearchAdapter, null, position, 0);
                                            }
                                            break;
                                        case R.id.bt_invite_expert2:
                                            if (((UserInSearch) allSearchAdapter.getItem(position).list.get(1)).followed) {
                                                unFollowExpert(true, allSearchAdapter, null, position, 1);
                                            } else {
                                                followExpert(true, allSearchAdapter, null, position, 1);
                                            }
                                            break;
                                        case R.id.rl_search_user_item:
                                            // 用户，这个是多行的第二行
                                            startActivity(OtherFileActivity.intentFor(AllSearchActivity.this, ((UserInSearch) allSearchAdapter.getItem(position).list.get(1)).userId));
                                            break;
                                        case R.id.rl_search_user_item0:
                                            // The first user's row opens that user's profile; the
                                            // second row is handled just above.
                                            startActivity(OtherFileActivity.intentFor(AllSearchActivity.this, ((UserInSearch) allSearchAdapter.getItem(position).list.get(0)).userId));
                                            break;
                                        case R.id.word_item_first:
                                            enterDetail(allSearchAdapter.getItem(position).type, (SimplePlatFormData) allSearchAdapter.getItem(position).list.get(0));
                                            break;
                                        case R.id.word_item_second:
                                            enterDetail(allSearchAdapter.getItem(position).type, (SimplePlatFormData) allSearchAdapter.getItem(position).list.get(1));
                                            break;
                                        case R.id.tv_show_more:
                                            // Opens a single-type search for the group's type with
                                            // the current box text, so that screen runs the same
                                            // query on open.
                                            startActivity(AllSearchActivity.instance(AllSearchActivity.this, allSearchAdapter.getItem(position).type, etSearch.getText().toString()));
                                            break;
                                        case R.id.course_first:
                                            // 课程第一个点击
                                            List<CourseDetail> courseDetails = allSearchAdapter.getItem(position).list;
                                            startActivity(CoursePlayActivity.intentFor(AllSearchActivity.this, courseDetails.get(0).courseId));
                                            break;
                                        case R.id.course_second:
                                            // 课程第二个点击
                                            List<CourseDetail> courseDetail = allSearchAdapter.getItem(position).list;
                                            startActivity(CoursePlayActivity.intentFor(AllSearchActivity.this, courseDetail.get(1).courseId));
                                            break;
                                    }
                                }
                            });
                            allSearchAdapter.setOnLoadMoreListener(AllSearchActivity.this, rvSearchResult);
                            allSearchAdapter.setEmptyView(emptyView());
                            rvSearchResult.setAdapter(allSearchAdapter);
                        } else {
                            allSearchAdapter.addData(result);
                        }
                        // Paging checks the number of groups in this response, not the number of
                        // items. If 6 non-empty groups came back, 6 is below length 10 and
                        // load-more is turned off.
                        allBegin += length;  //自增
                        allSearchAdapter.setEnableLoadMore(result.size() >= length);
                        allSearchAdapter.loadMoreComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (allSearchAdapter != null) {
                            // On failure the current groups stay and load-more is only marked
                            // failed, provided the adapter exists.
                            allSearchAdapter.loadMoreFail();
                        }
                    }
                });
    }

    /**
     * Opens the detail screen for a combined-list post from its group's type. Cases, documents and
     * posts use the item's postType, news always opens as "ARTICLE", and QA follows the same
     * reply-first rule as the single-type list. Any other type opens nothing.
     */
    private void enterDetail(String type, SimplePlatFormData data) {
        switch (type) {
            case TYPE_CASE:
            case TYPE_DOC:
            case TYPE_ARTICLE:
                startActivity(PostDetailActivity.intentFor(AllSearchActivity.this, data.postId, data.postType));
                break;
            case TYPE_NEWS:
                startActivity(PostDetailActivity.intentFor(AllSearchActivity.this, data.postId, "ARTICLE"));
                break;
            case TYPE_QA:
                if (Collections.isNotEmpty(data.replyData)) {
                    startActivity(RorDetailActivity.intentFor(AllSearchActivity.this, data.replyData.get(0).postId, "REPLY"));
                } else {
                    startActivity(QaDetailActivity.intentFor(AllSearchActivity.this, data.postId, data.postType));
                }
                break;
        }
    }

    /**
     * Requests a page of courses for the box text from courseBegin. The first success creates and
     * attaches courseAdapter before its listeners are set, and later successes append.
     */
    private void getCourse() {
        RetrofitUtil.getApi().getCourseList(etSearch.getText().toString(),
                courseBegin, length, JslApplicationLike.me().getUserId(),
                "COURSE", null, null, false, "ALL")
                .compose(new ObjTransform<ListTotalData<CourseDetail>>(AllSearchActivity.this))
                .subscribe(new HttpObserver<ListTotalData<CourseDetail>>() {
                    @Override
                    public void onNext(ListTotalData<CourseDetail> courseDetailListTotalData) {
                        super.onNext(courseDetailListTotalData);
                        if (courseAdapter == null) {
                            courseAdapter = new CollegeAdapter(R.layout.college_item, courseDetailListTotalData.list);
                            rvSearchResult.setAdapter(courseAdapter);
                            courseAdapter.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    // Tapping a course opens its player by courseId.
                                    startActivity(CoursePlayActivity.intentFor(AllSearchActivity.this, courseAdapter.getData().get(position).courseId));
                                }
                            });
                            courseAdapter.setEmptyView(emptyView());
                            courseAdapter.setOnLoadMoreListener(AllSearchActivity.this, rvSearchResult);
                        } else {
                            courseAdapter.addData(courseDetailListTotalData.list);
                            courseAdapter.notifyDataSetChanged();
                        }
                        courseAdapter.loadMoreComplete();
                        // Load-more needs a full page, as in searchData. The offset is advanced
                        // only after that, which still happens before the next request can fire.
                        courseAdapter.setEnableLoadMore(courseDetailListTotalData.list.size() >= length);
                        courseBegin += length;
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (courseAdapter != null) {
                            courseAdapter.loadMoreFail();
                        }
                    }
                });
    }


    /**
     * Builds a new empty-state view each time it is called, so each adapter gets its own instance.
     */
    private RecycleEmptyView emptyView() {
        RecycleEmptyView recycleEmptyView = new RecycleEmptyView(this);
        recycleEmptyView.setIvEmpty(R.drawable.empty_search);
        recycleEmptyView.setTvEmpty("没有搜到，换个搜索试试");
        return recycleEmptyView;
    }


    /**
     * Follows a user from either list. isAll picks whether the id comes from a combined user group
     * at listIndex or from a per-user row, and the adapter for the other mode is passed as null
     * and never touched. The parameters shadow the fields of the same names.
     */
    private void followExpert(final boolean isAll, final AllSearchAdapter allSearchAdapter, final FollowUserAdapter userAdapter, final int position, final int listIndex) {
        String userId = isAll ? ((UserInSearch) allSearchAdapter.getItem(position).list.get(listIndex)).userId : userAdapter.getItem(position).userId;
        RetrofitUtil.getApi().followUser(JslApplicationLike.me().getUserId(), userId)
                .compose(new ApiTransform<>(this))
                .subscribe(new HttpObserver() {
                    @Override
                    public void onNext(Object o) {
                        // Local state changes only after the server call succeeds, so on failure
                        // the button keeps showing the old state. Combined mode sets the flag on
                        // the group's list item; per-user mode goes through setSelect.
                        if (isAll) {
                            ((UserInSearch) allSearchAdapter.getItem(position).list.get(listIndex)).followed = true;
                            allSearchAdapter.notifyDataSetChanged();
                        } else {
                            userAdapter.setSelect(position, true);
                            userAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Mirror of followExpert: unfollows on the server, then clears the followed flag in whichever
     * list the click came from.
     */
    private void unFollowExpert(final boolean isAll, final AllSearchAdapter allSearchAdapter, final FollowUserAdapter userAdapter, final int position, final int listIndex) {
        String userId = isAll ? ((UserInSearch) allSearchAdapter.getItem(position).list.get(listIndex)).userId : userAdapter.getItem(position).userId;
        RetrofitUtil.getApi().unFollowUser(JslApplicationLike.me().getUserId(), userId)
                .compose(new ApiTransform<>(this))
                .subscribe(new HttpObserver() {
                    @Override
                    public void onNext(Object o) {
                        if (isAll) {
                            ((UserInSearch) allSearchAdapter.getItem(position).list.get(listIndex)).followed = false;
                            allSearchAdapter.notifyDataSetChanged();
                        } else {
                            userAdapter.setSelect(position, false);
                            userAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                    }
                });
    }


    /**
     * Adapter for keyword suggestions: each row shows the Tpoint's name.
     */
    private class KeywordAdapter extends BaseQuickAdapter<Tpoint, BaseViewHolder> {

        private KeywordAdapter(int layoutResId, @Nullable List<Tpoint> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Tpoint item) {
            bindKeyword(helper, item);
        }

        protected void bindKeyword(BaseViewHolder helper, Tpoint item) {
            helper.setText(R.id.tv_point, item.name);
        }

        /**
         * Empties the backing list without notifying. Callers rely on setAdapter, setNewData or
         * addData afterwards to refresh the view.
         */
        private void clear() {
            mData.clear();
        }

    }

    /**
     * Each row is a whole group rather than a single item. The row's item type selects one of
     * three layouts, and these constants have to match the 0, 1 and 2 cases in searchAll.
     */
    private class AllSearchAdapter extends BaseMultiItemQuickAdapter<ListTotalData, BaseViewHolder> {
        private final int USER = 0;
        private final int WORD_READ = 2;
        private final int COURSE = 1;

        private AllSearchAdapter(List<ListTotalData> data) {
            super(data);
            init();
        }

        private void init() {
            addItemType(USER, R.layout.all_search_user_item);
            addItemType(COURSE, R.layout.all_search_course_item);
            addItemType(WORD_READ, R.layout.all_search_word_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, ListTotalData item) {
            bindItem(helper, item);
        }

        /**
         * Binds one group. A group shows at most its first two elements and hides the second slot
         * when only one is present.
         */
        protected void bindItem(BaseViewHolder helper, ListTotalData item) {
            switch (helper.getItemViewType()) {
                case USER:
                    List<UserInSearch> userInSearchList = ((ListTotalData<UserInSearch>) item).list;
                    if (!Collections.isEmpty(userInSearchList)) {
                        // In BaseViewHolder, setGone with false hides the view and with true shows
                        // it. A single-user group therefore drops the second user row.
                        if (userInSearchList.size() == 1) {
                            helper.setGone(R.id.rl_search_user_item, false);
                        } else {
                            helper.setGone(R.id.rl_search_user_item, true);
                            helper.addOnClickListener(R.id.rl_search_user_item);
                            helper.setText(R.id.tv_name2, userInSearchList.get(1).userName);
                            // The intro line is industry followed directly by duties, with null
                            // parts skipped and no separator. Industry "A" with null duties gives
                            // "A".
                            StringBuilder sb = new StringBuilder();
                            if (userInSearchList.get(1).industry != null) {
                                sb.append(userInSearchList.get(1).industry);
                            }
                            if (userInSearchList.get(1).duties != null) {
                                sb.append(userInSearchList.get(1).duties);
                            }
                            helper.setText(R.id.tv_intro2, sb.toString())
                                    .addOnClickListener(R.id.bt_invite_expert2);

                            ImageView ivAvatar2 = helper.getView(R.id.iv_avatar2);
                            PhotoLoader.displayRound(mContext, ivAvatar2, userInSearchList.get(1).avatar);


                            Button bt2 = helper.getView(R.id.bt_invite_expert2);
                            if (userInSearchList.get(1).followed) {
                                bt2.setSelected(true);
                                bt2.setText("已关注");
                            } else {
                                bt2.setSelected(false);
                                bt2.setText("关注");
                            }
                        }

                        // The first user's follow button is selected and relabeled from its
                        // followed flag; the second button is handled the same way above.
                        Button bt = helper.getView(R.id.bt_invite_expert);
                        if (userInSearchList.get(0).followed) {
                            bt.setSelected(true);
                            bt.setText("已关注");
                        } else {
                            bt.setSelected(false);
                            bt.setText("关注");
                        }


                        StringBuilder sb = new StringBuilder();
                        if (userInSearchList.get(0).industry != null) {
                            sb.append(userInSearchList.get(0).industry);
                        }
                        if (userInSearchList.get(0).duties != null) {
                            sb.append(userInSearchList.get(0).duties);
                        }
                        helper.setText(R.id.tv_name, userInSearchList.get(0).userName)
                                .setText(R.id.tv_intro, sb.toString())
                                .addOnClickListener(R.id.bt_invite_expert);
                        // Child click listeners are added during binding so taps reach
                        // onItemChildClick in searchAll with this row's position.
                        helper.addOnClickListener(R.id.rl_search_user_item0);

                        ImageView ivAvatar = helper.getView(R.id.iv_avatar);
                        PhotoLoader.displayRound(mContext, ivAvatar, userInSearchList.get(0).avatar);
                    }

                    break;
                case COURSE:
                    List<CourseDetail> courseDetails = ((ListTotalData<CourseDetail>) item).list;
                    // The first course's title is read before the list is checked for emptiness,
                    // so a course group here needs at least one element.
                    View firstCourseView = helper.getView(R.id.course_first);
                    ((TextView) firstCourseView.findViewById(R.id.tv_title)).setText(courseDetails.get(0).title);
                    TextView tvPrice = (TextView) firstCourseView.findViewById(R.id.tv_price);
                    helper.addOnClickListener(R.id.course_first);
                    if (!Collections.isEmpty(courseDetails)) {
                        // A price string equal to "0.00" shows the free label; any other value is
                        // shown after a yuan sign.
                        if (courseDetails.get(0).price.equals("0.00")) {
                            tvPrice.setText("免费");
                        } else {
                            tvPrice.setText("￥" + courseDetails.get(0).price);
                        }
                        ((TextView) firstCourseView.findViewById(R.id.tv_play_count)).setText(courseDetails.get(0).playCount + " 次播放");
                        ImageView ivCover = (ImageView) firstCourseView.findViewById(R.id.iv_cover);
                        PhotoLoader.displayCorner(mContext, ivCover, courseDetails.get(0).cover);


                        if (courseDetails.size() == 1) {
                            // 不显示第二个，显示一个就好
                            helper.setGone(R.id.course_second, false);
                        } else {
                            helper.setGone(R.id.course_second, true)
                                    .addOnClickListener(R.id.course_second);
                            View secondCourse = helper.getView(R.id.course_second);
                            ((TextView) secondCourse.findViewById(R.id.tv_title)).setText(courseDetails.get(1).title);
                            TextView tvPrice2 = (TextView) secondCourse.findViewById(R.id.tv_price);
                            if (courseDetails.get(1).price.equals("0.00")) {
                                tvPrice2.setText("免费");
                            } else {
                                tvPrice2.setText("￥" + courseDetails.get(1).price);
                            }
                            ((TextView) secondCourse.findViewById(R.id.tv_play_count)).setText(courseDetails.get(1).playCount + " 次播放");
                            ImageView ivCover2 = (ImageView) secondCourse.findViewById(R.id.iv_cover);
                            PhotoLoader.displayCorner(mContext, ivCover2, courseDetails.get(1).cover);
                        }


                    }


                    break;
                case WORD_READ:
                    // Chooses the category label and the "show more" text from the group type; a
                    // type matching no case leaves those texts as they were.
                    String type = item.type;
                    switch (type) {
                        case TYPE_DOC:
                            helper.setText(R.id.tv_category, "文档");
                            helper.setText(R.id.tv_show_more, "查看更多文档");
                            break;
                        case TYPE_CASE:
                            helper.setText(R.id.tv_category, "案例");
                            helper.setText(R.id.tv_show_more, "查看更多案例");
                            break;
                        case TYPE_QA:
                            helper.setText(R.id.tv_category, "问答");
                            helper.setText(R.id.tv_show_more, "查看更多问答");
                            break;
                        case TYPE_ARTICLE:
                            helper.setText(R.id.tv_category, "帖子");
                            helper.setText(R.id.tv_show_more, "查看更多帖子");
                            break;
                        case TYPE_NEWS:
                            helper.setText(R.id.tv_category, "资讯");
                            helper.setText(R.id.tv_show_more, "查看更多资讯");
                            break;
                    }

                    List<SimplePlatFormData> list = item.list;
                    if (!Collections.isEmpty(list)) {
                        View firstView = helper.getView(R.id.word_item_first);
                        ImageView ivFirstContent = (ImageView) firstView.findViewById(R.id.iv_content);
                        helper.addOnClickListener(R.id.word_item_first);
                        // The cover is hidden when empty. Title and description are parsed with
                        // Html.fromHtml, so markup in them is rendered as styled text rather than
                        // shown as tags.
                        if (list.get(0).cover == null || TextUtils.isEmpty(list.get(0).cover)) {
                            ivFirstContent.setVisibility(View.GONE);
                        } else {
                            ivFirstContent.setVisibility(View.VISIBLE);
                            PhotoLoader.displayCorner(mContext, ivFirstContent, list.get(0).cover);
                        }
                        TextView tvTitle = (TextView) firstView.findViewById(R.id.tv_title);
                        if (TextUtils.isEmpty(list.get(0).title)) {
                            tvTitle.setText("该发布标题为空");
                        } else {
                            tvTitle.setText(Html.fromHtml(list.get(0).title));
                        }
                        TextView tvContent = (TextView) firstView.findViewById(R.id.tv_content);
                        // An empty description on the first item shows the no-content text.
                        if (TextUtils.isEmpty(list.get(0).description)) {
                            tvContent.setText("没有内容");
                        } else {
                            tvContent.setText(Html.fromHtml(list.get(0).description));
                        }
                        ((TextView) firstView.findViewById(R.id.tv_comment)).setText(list.get(0).counter.replyCount + "");
                        ((TextView) firstView.findViewById(R.id.tv_praise)).setText(list.get(0).counter.likeCount + "");

                        if (list.size() == 1) {
                            helper.setGone(R.id.word_item_second, false);
                        } else {
                            helper.setGone(R.id.word_item_second, true)
                                    .addOnClickListener(R.id.word_item_second);
                            View secondView = helper.getView(R.id.word_item_second);
                            ImageView ivSecondContent = (ImageView) secondView.findViewById(R.id.iv_content);
                            if (TextUtils.isEmpty(list.get(1).cover)) {
                                ivSecondContent.setVisibility(View.GONE);
                            } else {
                                ivSecondContent.setVisibility(View.VISIBLE);
                                PhotoLoader.displayCorner(mContext, ivSecondContent, list.get(1).cover);
                            }

                            TextView tvSecondTitle = (TextView) secondView.findViewById(R.id.tv_title);

                            if (TextUtils.isEmpty(list.get(1).title)) {
                                tvSecondTitle.setText("该发布标题为空");
                            } else {
                                tvSecondTitle.setText(Html.fromHtml(list.get(1).title));
                            }
                            TextView tvSecondContent = (TextView) secondView.findViewById(R.id.tv_content);
                            if (TextUtils.isEmpty(list.get(1).description)) {
                                // For the second item an empty description falls back to the raw
                                // title text instead.
                                tvSecondContent.setText(list.get(1).title);
                            } else {
                                tvSecondContent.setText(Html.fromHtml(list.get(1).description));
                            }
                            ((TextView) secondView.findViewById(R.id.tv_comment)).setText(list.get(1).counter.replyCount + "");
                            ((TextView) secondView.findViewById(R.id.tv_praise)).setText(list.get(1).counter.likeCount + "");
                        }
                    }
                    break;
            }
            // Registered for every row type, so "show more" on user and course groups also reaches
            // the handler with the type set in searchAll.
            helper.addOnClickListener(R.id.tv_show_more);

        }


        /**
         * Empties the groups without notifying; search() re-attaches the adapter right after
         * calling this.
         */
        private void clear() {
            mData.clear();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_all_search;
    }

    @Override
    public void onLoadMoreRequested() {
        // Routes by the screen's fixed type and reuses the offsets as left by the last success, so
        // each request continues where the previous one stopped. Documents go through searchData
        // and therefore page on caseBegin.
        switch (type) {
            case "all":
                searchAll();
                break;
            case TYPE_CASE:
            case TYPE_QA:
            case TYPE_ARTICLE:
            case TYPE_NEWS:
            case TYPE_DOC:
                searchData(type);
                break;
            case TYPE_COURSE:
                getCourse();
                break;

            case TYPE_EXPERT:
                searchUser();
                break;
        }
    }

}
