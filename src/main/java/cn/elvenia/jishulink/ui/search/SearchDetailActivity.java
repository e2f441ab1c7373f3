/*
 * Provides a search screen that runs a keyword search either through network calls that fill a
 * paged list, or by loading a search page into a web view, depending on the current search type.
 * onCreate fixes the starting type from the launching intent, and firstShowViews chooses which
 * container and which search control are visible. Typing the search key, pulling to refresh,
 * loading more or picking a category from the popup resets or advances the shared start offset and
 * then calls loadData, which dispatches on mType. List results travel through RxJava chains that
 * stop the refresh spinner, toggle load-more, clear the list on a first page and add row holders.
 * Every chain ends in SearchObserver.
 */
package cn.elvenia.jishulink.ui.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.SearchData;
import cn.elvenia.jishulink.model.entity.SearchRet;
import cn.elvenia.jishulink.model.entity.SearchUserRet;
import cn.elvenia.jishulink.model.entity.UserInSearch;
import cn.elvenia.jishulink.model.params.SearchReq;
import cn.elvenia.jishulink.model.response.ObjResponse;
import cn.elvenia.jishulink.ui.base.activity.BaseWebActivity;
import cn.elvenia.jishulink.ui.base.adapter.Action1;
import cn.elvenia.jishulink.ui.base.adapter.Action2;
import cn.elvenia.jishulink.ui.base.adapter.BaseLoadMoreAdapter;
import cn.elvenia.jishulink.ui.base.adapter.BaseSimpleAdapter;
import cn.elvenia.jishulink.ui.base.adapter.LoadMoreListener;
import cn.elvenia.jishulink.ui.login.FragmentLoginSNSActivity;
import cn.elvenia.jishulink.ui.mine.OtherFileActivity;
import cn.elvenia.jishulink.ui.publish.PostDetailActivity;
import cn.elvenia.jishulink.ui.search.dataholder.SearchArticleHolder;
import cn.elvenia.jishulink.ui.search.dataholder.SearchDocHolder;
import cn.elvenia.jishulink.ui.search.dataholder.SearchTypeHolder;
import cn.elvenia.jishulink.ui.search.dataholder.SearchVipHolder;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.JslUtils;
import cn.elvenia.jishulink.utils.Strings;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.net.NetAddrManager;

public class SearchDetailActivity extends BaseWebActivity implements View.OnClickListener {
    /**
     * Intent extra key for the int search type; a missing value reads as -1 in onCreate, which
     * matches no TYPE constant.
     */
    public static final String SEARCH_TYPE = "SEARCH_TYPE";
    /**
     * Intent extra key for another user's id; when it is non-empty, it makes the screen start in
     * TYPE.MINE.
     */
    public static final String OTHER_ID = "OTHER_ID";

    private ImageView mIvAvatar;

    private TextView mTvCancel;

    private EditText mEtKey;
    private TextView mTvSearch;
    private ImageView mIvSearch;

    private SwipeRefreshLayout mRefreshRcv;
    private SwipeRefreshLayout mRefreshWeb;
    private RecyclerView mRecycler;

    private PopupWindow mPopup;
    private BaseLoadMoreAdapter mAdapter;

    /**
     * Current search type, one of the TYPE constants. It is set in onCreate and can later be
     * changed by transformTag when a popup category is picked.
     */
    private int mType;
    /**
     * Keyword captured by loadWeb and read only by getUrl.
     */
    private String mKeyword;
    /**
     * Category labels shown in the popup. transformTag compares against them by position, so index
     * 0 maps to VIP, 1 to ASK, 2 to ARTICLE, 3 to DOC and 4 to COURSE, and reordering them changes
     * that mapping.
     */
    private final String[] mChoseTitles = {"会员", "提问", "文章", "文档", "课程"};


    /**
     * Request object reused for ask, article and doc searches; getThereParams overwrites its
     * fields before every call.
     */
    private SearchReq mThereParams = new SearchReq();
    /**
     * Body reused for member searches; getUserParams overwrites the same four keys on each call.
     */
    private HashMap<String, Object> mUserParams = new HashMap<>(4);

    /**
     * Paging offset shared by all list searches. New searches and refreshes reset it to 0, and
     * load-more adds the page size of 20, so two load-mores after a search request offset 40.
     */
    private int start = 0;

