/*
 * Lists the points the current user follows, fetched through the misc cache's getCapabilities
 * call, and opens a detail screen when a row is tapped. The fragment uses views that belong to its
 * host activity. onCreateView returns the activity's refresh_layout, and onViewCreated connects
 * the activity's list_item RecyclerView to the FollowedPointHolder adapter. onCreate and loadData
 * both send the request tagged followed_t_points. onMsg appends the result and refreshes the
 * adapter, or shows the activity's empty-state image and text when nothing comes back.
 */
package cn.elvenia.jishulink.ui.usermessagepage;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.cache.CacheError;
import cn.elvenia.jishulink.datastruct.DataFollowedPoint;
import cn.elvenia.jishulink.ui.subscribe.NewSubscribeDetailActivity;
import cn.elvenia.jishulink.ui.userinfopage.RefreshFragment;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.msg.IOne2OneMsgCallback;
import vv.cc.tt.msg.One2OneMsg;
import vv.cc.tt.net.NetOperator;

public class FollowedPointFragment extends RefreshFragment implements IOne2OneMsgCallback
{
    /**
     * A single tag, so that onMsg recognizes the reply to its own request.
     */
    private enum NOPT
    {
        followed_t_points
    }
    
    public FollowedPointFragment()
    {
        super();
    }

    private RecyclerView.Adapter mAdapter;
    /**
     * Backing list for the adapter. onMsg appends to it, and loadData clears it before asking
     * again, so a reload replaces the list rather than duplicating it.
     */
    private List<DataFollowedPoint> mFollowedPointlist = new ArrayList<DataFollowedPoint>();
    private RecyclerView mListView = null;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The first request goes out here, before any view exists, tagged so that onMsg can match
        // the reply.
        CFactory.getInstance().mCacheMiscs.getCapabilities(JslApplicationLike.me().getUserId(), NOPT.followed_t_points, this);
    }

    /**
     * The fragment's view comes from the onCreateView override below, which does not call this
     * method.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return null;
    }
    

    /**
     * Inflates nothing. It returns the host activity's existing refresh_layout and sets the
     * activity's title and back button, so the host layout must contain those ids.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View refreshLayout = getActivity().findViewById(R.id.refresh_layout);
        ((TextView) getActivity().findViewById(R.id.title)).setText(R.string.follow_skill);
        getActivity().findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener()
                                                                     {
                                                                         @Override
                                                                         @SensorsDataInstrumented
                                                                         public void onClick(View v)
                                                                         {
                                                                             getActivity().onBackPressed();
                                                                             SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                                                         }
                                                                     }
        );
        return refreshLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        initRefreshLayout();
        showLoading();
        refreshLayout.setPullToRefresh(false);
        refreshLayout.disableWhenHorizontalMove(true);
        // The list is the activity's list_item view, with default dividers from the decoration
        // builder.
        mAdapter = new FollowedPointHolder();
        mListView = (RecyclerView) getActivity().findViewById(R.id.list_item);
        mListView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mListView.setAdapter(mAdapter);
        mListView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity()).build());
    }

    /**
     * With response code 0 and the matching tag, the ret string is parsed into DataFollowedPoint
     * entries. A non-empty result is appended. A null or empty result shows the no_content image
     * and no_followed_point text. A non-zero code becomes a toast.
     */
    @Override
    public void onMsg(One2OneMsg msg)
    {
        String response = (String)msg.getOut();
        int errorCode = CFactory.getResponseRC(response);
        
        if (errorCode == 0)
        {
            if(((NetOperator)msg.getIn()).getTag() == NOPT.followed_t_points)
            {
                List<DataFollowedPoint> tempFollowedlist = DataFollowedPoint.ToList(CFactory.getResponseRetString(response));
                if(tempFollowedlist != null && tempFollowedlist.size()>0) {
                    mFollowedPointlist.addAll(tempFollowedlist);
                    mAdapter.notifyDataSetChanged();
                } else {
                    ((ImageView) getActivity().findViewById(R.id.no_content)).setImageResource(R.drawable.no_content);
                    ((TextView) getActivity().findViewById(R.id.text)).setText(R.string.no_followed_point);
                    getActivity().findViewById(R.id.no_content).setVisibility(View.VISIBLE);
                    getActivity().findViewById(R.id.text).setVisibility(View.VISIBLE);
                }
            }
        }
        else
        {
            ToastInstance.ShowText(CacheError.ErrorNo2String(errorCode));
        }
    }

    boolean loaded = false;

    @Override
    protected void loadData()
    {
        mFollowedPointlist.clear();
        CFactory.getInstance().mCacheMiscs.getCapabilities(JslApplicationLike.me().getUserId(), NOPT.followed_t_points, this);
    }
    
    boolean requested = false;
    
    /**
     * Always returns true for this fragment.
     */
    @Override
    public boolean isQXActive()
    {
        return true;
    }

    /**
     * Holds the whole row, for the click handler, and the TextView for the point name.
     */
    private class FollowedPointViewHolder extends RecyclerView.ViewHolder
    {
        View rowView;
        TextView pointName;
        
        public FollowedPointViewHolder(View itemView)
        {
            super(itemView);
            this.rowView = itemView;
            pointName = (TextView) itemView.findViewById(R.id.point_name);
        }
    }

    public class FollowedPointHolder extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FlexibleDividerDecoration.VisibilityProvider
    {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            return new FollowedPointViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.followed_point_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
        {
            if (!(holder instanceof FollowedPointViewHolder))
                return;
            
            FollowedPointViewHolder pointHolder = (FollowedPointViewHolder) holder;

            // Shows the name wrapped as "# name #".
            pointHolder.pointName.setText("# " + mFollowedPointlist.get(position).tpointName + " #");
            
            pointHolder.rowView.setOnClickListener(new View.OnClickListener()
            {

                @Override
                @SensorsDataInstrumented
                public void onClick(View v)
                {
                    // Reads the list at the position captured when the row was bound and opens the
                    // detail screen for that point's tpointId.
                    startActivity(NewSubscribeDetailActivity.instance(getContext(),mFollowedPointlist.get(position).tpointId ));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        @Override
        public int getItemCount()
        {
            return mFollowedPointlist.size();
        }

        @Override
        public boolean shouldHideDivider(int position, RecyclerView parent)
        {
            return false;
        }
    }
}
