/*
 * Fills a profile summary screen with per-category counts and routes row taps to other screens.
 * onCreateView inflates the layout. onViewCreated then looks up the eight count labels, attaches
 * the shared mOnClick listener to nine rows and copies the counts from the profile held by the
 * ConfigDynamic singleton. The counts are read only when the view is created, so later changes to
 * that profile appear only after the view is rebuilt.
 */
package cn.elvenia.jishulink.ui.userinfopage;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.datastruct.DataProfile;
import cn.elvenia.jishulink.ui.minesetting.MineSettingActivity;
import cn.elvenia.jishulink.ui.usermessagepage.DiscoverListActivity;

import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;

import vv.cc.tt.misc.ConfigDynamic;

public class OtherContentFragment extends Fragment{
	
	/**
	 * Count labels, assigned in onViewCreated from the inflated layout and reassigned whenever the
	 * view is recreated.
	 */
	TextView 	mtvPostCount;
	TextView 	mtvDocCount;
	TextView 	mtvRecruiteCount;
	TextView 	mtvOutsourceCount;
	TextView 	mtvTearchCount;
	TextView 	mtvHuntjobCont;
	TextView 	mtvParttimeJobcount;
	TextView 	mtvFindLessonCount;	
	
	ImageLoader mImageLoader;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.content_host, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		
		super.onViewCreated(view, savedInstanceState);
		
		mImageLoader = ImageLoaderFactory.create(getActivity());

		mtvPostCount 			= (TextView) view.findViewById(R.id.tv_postcount);
		mtvDocCount 			= (TextView) view.findViewById(R.id.tv_doccount);
		mtvRecruiteCount 		= (TextView) view.findViewById(R.id.tv_recruitcout);
		mtvOutsourceCount 		= (TextView) view.findViewById(R.id.tv_outsourcecount);
		mtvTearchCount 			= (TextView) view.findViewById(R.id.tv_tearchcout);
		mtvHuntjobCont 			= (TextView) view.findViewById(R.id.tv_huntjobcount);
		mtvParttimeJobcount 	= (TextView) view.findViewById(R.id.tv_parttimecout);
		mtvFindLessonCount 		= (TextView) view.findViewById(R.id.tv_findlessoncount);

		view.findViewById(R.id.rl_post).setOnClickListener(mOnClick);
		view.findViewById(R.id.rl_qa).setOnClickListener(mOnClick);
		view.findViewById(R.id.rl_doc).setOnClickListener(mOnClick);
		view.findViewById(R.id.rl_recruit).setOnClickListener(mOnClick);
		view.findViewById(R.id.rl_outsource).setOnClickListener(mOnClick);
		view.findViewById(R.id.rl_tearch).setOnClickListener(mOnClick);
		view.findViewById(R.id.rl_huntjob).setOnClickListener(mOnClick);
		view.findViewById(R.id.rl_parttime).setOnClickListener(mOnClick);
		view.findViewById(R.id.rl_findlesson).setOnClickListener(mOnClick);			

		// Both the basic user info and its profile must be present; if either is null, the labels
		// keep whatever text the layout gives them.
		if(ConfigDynamic.getInstance().mBasicUserInfo != null && ConfigDynamic.getInstance().mBasicUserInfo.profileInfo != null) {
			
			DataProfile dataProfile = ConfigDynamic.getInstance().mBasicUserInfo.profileInfo;

			// String concatenation turns each count into text, so a value of 12 shows as "12". The
			// pairing does not follow the label names word for word: tv_recruitcout shows
			// offersCount, tv_tearchcout lessonsCount, tv_huntjobcount hoppingCount and
			// tv_findlessoncount coursesCount.
			mtvPostCount.setText(""+dataProfile.articleCount);
			mtvDocCount.setText(""+dataProfile.docCount);
			mtvRecruiteCount.setText(""+dataProfile.offersCount);
			mtvOutsourceCount.setText(""+dataProfile.outsourceCount);
			mtvTearchCount.setText(""+dataProfile.lessonsCount);
			mtvHuntjobCont.setText(""+dataProfile.hoppingCount);
			mtvParttimeJobcount.setText(""+dataProfile.parttimeCount);
			mtvFindLessonCount.setText(""+dataProfile.coursesCount);
		}
	}

	/**
	 * One listener is shared by every row and dispatches on the clicked view's id; an id with no
	 * case here leaves the switch without doing anything.
	 */
	View.OnClickListener mOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {				
				case R.id.rl_info:
					startActivity(new Intent(getActivity(), UserInfoActivity.class));
					break;
				case R.id.rl_setting:
					startActivity(new Intent(getActivity(), MineSettingActivity.class));
					break;
				case R.id.rl_qa: {
					// Passes the integer extra "type" = 7 to DiscoverListActivity and starts it
					// from the hosting activity.
					Intent in = new Intent(getActivity(), DiscoverListActivity.class);
					in.putExtra("type", 7);
					getActivity().startActivity(in);}
					break;
			}
		}
	};
}
