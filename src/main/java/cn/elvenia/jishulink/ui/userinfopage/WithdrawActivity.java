/*
 * Hosts the withdrawal screen, which sets a single-container layout and pushes WithdrawFragment
 * into it on creation.
 */
package cn.elvenia.jishulink.ui.userinfopage;

import android.os.Bundle;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.MMintsBaseActivity;

public class WithdrawActivity extends MMintsBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        // The fragment is pushed on every onCreate, including recreation after a configuration
        // change.
        pushFragmentToBackStack(WithdrawFragment.class, null);
    }

    @Override
    protected int getContainerId() {
        return R.id.fragment_container;
    }
}
