package cn.elvenia.jishulink.ui.usermessagepage;

import android.os.Bundle;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.MMintsBaseActivity;

/**
 * Hosts DiscoverListFragment, handing it the "type" extra (one of its *_ITEM constants) as the
 * list to show.
 */
public class DiscoverListActivity extends MMintsBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        pushFragmentToBackStack(DiscoverListFragment.class, getIntent().getIntExtra("type", 0));
    }

    @Override
    protected int getContainerId() {
        return R.id.fragment_container;
    }
}
