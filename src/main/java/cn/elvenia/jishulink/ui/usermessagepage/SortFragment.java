/*
 * Builds the rankings pager: one SortSubFragment for each title in R.array.sort_item, with the tab
 * position passed as the board index. TabLayout is linked to the pager, so tabs and pages follow
 * each other. The back button closes the whole host activity.
 */
package cn.elvenia.jishulink.ui.usermessagepage;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.elvenia.jishulink.R;

import in.srain.cube.app.CubeFragment;

/**
 * The rankings: one tab a board (0 experts, 1 fans, 2 likes), each a SortSubFragment, which has
 * its own period tabs. The titles come from R.array.sort_item, in the same order.
 */
public class SortFragment extends CubeFragment {

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** CubeFragment leaves the view to onCreateView. */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sort, container, false);
        // The number of tabs is the length of the array, so adding a title adds a tab, and
        // SortSubFragment.newInstance receives the new position.
        final String[] titles = getResources().getStringArray(R.array.sort_item);
        ViewPager pager = (ViewPager) view.findViewById(R.id.view_pager);
        // Pages are nested in this fragment, so they are managed by the child fragment manager.
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls getItem only for a position that has no fragment yet,
                // and keeps the fragments it has made.
                return SortSubFragment.newInstance(position);
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        ((TabLayout) view.findViewById(R.id.tab_layout)).setupWithViewPager(pager);
        view.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This finishes the activity itself instead of popping a back stack.
                getActivity().finish();
            }
        });
        return view;
    }
}
