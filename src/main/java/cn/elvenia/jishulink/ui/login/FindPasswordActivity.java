/*
 * Hosts FindPasswordFragment in R.layout.fragment_container, pushing it onto the back stack once
 * created.
 */
package cn.elvenia.jishulink.ui.login;

import android.os.Bundle;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.MMintsBaseActivity;

public class FindPasswordActivity extends MMintsBaseActivity {
    private static final int TAB_ONE = 0;
    private static final int TAB_TWO = 1;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.fragment_container);
        pushFragmentToBackStack(FindPasswordFragment.class, null);
    }

    @Override
    protected int getContainerId() {
        return R.id.fragment_container;
    }
}
