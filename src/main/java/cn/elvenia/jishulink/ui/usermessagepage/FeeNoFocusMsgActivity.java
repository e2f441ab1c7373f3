/*
 * Shows a paged list of the current user's message conversations, fetched through the message
 * cache, and lets the user open a chat or delete a conversation. onCreate sets up the list and
 * pull-to-refresh, then loads the first page. The adapter adds a load-more footer row when a full
 * page is on screen, and binding that footer requests the next page. Page loads and deletes both
 * answer through onMsg, which tells them apart by the NOPT tag on the request. The paging fields
 * pageOffset, previousPageOffset and allLoaded are shared by the adapter and that callback.
 */
package cn.elvenia.jishulink.ui.usermessagepage;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.cache.CacheError;
import cn.elvenia.jishulink.datastruct.message.DataMessageUser;
import cn.elvenia.jishulink.ui.base.activity.BaseActivity;
import cn.elvenia.jishulink.ui.launch.LoadMoreViewHolder;
import cn.elvenia.jishulink.utils.JslUtils;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.msg.IOne2OneMsgCallback;
import vv.cc.tt.msg.One2OneMsg;
import vv.cc.tt.net.NetOperator;

public class FeeNoFocusMsgActivity extends BaseActivity implements IOne2OneMsgCallback
{
	/**
	 * Tags each cache request so that onMsg can tell a page load (msgs) from a delete (delete)
	 * when the reply arrives.
	 */
	private enum  NOPT
    {
        msgs, delete
    }
	
    private static final int MY_MSG = 1;
    private static final int OTHERS_MSG = 0;
    private static final int CHAT_MSG = 2;
    
    
    /**
     * View type of a message row: getItemViewType returns it for positions below the message
     * count, and onCreateViewHolder inflates a FocusedMsgItemHolder for it.
     */
    final int focusedItemType = 100;
    ImageLoader imageLoader;
    
    protected PtrClassicFrameLayout refreshLayout;
    
	
	private RecyclerView mListView = null;
	private MsgAdapter mAdapter = null;
	private EditText mSendMsgEdit = null;
	
	/**
	 * Set true in onCreate and false in onDestroy, and returned by isQXActive.
	 */
	protected boolean active = false;

	
	@Override
	public boolean isQXActive()
	{
		return active;
	}
	
