/*
 * Shows a paged, filterable list of experts under a banner carousel and a header view, loading
 * every data set through the Retrofit API with RxJava observers that pass through
 * createVisibleFilter first. onViewReady finds the views and wires them, then starts the industry,
 * city, expert-list and banner requests. The suggest popup sets the sort order, and the filter
 * popup pairs a radio group of filter groups with one shared adapter whose rows are rebuilt for
 * whichever radio is checked. Picking a row stores its text in a title field and in the static
 * ExpertFilterItem.chooseTxt. getReq turns those titles into request codes and ids, and mStart
 * holds the paging offset that refresh and confirm reset to zero.
 */
package cn.elvenia.jishulink.ui.expert;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.District;
import cn.elvenia.jishulink.model.entity.ExpertBanner;
import cn.elvenia.jishulink.model.entity.ExpertCapabilitiesRet;
import cn.elvenia.jishulink.model.entity.ExpertInfo;
import cn.elvenia.jishulink.model.entity.Industry;
import cn.elvenia.jishulink.model.entity.ListTotalData;
import cn.elvenia.jishulink.model.entity.Tpoint;
import cn.elvenia.jishulink.ui.base.adapter.Action1;
import cn.elvenia.jishulink.ui.base.adapter.BaseLoadMoreAdapter;
import cn.elvenia.jishulink.ui.base.adapter.BaseSimpleAdapter;
import cn.elvenia.jishulink.ui.base.adapter.LoadMoreListener;
import cn.elvenia.jishulink.ui.base.fragment.BaseFragment;
import cn.elvenia.jishulink.ui.custom.MainHeadView;
import cn.elvenia.jishulink.ui.expert.holder.ExpertFilterItem;
import cn.elvenia.jishulink.ui.expert.holder.ExpertListItem;
import cn.elvenia.jishulink.ui.mine.OtherFileActivity;
import cn.elvenia.jishulink.ui.usermessagepage.NewPublishActivity;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.Image.GlideBannarNotCorner;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.utils.http.JslApi;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.utils.http.rx.RefreshHttpObserver;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 专家列表
 */
public class ExpertFragment extends BaseFragment implements View.OnClickListener {

    /**
     * First row of the industry list and the value resetFilter restores. Unless a server Industry
     * has this same name, it matches no entry, so getIndustryIdFromList gives -1 and
     * getIndustryIdReq gives null, and no vocation filter is sent.
     */
    public static final String ALL_INDUSTRY = "所有行业";

    /**
     * Page size sent as "length". It is also the step added to mStart after each non-empty page,
     * and the size below which load-more is turned off.
     */
    public static final int REQUEST_LENGTH = 20;

    private AppBarLayout mAppbarLayout;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private Banner mBanner;
    private RecyclerView mRcvExpert;
    private BaseLoadMoreAdapter mExpertAdapter;
    /* top */
    private FrameLayout mFlSuggest;
    private TextView mTvSuggest;
    private FrameLayout mFlFilter;
    private TextView mTvFilter;

    private RecyclerView mRecyclerRight;
    private BaseSimpleAdapter<ExpertFilterItem> mFilterAdapter;

    private JslApi mApi = RetrofitUtil.getApi();

    private String mKeyWord;
    /**
     * Offset sent as "begin". While it is 0, the next response replaces the list instead of being
     * appended to it.
     */
    private int mStart = 0;

    private MainHeadView mHeadView;
    private View mHeadAnchor;


    /* popup */
    private PopupWindow mPopSuggest;
    private PopupWindow mPopFilter;

    /**
     * Set true in showSuggest/showFilter and cleared only by each popup's dismiss listener, so a
     * second tap on the same header closes the popup instead of reopening it.
     */
    private boolean mPopShowSuggest, mPopShowFilter;
    /**
     * Loaded once and reused by queryIndustry; it is never cleared.
     */
    private List<Industry> mIndustries;
    /**
     * Apply and soft lists from the capability response for the current industry. Choosing an
     * industry or resetting sets them to null so they are fetched again.
     */
    private ArrayList<Tpoint> mApply;
    private ArrayList<Tpoint> mSoft;
    /**
     * Text of the chosen row in each filter group; null or empty means that group is not filtered.
     * mIndustryTitle falls back to ALL_INDUSTRY in queryIndustry.
     */
    private String mIndustryTitle, mApplyTitle, mSoftTitle, mCityTitle, mYearTitle, mDegreeTitle, mCategoryTitle;
    private List<District> mCities;
    private RadioGroup mRbLeft;

