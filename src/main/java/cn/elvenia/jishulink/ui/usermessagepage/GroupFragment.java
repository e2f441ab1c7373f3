/*
 * Hosts a tabbed pager of five GroupSubFragment pages, one per GROUP_* constant, with tab titles
 * from the group_item string array, plus a search entry that opens SearchActivity. onViewCreated
 * fills the fragment and title lists in the same order, so pager position i shows fragment i under
 * title i. The SlidingTabLayout is attached once the adapter is set. The nearby page is also kept
 * in nearbyFragment. The lifecycle overrides forward to the Sensors Data helper for tracking.
 */
package cn.elvenia.jishulink.ui.usermessagepage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.userinfopage.MyViewPager;
import cn.elvenia.jishulink.view.SlidingTabLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class GroupFragment extends Fragment
{
    /**
     * Each GROUP_* value is passed to GroupSubFragment.newInstance and equals the pager index its
     * page is added at, from 0 to 4.
     */
    public static final int GROUP_FOCUS = 0;
    public static final int GROUP_FANS = 1;
    public static final int GROUP_RECOMMEND = 2;
	public static final int GROUP_RECOGNIZE = 3;
	public static final int GROUP_NEARBY = 4;
	
    private MyViewPager mViewPager;
    private ArrayList<Fragment> mFragmentList = null;
    private SlidingTabLayout mSlidingTabLayout;
    private ArrayList<String> mCategoryList = null;
    
    private FragmentViewPagerAdapter mAdapter = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View result = inflater.inflate(R.layout.group_page_layout, container, false);
        return result;
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        mViewPager = (MyViewPager) view.findViewById(R.id.view_pager);
    	mFragmentList = new ArrayList<>();
    	mCategoryList = new ArrayList<>();
			
    	// Titles are taken in array order. getPageTitle indexes this list by position, so the
    	// array needs at least five entries, one per page.
    	String[] items = getResources().getStringArray(R.array.group_item);
    	for(int i=0; i<items.length; i++) {
    		mCategoryList.add(items[i]);
    	}
		mFragmentList.add(GroupSubFragment.newInstance(GROUP_FOCUS));
		mFragmentList.add(GroupSubFragment.newInstance(GROUP_FANS));
		mFragmentList.add(GroupSubFragment.newInstance(GROUP_RECOMMEND));
		mFragmentList.add(GroupSubFragment.newInstance(GROUP_RECOGNIZE));
		mFragmentList.add(nearbyFragment = GroupSubFragment.newInstance(GROUP_NEARBY));
		// Uses the child fragment manager because the pages are nested inside this fragment.
		mViewPager.setAdapter(mAdapter = new FragmentViewPagerAdapter(getChildFragmentManager(), mFragmentList));
        mSlidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.id_indicator);
        mSlidingTabLayout.setCustomTabView(R.layout.user_info_tab_layout, R.id.find_password_tab);
        mSlidingTabLayout.setPerDivider(true);
        mSlidingTabLayout.setDividerColors(android.R.color.transparent);
        // Attached after setAdapter, so that the pager already has its adapter and titles when the
        // tabs are built.
        mSlidingTabLayout.setViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });
        
    
        view.findViewById(R.id.personal_profession_edit).setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            @SensorsDataInstrumented
            public void onClick(View v)
            {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                // The search_type extra names this screen by its class's simple name. The activity
                // is started for a result with request code 0.
                intent.putExtra("search_type", GroupFragment.class.getSimpleName());
                startActivityForResult(intent, 0) ;
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        
        initLocation();
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }
    
    private void initLocation() {
    	
    }
    
    /**
     * Reference to the GROUP_NEARBY page, assigned when the pages are built in onViewCreated.
     */
    GroupSubFragment nearbyFragment;
    
    /**
     * getItem returns the prebuilt fragment from the list rather than creating one, so each
     * position always gets the same instance.
     */
    private class FragmentViewPagerAdapter extends FragmentStatePagerAdapter {

        private final ArrayList<Fragment> mViewPagerFragments;
        private Fragment mCurrentFragment;

        public FragmentViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> list)
        {
            super(fm);
            mViewPagerFragments = list;
        }
        
        @Override
        public Fragment getItem(int position)
        {
            return mViewPagerFragments.get(position);
        }

        @Override
        public int getCount()
        {
            return mViewPagerFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            // Tab titles come from mCategoryList by the same index as the fragments.
            return mCategoryList.get(position);
        }

        /**
         * Left empty without calling super, so FragmentStatePagerAdapter does not remove a page or
         * save its state when it scrolls out of range.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {

        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    @SensorsDataInstrumented
    public void onResume()
    {
        super.onResume();
        // Reports the resume to Sensors Data after the normal lifecycle call.
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
    
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }
}
