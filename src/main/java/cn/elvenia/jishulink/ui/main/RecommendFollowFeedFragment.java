/*
 * Hosts a tabbed home feed in which a ViewPager of plain Views, keyed by channel id, is bound to a
 * TabLayout. onViewReady registers three built-in views under ids -2, -1 and -3, wires the header
 * buttons, the sign-in icon and two popups, then calls initViewPager with the ordered list follow,
 * recommend, hot. Tab selection stores the chosen view's id in selectId. goTop and refresh use
 * that id to reach the current view, and initViewPager uses it to keep the same channel selected
 * when the list is rebuilt or reordered. The sign-in icon's behavior is driven by its own click
 * and by outside calls to behaviorAction.
 */
package cn.elvenia.jishulink.ui.main;

import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ThisApplication;
import cn.elvenia.jishulink.adapter.salvage.ViewAdapter;
import cn.elvenia.jishulink.model.entity.ChannelData;
import cn.elvenia.jishulink.ui.base.activity.SimpleWebActivity;
import cn.elvenia.jishulink.ui.base.fragment.BaseFragment;
import cn.elvenia.jishulink.ui.gold.NewGoldActivity;
import cn.elvenia.jishulink.utils.JslUtils;
import cn.elvenia.jishulink.utils.UserUtils;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.view.ChannelFeedView;
import cn.elvenia.jishulink.view.FCSwitchPop;
import cn.elvenia.jishulink.view.FollowAndCommunityView;
import cn.elvenia.jishulink.view.HomeIconView;
import cn.elvenia.jishulink.view.HotArticleView;
import cn.elvenia.jishulink.view.MainFeedView;
import cn.elvenia.jishulink.view.SortChannelPop;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 推荐、关注页面
 */

public class RecommendFollowFeedFragment extends BaseFragment {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ImageView ivAvatar;
    private ImageView tvSearch;

    private Map<Long, Fragment> channelFragments = new HashMap<>();
    /**
     * Id-to-view registry that initViewPager reads by ChannelData.id, so every id passed there
     * needs an entry here or the page list gets a null view.
     */
    private Map<Long, View> channelViews = new HashMap<>();

    private FCSwitchPop switchPop;
    private SortChannelPop sortChannelPop;
    /**
     * Id of the view on the selected tab. It starts at -1, which matches the recommend view, so
     * the first initViewPager call opens on recommend.
     */
    private long selectId = -1;
    /**
     * Counts selections of the follow view. While it is 0, the first selection only increments it,
     * and tracking plus firstGo happen only from the next selection on.
     */
    private int follow = 0;

    private JslSignBehavior behavior;
    private HomeIconView ivSign;

    public static RecommendFollowFeedFragment instance() {
        return new RecommendFollowFeedFragment();
    }

