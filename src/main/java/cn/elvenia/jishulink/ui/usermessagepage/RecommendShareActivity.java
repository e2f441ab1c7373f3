/*
 * Hosts RecommendShareFragment: onCreate inflates a fragment container layout, and getContainerId
 * tells the base activity where to put the fragment, which is pushed with no arguments.
 */
package cn.elvenia.jishulink.ui.usermessagepage;

import android.os.Bundle;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.MMintsBaseActivity;

public class RecommendShareActivity extends MMintsBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        pushFragmentToBackStack(RecommendShareFragment.class, null);
    }

    @Override
    protected int getContainerId() {
        return R.id.fragment_container;
    }
}
