/*
 * Shows a paged, searchable list of tpoint entries under a parent id taken from the hosting
 * activity's intent, with a sort bar and a follow button on each row. Pages of up to length
 * entries are requested through CFactory's tpoint_navigation, and replies come back through onMsg,
 * which appends them to mNavigationTpointList and refreshes NavigationAdapter. While more pages
 * may exist, the adapter adds a footer row, and asking for that row's type starts the next page
 * request. Search text, sort taps and loadData clear the list and offset before requesting again,
 * and the loading and reload flags keep one navigation request in flight. Rows with children open
 * another TpointNavigationActivity, passing their name and counts as a slash-joined string that
 * initView splits for the parent header.
 */
package cn.elvenia.jishulink.ui.usermessagepage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.cache.CacheError;
import cn.elvenia.jishulink.datastruct.DataNavigationTpoint;
import cn.elvenia.jishulink.ui.launch.LoadMoreViewHolder;
import cn.elvenia.jishulink.ui.login.FragmentLoginSNSActivity;
import cn.elvenia.jishulink.ui.subscribe.NewSubscribeDetailActivity;
import cn.elvenia.jishulink.ui.userinfopage.RefreshFragment;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.msg.IOne2OneMsgCallback;
import vv.cc.tt.msg.One2OneMsg;
import vv.cc.tt.net.NetAddrManager;
import vv.cc.tt.net.NetOperator;

/**
 * Passes itself as the reply target for navigation and follow requests; each request carries an
 * NOPT tag that onMsg checks to tell the replies apart.
 */
public class TpointNavigationFragment extends RefreshFragment implements IOne2OneMsgCallback {

    /**
     * Sort orders sent as the order argument of each navigation request.
     */
    private static final String CONTENT = "Content";
    private static final String MEMBER = "Member";
    private static final String DEFAULT = "Default";
    /**
     * Intent extra keys, read in onCreate and written when a row with children is tapped.
     */
    private static final String TPOINT_ID = "tpoint_Id";
    private static final String TPOINT_NAME = "tpoint_name";
    /**
     * Current sort order for requests. It starts as DEFAULT, or MEMBER when the intent has no
     * parent id.
     */
    private String ORDER_TYPE = DEFAULT;
    private static final int TPOINT_ITEM = 1;
    private static final int LOAD_MORE = 2;
    /**
     * Search text. It is null until the user types, then reused by every later request, including
     * sort changes and page loads.
     */
    private String key = null;
    private RecyclerView mListView = null;
    /**
     * begin is the offset of the next page and length the page size; a reply with fewer than
     * length entries ends paging.
     */
    private int begin = 0;
    private int length = 20;
    /**
     * True while more pages may exist; it decides whether the adapter appends the footer row.
     */
    private boolean loadmore = true;
    // One navigation request is in flight at a time. A search or sort change made meanwhile
    // sets reload, so the pending reply is dropped and the current key and order are requested.
    private boolean loading = false;
    private boolean reload = false;
    private NavigationAdapter mAdapter;
    private List<DataNavigationTpoint> mNavigationTpointList = new ArrayList<>();
    /**
     * tpointname is the parent row's "name/members/contents" string and parentId its id; both are
     * null when the intent lacks these extras.
     */
    private String tpointname;
    private String parentId;
    /**
     * Root view from onCreateView, needed by initView to find the header and sort bar.
     */
    private View view;
    /**
     * Sort label now highlighted; updateorderview dims it before switching to the tapped one.
     */
    private TextView textView;

    @Override
    public void onCreate(@android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getActivity().getIntent();
        tpointname = intent.getStringExtra(TPOINT_NAME);
        parentId = intent.getStringExtra(TPOINT_ID);
        // Without a parent id the list is ordered by members.
        if (parentId == null) {
            ORDER_TYPE = MEMBER;
        }
        // The first page is requested here, before the view exists.
        requestNavigation();
    }

