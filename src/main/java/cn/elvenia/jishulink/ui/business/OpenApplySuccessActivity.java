package cn.elvenia.jishulink.ui.business;

import android.content.Context;
import android.content.Intent;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.view.HeadRelative;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * Confirmation screen shown after an open or update request succeeds. The right header button and
 * the back key both call finishSome before closing.
 */
public class OpenApplySuccessActivity extends BaseLayoutActivity {
    public static Intent intentFor(Context context) {
        return new Intent(context, OpenApplySuccessActivity.class);
    }

    @Override
    protected void initHeader() {
        HeadRelative headRelative = findViewById(R.id.header_layout);
        headRelative.setLeftImg(-1);
        headRelative.setRightListener(v -> {
            finishSome();
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * Back goes through finishSome first, the same as the header's right button, so both exits
     * behave alike.
     */
    @Override
    public void onBackPressed() {
        finishSome();
        super.onBackPressed();
    }

    private void finishSome() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_open_apply_success;
    }
}
