/*
 * Tabbed screen for picking a duty level, marked deprecated. It shows two ChooseLevelFragment
 * tabs, one created with true and one with false, under a fixed header title.
 */
package cn.elvenia.jishulink.ui.login;

import android.content.Context;
import android.content.Intent;

import cn.elvenia.jishulink.ui.base.activity.BaseHeadTabActivity;
import cn.elvenia.jishulink.ui.base.fragment.BaseFragment;
import cn.elvenia.jishulink.view.HeadRelative;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class ChooseDutyLevelActivity extends BaseHeadTabActivity {


    /**
     * The message goes into the INTENT_LEVEL_MESSAGE extra.
     */
    public static Intent intentFor(Context context, String message){
        return new Intent(context,ChooseDutyLevelActivity.class)
                .putExtra("INTENT_LEVEL_MESSAGE", message);
    }



    @Override
    protected void setupHeader(HeadRelative headRelative) {
        super.setupHeader(headRelative);
        headRelative.setCenterTxt("选择职务级别");
    }

    @Override
    protected List<BaseFragment> getFragments() {
        // The tab order follows the list order: the fragment built with true comes first.
        List<BaseFragment> fragments = new ArrayList<>(2);
        fragments.add(ChooseLevelFragment.newInstance(true));
        fragments.add(ChooseLevelFragment.newInstance(false));
        return fragments;
    }
}
