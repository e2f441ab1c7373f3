/*
 * Serves a fixed list of fragments to a pager by position, and the page count equals the list
 * size. destroyItem is overridden empty, so the superclass never removes a page when it scrolls
 * away.
 */
package cn.elvenia.jishulink.adapter.salvage;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class FragmentViewPagerAdapter extends FragmentStatePagerAdapter {
	private final List<Fragment> mViewPagerFragments;

	public FragmentViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		// The list is kept as passed in, so later changes the caller makes to it change what
		// getItem and getCount return.
		mViewPagerFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mViewPagerFragments.get(position);
	}

	@Override
	public int getCount() {
		return mViewPagerFragments.size();
	}

	/**
	 * Fragment切换界面时不做销毁处理
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}
}