    @Override
    protected void onViewReady() {
        viewPager = (ViewPager) findView(R.id.view_pager);
        tabLayout = (TabLayout) findView(R.id.tl_main);
        ivAvatar = (ImageView) findView(R.id.iv_avatar);
        tvSearch = (ImageView) findView(R.id.tv_search);

        // These keys must match the ids of the ChannelData entries built at the end of this method
        // and in getList.
        channelViews.put(-2L, new FollowAndCommunityView(getContext()));
        channelViews.put(-1L, new MainFeedView(getContext()));
        channelViews.put(-3L, new HotArticleView(getContext()));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            @SensorsDataInstrumented
            public void onTabSelected(TabLayout.Tab tab) {
                if (viewPager.getAdapter() != null) {
                    // The tab position doubles as the adapter index, because setupWithViewPager
                    // creates one tab per adapter page in the same order.
                    View channelView = ((ViewAdapter) viewPager.getAdapter()).getItem(tab.getPosition());
                    if (channelView != null) {
                        if (channelView instanceof MainFeedView) {
                            ThisApplication.entrance_2 = "推荐";
                            JslUtils.trackEnter();
                        }
                        if (channelView instanceof FollowAndCommunityView) {
                            // The first follow selection after initViewPager is skipped.
                            // initViewPager resets this counter whenever the follow view is page
                            // 0.
                            if (follow == 0) {
                                follow++;
                            } else {
                                ThisApplication.entrance_2 = "关注";
                                JslUtils.trackEnter();
                                ((FollowAndCommunityView) channelView).firstGo();
                            }
                        }
                        // Server channel views load their data lazily, on selection, through
                        // firstGetData.
                        if (channelView instanceof ChannelFeedView) {
                            ((ChannelFeedView) channelView).firstGetData();
                        }
                    }
                    // Reverse lookup by identity from the selected view to its id. If the view is
                    // not registered, selectId keeps its previous value.
                    for (Long id : channelViews.keySet()) {
                        if (channelViews.get(id) == channelView) {
                            selectId = id;
                        }
                    }

                }
                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (viewPager.getAdapter() != null) {
                    View channelView = ((ViewAdapter) viewPager.getAdapter()).getItem(tab.getPosition());
                    if (channelView != null) {
                        if (channelView instanceof MainFeedView) {
                        }
                        if (channelView instanceof FollowAndCommunityView) {
                            // Leaving the follow tab restores its plain title, dropping the arrow
                            // that goTop or the popup dismiss listener put there.
                            tab.setText("关注");
                        }
                        if (channelView instanceof ChannelFeedView) {
                        }
                    }
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                startActivity(SimpleWebActivity.intentFor(getContext(), "https://m.app.example/app/search", "搜索"));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        UserUtils.loadUserAvatar(getContext(), ivAvatar);
        ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                startActivity(MainMyActivity.instance(getContext()));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        ivSign = (HomeIconView) findView(R.id.iv_sign);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)ivSign.getLayoutParams();
        // This cast and the one above require the layout to place iv_sign in a CoordinatorLayout
        // with a JslSignBehavior. Otherwise setup fails here.
        behavior = (JslSignBehavior)params.getBehavior();

        ivSign.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // When the behavior reports hidden, a click only runs animateOut, the same call
                // behaviorAction(true) makes. Otherwise the click sets the entrance label and
                // opens the gold page.
                if(behavior.isHide()){
                    behavior.animateOut(ivSign);
                }else {
                    ThisApplication.entrance_1 = "签到按钮";
                    startActivity(NewGoldActivity.instance(getContext()));
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        sortChannelPop = new SortChannelPop(getActivity(), new SortChannelPop.OnChannelListSortListener() {
            @Override
            public void onChannelListSort(List<ChannelData> channelDataList) {
                // A reordered list goes through initViewPager, which rebuilds adapter and tabs and
                // reselects the channel whose id equals selectId.
                initViewPager(channelDataList);
            }

            @Override
            public void onSelectFeed(int index) {
                // Jumps straight to the chosen page without the swipe animation.
                viewPager.setCurrentItem(index, false);
            }
        });
        switchPop = new FCSwitchPop(getActivity(), new FCSwitchPop.OnTypeClickListener() {
            @Override
            public void onTypeClick(int followType) {
                ((FollowAndCommunityView) channelViews.get(-2L)).setVisibility2(followType);
                switchPop.dismiss();
            }
        });
        switchPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // This assumes the follow channel is tab 0, as in every list built in this class,
                // and marks it with a down arrow once the popup closes.
                tabLayout.getTabAt(0).setText("关注 ▾");
            }
        });

        List<ChannelData> channelDataList = new ArrayList<>();
        ChannelData channelData = new ChannelData();
        channelData.name = "关注";
        channelData.id = -2L;
        ChannelData channelData1 = new ChannelData();
        channelData1.name = "推荐";
        channelData1.id = -1L;
        // Inserting recommend and then follow at index 0 gives [follow, recommend]. Appending hot
        // then yields [follow, recommend, hot], tabs 0 to 2.
        channelDataList.add(0, channelData1);
        channelDataList.add(0, channelData);

        ChannelData channelData2 = new ChannelData();
        channelData2.name = "热榜";
        channelData2.id = -3L;
        channelDataList.add(channelData2);

