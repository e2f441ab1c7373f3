/*
 * Shows the signed-in user's feed as a paged RecyclerView with pull-to-refresh, and offers buttons
 * to publish content and to search. Feed pages are requested through CFactory's mCacheMiscs with
 * this fragment as callback, and each reply arrives in onMsg. onMsg filters the entries, appends
 * them to mlistWrapFeedDatas and notifies the adapter. The adapter maps each entry's tag to a view
 * type and lets MainPageItemBuilder create and fill the rows. When the footer row's view type is
 * asked for, the next page is requested, and the two offset fields stop the same page from being
 * sent twice. A successful return from any publish screen reloads the feed from the first page.
 */
package cn.elvenia.jishulink.ui.usermessagepage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ThisApplication;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.cache.CacheError;
import cn.elvenia.jishulink.datastruct.DataCount;
import cn.elvenia.jishulink.datastruct.homepage.AbstractPostFeedData;
import cn.elvenia.jishulink.datastruct.homepage.HomePageWrapFeedData;
import cn.elvenia.jishulink.datastruct.homepage.WrapFeedData;
import cn.elvenia.jishulink.ui.launch.LoadMoreViewHolder;
import cn.elvenia.jishulink.ui.userinfopage.EditInfoActivity;
import cn.elvenia.jishulink.ui.userinfopage.RefreshFragment;
import cn.elvenia.jishulink.ui.userinfopage.other.OtherUserInfoActivity;
import cn.elvenia.jishulink.view.SelPubPostTypeDlg;

import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import vv.cc.tt.misc.Config;
import vv.cc.tt.misc.ConfigDynamic;
import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.msg.IOne2OneMsgCallback;
import vv.cc.tt.msg.One2OneMsg;
import vv.cc.tt.net.NetOperator;

public class MainPageFragment extends RefreshFragment  implements IOne2OneMsgCallback{
	/**
	 * Kept so onActivityResult can dismiss the dialog; it is assigned only when the send_post
	 * button is clicked.
	 */
	SelPubPostTypeDlg dlg;
	/**
	 * View type codes returned by getItemViewType and matched in onCreateViewHolder; any code not
	 * matched there falls through to SimilarItemHolder.
	 */
	private final static int SIMILAR = 1;
	private final static int POST = 2;
	private final static int DOCUMENT = 3;
	private final static int STATUS = 4;
	private final static int JOB_TRAIN_OUT = 5;
	private final static int NO_CONTENT = 6;
	private final static int RECOMMEND_TITLE = 7;
	private final static int DYNAMIC_TITLE = 8;

	/**
	 * Request code shared by every publish screen launched from the dialog; onActivityResult
	 * reloads the feed only for this code.
	 */
	final int puslish_xxx=100;
	/**
	 * Page size for the user recommendations requested after a follow succeeds.
	 */
	private final static int limitcount = 2;
	/**
	 * Page size of each feed request; also the minimum item count for the load-more footer and the
	 * cut-off below which a page marks the end.
	 */
	private final static int limitcount_feeds = 20;
	private String userId;
	
	/**
	 * Paging offsets: miNextLoadingPos is the offset of the next page and grows by 20 after each
	 * non-empty page, while miCurLoadingPos is the offset last requested. After refreshData both
	 * are 0; once a full page arrives, next becomes 20 and the footer sends offset 20.
	 */
	int miNextLoadingPos=0;
	int miCurLoadingPos=-1;
	
	/**
	 * Set once a userfeeds page returns fewer than limitcount_feeds entries; this removes the
	 * footer row.
	 */
	boolean mbLoadReachend=false;
	
	ImageLoader mImageLoader;
	private int extra =0;
	/**
	 * Screen density from ThisApplication, used to scale the divider height.
	 */
	private float density= 1;
	
	private RecyclerView mListView = null;
	private MainPageAdapter mAdapter = null;
	protected PtrFrameLayout mPtrFrameLayout;
	