    /**
     * Display labels mapped to request codes, looked up by title in getReq. Since these are
     * HashMaps, their rows appear in hash iteration order, not in the order they were put.
     */
    private final HashMap<String, String> mYears = new HashMap<>(5);
    private final HashMap<String, String> mDegrees = new HashMap<>(4);
    private final HashMap<String, String> mCategory = new HashMap<>(1);

    /**
     * Sort order sent as "order". Unlike the other string parameters, it is put even while empty.
     */
    private String mQueryLeft = "";

    /**
     * The apply and soft lists depend on the vocation id, so a new industry clears both selections
     * and caches. It then calls queryCapability(0), which refills the caches without showing
     * either list.
     */
    private Action1<String> industryAction = new Action1<String>() {
        @Override
        public void call(String chooseTxt) {
            if (!TextUtils.isEmpty(chooseTxt)) {
                mIndustryTitle = chooseTxt;
                // The shared static is set before notifyDataSetChanged so rows that rebind see the
                // new choice.
                ExpertFilterItem.chooseTxt = chooseTxt;
                mFilterAdapter.notifyDataSetChanged();
                mApplyTitle = null;
                mSoftTitle = null;
                mApply = null;
                mSoft = null;
                queryCapability(0);
            }
        }
    };


    /**
     * Soft and apply choices only record the text; empty text is ignored.
     */
    private Action1<String> softAction = new Action1<String>() {
        @Override
        public void call(String chooseTxt) {
            if (!TextUtils.isEmpty(chooseTxt)) {
                mSoftTitle = chooseTxt;
                ExpertFilterItem.chooseTxt = chooseTxt;
                mFilterAdapter.notifyDataSetChanged();
            }
        }
    };