    @android.support.annotation.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup container, @android.support.annotation.Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.tpoint_navigation_layout, container, false);
        return view;
    }

    @Override
    protected View createView(LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup container, @android.support.annotation.Nullable Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onViewCreated(View view, @android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRefreshLayout();
        showLoading();
        // Pull-to-refresh is off; reloads come from search and sort changes instead.
        refreshLayout.setPullToRefresh(false);
        refreshLayout.disableWhenHorizontalMove(true);
        mListView = (RecyclerView) view.findViewById(R.id.search_list);
        mAdapter = new NavigationAdapter();
        mListView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mListView.setAdapter(mAdapter);
        mListView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity()).build());
        // default_order is the label highlighted at start.
        textView = (TextView) view.findViewById(R.id.default_order);
        view.findViewById(R.id.back_btn).setOnClickListener(navigationClickListener);
        // initView reads the view field and the intent extras loaded in onCreate.
        initView();
        EditText editText = (EditText) view.findViewById(R.id.personal_profession_edit);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only non-empty text reloads, from offset 0; emptying the field sends nothing and
                // keeps the old key. Keystrokes during a pending request are folded into one
                // re-request by the reload flag.
                if (s.length() > 0) {
                    key = s.toString();
                    loadData();
                }
            }
        });
    }

    @Override
    public boolean isQXActive() {
        return true;
    }

    private void updateorderview(View view) {
        // A new order starts again from the first page with an empty list.
        mNavigationTpointList.clear();
        loadmore = true;
        begin = 0;
        // Dims the previous label, then stores and highlights the tapped one.
        textView.setTextColor(getResources().getColor(R.color.d666));
        textView = (TextView) view;
        textView.setTextColor(getResources().getColor(R.color.title_bg_color));
        // Sort changes request with the current search key.
        requestNavigation();
        // This loading toast is hidden when a navigation reply with result code 0 arrives.
        vv.cc.tt.misc.ToastInstance.ShowLoading1();
    }

    /**
     * Tag passed with each request and read back through NetOperator.getTag in onMsg.
     */
    private enum NOPT {
        CANCEL_FOLLOWTPOINT,
        FOLLOWTPOINT,
        TPOINT_NAVIGATION
    }

    private class NavigationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Only LOAD_MORE gets the footer; any other type gets an item row.
            if (viewType == LOAD_MORE) {
                return new LoadMoreViewHolder(LayoutInflater.from(getActivity()).inflate(
                        R.layout.loadmore_footer, parent, false));
            } else {
                return new TpointViewHolder(LayoutInflater.from(getActivity()).inflate(
                        R.layout.tpoint_navigation_item, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // The footer holder has nothing to bind.
            if (!(holder instanceof TpointViewHolder)) {
                return;
            }
            TpointViewHolder viewHolder = (TpointViewHolder) holder;
            DataNavigationTpoint dataNavigationTpoint = mNavigationTpointList.get(position);
            viewHolder.contentCount.setText("" + dataNavigationTpoint.contentCount);
            viewHolder.memberCount.setText("" + dataNavigationTpoint.memberCount);
            viewHolder.tpointName.setText(dataNavigationTpoint.name);
            // The name's tag holds the id that its click handler opens.
            viewHolder.tpointName.setTag(dataNavigationTpoint.tPointId);
            if (dataNavigationTpoint.followed) {
                // tag_first holds the current followed state and tag_second the id; the follow
                // click handler reads both.
                viewHolder.follow.setTag(R.id.tag_first, true);
                viewHolder.follow.setText(R.string.cancel);
                viewHolder.follow.setTextColor(getResources().getColor(R.color.d88888));
                viewHolder.follow.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_rect3_grayf8_graye3));
            } else {
                viewHolder.follow.setTag(R.id.tag_first, false);
                viewHolder.follow.setText(R.string.focus);
                viewHolder.follow.setTextColor(getResources().getColor(R.color.title_bg_color));
                viewHolder.follow.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_rect3_transparent_blue24));
            }
            viewHolder.follow.setTag(R.id.tag_second, dataNavigationTpoint.tPointId);
            // The row's tag_first decides what a tap does: with children it holds e.g.
            // "Gears/12/34", which the next level's initView splits; without children it is null
            // and the tap opens the detail screen.
            if (dataNavigationTpoint.hasChildren) {
                viewHolder.onClick.setVisibility(View.VISIBLE);
                viewHolder.view.setTag(R.id.tag_first, dataNavigationTpoint.name + "/" + dataNavigationTpoint.memberCount + "/" + dataNavigationTpoint.contentCount);
                viewHolder.view.setTag(R.id.tag_second, dataNavigationTpoint.tPointId);
            } else {
                viewHolder.onClick.setVisibility(View.INVISIBLE);
                viewHolder.view.setTag(R.id.tag_first, null);
                viewHolder.view.setTag(R.id.tag_second, dataNavigationTpoint.tPointId);
            }
        }

        @Override
        public int getItemCount() {
            int count = getListCount();
            // The footer is added only when loadmore is true and the list holds at least length
            // entries: 20 items give 21 rows, 15 items give 15.
            return (count < length || !loadmore) ? count : count + 1;
        }

        public int getListCount() {
            if (mNavigationTpointList == null || mNavigationTpointList.size() <= 0) {
                return 0;
            }
            return mNavigationTpointList.size();
        }

        @Override
        public int getItemViewType(int position) {
            int count = getItemCount();
            // Returns the default type unless a footer exists and this is its position, the last
            // one.
            if (count == getListCount() || position != count - 1) {
                return super.getItemViewType(position);
            } else {
                // Asking for the footer's type starts the next page; loadmore() ignores repeats
                // while a request is pending.
                loadmore();
                return LOAD_MORE;
            }
        }
    }


    private void initView() {
        if (tpointname != null) {
            // Takes the last two "/"-separated parts as the counts and the rest as the name, as
            // built in onBindViewHolder. Fewer than two "/" make substring throw.
            int last = tpointname.lastIndexOf('/');
            int mid = tpointname.lastIndexOf('/', last - 1);
            // For "A/B/12/34", last is 6 and mid is 3, giving "A/B", "12" and "34".
            String[] strings = {tpointname.substring(0, mid), tpointname.substring(mid + 1, last), tpointname.substring(last + 1)};
            view.findViewById(R.id.parent_item).setVisibility(View.VISIBLE);
            TextView parentname = (TextView) view.findViewById(R.id.parent_tpoint_name);
            parentname.setText(strings[0]);
            TextView parentmember = (TextView) view.findViewById(R.id.parent_tpoint_member);
            parentmember.setText("人数" + strings[1]);
            TextView parentcontent = (TextView) view.findViewById(R.id.parent_tpoint_content);
            parentcontent.setText("内容" + strings[2]);
            // Tapping the parent header closes this level and returns to the previous screen.
            view.findViewById(R.id.parent_item).setOnClickListener(navigationClickListener);
            view.findViewById(R.id.order_item).setVisibility(View.VISIBLE);
            view.findViewById(R.id.default_order).setOnClickListener(navigationClickListener);
            view.findViewById(R.id.member_order).setOnClickListener(navigationClickListener);
            view.findViewById(R.id.content_order).setOnClickListener(navigationClickListener);
        } else {
            // Without a parent string, both the parent header and the sort bar are hidden.
            view.findViewById(R.id.parent_item).setVisibility(View.GONE);
            view.findViewById(R.id.order_item).setVisibility(View.GONE);
        }
    }


    View.OnClickListener navigationClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.default_order:
                    // ORDER_TYPE is set before updateorderview, which sends it.
                    ORDER_TYPE = DEFAULT;
                    updateorderview(v);
                    break;
                case R.id.member_order:
                    ORDER_TYPE = MEMBER;
                    updateorderview(v);
                    break;
                case R.id.content_order:
                    ORDER_TYPE = CONTENT;
                    updateorderview(v);
                    break;
                case R.id.back_btn:
                // Back and the parent header both close the activity.
                case R.id.parent_item:
                    getActivity().finish();
                    break;
                default:
                    break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    @Override
    public void onMsg(One2OneMsg msg) {
        // Messages without an out value are ignored.
        if (msg != null && msg.getOut() != null) {
            // Navigation replies first clear the loading flag; if a newer request was queued
            // meanwhile, this reply is dropped.
            if (msg.getIn() instanceof NetOperator
                    && ((NetOperator) msg.getIn()).getTag() == NOPT.TPOINT_NAVIGATION && finishNavigation()) {
                return;
            }
            if (msg.getMsgType() != One2OneMsg.TYPE.CACHE_UPDATED_REACHEND) {
                // For other message types, out is taken as an error code string and shown as a
                // toast.
                ToastInstance.ShowText(CacheError.ErrorNo2String((String) msg.getOut()));
            } else {
                // On CACHE_UPDATED_REACHEND, out is a response uid used to look up the result code
                // and body.
                String uid = (String) msg.getOut();
                int rc = CFactory.getResponseRC(uid);
                if (rc != 0) {
                    ToastInstance.ShowText(CacheError.ErrorNo2String(rc));
                    return;
                }
                if (((NetOperator) msg.getIn()).getTag() == NOPT.TPOINT_NAVIGATION) {
                    ToastInstance.Hide();
                    List<DataNavigationTpoint> tmp = DataNavigationTpoint.ToList(CFactory
                            .getResponseRetString(uid));
                    // A full page of 20 keeps paging on and the footer shown; 7 entries or a null
                    // parse end it.
                    if (tmp == null || tmp.size() < length) {
                        loadmore = false;
                    }
                    if (tmp != null && tmp.size() > 0) {
                        // Pages are appended, so the list grows across load-more replies until a
                        // reset clears it.
                        mNavigationTpointList.addAll(tmp);
                    }
                    mAdapter.notifyDataSetChanged();
                } else if (((NetOperator) msg.getIn()).getTag() == NOPT.CANCEL_FOLLOWTPOINT) {
                    // Follow replies only show a toast; the button was restyled on tap.
                    ToastInstance.ShowText(R.string.action_unfollow_success);
                } else if (((NetOperator) msg.getIn()).getTag() == NOPT.FOLLOWTPOINT) {
                    ToastInstance.ShowText(R.string.action_follow_success);
                }
            }
        }
    }

    /***
     * 加载更多数据
     */
    private void loadmore() {
        // Skips when paging has ended or a request is pending, so repeated footer binds send one
        // request.
        if (!loadmore || loading) {
            return;
        }
        // The next page starts after the items held: after a first page of 20, begin becomes 20.
        begin = mAdapter.getListCount();
        requestNavigation();
    }

    /**
     * Ends the pending navigation request. Returns true when a search or sort change came in
     * while it was pending; its reply is then dropped and the current state is requested.
     */
    private boolean finishNavigation() {
        // Cleared first so the re-request below is sent rather than deferred again.
        loading = false;
        if (!reload) {
            return false;
        }
        reload = false;
        requestNavigation();
        return true;
    }

    private void requestNavigation() {
        // A request made while one is pending only sets reload; finishNavigation sends it later
        // with the state current then.
        if (loading) {
            reload = true;
            return;
        }
        loading = true;
        // The reply arrives in onMsg with the TPOINT_NAVIGATION tag.
        CFactory.getInstance().mCacheMiscs.tpoint_navigation(JslApplicationLike.me()
                .getUserId(), parentId, ORDER_TYPE, key, begin, length, NOPT.TPOINT_NAVIGATION, this);
    }

    @Override
    protected void loadData() {
        // Resets paging to the first page and empties the list before requesting.
        loadmore = true;
        begin = 0;
        mNavigationTpointList.clear();
        requestNavigation();
    }

    /**
     * Finds the row's views and wires row, name and follow taps, reading each row's state from the
     * tags set in onBindViewHolder.
     */
    private class TpointViewHolder extends RecyclerView.ViewHolder {

        public TextView tpointName;
        public TextView memberCount;
        public TextView contentCount;
        public TextView follow;
        public View view;
        public ImageView onClick;

        public TpointViewHolder(View itemView) {
            super(itemView);
            tpointName = (TextView) itemView.findViewById(R.id.tpoint_name);
            memberCount = (TextView) itemView.findViewById(R.id.user_count_text);
            contentCount = (TextView) itemView.findViewById(R.id.tpoint_content_text);
            follow = (TextView) itemView.findViewById(R.id.follow);
            onClick = (ImageView) itemView.findViewById(R.id.onclick);
            view = itemView;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // A null tag_first marks a row without children, which opens its detail
                    // screen.
                    if (v.getTag(R.id.tag_first) == null) {
                        Intent intent = NewSubscribeDetailActivity.instance(getActivity(), (String) v.getTag(R.id.tag_second));
                        startActivity(intent);
                    } else {
                        String first = v.getTag(R.id.tag_first).toString();
                        String second = v.getTag(R.id.tag_second).toString();
                        // A row with children opens another navigation level, passing its string
                        // and id as the new parent.
                        Intent intent1 = new Intent(getActivity(), TpointNavigationActivity.class);
                        intent1.putExtra(TPOINT_NAME, first);
                        intent1.putExtra(TPOINT_ID, second);
                        startActivity(intent1);

                    }

                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            tpointName.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Tapping the name always opens the detail screen, even for rows with
                    // children.
                    Intent intent = NewSubscribeDetailActivity.instance(getActivity(), (String) v.getTag());
                    startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            follow.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Without login, the login screen opens and nothing else changes.
                    if (!NetAddrManager.isLogin()) {
                        startActivity(new Intent(getActivity(), FragmentLoginSNSActivity.class));
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    boolean tag = (boolean) v.getTag(R.id.tag_first);
                    String tPointId = v.getTag(R.id.tag_second).toString();
                    // Updates the model too, so rebinding this row shows the new state.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION && position < mNavigationTpointList.size()) {
                        mNavigationTpointList.get(position).followed = !tag;
                    }
                    // tag true means the tpoint is followed now, so this tap unfollows it.
                    if (tag) {
                        CFactory.getInstance().mCacheMiscs.unfollowtPoint(JslApplicationLike.me()
                                .getUserId(), tPointId, NOPT.CANCEL_FOLLOWTPOINT, TpointNavigationFragment.this);
                        // The button is restyled at once, without waiting for the reply.
                        v.setTag(R.id.tag_first, false);
                        ((TextView) v).setText(R.string.focus);
                        ((TextView) v).setTextColor(getResources().getColor(R.color.title_bg_color));
                        v.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_rect3_transparent_blue24));
                    } else {
                        v.setTag(R.id.tag_first, true);
                        CFactory.getInstance().mCacheMiscs.followtPoint(JslApplicationLike.me()
                                .getUserId(), tPointId, NOPT.FOLLOWTPOINT, TpointNavigationFragment.this);
                        ((TextView) v).setText(R.string.cancel);
                        ((TextView) v).setTextColor(getResources().getColor(R.color.d88888));
                        v.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_rect3_grayf8_graye3));
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

    }


}
