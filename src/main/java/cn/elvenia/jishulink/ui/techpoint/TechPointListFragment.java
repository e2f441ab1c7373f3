/*
 * Lists the users linked to one tech point, loading them page by page through the cache layer's
 * asynchronous callback. onCreate parses the comma-separated "t_point_id" extra into an id, a
 * display name and a total, then requests a first page of 10. onMsg appends each successful page
 * to users and refreshes the adapter. While more users remain, the adapter adds a footer row, and
 * asking for that row's view type calls loadmoreData, which requests the next chunk of up to 9
 * starting at users.size(). The fragment uses views that already exist in the host activity
 * (refresh_layout, title, back button, list_item) and inflates none of its own.
 */
package cn.elvenia.jishulink.ui.techpoint;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.cache.CacheError;
import cn.elvenia.jishulink.datastruct.DataUserList;
import cn.elvenia.jishulink.ui.launch.LoadMoreViewHolder;
import cn.elvenia.jishulink.ui.login.FragmentLoginSNSActivity;
import cn.elvenia.jishulink.ui.mine.OtherFileActivity;
import cn.elvenia.jishulink.ui.userinfopage.RefreshFragment;
import cn.elvenia.jishulink.utils.JslUtils;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import in.srain.cube.image.CubeImageView;

import java.util.ArrayList;
import java.util.List;

import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.msg.IOne2OneMsgCallback;
import vv.cc.tt.msg.One2OneMsg;
import vv.cc.tt.net.NetAddrManager;
import vv.cc.tt.net.NetOperator;

public class TechPointListFragment extends RefreshFragment implements IOne2OneMsgCallback {
    /**
     * Set in onCreateView and used by onCreateViewHolder to inflate item rows.
     */
    private LayoutInflater mInflater = null;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView mListView = null;
    /**
     * Offset of the latest page request; loadmoreData compares it with users.size() so it does not
     * ask for the same offset twice.
     */
    private int begin = 0;
    /**
     * Size of the first page, used by onCreate and loadData.
     */
    private int length = 10;
    /**
     * Size of each later page, and also the smallest user count at which getItemCount adds a
     * footer.
     */
    private int UPDATE_PAGE_LEN = 9;
    /**
     * When true, getItemCount shows no footer and loadmoreData returns at once; loadData resets it
     * to false.
     */
    boolean loading = false;
    /**
     * Becomes true once a response brings at least one user.
     */
    boolean hasData = false;
    private String t_point_id;
    private String pointName;
    /**
     * Upper bound for paging, taken from the third field of the extra.
     */
    private int total;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getActivity().getIntent();
        // The extra has the form "id,name,total"; for example "42,Welding,25" gives id "42", name
        // "Welding" and total 25. Fewer than three parts throws ArrayIndexOutOfBoundsException,
        // and a non-numeric third part throws NumberFormatException.
        t_point_id = intent.getStringExtra("t_point_id").split(",")[0];
        pointName = intent.getStringExtra("t_point_id").split(",")[1];
        total = Integer.valueOf(intent.getStringExtra("t_point_id").split(",")[2]).intValue();
        // The first request starts at offset 0 with length 10 and uses this fragment as the
        // callback; otherwise error code 1 is shown as a toast.
        if (t_point_id != null)
            CFactory.getInstance().mCacheMiscs.getUsersByuserId(JslApplicationLike.me().getUserId(), t_point_id, begin, length, NOPT.userList, this);
        else {
            ToastInstance.ShowText(CacheError.ErrorNo2String(1));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mInflater = LayoutInflater.from(getActivity());
        // The activity's existing refresh layout is returned as this fragment's view, so all the
        // lookups here go through getActivity().
        View view = getActivity().findViewById(R.id.refresh_layout);
        TextView titleView = (TextView) getActivity().findViewById(R.id.title);
        // The title shows the point name between "# " and " #", for example "# Welding #".
        titleView.setText("# " + pointName + " #");
        getActivity().findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                getActivity().onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return view;
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return null;
    }

