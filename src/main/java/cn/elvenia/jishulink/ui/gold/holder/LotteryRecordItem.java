/*
 * Binds one lottery record to a list row: the prize name, its creation time, a status label, and
 * an action link whose text, colour and click handler depend on the prize kind and delivery state.
 * An empty or unknown award tag keeps the defaults of "--", grey and no handler. An unclaimed
 * prize, meaning one with no delivery info, shows an orange link that opens LotteryWinningActivity
 * with the same record. A claimed prize shows a blue link that opens a dialog with the saved
 * delivery info. Phone-fare and physical prizes follow the same path and differ only in their
 * status wording.
 */
package cn.elvenia.jishulink.ui.gold.holder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.LotteryInfo;
import cn.elvenia.jishulink.ui.base.adapter.BaseViewHolder;
import cn.elvenia.jishulink.ui.base.adapter.BindLayoutData;
import cn.elvenia.jishulink.ui.gold.LotteryWinningActivity;
import cn.elvenia.jishulink.utils.DateUtil;
import cn.elvenia.jishulink.utils.DialogHelper;

import com.afollestad.materialdialogs.GravityEnum;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class LotteryRecordItem implements BindLayoutData {
    /**
     * The colours are parsed once, when the class loads. The blue is also used for the dialog's
     * button text.
     */
    public static final int COLOR_BLUE = Color.parseColor("#248bd2");
    public static final int COLOR_ORANGE = Color.parseColor("#ffa300");
    public static final int COLOR_GRAY = Color.GRAY;

    private LotteryInfo data;

    public LotteryRecordItem(LotteryInfo data) {
        this.data = data;
    }

    @Override
    public void bindData(BaseViewHolder holder) {
        // When either the record or the holder is missing, nothing is bound and the row's views
        // are left untouched.
        if (data == null || holder == null) {
            return;
        }
        holder.setText(R.id.tv_name, data.awardName);
        holder.setText(R.id.tv_time, DateUtil.getHorizontalDate(data.createdOn));
        // These defaults are what the row shows unless a known award tag below replaces them.
        String status = "--";
        String operate = "--";
        int operateColor = COLOR_GRAY;
        View.OnClickListener onClickListener = null;
        String deliveryStatus = data.deliveryStatus;
        String awardTag = data.awardTag;
        // Kept final so the anonymous click listeners can capture it.
        final Context context = holder.getContext();
        if (!TextUtils.isEmpty(awardTag)) {
            switch (awardTag) {
                //话费
                case "TELEPHONE_FARE":
                    // Empty delivery info marks the prize as not yet claimed.
                    if (TextUtils.isEmpty(data.deliveryInfo)) {
                        status = "未领取";
                        operate = "去领取";
                        operateColor = COLOR_ORANGE;
                        onClickListener = new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                // Passes the whole record. The winning screen closes itself if the
                                // record has no id or no required fields.
                                context.startActivity(LotteryWinningActivity.intentFor(context, data));
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        };
                    } else {
                        onClickListener = new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                String deliveryInfo = data.deliveryInfo;
                                if (!TextUtils.isEmpty(deliveryInfo)) {
                                    // Commas in the stored delivery info become line breaks, so
                                    // "a,b" shows as two lines in the dialog.
                                    DialogHelper.showMaterialDialog(context, null,
                                            deliveryInfo.replaceAll(",", "\n"),
                                            GravityEnum.START, GravityEnum.START, Color.BLACK, Color.BLACK,
                                            "确定", null, COLOR_BLUE, null, null);
                                }
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        };
                        // With an empty delivery status, both labels stay "--", but the view
                        // handler stays attached and the link still turns blue.
                        if (!TextUtils.isEmpty(deliveryStatus)) {
                            switch (deliveryStatus) {
                                case "NON_DELIVERY":
                                    status = "不发货";
                                    operate = "--";
                                    // Removes the handler, so tapping does nothing. The link is
                                    // still coloured blue by the line after this switch.
                                    onClickListener = null;
                                    break;
                                case "WAIT_DELIVERY":
                                    status = "未充值";
                                    operate = "查看";
                                    break;
                                case "HAS_DELIVERY":
                                    status = "已充值";
                                    operate = "查看";
                                    break;
                                default:
                                    // An unrecognised status keeps the "--" status label but still
                                    // offers the view action.
                                    operate = "查看";
                                    break;
                            }
                        }
                        operateColor = COLOR_BLUE;
                    }
                    break;
                //实物
                case "ENTITY":
                    // Same logic as the phone-fare case. Only the wording for the waiting and
                    // delivered states differs.
                    if (TextUtils.isEmpty(data.deliveryInfo)) {
                        status = "未领取";
                        operate = "去领取";
                        operateColor = COLOR_ORANGE;
                        onClickListener = new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                context.startActivity(LotteryWinningActivity.intentFor(context, data));
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        };
                    } else {
                        onClickListener = new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                String deliveryInfo = data.deliveryInfo;
                                if (!TextUtils.isEmpty(deliveryInfo)) {
                                    DialogHelper.showMaterialDialog(context, null,
                                            deliveryInfo.replaceAll(",", "\n"),
                                            GravityEnum.START, GravityEnum.START, Color.BLACK, Color.BLACK,
                                            "确定", null, COLOR_BLUE, null, null);
                                }
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        };
                        if (!TextUtils.isEmpty(deliveryStatus)) {
                            switch (deliveryStatus) {
                                case "NON_DELIVERY":
                                    status = "不发货";
                                    operate = "--";
                                    onClickListener = null;
                                    break;
                                case "WAIT_DELIVERY":
                                    status = "未邮寄";
                                    operate = "查看";
                                    break;
                                case "HAS_DELIVERY":
                                    status = "已邮寄";
                                    operate = "查看";
                                    break;
                                default:
                                    operate = "查看";
                                    break;
                            }
                        }
                        // Runs after the status switch, so every claimed prize gets a blue link,
                        // including the no-delivery case.
                        operateColor = COLOR_BLUE;
                    }
                    break;
                default:
                    break;

            }
        }
        holder.setText(R.id.tv_status, status);
        // holder.setText returns the TextView it filled, so its colour and handler can be set here
        // as well.
        TextView tvOperate = holder.setText(R.id.tv_operate, operate);
        tvOperate.setTextColor(operateColor);
        // Setting a null handler clears any handler left on this view by an earlier bind.
        tvOperate.setOnClickListener(onClickListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_lottry_record;
    }
}
