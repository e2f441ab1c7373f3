/*
 * Hosts the main-page search: it inflates the fragment-container layout, pushes
 * MainPageSearchFragment with an empty-string argument, and reports that layout's container id
 * through getFragmentContainerId.
 */
package cn.elvenia.jishulink.ui.usermessagepage;

import android.os.Bundle;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.MMintsBaseActivity;

public class SearchActivity extends MMintsBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        pushFragmentToBackStack(MainPageSearchFragment.class, "");
    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.fragment_container;
    }
}
