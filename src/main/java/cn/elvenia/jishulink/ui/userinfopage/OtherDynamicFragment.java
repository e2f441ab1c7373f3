/*
 * Shows another user's posts as a timeline grouped by year, under a user-info header row. Raw
 * posts are kept in mlistPosts, and groupData buckets them into mList, one DynamicData per year,
 * which is what DynamicAdapter reads. The first onViewCreated requests the first page of posts for
 * the user id held by ConfigDynamic, and onMsg appends each reply to both lists. The adapter lays
 * mList out flat: position 0 is the header, then each year has a title row followed by that year's
 * posts. Its item count, view type and binding methods all walk mList in the same order to map a
 * position to a row.
 */
package cn.elvenia.jishulink.ui.userinfopage;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.cache.CacheError;
import cn.elvenia.jishulink.datastruct.DataPostInfo;
import cn.elvenia.jishulink.datastruct.DynamicData;
import cn.elvenia.jishulink.datastruct.UtilPageInfo;

import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import vv.cc.tt.misc.ConfigDynamic;
import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.misc.Utils;
import vv.cc.tt.msg.IOne2OneMsgCallback;
import vv.cc.tt.msg.One2OneMsg;
import vv.cc.tt.net.NetOperator;

public class OtherDynamicFragment extends RefreshFragment implements IOne2OneMsgCallback {

	RecyclerView mListView;
	/**
	 * Year groups read by the adapter; rebuilt from mlistPosts each time the view is created.
	 */
	private ArrayList<DynamicData> mList = null;
	private DynamicAdapter mDynamicAdapter = null;
	/**
	 * Every post received so far. It is null until the first fetch starts and is kept across view
	 * recreation so that mList can be rebuilt.
	 */
	List<DataPostInfo> mlistPosts = null;

	ImageLoader mImageLoader;
	
	final int PAGE_SIZE = 10;
	
	private enum NOPT{updatepost,};
	
	/**
	 * Adds each post to the group whose year string matches the post's year, and appends a new
	 * group to mList when none matches. Groups are therefore ordered by first appearance in the
	 * input, not sorted, and posts keep their input order within a group. For example, posts from
	 * year A, year B and year A give a group A with two posts followed by a group B with one.
	 */
	private void groupData(List<DataPostInfo> list) {
		
		for(DataPostInfo v : list) {

			// postTime is taken as milliseconds since the epoch, and getYear counts from 1900,
			// hence the + 1900 when comparing and naming groups.
			Date date = new Date(v.postTime);
			
			boolean found = false;
			
			for(DynamicData dv : mList) {
				
				if(dv.year.equals(""+ (date.getYear() + 1900))) {
					
					dv.dynamicList.add(v);
					found = true;
					break;
				}
			}
			
			if(!found) {

				DynamicData dyData = new DynamicData();
				dyData.year = ""+ (date.getYear() + 1900);
				dyData.dynamicList.add(v);
				mList.add(dyData);
			}
		}
	}
	
	public OtherDynamicFragment() {
	}

	public static OtherDynamicFragment newInstance() {
		OtherDynamicFragment fragment = new OtherDynamicFragment();
		return fragment;
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.user_dynamic_layout, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mImageLoader = ImageLoaderFactory.create(getContext());
		
		mListView = (RecyclerView) view.findViewById(R.id.list_item);
		mListView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

		// Starting from an empty grouping and refilling it from the retained posts keeps a
		// recreated view from duplicating groups.
		mList = new ArrayList<DynamicData>();

		if(mlistPosts != null) {
			groupData(mlistPosts);
		}

		// The adapter is set after groupData, so its first layout already sees the rebuilt groups.
		mListView.setAdapter(mDynamicAdapter = new DynamicAdapter());
		
		if(mlistPosts == null) {
			
			mlistPosts = new ArrayList<DataPostInfo>();
			
			UtilPageInfo pageInfo = new UtilPageInfo();

			pageInfo.pageIndex = 0;
			pageInfo.pageSize = PAGE_SIZE;
			
			CFactory.getInstance().mCacheMiscs.userPostList(ConfigDynamic.getInstance().getCheckingOtherId(), pageInfo, NOPT.updatepost, this);
		}
		
		initRefreshView();
	}

