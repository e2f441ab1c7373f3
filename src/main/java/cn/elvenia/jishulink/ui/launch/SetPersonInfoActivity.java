package cn.elvenia.jishulink.ui.launch;

import android.os.Bundle;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.MMintsBaseActivity;

/**
 * Edits one personal field (intent extras personal_action, title_name, content) in
 * SetPersonInfoFragment, which hands the new value back as this activity's result.
 */
public class SetPersonInfoActivity extends MMintsBaseActivity {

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
