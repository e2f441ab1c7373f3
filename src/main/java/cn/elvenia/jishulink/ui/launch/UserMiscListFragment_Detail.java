/*
 * Shows the replies, forwards or likes of one post as a paged vertical list. ViewPara, passed in
 * through onEnter, gives the list type and post id, and doSearch picks the matching cache request.
 * Each reply reaches onMsg, which appends the parsed "results" items to mlistWrapFeedDatas and
 * refreshes the adapter. Paging is driven by the adapter itself: asking for the view type of the
 * row just past the data yields a footer and calls loadmoreData. mbLoadingMore blocks overlapping
 * requests, and mbLoadReachend stops paging.
 */
package cn.elvenia.jishulink.ui.launch;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.cache.CacheError;
import cn.elvenia.jishulink.datastruct.detailreplyitem.ReplyItem;
import cn.elvenia.jishulink.view.ObservableRecyclerView;

import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;

import in.srain.cube.app.CubeFragment;
import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import vv.cc.tt.misc.ConfigDynamic;
import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.msg.IOne2OneMsgCallback;
import vv.cc.tt.msg.One2OneMsg;

public class UserMiscListFragment_Detail extends CubeFragment implements IOne2OneMsgCallback {

	/**
	 * Request tags passed to the cache; onMsg handles all three replies the same way.
	 */
	private enum NOPT {
		detail_relpylist, detail_forwardlist, detail_likedlist
	};
	/**
	 * Values for ViewPara.type; any other value makes doSearch send no request.
	 */
	public static final int DETAIL_REPLY_LIST = 111;
	public static final int DETAIL_FORWARD_LIST = 112;
	public static final int DETAIL_LIKED_LIST = 113;

	
	/**
	 * Page size for each request, and also the minimum item count before the footer row appears.
	 */
	final int limit_count = 30;
	/**
	 * Offset of the latest load-more request, equal to the item count at the time it was sent.
	 */
	int miBeginpos = -1;
	/**
	 * Set while a load-more request is pending. Cleared when its reply arrives in onMsg.
	 */
	boolean mbLoadingMore = false;
	/**
	 * Set when a successful reply adds no items; refreshData clears it.
	 */
	boolean mbLoadReachend = false;
	
	public static class ViewPara {
		public int type;
		public String postid;

	}
	public ViewPara mViewPara = new ViewPara();
	
	private ObservableRecyclerView mListView = null;
	TextView mtvTitle;
	private SearchedAdapter mAdapter = null;
	private LayoutInflater mInflater = null;
	
	List<ReplyItem> mlistWrapFeedDatas = new ArrayList<ReplyItem>();
	ImageLoader mImageLoader;

	@Override
	public void onEnter(Object data) {
		super.onEnter(data);
		// Unchecked cast: data must be a ViewPara, and it replaces the default instance.
		mViewPara = (ViewPara) data;
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return null;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = LayoutInflater.from(getActivity());
		return inflater.inflate(R.layout.user_misclist_detail_layout, container, false);
	}
	
