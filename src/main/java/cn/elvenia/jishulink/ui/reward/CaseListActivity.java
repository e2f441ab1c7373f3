/*
 * Hosts two tabs under a shared header: purchased cases at index 0 and sold cases at index 1. The
 * screen opens on the tab index passed through intentFor.
 */
package cn.elvenia.jishulink.ui.reward;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.activity.BaseHeadTabActivity;
import cn.elvenia.jishulink.ui.base.fragment.BaseFragment;
import cn.elvenia.jishulink.view.HeadRelative;

import java.util.ArrayList;
import java.util.List;

public class CaseListActivity extends BaseHeadTabActivity {

    public static final String POSITION_CASE = "position_case";
    public static Intent intentFor(Context context,int position) {
        return new Intent(context, CaseListActivity.class)
                .putExtra(POSITION_CASE,position);
    }

    @Override
    protected List<BaseFragment> getFragments() {
        // The order of this list fixes the tab indexes that the POSITION_CASE extra refers to.
        List<BaseFragment> list = new ArrayList<>(2);

        list.add(BuyCaseFragment.newInstance());
        list.add(SaleCaseFragment.newInstance());

        return list;
    }

    @Override
    protected void setupHeader(HeadRelative head) {
        super.setupHeader(head);
        head.setCenterTxt(getString(R.string.pay_case));
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults to the first tab. Only 0 and 1 move the pager, matching the two fragments added
        // above, so any other value leaves the default tab showing.
        int positionCase = getIntent().getIntExtra(POSITION_CASE,0);
        if (positionCase>=0&&positionCase<=1) {
            viewPager.setCurrentItem(positionCase);
        }

    }

    @Override
    protected int getDividerColor() {
        // Sets the color of the divider drawn by the base tab layout.
        return Color.parseColor("#aaaaaa");
    }
}