        initViewPager(channelDataList);
    }

    /**
     * Fetches the user's server channels. Each one gets a ChannelFeedView registered under its id,
     * follow and recommend are prepended, and the pages are rebuilt. The hot view is not part of
     * this list.
     */
    private void getList() {
        RetrofitUtil.getApi().getFeedChannel(JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<>(null))
                .subscribe(new HttpObserver<List<ChannelData>>() {

                    @Override
                    public void onNext(List<ChannelData> channelDataList) {
                        super.onNext(channelDataList);

                        ChannelData channelData = new ChannelData();
                        channelData.name = "关注";
                        channelData.id = -2L;
                        ChannelData channelData1 = new ChannelData();
                        channelData1.name = "推荐";
                        channelData1.id = -1L;

                        for (ChannelData data : channelDataList) {
                            ChannelFeedView channelFeedView = new ChannelFeedView(getContext());
                            channelViews.put(data.id, channelFeedView);
                            channelFeedView.setChannelData(data);
                            channelFeedView.setEnterName("频道");
                        }
                        // The limit is computed before the two built-in entries are added, so it
                        // equals the final page count. For example, 5 server channels give a limit
                        // of 7 for 7 pages, which keeps every page attached.
                        viewPager.setOffscreenPageLimit(channelDataList.size() + 2);
                        channelDataList.add(0, channelData1);
                        channelDataList.add(0, channelData);

                        initViewPager(channelDataList);
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }
                });
    }

    /**
     * Rebuilds the pager from scratch: it collects views and titles in list order, finds the index
     * of selectId, then installs a new adapter and reselects that index.
     */
    private void initViewPager(List<ChannelData> channelDataList) {
        List<View> channelViewList = new ArrayList<>();
        List<String> title = new ArrayList<>();
        int position = 0;
        for (int i = 0; i < channelDataList.size(); i++) {
            channelViewList.add(channelViews.get(channelDataList.get(i).id));
            title.add(channelDataList.get(i).name);
            // If no entry matches selectId, position stays 0 and the first tab is shown. With
            // [follow, recommend, hot] and selectId -1, position becomes 1.
            if (channelDataList.get(i).id == selectId) {
                position = i;
            }
        }
        if (!channelViewList.isEmpty() && channelViewList.get(0) instanceof FollowAndCommunityView) {
            // Re-arms the skip in onTabSelected, because the rebuilt tab set starts with the
            // follow view again.
            follow = 0;
        }
        ViewAdapter viewAdapter = new ViewAdapter(channelViewList, title);
        viewPager.setAdapter(viewAdapter);
        // Recreates the tabs from the adapter's page titles, which is why it must follow
        // setAdapter.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(position, false);
    }

    /**
     * Acts on the selected view. Feed views get setChecked, while the follow view opens the type
     * popup below the header and flips tab 0's arrow to point up.
     */
    private void goTop() {
        View fragment = channelViews.get(selectId);
        if (fragment != null) {
            if (fragment instanceof MainFeedView) {
                ((MainFeedView) fragment).setChecked();
            }
            if (fragment instanceof FollowAndCommunityView) {
                tabLayout.getTabAt(0).setText("关注 ▴");
                // The x offset of 16 is in raw pixels, and the y offset is 122 dp converted to
                // pixels for the screen density.
                switchPop.showAtLocation(this.viewPager, Gravity.NO_GRAVITY, 16, ScreenUtil.dip2px(122));
            }
            if (fragment instanceof ChannelFeedView) {
                ((ChannelFeedView) fragment).setChecked();
            }
        }
    }

    /**
     * Forwards a refresh to whichever view type is selected. It does nothing when selectId has no
     * registered view.
     */
    public void refresh() {
        View fragment = channelViews.get(selectId);
        if (fragment != null) {
            if (fragment instanceof MainFeedView) {
                ((MainFeedView) fragment).setRefresh();
            }
            if (fragment instanceof FollowAndCommunityView) {
                ((FollowAndCommunityView) fragment).setRefresh();
            }
            if (fragment instanceof ChannelFeedView) {
                ((ChannelFeedView) fragment).setRefresh();
            }
            if (fragment instanceof HotArticleView) {
                ((HotArticleView) fragment).setRefresh();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Fragment-based pager adapter over parallel fragment and title lists. getPageTitle indexes
     * titles by position, so titles must be at least as long as fragmentList.
     */
    private class ViewPageAdapter extends FragmentStatePagerAdapter {

        List<String> titles = new ArrayList<>();
        private List<Fragment> fragmentList;

        private ViewPageAdapter(FragmentManager fm, List<Fragment> fragmentList, List<String> titles) {
            super(fm);
            this.fragmentList = fragmentList;
            this.titles = titles;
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

    /**
     * With isScroll true, it calls animateOut only when the behavior reports hidden. With isScroll
     * false, it calls animateIn only when not hidden. The other two combinations do nothing.
     */
    public void behaviorAction(boolean isScroll){
        if(isScroll){
            if(behavior.isHide()){
                behavior.animateOut(ivSign);
            }
        }else {
            if(!behavior.isHide()){
                behavior.animateIn(ivSign);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_recommend_follow_feed;
    }

}
