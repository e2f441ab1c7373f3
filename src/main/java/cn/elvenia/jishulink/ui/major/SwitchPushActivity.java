/*
 * Shows four push notification switches and stores their state as one comma-separated string of
 * "1" and "0" under the "switch" preference key. initData reads that string, or all four on by
 * default, into the switches. The change listeners only report clicks to analytics. The current
 * switch positions are written back only in onDestroy.
 */
package cn.elvenia.jishulink.ui.major;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.utils.SharedPreferenceUtil;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class SwitchPushActivity extends BaseLayoutActivity {

    private ImageView ivBack;
    private Switch swAllPush;
    private Switch swPostPush;
    private Switch swMsgPush;
    private Switch swImPush;

    @Override
    protected void initViews() {
        ivBack = findViewById(R.id.iv_back);
        swAllPush = findViewById(R.id.sw_all_push);
        swPostPush = findViewById(R.id.sw_post_push);
        swMsgPush = findViewById(R.id.sw_msg_push);
        swImPush = findViewById(R.id.sw_im_push);
    }

    @Override
    protected void initData() {
        // The order of the four entries is all, post, message and IM. For example "1,0,1,1" turns
        // the post switch off.
        String isOpen = SharedPreferenceUtil.getString("switch","1,1,1,1");

        String[] switches = isOpen.split(",");

        // Only a "1" changes a switch; any other value leaves it as the layout created it.
        if (switches[0].equals("1")){
            swAllPush.setChecked(true);
        }
        if (switches[1].equals("1")){
            swPostPush.setChecked(true);
        }
        if (switches[2].equals("1")){
            swMsgPush.setChecked(true);
        }
        if (switches[3].equals("1")){
            swImPush.setChecked(true);
        }
    }

    @Override
    protected void initListeners() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The change listeners do not save anything; the new state is stored only when the screen
        // is destroyed.
        swAllPush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });
        swPostPush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });
        swMsgPush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });
        swImPush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });
    }

    @Override
    protected void onDestroy() {

        // Rebuilt in the same order as initData reads it. For example, everything on except IM
        // gives "1,1,1,0".
        String value = "";

        if (swAllPush.isChecked()){
            value+="1,";
        }else {
            value+="0,";
        }
        if (swPostPush.isChecked()){
            value+="1,";
        }else {
            value+="0,";
        }
        if (swMsgPush.isChecked()){
            value+="1,";
        }else {
            value+="0,";
        }
        if (swImPush.isChecked()){
            value+="1";
        }else {
            value+="0";
        }

        // Saved before super.onDestroy, while the switches still hold the state the user left.
        SharedPreferenceUtil.putString("switch",value);

        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_switch_push;
    }
}
