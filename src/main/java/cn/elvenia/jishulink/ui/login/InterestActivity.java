/*
 * Shows MajorFragment in id_fragment and tells it whether the launch came from registration.
 * readIntentExtras stores the isRegister extra in newAccount, which initFragment copies into the
 * fragment's bundle, so it has to run first.
 */
package cn.elvenia.jishulink.ui.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;

public class InterestActivity extends BaseLayoutActivity {

    private boolean newAccount;
    @Override
    public int getLayoutId() {
        return R.layout.activity_interest;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isRegister", newAccount);
        Fragment fragment = MajorFragment.newInstance(bundle);
        fragmentManager.beginTransaction().replace(R.id.id_fragment, fragment).commit();
    }

    @Override
    protected void readIntentExtras() {
        newAccount = getIntent().getBooleanExtra("isRegister", false);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

    /**
     * Back presses are consumed and do nothing, so the back key cannot leave this screen.
     */
    @Override
    public void onBackPressed() {

    }
}
