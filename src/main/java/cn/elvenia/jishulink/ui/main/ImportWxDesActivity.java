/*
 * Shows the activity_import_wx_des layout under a HeadRelative header whose left button closes the
 * screen; instance builds the launch intent. initViews must run before initListeners, because the
 * listener is attached to the header found there.
 */
package cn.elvenia.jishulink.ui.main;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.view.HeadRelative;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 *  导入微信文件
 */
public class ImportWxDesActivity extends BaseLayoutActivity {

    public static Intent instance(Context context) {
        return new Intent(context,ImportWxDesActivity.class);
    }

    private HeadRelative head;

    @Override
    protected void initViews() {
        head = (HeadRelative) findViewById(R.id.header_layout);
    }

    @Override
    protected void initListeners() {
        // Closes the screen first, then records the click with the analytics helper.
        head.setLeftListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_import_wx_des;
    }
}
