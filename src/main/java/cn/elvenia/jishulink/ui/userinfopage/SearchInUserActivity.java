package cn.elvenia.jishulink.ui.userinfopage;

import android.os.Bundle;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.MMintsBaseActivity;
import cn.elvenia.jishulink.ui.usermessagepage.MainPageSearchFragment;

/**
 * Searches inside one user's content: MainPageSearchFragment reads the extras "search_type" and
 * "otherId" from this activity's intent.
 */
public class SearchInUserActivity extends MMintsBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        pushFragmentToBackStack(MainPageSearchFragment.class, "");
    }

    @Override
    protected int getContainerId() {
        return R.id.fragment_container;
    }
}