    @Override
    public boolean isQXActive() {
        return true;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRefreshLayout();
        showLoading();
        // Pull-to-refresh is turned off after initRefreshLayout, so the list grows only through
        // footer-driven paging.
        refreshLayout.setPullToRefresh(false);
        refreshLayout.disableWhenHorizontalMove(true);

        mAdapter = new ViewHolder();
        mListView = (RecyclerView) getActivity().findViewById(R.id.list_item);
        mListView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mListView.setAdapter(mAdapter);
        mListView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity()).build());
    }


    /**
     * Tag attached to each request; onMsg checks it to send the reply to the user-list handling.
     */
    private enum NOPT {
        userList,
    }

    @Override
    public void onMsg(One2OneMsg msg) {
        // The out value is the raw response string. A result code of 0 means success; any other
        // code is shown as a toast through CacheError.
        String out = (String) msg.getOut();
        int rc = CFactory.getResponseRC(out);
        if (rc == 0) {
            NetOperator nop = (NetOperator) msg.getIn();
            if (nop.getTag() == NOPT.userList) {
                List<DataUserList> Users = DataUserList.ToList(CFactory.getResponseRetString(out));
                int from = ((ViewHolder) mAdapter).getCount();
                // A null or empty page leaves both the list and hasData unchanged.
                if (Users != null && Users.size() > 0) {
                    users.addAll(Users);
                    mAdapter.notifyDataSetChanged();
                    hasData = true;
                }
                int len = ((ViewHolder) mAdapter).getCount() - from;
            }
        } else {
            ToastInstance.ShowText(CacheError.ErrorNo2String(rc));
        }
    }

    List<DataUserList> users = new ArrayList<>();

    /**
     * Despite its name this is the list adapter. It also supplies divider paint and visibility: a
     * 1sp dark_bkg stroke that is never hidden.
     */
    public class ViewHolder extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FlexibleDividerDecoration.PaintProvider, FlexibleDividerDecoration.VisibilityProvider {
        public TextView mTextView;

        @Override
        public Paint dividerPaint(int position, RecyclerView parent) {
            Paint paint = new Paint();
            paint.setColor(getResources().getColor(R.color.dark_bkg));
            // 1 sp is converted to pixels with the current display metrics, so the stroke width
            // scales with font settings.
            paint.setStrokeWidth(TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP, 1, getResources().getDisplayMetrics()));
            return paint;
        }

        @Override
        public boolean shouldHideDivider(int position, RecyclerView parent) {
            return false;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // 679045 is the footer type that getItemViewType returns for the last row; every other
            // type gets a user row.
            if (viewType == 679045) {
                return new LoadMoreViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.loadmore_footer,parent,false));
            } else {
                View view = mInflater.inflate(R.layout.group_focus_fans_item, parent, false);
                return new TecNormalViewHolder(view);
            }

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
            // Footer rows have nothing to bind.
            if (!(h instanceof TecNormalViewHolder)) {
                return;
            }
            final TecNormalViewHolder holder = (TecNormalViewHolder) h;
            // Positions map straight to users because the footer, when present, is always the last
            // row.
            DataUserList followDataList = users.get(position);

            JslUtils.avatarLoader(holder.userIconView,
                    followDataList.avatar.getAvatarByDp(69));

            holder.userNameView.setText(followDataList.name);
            // Joins tech point values with single spaces, for example ["A","B"] gives "A B"; a
            // null list gives "".
            String tPointValue = "";
            for (int i = 0; followDataList.tPoints != null && i < followDataList.tPoints.size(); i++) {
                if (i > 0)
                    tPointValue += " ";
                tPointValue += followDataList.tPoints.get(i).value;
            }
            holder.skillView.setText(tPointValue);
            int postNum = 0;
            int docNum = 0;
            int fansNum = 0;
            // The counts stay 0 when the profile is missing; the third count is the sum of four
            // profile counters.
            if (users.get(position).dataProfile != null) {
                postNum = followDataList.dataProfile.fansCount;
                docNum = followDataList.dataProfile.followCount;
                fansNum = followDataList.dataProfile.hoppingCount + followDataList.dataProfile.lessonsCount +
                        followDataList.dataProfile.coursesCount + followDataList.dataProfile.outsourceCount;
            }
            holder.postNumView.setText("" + postNum);
            holder.docNumView.setText("" + docNum);
            holder.fansNumView.setText("" + fansNum);
            // The follow button is hidden on the current user's own row.
            if (followDataList.userId.equals(JslApplicationLike.me().getUserId())) {
                holder.focusIconView.setVisibility(View.GONE);
            } else {
                holder.focusIconView.setVisibility(View.VISIBLE);
            }
            if (!followDataList.followed) {
                holder.focusIconView.setImageResource(R.drawable.add_focuse_icon);
            } else {
                holder.focusIconView.setImageResource(R.drawable.group_focus_msg_icon);
            }
            // The bound item is stored on the icon so the click reads the row's current data, even
            // after the holder has been recycled.
            holder.focusIconView.setTag(followDataList);
            holder.focusIconView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // A user who is not logged in is sent to the login screen, and nothing else
                    // happens.
                    if (!NetAddrManager.isLogin()) {
                        Intent intent = new Intent(getActivity(), FragmentLoginSNSActivity.class);
                        startActivity(intent);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    DataUserList followDataList = (DataUserList) v.getTag();
                    // For a followed user the button opens the message screen. Otherwise a follow
                    // request is sent with null callbacks, and the icon and flag switch at once
                    // without waiting for the result.
                    if (followDataList.followed) {
                        JslUtils.enterIm(followDataList.userId, getActivity());
                    } else {
                        CFactory.getInstance().mCacheMiscs.userFollow(JslApplicationLike.me().getUserId(), followDataList.userId, null, null);
                        ((ImageView) v).setImageResource(R.drawable.group_focus_msg_icon);
                        followDataList.followed = true;
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // The position is read back by itemClickListener to find the clicked user.
            holder.itemView.setTag(position);
        }

        @Override
        public int getItemCount() {
            // The footer row is added once there are at least 9 users, fewer than the total, and no
            // load is running. An empty list still reports 1 row, which becomes the footer.
            int count = getCount();
            // Example with total 25: 10 users loaded gives 11 rows, the last being the footer; 25
            // loaded gives 25 rows and no footer.
            if (count >= UPDATE_PAGE_LEN && !loading && count < total)
                count++;
            else {
                if(count == 0){
                    count++;
                }
            }
            return count;
        }

        public int getCount() {
            return users.size();
        }

        public int getItemViewType(int position) {
            // A footer exists only when the row count differs from the user count. Requesting the
            // footer's type starts the next page load as a side effect. With an empty list,
            // position 0 becomes the footer, but loadmoreData returns because begin already equals
            // 0.
            if ((getItemCount() != getCount()) && position == getItemCount() - 1) {
                TechPointListFragment.this.loadmoreData();
                return 679045;
            }
            return super.getItemViewType(position);
        }
    }


    private class TecNormalViewHolder extends RecyclerView.ViewHolder {
        CubeImageView userIconView;
        TextView userNameView;
        TextView skillView;
        TextView postNumView;
        TextView docNumView;
        TextView fansNumView;
        ImageView focusIconView;

        public TecNormalViewHolder(View view) {
            super(view);
            userIconView = (CubeImageView) view.findViewById(R.id.user_icon);
            userNameView = (TextView) view.findViewById(R.id.user_name);
            skillView = (TextView) view.findViewById(R.id.skill_item);
            postNumView = (TextView) view.findViewById(R.id.post_num);
            docNumView = (TextView) view.findViewById(R.id.doc_num);
            fansNumView = (TextView) view.findViewById(R.id.fans_num);
            focusIconView = (ImageView) view.findViewById(R.id.group_focus_msg_icon);
            // Every user row shares one click listener, which finds its user through the position
            // tag.
            view.setOnClickListener(itemClickListener);
        }
    }

    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // The tag is the position set in onBindViewHolder; the click opens that user's
            // profile.
            int pos = ((int) v.getTag());
            DataUserList followDataList = users.get(pos);
            startActivity(OtherFileActivity.intentFor(getActivity(),followDataList.userId));
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    @Override
    protected void loadData() {
        // A reload empties the list and starts again from offset 0 with the first-page length of
        // 10.
        users.clear();
        loading = false;
        begin = 0;
        CFactory.getInstance().mCacheMiscs.getUsersByuserId(JslApplicationLike.me().getUserId(), t_point_id, begin, length, NOPT.userList, this);
    }

    public void loadmoreData() {
        if (loading)
            return;
        // If begin already equals the list size, no data has arrived since the last request from
        // this offset, so nothing is sent again.
        if (begin == users.size()) {
            return;
        }
        begin = users.size();
        // Trace with total 25: size 10 gives begin 10, and 19 ≤ 25 requests 9; size 19 gives 28 >
        // 25, so it requests the last 6; size 25 matches neither branch, so no request is sent.
        if (begin + UPDATE_PAGE_LEN > total && begin < total) {
            CFactory.getInstance().mCacheMiscs.getUsersByuserId(JslApplicationLike.me().getUserId(), t_point_id, begin, total - begin, NOPT.userList, this);
        } else if (begin + UPDATE_PAGE_LEN <= total) {
            CFactory.getInstance().mCacheMiscs.getUsersByuserId(JslApplicationLike.me().getUserId(), t_point_id, begin, UPDATE_PAGE_LEN, NOPT.userList, this);
        }
        return;
    }

}
