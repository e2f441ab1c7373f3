/*
 * Shows the registration success screen: the name extra decides whether a greeting row appears,
 * and the back button opens main and closes the other activities.
 */
package cn.elvenia.jishulink.ui.login;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvenia.jishulink.AppManager;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.main.MainActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class RegisterSuccessActivity extends BaseLayoutActivity {
    public static final String USER_NAME = "user_name";
    public static final String HAS_INDUSTRY = "has_industry";

    private TextView mTvName;
    private LinearLayout mLlRegister;

    private String name;
    private Button mBtBack;
    private String mRole;

    /**
     * Puts the name under USER_NAME and the hasIndustry flag under HAS_INDUSTRY in one intent.
     */
    public static Intent intentFor(Context context, String name, boolean hasIndustry) {
        return new Intent(context, RegisterSuccessActivity.class).putExtra(USER_NAME, name).putExtra(HAS_INDUSTRY, hasIndustry);
    }

    @Override
    protected void readIntentExtras() {
        Intent intent = getIntent();
        name = intent.getStringExtra(USER_NAME);
    }

    @Override
    protected void bindViews() {
        mTvName = (TextView) findViewById(R.id.tv_name);
        mLlRegister = (LinearLayout) findViewById(R.id.ll_register);
        // A null or empty name hides the whole greeting row; otherwise the name is inserted into
        // the who_register_success string.
        if (TextUtils.isEmpty(name)) {
            mLlRegister.setVisibility(View.GONE);
        } else {
            mLlRegister.setVisibility(View.VISIBLE);
            mTvName.setText(getString(R.string.who_register_success, name));
        }
        mBtBack = (Button) findViewById(R.id.success_back);
        mBtBack.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                startMain();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    /**
     * Starts MainActivity first, then calls AppManager.finishAllActivityExceptMain, so pressing
     * back does not return to the registration screens.
     */
    private void startMain() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        AppManager.finishAllActivityExceptMain();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_register_success;
    }

}
