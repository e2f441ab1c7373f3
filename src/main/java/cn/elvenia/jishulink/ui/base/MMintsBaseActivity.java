package cn.elvenia.jishulink.ui.base;

import in.srain.cube.mints.base.MintsBaseActivity;

/**
 * A cube fragment host: pushFragmentToBackStack places fragments into the view that
 * getContainerId names.
 */
public class MMintsBaseActivity extends MintsBaseActivity {

    protected int getContainerId() {
        return 0;
    }

    @Override
    protected int getFragmentContainerId() {
        return getContainerId();
    }
}
