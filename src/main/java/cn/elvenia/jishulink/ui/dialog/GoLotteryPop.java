/*
 * Full-screen popup that reports a successful check-in with the coins received and offers a button
 * to the lottery screen. The coin count is written into the text once, when init runs from the
 * constructor, so a different amount needs a new instance. The exit button only dismisses; the
 * lottery button starts LotteryActivity and then dismisses.
 */
package cn.elvenia.jishulink.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.gold.LotteryActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class GoLotteryPop extends PopupWindow {

    private Context context;
    private int coin;

    public GoLotteryPop(Context context, int coin) {
        this.context = context;
        this.coin = coin;
        init();
    }

    private void init() {
        // Both dimensions are MATCH_PARENT, so the popup covers the whole window it is shown in.
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        // With a null root, the layout's root layout params are not applied, so the MATCH_PARENT
        // size set above decides the popup's size.
        View view = layoutInflater.inflate(R.layout.pop_go_lottery, null);
        setContentView(view);
        view.findViewById(R.id.iv_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        TextView tvSuccess = view.findViewById(R.id.tv_success);
        // For coin 10 the text reads "签到成功，领取 10 金币", meaning the check-in succeeded and 10 coins
        // were received.
        tvSuccess.setText("签到成功，领取 " + coin + " 金币");
        view.findViewById(R.id.bt_go_lottery).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Starts the lottery screen with a fixed id and a true flag and then closes the
                // popup; this popup never dims the activity window, so its dismiss needs no alpha
                // reset.
                context.startActivity(LotteryActivity.intentFor(context,"81a10c58-9dbc-42bf-b497-28db51bcaf4b",true));
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

}
