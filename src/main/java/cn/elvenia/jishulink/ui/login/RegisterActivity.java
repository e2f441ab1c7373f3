/*
 * Hosts the registration flow by pushing RegisterFragment into the id_fragment container when
 * created. Every activity result is also forwarded to the Share singleton, so share flows started
 * from this screen receive their callbacks.
 */
package cn.elvenia.jishulink.ui.login;

import android.content.Intent;
import android.os.Bundle;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.sns.Share;
import cn.elvenia.jishulink.ui.base.MMintsBaseActivity;
import cn.elvenia.jishulink.ui.launch.RegisterFragment;

/**
 * 新用户注册页面，承载 RegisterFragment
 */
public class RegisterActivity extends MMintsBaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homepage_base);
        pushFragmentToBackStack(RegisterFragment.class, null);
    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.id_fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs after the base handling, so fragments see the result before Share does.
        Share.getInstance(this).onActivityResult(requestCode, resultCode, data);
    }

}