    private Action1<String> applyAction = new Action1<String>() {
        @Override
        public void call(String chooseTxt) {
            if (!TextUtils.isEmpty(chooseTxt)) {
                mApplyTitle = chooseTxt;
                ExpertFilterItem.chooseTxt = chooseTxt;
                mFilterAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * City, year, degree and category accept any text. Empty text clears the filter because getReq
     * skips empty values.
     */
    private Action1<String> cityAction = new Action1<String>() {
        @Override
        public void call(String chooseTxt) {
            mCityTitle = chooseTxt;
            ExpertFilterItem.chooseTxt = chooseTxt;
            mFilterAdapter.notifyDataSetChanged();
        }
    };

    private Action1<String> yearAction = new Action1<String>() {
        @Override
        public void call(String chooseTxt) {
            mYearTitle = chooseTxt;
            ExpertFilterItem.chooseTxt = chooseTxt;
            mFilterAdapter.notifyDataSetChanged();
        }
    };

    private Action1<String> degreeAction = new Action1<String>() {
        @Override
        public void call(String chooseTxt) {
            mDegreeTitle = chooseTxt;
            ExpertFilterItem.chooseTxt = chooseTxt;
            mFilterAdapter.notifyDataSetChanged();
        }
    };

    private Action1<String> categoryAction = new Action1<String>() {
        @Override
        public void call(String chooseTxt) {
            mCategoryTitle = chooseTxt;
            ExpertFilterItem.chooseTxt = chooseTxt;
            mFilterAdapter.notifyDataSetChanged();
        }
    };


    /**
     * The arguments bundle is empty; the fragment needs no parameters.
     */
    public static ExpertFragment newInstance() {
        Bundle args = new Bundle();
        ExpertFragment fragment = new ExpertFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_expert;
    }


    /**
     * Order matters here. findViews fills the fields everything else uses, and the adapter must
     * exist before initListener sets its load-more listener. initHeader sets mHeadAnchor, which
     * the popups anchor to. At this point queryIndustry only sets the default title and caches the
     * list, because showIndustry returns early while no popup is open.
     */
    @Override
    protected void onViewReady() {
        findViews();
        Systems.initRefreshLayout(mSwipeRefreshLayout);
        mExpertAdapter = new BaseLoadMoreAdapter(getContext());
        mRcvExpert.setLayoutManager(new LinearLayoutManager(getContext()));
        mRcvExpert.setAdapter(mExpertAdapter);
        initListener();
        initHeader();
        queryIndustry();
        queryCities();
        queryExpertList();
        initData();
    }

    private void initData() {
        queryBanner();
        initStatics();
    }

    /**
     * Called after queryExpertList has already built its first request. That is harmless because
     * every title is still null, so the lookups give null either way.
     */
    private void initStatics() {
        mYears.put("10年以上", "10TO*");
        mYears.put("5-10年", "5TO10");
        mYears.put("3-5年", "3TO5");
        mYears.put("1-3年", "1TO3");

        mDegrees.put("博士", "DOCTOR");
        mDegrees.put("硕士", "MASTER");
        mDegrees.put("本科", "BACHELOR");
        mDegrees.put("专科", "JUNIOR");
        mCategory.put("答疑专家", "PAY_ANSWER_EXPERT");
    }

    private void queryBanner() {
        mApi.getExpertBanner().compose(new ObjTransform<List<ExpertBanner>>(null))
                .filter(createVisibleFilter())
                .subscribe(new HttpObserver<List<ExpertBanner>>() {
                    @Override
                    public void onNext(List<ExpertBanner> banners) {
                        super.onNext(banners);
                        setBannerData(banners);
                    }
                });
    }

    /**
     * Entries that are null or have no bigPhotoUrl are skipped, and clicks are looked up by
     * position among the entries shown.
     */
    private void setBannerData(final List<ExpertBanner> banners) {
        // An empty response leaves the banner as it was.
        if (Collections.isNotEmpty(banners)) {
            mBanner.setImageLoader(new GlideBannarNotCorner());
            final List<String> list = new ArrayList<>(banners.size());
            final List<ExpertBanner> shown = new ArrayList<>(banners.size());
            for (ExpertBanner b : banners) {
                if (b != null && !TextUtils.isEmpty(b.bigPhotoUrl)) {
                    list.add(b.bigPhotoUrl);
                    shown.add(b);
                }
            }
            mBanner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    // Example: for banners [A without url, B, C], list is [B.url, C.url] and shown
                    // is [B, C], so a click at position 0 opens B.
                    bannerClick(shown.get(position));
                }
            });
            mBanner.setImages(list)
                    .start();
        }
    }

    /**
     * Opens the profile screen for the banner's otherId.
     */
    private void bannerClick(ExpertBanner banner) {
        if (banner != null)
            startActivity(OtherFileActivity.intentFor(getContext(), banner.otherId));
    }

