/*
 * Shows one of several advertisement info forms, picked by an integer type given at creation.
 * newInstance stores the type in the argument bundle, onCreate copies it into mViewType, and
 * onCreateView inflates the matching layout. Types 4 and 5 share one layout whose three title
 * texts are then filled per type. The cancel, confirm and message callbacks do nothing.
 */
package cn.elvenia.jishulink.ui.userinfopage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.elvenia.jishulink.R;

import vv.cc.tt.msg.One2OneMsg;

public class AdvStatusFragment extends EditBabseFragment
{

	/**
	 * Key under which newInstance stores the form type in the arguments and onCreate reads it
	 * back.
	 */
	private static final String TYPE = "type";

	/**
	 * Stays 0 until onCreate reads the arguments.
	 */
	private int mViewType = 0;

	public static final AdvStatusFragment newInstance(int infoType)
	{
		AdvStatusFragment advJobFragment = new AdvStatusFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(TYPE,infoType);
		// The argument bundle is kept when the fragment is recreated, so the type survives that
		// too.
		advJobFragment.setArguments(bundle);
		return advJobFragment;
	}


	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return super.createView(inflater, container, savedInstanceState);
	}

	@Override
	public void onCancelClick()
	{

	}

	@Override
	public void onConfirmClick()
	{

	}

	@Override
	public void onMsg(One2OneMsg msg)
	{

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// A type outside 0 to 5 matches no branch, so null is returned.
		View view = null;
		// 0: job, 1: outsource, 2: train, 3: hunt job, 4: part time, 5: look class
		if(mViewType == 0)
			view = inflater.inflate(R.layout.adv_job_info,container,false);
		else if(mViewType == 1)
			view = inflater.inflate(R.layout.adv_outresource_info,container,false);
		else if(mViewType == 2)
			view = inflater.inflate(R.layout.adv_train_info,container,false);
		else if(mViewType == 3)
			view = inflater.inflate(R.layout.adv_hunt_job_info,container,false);
		else if(mViewType == 4 || mViewType == 5){
			view = inflater.inflate(R.layout.adv_look_class_part_time_job_info,container,false);
			TextView title = (TextView) view.findViewById(R.id.title_name);
			TextView subTitle = (TextView) view.findViewById(R.id.sub_title_name);
			TextView descTitle = (TextView) view.findViewById(R.id.desc_title);
			// Both types use the same layout, so only these texts tell them apart.
			if(mViewType == 4)
			{
				title.setText(getString(R.string.part_time_job_title));
				subTitle.setText(getString(R.string.part_time_job_sub_title));
				descTitle.setText(getString(R.string.part_time_job_desc_title));
			}
			else
			{
				title.setText(getString(R.string.look_class_title));
				subTitle.setText(getString(R.string.look_class_sub_title));
				descTitle.setText(getString(R.string.look_class_desc_title));
			}
		}
		return view;
	}


	@Override
	public void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		// onCreate runs before onCreateView, so the type is known before inflation. getArguments
		// needs the fragment to have been built through newInstance.
		mViewType = getArguments().getInt(TYPE);
	}
}
