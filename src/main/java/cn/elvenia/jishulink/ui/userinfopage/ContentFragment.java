/*
 * Shows the current user's content summary: rows of counts for articles, documents, offers,
 * outsourcing, lessons and other kinds. onViewCreated looks up the count views, attaches the
 * shared click listener to nine rows and fills the counts from the profile cached in the
 * ConfigDynamic singleton. The listener routes by view id: the eight content rows open
 * StatusActivity for the user's own items, the Q&A row opens DiscoverListActivity, and other
 * handled ids open the user info or settings screens.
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

import vv.cc.tt.misc.ConfigDynamic;

public class ContentFragment extends Fragment
{
	ImageLoader mImageLoader = null;
	TextView mtvPostCount = null;
	TextView mtvDocCount = null;
	TextView mtvRecruiteCount = null;
	TextView mtvOutsourceCount = null;
	TextView mtvTearchCount = null;
	TextView mtvHuntjobCont = null;
	TextView mtvParttimeJobcount = null;
	TextView mtvFindLessonCount = null;

	View.OnClickListener mOnClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) {
			switch(v.getId())
			{
				case R.id.rl_info:
					startActivity(new Intent(getActivity(),UserInfoActivity.class));
					break;
				case R.id.rl_post:
				case R.id.rl_doc:
				case R.id.rl_recruit:
				case R.id.rl_outsource:
				case R.id.rl_tearch:
				case R.id.rl_huntjob:
				case R.id.rl_parttime:
				case R.id.rl_findlesson:
				{
					// The clicked row's own resource id is sent as the action, so StatusActivity
					// has to tell the eight kinds apart by these R.id values.
					int personAction = v.getId();
					Intent intent = new Intent(getActivity(), StatusActivity.class);
					// True marks the list as the user's own items.
					intent.putExtra("is_check_self", true);
					intent.putExtra("personal_action", personAction);
					startActivity(intent);
				}
					break;
				case R.id.rl_setting:
					startActivity(new Intent(getActivity(), MineSettingActivity.class));
					break;
				case R.id.rl_qa:
					Intent in = new Intent(getActivity(), DiscoverListActivity.class);
					// Asks DiscoverListActivity for list type 7.
					in.putExtra("type",7);
					getActivity().startActivity(in);
					break;
			}
		}
	};
	@Override
	public void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.content_host,container,false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);


		mtvPostCount = (TextView)view.findViewById(R.id.tv_postcount);
		mtvDocCount = (TextView)view.findViewById(R.id.tv_doccount);
		mtvRecruiteCount = (TextView)view.findViewById(R.id.tv_recruitcout);
		mtvOutsourceCount = (TextView)view.findViewById(R.id.tv_outsourcecount);
		mtvTearchCount = (TextView)view.findViewById(R.id.tv_tearchcout);
		mtvHuntjobCont = (TextView)view.findViewById(R.id.tv_huntjobcount);
		mtvParttimeJobcount = (TextView)view.findViewById(R.id.tv_parttimecout);
		mtvFindLessonCount = (TextView)view.findViewById(R.id.tv_findlessoncount);
		// Only these nine rows get the listener here.
		view.findViewById(R.id.rl_post).setOnClickListener(mOnClick);
		view.findViewById(R.id.rl_qa).setOnClickListener(mOnClick);
		view.findViewById(R.id.rl_doc).setOnClickListener(mOnClick);
		view.findViewById(R.id.rl_recruit).setOnClickListener(mOnClick);
		view.findViewById(R.id.rl_outsource).setOnClickListener(mOnClick);
		view.findViewById(R.id.rl_tearch).setOnClickListener(mOnClick);
		view.findViewById(R.id.rl_huntjob).setOnClickListener(mOnClick);
		view.findViewById(R.id.rl_parttime).setOnClickListener(mOnClick);
		view.findViewById(R.id.rl_findlesson).setOnClickListener(mOnClick);
		// Counts are filled only when a profile is cached; otherwise the views keep their layout
		// text.
		if(ConfigDynamic.getInstance().mBasicUserInfo != null && ConfigDynamic.getInstance().mBasicUserInfo.profileInfo != null)
		{
			DataProfile dataProfile = ConfigDynamic.getInstance().mBasicUserInfo.profileInfo;
			// Concatenating with "" turns the int into text (articleCount 12 gives "12"). A bare
			// int passed to setText would be taken as a string resource id.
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
}