	/**
	 * Each pull calls refreshData and schedules refreshComplete 1800 ms later, so the header
	 * closes after that fixed delay whether or not the reply has arrived.
	 */
	protected void initRefreshLayout()
    {
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setPtrHandler(new PtrHandler()
        {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header)
            {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame)
            {
                frame.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        refreshLayout.refreshComplete();
                    }
                }, 1800);
                refreshData();
            }
        });

        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setResistance(1.7f);
        refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshLayout.setDurationToClose(200);
        refreshLayout.setDurationToCloseHeader(1000);
        refreshLayout.setPullToRefresh(false);
        refreshLayout.setKeepHeaderWhenRefresh(true);

        refreshLayout.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
            }
        }, 150);
    }
	
    /**
     * A refresh always restarts paging from offset 0 through loadFirstPage.
     */
    protected void refreshData()
    {
        loadFirstPage();
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        imageLoader = ImageLoaderFactory.create(this);
		setContentView(R.layout.no_focusmsg_layout);
		
    	mListView = (RecyclerView) findViewById(R.id.recycler_list);
	    mListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
	    // mAdapter is assigned inline because the next line passes the same adapter to the divider
	    // decoration as its paint provider.
	    mListView.setAdapter(mAdapter = new MsgAdapter());
	    // showLastDivider also draws a divider below the final row.
	    mListView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).paintProvider(mAdapter).showLastDivider().build());
	    
	    findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener()
	    {
	        @Override
	        @SensorsDataInstrumented
	        public void onClick(View v)
	        {
	            finish();
	            SensorsDataAutoTrackHelper.trackViewOnClick(v);
	        }
	    });
	    // active is set before the first request goes out, so isQXActive already returns true when
	    // that reply comes back.
	    active = true;
	    initRefreshLayout();
        refreshData();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();	
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		active = false;
	}
	
	
    /**
     * Holder for one conversation row. onBindViewHolder puts the bound DataMessageUser on
     * item_layout and its userId string on the delete button. The click listeners therefore read
     * the current row from the tag rather than from an adapter position.
     */
    private class FocusedMsgItemHolder extends RecyclerView.ViewHolder
    {
        CubeImageView indicatorImage;
        TextView titleView;
        TextView subTitleView;
        TextView deleteButton;
        
        public FocusedMsgItemHolder(View itemView)
        {
            super(itemView);
            indicatorImage = (CubeImageView) itemView.findViewById(R.id.indicator_img);
            titleView = (TextView) itemView.findViewById(R.id.title);
            subTitleView = (TextView) itemView.findViewById(R.id.sub_title);
            deleteButton = (TextView) itemView.findViewById(R.id.delete_btn);
            
            
            
            itemView.findViewById(R.id.item_layout).setOnClickListener(new View.OnClickListener()
            {

                @Override
                @SensorsDataInstrumented
                public void onClick(View v)
                {
                    // Opens the chat with the user of the row that was tapped, taken from the tag.
                    JslUtils.enterIm(((DataMessageUser)v.getTag()).userId, FeeNoFocusMsgActivity.this);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            
            deleteButton.setOnClickListener(new View.OnClickListener()
            {

                @Override
                @SensorsDataInstrumented
                public void onClick(final View v)
                {
                	// Remembers the deleted user's id, because onMsg removes rows by comparing
                	// against this field when the delete reply arrives.
                	toUserId = (String)v.getTag();
                	CFactory.getInstance().mCacheMessage.DeleteMsg((String) v.getTag(), JslApplicationLike.me().getUserId(), NOPT.delete, FeeNoFocusMsgActivity.this);
                	SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }
    
    /**
     * Reads the activity's messages list directly. Positions 0 to count-1 are message rows, and
     * position count is the optional load-more footer.
     */
    private class MsgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FlexibleDividerDecoration.PaintProvider
    {

        /**
         * Returns a new Paint for every position, with color #ece8e9 and stroke width 2, so all
         * dividers look the same.
         */
        @Override
        public Paint dividerPaint(int position, RecyclerView parent)
        {
            Paint p = new Paint();
            p.setColor(Color.parseColor("#ece8e9"));
            p.setStrokeWidth(2);
            return p;
        }
        
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            if (viewType == focusedItemType)
            {
                return new FocusedMsgItemHolder(LayoutInflater.from(FeeNoFocusMsgActivity.this).inflate(R.layout.msg_item_layout_1, parent, false));
            }
            else if (viewType == 679045)
            {
                // The footer's view type 679045 matches what getItemViewType returns for position
                // == count.
                return new LoadMoreViewHolder(LayoutInflater.from(FeeNoFocusMsgActivity.this).inflate(R.layout.loadmore_footer, parent, false));
            }
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            // Binding the footer requests the next page; only message rows read messages.get(position).
            if (holder instanceof FocusedMsgItemHolder)
            {
                FocusedMsgItemHolder itemHolder = (FocusedMsgItemHolder) holder;
                DataMessageUser msg = messages.get(position);
                MainPageItemBuilder.loadAvatar(itemHolder.indicatorImage, imageLoader, msg.avatar.getAvatarByDp(50f));
                itemHolder.titleView.setText(msg.name);
                itemHolder.subTitleView.setText(msg.body);
                itemHolder.itemView.findViewById(R.id.item_layout).setTag(msg);
                itemHolder.deleteButton.setTag(msg.userId);
            }
            else if (holder instanceof LoadMoreViewHolder && !allLoaded && previousPageOffset != messages.size())
            {
                // The guard previousPageOffset != messages.size() stops repeated binds of the same
                // footer from requesting one offset twice. For example, with 20 messages the first
                // bind sets both offsets to 20 and requests rows 20 to 39. A rebind before those
                // rows arrive sees 20 == 20 and does nothing.
                pageOffset = messages.size();
                previousPageOffset = pageOffset;
                loadMessages(pageOffset, pageSize);
            }
        }

        int getMessageCount()
        {
            return messages.size();
        }

        @Override
        public int getItemCount()
        {
            // Example: 20 messages with allLoaded false gives 21 items, the last being the footer.
            // A first page of 15 gives 15 and no footer, because the count is below pageSize.
            int count = getMessageCount();
            // a full page that is not yet the last one gets an extra load-more footer row
            if(count !=0 && count >= pageSize)
            {
	            if (allLoaded)
	            {
	                return count;
	            }
	            else
	            {
	                return count + 1;
	            }
            }
            return count;
        }
        
        @Override
        public int getItemViewType(int position)
        {
            // Positions outside 0..count fall back to the default view type.
            int count = getMessageCount();
            if (position >= 0 && position < count)
            {
                return focusedItemType;
            }
            else if (position == count)
            {
                return 679045;
            }
            return super.getItemViewType(position);
        }


    }
    
    
	/**
	 * Both the number of rows asked for per request and the threshold for the end of the list: a
	 * reply with fewer than 20 entries sets allLoaded.
	 */
	final int pageSize = 20;
    int pageOffset = 0;
    /**
     * Holds the offset of the most recent request, and is -1 before any request. A value of 0
     * tells onMsg to clear the list before appending, because that reply belongs to a first-page
     * load.
     */
    int previousPageOffset = -1;
    
    boolean allLoaded = false;
    
    /**
     * Requests one page for the current user, tagged msgs so that onMsg appends the results.
     */
    void loadMessages(int pageOffset, int pageSize)
    {
    	CFactory.getInstance().mCacheMessage.messageServices(JslApplicationLike.me().getUserId(), "0", pageOffset, pageSize, NOPT.msgs, this);
    }
    
    /**
     * Resets all paging state, so that the next reply replaces the list and the footer can appear
     * again.
     */
    void loadFirstPage()
    {
        pageOffset = 0;
        previousPageOffset = pageOffset;
        allLoaded = false;
        loadMessages(pageOffset, pageSize);
    }
    
    private String toUserId;
	/**
	 * The single backing list that the adapter reads and that onMsg appends to or removes from.
	 */
	List<DataMessageUser> messages = new ArrayList<>();
	/**
	 * Handles only replies with a non-null payload. Any type other than CACHE_UPDATED_REACHEND is
	 * treated as an error code and shown as a toast. Otherwise a response code of 0 dispatches on
	 * the request tag.
	 */
	@Override
	public void onMsg(One2OneMsg msg)
	{
		if (msg != null && msg.getOut() != null)
		{
			if(msg.getMsgType() != One2OneMsg.TYPE.CACHE_UPDATED_REACHEND) 
            {
                ToastInstance.ShowText(CacheError.ErrorNo2String((String) msg.getOut()));
                return;
            }
			
	        String response = (String)msg.getOut();
			int errorCode = CFactory.getResponseRC(response);
	        
			if (errorCode == 0)
	        {
	            if(((NetOperator)msg.getIn()).getTag() == NOPT.msgs)
	            {
	            	// Clearing only when previousPageOffset is 0 makes a refresh replace the list,
	            	// while later pages are appended.
	            	if(previousPageOffset == 0) {
	            		messages.clear();
	            	}
	            	try
	            	{
	                    JSONObject jsonObject = new JSONObject(CFactory.getResponseRetString(response));
	                    List<DataMessageUser> tempMsgs = DataMessageUser.ToList(jsonObject.optString("results"));
	                    if (tempMsgs != null && tempMsgs.size() > 0) {
	                    	for(DataMessageUser dm : tempMsgs) {
		                    	messages.add(dm);
		                    }
	                    }
	                    // A null or short page marks the end. For example, pages of 20 and then 7
	                    // leave 27 messages with allLoaded true, so getItemCount returns 27 and
	                    // shows no footer.
	                    if (tempMsgs == null || tempMsgs.size() < pageSize) {
	                    	allLoaded = true;
	                    }
	                } catch (Exception e)
	                {
	                   
	                }
	            	// The adapter is notified even when parsing throws, so rows cleared above for
	            	// a first page are removed from the screen too.
	            	mAdapter.notifyDataSetChanged();
	            }
	            else if(((NetOperator)msg.getIn()).getTag() == NOPT.delete)
	            {
	            	// Walks the whole list with an iterator, so that it.remove is allowed during
	            	// the loop. Every row whose userId equals toUserId is removed, not just the
	            	// first.
	            	Iterator<DataMessageUser> it = messages.iterator();
	            	while (it.hasNext()) {
	            	  DataMessageUser dm = it.next();
	            	  if(dm.userId.equals(toUserId)) {
	            		  it.remove();
	            		  mAdapter.notifyDataSetChanged();
	            	  }
	            	}
	            }
	        }
	        else
	        {
	            // A non-zero response code is turned into a message and shown as a toast.
	            ToastInstance.ShowText(CacheError.ErrorNo2String(errorCode));
	        }
	        
		}
	}

}