	@Override
	protected void beginRefresh() {
		
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public boolean isQXActive() {
		return bisQXActive;
	}

	@Override
	public void onMsg(One2OneMsg msg) {
		
		String str = "";
		int rc = -1;
		
		if(msg != null) {
			
			if(msg.getOut() == null) {
				
				return;
			}
			
			switch(msg.getMsgType()) {
				
				case CACHE_UPDATED_REACHEND:{
					str = (String) msg.getOut();
					
					rc = CFactory.getResponseRC(str);
					
					if(rc != 0) {
						
						ToastInstance.ShowText(CacheError.ErrorNo2String(rc));
					}
					else {
						Object opt = ((NetOperator)msg.getIn()).getTag();
						
						if(opt == NOPT.updatepost) {
							
							List<DataPostInfo> list = DataPostInfo.ToList(CFactory.getResponseRetString(str));
							
							if(list != null) {
								
								// Both lists are updated: mlistPosts keeps every post for later
								// rebuilds, and groupData merges only the new posts into the
								// existing year groups.
								mlistPosts.addAll(list);
								groupData(list);
								mDynamicAdapter.notifyDataSetChanged();
							}
						}
					}
				};
					break;
				
				default: {
					str = (String) msg.getOut();
					ToastInstance.ShowText(CacheError.ErrorNo2String(str));
				};
					break;
			}
		}
	}

	private class PostTitleHolder extends RecyclerView.ViewHolder {
		TextView title;
		
		public PostTitleHolder(View itemView) {
			super(itemView);

			title = (TextView) itemView.findViewById(R.id.dynamic_title_item);
		}
	}

	private class PostItemHolder extends RecyclerView.ViewHolder {

		TextView tleft;
		TextView tDate;
		
		public PostItemHolder(View itemView) {
			super(itemView);

			tleft = (TextView) itemView.findViewById(R.id.tv_content);
			tDate = (TextView) itemView.findViewById(R.id.tv_date);
		}
		
		/**
		 * Prefixes the content with the published_post string and colours the two parts
		 * separately. The spans cover [0, len) and [len, len + content length); a 4-character
		 * prefix with "abc" gives 0–4 and 4–7. content must not be null, since its length is read.
		 */
		void setContent(String content) {
			
			String strPublished = getContext().getString(R.string.published_post);
			int len = strPublished.length();
			String strContent = content;
			
			SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(strPublished + strContent);
			mSpannableStringBuilder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.published_post)), 0, len, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			mSpannableStringBuilder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.published_post_content)), len, strContent.length() + len , Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			tleft.setText(mSpannableStringBuilder);
		}
	}

	private class DynamicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		/**
		 * View type ids: 0 for a year title, 1 for a post, 2 for the header.
		 */
		private static final int POST_ITEM_TYPE = 1;
		private static final int POST_TITLE_TYPE = 0;
		private static final int USER_INFO_ITEM = 2;

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

			RecyclerView.ViewHolder holder = null;

			if(viewType == POST_TITLE_TYPE) {
				holder = new PostTitleHolder(LayoutInflater.from(getActivity()).inflate(R.layout.dynamic_title_item, parent,false));
			} else if (viewType == POST_ITEM_TYPE) {
				holder = new PostItemHolder(LayoutInflater.from(getActivity()).inflate(R.layout.fragment_my_dongtai_item_level_2, parent, false));
			} else if(viewType == USER_INFO_ITEM) {
				holder = new OtherHomePageFragment.UserInfoHolder(LayoutInflater.from(getActivity()).inflate(R.layout.user_info_layout, parent, false));
			}

			return holder;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

			if(holder instanceof PostTitleHolder) {

				// The top margin is 5dp at position 0 and 8dp elsewhere, and the side margins are
				// 5dp; all are converted to pixels with the display density.
				RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();

				if(position == 0) {
					layoutParams.topMargin = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()));
				} else {
					layoutParams.topMargin = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
				}

				layoutParams.leftMargin = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()));
				layoutParams.rightMargin = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()));
				holder.itemView.setLayoutParams(layoutParams);

				// count holds the position of each group's title in turn, and the group whose
				// title position equals position supplies the year. With groups of 2 and 3 posts,
				// the titles sit at positions 1 and 1 + 2 + 1 = 4.
				int count = 1;
				DynamicData dydata = null;
				
				for(int index = 0; index < mList.size(); index++) {
					
					if(position == count) {

						dydata = mList.get(index);
						break;
					}
					
					// one title row followed by the year's posts
					count += mList.get(index).dynamicList.size() + 1;
				}
				
				PostTitleHolder tholder = (PostTitleHolder) holder;
				
				if(dydata != null) {
					tholder.title.setText(dydata.year);
				}
				else {
					// An empty title when no group matches means a recycled holder does not keep
					// an old year.
					tholder.title.setText("");
				}
			} else if(holder instanceof OtherHomePageFragment.UserInfoHolder) {

				OtherHomePageFragment.UserInfoHolder uh = (OtherHomePageFragment.UserInfoHolder) holder;
				uh.itemView.findViewById(R.id.rl_info).setVisibility(View.GONE);
			} else if(holder instanceof PostItemHolder) {

				RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
				layoutParams.leftMargin = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()));
				layoutParams.rightMargin = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()));
				holder.itemView.setLayoutParams(layoutParams);

				// Walks the same layout: the first count++ in each group skips its title, then
				// count advances once per post until it equals position. With groups of 2 and 3
				// posts, positions 2 and 3 are the first group's posts and positions 5, 6 and 7
				// are the second's.
				int count = 1;
				DataPostInfo info = null;
				
				loop:
				for(int index = 0; index < mList.size(); index++) {
					
					count++;
					List<DataPostInfo> list = mList.get(index).dynamicList;
					
					for(DataPostInfo v : list) {
						
						if(position == count) {
							
							info = v;
							// The label exits both loops as soon as the post is found.
							break loop;
						}
						
						count++;
					}
				}

				PostItemHolder pholder = (PostItemHolder) holder;
				
				if(info != null) {
					pholder.setContent(info.subject);
					Utils.initTimeCtrlYYYYMMDDHHMM(info.postTime, pholder.tDate);
				}
				else {
					// When no post matches, the content is set to empty text so the row does not
					// keep text from its previous use.
					pholder.setContent("");
				}
			}
		}

		@Override
		public int getItemCount() {

			// One row per group title, one per post, plus the header; groups of 2 and 3 posts give
			// 2 + 5 + 1 = 8.
			int count = 0;
			
			for(int i = 0; i < mList.size(); i++) {
				count += mList.get(i).dynamicList.size();
			}
			
			return mList.size() + count + 1;
		}

		@Override
		public int getItemViewType(int position) {

			// Position 0 is the header, a position equal to a group's title index is a title, and
			// every other position is a post. Title indices start at 1 and advance by each group's
			// size plus one.
			int count = 1;
			
			if(position == 0) {
				return USER_INFO_ITEM;
			}
			
			for(int index = 0; index < mList.size(); index++) {
				
				if(position == count) {
					return POST_TITLE_TYPE;
				}
				
				count += mList.get(index).dynamicList.size() + 1;
			}
			
			return POST_ITEM_TYPE;
		}
	}
}