	/**
	 * Feed entries owned by the fragment and read by the adapter by position; cleared on refresh
	 * and again when a first-page reply arrives.
	 */
	List<HomePageWrapFeedData> mlistWrapFeedDatas = new ArrayList<>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read once here; refreshData falls back to Config when this is still null.
		userId = ConfigDynamic.getInstance().getUserId();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.main_page_layout, container, false);
		density = ThisApplication.mDensity;
		
		return v;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// mAdapter is created in onViewCreated, which runs before onResume, so it is non-null
		// here; rows are rebound on each resume.
		if (mAdapter.getItemCount()>0){
			mAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mImageLoader = ImageLoaderFactory.create(getActivity());
		
		mListView = (RecyclerView) view.findViewById(R.id.main_page_info_list);
		mListView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
		
		view.findViewById(R.id.send_post).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    // A new dialog for every click; the field keeps only the latest one.
			    dlg = new SelPubPostTypeDlg();
				dlg.show(getFragmentManager(), "");
				dlg.setOnClickXXXListener(new SelPubPostTypeDlg.onclickListener() {
					
					@Override
					public void onClickTrainning() {
					    // Training, recruitment and outsourcing all open EditInfoActivity and
					    // differ only in title and type (2, 0, 1).
					    Intent zx_It = new Intent(getActivity(), EditInfoActivity.class);
						zx_It.putExtra("personal_action", R.id.rl_publish);
						zx_It.putExtra("title", getString(R.string.teaching));
						zx_It.putExtra("type", 2);
						startActivityForResult(zx_It, puslish_xxx);
						
					}
					
					@Override
					public void onClickRecruitment() {
						Intent zx_It = new Intent(getActivity(), EditInfoActivity.class);
						zx_It.putExtra("personal_action", R.id.rl_publish);
						zx_It.putExtra("title", getString(R.string.hunt_job));
						zx_It.putExtra("type", 0);
						startActivityForResult(zx_It, puslish_xxx);
						
					}
					
					@Override
					public void onClickPost() {
						Intent intent = new Intent(getActivity(), PublishPostActivity.class);
						startActivityForResult(intent, puslish_xxx);
					}
					
					@Override
					public void onClickOutsource() {
						Intent zx_It = new Intent(getActivity(), EditInfoActivity.class);
						zx_It.putExtra("personal_action", R.id.rl_publish);
						zx_It.putExtra("title", getString(R.string.outside_service));
						zx_It.putExtra("type", 1);
						startActivityForResult(zx_It, puslish_xxx);
					}
					
					@Override
					public void onClickQA() {
						Intent intent1 = new Intent(getActivity(), PublishQustionActivity.class);
						startActivityForResult(intent1, puslish_xxx);
					}
					
					@Override
					public void onClickDoc() {
						// Documents cannot be published from this screen; only a toast is shown.
						ToastInstance.ShowText("请到web端发布文档");
					}
				});
			}
		});
		view.findViewById(R.id.personal_profession_edit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 0 is not handled in onActivityResult, so returning from search does
				// not reload.
				startActivityForResult(new Intent(getActivity(), SearchActivity.class), 0);
			}
		});

		// The adapter doubles as paint and visibility provider for the divider, so it must exist
		// before the decoration is built.
		mListView.setAdapter(mAdapter = new MainPageAdapter());
		mListView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity()).paintProvider(mAdapter).visibilityProvider(mAdapter).build());
		
		refreshData();
		initLoadingLayout();
		initRefreshView();
	}
	
	/**
	 * Restarts paging at offset 0 with both offsets equal, so loadmoreData sends nothing until the
	 * first reply advances miNextLoadingPos. The list is cleared at once and the first page is
	 * requested with the userfeeds tag.
	 */
	void refreshData(){
		miNextLoadingPos=0;
		miCurLoadingPos=miNextLoadingPos;
		 	
		mbLoadReachend=false;
		if(userId == null){
			userId = Config.getInstance().readUserId();
		}
		if(mlistWrapFeedDatas!=null){
			mlistWrapFeedDatas.clear();
		}

		CFactory.getInstance().mCacheMiscs.userfeeds(userId, 0, limitcount_feeds, NOPT.userfeeds, this);
		ToastInstance.ShowLoading1();
	}
	
	/**
	 * Sends a request only when the next offset differs from the last one sent. This stops the
	 * footer, whose type may be queried many times, from repeating a request.
	 */
	void loadmoreData(){
		if (miCurLoadingPos==miNextLoadingPos){
		}else{
			miCurLoadingPos=miNextLoadingPos;
			CFactory.getInstance().mCacheMiscs.userfeeds(userId, miCurLoadingPos, limitcount_feeds, NOPT.userfeeds, this);
		}
	}
	
	/**
	 * Requests site-wide feeds at the current offset with the SITE_FEEDS tag; onMsg handles the
	 * reply in its own branch.
	 */
	private void requestAllSiteFeeds()
	{
		CFactory.getInstance().mCacheMiscs.siteFeeds(miCurLoadingPos, limitcount_feeds, NOPT.SITE_FEEDS, this);
	}
	
	@Override
	protected void beginRefresh() {
		refreshData();
	}
	
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}
	
	private int recommendChangeCount = 0;
	@Override
	public void onMsg(One2OneMsg msg) {
		if (msg==null || msg.getOut()==null)
			return;
		
		if (msg.getMsgType()!= One2OneMsg.TYPE.CACHE_UPDATED_REACHEND) {
			String sRet = (String)msg.getOut();
			ToastInstance.ShowText(CacheError.ErrorNo2String(sRet));
			refreshComplete();
			hideLoadingLayout();
			return;
		}
		
		String sRet = (String)msg.getOut();
		// A response code of 0 means success; anything else is shown as an error text.
		int ccode = CFactory.getResponseRC(sRet);
		if (ccode != 0){
			ToastInstance.ShowText(CacheError.ErrorNo2String(ccode));
			refreshComplete();
			hideLoadingLayout();
			return;
		}
			
		refreshComplete();
		ToastInstance.Hide();
		if (((NetOperator)msg.getIn()).getTag()==NOPT.userfeeds){
			// Offset 0 means this reply answers refreshData, so it replaces the list instead of
			// extending it.
			if (miCurLoadingPos==0){
				mlistWrapFeedDatas.clear();
			}
			
			List<HomePageWrapFeedData> lst = HomePageWrapFeedData.ToList_Homepage(CFactory.getResponseRetString(sRet));
			if (lst != null && lst.size()>0){
				// Advances by the full page size, not by the count received: a page of 7 still
				// moves the offset from 0 to 20, but it also marks the end below.
				miNextLoadingPos+=limitcount_feeds;
			// reset for every item, so each entry is judged on its own
			boolean bNeedAdded = true;
			for (HomePageWrapFeedData x: lst){
				bNeedAdded = true;
				if(x.data!=null){
					// Precondition: any non-null data must be an AbstractPostFeedData, or this
					// cast throws.
					if(((AbstractPostFeedData)x.data).counter==null){
					}else{
						DataCount conter =((AbstractPostFeedData)x.data).counter;
						if(conter.status==null){
						}else{
							// Only an entry whose counter status is exactly "DELETE" is dropped; a
							// null counter or status keeps the entry.
							if(conter.status.equals("DELETE")){
								bNeedAdded = false;
							}
						}
					}
				}
				// Collection entries are always left out of this feed; tag must be non-null.
				if(x.tag.equals("COLLECTION_POST")){
					bNeedAdded = false;
				}
				if(bNeedAdded){
					mlistWrapFeedDatas.add(x);

				}
			}
			}else{
				if(mlistWrapFeedDatas!=null&&mlistWrapFeedDatas.size()==0){
				}
			}
			// A short page, such as 13 of 20 entries, or an empty one, ends paging. A null list
			// leaves the flag unchanged.
			if (lst != null && lst.size() < limitcount_feeds){
				mbLoadReachend=true;
			}
		}else if(((NetOperator)msg.getIn()).getTag()==NOPT.FOLLOW_USER) {
			// A follow reply triggers a recommendation request. Its tag matches no branch here, so
			// its reply only redraws the list.
			CFactory.getInstance().mCacheMiscs.userRecommendServiceOfUsers(ConfigDynamic.getInstance().getUserId(), 0, limitcount, NOPT.userManageServicepotential_friend, this);
		}else if(((NetOperator)msg.getIn()).getTag()==NOPT.SITE_FEEDS){
			// Site feeds are filtered the same way, but this branch never sets mbLoadReachend.
			if (miCurLoadingPos==0){
				mlistWrapFeedDatas.clear();
			}
			
			List<HomePageWrapFeedData> lst = HomePageWrapFeedData.ToList_Homepage(CFactory.getResponseRetString(sRet));
			if (lst != null && lst.size()>0){
				miNextLoadingPos+=limitcount_feeds;
				
				for (HomePageWrapFeedData x: lst){
					boolean bNeedAdded = true;
					if(x.data!=null){
						if(((AbstractPostFeedData)x.data).counter==null){
						}else{
							DataCount conter =((AbstractPostFeedData)x.data).counter;
							if(conter.status==null){
							}else{
								if(conter.status.equals("DELETE")){
									bNeedAdded = false;
								}
							}
						}
					}
					if(x.tag.equals("COLLECTION_POST")){
						bNeedAdded = false;
					}
					if(bNeedAdded){
						mlistWrapFeedDatas.add(x);
					}
				}
			}
		}
		
		mAdapter.notifyDataSetChanged();
		// Scrolls to the top only after a first-page load, not after load-more.
		if(miCurLoadingPos==0){
			mListView.smoothScrollToPosition(0);
		}
		hideLoadingLayout();
	}
	
	@Override
	public boolean isQXActive() {
		return bisQXActive;
	}

	

	/**
	 * Request tags passed with each call and read back through NetOperator.getTag in onMsg to
	 * route the reply.
	 */
	private enum NOPT{
		userManageServicepotential_friend,
		userfeeds,
		FOLLOW_USER,
		SITE_FEEDS;
	}
	
	/**
	 * Shared by every row that opens a user page; the clicked view's tag must hold that user's id
	 * as a String.
	 */
	View.OnClickListener mCheckingOther = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			CheckingOther(v);
		}
	};
	
	private void CheckingOther(View v) {
		// The user id is handed over through ConfigDynamic, and the intent carries no extras.
		ConfigDynamic.getInstance().setCheckingOtherId((String)v.getTag());
		Intent in = new Intent(getActivity(),OtherUserInfoActivity.class);
		getActivity().startActivity(in);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every launch that uses puslish_xxx starts from the dialog, so dlg is set whenever this
		// branch runs.
		if(requestCode==puslish_xxx&&resultCode==Activity.RESULT_OK){
			dlg.dismiss();
			refreshData();
		}
	}

	private class MainPageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FlexibleDividerDecoration.VisibilityProvider, FlexibleDividerDecoration.PaintProvider {

		private LayoutInflater mInflater = LayoutInflater.from(getActivity());

		@Override
		public Paint dividerPaint(int position, RecyclerView parent) {
			// A transparent gap of 5 density units between rows, for example 10 px at density 2.
			Paint p = new Paint();
			p.setColor(Color.TRANSPARENT);
			p.setStrokeWidth(density * 5);
			return p;
		}

		@Override
		public boolean shouldHideDivider(int position, RecyclerView parent) {
			// No row hides its divider.
			return false;
		}
		
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// 679045 is the view type of the load-more footer
			return viewType == POST ? MainPageItemBuilder.CreateViewHolder(mInflater, parent, MainPageItemBuilder.ViewHolderType.POST, mMyItemClickActions, getActivity()) :
				viewType == DOCUMENT ? MainPageItemBuilder.CreateViewHolder(mInflater, parent, MainPageItemBuilder.ViewHolderType.DOCUMENT, mMyItemClickActions, getActivity()) :
					viewType == STATUS ? MainPageItemBuilder.CreateViewHolder(mInflater, parent, MainPageItemBuilder.ViewHolderType.STATUS, mMyItemClickActions, getActivity()):
						viewType == JOB_TRAIN_OUT ? MainPageItemBuilder.CreateViewHolder(mInflater, parent, MainPageItemBuilder.ViewHolderType.JOB_TRAIN_OUT, mMyItemClickActions, getActivity()):
							viewType == 679045 ? new LoadMoreViewHolder(mInflater.inflate(R.layout.loadmore_footer, parent, false)):
								viewType == NO_CONTENT ? new NoContentItemHolder(mInflater.inflate(R.layout.rec_no_content_layout, parent, false)) :
				new SimilarItemHolder(LayoutInflater.from(getActivity()).inflate(R.layout.main_page_item, parent, false));
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			
			// The position is used directly as a list index. This is valid because the footer is
			// always the last row and footer, no-content and similar holders are not bound here.
			if (holder instanceof MainPageItemBuilder.DocumentItemHolder) {
					
				WrapFeedData wd = mlistWrapFeedDatas.get(position);
				MainPageItemBuilder.buildDocumentItemHolder((MainPageItemBuilder.DocumentItemHolder)holder, wd, mImageLoader);
			}else if(holder instanceof MainPageItemBuilder.StatusItemHolder){
				MainPageItemBuilder.StatusItemHolder tempHolder = (MainPageItemBuilder.StatusItemHolder)holder;
				 WrapFeedData wd = mlistWrapFeedDatas.get(position);
				 MainPageItemBuilder.buildStatusItemHolder(tempHolder,wd, mImageLoader, getActivity());
				 // Status rows in this list hide their outside time view.
				 tempHolder.outsideTime.setVisibility(View.GONE);
			} else if ( holder instanceof MainPageItemBuilder.AdvJobItemHolder) {
				MainPageItemBuilder.AdvJobItemHolder advJobItemHolder = (MainPageItemBuilder.AdvJobItemHolder) holder;
				WrapFeedData wd = mlistWrapFeedDatas.get(position);
				MainPageItemBuilder.BuildAdvJobItemHolder(advJobItemHolder,wd,mImageLoader);
				// Job rows hide the time layout nested inside the innver view.
				advJobItemHolder.itemView.findViewById(R.id.innver).findViewById(R.id.time_layout).setVisibility(View.GONE);
			} else if (holder instanceof MainPageItemBuilder.PostItemHolder) {
				MainPageItemBuilder.PostItemHolder tempHolder = (MainPageItemBuilder.PostItemHolder)holder;
				WrapFeedData wd = mlistWrapFeedDatas.get(position);
				MainPageItemBuilder.BuildPostItemHolder(tempHolder,wd,mImageLoader);
			}
		}

		@Override
		public int getItemCount() {
			int count = getCount();
			if (count >= limitcount_feeds && !mbLoadReachend) {
				count++;
			}
			return count;
		}

		public int getCount() {
			return mlistWrapFeedDatas.size();
		}

		private SpannableStringBuilder getSpannableString(int resId, int from, int end, String temp) {
			SpannableStringBuilder ssb = new SpannableStringBuilder(getString(resId, temp));
			ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#2b2b2b"));
			ssb.setSpan(fcs, from, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			return ssb;
		}
		
		/**
		 * Colours the first 5 characters and draws the icon over the last 2, so the check_link
		 * string needs at least 5 characters.
		 */
		private SpannableStringBuilder getImageSpannableString(){
			SpannableStringBuilder ssb = new SpannableStringBuilder(getString(R.string.check_link));
			Drawable d = getResources().getDrawable(R.drawable.collection_btn_n);
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			ImageSpan imageSpan = new ImageSpan(d);
			ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#2b2b2b"));
			ssb.setSpan(fcs, 0, 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			ssb.setSpan(imageSpan, ssb.length() - 2, ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			return ssb;
		}

		/**
		 * Maps feed tags to view types: actions and follow events become STATUS, jobs
		 * JOB_TRAIN_OUT, articles and questions POST, and docs DOCUMENT. Any other tag becomes
		 * NO_CONTENT; tag must be non-null.
		 */
		private int getWrapType(WrapFeedData wd) {
			return wd.tag.equals("FORWARD") || wd.tag.equals("REPLY") || wd.tag.equals("REPLYANDFORWARD") || wd.tag.equals("LIKE_POST") ? STATUS :
				(wd.tag.equals("OUTSOURCE") || wd.tag.equals("TRAINING") || wd.tag.equals("RECRUITMENT")) ? JOB_TRAIN_OUT :
				wd.tag.equals("ARTICLE") || wd.tag.equals("QA") ? POST :
					wd.tag.equals("FOLLOW") || wd.tag.equals("UNFOLLOW") || wd.tag.equals("LIKE_USER") || wd.tag.equals("MEMBER_RECOMMENDED") ? STATUS :
						wd.tag.equals("DOC") ? DOCUMENT : NO_CONTENT;
		}

		@Override
		public int getItemViewType(int position) {
			int type;
			if (mlistWrapFeedDatas.size() == 0) {
				type = NO_CONTENT;
			} else if (getItemCount() != getCount() && position == getItemCount() - 1) {
				// the footer row triggers loading the next page
				loadmoreData();
				type = 679045;
			} else {
				type = getWrapType(mlistWrapFeedDatas.get(position));
			}
			return type;
		}
		
	}
	
	/**
	 * The row's tag must hold a user id. Clicking the row opens that user, and the add_focus_btn
	 * button sends a follow request tagged FOLLOW_USER.
	 */
	private class SimilarItemHolder extends RecyclerView.ViewHolder {
		CubeImageView imageView;
		TextView name;
		TextView info;
		public SimilarItemHolder(final View itemView) {
			super(itemView);
			imageView = (CubeImageView) itemView.findViewById(R.id.user_icon);
			name = (TextView) itemView.findViewById(R.id.user_name);
			info = (TextView) itemView.findViewById(R.id.skill_item);
			itemView.setOnClickListener(mCheckingOther);
			itemView.findViewById(R.id.add_focus_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CFactory.getInstance().mCacheMiscs.userFollow(ConfigDynamic.getInstance().getUserId(), (String)itemView.getTag(), NOPT.FOLLOW_USER, MainPageFragment.this);
				}
			});
		}
	}
	
	/**
	 * Placeholder row whose text is always no_content.
	 */
	private class NoContentItemHolder extends RecyclerView.ViewHolder{
		private TextView tvNoContent;
		public NoContentItemHolder(View itemView) {
			super(itemView);
			tvNoContent = (TextView) itemView.findViewById(R.id.no_content);
			tvNoContent.setText(R.string.no_content);
		}
	}
	
	/**
	 * A single instance shared by all builder-made rows; it routes their clicks to
	 * MainPageItemBuilder helpers and to CheckingOther.
	 */
	MyItemClickActions mMyItemClickActions = new MyItemClickActions();
	class MyItemClickActions implements MainPageItemBuilder.IItemClickActions{
		
		@Override
		public void onClickCheckDetail(View view, Context c) {
			MainPageItemBuilder.CheckingDetial(view, c);
		}

		@Override
		public void onClickCheckOther(View view) {
			CheckingOther(view);
		}

		@Override
		public void onClickForward(View view, Context c) {
			MainPageItemBuilder.Forward(view, c);
		}

		@Override
		public void onClickComment(View view, Context c) {
			MainPageItemBuilder.Comment(view, c);
		}

		@Override
		public void onClickLike(View view, Context c) {
			MainPageItemBuilder.Like(view, c);
		}

		@Override
		public void onClickFeedback(View view) {
		}
	}
	

	
}
