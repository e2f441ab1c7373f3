/*
 * Shows a server-side list of experts with two dropdown popups above it: one sets the sort order
 * and the other a sectioned filter (industry, application and software capability points, years,
 * degree, city and category). A radio group in the filter popup picks which section fills one
 * shared option list, and each option's callback stores its text as that section's title.
 * Confirming the filter or picking an order rebuilds the adapter and calls searchExpert again with
 * a request from getReq, which maps the stored titles back to ids or codes. Industry, city and
 * capability lists come from network calls and are drawn only while the filter popup is open on
 * the matching section.
 */
package cn.elvenia.jishulink.ui.expert;

import android.graphics.drawable.ColorDrawable;
import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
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
import cn.elvenia.jishulink.model.entity.ExpertCapabilitiesRet;
import cn.elvenia.jishulink.model.entity.ExpertInfo;
import cn.elvenia.jishulink.model.entity.Industry;
import cn.elvenia.jishulink.model.entity.ListTotalData;
import cn.elvenia.jishulink.model.entity.Tpoint;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.base.adapter.Action1;
import cn.elvenia.jishulink.ui.base.adapter.BaseLoadMoreAdapter;
import cn.elvenia.jishulink.ui.base.adapter.BaseSimpleAdapter;
import cn.elvenia.jishulink.ui.expert.holder.ExpertFilterItem;
import cn.elvenia.jishulink.ui.expert.holder.ExpertListItem;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.utils.http.JslApi;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Deprecated
public class ExpertListActivity extends BaseLayoutActivity
		implements View.OnClickListener {
	private FrameLayout mFlSuggest;
	private TextView mTvSuggest;
	private FrameLayout mFlFilter;
	private TextView mTvFilter;
	private RecyclerView mRcvExpert;

	/**
	 * Replaced by refreshExpertList on every new query, so rows from an earlier query are dropped
	 * rather than appended to.
	 */
	private BaseLoadMoreAdapter mExpertAdapter;

	private JslApi mApi;
	/**
	 * Offset sent as "begin" in getReq; refreshExpertList sets it back to 0.
	 */
	private int mStart;
	private PopupWindow mPopSuggest;
	private PopupWindow mPopFilter;
	private RecyclerView mRecyclerRight;
	private BaseSimpleAdapter<ExpertFilterItem> mFilterAdapter;
	/**
	 * These two flags track popup visibility for onClick's toggle. The show methods set them to
	 * true and each popup's dismiss listener clears them.
	 */
	private boolean mPopShowSuggest;
	private boolean mPopShowFilter;
	private RadioGroup mRbLeft;
	/**
	 * Cached server lists. Null means not loaded yet, so the query methods fetch them; non-null
	 * makes those methods redraw from the cache.
	 */
	private List<Industry> mIndustries;
	private List<District> mCities;
	/**
	 * The capability lists depend on the chosen industry (vocationId), so industryAction and
	 * resetFilter set them back to null to force a refetch.
	 */
	private ArrayList<Tpoint> mApply;
	private ArrayList<Tpoint> mSoft;
	/**
	 * Option text chosen in each filter section. Null or empty means no choice; getReq turns each
	 * title into an id or code.
	 */
	private String mIndustryTitle;
	private String mSoftTitle;
	private String mApplyTitle;
	private String mCityTitle;
	private String mYearTitle;
	private String mDegreeTitle;
	private String mCategoryTitle;
	/**
	 * These maps go from the option labels shown in the popup to the codes sent to the server.
	 * initStatics fills them, and their keySet order is the order the options are listed in.
	 */
	private final HashMap<String, String> mYears = new HashMap<>(5);
	private final HashMap<String, String> mDegrees = new HashMap<>(4);
	private final HashMap<String, String> mCategory = new HashMap<>(1);
	/**
	 * Value sent as "order". The empty string stands for the recommend choice; the suggest popup
	 * replaces it.
	 */
	private String mQueryLeft = "";
	public static final String ALL_INDUSTRY = "所有行业";
	/**
	 * Page size, sent as "length" with every search.
	 */
	public static final int REQUEST_LENGTH = 20;
	/**
	 * Added to the request as "keyword" only when non-empty.
	 */
	private String mKeyWord;

	{
		mApi = RetrofitUtil.getApi();
		mStart = 0;
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_expert_list;
	}

	@Override
	protected void findViews() {
		mRcvExpert = findViewById(R.id.rcv_content);
		mFlSuggest = findViewById(R.id.fl_suggest);
		mTvSuggest = findViewById(R.id.tv_expert_suggest);
		mFlFilter = findViewById(R.id.fl_filter);
		mTvFilter = findViewById(R.id.tv_expert_filter);
	}

	@Override
	protected void bindListeners() {
		mFlSuggest.setOnClickListener(this);
		mFlFilter.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		// The adapter must exist before queryExpertList, because setExpertList adds rows to
		// mExpertAdapter.
		mExpertAdapter = new BaseLoadMoreAdapter<>(this);
		mRcvExpert.setLayoutManager(new LinearLayoutManager(this));
		mRcvExpert.setAdapter(mExpertAdapter);
		queryIndustry();
		queryCities();
		queryExpertList();
		initStatics();
	}

	/**
	 * Example: a degree title of "硕士" is found in mDegrees and sent as degree=MASTER; a title with
	 * no key gives null and the field is left out.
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

	/**
	 * Defaulting the title to ALL_INDUSTRY highlights the "all" row and makes capability queries
	 * go without a vocationId, because that name is not in the server list.
	 */
	private void queryIndustry() {
		if (TextUtils.isEmpty(mIndustryTitle)){
			mIndustryTitle = ALL_INDUSTRY;
		}
		if(mIndustries != null){
			showIndustry();
			return;
		}
		// Fetched once. Its callback redraws only if the popup is still open on the industry
		// section.
		mApi.expertVocationList(0, 50)
				.compose(new ObjTransform<>(null))
				.filter(lifecycleFilter())
				.subscribe(new HttpObserver<List<Industry>>(){
					@Override
					public void onNext(List<Industry> o) {
						super.onNext(o);
						mIndustries = o;
						showIndustry();
					}
				});
	}

	private void queryApply(){
		if(mApply != null){
			showApply();
			return;
		}
		queryCapability(1);
	}

	private void querySoft(){
		if(mSoft != null){
			showSoft();
			return;
		}
		queryCapability(2);
	}

	/**
	 * showType 1 draws the application list and 2 the software list. Any other value, such as the
	 * 0 from industryAction, only refills both caches.
	 */
	private void queryCapability(final int showType){
		int industryIdFromList = getIndustryIdFromList(mIndustryTitle);
		HashMap<String, Integer> req = new HashMap<>(1);
		// An id of 0 or less, such as the -1 for ALL_INDUSTRY or an unloaded list, leaves
		// vocationId out of the request.
		if(industryIdFromList > 0){
			req.put("vocationId", industryIdFromList);
		}
		mApi.getTointsByVocation(req)
				.compose(new ObjTransform<>(null))
				.filter(lifecycleFilter())
				.subscribe(new HttpObserver<ExpertCapabilitiesRet>(){
					@Override
					public void onNext(ExpertCapabilitiesRet o) {
						super.onNext(o);
						// A single response fills both caches, so a later switch to the other
						// capability section uses the cache instead of the network.
						mSoft = o.softUseds;
						mApply = o.applyOrients;
						switch (showType){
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
	 * Linear search by name. Returns -1 when the list is empty, the title is empty, or no entry
	 * matches; null entries are skipped.
	 */
	private int getIndustryIdFromList(String title) {
		if(Collections.isNotEmpty(mIndustries) && !TextUtils.isEmpty(title)){
			for (Industry industry : mIndustries) {
				if(industry == null) {
					continue;
				}
				if(TextUtils.equals(industry.name, title)){
					return industry.id;
				}
			}
		}
		return -1;
	}

	/**
	 * Unlike queryIndustry there is no cache check, so each switch to the city section fetches
	 * again.
	 */
	private void queryCities() {
		RetrofitUtil.getApi()
				.expertPopularCities(10)
				.compose(new ObjTransform<>(null))
				.filter(lifecycleFilter())
				.subscribe(new HttpObserver<List<District>>(){
					@Override
					public void onNext(List<District> o) {
						super.onNext(o);
						mCities = o;
						showCities();
					}
				});
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		// Buttons inside both popups also use this listener, so their ids are handled here too.
		switch (v.getId()){
			case R.id.fl_suggest:
				if(mPopShowSuggest){
					dismissPop(mPopSuggest);
				} else {
					showSuggest();
				}
				break;
			case R.id.fl_filter:
				if(mPopShowFilter){
					dismissPop(mPopFilter);
				} else {
					showFilter();
				}
				break;
			case R.id.tv_p_reset:
				resetFilter();
				break;
			// Confirm sends the titles stored so far; option clicks alone never start a search.
			case R.id.tv_p_confirm:
				dismissPop(mPopFilter);
				refreshExpertList();
				break;
			case R.id.tv_p_recommend:
				dismissPop(mPopSuggest);
				mQueryLeft = "";
				refreshExpertList();
				break;
			case R.id.tv_p_active:
				dismissPop(mPopSuggest);
				mQueryLeft = "ACTIVITY";
				refreshExpertList();
				break;
			case R.id.tv_p_new:
				dismissPop(mPopSuggest);
				mQueryLeft = "NEW_MEMBER";
				refreshExpertList();
				break;
		}
		// The tracking call runs after every branch, including ids that match no case.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	private void showSuggest(){
		// The popup is built once and reused. With a background drawable set and focusable on,
		// touches outside and the back key dismiss it, and the dismiss listener then puts the
		// header back to normal.
		if(mPopSuggest == null){
			View view = LayoutInflater.from(this).inflate(R.layout.popup_expert_recommend, null);
			mPopSuggest = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			mPopSuggest.setTouchable(true);
			mPopSuggest.setBackgroundDrawable(new ColorDrawable(0));
			mPopSuggest.setFocusable(true);
			view.findViewById(R.id.tv_p_recommend).setOnClickListener(this);
			view.findViewById(R.id.tv_p_active).setOnClickListener(this);
			view.findViewById(R.id.tv_p_new).setOnClickListener(this);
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
		mPopSuggest.showAsDropDown(mTvSuggest);
	}

	private void showFilter() {
		if(mPopFilter == null){
			View view = LayoutInflater.from(this).inflate(R.layout.popup_expert_filter, null);
			// The height is fixed at 390dp, converted to pixels, while the width fills the screen.
			mPopFilter = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, Systems.dpToPx(this, 390.0F));
			mPopFilter.setTouchable(true);
			mPopFilter.setBackgroundDrawable(new ColorDrawable(0));
			mPopFilter.setFocusable(true);
			mRecyclerRight = view.findViewById(R.id.rcv_filter);
			mRecyclerRight.setLayoutManager(new LinearLayoutManager(this));
			// One adapter serves every section. Each show method clears it and refills it.
			mRecyclerRight.setAdapter(mFilterAdapter = new BaseSimpleAdapter<>(this));
			view.findViewById(R.id.tv_p_reset).setOnClickListener(this);
			view.findViewById(R.id.tv_p_confirm).setOnClickListener(this);
			mRbLeft = view.findViewById(R.id.rg_left);
			// Changing the checked section loads or draws that section's options in the right-hand
			// list.
			mRbLeft.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				@SensorsDataInstrumented
				public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
					switch (checkedId){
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
						default:
							break;
					}
					SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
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
		setHeadSelected(mTvFilter);
		mPopShowFilter = true;
		// RadioGroup.check calls the listener only when the checked id changes. With industry
		// already checked, reopening the popup keeps the list as it was.
		mRbLeft.check(R.id.rb_industry);
		mPopFilter.showAsDropDown(mTvFilter);
	}

	private void setHeadSelected(TextView tv){
		tv.setTextColor(ContextCompat.getColor(this, R.color.blue_24));
		tv.setCompoundDrawablesWithIntrinsicBounds(0,0,
				R.drawable.ic_expert_arrow_up, 0);
	}

	private void setHeadUnSelect(TextView tv){
		tv.setTextColor(ContextCompat.getColor(this, R.color.black_33));
		tv.setCompoundDrawablesWithIntrinsicBounds(0,0,
				R.drawable.ic_expert_arrow_down, 0);
	}

	/**
	 * True only once showFilter has built the filter views and the popup is shown. The show
	 * methods use it to skip callbacks that arrive while the popup is closed.
	 */
	private boolean isPopShow() {
		return mPopShowFilter && mRecyclerRight != null && mFilterAdapter != null && mRbLeft != null;
	}

	private boolean isRadioChecked(@IdRes int panelId){
		return mRbLeft != null && mRbLeft.getCheckedRadioButtonId() == panelId;
	}

	/**
	 * 展示行业
	 */
	private void showIndustry() {
		if(mIndustries != null && isPopShow() && isRadioChecked(R.id.rb_industry)){
			// Clearing and notifying before adding makes the list redraw empty first, even when no
			// rows follow.
			mFilterAdapter.clearDatas();
			mFilterAdapter.notifyDataSetChanged();
			// chooseTxt is static and shared by all items, so only the row whose text equals this
			// section's title is highlighted.
			ExpertFilterItem.chooseTxt = mIndustryTitle;
			// The ALL_INDUSTRY row comes first, ahead of the server entries.
			mFilterAdapter.addData(new ExpertFilterItem(ALL_INDUSTRY, industryAction));
			for (Industry industry : mIndustries) {
				if(industry == null) {
					continue;
				}
				mFilterAdapter.addData(new ExpertFilterItem(industry.name, industryAction));
			}
			mFilterAdapter.notifyDataSetChanged();
		}
	}

	private void showSoft() {
		// Same pattern as showIndustry but with no "all" row. Null entries are skipped.
		if(mSoft != null && isPopShow() && isRadioChecked(R.id.rb_soft)) {
			mFilterAdapter.clearDatas();
			mFilterAdapter.notifyDataSetChanged();
			ExpertFilterItem.chooseTxt = mSoftTitle;
			for (Tpoint tpoint : mSoft) {
				if(tpoint == null){
					continue;
				}
				mFilterAdapter.addData(new ExpertFilterItem(tpoint.name, softAction));
			}
			mFilterAdapter.notifyDataSetChanged();
		}
	}

	private void showApply() {
		// Mirrors showSoft for the application capability list.
		if(mApply != null && isPopShow() && isRadioChecked(R.id.rb_apply)) {
			mFilterAdapter.clearDatas();
			mFilterAdapter.notifyDataSetChanged();
			ExpertFilterItem.chooseTxt = mApplyTitle;
			for (Tpoint tpoint : mApply) {
				if(tpoint == null){
					continue;
				}
				mFilterAdapter.addData(new ExpertFilterItem(tpoint.name, applyAction));
			}
			mFilterAdapter.notifyDataSetChanged();
		}
	}

	private void showCities(){
		// Mirrors showSoft for the popular cities list.
		if(mCities != null && isPopShow() && isRadioChecked(R.id.rb_city)){
			mFilterAdapter.clearDatas();
			mFilterAdapter.notifyDataSetChanged();
			ExpertFilterItem.chooseTxt = mCityTitle;
			for (District district : mCities) {
				if(district == null){
					continue;
				}
				mFilterAdapter.addData(new ExpertFilterItem(district.name, cityAction));
			}
			mFilterAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * A new industry clears the capability titles and caches, because those lists are tied to the
	 * industry. queryCapability(0) then refills the caches for the new vocationId without drawing
	 * them.
	 */
	private Action1<String> industryAction = new Action1<String>() {
		@Override
		public void call(String s) {
			if(!TextUtils.isEmpty(s)){
				mIndustryTitle = s;
				ExpertFilterItem.chooseTxt = s;
				mFilterAdapter.notifyDataSetChanged();
				mApplyTitle = null;
				mSoftTitle = null;
				mApply = null;
				mSoft = null;
				queryCapability(0);
			}
		}
	};

	private Action1<String> softAction = new Action1<String>() {
		@Override
		public void call(String s) {
			// Empty text is ignored here and in applyAction; the city, year, degree and category
			// callbacks store whatever they get.
			if(!TextUtils.isEmpty(s)){
				mSoftTitle = s;
				ExpertFilterItem.chooseTxt = s;
				mFilterAdapter.notifyDataSetChanged();
			}
		}
	};

	private Action1<String> applyAction = new Action1<String>() {
		@Override
		public void call(String s) {
			if(!TextUtils.isEmpty(s)){
				mApplyTitle = s;
				ExpertFilterItem.chooseTxt = s;
				mFilterAdapter.notifyDataSetChanged();
			}
		}
	};

	private Action1<String> cityAction = new Action1<String>() {
		@Override
		public void call(String s) {
			mCityTitle = s;
			ExpertFilterItem.chooseTxt = s;
			mFilterAdapter.notifyDataSetChanged();
		}
	};

	private Action1<String> yearAction = new Action1<String>() {
		@Override
		public void call(String s) {
			mYearTitle = s;
			ExpertFilterItem.chooseTxt = s;
			mFilterAdapter.notifyDataSetChanged();
		}
	};

	private void showYear() {
		// Returns early only when the popup is not shown and year is the checked section. In every
		// other case the list is rebuilt from mYears.
		if(!isPopShow() && isRadioChecked(R.id.rb_year)){
			return;
		}
		mFilterAdapter.clearDatas();
		mFilterAdapter.notifyDataSetChanged();
		ExpertFilterItem.chooseTxt = mYearTitle;
		// HashMap key order decides the option order, not the order of the put calls in
		// initStatics.
		for (String s : mYears.keySet()) {
			mFilterAdapter.addData(new ExpertFilterItem(s, yearAction));
		}
		mFilterAdapter.notifyDataSetChanged();
	}

	private Action1<String> degreeAction = new Action1<String>() {
		@Override
		public void call(String s) {
			mDegreeTitle = s;
			ExpertFilterItem.chooseTxt = s;
			mFilterAdapter.notifyDataSetChanged();
		}
	};

	private void showDegree() {
		// Same guard and rebuild as showYear, using mDegrees.
		if(!isPopShow() && isRadioChecked(R.id.rb_degree)){
			return;
		}
		mFilterAdapter.clearDatas();
		mFilterAdapter.notifyDataSetChanged();
		ExpertFilterItem.chooseTxt = mDegreeTitle;
		for (String s : mDegrees.keySet()) {
			mFilterAdapter.addData(new ExpertFilterItem(s, degreeAction));
		}
		mFilterAdapter.notifyDataSetChanged();
	}

	private Action1<String> categoryAction = new Action1<String>() {
		@Override
		public void call(String s) {
			mCategoryTitle = s;
			ExpertFilterItem.chooseTxt = s;
			mFilterAdapter.notifyDataSetChanged();
		}
	};

	private void showCategory() {
		// Same guard and rebuild as showYear, using the one-entry mCategory map.
		if(!isPopShow() && isRadioChecked(R.id.rb_category)){
			return;
		}
		mFilterAdapter.clearDatas();
		mFilterAdapter.notifyDataSetChanged();
		ExpertFilterItem.chooseTxt = mCategoryTitle;
		for (String s : mCategory.keySet()) {
			mFilterAdapter.addData(new ExpertFilterItem(s, categoryAction));
		}
		mFilterAdapter.notifyDataSetChanged();
	}

	private void resetFilter() {
		// Does nothing while the filter popup is closed. It clears every title and capability
		// cache but keeps the industry and city lists, and the expert list is not refreshed until
		// confirm.
		if(isPopShow()){
			mIndustryTitle = null;
			mApply = null;
			mApplyTitle = null;
			mSoft = null;
			mSoftTitle = null;
			mYearTitle = null;
			mDegreeTitle = null;
			mCityTitle = null;
			mCategoryTitle = null;
			// Goes back to the industry section; queryIndustry runs only if the checked id
			// changes, and it restores ALL_INDUSTRY as the title.
			mRbLeft.check(R.id.rb_industry);
		}
	}

	private void dismissPop(PopupWindow popupWindow) {
		// Dismissing fires the popup's dismiss listener, which resets its flag and header style.
		if(popupWindow != null){
			popupWindow.dismiss();
		}
	}

	private void refreshExpertList() {
		mStart = 0;
		// A fresh adapter drops the old rows, and begin restarts at 0.
		mExpertAdapter = new BaseLoadMoreAdapter<>(this);
		mRcvExpert.setAdapter(mExpertAdapter);
		queryExpertList();
	}

	private void queryExpertList(){
		mApi.searchExpert(getReq())
				.compose(new ObjTransform<>(this))
				.filter(lifecycleFilter())
				.subscribe(new HttpObserver<ListTotalData<ExpertInfo>>(){
					@Override
					public void onNext(ListTotalData<ExpertInfo> o) {
						super.onNext(o);
						setExpertList(o);
					}
				});
	}

	/**
	 * Appends each item to the current adapter and notifies even when the list is empty.
	 */
	private void setExpertList(ListTotalData<ExpertInfo> data) {
		List<ExpertInfo> list = data.list;
		if(Collections.isNotEmpty(list)){
			for (ExpertInfo expertInfo : list) {
				mExpertAdapter.addData(new ExpertListItem(expertInfo));
			}
		}
		mExpertAdapter.notifyDataSetChanged();
	}

	/**
	 * Optional fields go through addStr2Map, so null or empty codes are left out. "order",
	 * "length" and "begin" are always sent. Example: no filters and the recommend order give
	 * order="", length=20, begin=0, plus userId when non-empty.
	 */
	private HashMap<String, Object> getReq() {
		HashMap<String, Object> req = new HashMap<>();
		addStr2Map("keyword", mKeyWord, req);
		req.put("order", mQueryLeft);
		addStr2Map("degree", mDegrees.get(mDegreeTitle), req);
		addStr2Map("ranges", mYears.get(mYearTitle), req);
		addStr2Map("category", mCategory.get(mCategoryTitle), req);
		addStr2Map("vocation", getIndustryIdReq(), req);
		addStr2Map("userId", JslApplicationLike.me().getUserId(), req);
		// Holds at most the software id and then the application id. It is sent as tPointIds only
		// if non-empty.
		ArrayList<String> tpointsIdReq = getTpointsIdReq();
		if(Collections.isNotEmpty(tpointsIdReq)){
			req.put("tPointIds", tpointsIdReq);
		}

		req.put("length", REQUEST_LENGTH);
		req.put("begin", mStart);
		return req;
	}

	private ArrayList<String> getTpointsIdReq() {
		ArrayList<String> list = new ArrayList<>(2);
		Systems.addStr2List(getIdFromTpoints(mSoftTitle, mSoft), list);
		Systems.addStr2List(getIdFromTpoints(mApplyTitle, mApply), list);
		return list;
	}

	/**
	 * Returns the id as a string for the first entry whose name equals the title, or "" when the
	 * list or title is empty or nothing matches.
	 */
	private String getIdFromTpoints(String tpTitleStr, List<Tpoint> tpList) {
		if(!Collections.isEmpty(tpList) && !TextUtils.isEmpty(tpTitleStr)){
			for (Tpoint tpoint : tpList) {
				if(tpoint == null){
					continue;
				}
				if(TextUtils.equals(tpTitleStr, tpoint.name)){
					return String.valueOf(tpoint.id);
				}
			}
		}
		return "";
	}

	/**
	 * Returns "" when the list or title is empty, the id string on a match, and null when no name
	 * matches (ALL_INDUSTRY, for example). addStr2Map leaves out both "" and null.
	 */
	private String getIndustryIdReq() {
		if(!Collections.isEmpty(mIndustries) && !TextUtils.isEmpty(mIndustryTitle)){
			for (Industry industry : mIndustries) {
				if(industry == null){
					continue;
				}
				if(TextUtils.equals(mIndustryTitle, industry.name)){
					return String.valueOf(industry.id);
				}
			}
		} else {
			return "";
		}
		return null;
	}

	private void addStr2Map(String key, String value, HashMap<String, Object> map) {
		// TextUtils.isEmpty treats null and "" alike, so either one leaves the key out.
		if(!TextUtils.isEmpty(value)){
			map.put(key, value);
		}
	}

}
