/*
 * Binds one live-course order to a list row showing the placed time, title, price and a payment
 * status label. The row offers four actions: the whole row opens the live page in a web activity,
 * the record link opens course playback, the left button hands the order id to the delete
 * callback, and the right button opens payment. The right button is shown only for unpaid orders.
 * Listeners are attached only once a context is available, because three of them start activities
 * with it; without a context the row shows its data but none of the listeners are set.
 */
package cn.elvenia.jishulink.ui.live.holder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.LiveOrder;
import cn.elvenia.jishulink.ui.base.activity.VideoWebActivity;
import cn.elvenia.jishulink.ui.base.adapter.Action1;
import cn.elvenia.jishulink.ui.base.adapter.BaseViewHolder;
import cn.elvenia.jishulink.ui.base.adapter.BindLayoutData;
import cn.elvenia.jishulink.ui.course.CoursePlayActivity;
import cn.elvenia.jishulink.ui.pay.PayLiveActivity;
import cn.elvenia.jishulink.utils.DateUtil;
import cn.elvenia.jishulink.utils.Systems;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Date;

import vv.cc.tt.net.NetAddrManager;

public class LiveOrderItem implements BindLayoutData {
    
    /**
     * Static, so every order row shares the same price color.
     */
    private static int moneyColor = Color.parseColor("#fd7b68");
    private LiveOrder data;
    private Action1<String> delAction;
    
    public LiveOrderItem(LiveOrder data, Action1<String> delAction) {
        this.data = data;
        this.delAction = delAction;
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.item_live_order;
    }
    
    @Override
    public void bindData(BaseViewHolder holder) {
        if (holder == null || data == null) {
            return;
        }
        // 时间
        holder.setText(R.id.tv_time, DateUtil.getHommization(new Date(data.placedTime)));
        // 课程名称
        holder.setText(R.id.tv_title, data.title);
        // 查看课程
        TextView tvRecord = holder.findView(R.id.tv_record);
        Button btnLeft = holder.findView(R.id.btn_left);
        Button btnRight = holder.findView(R.id.btn_right);
        // 价钱
        String money = "￥" + Systems.getFormatMoney(data.price);
        // The range starts at index 1, which leaves the currency sign at index 0 out of the color
        // and 1.5 size factor passed along.
        holder.<TextView>findView(R.id.tv_price).setText(Systems.getLargeColorTxt(money, 1, money.length(), moneyColor, 1.5f));
        // 状态
        String txt = "";
        // Hidden on every bind so that a recycled row from an unpaid order does not keep the pay
        // button; only "Placed" shows it again, and any status other than the two cases leaves the
        // label empty.
        btnRight.setVisibility(View.GONE);
        switch (data.status) {
            case "Placed":
                txt = "待支付";
                btnRight.setVisibility(View.VISIBLE);
                break;
            case "Success":
                txt = "已支付";
                break;
        }
        holder.setText(R.id.tv_status, txt);
        
        
        // The record link appears only when the order has a course id and at least one video.
        Systems.setVisible(tvRecord, !TextUtils.isEmpty(data.courseId) && data.videoCount > 0);
        
        // All listeners below capture this context, so nothing is wired when the holder has none.
        Context context = holder.getContext();
        if (context == null) {
            return;
        }
        
        tvRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                context.startActivity(CoursePlayActivity.intentFor(context, data.courseId));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        holder.getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The row opens the live page URL built from liveId under a fixed title, and
                // liveId is also passed on separately.
                context.startActivity(VideoWebActivity.intentFor(context, NetAddrManager.getLiveUrl(data.liveId), "直播", data.liveId));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (delAction != null) {
                    // Deletion itself is left to the callback; this row only supplies the order
                    // id.
                    delAction.call(data.orderId);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Payment is started from the order id alone, and the button is only visible while
                // the status is "Placed".
                context.startActivity(PayLiveActivity.intentFor(context, data.orderId));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
    
    public LiveOrder getData() {
        return data;
    }
    
}
