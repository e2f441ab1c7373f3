/*
 * Container activity that inflates a single frame and pushes CommentForwardFragment into it with
 * no arguments. getContainerId tells the base class which frame receives pushed fragments.
 */
package cn.elvenia.jishulink.ui.main;

import android.os.Bundle;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.MMintsBaseActivity;
import cn.elvenia.jishulink.ui.usermessagepage.CommentForwardFragment;

public class CommentForwardActivity extends MMintsBaseActivity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.fragment_container);
        pushFragmentToBackStack(CommentForwardFragment.class, null);
    }

    @Override
    protected int getContainerId() {
        return R.id.fragment_container;
    }

}
