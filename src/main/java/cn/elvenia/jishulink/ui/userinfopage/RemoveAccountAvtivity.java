/*
 * Shows the account removal screen by pushing RemoveAccountFragmrnt, without arguments, into the
 * container that getContainerId names.
 */
package cn.elvenia.jishulink.ui.userinfopage;

import android.os.Bundle;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.MMintsBaseActivity;

public class RemoveAccountAvtivity extends MMintsBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        pushFragmentToBackStack(RemoveAccountFragmrnt.class,null);
    }

    @Override
    protected int getContainerId() {
        return R.id.fragment_container;
    }
}
