/*
 * Renders one entry of a fixed grid of trade-management shortcuts, where the constructor's index
 * alone chooses the content. Index 0 to 9 each set a title, an icon and the bottom-divider
 * visibility. Each also sets a click listener that starts a prebuilt Intent. Indexes 6 to 9 hide
 * the divider. Any higher index keeps the defaults (empty title, image resource 0, divider
 * visible) and only tracks the click. A negative index binds nothing.
 */
package cn.elvenia.jishulink.ui.mine.dataholder;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.adapter.BaseViewHolder;
import cn.elvenia.jishulink.ui.base.adapter.BindLayoutData;
import cn.elvenia.jishulink.ui.business.QaBusinessListActivity;
import cn.elvenia.jishulink.ui.college.CourseTradeActivity;
import cn.elvenia.jishulink.ui.live.LiveOrderListActivity;
import cn.elvenia.jishulink.ui.reward.CaseListActivity;
import cn.elvenia.jishulink.ui.techpoint.TechCooperationActivity;
import cn.elvenia.jishulink.ui.trade.TradeRecordListActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * One instance per slot; two instances with the same index render identically.
 */
public class TradeManageHolder implements BindLayoutData {

    /**
     * The constructor always overwrites the -1 default, so only a negative argument makes bindData
     * skip the row.
     */
    private int position = -1;

    public TradeManageHolder(int position) {
        this.position = position;
    }

    @Override
    public void bindData(BaseViewHolder holder) {
        // Both a null holder and a negative index leave the view untouched.
        if (holder != null && position >= 0) {
            if (holder.getContext() == null) {
                return;
            }
            // These defaults survive only in the default branch, because every numbered case
            // overwrites the title, the icon and the listener.
            int imageRes = 0;
            String titleText = "";
            View.OnClickListener onClickListener = null;
            int bottomLineVisibility = View.VISIBLE;
            //设置相关的文本
            View layout = holder.getContentView();
            final Context context = holder.getContext();
            // Each case builds its Intent at bind time and captures it in a final local. The
            // listener then only null-checks it and starts it with the holder's context. A rebind
            // therefore creates a fresh Intent and a fresh listener.
            switch (position) {
                case 0:
                    titleText = context.getString(R.string.upload_require);
                    imageRes = R.drawable.ic_trade_upload_requirement;
                    // Cases 0 and 3 open the same activity and differ only in the mode constant
                    // passed to its factory.
                    final Intent uploadRequire = TechCooperationActivity.intentFor(context, TechCooperationActivity.COOPERATION_REQUIREMENT);
                    onClickListener = new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {


                            if (uploadRequire != null) {
                                context.startActivity(uploadRequire);
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    };
                    break;
                case 1:
                    // The only case whose title is a literal rather than a string resource; it
                    // reads "purchased videos".
                    titleText = "购买的视频";
                    imageRes = R.drawable.ic_trade_buy_course;
                    // Cases 1 and 4 share the course-trade activity and are told apart by the
                    // string keys "buyCourse" and "sellCourse".
                    final Intent buyCourse = CourseTradeActivity.intentFor(context, "buyCourse");
                    onClickListener = new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {


                            if (buyCourse != null) {
                                context.startActivity(buyCourse);
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    };
                    break;
                case 2:
                    titleText = context.getString(R.string.my_buy_case);
                    imageRes = R.drawable.ic_trade_buy_case;
                    // Cases 2 and 5 share the case list: argument 0 goes with the bought-cases
                    // title and argument 1 with the sold-cases title.
                    final Intent buyCaseListIntent = CaseListActivity.intentFor(context, 0);
                    onClickListener = new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {


                            if (buyCaseListIntent != null) {
                                context.startActivity(buyCaseListIntent);
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    };
                    break;
                case 3:
                    titleText = context.getString(R.string.published_task);
                    imageRes = R.drawable.ic_trade_publish_task;
                    final Intent publishTask = TechCooperationActivity.intentFor(context, TechCooperationActivity.COOPERATION_SERVICE);
                    onClickListener = new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {


                            if (publishTask != null) {
                                context.startActivity(publishTask);
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    };
                    break;
                case 4:
                    titleText = context.getString(R.string.saled_course);
                    imageRes = R.drawable.ic_trade_sale_course;
                    final Intent saleCourse = CourseTradeActivity.intentFor(context, "sellCourse");
                    onClickListener = new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {


                            if (saleCourse != null) {
                                context.startActivity(saleCourse);
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    };
                    break;
                case 5:
                    titleText = context.getString(R.string.saled_case);
                    imageRes = R.drawable.ic_trade_sale_case;
                    final Intent saleCaseListIntent = CaseListActivity.intentFor(context, 1);
                    onClickListener = new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {


                            if (saleCaseListIntent != null) {
                                context.startActivity(saleCaseListIntent);
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    };
                    break;
                case 6:
                    titleText = context.getString(R.string.my_buy_paid_qa);
                    imageRes = R.drawable.ic_trade_buy_paid_qa;
                    // From index 6 upward every case sets the divider to GONE, so only entries 0
                    // to 5 show a bottom line.
                    bottomLineVisibility = View.GONE;
                    // Cases 6 and 7 follow the same 0/1 pattern as the case list, here for bought
                    // and sold paid Q&A.
                    final Intent myBuyPaidQa = QaBusinessListActivity.intentFor(context, 0);
                    onClickListener = new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {


                            if (myBuyPaidQa != null) {
                                context.startActivity(myBuyPaidQa);
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    };
                    break;
                case 7:
                    titleText = context.getString(R.string.saled_paid_qa);
                    imageRes = R.drawable.ic_trade_sale_paid_qa;
                    bottomLineVisibility = View.GONE;
                    final Intent saledPaidQa = QaBusinessListActivity.intentFor(context, 1);
                    onClickListener = new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {


                            if (saledPaidQa != null) {
                                context.startActivity(saledPaidQa);
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    };
                    break;
                case 8:
                    titleText = context.getString(R.string.live_training);
                    imageRes = R.drawable.ic_trade_live_traning;
                    bottomLineVisibility = View.GONE;
                    // The live-order list and the trade-record list of cases 8 and 9 take no
                    // argument besides the context.
                    final Intent liveTraning = LiveOrderListActivity.intentFor(context);
                    onClickListener = new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {


                            if (liveTraning != null) {
                                context.startActivity(liveTraning);
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    };
                    break;
                case 9:
                    titleText = context.getString(R.string.trade_record);
                    imageRes = R.drawable.ic_trade_record;
                    bottomLineVisibility = View.GONE;
                    final Intent tradeRecord = TradeRecordListActivity.intentFor(context);
                    onClickListener = new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {


                            if (tradeRecord != null) {
                                context.startActivity(tradeRecord);
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    };
                    break;
                default:
                    // Even an unknown index gets a listener, so the row stays clickable and the
                    // click is still tracked, but nothing opens.
                    onClickListener = new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    };
                    break;
            }
            //设置图片和文字
            holder.setText(R.id.tv_title, titleText);
            // The icon is whatever resource id the switch left, which is 0 for the default branch.
            holder.loadImgRes(R.id.image, imageRes);
            // The visibility is set on every bind, so a recycled view cannot keep a divider state
            // from another index.
            holder.findView(R.id.view_bottom).setVisibility(bottomLineVisibility);
            // The listener replaces any earlier one, because after the switch it is never null.
            layout.setOnClickListener(onClickListener);
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.item_trade_manage;
    }
}