    private void initListener() {
        // Pull-to-refresh restarts at offset 0, while load-more keeps mStart and so fetches the
        // next page.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mStart = 0;
                queryExpertList();
            }
        });
        mExpertAdapter.setLoadMoreListener(new LoadMoreListener() {
            @Override
            public void loadMore() {
                queryExpertList();
            }
        });
        findView2(R.id.ll_demand).setOnClickListener(this);
        mFlSuggest.setOnClickListener(this);
        mFlFilter.setOnClickListener(this);

    }

    /**
     * Runs at startup and each time the industry radio is checked. The network is asked only while
     * mIndustries is null; after that the cached list is only redrawn.
     */
    private void queryIndustry() {
        if (TextUtils.isEmpty(mIndustryTitle)) {
            mIndustryTitle = ALL_INDUSTRY;
        }

        if (mIndustries != null) {
            showIndustry();
            return;
        }

        mApi.expertVocationList(0, 50).compose(new ObjTransform<List<Industry>>(null))
                .filter(createVisibleFilter())
                .subscribe(new HttpObserver<List<Industry>>() {
                    @Override
                    public void onNext(List<Industry> industries) {
                        super.onNext(industries);
                        mIndustries = industries;
                        showIndustry();
                    }
                });
    }

    /**
     * Uses the cached list when present; otherwise it fetches with type 1 so the apply list is
     * shown on arrival.
     */
    private void queryApply() {
        if (mApply != null) {
            showApply();
            return;
        }
        queryCapability(1);
    }

    /**
     * Same as queryApply, using type 2 for the soft list.
     */
    private void querySoft() {
        if (mSoft != null) {
            showSoft();
            return;
        }
        queryCapability(2);
    }

    /**
     * Both cached lists are replaced on every response. type only picks which one to show: 1 for
     * apply, 2 for soft, and any other value (0 from industryAction) shows neither. When the title
     * matches no industry id, such as ALL_INDUSTRY, an empty parameter map is sent.
     */
    private void queryCapability(final int type) {
        final int industryIdFromList = getIndustryIdFromList(mIndustryTitle);
        HashMap<String, Integer> param = new HashMap<>(1);

        if (industryIdFromList > 0) {
            param.put("vocationId", industryIdFromList);
        }

        mApi.getTointsByVocation(param).compose(new ObjTransform<ExpertCapabilitiesRet>(null))
                .filter(createVisibleFilter())
                .subscribe(new HttpObserver<ExpertCapabilitiesRet>() {
                    @Override
                    public void onNext(ExpertCapabilitiesRet expertCapabilitiesRet) {
                        super.onNext(expertCapabilitiesRet);
                        mSoft = expertCapabilitiesRet.softUseds;
                        mApply = expertCapabilitiesRet.applyOrients;
                        switch (type) {
                            case 1:
                                showApply();
                                break;
                            case 2:
                                showSoft();
                                break;
                        }
                    }
                });
    }

    /**
     * Returns the id of the first industry whose name equals title. It returns -1 when the list is
     * empty, the title is empty, or nothing matches.
     */
    private int getIndustryIdFromList(String title) {
        if (Collections.isNotEmpty(mIndustries) && !TextUtils.isEmpty(title)) {
            for (Industry in : mIndustries) {
                if (in != null && TextUtils.equals(in.name, title)) {
                    return in.id;
                }
            }
        }
        return -1;
    }


    /**
     * Unlike industries, cities are fetched again each time the city radio is checked, and each
     * response replaces mCities.
     */
    private void queryCities() {
        RetrofitUtil.getApi().expertPopularCities(10)
                .compose(new ObjTransform<List<District>>(null))
                .filter(createVisibleFilter())
                .subscribe(new HttpObserver<List<District>>() {
                    @Override
                    public void onNext(List<District> districts) {
                        super.onNext(districts);
                        mCities = districts;
                        showCities();
                    }
                });
    }

    /**
     * Handles the header tabs, the buttons in both popups, and the publish button. Opening a popup
     * first collapses the app bar with animation. The tracking call runs after every branch.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            // Confirm applies the current selections by closing the popup and reloading from
            // offset 0.
            case R.id.tv_p_confirm:
                dismissPop(mPopFilter);
                refreshList();
                break;
            // Reset only clears the selections; the list reloads only after confirm.
            case R.id.tv_p_reset:
                resetFilter();
                break;
            case R.id.fl_filter:
                if (mPopShowFilter) {
                    dismissPop(mPopFilter);
                } else {
                    mAppbarLayout.setExpanded(false, true);
                    showFilter();
                }
                break;
            case R.id.fl_suggest:
                if (mPopShowSuggest) {
                    dismissPop(mPopSuggest);
                } else {
                    mAppbarLayout.setExpanded(false, true);
                    showSuggest();
                }
                break;
            // The two suggest options differ only in the order code they store before reloading.
            case R.id.tv_p_active:
                dismissPop(mPopSuggest);
                mQueryLeft = "ACTIVITY";
                refreshList();
                break;
            case R.id.tv_p_new:
                dismissPop(mPopSuggest);
                mQueryLeft = "NEW_MEMBER";
                refreshList();
                break;
            case R.id.ll_demand:
                startActivity(NewPublishActivity.instancePublishActivity(getContext(), "NEED"));
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Shows the refresh spinner, then reloads from the first page.
     */
    private void refreshList() {
        mStart = 0;
        mSwipeRefreshLayout.setRefreshing(true);
        queryExpertList();
    }

    /**
     * The popup is built once and reused. A background drawable is set because PopupWindow needs
     * one for outside touches to dismiss it. The dismiss listener resets the flag and the header
     * style however the popup closes.
     */
    private void showSuggest() {
        if (mPopSuggest == null) {
            View inflate = LayoutInflater.from(getContext()).inflate(R.layout.popup_expert_recommend, null);
            mPopSuggest = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopSuggest.setTouchable(true);
            mPopSuggest.setBackgroundDrawable(new ColorDrawable(0));
            mPopSuggest.setFocusable(true);

            inflate.findViewById(R.id.tv_p_active).setOnClickListener(this);
            inflate.findViewById(R.id.tv_p_new).setOnClickListener(this);

            mPopSuggest.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mPopShowSuggest = false;
                    setHeadUnSelect(mTvSuggest);
                }
            });
        }
        mPopShowSuggest = true;
        setHeadSelected(mTvSuggest);
        showDelayPop(mPopSuggest);
    }

    /**
     * Built once and kept at 390dp high. Its adapter is the mFilterAdapter that every show method
     * refills, and the radio listener sends each group to its own query or show method.
     */
    private void showFilter() {
        if (mPopFilter == null) {
            View inflate = LayoutInflater.from(getContext()).inflate(R.layout.popup_expert_filter, null);
            mPopFilter = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, Systems.dpToPx(getContext(), 390f));
            mPopFilter.setTouchable(true);
            mPopFilter.setBackgroundDrawable(new ColorDrawable(0));
            mPopFilter.setFocusable(true);

            mRecyclerRight = (RecyclerView) inflate.findViewById(R.id.rcv_filter);
            mRecyclerRight.setLayoutManager(new LinearLayoutManager(getContext()));
            mRecyclerRight.setAdapter(mFilterAdapter = new BaseSimpleAdapter<ExpertFilterItem>(getContext()));

            inflate.findViewById(R.id.tv_p_reset).setOnClickListener(this);
            inflate.findViewById(R.id.tv_p_confirm).setOnClickListener(this);

            mRbLeft = (RadioGroup) inflate.findViewById(R.id.rg_left);

            mRbLeft.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @SensorsDataInstrumented
                @Override
                public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                    switch (checkedId) {
                        case R.id.rb_industry:
                            queryIndustry();
                            break;
                        case R.id.rb_apply:
                            queryApply();
                            break;
                        case R.id.rb_soft:
                            querySoft();
                            break;
                        case R.id.rb_year:
                            showYear();
                            break;
                        case R.id.rb_degree:
                            showDegree();
                            break;
                        case R.id.rb_city:
                            queryCities();
                            break;
                        case R.id.rb_category:
                            showCategory();
                            break;
                    }
                    SensorsDataAutoTrackHelper.trackRadioGroup(group,checkedId);
                }
            });

            mPopFilter.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mPopShowFilter = false;
                    setHeadUnSelect(mTvFilter);
                }
            });
        }
        // The flag must be set before check, because each show method returns unless isPopShow()
        // is true. If rb_industry is already checked, RadioGroup does not fire the listener again,
        // and the adapter keeps the industry rows it already holds.
        setHeadSelected(mTvFilter);
        mPopShowFilter = true;

        mRbLeft.check(R.id.rb_industry);
        showDelayPop(mPopFilter);
    }


    /**
     * 展示延迟POP
     */
    private void showDelayPop(final PopupWindow popup) {
        // Observable.timer emits on RxJava's computation scheduler by default, so observeOn moves
        // the show back to the main thread. The popup drops below mHeadAnchor, offset by 45dp.
        if (popup == null) return;
        Observable.timer(50, TimeUnit.MILLISECONDS)
                .filter(createVisibleFilter())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        popup.showAsDropDown(mHeadAnchor, 0, Systems.dpToPx(getContext(), 45f));
                    }
                });
    }

    private void setHeadSelected(TextView headV) {
        headV.setTextColor(ContextCompat.getColor(getContext(), R.color.blue_24));
        headV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_expert_arrow_up, 0);
    }

    private void setHeadUnSelect(TextView headV) {
        headV.setTextColor(ContextCompat.getColor(getContext(), R.color.black_33));
        headV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_expert_arrow_down, 0);
    }

    /**
     * True only while the filter popup is flagged open and its views exist. Every show method
     * checks this before touching mFilterAdapter.
     */
    private boolean isPopShow() {
        return mPopShowFilter && mRecyclerRight != null && mFilterAdapter != null && mRbLeft != null;
    }

    private boolean isRadioChecked(int id) {
        return mRbLeft != null && mRbLeft.getCheckedRadioButtonId() == id;
    }

    private void showIndustry() {
        // The radio check keeps a late network response for another tab from overwriting the rows
        // now shown. chooseTxt takes the stored title so the chosen row matches it, and the
        // ALL_INDUSTRY row always comes first.
        if (mIndustries == null || !isPopShow() || !isRadioChecked(R.id.rb_industry)) return;
        mFilterAdapter.clearDatas();
        mFilterAdapter.notifyDataSetChanged();
        ExpertFilterItem.chooseTxt = mIndustryTitle;
        mFilterAdapter.addData(new ExpertFilterItem(ALL_INDUSTRY, industryAction));
        for (Industry in : mIndustries) {
            if (in != null) {
                mFilterAdapter.addData(new ExpertFilterItem(in.name, industryAction));
            }
        }
        mFilterAdapter.notifyDataSetChanged();
    }

    private void showSoft() {
        // Same refill pattern as showIndustry for the soft list, with no leading "all" row. Null
        // entries are skipped.
        if (mSoft == null || !isPopShow() || !isRadioChecked(R.id.rb_soft)) return;
        mFilterAdapter.clearDatas();
        mFilterAdapter.notifyDataSetChanged();
        ExpertFilterItem.chooseTxt = mSoftTitle;
        for (Tpoint tp : mSoft) {
            if (tp != null) {
                mFilterAdapter.addData(new ExpertFilterItem(tp.name, softAction));
            }
        }
        mFilterAdapter.notifyDataSetChanged();
    }

    private void showApply() {
        // Same refill pattern, using the apply list and applyAction.
        if (mApply == null || !isPopShow() || !isRadioChecked(R.id.rb_apply)) return;
        mFilterAdapter.clearDatas();
        mFilterAdapter.notifyDataSetChanged();
        ExpertFilterItem.chooseTxt = mApplyTitle;
        for (Tpoint tp : mApply) {
            if (tp != null) {
                mFilterAdapter.addData(new ExpertFilterItem(tp.name, applyAction));
            }
        }
        mFilterAdapter.notifyDataSetChanged();
    }

    private void showCities() {
        // Same refill pattern for cities, using the district name as the row text.
        if (mCities == null || !isPopShow() || !isRadioChecked(R.id.rb_city)) return;
        mFilterAdapter.clearDatas();
        mFilterAdapter.notifyDataSetChanged();
        ExpertFilterItem.chooseTxt = mCityTitle;
        for (District d : mCities) {
            if (d != null) {
                mFilterAdapter.addData(new ExpertFilterItem(d.name, cityAction));
            }
        }
        mFilterAdapter.notifyDataSetChanged();
    }

    private void showYear() {
        // Rows come from the static label map rather than the network, so nothing waits on a
        // response.
        if (!isPopShow() && isRadioChecked(R.id.rb_year)) return;
        mFilterAdapter.clearDatas();
        mFilterAdapter.notifyDataSetChanged();
        ExpertFilterItem.chooseTxt = mYearTitle;
        for (String key : mYears.keySet()) {
            mFilterAdapter.addData(new ExpertFilterItem(key, yearAction));
        }
        mFilterAdapter.notifyDataSetChanged();

    }

    private void showDegree() {
        // Rows are the keys of mDegrees, each wired to degreeAction.
        if (!isPopShow() && isRadioChecked(R.id.rb_degree)) return;
        mFilterAdapter.clearDatas();
        mFilterAdapter.notifyDataSetChanged();
        ExpertFilterItem.chooseTxt = mDegreeTitle;
        for (String key : mDegrees.keySet()) {
            mFilterAdapter.addData(new ExpertFilterItem(key, degreeAction));
        }
        mFilterAdapter.notifyDataSetChanged();
    }

    private void showCategory() {
        // Lists the single category label from mCategory.
        if (!isPopShow() && isRadioChecked(R.id.rb_category)) return;
        mFilterAdapter.clearDatas();
        mFilterAdapter.notifyDataSetChanged();
        ExpertFilterItem.chooseTxt = mCategoryTitle;
        for (String key : mCategory.keySet()) {
            mFilterAdapter.addData(new ExpertFilterItem(key, categoryAction));
        }
    }

    /**
     * Does nothing unless the filter popup is open. Checking rb_industry may run showIndustry
     * while mIndustryTitle still holds the old title, so the lines after it set ALL_INDUSTRY and
     * notify again to fix the highlight.
     */
    private void resetFilter() {
        if (isPopShow()) {
            mApply = null;
            mApplyTitle = null;
            mSoft = null;
            mSoftTitle = null;
            mYearTitle = null;
            mDegreeTitle = null;
            mCityTitle = null;
            mRbLeft.check(R.id.rb_industry);
            mIndustryTitle = ALL_INDUSTRY;
            ExpertFilterItem.chooseTxt = mIndustryTitle;
            mFilterAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Dismissing also fires the popup's dismiss listener, which clears its show flag.
     */
    private void dismissPop(PopupWindow pop) {
        if (pop != null) {
            pop.dismiss();
        }
    }


    /**
     * getReq is evaluated when this method is called, so the request uses the selections and
     * offset current at that moment.
     */
    private void queryExpertList() {
        mApi.searchExpert(getReq())
                .compose(new ObjTransform<ListTotalData<ExpertInfo>>(null))
                .filter(createVisibleFilter())
                .subscribe(new RefreshHttpObserver<ListTotalData<ExpertInfo>>(mSwipeRefreshLayout) {
                    @Override
                    public void onNext(ListTotalData<ExpertInfo> tData) {
                        super.onNext(tData);
                        setExpertList(tData);
                    }
                });
    }

    /**
     * Example: with mStart 0, a page of 20 replaces the list, sets mStart to 20 and enables
     * load-more. A next page of 7 is appended, sets mStart to 40 and disables load-more. An empty
     * first page clears the list and disables load-more.
     */
    private void setExpertList(ListTotalData<ExpertInfo> data) {
        List<ExpertInfo> list = data.list;
        if (mStart == 0) {
            mExpertAdapter.clearDatas();
            mExpertAdapter.notifyDataSetChanged();
        }
        if (Collections.isNotEmpty(list)) {
            for (ExpertInfo in : list) {
                mExpertAdapter.addData(new ExpertListItem(in));
            }
            mStart += REQUEST_LENGTH;
            if (list.size() < REQUEST_LENGTH) {
                mExpertAdapter.disableLoadMore();
            } else {
                mExpertAdapter.enableLoadMore();
            }
        } else {
            mExpertAdapter.disableLoadMore();
        }
        mExpertAdapter.notifyDataSetChanged();
    }

    /**
     * String parameters are added only when non-empty, while order, length and begin are always
     * sent. Labels become codes through the maps; for example a year title of "5-10年" sends
     * ranges=5TO10. A null title makes HashMap.get return null, so that key is omitted.
     */
    private HashMap<String, Object> getReq() {
        HashMap<String, Object> map = new HashMap<>();
        addStr2Map("keyword", mKeyWord, map);
        map.put("order", mQueryLeft);
        addStr2Map("degree", mDegrees.get(mDegreeTitle), map);
        addStr2Map("ranges", mYears.get(mYearTitle), map);
        addStr2Map("category", mCategory.get(mCategoryTitle), map);
        addStr2Map("cities", mCityTitle, map);
        addStr2Map("vocation", getIndustryIdReq(), map);
        addStr2Map("userId", JslApplicationLike.me().getUserId(), map);

        ArrayList<String> list = getTpointsIdReq();
        if (Collections.isNotEmpty(list)) {
            // Soft id first, then apply id, joined by commas; for example ids 12 and 34 give
            // "12,34".
            map.put("tPointIds", TextUtils.join(",", list));
        }
        map.put("length", REQUEST_LENGTH);
        map.put("begin", mStart);
        return map;
    }

    private void addStr2Map(String key, String id, HashMap<String, Object> map) {
        if (!TextUtils.isEmpty(id)) {
            map.put(key, id);
        }
    }


    /**
     * Returns "" when no industries are loaded or the title is empty, and null when no name
     * matches. addStr2Map drops both, so vocation is sent only for a real match.
     */
    private String getIndustryIdReq() {
        if (Collections.isEmpty(mIndustries) || TextUtils.isEmpty(mIndustryTitle)) {
            return "";
        }
        for (Industry industry : mIndustries) {
            if (industry != null && TextUtils.equals(mIndustryTitle, industry.name)) {
                return String.valueOf(industry.id);
            }
        }
        return null;
    }

    /**
     * Holds at most the soft id followed by the apply id.
     */
    private ArrayList<String> getTpointsIdReq() {
        ArrayList<String> list = new ArrayList<>(2);
        Systems.addStr2List(getIdFromTpoints(mSoftTitle, mSoft), list);
        Systems.addStr2List(getIdFromTpoints(mApplyTitle, mApply), list);
        return list;
    }

    /**
     * Returns the tPointId, as text, of the first Tpoint whose name equals title, and "" when
     * there is no list, no title or no match.
     */
    private String getIdFromTpoints(String title, List<Tpoint> tps) {
        if (Collections.isEmpty(tps) || TextUtils.isEmpty(title)) {
            return "";
        }
        for (Tpoint tp : tps) {
            if (tp != null && TextUtils.equals(title, tp.name)) {
                return String.valueOf(tp.tPointId);
            }
        }
        return "";
    }


    /**
     * The header's root view fills header_layout, replacing any existing children, and becomes
     * mHeadAnchor, below which both popups drop.
     */
    private void initHeader() {
        FrameLayout headLayout = (FrameLayout) findView2(R.id.header_layout);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        mHeadView = new MainHeadView(0);
        View head = mHeadView.build(getContext(), getFragmentManager());
        mHeadAnchor = head;
        headLayout.setVisibility(View.VISIBLE);
        head.setLayoutParams(layoutParams);
        headLayout.removeAllViews();
        headLayout.addView(head);
    }

    /**
     * Must run before any other setup, because every later step reads these fields.
     */
    private void findViews() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) findView2(R.id.refresh_layout);
        mAppbarLayout = (AppBarLayout) findView2(R.id.app_bar);
        mBanner = (Banner) findView2(R.id.banner);
        mRcvExpert = (RecyclerView) findView2(R.id.rcv_experts);
        mFlSuggest = (FrameLayout) findView2(R.id.fl_suggest);
        mTvSuggest = (TextView) findView2(R.id.tv_expert_suggest);
        mFlFilter = (FrameLayout) findView2(R.id.fl_filter);
        mTvFilter = (TextView) findView2(R.id.tv_expert_filter);
    }


    /**
     * Ignored until initHeader has created the header.
     */
    public void setMsgCount(int count) {
        if (mHeadView != null) {
            mHeadView.setMsgCount(count);
        }
    }


    /**
     * Autoplay runs only between onStart and onStop, so the carousel stops while the fragment is
     * not visible.
     */
    @Override
    public void onStart() {
        super.onStart();
        mBanner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        mBanner.stopAutoPlay();
    }


}
