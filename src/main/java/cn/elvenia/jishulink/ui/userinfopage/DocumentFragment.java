/*
 * Lists the current user's documents in a RecyclerView, with a user-info header row at position 0.
 * On first view creation, onViewCreated asks the cache layer for page 0 of 10 documents, tagging
 * the request NOPT.updatedoc and passing itself as callback. onMsg then checks the message type
 * and response code, parses the returned documents, appends them to mDocumentList and refreshes
 * the adapter. The adapter maps list position n to document n-1. The comment and transmit buttons
 * hand their bound document to TransmitDocActivity through static fields on EditInfoActivity.
 */
package cn.elvenia.jishulink.ui.userinfopage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.cache.CacheError;
import cn.elvenia.jishulink.datastruct.DataAttachment;
import cn.elvenia.jishulink.datastruct.DataDocInfo;
import cn.elvenia.jishulink.datastruct.UtilPageInfo;
import cn.elvenia.jishulink.ui.transmitandcomment.TransmitDocActivity;

import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;

import java.util.ArrayList;
import java.util.List;

import vv.cc.tt.misc.ConfigDynamic;
import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.misc.Utils;
import vv.cc.tt.msg.IOne2OneMsgCallback;
import vv.cc.tt.msg.One2OneMsg;
import vv.cc.tt.net.NetOperator;

public class DocumentFragment extends RefreshFragment implements IOne2OneMsgCallback
{


	/**
	 * View type of the header row at position 0.
	 */
	private static final int USER_INFO_ITEM = 2;

	/**
	 * View type of every document row after the header.
	 */
	private static final int POST_ITEM_TYPE = 1;
	private RecyclerView mListView = null;
	private ArrayList<DataDocInfo> mDocumentList = null;

	private DocumentAdapter mAdapter = null;
	ImageLoader mImageLoader = null;
	/**
	 * Number of documents asked for in the single page request.
	 */
	final int PAGE_SIZE = 10;
	/**
	 * Tag carried by the request's NetOperator so onMsg can tell which request a reply answers.
	 */
	private enum NOPT
	{
		updatedoc,
	}


	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return null;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.user_document_layout, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		mImageLoader = ImageLoaderFactory.create(getContext());
		mListView = (RecyclerView) view.findViewById(R.id.list_item);
		mListView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
		// Tells the RecyclerView that adapter changes do not change its own size.
		mListView.setHasFixedSize(true);
		mListView.setAdapter(mAdapter = new DocumentAdapter());

		// mDocumentList is a fragment field that outlives the view. When the view is recreated,
		// the loaded list is reused instead of fetched again.
		if(mDocumentList == null)
		{
			mDocumentList = new ArrayList<DataDocInfo>();
			UtilPageInfo dataPageInfo = new UtilPageInfo();
			dataPageInfo.pageIndex = 0;
			dataPageInfo.pageSize = PAGE_SIZE;
			CFactory.getInstance().mCacheMiscs.userDocList(ConfigDynamic.getInstance().getUserId(), dataPageInfo, NOPT.updatedoc, this);
		}

