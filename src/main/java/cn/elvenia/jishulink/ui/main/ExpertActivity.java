/*
 * Hosts the expert channel screen: the base activity inflates activity_expert, then initViews
 * places one MainExpertChannelFragment into its container, and callers get the launch intent from
 * intentFor.
 */
package cn.elvenia.jishulink.ui.main;

import android.content.Context;
import android.content.Intent;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.expert.MainExpertChannelFragment;

public class ExpertActivity extends BaseLayoutActivity {
    @Override
    protected void initViews() {
        // Adds the channel fragment into R.id.fl_expert unless one is already there; the container
        // must exist in activity_expert.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_expert) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_expert, MainExpertChannelFragment.newInstance()).commit();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_expert;
    }

    /**
     * Builds an explicit intent for this screen with no extras; the caller is responsible for
     * starting it.
     */
    public static Intent intentFor(Context context) {
        return new Intent(context, ExpertActivity.class);
    }
}
