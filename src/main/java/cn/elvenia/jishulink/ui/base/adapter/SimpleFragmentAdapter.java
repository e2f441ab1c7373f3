/*
 * Pages come from a list stored by reference. getCount returns 0 while the list is null, but
 * getItem and getPageTitle do not check for null, so setFragments must run before the pager asks
 * for a page.
 */
package cn.elvenia.jishulink.ui.base.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.elvenia.jishulink.ui.base.fragment.BaseFragment;

import java.util.List;

/**
 * A pager adapter over a fixed list of fragments; a page's title is its BaseFragment title.
 */
public class SimpleFragmentAdapter<T extends Fragment> extends FragmentPagerAdapter {
    private List<T> fragments;

    public SimpleFragmentAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    /**
     * The list is stored, not copied. FragmentPagerAdapter needs notifyDataSetChanged after a
     * change.
     */
    public void setFragments(List<T> fragments) {
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        T fragment = fragments.get(position);
        // A fragment that is not a BaseFragment gets a null title.
        return fragment instanceof BaseFragment ? ((BaseFragment) fragment).getFragmentTitle() : null;
    }
}