		initRefreshView();
	}

	@Override
	protected void beginRefresh() {

	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
	}

	@Override
	public boolean isQXActive()
	{
		return bisQXActive;
	}

	@Override
	public void onMsg(One2OneMsg msg)
	{
		// Replies without output are ignored.
		if(msg == null || msg.getOut() == null)
			return;
		// Any type other than CACHE_UPDATED_REACHEND counts as failure, and its output is an error
		// number shown as text.
		if(msg.getMsgType() != One2OneMsg.TYPE.CACHE_UPDATED_REACHEND)
		{
			String ret = (String)msg.getOut();
			ToastInstance.ShowText(CacheError.ErrorNo2String(ret));
		}
		else
		{
			String ret = (String)msg.getOut();
			// A non-zero response code is shown as an error and no documents are added.
			int rc = CFactory.getResponseRC(ret);
			if(rc != 0)
			{
				ToastInstance.ShowText(CacheError.ErrorNo2String(rc));
			}
			else
			{
				NetOperator netOperator = (NetOperator)msg.getIn();
				// Only replies to the document-list request are appended here.
				if(netOperator.getTag() == NOPT.updatedoc)
				{
					List<DataDocInfo> list = DataDocInfo.ToList(CFactory.getResponseRetString(ret));
					if(list != null)
					{
						// Items are appended rather than replaced; notifyDataSetChanged redraws
						// all rows, the header included.
						mDocumentList.addAll(list);
						mAdapter.notifyDataSetChanged();
					}
				}

			}
		}
	}
	private class PostItemHolder extends RecyclerView.ViewHolder
	{
		LinearLayout attachedLayout;
		TextView title;
		TextView tvDate;
		View vComment;
		View vTransimit;
		View vLike;
		View vDownload;

		public PostItemHolder(View itemView)
		{
			super(itemView);
			attachedLayout = (LinearLayout)itemView.findViewById(R.id.attached_layout);
			title = (TextView)itemView.findViewById(R.id.document_title);
			tvDate = (TextView)itemView.findViewById(R.id.document_time);
			vDownload = itemView.findViewById(R.id.ll_download);
			vComment = itemView.findViewById(R.id.ll_comment);
			vTransimit = itemView.findViewById(R.id.ll_transimit);
			vLike = itemView.findViewById(R.id.ll_like);
			// Listeners are set once per holder. Each one reads the document from the clicked
			// view's tag, which onBindViewHolder updates, so a recycled holder acts on the
			// document it currently shows.
			vTransimit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(getActivity(), TransmitDocActivity.class);
					// The operation type and the document are passed through EditInfoActivity's
					// static fields, not the intent, and are set before the activity starts.
					// Transmit and comment differ only in the operation type.
					EditInfoActivity.sopttype = EditInfoActivity.OPT_TYPE.transmit_post;
					DataDocInfo postinfo = (DataDocInfo)view.getTag();
					EditInfoActivity.sEditObject = postinfo;
					startActivity(intent);
				}
			});

			vComment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(getActivity(), TransmitDocActivity.class);
					EditInfoActivity.sopttype = EditInfoActivity.OPT_TYPE.comment_post;
					DataDocInfo postinfo = (DataDocInfo)view.getTag();
					EditInfoActivity.sEditObject = postinfo;
					startActivity(intent);
				}
			});
		}
	}

	private class DocumentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
	{

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			// getItemViewType returns only the two known types, so one of the branches below
			// always sets the holder.
			RecyclerView.ViewHolder holder = null;
			if(viewType == POST_ITEM_TYPE)
			{
				View postItemView = LayoutInflater.from(getActivity()).inflate(R.layout.document_item_layout, parent, false);
				holder = new PostItemHolder(postItemView);
			}
			else if(viewType == USER_INFO_ITEM)
			{
				holder =  new HomePageFragment.UserInfoHolder(LayoutInflater.from(getActivity()).inflate(R.layout.user_info_layout, parent, false));
			}

			return holder;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
		{
			if(holder instanceof HomePageFragment.UserInfoHolder)
			{

				// Zeroes the header's side margins; the cast relies on the view's layout params
				// belonging to the RecyclerView.
				RecyclerView.LayoutParams rvl = (RecyclerView.LayoutParams)holder.itemView.getLayoutParams();
				rvl.leftMargin = 0;
				rvl.rightMargin = 0;
				holder.itemView.setLayoutParams(rvl);
				HomePageFragment.UserInfoHolder uh = (HomePageFragment.UserInfoHolder)holder;
				// Hides the header's rl_info row in this list.
				uh.itemView.findViewById(R.id.rl_info).setVisibility(View.GONE);
			}
			else if(holder instanceof PostItemHolder)
			{
				PostItemHolder postItemHolder = (PostItemHolder)holder;
				// position 0 is the user info header
				DataDocInfo info = mDocumentList.get(position - 1);
				postItemHolder.title.setText(info.subject);
				Utils.initTimeCtrlYYYYMMDDHHMM(info.postTime,postItemHolder.tvDate);
				// Holders are recycled, so attachment views left from the previous document must
				// be cleared before new ones are added.
				postItemHolder.attachedLayout.removeAllViews();
				if(info.attachments != null && info.attachments.size() > 0)
				{
					for(DataAttachment v : info.attachments)
					{
						LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						LinearLayout attached = (LinearLayout)LayoutInflater.from(getActivity()).inflate(R.layout.document_info_layout,null);
						postItemHolder.attachedLayout.addView(attached,ll);
						TextView tvdocument_name = (TextView)attached.findViewById(R.id.document_name);
						TextView tvdocument_size = (TextView)attached.findViewById(R.id.document_size);
						tvdocument_name.setText(v.name);
						// Integer division drops the remainder: size 2500 shows "2KB", and any
						// size below 1000 shows "0KB".
						tvdocument_size.setText(v.size / 1000 + "KB");
						// The tag holds the attachment address, which the click handler passes to
						// Utils.openPdf.
						attached.setTag(v.address);
						attached.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								Utils.openPdf(getContext(),(String)view.getTag());
							}
						});
					}
				}

				// The action buttons read the document from these tags when clicked.
				postItemHolder.vDownload.setTag(info);
				postItemHolder.vComment.setTag(info);
				postItemHolder.vTransimit.setTag(info);
				postItemHolder.vLike.setTag(info);
			}
		}

		@Override
		public int getItemCount()
		{
			// One extra row for the header; before the list exists, only the header is shown.
			return mDocumentList != null ? (mDocumentList.size() + 1) : 1;
		}

		@Override
		public int getItemViewType(int position)
		{
			return (position == 0) ? USER_INFO_ITEM : POST_ITEM_TYPE;
		}
	}
}
