/*
 * Community tab with three swipeable sub-pages (topics, follows, Q&A) under a tab bar, plus an
 * avatar button, a corner action button and a sign-in icon. The corner button depends on the
 * current page: on the Q&A page (index 2) it shows a publish icon and opens the publish dialog
 * through the login check; on other pages it shows a search icon and opens search. The fragment is
 * registered on the EventBus from onViewReady until onDestroyView, so GoSecondCommunityEvent can
 * switch pages. The sign-in icon is shown and hidden through its coordinator behavior, both from
 * its own click and from behaviorAction.
 */
package cn.elvenia.jishulink.ui.main;

import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.eventdto.GoSecondCommunityEvent;
import cn.elvenia.jishulink.ui.base.adapter.Action0;
import cn.elvenia.jishulink.ui.base.fragment.BaseFragment;
import cn.elvenia.jishulink.ui.dialog.PublishDialog;
import cn.elvenia.jishulink.ui.gold.NewGoldActivity;
import cn.elvenia.jishulink.ui.major.MajorSearchActivity;
import cn.elvenia.jishulink.utils.UserUtils;
import cn.elvenia.jishulink.view.HomeIconView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CommunityFragment extends BaseFragment {

    private ViewPager viewPager;
    private HomeIconView ivSign;
    private JslSignBehavior behavior;
    /**
     * This list is a field, so it outlives a recreated view; that is why onViewReady clears it
     * before refilling it.
     */
    private List<Fragment> fragmentList = new ArrayList<>();

    public static CommunityFragment instance() {
        return new CommunityFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_community;
    }

    @Override
    protected void onViewReady() {
        // Registration is paired with unregister in onDestroyView, so events arrive only while
        // viewPager exists.
        EventBus.getDefault().register(this);

        ImageView ivUser = (ImageView) findView2(R.id.iv_avatar);
        UserUtils.loadUserAvatar(getContext(), ivUser);
        ivUser.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                startActivity(MainMyActivity.instance(getContext()));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        viewPager = (ViewPager) findView2(R.id.view_pager);
        TabLayout tabLayout = (TabLayout) findView2(R.id.tl_main);
        final ImageView publishView = (ImageView) findView2(R.id.iv_publish);
        FragmentManager fragmentManager = getChildFragmentManager();
        // Without this clear, a second onViewReady would append three more pages to the retained
        // list.
        fragmentList.clear();
        // The order here fixes the page indexes (0 topics, 1 follows, 2 Q&A). It must match the
        // titles in ViewPageAdapter and the index 2 checks below.
        fragmentList.add(MajorTopicFragment.getInstance());
        fragmentList.add(MajorFollowFragment.getInstance());
        fragmentList.add(MajorQaFragment.getInstance());
        ViewPageAdapter viewPageAdapter =
                new ViewPageAdapter(fragmentManager, fragmentList);
        viewPager.setAdapter(viewPageAdapter);
        // A limit of 3 with only 3 pages keeps every sub-fragment alive while swiping.
        viewPager.setOffscreenPageLimit(3);
        // setupWithViewPager creates one tab per adapter page, using getPageTitle for the labels.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            @SensorsDataInstrumented
            public void onTabSelected(TabLayout.Tab tab) {
                // The icon is switched only when a tab is selected, so before the first selection
                // it is whatever the layout defines. The click handler below reads getCurrentItem
                // itself and does not rely on this icon.
                if (tab.getPosition() == 2) {
                    publishView.setImageDrawable(getResources().getDrawable(R.drawable.main_publish));
                } else {
                    publishView.setImageDrawable(getResources().getDrawable(R.drawable.main_search));
                }
                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        publishView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (viewPager.getCurrentItem() == 2) {
                    // The dialog is shown from inside the action given to loginOrCall. The null
                    // check covers the case where the fragment has no FragmentManager by the time
                    // the action runs.
                    UserUtils.loginOrCall(getContext(), new Action0() {
                        @Override
                        public void call() {
                            if (getFragmentManager() != null) {
                                PublishDialog.newInstance()
                                        .show(getFragmentManager(), "publish");
                            }
                        }
                    });
                } else {
                    startActivity(MajorSearchActivity.getInstance(getContext(), 0, null));
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        ivSign = (HomeIconView) findView2(R.id.iv_sign);
        // The layout params are cast to CoordinatorLayout.LayoutParams and the behavior to
        // JslSignBehavior. This requires ivSign to be a direct CoordinatorLayout child with that
        // behavior attached.
        behavior = (JslSignBehavior) ((CoordinatorLayout.LayoutParams) ivSign.getLayoutParams()).getBehavior();
        ivSign.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // If the behavior reports the icon as hidden, the tap only calls animateOut; the
                // gold screen opens only when the icon is not hidden.
                if (behavior.isHide()) {
                    behavior.animateOut(ivSign);
                } else {
                    startActivity(NewGoldActivity.instance(getContext()));
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * EventBus calls this on the posting thread by default. ViewPager clamps a page value outside
     * 0 to 2 to the nearest valid page.
     */
    @Subscribe
    public void onEvent(GoSecondCommunityEvent event){
        viewPager.setCurrentItem(event.page);
    }

    /**
     * With isIn true, animateOut runs only when the icon is hidden; with false, animateIn runs
     * only when it is not. Repeating the same value therefore starts no second animation. This
     * method must not be called before onViewReady, since behavior and ivSign are assigned there.
     */
    public void behaviorAction(boolean isIn) {
        if (isIn) {
            if (behavior.isHide()) {
                behavior.animateOut(ivSign);
            }
        } else {
            if (!behavior.isHide()) {
                behavior.animateIn(ivSign);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The adapter keeps the outer list by reference, so the number of pages comes from
     * fragmentList while titles hold exactly three entries. getPageTitle would throw for any page
     * past the third.
     */
    private class ViewPageAdapter extends FragmentStatePagerAdapter {

        List<String> titles = new ArrayList<>();

        private List<Fragment> fragmentList;

        private ViewPageAdapter(FragmentManager fragmentManager, List<Fragment> fragmentList) {
            super(fragmentManager);
            this.fragmentList = fragmentList;

            titles.add("专题");
            titles.add("关注");
            titles.add("问答");
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }
    }
}
