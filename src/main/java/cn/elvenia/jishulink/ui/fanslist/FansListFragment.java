/*
 * Shows a paged list of users (a user's fans, the users they follow, or the members of a peer
 * group), chosen by the "mode" extra of the hosting activity's intent. onCreate requests the first
 * page of 10 through the shared cache layer, and each reply comes back through onMsg, which
 * appends rows, decides whether the end is reached and shows an empty-state picture when nothing
 * came back. The adapter adds a footer row while more data may exist, and binding that footer
 * calls loadmoreData to request the next page from the current list size. The list, the offsets
 * and the end flag are shared by these callbacks on the fragment.
 */
package cn.elvenia.jishulink.ui.fanslist;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ThisApplication;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.cache.CacheError;
import cn.elvenia.jishulink.datastruct.DataFollower;
import cn.elvenia.jishulink.datastruct.IdNameValue;
import cn.elvenia.jishulink.ui.launch.LoadMoreViewHolder;
import cn.elvenia.jishulink.ui.userinfopage.RefreshFragment;
import cn.elvenia.jishulink.ui.userinfopage.other.OtherUserInfoActivity;
import cn.elvenia.jishulink.ui.usermessagepage.TwoUserMsgActivity;
import cn.elvenia.jishulink.utils.JslUtils;

import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import vv.cc.tt.misc.ConfigDynamic;
import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.msg.IOne2OneMsgCallback;
import vv.cc.tt.msg.One2OneMsg;
import vv.cc.tt.net.NetOperator;