	/**
	 * begin is an offset and lenth an item count, so the second page is begin 30, lenth 30.
	 */
	void doSearch(int begin, int lenth) {
		switch (mViewPara.type) {
		case UserMiscListFragment_Detail.DETAIL_REPLY_LIST:
			CFactory.getInstance().mCacheMiscs.postReplyList(mViewPara.postid, begin, lenth, NOPT.detail_relpylist, this);
			break;
		case UserMiscListFragment_Detail.DETAIL_FORWARD_LIST:
			CFactory.getInstance().mCacheMiscs.postforward_list(mViewPara.postid, begin, lenth, NOPT.detail_forwardlist, this);
			break;
		case UserMiscListFragment_Detail.DETAIL_LIKED_LIST:
			CFactory.getInstance().mCacheMiscs.postlike_avatar_list(mViewPara.postid, begin, lenth, NOPT.detail_likedlist, this);
			break;
		}
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mImageLoader = ImageLoaderFactory.create(getActivity());

		mListView = (ObservableRecyclerView)view.findViewById(R.id.search_list);
		
		mListView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,false));
		mListView.setAdapter(mAdapter = new SearchedAdapter());
		// Runs only after the adapter is set, because refreshData notifies it.
		refreshData();
	}
	
	public void scrollPosition(int position) {
		// Bounded by the adapter's row count, which includes the footer row when shown.
		if (position <= mListView.getAdapter().getItemCount() - 1) {
			mListView.scrollToPosition(position);
		}
	}

	/**
	 * True when there is no data, or when the last data row (not the footer) is fully visible.
	 */
	public boolean isBottom() {
		boolean ret = true;
		if (mAdapter.getCount() != 0) {
			LinearLayoutManager layoutManager = (LinearLayoutManager) mListView.getLayoutManager();
			int postion = layoutManager.findLastCompletelyVisibleItemPosition();
			if (postion != mAdapter.getCount() - 1) {
				ret = false;
			} 
		}
		return ret;
	}

	public boolean isEmpty() {
		return mListView.getAdapter().getItemCount() == 0;
	}
	
	public boolean isTop() {
		boolean ret = true;
		// Unlike isBottom, this counts the footer row, through getItemCount.
		if (!(mListView.getAdapter().getItemCount() == 0)) {
			LinearLayoutManager layoutManager = (LinearLayoutManager) mListView.getLayoutManager();
			int postion = layoutManager.findFirstCompletelyVisibleItemPosition();
			if (postion != 0) {
				ret = false;
			}
		}
		return ret;
	}
	
	public int getCurrentScrollY() {
		return mListView.getCurrentScrollY();
	}
	
	void refreshData() {
		mbLoadReachend = false;
		// Cleared before the request so the reply fills an empty list; the notify below shows the
		// empty list meanwhile.
		mlistWrapFeedDatas.clear();
		
		ConfigDynamic.getInstance().getUserId();
		doSearch(0, limit_count);
		mAdapter.notifyDataSetChanged();
	}
	
	void loadmoreData() {
		if (!mbLoadReachend && !mbLoadingMore) {
			mbLoadingMore = true;
			// With 30 items held, this requests items 30 to 59.
			miBeginpos = mAdapter.getCount();
			ConfigDynamic.getInstance().getUserId();
			doSearch(miBeginpos, limit_count);
		}
	}


	@Override
	public void onMsg(One2OneMsg msg) {
		// Cleared on every reply, errors included, so a failed page is retried the next time the
		// footer is laid out.
		mbLoadingMore = false;
		if (msg != null && msg.getOut() != null) {
			if (msg.getMsgType() != One2OneMsg.TYPE.CACHE_UPDATED_REACHEND) {
				String response = (String) msg.getOut();
				ToastInstance.ShowText(CacheError.ErrorNo2String(response));
			} else {
				String response = (String) msg.getOut();
				int rc = CFactory.getResponseRC(response);
				if (rc != 0) {
					ToastInstance.ShowText(CacheError.ErrorNo2String(rc));
				} else {
					// Stays -1 when "results" is missing or the JSON fails to parse, so the check
					// below cannot match and the end is not marked.
					int oldcount = -1;
					String strRepsonse = "";
					try {
						JSONObject obj = new JSONObject(CFactory.getResponseRetString(response));
						if (obj != null) {
							strRepsonse = obj.optString("results");
						}
					} catch (Exception e) {}
					
					if (strRepsonse.length() > 0) {
						List<ReplyItem> list = ReplyItem.ToList(strRepsonse);
						oldcount = mAdapter.getCount();
						if (list != null && list.size() > 0) {
							mlistWrapFeedDatas.addAll(list);
						}
					}
					
					// With 60 items and a "results" value that parses to nothing, the count stays
					// 60, equal to oldcount, so paging ends and the footer disappears.
					if (mAdapter.getCount() == oldcount) {
						mbLoadReachend = true;
					}
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public boolean isQXActive() {
		return bisQXActive;
	}
	
	private class DetailViewHolder extends RecyclerView.ViewHolder {
		CubeImageView avatar;
		TextView userName, status, time, info, collectionCount;
		public DetailViewHolder(View itemView) {
			super(itemView);
			avatar = (CubeImageView) itemView.findViewById(R.id.user_icon);
			userName = (TextView) itemView.findViewById(R.id.user_name);
			info = (TextView) itemView.findViewById(R.id.job_info);
			status = (TextView) itemView.findViewById(R.id.status);
			time= (TextView) itemView.findViewById(R.id.post_time);
			collectionCount= (TextView) itemView.findViewById(R.id.collection);
		}
	}

	private class SearchedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FlexibleDividerDecoration.VisibilityProvider,FlexibleDividerDecoration.PaintProvider {
		private LayoutInflater mInflater = LayoutInflater.from(getActivity());

		/**
		 * Position 1 gets a 1dp #eeeeee line, positions 0 and 3 a transparent zero-width paint,
		 * and every other position a 7sp #eeeeee band.
		 */
		@Override
		public Paint dividerPaint(int position, RecyclerView parent) {
			Paint p;
			if (position == 1) {
				p = new Paint();
				p.setColor(Color.parseColor("#eeeeee"));
				p.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
			} else if (position == 0 || position ==3) {
				p = new Paint();
				p.setColor(0);
				p.setStrokeWidth(0);
			} else {
				p = new Paint();
				p.setColor(Color.parseColor("#eeeeee"));
				p.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 7, getResources().getDisplayMetrics()));
			}
			return p;
		}

		@Override
		public boolean shouldHideDivider(int position, RecyclerView parent) {
			// Hides the same positions that dividerPaint gives zero width.
			return position == 0||position == 3;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
				int viewType) {
			RecyclerView.ViewHolder holder = null;
			// 679045 is the view type of the load-more footer
			if (viewType == 679045) {
				// The footer reuses the adapter's own inflater.
				holder = new LoadMoreViewHolder(mInflater.inflate(R.layout.loadmore_footer, parent, false));
			} else {
				// Every other view type inflates a reply row.
				holder =  new DetailViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.detail_transmit_comment, parent, false));
			}
			return holder;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder,
				int position) {
			if (holder instanceof DetailViewHolder) {
				if (position < mlistWrapFeedDatas.size()) {
					DetailViewHolder dh = (DetailViewHolder)holder;
					ReplyItem item = mlistWrapFeedDatas.get(position);
					// Each item needs non-null userInfo, avatar and counter, or binding throws.
					dh.avatar.loadImage(mImageLoader, item.userInfo.avatar.avatar);
					dh.userName.setText(item.userInfo.name);
					dh.status.setText(item.bodyText);
					dh.time.setText(item.replyTime);
					dh.collectionCount.setText(""+item.counter.likeCount);
				}
			}
		}

		@Override
		public int getItemCount() {
			int ret = getCount();
			// The footer is added only after a full page is held and more may follow: 25 items
			// give 25 rows with no paging, while 30 give 31 rows.
			if (ret >= limit_count && !mbLoadReachend) {
				ret ++;
			}
			return ret;
		}

		public int getCount() {
			return mlistWrapFeedDatas.size();
		}

		private SpannableStringBuilder getSpannableString(int id, int start, int end, String date){
	        // Formats string id with date and colors the characters from start to end.
	        SpannableStringBuilder ssb = new SpannableStringBuilder(getString(id, date));
	        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#2b2b2b")), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
	        return ssb;
	    }
		
		private SpannableStringBuilder getImageSpannableString(){
	        SpannableStringBuilder ssb = new SpannableStringBuilder(getString(R.string.check_link));
	        Drawable d= getResources().getDrawable(R.drawable.collection_btn_n);
	        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			ImageSpan is=new ImageSpan(d);
	        // Colors the first five characters and puts the drawable over the last two, so the
	        // string needs at least five characters.
	        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#2b2b2b")), 0, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			ssb.setSpan(is,ssb.length()-2, ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
	        return ssb;
	    }

		@Override
		public int getItemViewType(int position) {
			int ret;
			if (position < 0 || position < mlistWrapFeedDatas.size()) {
				// Data rows use the default view type, 0.
				ret = super.getItemViewType(position);
				return ret;
			} else {
				// position past the data: show the footer and fetch the next page
				loadmoreData();
				// Because this method also starts a load, the guards in loadmoreData stop repeated
				// layouts of the footer from sending duplicate requests.
				ret = 679045;
			}
			return ret;
		}
	}
}
