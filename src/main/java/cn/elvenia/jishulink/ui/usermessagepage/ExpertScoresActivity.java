/*
 * Hosts ExpertScoresFragment: it sets a layout with a fragment container, pushes the fragment with
 * no arguments, and reports that container's id to the base class.
 */
package cn.elvenia.jishulink.ui.usermessagepage;

import android.os.Bundle;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.MMintsBaseActivity;

public class ExpertScoresActivity extends MMintsBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        pushFragmentToBackStack(ExpertScoresFragment.class, null);
    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.fragment_container;
    }
}
