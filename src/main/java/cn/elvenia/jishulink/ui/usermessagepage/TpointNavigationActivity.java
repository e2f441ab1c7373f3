/*
 * Hosts TpointNavigationFragment: it sets the fragment_container layout and pushes that fragment
 * onto the back stack, and getFragmentContainerId names the container used for pushed fragments.
 */
package cn.elvenia.jishulink.ui.usermessagepage;

import android.os.Bundle;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.MMintsBaseActivity;

public class TpointNavigationActivity extends MMintsBaseActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        pushFragmentToBackStack(TpointNavigationFragment.class, "");
    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.fragment_container;
    }

}
