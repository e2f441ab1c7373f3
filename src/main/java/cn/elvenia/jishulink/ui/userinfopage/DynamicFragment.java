/*
 * Shows the current user's posts grouped by calendar year in a single RecyclerView list, behind
 * one user-info row. When the view is first created it asks the cache layer for the first page of
 * the user's posts. The cache layer answers through onMsg, which appends each parsed page to
 * mlistPosts and merges it into the year groups in mList. The adapter keeps no position table:
 * each count, view type and bind walks mList again, so mList must stay in step with what the
 * adapter was last told.
 */
package cn.elvenia.jishulink.ui.userinfopage;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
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

public class DynamicFragment extends RefreshFragment implements IOne2OneMsgCallback
{
	RecyclerView mListView;
	ImageLoader mImageLoader;

	/**
	 * Year groups in order of first appearance, not sorted. Rebuilt from mlistPosts whenever the
	 * view is created, and extended by each page that arrives.
	 */
	private ArrayList<DynamicData> mList = null;
	private DynamicAdapter mDynamicAdapter = null;

	/**
	 * Every post received so far, across pages. It is null until the first request is sent, which
	 * tells onViewCreated whether to request or only regroup.
	 */
	List<DataPostInfo> mlistPosts = null;
	final int PAGE_SIZE = 10;

	/**
	 * Appends each post to the group whose year string matches the post's year, or opens a new
	 * group at the end. For example, posts from 2016, 2015 and 2016 give "2016" with two posts,
	 * then "2015" with one.
	 */
	private void groupData( List<DataPostInfo> list )
	{
		for( DataPostInfo v : list )
		{
			Date date = new Date( v.postTime );
			boolean bfind = false;
			for( DynamicData dv : mList )
			{
				// Date.getYear() counts from 1900, so 116 becomes "2016". Both the match and the
				// new group's key use this same string form.
				if( dv.year.equals( "" + ( date.getYear() + 1900 ) ) )
				{
					dv.dynamicList.add( v );
					bfind = true;
					break;
				}
			}
			if( !bfind )
			{
				DynamicData dyData = new DynamicData();
				dyData.year = "" + ( date.getYear() + 1900 );
				dyData.dynamicList.add( v );
				mList.add( dyData );
			}
		}
	}

	public static DynamicFragment newInstance()
	{
		DynamicFragment fragment = new DynamicFragment();
		return fragment;
	}

