package cn.elvenia.jishulink.ui.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.ui.base.activity.BaseActivity;
import cn.elvenia.jishulink.utils.AccountSpUtil;
import cn.elvenia.jishulink.view.SetPasswordPop;

import vv.cc.tt.misc.ToastInstance;

/**
 * Sets the signed-in user's password (settings, for an account with a bound phone): it shows
 * SetPasswordPop for the account's phone and closes with it.
 */
public class BindPasswordActivity extends BaseActivity implements SetPasswordPop.BindPhoneListener {

    private static final String TAG_PASSWORD = "TAG_PASSWORD";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
                if (f instanceof SetPasswordPop && !isChangingConfigurations()) {
                    finish();
                }
            }
        }, false);
        if (savedInstanceState == null) {
            SetPasswordPop.newInstance(JslApplicationLike.me().getRegisterInfo().telephone)
                    .show(getSupportFragmentManager(), TAG_PASSWORD);
        }
    }

    /** Called by SetPasswordPop with the new password once the server has taken it. */
    @Override
    public void bindPhoneSuccess(String password) {
        AccountSpUtil.putAccPwd(password);
        ToastInstance.ShowText("密码设置成功");
        finish();
    }
}
