/*
 * Hosts a two-page ViewPager, with BuyPaidQaFragment at index 0 and SalePaidQaFragment at index 1,
 * and keeps the header tabs and the cl_sale status row in step with the visible page. On the sale
 * page, the filter icon toggles a popup, and both the popup rows and the three cl_* rows pick a
 * status string. That string is stored in mQueryType and passed on to SalePaidQaFragment. Counts
 * arrive through EventBus as PaidQaCountEvent and are written into the popup labels the next time
 * it opens. The activity registers with EventBus in initData and unregisters in onDestroy.
 */
package cn.elvenia.jishulink.ui.business;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.eventdto.PaidQaCountEvent;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.base.adapter.SimpleFragmentAdapter;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.view.HeadRelative;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QaBusinessListActivity extends BaseLayoutActivity implements View.OnClickListener {
    /**
     * Extra key that intentFor writes and initIntentData reads; it holds the index of the page to
     * open on.
     */
    public static final String SELECTED_POS = "selected_pos";
    private TextView mTvBuy;
    private TextView mTvSale;
    private ImageView mIvFilter;
    private ViewPager mVpContent;
    private SimpleFragmentAdapter mAdapter;
    /**
     * Index of the page on screen, 0 or 1. It is first taken from the intent and then updated by
     * setTextSelection.
     */
    private int mCurrentPos;
    private PopupWindow mPopupWindow;

    private View mRlSale;
    private TextView mTvQaTo;
    private TextView mTvQaAcc;
    private TextView mTvQaNo;
    /**
     * True while the popup is showing. showPopUp sets it, and hidePopup and the dismiss listener
     * clear it, so a tap on the filter icon knows whether to open or close.
     */
    private boolean mPopShow = false;

    private ConstraintLayout clSale;
    private ConstraintLayout clWaitOrder;
    private ConstraintLayout clOverOrder;
    private ConstraintLayout clRefuseOrder;

    private ImageView mIvQaTo;
    private ImageView mIvQaAcc;
    private ImageView mIvQaNo;
    private SalePaidQaFragment mSalePaidQaFragment;
    /**
     * Must be exactly one of the three status strings used below, because changeStyle and
     * setQaImgStyle compare it literally. The combined value is a single comma-separated string
     * passed on unchanged.
     */
    private String mQueryType = "Placed";//查询类型
    /**
     * These three counts hold -1 until the first PaidQaCountEvent arrives, so a popup opened
     * earlier reads, for example, "待接单(-1)".
     */
    private int mToCount = -1;
    private int mAccCount = -1;
    private int mNoCount = -1;

    public static Intent intentFor(Context context, int currentPos) {
        return new Intent(context, QaBusinessListActivity.class).putExtra(SELECTED_POS, currentPos);
    }

    @Override
    protected void initIntentData() {
        // Falls back to 0, the buy page, when the extra is absent.
        mCurrentPos = getIntent().getIntExtra(SELECTED_POS, 0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_qa_business_list;
    }

    @Override
    protected void initHeader() {
        HeadRelative mHeadLayout = findViewById(R.id.header_layout);
        mHeadLayout.setLeftListener(this);
    }

    @Override
    protected void initView() {
        mTvBuy = findViewById(R.id.tv_buy);
        mTvSale = findViewById(R.id.tv_sale);
        mIvFilter = findViewById(R.id.iv_filter);

        mVpContent = findViewById(R.id.vp_content);
        mRlSale = findViewById(R.id.rl_sale);
        mTvQaTo = findViewById(R.id.tv_qa_to);
        mTvQaAcc = findViewById(R.id.tv_qa_acc);
        mTvQaNo = findViewById(R.id.tv_qa_no);
        clWaitOrder = findViewById(R.id.cl_wait_order);
        clOverOrder = findViewById(R.id.cl_over_order);
        clRefuseOrder = findViewById(R.id.cl_refuse_order);
        clSale = findViewById(R.id.cl_sale);
    }

    @Override
    protected void initListener() {
        mIvFilter.setOnClickListener(this);
        mTvBuy.setOnClickListener(this);
        mRlSale.setOnClickListener(this);
        // Runs setTextSelection on swipes as well as on tab taps, so the tabs and cl_sale
        // visibility follow every page change.
        mVpContent.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                setTextSelection(position);
            }
        });
        clWaitOrder.setOnClickListener(clickListener);
        clOverOrder.setOnClickListener(clickListener);
        clRefuseOrder.setOnClickListener(clickListener);
    }

    /**
     * Shared by the three status rows inside cl_sale. It clears all three, selects the tapped one
     * so only one looks selected, and sends the matching status string to the sale list.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            unSelect();
            switch (v.getId()) {
                case R.id.cl_wait_order:
                    clWaitOrder.setSelected(true);
                    refreshSaleList("Placed");
                    break;
                case R.id.cl_over_order:
                    clOverOrder.setSelected(true);
                    refreshSaleList("Accepted,CompletionConfirmed,Success");
                    break;
                case R.id.cl_refuse_order:
                    clRefuseOrder.setSelected(true);
                    refreshSaleList("Cancelled");
                    break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    private void unSelect() {
        clWaitOrder.setSelected(false);
        clOverOrder.setSelected(false);
        clRefuseOrder.setSelected(false);
    }

    /**
     * Position 0 selects the buy tab and hides cl_sale; any other position selects the sale tab
     * and shows it.
     */
    private void setTextSelection(int position){
        mCurrentPos = position;
        boolean isBuySelected = mCurrentPos == 0;
        mTvBuy.setSelected(isBuySelected);
        mTvSale.setSelected(!isBuySelected);
        clSale.setVisibility(isBuySelected ? View.GONE : View.VISIBLE);

    }

    @Override
    protected void initData() {
        // The registration here is paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        // When the activity opens on the sale page, the row is shown with the wait-order item
        // selected, which matches the starting mQueryType of "Placed".
        if (mCurrentPos == 1){
            clSale.setVisibility(View.VISIBLE);
            clWaitOrder.setSelected(true);
        }
        mAdapter = new SimpleFragmentAdapter(getSupportFragmentManager());
        // The list order must match the page indexes used in mCurrentPos: buy at 0 and sale at 1.
        List fragments = new ArrayList<>(2);
        fragments.add(BuyPaidQaFragment.newInstance());
        // The sale fragment is kept in a field so refreshSaleList can pass it a new query type.
        fragments.add(mSalePaidQaFragment = SalePaidQaFragment.newInstance());
        mAdapter.setFragments(fragments);
        mVpContent.setAdapter(mAdapter);
        // Tab state is applied directly so the header and cl_sale match the start page without
        // depending on the page listener.
        setTextSelection(mCurrentPos);
        mVpContent.setCurrentItem(mCurrentPos);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Handles the header back button, both tabs, the filter icon, and the popup rows, whose
        // listeners are attached in showPopUp.
        switch (v.getId()){
            case R.id.hiv_left:
                finish();
                break;

            case R.id.tv_buy:
                if (mCurrentPos != 0){
                    mVpContent.setCurrentItem(0);
                    clSale.setVisibility(View.GONE);
                }
                break;

            // On the buy page the filter icon only switches to the sale page. On the sale page it
            // opens or closes the popup according to mPopShow.
            case R.id.iv_filter:
                if (mCurrentPos != 1) {
                    mVpContent.setCurrentItem(1);
                } else {
                    if (mPopShow) {
                        hidePopup();
                    } else {
                        showPopUp();
                    }
                }
                break;

            case R.id.rl_sale:
                if (mCurrentPos != 1) {
                    mVpContent.setCurrentItem(1);
                    clSale.setVisibility(View.VISIBLE);
                }
                break;
            //开始查询操作，status,结束弹窗
            case R.id.rl_qa_to:
                hidePopup();
                refreshSaleList("Placed");
                break;
            case R.id.rl_qa_acc:
                hidePopup();
                refreshSaleList("Accepted,CompletionConfirmed,Success");
                break;
            case R.id.rl_qa_no:
                hidePopup();
                refreshSaleList("Cancelled");
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void refreshSaleList(String type) {
        mQueryType = type;
        // The type is stored even when no fragment exists, so the popup highlight still follows
        // the last choice.
        if (mSalePaidQaFragment != null) {
            mSalePaidQaFragment.setQueryType(mQueryType);
        }
    }

    private void showPopUp() {
        // The popup is inflated once and reused. Width -1 is MATCH_PARENT, and the height is 150
        // dp converted to pixels.
        if (mPopupWindow == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.popup_sale_qa_header, null);
            mPopupWindow = new PopupWindow(view, -1, Systems.dpToPx(this, 150.0f));

            mPopupWindow.setTouchable(true);
            // A background drawable together with focusable lets a touch outside the popup or the
            // back key dismiss it, which fires the dismiss listener.
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
            mPopupWindow.setFocusable(true);

            // These views exist only after the first inflate. Until then they are null, which is
            // why every styling helper checks for null.
            mIvQaTo = view.findViewById(R.id.iv_qa_to);
            mIvQaAcc = view.findViewById(R.id.iv_qa_acc);
            mIvQaNo = view.findViewById(R.id.iv_qa_no);
            view.findViewById(R.id.rl_qa_to).setOnClickListener(this);
            view.findViewById(R.id.rl_qa_acc).setOnClickListener(this);
            view.findViewById(R.id.rl_qa_no).setOnClickListener(this);

            // Runs on every dismissal, including outside touches, so mPopShow and the arrow icon
            // never stay in the open state.
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mPopShow = false;
                    mIvFilter.setImageResource(R.drawable.ic_business_arrow_down);
                }
            });

        }
        // The popup is restyled on every opening because mQueryType and the counts may have
        // changed since the last one.
        changeStyle();
        changeTxtWord();
        mPopShow = true;
        // The popup is anchored under rl_sale with a 1-pixel vertical offset.
        mPopupWindow.showAsDropDown(mRlSale, 0, 1);
        mIvFilter.setImageResource(R.drawable.ic_business_arrow_up);
    }

    private void changeTxtWord() {
        changeSingleWord(mTvQaTo, "待接单", mToCount);
        changeSingleWord(mTvQaAcc, "已接单", mAccCount);
        changeSingleWord(mTvQaNo, "拒绝/取消", mNoCount);
    }

    private void changeSingleWord(TextView view, String word, int count) {
        if (view == null) {
            return;
        }
        view.setText(word + "(" + count + ")");
    }

    private void changeStyle() {

        // Each case passes the view to highlight first. A value that matches no case leaves the
        // text colours as they were, although the icons are still updated below.
        switch (mQueryType) {
            case "Placed":
                changeTxtColor(mTvQaTo, mTvQaAcc, mTvQaNo);
                break;
            case "Accepted,CompletionConfirmed,Success":
                changeTxtColor(mTvQaAcc, mTvQaTo, mTvQaNo);
                break;
            case "Cancelled":
                changeTxtColor(mTvQaNo, mTvQaTo, mTvQaAcc);
                break;
        }
        setQaImgStyle();
    }

    /**
     * The first view turns blue_24 and the other two turn gray_99; any null view is skipped.
     */
    private void changeTxtColor(TextView view, TextView view2, TextView view3) {
        if (view != null) {
            view.setTextColor(ContextCompat.getColor(this, R.color.blue_24));
        }
        int txtGrayColor = ContextCompat.getColor(this, R.color.gray_99);
        if (view2 != null) {
            view2.setTextColor(txtGrayColor);
        }
        if (view3 != null) {
            view3.setTextColor(txtGrayColor);
        }


    }

    private void setQaImgStyle() {
        // Each icon shows its blue drawable only when mQueryType equals that row's status string;
        // otherwise it shows the gray one.
        setQaSingleImgStyle(mIvQaTo, R.drawable.ic_sale_qa_to_blue, R.drawable.ic_sale_qa_to_gray, TextUtils.equals("Placed", mQueryType));
        setQaSingleImgStyle(mIvQaAcc, R.drawable.ic_sale_qa_acc_blue, R.drawable.ic_sale_qa_acc_gray, TextUtils.equals("Accepted,CompletionConfirmed,Success", mQueryType));
        setQaSingleImgStyle(mIvQaNo, R.drawable.ic_sale_qa_cancel_blue, R.drawable.ic_sale_qa_cancel_gray, TextUtils.equals("Cancelled", mQueryType));

    }

    private void setQaSingleImgStyle(ImageView view, int bId, int gId, boolean isBlue) {
        if (view == null) {
            return;
        }
        view.setImageResource(isBlue ? bId : gId);
    }


    private void hidePopup() {
        // mPopShow is cleared even if the popup was never created.
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
        mPopShow = false;
    }

    /**
     * Delivered on the main thread because these fields are read by UI code. The counts are only
     * stored, so a popup that is already open keeps its old labels until it is shown again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PaidQaCountEvent event) {

        if (event == null || event.counts == null) {
            return;
        }
        int[] counts = event.counts;
        if (counts != null) {
            // The array is expected in the order to-take, accepted, refused or cancelled. If it is
            // shorter, the index error is caught and fields already assigned keep their new
            // values; for example, a two-entry array updates mToCount and mAccCount but not
            // mNoCount.
            try {
                mToCount = counts[0];
                mAccCount = counts[1];
                mNoCount = counts[2];
            } catch (Exception e) {
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops events from reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
