/*
 * Runs an expert search screen. While the user types it shows saved search history or server-side
 * fuzzy suggestions, and on submit it runs a paged expert query built from a keyword, the selected
 * category tpoints and the filter chips. The query state lives in fields that every path shares:
 * keyword, the left and right selected tpoint lists, backUpCurrentType, and the isChose flags
 * inside filterData. Every new search goes through beginSearch, which resets the page offset
 * before queryExperts builds the request map. Two popups, one for categories and one for filters,
 * are built on first open, rebuilt from that state on each show, and rerun the search through
 * beginSearch(null) on confirm. The FROM extra decides whether the screen starts on history or
 * searches at once with tpoints passed in the intent.
 */
package cn.elvenia.jishulink.ui.expert;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvenia.jishulink.AppManager;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.adapter.salvage.ExpertFuzzySearchAdapter;
import cn.elvenia.jishulink.adapter.salvage.ExpertSearchRecordAdapter;
import cn.elvenia.jishulink.datastruct.DataExpertFilter;
import cn.elvenia.jishulink.model.entity.District;
import cn.elvenia.jishulink.model.entity.ExpertInfo;
import cn.elvenia.jishulink.model.entity.ListTotalData;
import cn.elvenia.jishulink.model.entity.Tpoint;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.base.adapter.Action1;
import cn.elvenia.jishulink.ui.base.adapter.BaseLoadMoreAdapter;
import cn.elvenia.jishulink.ui.base.adapter.BaseSimpleAdapter;
import cn.elvenia.jishulink.ui.base.adapter.LoadMoreListener;
import cn.elvenia.jishulink.ui.expert.holder.ExpertListItem;
import cn.elvenia.jishulink.ui.expert.holder.SearchFilterItem;
import cn.elvenia.jishulink.ui.expert.holder.SearchLeftAlphabetTPointItem;
import cn.elvenia.jishulink.ui.expert.holder.SearchLeftTPointItem;
import cn.elvenia.jishulink.ui.expert.holder.SearchRightTPointItem;
import cn.elvenia.jishulink.ui.mine.dataholder.ChooseIndustryWordHolder;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.ExpertSearchSpUtil;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.view.HeadRelative;

import com.chad.library.adapter.base.BaseQuickAdapter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * 技术专家列表(搜索列表)
 */

public class ExpertChannelSearchActivity extends BaseLayoutActivity implements View.OnClickListener {
    /**
     * Read into type by readExtras; the value 1 also sets firstLoad, so the first search uses the
     * tpoints carried in the intent.
     */
    private static final String FROM = "FROM";//0:搜索进入 1:其他列表进入
    /**
     * Aspect string loaded into currentType; it only reaches a query after beginSearch(null)
     * copies it into backUpCurrentType.
     */
    private static final String TYPE = "TYPE";
    /**
     * Keys for the two Parcelable tpoints; readExtras reads them back into leftTPoint and
     * rightTPoint.
     */
    private static final String LEFT = "LEFT";
    private static final String RIGHT = "RIGHT";

    /**
     * Keys into filterData; each also selects which selected* list getFilters fills in
     * queryExperts.
     */
    private static final String DEGREE = "degree";//学历
    private static final String CITY = "city";//城市
    private static final String BUSINESS = "business";//业务
    private static final String WORK_AGE = "workAge";//工作年限

    /**
     * Page size sent as "length". It is also the step addExperts adds to begin after each page,
     * and a page shorter than this turns load-more off.
     */
    private static final int LENGTH = 10;
    /**
     * Entry mode taken from FROM: 0 shows the search bar and history, 1 shows the header and
     * searches immediately.
     */
    private int type;

    //搜索条件--begin
    private String currentType;//先选中的类型
    /**
     * Aspect actually sent. It is copied from currentType only by a keyword-less beginSearch, sent
     * as "aspect" only when no tpoint ids are selected, and used by showSort to re-check the
     * matching tab.
     */
    private String backUpCurrentType;//备份的类型
    /**
     * Tpoint passed by another list; read only while firstLoad is true, when beginSearch puts it
     * into leftSelectedTPoints.
     */
    private Tpoint leftTPoint;
    private Tpoint rightTPoint;
    /**
     * True only between readExtras (type 1) and the first beginSearch(null), which clears it.
     */
    private boolean firstLoad;//第一次加载(用于其他列表进入的时候)
    /**
     * Snapshot taken in beginSearch; its tPointIds go into the query and restore the isChose flags
     * when handleLeftTPoint reloads the left list.
     */
    private List<Tpoint> leftSelectedTPoints;//先选中的一级分类
    /**
     * Same for second-level tpoints; queryExperts prefers these ids over the left ones.
     */
    private List<Tpoint> rightSelectedTPoints;//选中的二级分类

    /**
     * Set only by beginSearch with a non-null key, so popup reruns and load-more keep the last
     * typed keyword.
     */
    private String keyword;
    /**
     * Values sent by the last query, captured by getFilters in queryExperts; handleDegree re-marks
     * matching chips from this list when the filter popup opens.
     */
    private List<String> selectedDegree;//学历
    private List<String> selectedWorkAge;//工作年限
    private List<String> selectedCities;//城市
    private List<String> selectedBusiness;//业务
    //筛选数据
    private HashMap<String, List<DataExpertFilter>> filterData = new HashMap<>();

    /**
     * Offset of the next page. beginSearch resets it to 0 and addExperts advances it by LENGTH;
     * handleExperts treats 0 as a fresh result set.
     */
    private int begin = 0;
    //搜索条件--end
    //章节一:搜索
    private HeadRelative mHeadLayout;
    private EditText mEtSearch;
    private TextView mTvCancel;
    private LinearLayout mLlyHistory;
    private ExpertSearchRecordAdapter mAdapter;//搜索历史
    private RecyclerView mRcvRecord;//搜索历史RecyclerView

    private ExpertFuzzySearchAdapter mFuzzyAdapter;
    private RecyclerView mRcvFuzzySearch;//模糊搜索的Recycler
    //模糊搜索的点击事件
    private Action1<String> fuzzyAction = new Action1<String>() {
        @Override
        public void call(String s) {
            beginSearch(s);
        }
    };
    //删除搜索历史的点击事件
    private Action1<String> historyAction = new Action1<String>() {
        @Override
        public void call(String s) {
            // remove(Object) on a String drops the first equal record, not an index.
            mAdapter.getData().remove(s);
            mAdapter.notifyDataSetChanged();
            if (Collections.isEmpty(mAdapter.getData())) {
                mLlyHistory.setVisibility(View.GONE);
            }
            ExpertSearchSpUtil.removeSearchRecord(s);
        }
    };