	@Override
	protected View createView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		return null;
	}

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		return inflater.inflate( R.layout.user_dynamic_layout, container, false );
	}

	@Override
	public void onViewCreated( View view, Bundle savedInstanceState )
	{
		super.onViewCreated( view, savedInstanceState );
		mImageLoader = ImageLoaderFactory.create( getContext() );
		mListView = (RecyclerView) view.findViewById( R.id.list_item );
		mListView.setLayoutManager( new LinearLayoutManager( getActivity(), LinearLayoutManager.VERTICAL, false ) );

		// A recreated view gets a fresh group list, so posts kept in mlistPosts are grouped again
		// rather than fetched again.
		mList = new ArrayList<>();
		if( mlistPosts != null )
		{
			groupData( mlistPosts );
		}
		mListView.setAdapter( mDynamicAdapter = new DynamicAdapter() );

		// Setting mlistPosts before sending the request means a later recreation of the view will
		// not request page 0 a second time. It also gives onMsg a list to add to.
		if( mlistPosts == null )
		{
			mlistPosts = new ArrayList<>();
			UtilPageInfo info = new UtilPageInfo();
			info.pageIndex = 0;
			info.pageSize = PAGE_SIZE;
			// Page 0 with PAGE_SIZE posts. The NOPT tag comes back on the NetOperator in onMsg and
			// marks which request the response answers.
			CFactory.getInstance().mCacheMiscs
					.userPostList( ConfigDynamic.getInstance().getUserId(), info, NOPT.updatepost, this );
		}

		initRefreshView();
	}

	@Override
	protected void beginRefresh()
	{
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
	}

	private enum NOPT
	{
		updatepost;
	}

	@Override
	public boolean isQXActive()
	{
		return bisQXActive;
	}

	@Override
	public void onMsg( One2OneMsg msg )
	{

		// Every branch below reads getOut(), so a message without it is dropped.
		if( msg == null || msg.getOut() == null )
		{
			return;
		}

		if( msg.getMsgType() == One2OneMsg.TYPE.CACHE_UPDATED_REACHEND )
		{
			String str = (String) msg.getOut();
			int rc = CFactory.getResponseRC( str );
			// A non-zero result code is shown as a toast, and the page is discarded.
			if( rc != 0 )
			{
				ToastInstance.ShowText( CacheError.ErrorNo2String( rc ) );
				return;
			}

			NetOperator no = (NetOperator) msg.getIn();

			if( no.getTag() == NOPT.updatepost )
			{
				List<DataPostInfo> list = DataPostInfo.ToList( CFactory.getResponseRetString( str ) );
				if( list != null )
				{
					// Only the new page is grouped, because mList already holds the earlier pages.
					// Grouping mlistPosts here would add those posts twice.
					mlistPosts.addAll( list );
					groupData( list );
					mDynamicAdapter.notifyDataSetChanged();
				}
			}

		}
		else
		{
			// Any other message type carries an error payload in getOut(), which is turned into
			// toast text.
			String str = (String) msg.getOut();
			ToastInstance.ShowText( CacheError.ErrorNo2String( str ) );
		}
	}

	// Row 0 is the user info row; each year group follows as a title row and its posts.
	private class DynamicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
	{
		/**
		 * Values returned by getItemViewType and matched in onCreateViewHolder.
		 */
		private static final int POST_TITLE_TYPE = 0;
		private static final int POST_ITEM_TYPE = 1;
		private static final int USER_INFO_ITEM = 2;

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType )
		{
			RecyclerView.ViewHolder viewHolder = null;

			// getItemViewType returns only these three values; any other type would leave the
			// holder null.
			if( viewType == POST_TITLE_TYPE )
			{
				viewHolder = new PostTitleHolder( LayoutInflater.from( getActivity() )
						.inflate( R.layout.dynamic_title_item, parent, false ) );
			}
			else if( viewType == POST_ITEM_TYPE )
			{
				viewHolder = new PostItemHolder( LayoutInflater.from( getActivity() )
						.inflate( R.layout.fragment_my_dongtai_item_level_2, parent, false ) );
			}
			else if( viewType == USER_INFO_ITEM )
			{
				// The user-info row borrows HomePageFragment's holder. Binding it only hides its
				// rl_info view.
				viewHolder = new HomePageFragment.UserInfoHolder( LayoutInflater.from( getActivity() )
						.inflate( R.layout.user_info_layout, parent, false ) );
			}

			return viewHolder;
		}

		@Override
		public void onBindViewHolder( final RecyclerView.ViewHolder holder, int position )
		{
			if( holder instanceof PostTitleHolder )
			{
				RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView
						.getLayoutParams();
				// Margins are given in dp and turned into pixels with the screen density; at
				// density 2.0, 8dp gives a 16 px top margin.
				if( position == 0 )
				{
					layoutParams.topMargin = Math
							.round( getResources().getDisplayMetrics().density * 5.0f );
				}
				else
				{
					layoutParams.topMargin = Math
							.round( getResources().getDisplayMetrics().density * 8.0f );
				}
				layoutParams.leftMargin = Math
						.round( getResources().getDisplayMetrics().density * 5.0f );
				layoutParams.rightMargin = Math
						.round( getResources().getDisplayMetrics().density * 5.0f );
				holder.itemView.setLayoutParams( layoutParams );
				// Same walk as getItemViewType: the first title sits at position 1, and each group
				// moves the next title on by its post count plus one for itself.
				int pos_title = 1;
				DynamicData dydata = null;

				for( int j = 0; j < mList.size(); j++ )
				{
					if( position == pos_title )
					{
						dydata = mList.get( j );
						break;
					}
					else
					{
						pos_title += mList.get( j ).dynamicList.size();
						pos_title += 1;
					}
				}

				PostTitleHolder tholder = (PostTitleHolder) holder;
				// If no group's title lands on this position, the title is cleared so a recycled
				// row does not keep an old year.
				if( dydata != null )
				{
					tholder.title.setText( dydata.year );
				}
				else
				{
					tholder.title.setText( "" );
				}

			}
			else if( holder instanceof HomePageFragment.UserInfoHolder )
			{
				HomePageFragment.UserInfoHolder uh = (HomePageFragment.UserInfoHolder) holder;
				uh.itemView.findViewById( R.id.rl_info ).setVisibility( View.GONE );

			}
			else if( holder instanceof PostItemHolder )
			{

				RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView
						.getLayoutParams();
				layoutParams.leftMargin = Math
						.round( getResources().getDisplayMetrics().density * 5.0f );
				layoutParams.rightMargin = Math
						.round( getResources().getDisplayMetrics().density * 5.0f );
				holder.itemView.setLayoutParams( layoutParams );

				// Finds the post at this position. With groups of 2 and 1 posts, position 3
				// matches the second post of the first group, and position 5 passes ends 2 and 3
				// before matching the first post of the second group at 5.
				int pos_item_start = 1;
				int pos_item_end = 0;
				DataPostInfo info = null;
				for( int j = 0; j < mList.size(); j++ )
				{
					// Steps past the group's title row before its posts are counted.
					pos_item_start++;
					pos_item_end = pos_item_start;
					List<DataPostInfo> list = mList.get( j ).dynamicList;
					for( DataPostInfo v : list )
					{
						if( position == pos_item_end )
						{
							info = v;
							break;
						}
						pos_item_end++;
					}
					// The next group's title comes right after this group's last post.
					pos_item_start = pos_item_end;
					if( info != null )
					{
						break;
					}
				}

				PostItemHolder pholder = (PostItemHolder) holder;
				if( info != null )
				{
					pholder.setContent( info.subject );
					Utils.initTimeCtrlYYYYMMDDHHMM( info.postTime, pholder.tDate );
				}
				else
				{
					// No matching post clears the content. The date view is left as it was.
					pholder.setContent( "" );
				}
			}
		}

		@Override
		public int getItemCount()
		{
			int count = 0;
			for( int i = 0; i < mList.size(); i++ )
			{
				count += mList.get( i ).dynamicList.size();
			}

			// One row per group title, one per post, plus the user-info row. Groups of 2 and 1
			// posts give 3 + 3 + 1 = 7 rows.
			return mList.size() + count + 1;
		}

		@Override
		public int getItemViewType( int position )
		{
			if( position == 0 )
			{
				return USER_INFO_ITEM;
			}

			// Only title positions are looked for; any other position after 0 is a post row.
			int pos_item_start = 1;
			int pos_item_end = 0;
			int itemType = POST_ITEM_TYPE;
			for( int j = 0; j < mList.size(); j++ )
			{
				pos_item_end = pos_item_start;
				List<DataPostInfo> list = mList.get( j ).dynamicList;
				if( position == pos_item_end )
				{
					itemType = POST_TITLE_TYPE;
					break;
				}
				pos_item_start = pos_item_end;
				pos_item_start += list.size();
				pos_item_start += 1;
			}
			return itemType;
		}
	}

	private class PostItemHolder extends RecyclerView.ViewHolder
	{
		TextView tleft;
		TextView tDate;


		public PostItemHolder( View itemView )
		{
			super( itemView );
			tleft = (TextView) itemView.findViewById( R.id.tv_content );
			tDate = (TextView) itemView.findViewById( R.id.tv_date );
		}

		/**
		 * Puts the published_post prefix before the content and colors the two parts separately.
		 * With a 4-character prefix and "abc", the spans cover 0–4 and 4–7.
		 */
		void setContent( String content )
		{
			String strPublished = getContext().getString( R.string.published_post );
			int len = strPublished.length();
			String strContent =  content;
			SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(strPublished + strContent);
			mSpannableStringBuilder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.published_post)), 0, len, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			mSpannableStringBuilder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.published_post_content)), len, strContent.length() +len, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			tleft.setText(mSpannableStringBuilder);
		}
	}

	private class PostTitleHolder extends RecyclerView.ViewHolder
	{
		TextView title;

		public PostTitleHolder( View itemView )
		{
			super( itemView );
			title = (TextView) itemView.findViewById( R.id.dynamic_title_item );
		}
	}
}
