/*
 * Shows three community rule pages as swipeable tabs, built in the order coin rules, activation,
 * influence. The launching intent may carry a zero-based "page" index that picks the tab to open
 * on. initData and initListeners both use the views that initViews looks up, so those views must
 * be bound before either runs. The fragment list built in initData is shared by the pager adapter
 * and the tab listener, which casts entries by position to pause a page when the user leaves its
 * tab.
 */
package cn.elvenia.jishulink.ui.community;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class CommunityGuideActivity extends BaseLayoutActivity {

    private TabLayout tabLayout;

    private ImageView ivBack;

    private ViewPager viewPager;

    private List<Fragment> fragments;

    /**
     * Carries no "page" extra, so initData reads the default -1 and leaves the pager on the first
     * tab.
     */
    public static Intent instance(Context context) {
        return new Intent(context, CommunityGuideActivity.class);
    }

    /**
     * page is a tab position: 0 is the coin rules page, 1 activation, 2 influence; for example
     * page 2 opens directly on the influence tab.
     */
    public static Intent instance(Context context, int page) {
        return new Intent(context, CommunityGuideActivity.class)
                   .putExtra("page", page);
    }

    @Override
    protected void initViews() {
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
    }

    @Override
    protected void initData() {
        // -1 marks that no page was requested.
        int page = getIntent().getIntExtra("page", -1);
        fragments = new ArrayList<>();
        // The add order fixes each page's position, which the adapter's title list and the casts
        // in onTabUnselected both depend on.
        fragments.add(CoinRuleFragment.instance());
        fragments.add(ActivationFragment.instance());
        fragments.add(InfluenceRuleFragment.instance());
        ViewPageAdapter adapter = new ViewPageAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // With only three pages, a limit of 3 keeps every page alive instead of letting the
        // adapter destroy and re-create off-screen pages.
        viewPager.setOffscreenPageLimit(3);
        // The tabs are created from the adapter, taking their labels from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        if (page != -1) {
            // false jumps straight to the page without the scroll animation.
            viewPager.setCurrentItem(page, false);
        }
    }

    @Override
    protected void initListeners() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            @SensorsDataInstrumented
            public void onTabSelected(TabLayout.Tab tab) {
                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Leaving tab 0 or 2 pauses that page's fragment; tab 1 has nothing to pause, so
                // switching from the activation tab does nothing here.
                switch (tab.getPosition()) {
                case 0:
                    ((CoinRuleFragment) fragments.get(0)).pause();
                    break;
                case 1:
                    break;
                case 2:
                    ((InfluenceRuleFragment) fragments.get(2)).pause();
                    break;
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_community_guide;
    }


    /**
     * Serves the activity's fragment list as pages and labels each page by its index in the titles
     * list.
     */
    private class ViewPageAdapter extends FragmentStatePagerAdapter {

        List<String> titles = new ArrayList<>();

        private List<Fragment> fragmentList;

        private ViewPageAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
            titles.add("金币制度");
            titles.add("活跃度");
            titles.add("影响力");
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        @Nullable
        public CharSequence getPageTitle(int position) {
            // titles has exactly three entries matched by index to the fragments, so adding a page
            // needs a new title too or this call throws for the extra position.
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }
    }
}
