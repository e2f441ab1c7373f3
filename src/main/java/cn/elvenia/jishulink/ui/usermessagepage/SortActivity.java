/*
 * Hosts SortFragment: onCreate sets the fragment_container layout and pushes the fragment, and
 * getContainerId tells the base class which view receives it.
 */
package cn.elvenia.jishulink.ui.usermessagepage;

import android.os.Bundle;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.MMintsBaseActivity;

public class SortActivity extends MMintsBaseActivity
{


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);

        pushFragmentToBackStack(SortFragment.class, "");
    }


    @Override
    protected int getContainerId() {
        return R.id.fragment_container;
    }
}
