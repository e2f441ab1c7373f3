/*
 * Shows the current user's wallet transactions as a paged list, filtered by order type, money
 * direction (credit or debit) and an optional date range. Every filter change, and each confirmed
 * result from the date screen, resets the offset, clears the adapter and runs a first-page query.
 * Reaching the end of the list runs a load-more query at the current offset. Each response goes
 * through handleData, which sets the total, the empty state and whether more pages are offered. A
 * generation counter ties each response to its query, and two drop-down popups under the tab row
 * hold the filter choices, whose clicks come back through the shared onClick.
 */
package cn.elvenia.jishulink.ui.trade;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.TradeFlow;
import cn.elvenia.jishulink.model.entity.TradeRecordTotalData;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.base.adapter.BaseLoadMoreAdapter;
import cn.elvenia.jishulink.ui.base.adapter.BindLayoutData;
import cn.elvenia.jishulink.ui.base.adapter.LoadMoreListener;
import cn.elvenia.jishulink.ui.trade.holder.TradeRecordItem;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.JslUtils;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.view.HeadRelative;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class TradeRecordListActivity extends BaseLayoutActivity implements View.OnClickListener {
    private ImageView mIvType;
    private ImageView mIvDirection;
    private ImageView mIvCalendar;
    private TextView mTvPeriod;
    private TextView mTvTotalDebit;
    private RelativeLayout mRlyTab;
    private TextView mTvType;
    private TextView mTvDirection;
    private RelativeLayout mRlyEmpty;
    private RecyclerView mRcvRecord;
    private TextView mTvEmpty;

    public static Intent intentFor(Context context) {
        return new Intent(context, TradeRecordListActivity.class);
    }

    /**
     * Opens the list already limited to a range; initIntentData reads these extras before the
     * first query.
     */
    public static Intent intentFor(Context context, String startDate, String endDate) {
        return new Intent(context, TradeRecordListActivity.class).putExtra(START_DATE, startDate).putExtra(END_DATE, endDate);
    }

    /**
     * Page size sent with each query; a page shorter than this is taken as the last one.
     */
    private static final int PAGE_SIZE = 20;
    private static final String TYPE = "type";
    private static final String DIRECTION = "direction";
    public static final String START_DATE = "startDate";
    public static final String END_DATE = "endDate";
    private BaseLoadMoreAdapter<BindLayoutData> mAdapter;
    private String startDate;
    private String endDate;
    /**
     * Order-type filter; null sends no type, and the "all" option puts it back to null.
     */
    private String type;
    /**
     * Starts as Credit, so the first query and the total show income.
     */
    private String direction = "Credit";
    private PopupWindow mTypePopupWindow;
    private PopupWindow mDirectionPopupWindow;
    /**
     * True while the matching popup is on screen; handlePopupWindow reads it to choose between
     * showing and hiding.
     */
    private boolean mTypePopupShow = false;
    /**
     * Offset of the next page, equal to the number of rows added since the last reset.
     */
    private int mStart = 0;
    /**
     * Advanced by every first-page query, so a response that belongs to an older query is dropped.
     */
    private int mQueryGeneration = 0;
    private boolean mDirectionPopupShow = false;
    private View mSplit;

    @Override
    protected void initIntentData() {
        // Either extra may be absent, leaving the field null, and it is passed to the query as
        // null.
        startDate = getIntent().getStringExtra(START_DATE);
        endDate = getIntent().getStringExtra(END_DATE);
    }

    @Override
    protected void initHeader() {
        HeadRelative headRelative = (HeadRelative) findViewById(R.id.header_layout);
        headRelative.setLeftListener(this);
    }

    @Override
    protected void initView() {
        mIvType = (ImageView) findViewById(R.id.iv_type);
        mIvDirection = (ImageView) findViewById(R.id.iv_direction);
        mIvCalendar = (ImageView) findViewById(R.id.iv_calendar);
        mTvPeriod = (TextView) findViewById(R.id.tv_period);
        mSplit = findViewById(R.id.split);
        mTvTotalDebit = (TextView) findViewById(R.id.tv_total_debit);
        mRlyTab = (RelativeLayout) findViewById(R.id.rly_tab);
        mTvType = (TextView) findViewById(R.id.tv_type);
        mTvDirection = (TextView) findViewById(R.id.tv_direction);
        mRlyEmpty = (RelativeLayout) findViewById(R.id.rly_empty);
        mRcvRecord = (RecyclerView) findViewById(R.id.rcv_record);
        mTvEmpty = (TextView) findViewById(R.id.tv_empty_trade_record);
        mAdapter = new BaseLoadMoreAdapter<>(this);
        mRcvRecord.setLayoutManager(new LinearLayoutManager(this));
        mRcvRecord.setAdapter(mAdapter);
        // Load-more keeps the current generation and offset, so its rows are appended to the rows
        // already listed.
        mAdapter.setLoadMoreListener(new LoadMoreListener() {
            @Override
            public void loadMore() {
                queryData(true);
            }
        });
    }

    @Override
    protected void loadData() {
        queryData(false);
    }

    private void queryData(final boolean isLoadMore) {
        // Only first-page queries hand the activity to ObjTransform; load-more queries pass null.
        ObjTransform transform = isLoadMore ? new ObjTransform<>(null) : new ObjTransform<>(this);
        // A first-page query bumps the counter and a load-more reuses it. Example: query A takes
        // generation 1, and a filter change starts query B with 2. If A's response arrives later,
        // 1 != 2, so it is dropped and its rows never mix into B's list.
        final int generation = isLoadMore ? mQueryGeneration : ++mQueryGeneration;
        // Offset and filters are read when the call is made, so callers set them before calling.
        RetrofitUtil.getApi().queryUserWalletFlow(JslApplicationLike.me().getUserId(), null, startDate, endDate,
                type, direction, mStart, PAGE_SIZE)
                .compose(transform).filter(lifecycleFilter())
                .subscribe(new HttpObserver<TradeRecordTotalData<TradeFlow>>() {
                    @Override
                    public void onNext(TradeRecordTotalData<TradeFlow> body) {
                        super.onNext(body);
                        if (body != null && generation == mQueryGeneration) {
                            handleData(body, isLoadMore);
                        }
                    }
                });
    }

    /**
     * The text depends on whether any date limit is set: one message with no range, another when a
     * range is active.
     */
    private void handleEmptyData() {
        mRlyEmpty.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(startDate) && TextUtils.isEmpty(endDate)) {
            mTvEmpty.setText("您还没有过交易记录");
        } else {
            mTvEmpty.setText("暂无交易记录");
        }
        mRcvRecord.setVisibility(View.GONE);
    }

    private void handleData(TradeRecordTotalData<TradeFlow> body, boolean isLoadMore) {
        // The total follows the chosen direction: creditAmount with a plus sign for Credit, and
        // debitAmount with a minus sign for any other value.
        if (!TextUtils.isEmpty(direction)) {
            if (direction.equals("Credit")) {
                Systems.setTxt(mTvTotalDebit, String.format("+%s", body.creditAmount));
            } else {
                Systems.setTxt(mTvTotalDebit, String.format("-%s", body.debitAmount));
            }
        }

        // Only an empty first page shows the empty state; an empty load-more page keeps the rows
        // already shown.
        if (!isLoadMore &&
                Collections.isEmpty(body.list)) {
            handleEmptyData();
        } else {
            mRlyEmpty.setVisibility(View.GONE);
            mRcvRecord.setVisibility(View.VISIBLE);
            if (Collections.isNotEmpty(body.list)) {
                addTradeFlow(body.list);
                // Example: a first page of 20 moves mStart to 20 and keeps load-more on; a next
                // page of 7 moves it to 27 and turns load-more off.
                mStart += body.list.size();
                if (PAGE_SIZE > body.list.size()) {
                    mAdapter.disableLoadMore();
                } else {
                    mAdapter.enableLoadMore();
                }
                mAdapter.notifyDataSetChanged();
            } else {
                // An empty page after a full one ends paging, for example when the record count is
                // an exact multiple of 20.
                mAdapter.disableLoadMore();
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Each flow becomes its own list item; handleData notifies the adapter once, after all items
     * are added.
     */
    private void addTradeFlow(List<TradeFlow> list) {
        for (TradeFlow tradeFlow : list) {
            mAdapter.addData(new TradeRecordItem(tradeFlow));
        }
    }

    @Override
    protected void initListener() {
        mIvType.setOnClickListener(this);
        mIvDirection.setOnClickListener(this);
        mIvCalendar.setOnClickListener(this);
        mTvType.setOnClickListener(this);
        mTvDirection.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hiv_left:
                finish();
                break;
            case R.id.iv_type:
                handlePopupWindow(TYPE);
                break;
            case R.id.tv_type:
                handlePopupWindow(TYPE);
                break;
            case R.id.iv_direction:
                handlePopupWindow(DIRECTION);
                break;
            case R.id.tv_direction:
                handlePopupWindow(DIRECTION);
                break;
            case R.id.iv_calendar:
                // On return, only the result code is checked, not this request code.
                startActivityForResult(TradeDataPickActivity.intentFor(this), 0);
                break;
            // These ids belong to the popup layouts; they reach this method because
            // showPopupWindow registers the activity on them.
            case R.id.rly_total_income:
                handleFilter(DIRECTION, R.id.rly_total_income);
                break;
            case R.id.rly_total_debit:
                handleFilter(DIRECTION, R.id.rly_total_debit);
                break;
            case R.id.rly_all:
                handleFilter(TYPE, R.id.rly_all);
                break;
            case R.id.rly_course:
                handleFilter(TYPE, R.id.rly_course);
                break;
            case R.id.rly_case:
                handleFilter(TYPE, R.id.rly_case);
                break;
            case R.id.rly_pay_answer:
                handleFilter(TYPE, R.id.rly_pay_answer);
                break;
            case R.id.rly_cooper:
                handleFilter(TYPE, R.id.rly_cooper);
                break;
            case R.id.rly_live:
                handleFilter(TYPE, R.id.rly_live);
                break;
            default:
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result, such as the picker closed from its left header, leaves the filters and
        // the list unchanged.
        if (resultCode == TradeDataPickActivity.RETURN_OK) {
            // The picker always attaches an Intent along with RETURN_OK, so data carries both
            // strings here.
            String tempStartDate = data.getStringExtra(START_DATE);
            String tempEndDate = data.getStringExtra(END_DATE);
            long startLDate = JslUtils.strDate2LongDate(tempStartDate, "yyyy-MM-dd");
            long endLDate = JslUtils.strDate2LongDate(tempEndDate, "yyyy-MM-dd");
            // The two dates are put in order so start is never later than end. When they are
            // equal, both take the begin value. A missing end date (0) keeps the begin date.
            startDate = startLDate <= endLDate || endLDate == 0 ? tempStartDate : tempEndDate;
            // Example: if the begin text is later than the end text, both tests fail and the two
            // strings swap, so startDate receives the earlier one.
            endDate = endLDate > startLDate || endLDate == 0 ? tempEndDate : tempStartDate;
            String period = null;
            // Both dates give "start 至 end". Only a start date runs the period to today's date.
            // Only an end date shows that date alone. Neither hides the label and shows the
            // divider instead.
            if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
                period = startDate + " 至 " + endDate;
            } else if (!TextUtils.isEmpty(startDate)) {
                period = startDate + " 至 " + JslUtils.longDate2StrDate(System.currentTimeMillis(), "yyyy-MM-dd");
            } else if (!TextUtils.isEmpty(endDate)) {
                period = endDate;
            }

            if (TextUtils.isEmpty(period)) {
                mTvPeriod.setVisibility(View.GONE);
                mSplit.setVisibility(View.VISIBLE);
            } else {
                mTvPeriod.setVisibility(View.VISIBLE);
                mTvPeriod.setText(period);
                mSplit.setVisibility(View.GONE);
            }

            // Popups close and paging resets before the first-page query, so the new range starts
            // from an empty list at offset 0.
            closePopupWindow(TYPE);
            closePopupWindow(DIRECTION);
            mStart = 0;
            mAdapter.disableLoadMore();
            mAdapter.clearDatas();
            queryData(false);
        }
    }

    /**
     * The type parameter hides the field of the same name, so the field is reached as this.type
     * and the key is compared with the TYPE constant.
     */
    private void handleFilter(String type, int id) {
        if (!TextUtils.isEmpty(type)) {
            if (type.equals(TYPE)) {
                closePopupWindow(this.TYPE);
                String text = null;
                switch (id) {
                    case R.id.rly_all:
                        // Null removes the type filter from the next query.
                        this.type = null;
                        text = "全部类型";
                        break;

                    case R.id.rly_course:
                        this.type = "CourseOrder";
                        text = "视频课程";
                        break;

                    case R.id.rly_case:
                        this.type = "PostOrder";
                        text = "付费案例";
                        break;

                    case R.id.rly_pay_answer:
                        this.type = "PayAnswerOrder";
                        text = "付费答疑";
                        break;

                    case R.id.rly_cooper:
                        this.type = "CooperationOrder";
                        text = "项目接单";
                        break;
                    case R.id.rly_live:
                        this.type = "LiveOrder";
                        text = "直播培训";
                        break;
                }

                // The label changes only when an id matched a case; an unknown id leaves the label
                // and the field as they were.
                if (!TextUtils.isEmpty(text)) {
                    mTvType.setText(text);
                    mTvType.setTextColor(ContextCompat.getColor(this, R.color.black_33));
                }
            } else {
                closePopupWindow(DIRECTION);
                String text = null;
                // Any id other than total income selects Debit.
                if (id == R.id.rly_total_income) {
                    direction = "Credit";
                    text = "总收入";
                } else {
                    direction = "Debit";
                    text = "总支出";
                }

                if (!TextUtils.isEmpty(text)) {
                    mTvDirection.setText(text);
                    mTvDirection.setTextColor(ContextCompat.getColor(this, R.color.black_33));
                }

            }
        }

        // Runs after every call, even when no branch matched, so each selection refetches from the
        // first page.
        mStart = 0;
        mAdapter.clearDatas();
        queryData(false);
    }

    /**
     * Dismissing fires the listener set in showPopupWindow, which clears the matching shown flag
     * and restores the arrow and the text colour.
     */
    private void closePopupWindow(String type) {
        if (!TextUtils.isEmpty(type)) {
            if (type.equals(TYPE)) {
                if (mTypePopupWindow != null) {
                    mTypePopupWindow.dismiss();
                }
            }
            if (type.equals(DIRECTION)) {
                if (mDirectionPopupWindow != null) {
                    mDirectionPopupWindow.dismiss();
                }
            }
        }
    }

    /**
     * Toggles one popup. Showing it first closes the other, so the two never open together through
     * this path. Hiding it clears the flag here as well as in the dismiss listener.
     */
    private void handlePopupWindow(String type) {
        if (!TextUtils.isEmpty(type)) {
            switch (type) {
                case TYPE:
                    if (!mTypePopupShow) {
                        closePopupWindow(DIRECTION);
                        showPopupWindow(TYPE);
                    } else {
                        closePopupWindow(TYPE);
                        mTypePopupShow = false;
                    }
                    break;
                case DIRECTION:
                    if (!mDirectionPopupShow) {
                        closePopupWindow(TYPE);
                        showPopupWindow(DIRECTION);
                    } else {
                        closePopupWindow(DIRECTION);
                        mDirectionPopupShow = false;
                    }
                    break;
            }
        }
    }

    /**
     * Each show inflates a fresh layout and builds a new window that replaces the one in the
     * field, so the item listeners are attached to the new view every time.
     */
    private void showPopupWindow(String str) {
        if (str.equals(TYPE)) {
            View typeView = LayoutInflater.from(this).inflate(R.layout.popup_trade_record_type, null);
            mTypePopupWindow = createPopupWindow(typeView, TYPE);
            if (mTypePopupWindow != null) {
                typeView.findViewById(R.id.rly_all).setOnClickListener(this);
                typeView.findViewById(R.id.rly_course).setOnClickListener(this);
                typeView.findViewById(R.id.rly_case).setOnClickListener(this);
                typeView.findViewById(R.id.rly_cooper).setOnClickListener(this);
                typeView.findViewById(R.id.rly_pay_answer).setOnClickListener(this);
                typeView.findViewById(R.id.rly_live).setOnClickListener(this);
                // The dismiss listener resets the flag, arrow and colour, so the tab stays in step
                // no matter which path closes the popup.
                mTypePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        mTypePopupShow = false;
                        mIvType.setImageResource(R.drawable.ic_arrow_down);
                        mTvType.setTextColor(ContextCompat.getColor(TradeRecordListActivity.this, R.color.black_33));
                    }
                });
                // Set before showing, so the next tap on the tab hides the popup instead of
                // opening another.
                mTypePopupShow = true;
                // Outside touches do not dismiss it; it stays open until closePopupWindow runs
                // after a tab toggle, a choice or a returned date range.
                mTypePopupWindow.setOutsideTouchable(false);
                // Anchored under the tab row, so it drops down over the list.
                mTypePopupWindow.showAsDropDown(mRlyTab);
                mIvType.setImageResource(R.drawable.ic_arrow_up);
                mTvType.setTextColor(ContextCompat.getColor(this, R.color.blue_24));
            }
        } else {
            View view = LayoutInflater.from(this).inflate(R.layout.popup_trade_record_direction, null);
            mDirectionPopupWindow = createPopupWindow(view, DIRECTION);
            if (mDirectionPopupWindow != null) {
                view.findViewById(R.id.rly_total_income).setOnClickListener(this);
                view.findViewById(R.id.rly_total_debit).setOnClickListener(this);
                mDirectionPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        mDirectionPopupShow = false;
                        mIvDirection.setImageResource(R.drawable.ic_arrow_down);
                        mTvDirection.setTextColor(ContextCompat.getColor(TradeRecordListActivity.this, R.color.black_33));
                    }
                });
                mDirectionPopupShow = true;
                mDirectionPopupWindow.setOutsideTouchable(false);
                mDirectionPopupWindow.showAsDropDown(mRlyTab);
                mIvDirection.setImageResource(R.drawable.ic_arrow_up);
                mTvDirection.setTextColor(ContextCompat.getColor(this, R.color.blue_24));
            }
        }
    }

    /**
     * Both kinds get the same full-width, content-height window; the type argument does not change
     * the result.
     */
    private PopupWindow createPopupWindow(View contentView, String type) {
        PopupWindow popupWindow = null;
        if (type.equals(TYPE)) {
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            handlePopWindow(popupWindow);
        } else {
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            handlePopWindow(popupWindow);
        }
        return popupWindow;
    }

    /**
     * Not focusable, so touches outside the popup still reach the activity and the tab can be
     * tapped again to close it. The fully transparent background leaves the look to the content
     * layout.
     */
    private void handlePopWindow(PopupWindow popupWindow) {
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_trade_record;
    }
}
