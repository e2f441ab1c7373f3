/*
 * Shows BindAccountFragment in fragment_container on creation; getContainerId points the base
 * activity's fragment stack at that same container.
 */
package cn.elvenia.jishulink.ui.userinfopage;

import android.os.Bundle;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.MMintsBaseActivity;

public class BindAccountAvtivity extends MMintsBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        pushFragmentToBackStack(BindAccountFragment.class, null);
    }

    @Override
    protected int getContainerId() {
        return R.id.fragment_container;
    }
}