    //章节二:搜索结果
    private RelativeLayout mRlySearchResult;
    private RelativeLayout mRlyEmpty;
    private RelativeLayout mRlyExperts;
    RecyclerView mRcvExperts;
    private BaseLoadMoreAdapter<ExpertListItem> mExpertsAdapter;
    private TextView mTvTip;
    private LinearLayout mLlySelect;

    //章节三:搜索遮罩层
    private FrameLayout mFlSort;//智能排序
    private FrameLayout mFlFilter;//筛选条件
    private RelativeLayout mRlySearch;//搜索
    private TextView mTvFilter;
    private TextView mTvSort;
    private RelativeLayout mRlyToSearch;//跳去搜索框

    //章节四:智能排序
    private boolean sortSelected;//排序是否已经点击
    private PopupWindow mPopupSort;
    RadioGroup mRgLeft;//切换大类

    //Action:点击一级tpoint调用的动作
    private Action1<Tpoint> leftAction = new Action1<Tpoint>() {
        @Override
        public void call(Tpoint tpoint) {
            if (tpoint != null) {
                // Walks leftTPoints, the list handleLeftTPoint stored for the open popup.
                for (Tpoint item : leftTPoints) {
                    if (item != null && item.id == tpoint.id) {
                        item.isChose = true;
                        handleRightTPoint(item.relatives);//处理二级标题
                        // Skips the deselect below so the matched item stays chosen.
                        continue;
                    }

                    if (item != null) {
                        item.isChose = false;
                    }
                }

                // Must run after the loop has settled which parent is chosen, so that
                // getRightSelectedTPoint only finds children of that parent.
                handleLeftChildTPoint();
                mLeftAdapter.notifyDataSetChanged();
            }
        }
    };
    //Action:处理二级标题的点击事件
    private Action1<Tpoint> rightAction = new Action1<Tpoint>() {
        @Override
        public void call(Tpoint tpoint) {
            if (tpoint != null) {
                List<SearchRightTPointItem> tPointItems = mRightAdapter.getDatas();
                if (tpoint.id == 0 && tpoint.isChose) {//点击了全部
                    if (Collections.isNotEmpty(tPointItems)) {
                        for (SearchRightTPointItem item : tPointItems) {
                            if (item.tpoint.id != 0) {
                                item.tpoint.isChose = false;
                            }
                        }
                    }

                } else {//点击了子标题
                    int itemSize = 0;
                    if (Collections.isNotEmpty(tPointItems)) {
                        for (SearchRightTPointItem item : tPointItems) {
                            if (item.tpoint.id != 0 && item.tpoint.isChose) {
                                itemSize++;
                            }
                        }
                    }

                    if (itemSize > 0) {
                        // Index 0 is the head that handleRightTPoint inserts after the real rows.
                        mRightAdapter.getData(0).tpoint.isChose = false;
                    } else {
                        mRightAdapter.getData(0).tpoint.isChose = true;
                    }
                }
            }
            mRightAdapter.notifyDataSetChanged();
        }
    };
    //二级标题
    private BaseSimpleAdapter<SearchRightTPointItem> mRightAdapter;
    RecyclerView mRcvRightTPoints;
    private LinearLayout mLlyNoAlphabet;
    //一级标题
    private BaseSimpleAdapter<SearchLeftTPointItem> mLeftAdapter;
    RecyclerView mRcvLeftTPoints;
    //字母标题
    private BaseSimpleAdapter<SearchLeftAlphabetTPointItem> mContentAdapter;
    RecyclerView mRcvAlphabetPoints;
    private LinearLayout mLlyAlphabet;
    TextView mTvSortReset;//智能排序-重置
    TextView mTvSortConfirm;//智能排序-确定

    //章节五:筛选条件
    private boolean filterSelected;//筛选条件是否是选中状态
    private PopupWindow mPopupFilter;
    RecyclerView mRcvDegree;
    private BaseSimpleAdapter<SearchFilterItem> mDegreeAdapter;
    private BaseSimpleAdapter<SearchFilterItem> mWorkAgeAdapter;
    RecyclerView mRcvWorkYear;
    private BaseSimpleAdapter<SearchFilterItem> mCityAdapter;
    RecyclerView mRcvCity;
    private BaseSimpleAdapter<SearchFilterItem> mBusinessAdapter;
    RecyclerView mRcvBusiness;
    TextView mTvFilterReset;
    TextView mTvFilterConfirm;

    private BaseSimpleAdapter<ChooseIndustryWordHolder> mWordAdapter;
    RecyclerView mRcvWord;
    TextView mTvAlphabet;
    RadioButton mTabAll;
    RadioButton mTabSubject;
    RadioButton mTabDesign;
    RadioButton mTabFabrication;
    RadioButton mTabProject;
    RadioButton mTabProduct;

    /**
     * Search entry: FROM 0 and no tpoints, so initData opens on search history.
     */
    public static Intent intentFor(Context context) {
        return new Intent(context, ExpertChannelSearchActivity.class)
                .putExtra(ExpertChannelSearchActivity.FROM, 0);
    }

    /**
     * LEFT and RIGHT travel as Parcelables and are read back in readExtras().
     */
    public static Intent intentFor(Context context, String type, Tpoint leftTPoint, Tpoint rightTPoint) {
        // FROM 1 makes readExtras set firstLoad, so initData's beginSearch(null) filters by these
        // tpoints; either may be null and is then skipped.
        return new Intent(context, ExpertChannelSearchActivity.class)
                .putExtra(ExpertChannelSearchActivity.TYPE, type)
                .putExtra(ExpertChannelSearchActivity.FROM, 1)
                .putExtra(ExpertChannelSearchActivity.LEFT, leftTPoint)
                .putExtra(ExpertChannelSearchActivity.RIGHT, rightTPoint);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_expert_channel_search;
    }

    @Override
    protected void readExtras() {
        // Absent extras give null tpoints, a null type string and FROM 0.
        currentType = getIntent().getStringExtra(TYPE);
        type = getIntent().getIntExtra(FROM, 0);
        leftTPoint = getIntent().getParcelableExtra(LEFT);
        rightTPoint = getIntent().getParcelableExtra(RIGHT);
        if (type == 1) {
            firstLoad = true;
        }
    }

