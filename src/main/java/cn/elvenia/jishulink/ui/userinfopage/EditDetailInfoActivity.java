package cn.elvenia.jishulink.ui.userinfopage;

import android.os.Bundle;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.MMintsBaseActivity;
import cn.elvenia.jishulink.ui.launch.SetPersonInfoFragment;

/**
 * Edits one long field (intent extras personal_action, title_name, content) in
 * SetPersonInfoFragment, which hands the new text back as set_result with personal_action.
 */
public class EditDetailInfoActivity extends MMintsBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        pushFragmentToBackStack(SetPersonInfoFragment.class, null);
    }

    @Override
    protected int getContainerId() {
        return R.id.fragment_container;
    }
}
