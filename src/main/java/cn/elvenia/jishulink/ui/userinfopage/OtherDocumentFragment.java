/*
 * Shows a list of another user's documents beneath a user-info header row. On the first
 * onViewCreated only, the fragment asks the cache layer (CFactory) for the first page of documents
 * for the user id held by ConfigDynamic. The request is tagged NOPT.updatedoc and passes this
 * fragment as the callback. The reply arrives in onMsg, which checks the response code, parses the
 * documents, appends them to mDocumentList and tells the adapter to redraw. DocumentAdapter reads
 * mDocumentList directly and shifts every index by one to make room for the header.
 */
package cn.elvenia.jishulink.ui.userinfopage;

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

public class OtherDocumentFragment extends RefreshFragment implements IOne2OneMsgCallback {
	
	private RecyclerView mListView = null;
	/**
	 * Backing list for the adapter. It is null until the first onViewCreated and is then kept
	 * across view recreation, so the request is not sent again.
	 */
	private ArrayList<DataDocInfo> mDocumentList = null;
	private DocumentAdapter mAdapter = null;
	ImageLoader mImageLoader;
	
	/**
	 * View type ids used by DocumentAdapter: 2 for the header at position 0, and 1 for every
	 * document row.
	 */
	private static final int USER_INFO_ITEM = 2;
	private static final int POST_ITEM_TYPE = 1;

	/**
	 * Page size for the single request made here; that request always asks for page index 0.
	 */
	final int PAGE_SIZE = 10;
	
	/**
	 * Tag attached to the request so that onMsg can tell which request a reply answers.
	 */
	private enum NOPT{updatedoc,};
	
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
		return inflater.inflate(R.layout.user_document_layout, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		mImageLoader = ImageLoaderFactory.create(getContext());
		mListView = (RecyclerView) view.findViewById(R.id.list_item);
		mListView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
		mListView.setHasFixedSize(true);
		
		// The adapter is rebuilt with each view but reads the retained mDocumentList, so documents
		// already loaded reappear without a new request.
		mListView.setAdapter(mAdapter = new DocumentAdapter());
		
		// A null list means nothing has been requested yet; creating it here also gives onMsg a
		// list to append to.
		if(mDocumentList == null) {
			
			mDocumentList = new ArrayList<DataDocInfo>();
			
			UtilPageInfo pageInfo = new UtilPageInfo();

			pageInfo.pageIndex = 0;
			pageInfo.pageSize = PAGE_SIZE;
			
			CFactory.getInstance().mCacheMiscs.userDocList(ConfigDynamic.getInstance().getCheckingOtherId(), pageInfo, NOPT.updatedoc, this);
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

	/**
	 * Handles cache replies. A null message is ignored, and a message without output returns
	 * early. For CACHE_UPDATED_REACHEND, the output is a response string whose code is checked
	 * first: a non-zero code shows the mapped error text, and zero parses the payload when the
	 * request tag is NOPT.updatedoc. Any other message type shows its output as an error.
	 */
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
						
						// The request object comes back as getIn(), and its tag identifies which
						// call this reply belongs to.
						Object opt = ((NetOperator)msg.getIn()).getTag();
						
						if(opt == NOPT.updatedoc) {
							
							List<DataDocInfo> list = DataDocInfo.ToList(CFactory.getResponseRetString(str));
							
							if(list != null) {
								
								// New documents are appended after earlier ones rather than
								// replacing them, and the whole list is then redrawn.
								mDocumentList.addAll(list);
								mAdapter.notifyDataSetChanged();
							}
						}
					}
				}
					break;
				
				default: {
					str = (String) msg.getOut();
					ToastInstance.ShowText(CacheError.ErrorNo2String(str));
				}
					break;
			}
		}
	}

    private class PostItemHolder extends RecyclerView.ViewHolder {
        LinearLayout attachedLayout;
        TextView title;
        TextView tvDate;

        public PostItemHolder(View itemView) {
            super(itemView);

            attachedLayout=(LinearLayout) itemView.findViewById(R.id.attached_layout);
            title = (TextView) itemView.findViewById(R.id.document_title);
            tvDate = (TextView) itemView.findViewById(R.id.document_time);
        }
    }

    /**
     * Item 0 is the user-info header, and item n (n ≥ 1) is mDocumentList[n - 1]. For 3 documents,
     * getItemCount gives 4, and positions 1, 2 and 3 bind indices 0, 1 and 2.
     */
    private class DocumentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;

            if(viewType == POST_ITEM_TYPE) {
                holder = new PostItemHolder(LayoutInflater.from(getActivity()).inflate(R.layout.document_item_layout,parent, false));
            } else if(viewType == USER_INFO_ITEM) {
            	// Reuses the header holder declared in OtherHomePageFragment with the shared
            	// user_info_layout.
            	holder = new OtherHomePageFragment.UserInfoHolder(LayoutInflater.from(getActivity()).inflate(R.layout.user_info_layout, parent, false));
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

			if(holder instanceof OtherHomePageFragment.UserInfoHolder) {

				OtherHomePageFragment.UserInfoHolder uh = (OtherHomePageFragment.UserInfoHolder) holder;
				// The header spans the full width because its side margins are cleared, and its
				// rl_info row is hidden.
				RecyclerView.LayoutParams rvl = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
				rvl.leftMargin = 0;
				rvl.rightMargin = 0;
				
				holder.itemView.setLayoutParams(rvl);

				uh.itemView.findViewById(R.id.rl_info).setVisibility(View.GONE);
			} else if(holder instanceof PostItemHolder) {
                PostItemHolder postItemHolder = (PostItemHolder) holder;
                DataDocInfo info = mDocumentList.get(position - 1);
                postItemHolder.title.setText(info.subject);
                Utils.initTimeCtrlYYYYMMDDHHMM(info.postTime, postItemHolder.tvDate);
                // a recycled holder still holds the previous item's attachment rows
                postItemHolder.attachedLayout.removeAllViews();
                // Each attachment gets its own inflated row, which is added to the container
                // before its text views are filled.
                if(info.attachments!=null&&info.attachments.size()>0) {
                    for (DataAttachment v : info.attachments) {
                        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        LinearLayout attached = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.document_info_layout, null);
                        postItemHolder.attachedLayout.addView(attached, ll);
                        TextView tvdocument_name = (TextView) attached.findViewById(R.id.document_name);
                        TextView tvdocument_size = (TextView) attached.findViewById(R.id.document_size);
                        tvdocument_name.setText(v.name);
                        // The size is shown divided by 1000, not 1024, with a "KB" suffix.
                        tvdocument_size.setText(v.size / 1000 + "KB");
                        // The attachment address is stored as the row's tag. Inside the listener,
                        // v is the clicked row, not the loop's attachment, so the address is read
                        // back from the tag.
                        attached.setTag(v.address);
                        attached.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                    Utils.openPdf(getContext(), (String) v.getTag());
                            }
                        });
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            // One extra item is counted for the header, so an empty or not-yet-loaded list still
            // shows the header.
            return mDocumentList != null ? mDocumentList.size()+1 : 1;
        }

        @Override
        public int getItemViewType(int position) {

            return position == 0 ? USER_INFO_ITEM : POST_ITEM_TYPE;
        }
    }
}