    @Override
    protected void initHeader() {
        //章节一
        mRlySearch = findViewById(R.id.rly_search);
        mHeadLayout = findViewById(R.id.header_layout);
        mHeadLayout.setCenterTxt("专家列表");
        mHeadLayout.setRightImg(R.drawable.ic_search_white);
        mHeadLayout.setLeftListener(this);
        mHeadLayout.setRightListener(this);
        // Search entry shows the search bar; list entry shows the header, whose right icon later
        // swaps to the search bar.
        if (type == 0) {//搜索进入
            mRlySearch.setVisibility(View.VISIBLE);
            mHeadLayout.setVisibility(View.GONE);
        } else {
            mRlySearch.setVisibility(View.GONE);
            mHeadLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void findViews() {
        //章节一:搜索
        mTvCancel = findViewById(R.id.tv_cancel);
        mRcvRecord = findViewById(R.id.rcv_search_record);
        mEtSearch = findViewById(R.id.et_key);
        mLlyHistory = findViewById(R.id.lly_history);
        mRcvFuzzySearch = findViewById(R.id.rcy_fuzzy_search);
        //章节二:搜索结果
        mRlyEmpty = findViewById(R.id.rly_empty);
        mRlySearchResult = findViewById(R.id.search_result);
        mRcvExperts = findViewById(R.id.rcv_experts);
        mTvTip = findViewById(R.id.tv_tip);
        //章节三
        mFlSort = findViewById(R.id.fl_suggest);
        mFlFilter = findViewById(R.id.fl_filter);
        mTvSort = findViewById(R.id.tv_expert_suggest);
        mTvFilter = findViewById(R.id.tv_expert_filter);
        mLlySelect = findViewById(R.id.lly_select);
        mRlyToSearch = findViewById(R.id.rl_to_search);
        mRlyExperts = findViewById(R.id.rly_experts);

        //章节二
        mRcvExperts.setLayoutManager(new LinearLayoutManager(this));
        mExpertsAdapter = new BaseLoadMoreAdapter<>(this);
        mRcvExperts.setAdapter(mExpertsAdapter);
        mExpertsAdapter.setLoadMoreListener(new LoadMoreListener() {
            @Override
            public void loadMore() {
                queryExperts(true);
            }
        });
    }

    @Override
    protected void initListener() {
        //章节一
        mTvCancel.setOnClickListener(this);
        //章节三
        mFlFilter.setOnClickListener(this);
        mFlSort.setOnClickListener(this);
        mRlyToSearch.setOnClickListener(this);
        //章节一:搜索
        mEtSearch.setOnClickListener(this);
        // The IME search key submits the text as a keyword. Even an empty string is non-null, so
        // it still clears category and filter selections.
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String text = v.getText().toString();
                    beginSearch(text);
                    return true;
                }
                return false;
            }
        });
        // Every edit toggles between history (empty text) and fuzzy suggestions. beginSearch's own
        // setText also fires this, and queryExperts then hides the fuzzy list again.
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                handleQuery(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void initData() {
        // Search entry starts on history; list entry starts a search at once with the intent's
        // tpoints.
        if (type == 0) {//搜索进入
            //章节一:搜索
            queryHistory();
        } else {//从其他页面点击进入
            beginSearch(null);
        }
        //初始化筛选条件
        initFilterData();
    }

    /**
     * Degree, work-age and business options are fixed; city options come from the server (5
     * requested). In each DataExpertFilter the first value is shown and the second, hiddenName, is
     * what getFilters sends. Cities use their name for both, and CITY stays absent when the
     * response is empty or fails.
     */
    private void initFilterData() {
        //学历
        List<DataExpertFilter> degrees = new ArrayList<>(4);
        degrees.add(new DataExpertFilter("博士", "DOCTOR"));
        degrees.add(new DataExpertFilter("硕士", "MASTER"));
        degrees.add(new DataExpertFilter("本科", "BACHELOR"));
        degrees.add(new DataExpertFilter("大专", "JUNIOR"));
        filterData.put(DEGREE, degrees);
        //工作年限
        List<DataExpertFilter> workAges = new ArrayList<>(3);
        workAges.add(new DataExpertFilter("10年以上", "10TO*"));
        workAges.add(new DataExpertFilter("5-10年", "5TO10"));
        workAges.add(new DataExpertFilter("5年以下", "0TO5"));
        filterData.put(WORK_AGE, workAges);
        //业务
        List<DataExpertFilter> business = new ArrayList<>(1);
        business.add(new DataExpertFilter("付费答疑", "PAY_ANSWER_EXPERT"));
        filterData.put(BUSINESS, business);
        //城市
        RetrofitUtil.getApi()
            .expertPopularCities(5)
            .compose(new ObjTransform<List<District>>(null))
            .filter(c())
            .subscribe(new HttpObserver<List<District>>() {
                @Override
                public void onNext(List<District> data) {
                    super.onNext(data);
                    if (Collections.isNotEmpty(data)) {
                        List<DataExpertFilter> cities = new ArrayList<>();
                        for (District city : data) {
                            cities.add(new DataExpertFilter(city.name, city.name));
                        }
                        filterData.put(CITY, cities);
                    }
                }
            });
    }

    /**
     * Empty or null text shows history; anything else asks the server for suggestions.
     */
    private void handleQuery(CharSequence s) {
        if (TextUtils.isEmpty(s)) {
            queryHistory();
        } else {
            queryFuzzy(String.valueOf(s));
        }
    }

    /**
     * Shows only the history block and rebuilds its adapter from stored records each time. With no
     * records the block is hidden again.
     */
    private void queryHistory() {
        mRlyEmpty.setVisibility(View.GONE);
        mRcvFuzzySearch.setVisibility(View.GONE);
        mRlySearchResult.setVisibility(View.GONE);
        mLlyHistory.setVisibility(View.VISIBLE);
        List<String> datas = ExpertSearchSpUtil.getSearchRecord();

        if (Collections.isNotEmpty(datas)) {
            // reverseLayout true draws position 0, the header, at the bottom; scrolling to the
            // last position brings the far end into view.
            mRcvRecord.setLayoutManager(new LinearLayoutManager(this,
                    LinearLayoutManager.VERTICAL, true));
            mAdapter = ExpertSearchRecordAdapter.create(R.layout.item_search_record, datas, historyAction);
            View headerView = View.inflate(this, R.layout.item_search_record_footer, null);
            mAdapter.setHeaderView(headerView);
            mRcvRecord.setAdapter(mAdapter);
            mRcvRecord.scrollToPosition(mAdapter.getItemCount() - 1);
            // Listeners are bound here because a new adapter replaces the old one on every call.
            initAdapterListener();
        } else {
            mLlyHistory.setVisibility(View.GONE);
        }
    }

    private void initAdapterListener() {
        // Tapping the header wipes all stored history and hides the block without rebuilding the
        // adapter.
        mAdapter.getHeaderLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLlyHistory.setVisibility(View.GONE);
                ExpertSearchSpUtil.clearAllSearchRecord();
            }
        });

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String recode = (String) mAdapter.getData().get(position);
                beginSearch(recode);
            }
        });
    }


    /**
     * Shows only the suggestion list and requests suggestions with arguments 0 and 7. The adapter
     * is replaced only on a non-empty result, so an empty reply leaves the previous suggestions
     * showing.
     */
    private void queryFuzzy(String key) {
        mRlyEmpty.setVisibility(View.GONE);
        mRlySearchResult.setVisibility(View.GONE);
        mLlyHistory.setVisibility(View.GONE);
        mRcvFuzzySearch.setVisibility(View.VISIBLE);
        RetrofitUtil.getApi()
            .getFuzzySearch(key, 0, 7)
            .compose(new ObjTransform<List<Tpoint>>(null))
            .filter(c())
            .subscribe(new HttpObserver<List<Tpoint>>() {
                @Override
                public void onNext(List<Tpoint> data) {
                    super.onNext(data);
                    if (Collections.isNotEmpty(data)) {
                        mRcvFuzzySearch.setLayoutManager(new LinearLayoutManager(ExpertChannelSearchActivity.this));
                        mFuzzyAdapter = ExpertFuzzySearchAdapter.create(R.layout.item_expert_fuzzy_search, data, fuzzyAction);
                        mRcvFuzzySearch.setAdapter(mFuzzyAdapter);
                    }
                }
            });
    }

    /**
     * Starts page one in one of two modes. A non-null key is a new keyword search: it drops
     * category, aspect and filter picks. A null key reruns with the popups' current picks, or with
     * the intent's tpoints on first load, and promotes currentType to backUpCurrentType.
     */
    private void beginSearch(String key) {
        if (key != null) {
            leftSelectedTPoints = null;
            rightSelectedTPoints = null;
            backUpCurrentType = null;
            currentType = null;
            cleanSelectedFilter();
            // This fires the TextWatcher, which sends a fuzzy request; queryExperts hides that
            // list right after.
            mEtSearch.setText(key);
            this.keyword = key;
        } else {
            if (!firstLoad) {
                // Snapshots the isChose flags from the popup lists. If the sort popup was never
                // opened, leftTPoints is null and both lists come back empty.
                leftSelectedTPoints = getLeftSelectedTPoint();
                rightSelectedTPoints = getRightSelectedTPoint();
            } else {//第一次加载
                if (leftTPoint != null) {
                    if (leftSelectedTPoints == null) {
                        leftSelectedTPoints = new ArrayList<>();
                    }
                    leftSelectedTPoints.add(leftTPoint);
                }
                if (rightTPoint != null) {
                    if (rightSelectedTPoints == null) {
                        rightSelectedTPoints = new ArrayList<>();
                    }
                    rightSelectedTPoints.add(rightTPoint);
                }
            }
            // Any keyword-less call, the filter popup's confirm included, promotes whichever tab
            // was last picked in the sort popup.
            backUpCurrentType = currentType;
            firstLoad = false;
        }
        mEtSearch.setSelection(mEtSearch.getText().length());

        begin = 0;
        queryExperts(false);
    }

    /**
     * Builds the request: paging, keyword, then tpoint ids (right-level ids first, left-level ids
     * only when no right ids, and aspect only when neither gives ids), then the four filter lists.
     * Example: no right picks and left [A] sends tPointIds "A" and no aspect. Empty values are
     * left out by addStr2Map and addList2Map.
     */
    private void queryExperts(boolean loadMore) {
        Map<String, Object> map = new HashMap<>();
        map.put("begin", begin);
        map.put("length", LENGTH);
        addStr2Map(map, "keyword", keyword);

        List<String> tPointIds = getTPointIds(rightSelectedTPoints);
        if (!Collections.isNotEmpty(tPointIds)) {
            tPointIds = getTPointIds(leftSelectedTPoints);
        }
        if (Collections.isNotEmpty(tPointIds)) {
            addList2Map(map, "tPointIds", tPointIds);
        } else {
            addStr2Map(map, "aspect", this.backUpCurrentType);
        }

        // Each getFilters result is also stored, so the filter popup can re-mark these values when
        // reopened.
        selectedCities = getFilters(CITY);
        addList2Map(map, "cities", selectedCities);

        selectedDegree = getFilters(DEGREE);
        addList2Map(map, "degrees", selectedDegree);

        selectedWorkAge = getFilters(WORK_AGE);
        addList2Map(map, "ranges", selectedWorkAge);

        selectedBusiness = getFilters(BUSINESS);
        addList2Map(map, "category", selectedBusiness);

        RetrofitUtil.getApi()
            .searchExpert(map)
            .compose(new ObjTransform<ListTotalData<ExpertInfo>>(loadMore ? null : this))
            .filter(c())
            .subscribe(new HttpObserver<ListTotalData<ExpertInfo>>() {
                @Override
                public void onNext(ListTotalData<ExpertInfo> data) {
                    super.onNext(data);
                    handleExperts(data);
                }
            });

        // Runs right after subscribing, without waiting for the reply. Focus is turned off so the
        // next tap on the field goes through onClick, which turns it back on; the keyword is saved
        // to history on every call, load-more pages included.
        Systems.hideKeyboard(this);
        mEtSearch.setFocusableInTouchMode(false);
        mLlyHistory.setVisibility(View.GONE);
        mRcvFuzzySearch.setVisibility(View.GONE);
        mRlySearchResult.setVisibility(View.VISIBLE);
        ExpertSearchSpUtil.putSearchRecord(keyword);

    }

    /**
     * Collects the hiddenName of each chosen option under the key. A missing key, such as CITY
     * before the cities arrive, yields an empty list.
     */
    private List<String> getFilters(String key) {
        List<String> filters = new ArrayList<>();
        List<DataExpertFilter> selectFilters = filterData.get(key);
        if (Collections.isNotEmpty(selectFilters)) {
            for (DataExpertFilter filter : selectFilters) {
                if (filter.isChose) {
                    filters.add(filter.hiddenName);
                }
            }
        }
        return filters;
    }

    private void showEmpty() {
        mRlyEmpty.setVisibility(View.VISIBLE);
        mRlyExperts.setVisibility(View.GONE);
    }

    private void showExpert() {
        mRlyEmpty.setVisibility(View.GONE);
        mRlyExperts.setVisibility(View.VISIBLE);
    }

    /**
     * begin still 0 means this reply is page one, so old rows are cleared and either the rows plus
     * a total tip or the empty view is shown. A null or empty list on page one counts as empty;
     * later pages only append non-empty lists.
     */
    private void handleExperts(ListTotalData<ExpertInfo> data) {

        List<ExpertInfo> experts = data.list;
        if (begin == 0) {//第一次加载
            mExpertsAdapter.clearDatas();
            mExpertsAdapter.notifyDataSetChanged();
            if (Collections.isNotEmpty(experts)) {
                addExperts(experts);

                int total = data.total;
                showTip(total);
            } else {
                showEmpty();
            }
            return;
        }

        if (Collections.isNotEmpty(experts)) {
            addExperts(experts);
        }
    }

    /**
     * Appends rows, advances begin by LENGTH whatever the count, and keeps load-more only for a
     * full page. Example: 10 rows move begin from 0 to 10 and keep load-more; 3 rows move it to 10
     * and turn it off.
     */
    private void addExperts(List<ExpertInfo> experts) {
        showExpert();
        for (ExpertInfo expert : experts) {
            mExpertsAdapter.addData(new ExpertListItem(expert, true));
        }
        begin += LENGTH;
        if (experts.size() < LENGTH) {
            mExpertsAdapter.disableLoadMore();
        } else {
            mExpertsAdapter.enableLoadMore();
        }
        mExpertsAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the total count for 2 seconds; the timer result is moved to the main thread and passed
     * through the lifecycle filter before the tip is hidden.
     */
    private void showTip(int total) {
        mTvTip.setVisibility(View.VISIBLE);
        mTvTip.setText(getString(R.string.search_result, total));
        Observable.timer(2000, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .filter(c())
            .subscribe(new Consumer<Long>() {
                @Override
                public void accept(Long aLong) throws Exception {
                    mTvTip.setVisibility(View.GONE);
                }
            });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                // From search entry, cancel closes the screen; from list entry it swaps back to
                // the header and the current results.
                if (type == 0) {//进入搜索
                    finish();
                } else {//从其他列表进入
                    mHeadLayout.setVisibility(View.VISIBLE);
                    mRlySearch.setVisibility(View.GONE);
                    mRlySearchResult.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.rl_to_search://跳去搜索框
            case R.id.et_key://点击EditText
                // Restores focus removed by queryExperts, then shows history or suggestions for
                // the text already in the field.
                mEtSearch.setFocusableInTouchMode(true);
                handleQuery(mEtSearch.getText());
                break;
            case R.id.fl_suggest:
                // sortSelected and filterSelected are cleared by the dismiss listeners, so a
                // second tap closes the open popup.
                if (sortSelected) {
                    closePopupWindow(mPopupSort);
                } else {
                    showSort();
                }
                break;
            case R.id.fl_filter:
                if (filterSelected) {
                    closePopupWindow(mPopupFilter);
                } else {
                    showFilter();
                }
                break;
            case R.id.hiv_left:
                // Also asks AppManager to finish any ExpertChannelSearchActivity and
                // ExpertSortActivity instances.
                finish();
                AppManager.finishActivity(ExpertChannelSearchActivity.class);
                AppManager.finishActivity(ExpertSortActivity.class);
                break;
            case R.id.hiv_right:
                mHeadLayout.setVisibility(View.GONE);
                mRlySearch.setVisibility(View.VISIBLE);
                mEtSearch.setFocusableInTouchMode(true);
                handleQuery(mEtSearch.getText());
                break;
        }
    }

    /**
     * Builds the category popup on first use. On each open it re-checks the tab for
     * backUpCurrentType, which reloads the tpoint lists, and marks the sort label as active.
     */
    private void showSort() {
        Systems.hideKeyboard(this);
        if (mPopupSort == null) {
            View sortView = LayoutInflater.from(this).inflate(R.layout.popup_expert_sort, null);
            mPopupSort = new PopupWindow(sortView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupSort.setTouchable(true);
            mPopupSort.setBackgroundDrawable(new ColorDrawable(0x00000000));
            mPopupSort.setFocusable(true);
            // These listeners are replaced below by setOnClickListener, so these two buttons never
            // reach onClick.
            sortView.findViewById(R.id.tv_p_reset).setOnClickListener(this);
            sortView.findViewById(R.id.tv_p_confirm).setOnClickListener(this);
            mRgLeft = sortView.findViewById(R.id.rg_left);
            mTvSortReset = sortView.findViewById(R.id.tv_p_reset);
            mTvSortConfirm = sortView.findViewById(R.id.tv_p_confirm);
            mTabAll = sortView.findViewById(R.id.tab_all);
            mTabSubject = sortView.findViewById(R.id.tab_subject);
            mTabDesign = sortView.findViewById(R.id.tab_design);
            mTabFabrication = sortView.findViewById(R.id.tab_fabrication);
            mTabProject = sortView.findViewById(R.id.tab_project);
            mTabProduct = sortView.findViewById(R.id.tab_product);
            //智能排序-一级标题
            mTvAlphabet = sortView.findViewById(R.id.tv_alphabet);
            mRcvLeftTPoints = sortView.findViewById(R.id.rcv_left_tpoints);
            mRcvLeftTPoints.setLayoutManager(new LinearLayoutManager(this));
            mLeftAdapter = new BaseSimpleAdapter<>(this);
            mRcvLeftTPoints.setAdapter(mLeftAdapter);
            //智能排序-二级标题
            mRcvRightTPoints = sortView.findViewById(R.id.rcv_right_tpoints);
            mRcvRightTPoints.setLayoutManager(new LinearLayoutManager(this));
            mRightAdapter = new BaseSimpleAdapter<>(this);
            mRcvRightTPoints.setAdapter(mRightAdapter);
            //智能排序-字母标题
            mLlyNoAlphabet = sortView.findViewById(R.id.lly_no_alphabet);
            mLlyAlphabet = sortView.findViewById(R.id.lly_alphabet);
            mRcvAlphabetPoints = sortView.findViewById(R.id.rcv_alphabet_points);
            mRcvAlphabetPoints.setLayoutManager(new LinearLayoutManager(this));
            mContentAdapter = new BaseSimpleAdapter<>(this);
            mRcvAlphabetPoints.setAdapter(mContentAdapter);

            mRcvWord = sortView.findViewById(R.id.rcv_word);
            mRcvWord.setLayoutManager(new LinearLayoutManager(this));
            mWordAdapter = new BaseSimpleAdapter<>(this);
            mRcvWord.setAdapter(mWordAdapter);
            mRcvWord.setVerticalScrollBarEnabled(false);
            // Maps a touch on the letter strip to an index: index = y / (height / itemCount),
            // clamped to the list. Example: height 520 with 26 letters gives 20 px per letter, so
            // y 105 gives 5. The content list scrolls to that index and the letter shows for 2
            // seconds. Returning false lets the RecyclerView still handle the touch.
            mRcvWord.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    if (mWordAdapter.getItemCount() == 0 || mWordAdapter.size() == 0) {
                        return false;
                    }
                    int height = v.getHeight();
                    int length = height / mWordAdapter.getItemCount();
                    int y = (int) (event.getY() / length);
                    Log.d("the current situation is : height=" + height + ", length=" + length + ", y= " + event.getY() + ", position=" + y, "");
                    if (y < 0) {
                        y = 0;
                    } else if (y >= mWordAdapter.size()) {
                        y = mWordAdapter.size() - 1;
                    }
                    mRcvAlphabetPoints.scrollToPosition(y);
                    String word = mWordAdapter.getData(y).getData();
                    if (!TextUtils.isEmpty(word)) {
                        mTvAlphabet.setVisibility(View.VISIBLE);
                        mTvAlphabet.setText(word);
                        Observable.timer(2000, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .filter(c())
                            .subscribe(new Consumer<Long>() {
                                @Override
                                public void accept(Long aLong) throws Exception {
                                    mTvAlphabet.setVisibility(View.GONE);
                                }
                            });
                    }
                    return false;
                }
            });

            // Each tab maps to an aspect string; "all" passes null, which clears the lists without
            // a request.
            mRgLeft.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                    switch (checkedId) {
                        case R.id.tab_all:
                            queryAspectTPoint(null);
                            break;
                        case R.id.tab_subject:
                            queryAspectTPoint("APPLICATION");
                            break;
                        case R.id.tab_design:
                            queryAspectTPoint("SIMULATION");
                            break;
                        case R.id.tab_fabrication:
                            queryAspectTPoint("CRAFT");
                            break;
                        case R.id.tab_project:
                            queryAspectTPoint("SOFTWARE_NEW");
                            break;
                        case R.id.tab_product:
                            queryAspectTPoint("PRODUCTION");
                            break;
                    }
                }
            });

            // Reset only re-checks the "all" tab; the search is not rerun until confirm.
            mTvSortReset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTabAll.setChecked(true);
                }
            });

            // Dismiss first, so the dismiss listener resets the sort label, then rerun with the
            // popup's picks.
            mTvSortConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupSort.dismiss();
                    beginSearch(null);
                }
            });
        }

        // Set on every open; it clears sortSelected and restores the unselected label style.
        mPopupSort.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                sortSelected = false;
                setTvUnSelected(mTvSort);
            }
        });

        setTvSelected(mTvSort);
        sortSelected = true;

        // -1 means backUpCurrentType matched no tab, so the tab is left as it was.
        int position = -1;
        // Checking a tab fires the change listener only when the checked id actually changes.
        // Example: on first open nothing is checked (-1), so checking "all" loads through the
        // listener; on a later open with the same aspect the id is unchanged and the lists are
        // loaded below.
        int checkedBefore = mRgLeft.getCheckedRadioButtonId();
        if (TextUtils.isEmpty(backUpCurrentType)) {
            mTabAll.setChecked(true);
        } else {
            switch (backUpCurrentType) {
                case "APPLICATION":
                    position = 0;
                    break;
                case "SIMULATION":
                    position = 1;
                    break;
                case "CRAFT":
                    position = 2;
                    break;
                case "SOFTWARE_NEW":
                    position = 3;
                    break;
                case "PRODUCTION":
                    position = 4;
                    break;
            }
            switch (position) {
                case 0:
                    mTabSubject.setChecked(true);
                    break;
                case 1:
                    mTabDesign.setChecked(true);
                    break;
                case 2:
                    mTabFabrication.setChecked(true);
                    break;
                case 3:
                    mTabProject.setChecked(true);
                    break;
                case 4:
                    mTabProduct.setChecked(true);
                    break;
            }
        }

        // For list entry an unchanged tab keeps the lists already built.
        if (type != 1 && mRgLeft.getCheckedRadioButtonId() == checkedBefore) {
            queryAspectTPoint(backUpCurrentType);
        }
        mPopupSort.showAsDropDown(mLlySelect);
    }

    /**
     * Records the aspect, empties all four popup lists, then loads first-level tpoints for a
     * non-empty aspect. An empty aspect just clears leftTPoints. Needs the adapters built in
     * showSort. PRODUCTION and SOFTWARE_NEW use the letter-indexed layout.
     */
    private void queryAspectTPoint(String aspect) {
        currentType = aspect;
        clearAllTPoints();
        if (!TextUtils.isEmpty(currentType)) {
            RetrofitUtil.getApi()
                .queryAspectTpoint(aspect, true, true, "EXPERT")
                .compose(new ObjTransform<List<Tpoint>>(null))
                .filter(c())
                .subscribe(new HttpObserver<List<Tpoint>>() {
                    @Override
                    public void onNext(List<Tpoint> data) {
                        super.onNext(data);
                        // currentType is read when the reply arrives, so it reflects the latest
                        // tab pick.
                        if ("PRODUCTION".equals(currentType) || "SOFTWARE_NEW".equals(currentType)) {
                            handleLeftTPoint(data, true);
                        } else {
                            handleLeftTPoint(data, false);
                        }
                    }
                });
        } else {//currentType为空,不查询
            handleLeftTPoint(null, false);
        }
    }

    /**
     * Also nulls leftTPoints, so a keyword-less search made before the reply arrives snapshots no
     * tpoints.
     */
    private void clearAllTPoints() {
        leftTPoints = null;
        mLeftAdapter.clearDatas();
        mLeftAdapter.notifyDataSetChanged();

        mRightAdapter.clearDatas();
        mRightAdapter.notifyDataSetChanged();

        mContentAdapter.clearDatas();
        mContentAdapter.notifyDataSetChanged();

        mWordAdapter.clearDatas();
        mWordAdapter.notifyDataSetChanged();
    }

    /**
     * First-level list shown in the open popup; its isChose flags and its relatives' flags are
     * what getLeftSelectedTPoint and getRightSelectedTPoint read on confirm.
     */
    private List<Tpoint> leftTPoints;

    /**
     * Restores saved picks onto fresh server data by tPointId, then fills either the plain left
     * list, with a "全部" head at index 0, or the letter index and content lists. Each chosen item
     * is replayed through leftAction so the right list is rebuilt. Null or empty data only clears
     * leftTPoints.
     */
    private void handleLeftTPoint(List<Tpoint> data, boolean isAlphabet) {
        if (Collections.isNotEmpty(data)) {
            int size = 0;
            List<Tpoint> tpoints = leftSelectedTPoints;
            if (Collections.isNotEmpty(tpoints)) {
                for (Tpoint tpoint : tpoints) {
                    if (tpoint != null && !TextUtils.isEmpty(tpoint.tPointId)) {
                        for (Tpoint child : data) {
                            if (child != null && tpoint.tPointId.equals(child.tPointId)) {
                                // Saved entries come from chosen items, so this normally sets the
                                // flag and increments size.
                                child.isChose = tpoint.isChose;
                                if (child.isChose) {
                                    size++;
                                }
                            }
                        }
                    }
                }
            }

            leftTPoints = data;
            if (!isAlphabet) {
                // The head is chosen only when no saved pick matched (size 0); it is inserted into
                // the reply list itself.
                Tpoint allTPoint = getHeadTPoint(size == 0);
                leftTPoints.add(0, allTPoint);
                mLlyNoAlphabet.setVisibility(View.VISIBLE);
                mLlyAlphabet.setVisibility(View.GONE);
            } else {
                mLlyNoAlphabet.setVisibility(View.GONE);
                mLlyAlphabet.setVisibility(View.VISIBLE);
            }
            // leftAction deselects every other item, so when several are flagged the first chosen
            // one in list order is the one that stays chosen.
            for (Tpoint Tpoint : leftTPoints) {
                if (Tpoint.isChose) {
                    leftAction.call(Tpoint);
                }

                if (isAlphabet) {

                    mWordAdapter.addData(new ChooseIndustryWordHolder(Tpoint.name));
                    // Each content row receives rightSelectedTPoints so it can mark saved
                    // second-level picks.
                    mContentAdapter.addData(new SearchLeftAlphabetTPointItem(this, Tpoint, rightSelectedTPoints, null));

                } else {
                    mLeftAdapter.addData(new SearchLeftTPointItem(Tpoint, leftAction));
                }
            }
            mLeftAdapter.notifyDataSetChanged();
            mContentAdapter.notifyDataSetChanged();
            mWordAdapter.notifyDataSetChanged();
        } else {
            leftTPoints = null;
        }

    }

    /**
     * Only name and isChose are set; other fields keep Tpoint's defaults, and rightAction
     * recognises the right-hand head by id 0.
     */
    private Tpoint getHeadTPoint(boolean isChose) {
        Tpoint tpoint = new Tpoint();
        tpoint.name = "全部";
        tpoint.isChose = isChose;
        return tpoint;
    }

    /**
     * Rebuilds the right list for one parent's relatives: restores saved flags by tPointId, adds
     * every relative, then puts a "全部" head at position 0 that is chosen only when nothing was
     * restored. Null or empty relatives leave the list empty.
     */
    private void handleRightTPoint(List<Tpoint> tPoints) {
        mRightAdapter.clearDatas();
        if (Collections.isNotEmpty(tPoints)) {
            int size = 0;
            List<Tpoint> tpoints = rightSelectedTPoints;
            if (Collections.isNotEmpty(tpoints)) {
                for (Tpoint tpoint : tpoints) {
                    if (tpoint != null && !TextUtils.isEmpty(tpoint.tPointId)) {
                        for (Tpoint child : tPoints) {
                            if (child != null && tpoint.tPointId.equals(child.tPointId)) {
                                child.isChose = tpoint.isChose;
                                if (child.isChose) {
                                    size++;
                                }
                            }
                        }
                    }
                }
            }

            for (Tpoint Tpoint : tPoints) {
                mRightAdapter.addData(new SearchRightTPointItem(Tpoint, rightAction));
            }
            Tpoint allTPoint = getHeadTPoint(size == 0);
            mRightAdapter.addData(new SearchRightTPointItem(allTPoint, rightAction), 0);
        }
        mRightAdapter.notifyDataSetChanged();

    }

    /**
     * Clears child picks under every unchosen parent, so only the chosen parent's children can be
     * sent.
     */
    private void handleLeftChildTPoint() {
        if (Collections.isNotEmpty(leftTPoints)) {
            for (Tpoint tpoint : leftTPoints) {
                if (!tpoint.isChose) {
                    if (Collections.isNotEmpty(tpoint.relatives)) {
                        for (Tpoint child : tpoint.relatives) {
                            child.isChose = false;
                        }
                    }
                }
            }
        }
    }

    /**
     * Chosen first-level items in list order, the "全部" head included when it is chosen; null
     * leftTPoints gives an empty list.
     */
    private List<Tpoint> getLeftSelectedTPoint() {
        List<Tpoint> backups = new ArrayList<>();
        if (Collections.isNotEmpty(leftTPoints)) {
            for (Tpoint Tpoint : leftTPoints) {
                if (Tpoint.isChose) {
                    backups.add(Tpoint);
                }
            }
        }
        return backups;
    }

    /**
     * Scans the relatives of every first-level item. The right-hand head lives only in the
     * adapter, not in any relatives list, so it is never collected.
     */
    private List<Tpoint> getRightSelectedTPoint() {
        List<Tpoint> backups = new ArrayList<>();
        if (Collections.isNotEmpty(leftTPoints)) {
            for (Tpoint Tpoint : leftTPoints) {
                if (Collections.isNotEmpty(Tpoint.relatives)) {
                    for (Tpoint tpoint : Tpoint.relatives) {
                        if (tpoint.isChose) {
                            backups.add(tpoint);
                        }
                    }
                }
            }
        }
        return backups;
    }

    /**
     * Keeps only non-empty tPointIds; a null or empty input yields an empty list.
     */
    private List<String> getTPointIds(List<Tpoint> selectedTPoints) {
        List<String> ids = new ArrayList<>();
        if (Collections.isNotEmpty(selectedTPoints)) {
            for (Tpoint tpoint : selectedTPoints) {
                if (!TextUtils.isEmpty(tpoint.tPointId)) {
                    ids.add(tpoint.tPointId);
                }
            }
        }
        return ids;
    }

    /**
     * Builds the filter popup once with four 4-column grids. Each open re-marks options from the
     * last query's values, rebuilds the chips, and marks the filter label as active.
     */
    private void showFilter() {
        Systems.hideKeyboard(this);
        if (mPopupFilter == null) {
            View filterView = LayoutInflater.from(this).inflate(R.layout.popup_expert_search_filter, null);
            mPopupFilter = new PopupWindow(filterView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupFilter.setTouchable(true);
            mPopupFilter.setBackgroundDrawable(new ColorDrawable(0x00000000));
            mPopupFilter.setFocusable(true);

            mRcvDegree = filterView.findViewById(R.id.rcv_degree);
            mRcvDegree.setLayoutManager(new GridLayoutManager(this, 4));
            mDegreeAdapter = new BaseSimpleAdapter<>(this);
            mRcvDegree.setAdapter(mDegreeAdapter);

            mRcvWorkYear = filterView.findViewById(R.id.rcv_work_year);
            mRcvWorkYear.setLayoutManager(new GridLayoutManager(this, 4));
            mWorkAgeAdapter = new BaseSimpleAdapter<>(this);
            mRcvWorkYear.setAdapter(mWorkAgeAdapter);

            mRcvCity = filterView.findViewById(R.id.rcv_city);
            mRcvCity.setLayoutManager(new GridLayoutManager(this, 4));
            mCityAdapter = new BaseSimpleAdapter<>(this);
            mRcvCity.setAdapter(mCityAdapter);

            mRcvBusiness = filterView.findViewById(R.id.rcv_business);
            mRcvBusiness.setLayoutManager(new GridLayoutManager(this, 4));
            mBusinessAdapter = new BaseSimpleAdapter<>(this);
            mRcvBusiness.setAdapter(mBusinessAdapter);

            mTvFilterReset = filterView.findViewById(R.id.tv_p_reset);
            mTvFilterConfirm = filterView.findViewById(R.id.tv_p_confirm);

            mTvFilterReset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the flags only; nothing is sent until confirm or the next
                    // keyword-less search.
                    cleanSelectedFilter();

                    mDegreeAdapter.notifyDataSetChanged();
                    mWorkAgeAdapter.notifyDataSetChanged();
                    mCityAdapter.notifyDataSetChanged();
                    mBusinessAdapter.notifyDataSetChanged();

                    mCityAdapter.notifyDataSetChanged();
                }
            });

            // The chips' isChose flags as they stand are read by getFilters inside beginSearch.
            // Dismissing without confirm keeps changed flags in filterData for the next
            // keyword-less query or load-more.
            mTvFilterConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    beginSearch(null);
                    mPopupFilter.dismiss();
                }
            });
        }

        mPopupFilter.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                filterSelected = false;
                setTvUnSelected(mTvFilter);
            }
        });

        setTvSelected(mTvFilter);
        filterSelected = true;

        handleDegree();
        handlePopularCity();
        handleWorkAge();
        handleBusiness();

        mPopupFilter.showAsDropDown(mLlySelect);
    }

    /**
     * Clears every isChose flag in filterData; the selected* lists keep the last query's values
     * until queryExperts recomputes them.
     */
    private void cleanSelectedFilter() {
        Set<Map.Entry<String, List<DataExpertFilter>>> filters = filterData.entrySet();
        if (Collections.isNotEmpty(filters)) {
            for (Map.Entry<String, List<DataExpertFilter>> filter : filters) {
                List<DataExpertFilter> selectFilters = filter.getValue();
                if (Collections.isNotEmpty(selectFilters)) {
                    for (DataExpertFilter filterItem : selectFilters) {
                        filterItem.isChose = false;
                    }
                }
            }
        }
    }

    /**
     * Marks each degree option whose hiddenName is in selectedDegree, which only ever sets flags
     * and never clears one, then rebuilds the chips.
     */
    private void handleDegree() {
        mDegreeAdapter.clearDatas();
        List<DataExpertFilter> filters = filterData.get(DEGREE);
        if (Collections.isNotEmpty(filters)) {
            for (DataExpertFilter filter : filters) {
                if (Collections.isNotEmpty(selectedDegree)) {
                    for (String degree : selectedDegree) {
                        if (degree.equals(filter.hiddenName)) {
                            filter.isChose = true;
                        }
                    }
                }
                mDegreeAdapter.addData(new SearchFilterItem(filter));
            }
        }

        mDegreeAdapter.notifyDataSetChanged();
    }

    /**
     * Same re-mark and rebuild for work-age options against selectedWorkAge.
     */
    private void handleWorkAge() {
        mWorkAgeAdapter.clearDatas();
        List<DataExpertFilter> filters = filterData.get(WORK_AGE);
        if (Collections.isNotEmpty(filters)) {
            for (DataExpertFilter filter : filters) {
                if (Collections.isNotEmpty(selectedWorkAge)) {
                    for (String workAge : selectedWorkAge) {
                        if (workAge.equals(filter.hiddenName)) {
                            filter.isChose = true;
                        }
                    }
                }
                mWorkAgeAdapter.addData(new SearchFilterItem(filter));
            }
        }
        mWorkAgeAdapter.notifyDataSetChanged();
    }

    /**
     * Same for cities against selectedCities; while the city request has not stored CITY, the grid
     * stays empty.
     */
    private void handlePopularCity() {
        mCityAdapter.clearDatas();
        List<DataExpertFilter> filters = filterData.get(CITY);
        if (Collections.isNotEmpty(filters)) {
            for (DataExpertFilter filter : filters) {
                if (Collections.isNotEmpty(selectedCities)) {
                    for (String city : selectedCities) {
                        if (city.equals(filter.hiddenName)) {
                            filter.isChose = true;
                        }
                    }
                }
                mCityAdapter.addData(new SearchFilterItem(filter));
            }
        }
        mCityAdapter.notifyDataSetChanged();
    }

    /**
     * Same for business options against selectedBusiness.
     */
    private void handleBusiness() {
        mBusinessAdapter.clearDatas();
        List<DataExpertFilter> filters = filterData.get(BUSINESS);
        if (Collections.isNotEmpty(filters)) {
            for (DataExpertFilter filter : filters) {
                if (Collections.isNotEmpty(selectedBusiness)) {
                    for (String business : selectedBusiness) {
                        if (business.equals(filter.hiddenName)) {
                            filter.isChose = true;
                        }
                    }
                }
                mBusinessAdapter.addData(new SearchFilterItem(filter));
            }
        }
        mBusinessAdapter.notifyDataSetChanged();
    }

    /**
     * Null-tolerant, since a popup toggle can arrive before the popup exists.
     */
    private void closePopupWindow(PopupWindow popupWindow) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Active label style: highlight colour and an up arrow on the right.
     */
    private void setTvSelected(TextView textView) {
        textView.setTextColor(ContextCompat.getColor(this, R.color.blue_24));
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_expert_arrow_up, 0);
    }

    /**
     * Inactive style used by the dismiss listeners: dark text and a down arrow.
     */
    private void setTvUnSelected(TextView textView) {
        textView.setTextColor(ContextCompat.getColor(this, R.color.black_33));
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_expert_arrow_down, 0);
    }

    /** The lifecycle filter under the short name the calls above use. */
    private <T> io.reactivex.functions.Predicate<T> c() {
        return lifecycleFilter();
    }

    /**
     * Puts the value only when key and value are non-empty and the map already has entries, which
     * in queryExperts holds because begin and length are put first.
     */
    private void addStr2Map(Map<String, Object> map, String key, String value) {
        if (Collections.isNotEmpty(map) && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            map.put(key, value);
        }
    }

    /**
     * Joins a non-empty list with commas, e.g. ["DOCTOR", "MASTER"] becomes "DOCTOR,MASTER"; an
     * empty list leaves the key out.
     */
    private void addList2Map(Map<String, Object> map, String key, List<String> list) {
        if (Collections.isNotEmpty(map) && !TextUtils.isEmpty(key) && Collections.isNotEmpty(list)) {
            map.put(key, TextUtils.join(",", list));
        }
    }
}
