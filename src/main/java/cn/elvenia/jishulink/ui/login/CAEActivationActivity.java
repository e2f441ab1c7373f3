/*
 * Hosts the activation screen as a single fragment: it sets the shared layout, then pushes
 * CAEActivationFragment, with no arguments, into the container given by getContainerId.
 */
package cn.elvenia.jishulink.ui.login;

import android.os.Bundle;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.MMintsBaseActivity;

public class CAEActivationActivity extends MMintsBaseActivity {
    @Override
    protected int getContainerId() {
        return R.id.id_fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homepage_base);
        pushFragmentToBackStack(CAEActivationFragment.class, null);
    }
}