    /**
     * Read only in onCreate, where it decides whether the screen starts in TYPE.MINE.
     */
    private String otherId;

    /**
     * Builds a launch intent for a category search; type should be one of the TYPE constants.
     */
    public static Intent intentFor(Context context, int type) {
        return new Intent(context, SearchDetailActivity.class).putExtra(SEARCH_TYPE, type);
    }

    /**
     * Builds a launch intent that opens the screen in TYPE.MINE for the given user.
     */
    public static Intent intentFor(Context context, String otherId) {
        return new Intent(context, SearchDetailActivity.class).putExtra(OTHER_ID, otherId);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-empty other-user id takes priority over any search type in the intent.
        otherId = getIntent().getStringExtra(OTHER_ID);
        if (Strings.isNotEmpty(otherId)) {
            mType = TYPE.MINE;
        } else {
            mType = getIntent().getIntExtra(SEARCH_TYPE, -1);
        }
        // initViews must run before initListeners, which attaches listeners to the views and
        // adapter found here. Both also use mRefreshWeb, which is assigned only in
        // createContainer.
        initViews();
        initListeners();
    }

    @Override
    protected void initWebView() {
        super.initWebView();
        // Stops the web pull-to-refresh spinner once a page finishes loading, which pairs with the
        // reload started by the web refresh listener.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mRefreshWeb.setRefreshing(false);
            }
        });
        webView.addJavascriptInterface(createInteraction(), "android");
    }

    private void initViews() {
        mRefreshRcv = findViewById(R.id.refresh_rcv);
        Systems.initRefreshLayout(mRefreshRcv);
        mRecycler = findViewById(R.id.rv_content);
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new BaseLoadMoreAdapter(this);
        mRecycler.setAdapter(mAdapter);

        mIvAvatar = findViewById(R.id.iv_avatar);

        mTvCancel = findViewById(R.id.tv_cancel);

        mEtKey = findViewById(R.id.et_key);
        mTvSearch = findViewById(R.id.tv_search);
        // The category label always starts as the first title, whatever the launch type.
        mTvSearch.setText(mChoseTitles[0]);
        mIvSearch = findViewById(R.id.iv_search);

        // The initial layout depends on mType, so it must already be set, as onCreate does.
        firstShowViews();
    }

    private void firstShowViews() {
        // Each case sets which container is visible and whether a category label or a plain search
        // icon is shown on the left, along with a matching hint. An mType of -1 matches no case
        // and leaves the layout as inflated.
        switch (mType) {
            case TYPE.VIP:
            case TYPE.ASK:
            case TYPE.ARTICLE:
            case TYPE.DOC:
            case TYPE.COURSE:
                showUserAvatar();
                setViewVisible(mRefreshRcv, true);
                setViewVisible(mRefreshWeb, false);
                setLeftSearch(true);
                mEtKey.setHint(R.string.left_choose_type);
                break;
            case TYPE.COORDINATE:   //协同
                showUserAvatar();
                setViewVisible(mRefreshRcv, false);
                setViewVisible(mRefreshWeb, true);
                setLeftSearch(false);
                mEtKey.setHint(R.string.search_coordination);
                break;
            case TYPE.ANSWER:  //回答
                showUserAvatar();
                setViewVisible(mRefreshRcv, true);
                setViewVisible(mRefreshWeb, false);
                setLeftSearch(false);
                mEtKey.setHint(R.string.search_answer);
                break;
            // The personal-content mode hides the avatar and shifts the search bar with a left
            // margin instead of toggling containers.
            case TYPE.MINE:

                setViewVisible(mIvAvatar, false);
                setHeadMargin();
                mEtKey.setHint(R.string.search_person_content);
                break;

        }
    }

    /**
     * Shows either the tappable category label or the plain search icon, never both.
     */
    private void setLeftSearch(boolean left) {
        setViewVisible(mTvSearch, left);
        setViewVisible(mIvSearch, !left);
    }

    private void initListeners() {
        mTvCancel.setOnClickListener(this);
        mTvSearch.setOnClickListener(this);
        mEtKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action starts a query; returning false for other
                // actions leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // A keyboard search is always a new query, so paging restarts at the first
                    // page.
                    start = 0;
                    loadData();
                    return true;
                }
                return false;
            }
        });
        mRefreshRcv.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh on the list reloads from the first page, so the chain clears
                // existing rows.
                start = 0;
                loadData();
            }
        });

        mRefreshWeb.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The web container refreshes by reloading the current page rather than rebuilding
                // the URL.
                start = 0;
                webView.reload();
            }
        });
        mAdapter.setLoadMoreListener(new LoadMoreListener() {
            @Override
            public void loadMore() {
                // Advances by one page of 20 to match the length sent in both request builders.
                start += 20;
                loadData();
            }
        });
    }


    private void loadWeb() {
        // The keyword is read from the input at load time, so later edits apply only on the next
        // search.
        mKeyword = getKey();
        showWebHideRecycler(true);
        String url = getUrl();
        webView.loadUrl(url);
        SensorsDataAutoTrackHelper.loadUrl2(webView,url);
    }

    /**
     * Returns a URL only for COORDINATE and COURSE; any other type yields null. loadData calls
     * loadWeb only for these two types.
     */
    private String getUrl() {
        String url = null;
        if (mType == TYPE.COORDINATE) {
            url = NetAddrManager.getSearchCoordination(mKeyword);
        } else if (mType == TYPE.COURSE) {
            url = NetAddrManager.getSearchCourse(mKeyword);
        }
        return url;
    }

    private String getKey() {
        // Trims surrounding whitespace, so an input of only spaces is sent as an empty keyword.
        return mEtKey.getText().toString().trim();
    }

    /**
     * 隐藏或显示web或recycler
     *
     * @param showWeb
     */
    private void showWebHideRecycler(boolean showWeb) {
        // Exactly one of the web and list containers is visible after this call.
        setViewVisible(mRefreshWeb, showWeb);
        setViewVisible(mRefreshRcv, !showWeb);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Cancel hides the keyboard before finishing so it does not remain open over the previous
        // screen.
        switch (v.getId()) {
            case R.id.tv_cancel:
                Systems.hideKeyboard(this);
                finish();
                break;
            case R.id.tv_search:
                showChoseItem();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    public void showChoseItem() {
        // Tapping the label while the popup is showing closes it, so the label acts as a toggle.
        if (dismissPopupWindow()) {
            return;
        }
        View root = LayoutInflater.from(this).inflate(R.layout.main_page_search_floating_window, null);

        RecyclerView rv_content = root.findViewById(R.id.rcv_content);
        rv_content.setLayoutManager(new LinearLayoutManager(this));
        BaseSimpleAdapter adapter = new BaseSimpleAdapter(this);

        for (String str : mChoseTitles) {
            adapter.addData(new SearchTypeHolder(str, searchItemClick()));
        }
        rv_content.setAdapter(adapter);

        adapter.notifyDataSetChanged();

        // Each row's height dimension plus one pixel is used per item. For example, if the
        // dimension resolves to 40 px, each row counts 41 px.
        int itemHeight = getResources().getDimensionPixelOffset(R.dimen.search_item_height) + 1;
        int topBottomPaddings = Systems.dpToPx(this, 8.0F);
        // With five titles and 41-pixel rows, this gives 205 px plus 8 dp converted to pixels for
        // the top and bottom padding.
        int popupHeight = itemHeight * adapter.getItemCount() + topBottomPaddings;

        int popupWidth = getResources().getDimensionPixelOffset(R.dimen.search_item_width);

        mPopup = new PopupWindow(root,
                popupWidth, popupHeight);
        // Lets a touch outside the popup dismiss it.
        mPopup.setOutsideTouchable(true);

        mPopup.showAsDropDown(mTvSearch, 0, 0);
    }

    /**
     * Returns true only when a visible popup was actually dismissed, which lets showChoseItem
     * decide whether to open a new one.
     */
    private boolean dismissPopupWindow() {
        boolean isDismiss = false;
        if (mPopup != null && mPopup.isShowing()) {
            mPopup.dismiss();
            isDismiss = true;
        }
        return isDismiss;
    }

    private View.OnClickListener searchItemClick() {
        return new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // Only text rows carry a category label, and an empty label is ignored without
                // changing the search.
                if (v instanceof TextView) {
                    dismissPopupWindow();
                    String text = ((TextView) v).getText().toString();
                    if (Strings.isNotEmpty(text)) {
                        mTvSearch.setText(text);
                        // The label selects the new mType, and the search restarts at offset 0
                        // with the current keyword.
                        transformTag(text);
                        start = 0;
                        loadData();
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };
    }

    private void loadData() {
        // COORDINATE and COURSE load the web page, while the other list types call their API.
        // ANSWER shares the ask search. TYPE.MINE and -1 match no case, so no request is made.
        switch (mType) {
            case TYPE.VIP:  //会员
                doSearchVip();
                break;
            case TYPE.ASK:  //提问
            case TYPE.ANSWER:   //回答
                doSearchAsk();
                break;
            case TYPE.COORDINATE:   //协同
                loadWeb();
                break;
            case TYPE.ARTICLE:  //文章
                doSearchArticle();
                break;
            case TYPE.DOC:  //文档
                doSearchDoc();
                break;
            case TYPE.COURSE:   //课程
                loadWeb();
                break;

        }
    }

    private void transformTag(String chose) {
        // Maps a popup label to a type by its index in mChoseTitles; a label that matches none
        // leaves mType unchanged.
        if (mChoseTitles[0].equals(chose)) { //会员
            mType = TYPE.VIP;
        } else if (mChoseTitles[1].equals(chose)) {   //提问
            mType = TYPE.ASK;
        } else if (mChoseTitles[2].equals(chose)) {   //文章
            mType = TYPE.ARTICLE;
        } else if (mChoseTitles[3].equals(chose)) {   //文档
            mType = TYPE.DOC;
        } else if (mChoseTitles[4].equals(chose)) {   //课程
            mType = TYPE.COURSE;
        }
    }

    private void doSearchVip() {
        // The response is observed on the main thread before flatMap, so the view and adapter
        // updates in the later steps run on the UI thread.
        RetrofitUtil.getApi().getSearchUser(getUserParams()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<ObjResponse<SearchUserRet>, ObservableSource<SearchUserRet>>() {
                    @Override
                    public ObservableSource<SearchUserRet> apply(ObjResponse<SearchUserRet> searchUserRetObjResponse) throws Exception {
                        mRefreshRcv.setRefreshing(false);

                        // A null response, a null payload or an empty result list all count as no
                        // data.
                        if (searchUserRetObjResponse == null || searchUserRetObjResponse.ret == null || !Collections.isNotEmpty(searchUserRetObjResponse.ret.results)) {
                            ToastInstance.ShowText("没有搜索到数据");
                            mAdapter.disableLoadMore();
                            // never() emits nothing and does not complete, so none of the later
                            // steps or SearchObserver callbacks run for an empty result. The
                            // spinner has already been stopped above.
                            return Observable.never();
                        }
                        return Observable.just(searchUserRetObjResponse.ret);
                    }
                }).doOnNext(new Consumer<SearchUserRet>() {
            @Override
            public void accept(SearchUserRet searchUserRet) throws Exception {
                // A page shorter than the requested 20 means no more results, so load-more is
                // turned off. For example, 20 rows leave it on, and 19 rows turn it off.
                if (searchUserRet.results.size() < 20) {
                    mAdapter.disableLoadMore();
                } else {
                    mAdapter.enableLoadMore();
                }
            }
        }).doOnNext(new Consumer<SearchUserRet>() {
            @Override
            public void accept(SearchUserRet searchUserRet) throws Exception {
                // Only a first-page search clears old rows; a load-more page appends to them.
                if (start == 0) {
                    mAdapter.clearDatas();
                }
            }
        })
                .map(new Function<SearchUserRet, List<UserInSearch>>() {
                    @Override
                    public List<UserInSearch> apply(SearchUserRet searchUserRet) throws Exception {
                        return searchUserRet.results;
                    }
                }).doOnNext(new Consumer<List<UserInSearch>>() {
            @Override
            public void accept(List<UserInSearch> users) throws Exception {
                // Each member row receives callbacks for opening chat and opening the member's
                // profile. After this, the result passes lifecycleFilter before SearchObserver
                // refreshes the list.
                for (UserInSearch user : users) {
                    mAdapter.addData(new SearchVipHolder(user, toChat(), toInfo()));
                }
            }
        }).filter(lifecycleFilter())
                .subscribe(new SearchObserver());

    }

    private Action1<String> toInfo() {
        return new Action1<String>() {
            @Override
            public void call(String userId) {
                startActivity(OtherFileActivity.intentFor(SearchDetailActivity.this, userId));
            }
        };
    }

    /**
     * The avatar argument is not used. A user who is not logged in is sent to the login screen
     * instead of chat.
     */
    private Action2<String, String> toChat() {
        return new Action2<String, String>() {
            @Override
            public void call(String otherId, String avatar) {

                if (!NetAddrManager.isLogin()) {
                    startActivity(new Intent(SearchDetailActivity.this, FragmentLoginSNSActivity.class));
                } else {
                    JslUtils.enterIm(otherId, SearchDetailActivity.this);
                }
            }
        };
    }

    /**
     * ASK and ANSWER both use this call. SearchTransformer handles spinner, empty and paging
     * logic, and the remaining step appends one row per result.
     */
    private void doSearchAsk() {
        RetrofitUtil.getApi().getSearchAsk(getThereParams())
                .subscribeOn(Schedulers.io())
                .compose(new SearchTransformer())
                .doOnNext(new Consumer<List<SearchData>>() {
                    @Override
                    public void accept(List<SearchData> searchDatas) throws Exception {
                        // Rows are added after the transformer's final filter, so they are added
                        // only for results that pass lifecycleFilter.
                        if (searchDatas != null) {
                            for (SearchData data : searchDatas) {
                                mAdapter.addData(new SearchArticleHolder(data, toPostDetail()));
                            }
                        }
                    }
                })
                .subscribe(new SearchObserver());
    }

    private void doSearchArticle() {
        RetrofitUtil.getApi().getSearchArt(getThereParams())
                .subscribeOn(Schedulers.io())
                .compose(new SearchTransformer())
                .doOnNext(new Consumer<List<SearchData>>() {
                    @Override
                    public void accept(List<SearchData> searchDatas) throws Exception {
                        if (searchDatas != null) {
                            for (SearchData data : searchDatas) {
                                mAdapter.addData(new SearchArticleHolder(data, toPostDetail()));
                            }
                        }
                    }
                })
                .subscribe(new SearchObserver());
    }

    private Action1<SearchData> toPostDetail() {
        return new Action1<SearchData>() {
            @Override
            public void call(SearchData searchData) {
                // A null item is ignored rather than opening a detail screen.
                if (searchData == null) {
                    return;
                }
                startActivity(PostDetailActivity.intentFor(SearchDetailActivity.this,
                        searchData.postId, searchData.postType));
            }
        };
    }

    /**
     * Same flow as the article search, but rows use the document holder.
     */
    private void doSearchDoc() {
        RetrofitUtil.getApi().getSearchDoc(getThereParams())
                .subscribeOn(Schedulers.io())
                .compose(new SearchTransformer())
                .doOnNext(new Consumer<List<SearchData>>() {
                    @Override
                    public void accept(List<SearchData> searchDatas) throws Exception {
                        if (searchDatas != null) {
                            for (SearchData data : searchDatas) {
                                mAdapter.addData(new SearchDocHolder(data, toPostDetail()));
                            }
                        }
                    }
                })
                .subscribe(new SearchObserver());
    }


    /**
     * Final subscriber for every list search. onNext runs only for non-empty results, because the
     * chains drop or never emit empty responses.
     */
    private class SearchObserver extends HttpObserver {
        @Override
        public void onNext(Object o) {
            super.onNext(o);
            // A successful list result switches the view back to the recycler, even after a web
            // search was shown.
            showWebHideRecycler(false);
            mRefreshRcv.setRefreshing(false);
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // Errors still stop the spinner, so a failed refresh does not leave it spinning.
            mRefreshRcv.setRefreshing(false);
        }
    }

    /**
     * Shared post-processing for ask, article and doc responses. It switches to the main thread,
     * drops empty responses, toggles load-more, unwraps the result list and clears rows on a first
     * page.
     */
    private final class SearchTransformer implements ObservableTransformer<ObjResponse<SearchRet<SearchData>>, List<SearchData>> {

        @Override
        public ObservableSource<List<SearchData>> apply(Observable<ObjResponse<SearchRet<SearchData>>> upstream) {
            return upstream.observeOn(AndroidSchedulers.mainThread())
                    .filter(new Predicate<ObjResponse<SearchRet<SearchData>>>() {
                        @Override
                        public boolean test(ObjResponse<SearchRet<SearchData>> response) throws Exception {
                            // Runs for every response, empty or not, so the spinner always stops
                            // once a reply arrives.
                            mRefreshRcv.setRefreshing(false);
                            // Unlike the member search, an empty response is filtered out here, so
                            // the item is dropped instead of the stream being held open.
                            boolean passed = response != null && response.ret != null
                                    && Collections.isNotEmpty(response.ret.responses);
                            if (!passed) {
                                ToastInstance.ShowText("未搜索到数据");
                                mAdapter.disableLoadMore();
                            }
                            return passed;
                        }
                    })
                    .flatMap(new Function<ObjResponse<SearchRet<SearchData>>, ObservableSource<SearchRet<SearchData>>>() {
                        @Override
                        public ObservableSource<SearchRet<SearchData>> apply(ObjResponse<SearchRet<SearchData>> response) throws Exception {
                            return Observable.just(response.ret);
                        }
                    })
                    .doOnNext(new Consumer<SearchRet>() {
                        @Override
                        public void accept(SearchRet ret) throws Exception {
                            // The same rule as the member search: fewer than 20 rows means the
                            // last page.
                            if (ret.responses.size() < 20) {
                                mAdapter.disableLoadMore();
                            } else {
                                mAdapter.enableLoadMore();
                            }
                        }
                    })
                    .map(new Function<SearchRet<SearchData>, List<SearchData>>() {
                        @Override
                        public List<SearchData> apply(SearchRet<SearchData> ret) throws Exception {
                            return ret.responses;
                        }
                    })
                    .doOnNext(new Consumer<List<SearchData>>() {
                        @Override
                        public void accept(List<SearchData> searchData) throws Exception {
                            if (searchData != null && searchData.size() > 0) {
                                // Clears and notifies before the caller appends new rows. Only a
                                // first-page search replaces the list.
                                if (start == 0) {
                                    mAdapter.clearDatas();
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    })
                    .filter(lifecycleFilter());
        }
    }

    /**
     * Sets only the left margin of the search bar, zeroing the other sides. It is used when the
     * avatar is hidden.
     */
    private void setHeadMargin() {
        RelativeLayout layoutSearch = findViewById(R.id.rl_to_search);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutSearch.getLayoutParams();
        params.setMargins(getResources().getDimensionPixelOffset(R.dimen.layout_content_margin), 0, 0, 0);
        layoutSearch.setLayoutParams(params);
    }

    private void setViewVisible(View v, boolean b) {
        // GONE removes the view from layout, so the sibling container takes its space.
        v.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    private void showUserAvatar() {
    }

    @Override
    protected WebView createWebView() {
        return findViewById(R.id.web_view);
    }

    @Override
    protected ViewGroup createContainer() {
        // Assigns mRefreshWeb and configures it before returning it as the web container.
        mRefreshWeb = findViewById(R.id.refresh_web);
        Systems.initRefreshLayout(mRefreshWeb);
        return mRefreshWeb;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_detail;
    }


    private HashMap<String, Object> getUserParams() {
        // Paging uses keys begin and length, with the same offset and page size as the other
        // searches.
        mUserParams.put("begin", start);
        mUserParams.put("length", 20);
        mUserParams.put("keyword", getKey());

        // A missing user id is sent as an empty string.
        String user = JslApplicationLike.me().getUserId() != null ? JslApplicationLike.me().getUserId() : "";
        mUserParams.put("userId", user);
        return mUserParams;
    }

    private SearchReq getThereParams() {
        // Unlike the member search, a missing user id is passed as null here.
        mThereParams.currentUserId = JslApplicationLike.me().getUserId();
        mThereParams.start = start;
        mThereParams.length = 20;
        mThereParams.keyword = getKey();
        return mThereParams;
    }

    /**
     * Search type codes from 1 to 8. The first five correspond in order to the popup titles
     * through transformTag.
     */
    public interface TYPE {
        int VIP = 1;
        int ASK = 2;
        int ARTICLE = 3;
        int DOC = 4;
        int COURSE = 5;
        int COORDINATE = 6;
        int ANSWER = 7;
        int MINE = 8;
    }
}
