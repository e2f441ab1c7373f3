/*
 * Hosts UserMiscListFragment, passing the intent's msg_type (-1 when absent) and see_whom in a
 * ViewPara through the back stack.
 */
package cn.elvenia.jishulink.ui.mine;

import android.os.Bundle;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.MMintsBaseActivity;


public class UserMicsListActivity extends MMintsBaseActivity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_homepage_base);

        int type = getIntent().getIntExtra("msg_type", -1);
        String see_whom = getIntent().getStringExtra("see_whom");
        UserMiscListFragment.ViewPara ux = new UserMiscListFragment.ViewPara();
        ux.type = type;
        ux.uid = see_whom;

        pushFragmentToBackStack(UserMiscListFragment.class, ux);
    }

    /**
     * 回退
     */
    @Override
    public void onBackPressed() {
        // Back closes the whole activity instead of popping the pushed fragment.
        finish();
    }

    @Override
    protected int getContainerId() {
        return R.id.id_fragment;
    }

}
