package cn.elvenia.jishulink.ui.minesetting;

import android.os.Bundle;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.MMintsBaseActivity;

/**
 * Hosts the settings page MineSetting, which pushes its sub-pages (feedback, about) on this host.
 */
public class MineSettingActivity extends MMintsBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        pushFragmentToBackStack(MineSetting.class, null);
    }

    @Override
    protected int getContainerId() {
        return R.id.fragment_container;
    }
}
