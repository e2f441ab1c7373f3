/*
 * Shows the industries passed in the fragment arguments as a three-column grid, one
 * ItemChooseIndustry item per industry, and lets the host clear the checked flag of every industry
 * except a chosen one. newInstance packs the list and a per-item size into a Bundle. onViewCreated
 * reads both back, stores the size in the static ItemChooseIndustry.width and fills a
 * BaseSimpleAdapter in list order. changeHolder needs onViewCreated to have run first, and it
 * relies on adapter position i being the same as index i in mIndustries.
 */
package cn.elvenia.jishulink.ui.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.Industry;
import cn.elvenia.jishulink.ui.base.adapter.BaseSimpleAdapter;
import cn.elvenia.jishulink.ui.base.fragment.BaseFragment;
import cn.elvenia.jishulink.ui.login.dataholder.ItemChooseIndustry;
import cn.elvenia.jishulink.utils.Collections;

import java.util.ArrayList;

public class ChooseIndustryFragment extends BaseFragment {

	private RecyclerView mRecyclerView;
	private BaseSimpleAdapter mAdapter;
	private ArrayList<Industry> mIndustries;
	public static final String INDUSTRY_DATA = "industry_datas";

	//itemHeight 为GridLayout中每个Item的高度
	public static final String ITEM_WIDTH = "item_height";

	public static ChooseIndustryFragment newInstance(int itemHeight, ArrayList<Industry> industries) {
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList(INDUSTRY_DATA, industries);
		bundle.putInt(ITEM_WIDTH, itemHeight);
		ChooseIndustryFragment fragment = new ChooseIndustryFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_recyclerview;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
		GridLayoutManager manger = new GridLayoutManager(getContext(), 3);
		mRecyclerView.setLayoutManager(manger);
		mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mIndustries = getArguments().getParcelableArrayList(INDUSTRY_DATA);
		// This is a static field, so every ItemChooseIndustry reads this one value, and the
		// fragment created last sets it for all of them.
		ItemChooseIndustry.width = getArguments().getInt(ITEM_WIDTH);
		mAdapter = new BaseSimpleAdapter(getContext());
		for (Industry industry : mIndustries) {
			mAdapter.addData(new ItemChooseIndustry(industry));
		}
		mRecyclerView.setAdapter(mAdapter);

	}

	public void changeHolder(Industry industry) {
		// mIndustries stays null until onViewCreated runs, so an early call returns here and does
		// nothing.
		if (industry == null || Collections.isEmpty(mIndustries)) {
			return;
		}

		for (int i = 0; i < mIndustries.size(); i++) {
			Industry in = mIndustries.get(i);
			if (in == null) {
				continue;
			}

			// The chosen industry keeps its flag, and only rows that were checked get refreshed.
			// For example, with ids 1, 2, 3 where 2 is checked, choosing 3 unchecks 2 and notifies
			// position 1.
			if (in.id != industry.id) {
				if (in.checked) {
					in.checked = false;
					mAdapter.notifyItemChanged(i);
				}
			}
		}
	}
}
