/*
 * Lets the user pick a purchase timeframe and a quote type from two popups shown at the bottom. It
 * then opens SoftwareActionActivity with an INQUIRE request for the chosen software. The two
 * choices are kept in time and type and combined into one content string on commit. The screen
 * registers with EventBus and closes itself when a SoftwareFinishEvent is posted.
 */
package cn.elvenia.jishulink.ui.software;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.eventdto.SoftwareFinishEvent;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.view.SoftwareMoneyTimePop;
import cn.elvenia.jishulink.view.SoftwareMoneyTypePop;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import vv.cc.tt.misc.ToastInstance;

public class SoftwareMoneyActivity extends BaseLayoutActivity implements SoftwareMoneyTimePop.OnTimeClickListener, SoftwareMoneyTypePop.OnTypeClickListener {


    private int softwareId;
    private SoftwareMoneyTimePop timePop;
    private SoftwareMoneyTypePop typePop;
    /**
     * -1 means no quote type has been chosen yet; typeClick replaces it.
     */
    private int type = -1;
    /**
     * Null until a timeframe is picked in the time popup.
     */
    private String time;


    private TextView tvContent;
    private TextView tvCancel;
    private TextView tvCommit;
    private TextView tvChooseTime;
    private TextView tvTime;
    private TextView tvType;
    private TextView tvChooseType;

    public static Intent instance(Context context, int softwareId) {

        return new Intent(context, SoftwareMoneyActivity.class)
                .putExtra("softwareId", softwareId);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_software_money;
    }

    @Override
    protected void initView() {
        tvContent = findViewById(R.id.tv_content);
        tvCancel = findViewById(R.id.tv_cancel);
        tvCommit = findViewById(R.id.tv_commit);
        tvChooseType = findViewById(R.id.tv_choose_type);
        tvChooseTime = findViewById(R.id.tv_choose_time);
        tvType = findViewById(R.id.tv_type);
        tvTime = findViewById(R.id.tv_time);

    }

    @Override
    protected void initData() {
        // Registered here and unregistered in onDestroy, so onEvent can close this screen while it
        // is alive.
        EventBus.getDefault().register(this);
        // Falls back to -1 when the caller did not put the extra.
        softwareId = getIntent().getIntExtra("softwareId", -1);
        timePop = new SoftwareMoneyTimePop(this, this);
        typePop = new SoftwareMoneyTypePop(this, this);
    }

    @Override
    protected void setListeners() {
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == -1) {
                    ToastInstance.ShowText("请选择报价方式");
                    return;
                }
                if (time == null) {
                    ToastInstance.ShowText("请选择时间");
                    return;
                }
                // Joins the two choices; e.g. time "3M" and type 2 give "3M_2".
                String content = time + "_" + type;

                // This screen stays open underneath and closes only on a SoftwareFinishEvent or
                // cancel.
                startActivity(SoftwareActionActivity.instance(SoftwareMoneyActivity.this,
                        softwareId, "INQUIRE", content));
            }
        });
        tvChooseTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePop.showAtLocation(tvChooseTime, Gravity.BOTTOM, 0, 0);
            }
        });
        tvChooseType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typePop.showAtLocation(tvChooseType, Gravity.BOTTOM, 0, 0);

            }
        });

    }

    @Override
    public void typeClick(int type) {

        // Stored before the switch, so a value outside 1 to 3 is still kept even though the label
        // stays unchanged.
        this.type = type;
        switch (type) {
            case 1:
                tvType.setText("租赁");
                break;
            case 2:
                tvType.setText("买断");
                break;
            case 3:
                tvType.setText("租赁+买断");
                break;
        }

    }

    @Override
    public void onTimeClick(String time) {
        // As in typeClick, any string is stored, but only NO, 3M and 1Y update the label.
        this.time = time;
        switch (time) {
            case "NO":
                tvTime.setText("刚开始了解");
                break;
            case "3M":
                tvTime.setText("三个月内采购");
                break;
            case "1Y":
                tvTime.setText("一年内采购");
                break;
            default:
                break;
        }

    }

    @Subscribe
    public void onEvent(SoftwareFinishEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        if (timePop != null) {
            // Dismissed before destruction so their windows are not left attached to a finishing
            // activity.
            timePop.dismiss();
        }
        if (typePop != null) {
            typePop.dismiss();
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
