/*
 * Shows the forgot-password screen as two swipeable tabs, one for phone recovery and one for mail
 * recovery, plus a back button. onViewCreated builds the page fragments and their titles as two
 * parallel lists in matching order. It hands the pages to an inner FragmentStatePagerAdapter and
 * binds the SlidingTabLayout to the pager. The adapter reads its titles from the fragment's
 * mTitleList, so both lists must keep the same order and length.
 */
package cn.elvenia.jishulink.ui.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.launch.PhoneFindPassFragment;
import cn.elvenia.jishulink.view.SlidingTabLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import in.srain.cube.app.CubeFragment;

import java.util.ArrayList;

/**
 * 忘记密码
 */
public class FindPasswordFragment extends CubeFragment {
	private SlidingTabLayout mSlidingTabLayout;
	private ViewPager mViewPager;
	private ArrayList<Fragment> mFragmentList = null;
	private ArrayList<String> mTitleList = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated here; createView, which returns null, does not supply it.
		return inflater.inflate(R.layout.find_password_layout, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		mViewPager = (ViewPager)view.findViewById(R.id.view_pager);
		mFragmentList = new ArrayList<Fragment>();
		mTitleList = new ArrayList<String>();
		// Index 0 is the phone page and index 1 the mail page, matching the title order below.
		mFragmentList.add(new PhoneFindPassFragment().newInstance("",""));
		mFragmentList.add(new MailFindPassFragment().newInstance(0));
		mTitleList.add(getResources().getString(R.string.telephone));
		mTitleList.add(getResources().getString(R.string.mail));
		// The adapter gets the page list directly and reads titles from mTitleList by position.
		mViewPager.setAdapter(new FragmentViewPagerAdapter(getFragmentManager(), mFragmentList));
		mSlidingTabLayout = (SlidingTabLayout)view.findViewById(R.id.id_indicator);
		// Tabs use a custom item layout, and a transparent divider color hides the lines between
		// them.
		mSlidingTabLayout.setCustomTabView(R.layout.find_password_tab_layout_1, R.id.find_password_tab);
		mSlidingTabLayout.setDividerColors(getResources().getColor(android.R.color.transparent));
		mSlidingTabLayout.setViewPager(mViewPager);
		view.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@SensorsDataInstrumented
			@Override
			public void onClick(View v) {
				// Closes the whole host activity rather than popping this fragment.
				getActivity().finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}

	@Override
	protected View createView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
		return null;
	}

	private class FragmentViewPagerAdapter extends FragmentStatePagerAdapter {

		private Fragment mCurrentFragment;
		private final ArrayList<Fragment> mViewPagerFragments;

		public FragmentViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> mViewPagerFragments) {
			super(fm);
			this.mViewPagerFragments = mViewPagerFragments;
		}

		@Override
		public Fragment getItem(int i) {
			// Returns the pre-built instance, so each position always shows the same fragment.
			return mViewPagerFragments.get(i);
		}

		@Override
		public int getCount() {
			return mViewPagerFragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Relies on mTitleList having an entry for every page index.
			return mTitleList.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

		}
	}
	
}