public class FansListFragment extends RefreshFragment implements IOne2OneMsgCallback {
    /**
     * Tags attached to each request so that onMsg can tell, from the NetOperator in the reply,
     * which kind of list the reply holds.
     */
    private enum NOPT {userfans, userfollows, Follow, peers}
    // view type of the "load more" footer row
    private static final int PENDING_VIEW_TYPE = 679045;
    /**
     * begin is the offset of the last page requested; length is only the size of the first page,
     * with later pages sized by UPDATE_PAGE_LEN.
     */
    private int begin = 0, length = 10;
    /**
     * Serves both as the smallest list size at which the footer row appears and as the size of
     * each later page.
     */
    final int UPDATE_PAGE_LEN = 6;
    private List<DataFollower> userfanslist = new ArrayList<DataFollower>();
    private String otheruserId;
    private String userId;
    private ImageLoader mImageLoader;
    private RecyclerView mListView = null;
    /**
     * Set once a reply adds no rows or the list reaches the known total; it hides the footer and
     * stops loadmoreData.
     */
    boolean mbLoadReachend = false;
    boolean isNotify = false;
    private LayoutInflater mInflater;
    private RecyclerView.Adapter madapter = null;
    /**
     * Size of the whole fans or follows list, read after each non-empty page; peers mode uses
     * peersNum from the intent instead.
     */
    private int total;
    private String mode;
    private int peersNum;
    private String peerId;


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle args) {
        // Returns nothing because onCreateView below supplies the view.
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImageLoader = ThisApplication.getAvatarImageLoader();
        // The list settings come from the hosting activity's intent, so this fragment only works
        // inside an activity started with these extras.
        Intent in = getActivity().getIntent();
        otheruserId = in.getStringExtra("otheruserId");
        userId = in.getStringExtra("userId");
        mode = in.getStringExtra("mode");
        peerId = in.getStringExtra("peerId");
        if ("fans".equals(mode)) {
            CFactory.getInstance().mCacheMiscs.userfans(otheruserId, userId, begin, length, NOPT.userfans, this);
        }else if ("follows".equals(mode)){
            CFactory.getInstance().mCacheMiscs.userfollowers(otheruserId, userId, begin, length, NOPT.userfollows, this);
        }else if ("peers".equals(mode)) {
            // The member count is passed as a string extra and parsed here; it bounds paging in
            // peers mode.
            peersNum = Integer.valueOf(in.getStringExtra("peercount"));
            CFactory.getInstance().mCacheMiscs.getmembers(peerId, userId, begin, length, NOPT.peers, this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater =  LayoutInflater.from(getActivity());
        // Returns a view that already exists in the activity's layout instead of inflating one, so
        // the title, back button and list are all looked up on the activity.
        View view = getActivity().findViewById(R.id.refresh_layout);
        TextView tvTitle = (TextView) getActivity().findViewById(R.id.title);
        if ("fans".equals(mode)) {
            tvTitle.setText(R.string.fans_list);
        } else if ("follows".equals(mode)) {
            tvTitle.setText(R.string.focus_list);
        }else if ("peers".equals(mode)) {
            tvTitle.setText(R.string.peer_list);
        }
        getActivity().findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRefreshView();
        // The loading layout is shown before any data arrives, and pull-to-refresh is turned off,
        // so the first page comes only from the request sent in onCreate.
        showLoadingLayout();
        ptrFrame.setPullToRefresh(false);
        ptrFrame.disableWhenHorizontalMove(true);
        madapter = new ViewHolder();
        load();
    }

    @Override
    public void onMsg(One2OneMsg msg) {
        // The reply body is a string whose result code and payload are pulled out by CFactory;
        // only code 0 is treated as data.
        String str = (String)msg.getOut();
        int rc = CFactory.getResponseRC(str);
        if (rc == 0) {
            if (((NetOperator)msg.getIn()).getTag() == NOPT.userfans || ((NetOperator)msg.getIn()).getTag() == NOPT.userfollows ||
                    ((NetOperator)msg.getIn()).getTag() == NOPT.peers) {
                List<DataFollower> list = new ArrayList<DataFollower>();
                // Peer member replies use a different parser from fans and follows replies.
                if (((NetOperator)msg.getIn()).getTag() == NOPT.peers ) {
                    list = DataFollower.ToList1(CFactory.getResponseRetString(str));
                } else{
                    list = DataFollower.ToList(CFactory.getResponseRetString(str));
                }
                // The count before appending lets the code below detect a page that added nothing.
                int beforeCount = ((ViewHolder) madapter).getCount();
                if (list != null && list.size() > 0) {
                    userfanslist.addAll(list);
                    // The total is read from the static DataFollower.tatol after parsing, so it
                    // reflects the last non-empty page.
                    total = DataFollower.tatol;
                    madapter.notifyDataSetChanged();
                    isNotify = true;
                }
                int limit = "peers".equals(mode) ? peersNum : total;
                // The end is reached when no rows were added or the list holds the whole total;
                // for example, with a total of 8 and a first page of 8 rows, 8 >= 8 sets the flag
                // and the footer disappears.
                if(((ViewHolder) madapter).getCount() == beforeCount || ((ViewHolder) madapter).getCount() >= limit) {
                    mbLoadReachend = true;
                    madapter.notifyDataSetChanged();
                }
                // With no rows at all, an empty-state picture and message are shown, worded by
                // mode and by whether the list belongs to the viewing user.
                if (userfanslist.size() == 0) {
                    ImageView imageView = (ImageView)getActivity().findViewById(R.id.no_content);
                    TextView textView = (TextView)getActivity().findViewById(R.id.text);
                    if ("fans".equals(mode)) {
                       if (userId.equals(otheruserId)) {
                           textView.setText(R.string.you_no_fans);
                       } else {
                           textView.setText(R.string.it_no_fans);
                           // Padding values here are raw pixels, not dp.
                           textView.setPadding(180,30,0,0);
                       }
                        imageView.setImageResource(R.drawable.fans);
                    } else if ("follows".equals(mode)) {
                        if (userId.equals(otheruserId)) {
                            textView.setText(R.string.you_no_focus);
                        } else {
                            textView.setText(R.string.it_no_focus);
                            textView.setPadding(200,30,0,0);
                        }
                        imageView.setImageResource(R.drawable.focus);
                    }else if ("peers".equals(mode)) {
                        imageView.setImageResource(R.drawable.fans);
                        textView.setText(R.string.no_peers);
                        textView.setPadding(250, 30, 0, 0);

                    }
                    textView.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.VISIBLE);
                }
            }
        }else {
            // In peers mode with no group id, or the id "-1", a failed reply shows the empty state
            // rather than an error toast.
            if ("peers".equals(mode) && (peerId == null || "-1".equals(peerId))) {
                ImageView imageView = (ImageView)getActivity().findViewById(R.id.no_content);
                TextView textView = (TextView)getActivity().findViewById(R.id.text);
                imageView.setImageResource(R.drawable.fans);
                textView.setText(R.string.no_peers);
                textView.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.VISIBLE);
            }
            else
                ToastInstance.ShowText(CacheError.ErrorNo2String(rc));
        }
    }
    private void load() {
            // Wires the RecyclerView from the activity layout to the adapter built in
            // onViewCreated, with a vertical layout and a divider between rows.
            mListView = (RecyclerView) getActivity().findViewById(R.id.list_item);
            mListView.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
            mListView.setAdapter(madapter);
            HorizontalDividerItemDecoration decoration = new HorizontalDividerItemDecoration.Builder(getActivity()).build();
            mListView.addItemDecoration(decoration);
        }



    /**
     * Holds the views of one user row; every row shares the mCheckingOther click handler, which
     * reads the row position from the item view's tag.
     */
    private class FansViewHolder extends RecyclerView.ViewHolder {
        CubeImageView usericon;
        TextView userName;
        TextView tvPostNum;
        TextView tvDocNum;
        TextView tvFanNum;
        TextView skillitem;
        ImageView ivMsg;
        public FansViewHolder(View itemView) {
            super(itemView);
            usericon = (CubeImageView)itemView.findViewById(R.id.user_icon);
            userName = (TextView)itemView.findViewById(R.id.user_name);
            skillitem = (TextView)itemView.findViewById(R.id.skill_item);
            tvPostNum = (TextView)itemView.findViewById(R.id.post_num);
            tvDocNum = (TextView)itemView.findViewById(R.id.doc_num);
            tvFanNum = (TextView)itemView.findViewById(R.id.fans_num);
            ivMsg = (ImageView)itemView.findViewById(R.id.group_focus_msg_icon);
            itemView.setOnClickListener(mCheckingOther);
        }
    }
    View.OnClickListener mCheckingOther = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the adapter position set in onBindViewHolder, so the list index matches
            // the tapped row.
            int pos = (int)v.getTag();
            DataFollower dataFollower = userfanslist.get(pos);
            // The user to show is handed over through the ConfigDynamic singleton, not as an
            // intent extra.
            ConfigDynamic.getInstance().setCheckingOtherId(dataFollower.userId);
            Intent in = new Intent(getActivity(), OtherUserInfoActivity.class);
            getActivity().startActivity(in);
        }
    };
    /**
     * Adapter for the user rows plus an optional footer row; it also supplies divider paint and
     * visibility for the divider decoration.
     */
    public class ViewHolder extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FlexibleDividerDecoration.VisibilityProvider,
            FlexibleDividerDecoration.PaintProvider{

        public TextView mTextView;

        @Override
        public boolean shouldHideDivider(int position, RecyclerView parent) {
            return false;
        }

        @Override
        public Paint dividerPaint(int position, RecyclerView parent) {
            Paint paint = new Paint();
            paint.setColor(getResources().getColor(R.color.dark_bkg));
            // Divider thickness is 1 sp converted to pixels with the current display metrics.
            paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, getResources().getDisplayMetrics()));
            return paint;
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder;
            // Only the footer has its own view type; every other type gets a user row.
            switch (viewType) {
                case PENDING_VIEW_TYPE:
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.loadmore_footer, parent, false);
                    viewHolder = new LoadMoreViewHolder(view);
                    break;
                default:
                    viewHolder = new FansViewHolder(mInflater.inflate(R.layout.group_focus_fans_item, parent, false));
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The tag carries the position for mCheckingOther.
            holder.itemView.setTag(position);
            if (holder instanceof FansViewHolder) {
                FansViewHolder viewHolder = (FansViewHolder)holder;
                JslUtils.avatarLoader(((FansViewHolder) holder).usericon, userfanslist.get(position).avatar.getAvatarByDp(69));
                viewHolder.userName.setText(userfanslist.get(position).name);
                String tpoints = "";
                // Joins the values of the user's tPoints with single spaces, giving an empty
                // string when the list is null or empty.
                for (int i = 0; userfanslist.get(position).tPoints != null && i < userfanslist.get(position).tPoints.size(); i++) {
                    if (i > 0) {
                        tpoints += " ";
                    }
                    IdNameValue nv = userfanslist.get(position).tPoints.get(i);
                    tpoints += nv.value;
                }
                viewHolder.skillitem.setText(tpoints);

                int postnum = 0;
                int docnum = 0;
                int fannum = 0;
                if (userfanslist.get(position).dataProfile != null) {
                    // The three counters stay 0 when the profile is missing; the third one is the
                    // sum of four profile counts.
                    postnum = userfanslist.get(position).dataProfile.fansCount;
                    docnum = userfanslist.get(position).dataProfile.followCount;
                    fannum = userfanslist.get(position).dataProfile.hoppingCount + userfanslist.get(position).dataProfile.lessonsCount +
                            userfanslist.get(position).dataProfile.coursesCount +
                            userfanslist.get(position).dataProfile.outsourceCount;
                }
                viewHolder.tvPostNum.setText("" + postnum);
                viewHolder.tvDocNum.setText("" + docnum);
                viewHolder.tvFanNum.setText("" + fannum);
                // Unfollowed users get an add-follow icon; followed users get a message icon.
                if (!userfanslist.get(position).followed) {
                    viewHolder.ivMsg.setImageResource(R.drawable.add_focuse_icon);
                } else {
                    viewHolder.ivMsg.setImageResource(R.drawable.group_focus_msg_icon);
                }
                viewHolder.ivMsg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click uses the position from bind time: a followed user opens a
                        // one-to-one message screen, otherwise a follow request is sent.
                        if (userfanslist.get(position).followed) {
                            DataFollower data = userfanslist.get(position);
                            Intent intent = new Intent(getActivity(), TwoUserMsgActivity.class);
                            intent.putExtra("uid", data.userId);
                            intent.putExtra("name", data.name);
                            startActivity(intent);
                        } else {
                            // The follow request is sent without a callback, and the icon and
                            // followed flag change at once without waiting for the server's
                            // answer.
                            CFactory.getInstance().mCacheMiscs.userFollow(userId, userfanslist.get(position).userId, NOPT.Follow, null);
                            ((ImageView)v).setImageResource(R.drawable.group_focus_msg_icon);
                            userfanslist.get(position).followed = true;
                        }
                    }
                });
                ((FansViewHolder) holder).itemView.setTag(position);
            }
        }

        @Override
        public int getItemCount() {
            // Adds one footer row when at least UPDATE_PAGE_LEN rows exist and the end is not
            // reached: 10 rows give 11 items with the footer at position 10, while 3 rows give 3
            // items and no footer.
            int count = getCount();
            if ((count >= UPDATE_PAGE_LEN) && (!mbLoadReachend)) {
                count++; // add pending view
            } else if (count == 0) {
                // An empty list still reports one item; getItemViewType then treats that single
                // position as the footer.
                count = 1;
            }
            return count;
        }

        public int getCount() {
            return userfanslist.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Binding the last position while a footer exists starts the next page request as a
            // side effect, so scrolling to the bottom is what drives paging.
            if (getItemCount() != getCount() && position == (getItemCount() - 1)) {
                loadmoreData();
                return PENDING_VIEW_TYPE;
            }
            return super.getItemViewType(position);
        }

    }

    @Override
    public boolean isQXActive() {
        return true;
    }

    @Override
    protected void beginRefresh() {
        // Clears the list and resets the offset and end flag before asking again for the first
        // page of 10 rows.
        userfanslist.clear();
        madapter.notifyDataSetChanged();
        mbLoadReachend = false;
        begin = 0;
        if ("fans".equals(mode)) {
            CFactory.getInstance().mCacheMiscs.userfans(otheruserId, userId, begin, length, NOPT.userfans, this);
        }else if ("follows".equals(mode)){
            CFactory.getInstance().mCacheMiscs.userfollowers(otheruserId, userId, begin, length, NOPT.userfollows, this);
        } else if ("peers".equals(mode)) {
            CFactory.getInstance().mCacheMiscs.getmembers(peerId, userId, begin, length, NOPT.peers, this);
        }
    }
    protected void loadmoreData() {

        // The offset check stops a second request for the same offset while one is pending, since
        // the list size changes only when a reply arrives.
        if (!mbLoadReachend && begin != userfanslist.size()) {
            begin = userfanslist.size();

            if ("fans".equals(mode)) {
                // The next page is trimmed to what remains: with a total of 20, offset 10 asks for
                // 6 rows, offset 16 asks for 4, and offset 20 sends nothing.
                if (begin + UPDATE_PAGE_LEN >= total && begin < total) {
                    CFactory.getInstance().mCacheMiscs.userfans(otheruserId, userId, begin, total - begin, NOPT.userfans, this);
                } else if (begin + UPDATE_PAGE_LEN < total) {
                    CFactory.getInstance().mCacheMiscs.userfans(otheruserId, userId, begin, UPDATE_PAGE_LEN, NOPT.userfans, this);
                }
            } else if ("follows".equals(mode)){
                if (begin + UPDATE_PAGE_LEN >= total && begin < total) {
                    // These requests carry the userfans tag, which onMsg handles the same way as
                    // userfollows.
                    CFactory.getInstance().mCacheMiscs.userfollowers(otheruserId, userId, begin, total - begin, NOPT.userfans, this);
                } else if (begin + UPDATE_PAGE_LEN < total) {
                    CFactory.getInstance().mCacheMiscs.userfollowers(otheruserId, userId, begin, UPDATE_PAGE_LEN, NOPT.userfans, this);
                }
            }else if ("peers".equals(mode)) {
                // Peers mode pages against the member count from the intent instead of the total
                // from replies.
                if (begin + UPDATE_PAGE_LEN >= peersNum && begin < peersNum) {
                    CFactory.getInstance().mCacheMiscs.getmembers(peerId, userId, begin, peersNum - begin, NOPT.peers, this);
                } else if (begin + UPDATE_PAGE_LEN < peersNum) {
                    CFactory.getInstance().mCacheMiscs.getmembers(peerId, userId, begin, UPDATE_PAGE_LEN, NOPT.peers, this);
                }
            }
        }
    }
}
