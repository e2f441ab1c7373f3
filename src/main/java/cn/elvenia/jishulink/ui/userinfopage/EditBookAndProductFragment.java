/*
 * Lists the current user's literature entries, such as books, for editing. It loads them only when
 * the static EditBaseActivity.stype is BOOK and sopttype is EDIT. Tapping a row opens
 * PDFViewActivity with that entry's name and address. The delete button sends a delete request,
 * shows a loading toast and records the entry id under the returned request, and onMsg removes
 * that row once the matching response succeeds.
 */
package cn.elvenia.jishulink.ui.userinfopage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.cache.CacheError;
import cn.elvenia.jishulink.datastruct.DataLiterature;
import cn.elvenia.jishulink.ui.pdfview.PDFViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vv.cc.tt.misc.ConfigDynamic;
import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.msg.One2OneMsg;
import vv.cc.tt.net.NetOperator;

public class EditBookAndProductFragment extends EditBabseFragment {
	private RecyclerView mListView = null;
	private EditAdapter mAdapter = null;
	/**
	 * Backs every adapter call. It is created empty in onViewCreated and replaced wholesale when
	 * the full list arrives.
	 */
	List<DataLiterature> mlistLiteratures ;
	/**
	 * Id of the row each pending delete removes, keyed by its request. A DEL response removes the
	 * row of the request it answers.
	 */
	Map<NetOperator, String> mDelIds = new HashMap<>();

	/**
	 * Shared by all rows; each row's entry is read back from the tag set in onBindViewHolder.
	 */
	private View.OnClickListener literatureOnClick = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			if( v.getTag() instanceof DataLiterature){
				DataLiterature d = (DataLiterature)v.getTag();
				Intent in = new Intent( getActivity(), PDFViewActivity.class);
				in.putExtra("filename", d.name );
				in.putExtra( "url", d.address );
				getActivity().startActivity( in );
            }
        }
	};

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
		return inflater.inflate(R.layout.edit_recycler_layout, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mListView = (RecyclerView)view.findViewById(R.id.list_view);
		mListView.setLayoutManager( new LinearLayoutManager( getActivity(), LinearLayoutManager.VERTICAL, false ) );
		mListView.setAdapter( mAdapter = new EditAdapter() );
		// Set to an empty list so the adapter has something to count even when no load request is
		// sent.
		mlistLiteratures = new ArrayList<>();
		if( EditBaseActivity.stype == EditBaseActivity.TYPE.BOOK &&
				EditBaseActivity.sopttype == EditBaseActivity.OPT_TYPE.EDIT ) {
			CFactory.getInstance().mCacheMiscs.userAllLiterature(ConfigDynamic.getInstance().getUserId(),
					NOPT.GET_LITERATURE, this);
		}
	}

	@Override
	public void onCancelClick() {

	}

	@Override
	public void onConfirmClick() {

	}

	@Override
	public void onMsg(One2OneMsg msg) {
		if( msg == null ||
				msg.getOut() == null )
		{
			return;
		}

		if( msg.getMsgType() == One2OneMsg.TYPE.CACHE_UPDATED_REACHEND )
		{
			String str = (String)msg.getOut();
			int rc = CFactory.getResponseRC( str );
			// On failure the row stays, and any pending delete id stays in mDelIds.
			if( rc != 0 )
			{
				ToastInstance.ShowText( CacheError.ErrorNo2String( rc ) );
			}
			else
			{
				// Success clears the loading toast shown by the delete button.
				ToastInstance.Hide();
				if( ((NetOperator)msg.getIn()).getTag() == NOPT.DEL)
				{
					// A response whose request is not in the map gives null, and
					// equalsIgnoreCase(null) is false, so no row is removed.
					String delId = mDelIds.remove( msg.getIn() );
					// RESULT_OK tells the calling activity that the list changed.
					getActivity().setResult( Activity.RESULT_OK );
					// Removing from the list inside a for-each is only allowed because the loop
					// breaks straight after; carrying on would throw
					// ConcurrentModificationException.
					for( DataLiterature v:mlistLiteratures)
					{
						if( v.literatureId.equalsIgnoreCase( delId ) )
						{
							mlistLiteratures.remove( v );
							mAdapter.notifyDataSetChanged();
							break;
						}
					}
				}
				else if( ((NetOperator)msg.getIn()).getTag() == NOPT.GET_LITERATURE ){
					// The whole list is replaced, not merged.
					mlistLiteratures = DataLiterature.ToList( CFactory.getResponseRetString( str ) );
					mAdapter.notifyDataSetChanged();
				}
			}

		}
		else{
			String str = (String)msg.getOut();
			ToastInstance.ShowText( CacheError.ErrorNo2String( str ) );
		}
	}

	private class EditAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new ItemHolder(LayoutInflater.from(getActivity())
					.inflate(R.layout.edit_book_info_item, parent, false));
		}

		@Override
		public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
			ItemHolder ih = (ItemHolder)holder;
			DataLiterature obj = mlistLiteratures.get( position );
			ih.bookName.setText( obj.name );
			// Holders are recycled, so both tags are reset on every bind. The click listeners then
			// act on the entry shown now, not the one the holder first held.
			ih.deleteBtn.setTag(obj);

			View item = ih.itemView.findViewById( R.id.item_layout );
			item.setTag( obj );
			item.setOnClickListener( literatureOnClick );
		}

		@Override
		public int getItemCount() {
			return mlistLiteratures.size();
		}
	}

	private enum NOPT{
		GET_LITERATURE,
		DEL;
	}
	private class ItemHolder extends RecyclerView.ViewHolder {
		TextView deleteBtn;
		ImageView bookIcon;
		TextView bookName;
		public ItemHolder(View itemView) {
			super(itemView);
			deleteBtn = (TextView) itemView.findViewById(R.id.delete_btn);
			bookIcon = (ImageView) itemView.findViewById(R.id.book_icon);
			bookName = (TextView) itemView.findViewById(R.id.book_name);

			// Set once per holder; the entry to delete comes from the view's tag at click time.
			deleteBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					DataLiterature obj = (DataLiterature) view.getTag();
					getActivity().setResult(Activity.RESULT_OK);
					// The NetOperator returned by delUserLiterature is the key onMsg later uses to
					// look up which id to drop.
					mDelIds.put( CFactory.getInstance().mCacheMiscs
							.delUserLiterature( ConfigDynamic.getInstance().getUserId(), obj.literatureId,
									NOPT.DEL, EditBookAndProductFragment.this ), obj.literatureId );
					ToastInstance.ShowLoading1();
				}
			});
		}
	}
}
