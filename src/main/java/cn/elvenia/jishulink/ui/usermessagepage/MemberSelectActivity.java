/*
 * Hosts MemberSelectFragment: onCreate inflates the fragment-container layout and pushes the
 * fragment with no argument, while getFragmentContainerId reports the container view that this
 * layout provides.
 */
package cn.elvenia.jishulink.ui.usermessagepage;

import android.os.Bundle;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.MMintsBaseActivity;

public class MemberSelectActivity extends MMintsBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        pushFragmentToBackStack(MemberSelectFragment.class,null);
    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.fragment_container;
    }
}
