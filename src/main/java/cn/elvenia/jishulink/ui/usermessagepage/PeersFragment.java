/*
 * Shows a vertical list whose first row is a five-slot 3D carousel of recommended users, whose
 * second row sums up same-industry peers and shared tech points, and whose remaining rows are one
 * per tech point. onCreate starts three asynchronous cache requests, each tagged with a NOPT
 * value, and passes this fragment as the callback. onMsg reads the tag on each response and stores
 * the result in recommendUsers, peerCount or total and tpointlist, then calls notifyDataSetChanged
 * so ViewHolderAdapter rebinds. The carousel keeps two indices: currentView, the centred slot
 * (0..4), and currentItem, the centred user. On each switch it rebinds the two outer slots so
 * lists longer than five users wrap around. A RecyclerView touch listener passes drags over the
 * carousel row to the carousel itself.
 */
package cn.elvenia.jishulink.ui.usermessagepage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ThisApplication;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.cache.CacheError;
import cn.elvenia.jishulink.datastruct.DataRecommendUser;
import cn.elvenia.jishulink.datastruct.DataTechPoint;
import cn.elvenia.jishulink.datastruct.homepage.AbstractPostFeedData;
import cn.elvenia.jishulink.datastruct.other.DataPeerCount;
import cn.elvenia.jishulink.datastruct.other.DataTechPointStat;
import cn.elvenia.jishulink.thirdparty.Share;
import cn.elvenia.jishulink.ui.fanslist.FansListActivity;
import cn.elvenia.jishulink.ui.techpoint.TechPointListActivity;
import cn.elvenia.jishulink.ui.userinfopage.CreateSkillActivity;
import cn.elvenia.jishulink.ui.userinfopage.other.OtherUserInfoActivity;
import cn.elvenia.jishulink.view.BottomDialog;

import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import in.srain.cube.app.CubeFragment;
import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;
import in.srain.cube.image.impl.DefaultImageLoadHandler;

import java.util.ArrayList;
import java.util.List;

import vv.cc.tt.misc.ConfigDynamic;
import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.msg.IOne2OneMsgCallback;
import vv.cc.tt.msg.One2OneMsg;
import vv.cc.tt.net.NetOperator;

/**
 * 同行列表
 */

public class PeersFragment extends CubeFragment implements IOne2OneMsgCallback {

    /**
     * Request code used when CreateSkillActivity is opened for a result from the add-more button.
     */
    private final int REQUEST_TECHNICAL_POINTS_EDIT = 613;

    public static AbstractPostFeedData postFeedData = null;

    /**
     * Tags attached to the three requests made in onCreate; onMsg compares the NetOperator tag
     * with these values to decide which field a response fills.
     */
    private enum NOPT {
        tpoint,
        recommend,
        peer_count,
    }

    /**
     * View types for the adapter. Position 0 is always PEER_INFO, position 1 is always TEC_COUNT,
     * and every later position is TEC_LIST. PEER_INFO also serves as the request code when
     * SearchActivity is started.
     */
    private static final int PEER_INFO = 0;
    private static final int TEC_COUNT = 1;
    private static final int TEC_LIST = 2;

    /**
     * Backs adapter positions 2 and up. onMsg swaps in a new list only when the response holds at
     * least one tech point.
     */
    private List<DataTechPoint> tpointlist = new ArrayList<>();
    /**
     * onMsg appends to this list rather than replacing it, so a second recommend response adds to
     * the users already shown.
     */
    private List<DataRecommendUser> recommendUsers = new ArrayList<>();
    /**
     * Number of users who share a tech point, shown in the count row's tecCount text.
     */
    private int total = 0;
    private RecyclerView.Adapter madapter = null;
    private RecyclerView mListView = null;
    /**
     * Index into recommendUsers of the user in the centre slot. onViewSwitch wraps it back into
     * the range [0, size).
     */
    private int currentItem = 0;
    /**
     * Slot (0..4) that was centred at the last switch. initSwitchViewData sets it to 2 when there
     * are more than five users.
     */
    private int currentView = 0;
    private LayoutInflater mInflater;
    private ImageLoader loader;
    private DataPeerCount peerCount;
    /**
     * Carousel from the most recent bind of position 0; the switch listener works on this
     * reference.
     */
    private Image3DSwitchView switchView;

    /**
     * Returns null; the layout is inflated in onCreateView below.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /**
     * Builds the avatar image loader and sends the three data requests. Responses come back
     * through onMsg, which may run before onCreateView has created the adapter; that is why onMsg
     * checks madapter for null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loader = ImageLoaderFactory.create(getActivity());
        DefaultImageLoadHandler handler = new DefaultImageLoadHandler(getActivity());
        // Corner radius of 40 dp, converted to pixels with the app's stored density.
        handler.setImageRounded(true, 40 * ThisApplication.mDensity);
        loader.setImageLoadHandler(handler);

        // Recommended users for the logged-in user; the response is tagged NOPT.recommend and
        // fills recommendUsers.
        CFactory.getInstance().mCacheMiscs.recommendServiceUserLogined(
                ConfigDynamic.getInstance().getUserId(),
                0,
                20,
                NOPT.recommend,
                this
        );

        // 获取同行数
        CFactory.getInstance().mCacheMiscs.getpeercount(
                ConfigDynamic.getInstance().getUserId(),
                NOPT.peer_count,
                this
        );

        // Tech-point aggregation for the user; the response fills both total and tpointlist.
        CFactory.getInstance().mCacheMiscs.getSimilarAggregation(
                ConfigDynamic.getInstance().getUserId(),
                NOPT.tpoint,
                this
        );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // The layout must contain add_more_tec, add_tec_friend, list_item and search_icon, because
        // each is dereferenced without a null check.
        View v = inflater.inflate(R.layout.peers_layout, parent, false);

        final View addMoreBtn = v.findViewById(R.id.add_more_tec);
        addMoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CreateSkillActivity.class);
                startActivityForResult(intent, REQUEST_TECHNICAL_POINTS_EDIT);
            }
        });

        // 分享面板
        final View shareBtn = v.findViewById(R.id.add_tec_friend);
        // Opens a bottom dialog of share targets. All six options share shareOnClickListener,
        // which tells them apart by view id, and cancel dismisses the dialog.
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final BottomDialog dialog = new BottomDialog(getActivity());
                dialog.setLayout(R.layout.dialog_invite_layout);
                dialog.show();
                dialog.findViewById(R.id.share_wechat_layout).setOnClickListener(shareOnClickListener);
                dialog.findViewById(R.id.share_friends_in_wechat_layout).setOnClickListener(shareOnClickListener);
                dialog.findViewById(R.id.share_with_qq_layout).setOnClickListener(shareOnClickListener);
                dialog.findViewById(R.id.share_with_qqzone_layout).setOnClickListener(shareOnClickListener);
                dialog.findViewById(R.id.share_with_weibo_layout).setOnClickListener(shareOnClickListener);
                dialog.findViewById(R.id.share_with_email_layout).setOnClickListener(shareOnClickListener);
                dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });

        // The adapter's onCreateViewHolder inflates rows with mInflater, so mInflater must be set
        // before the adapter is attached to the list.
        mInflater = LayoutInflater.from(getActivity());
        madapter = new ViewHolderAdapter();
        mListView = (RecyclerView) v.findViewById(R.id.list_item);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        mListView.setLayoutManager(layoutManager);
        mListView.setAdapter(madapter);
        // Lets horizontal drags that start over the carousel row reach the carousel instead of
        // only scrolling the list.
        mListView.addOnItemTouchListener(onItemTouchListener);
        mListView.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(getActivity()).build());

        // 搜索按钮
        ImageView reach = (ImageView) v.findViewById(R.id.search_icon);
        reach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("search_type", GroupFragment.class.getSimpleName());
                // Opens search with GroupFragment's simple class name as the search type.
                startActivityForResult(intent, PEER_INFO);
            }
        });
        return v;
    }

    /**
     * Number of ACTION_MOVE events in the current gesture. It is reset on ACTION_UP here and on
     * ACTION_UP or ACTION_CANCEL in onTouchEvent.
     */
    private int moveCount;

    /**
     * The RecyclerView takes over the gesture only when the touch is over the carousel and more
     * than one move event has arrived. For example, down, move, move gives moveCount 2 and
     * intercepts. A plain tap never intercepts, so it still reaches the avatar and follow buttons
     * inside the carousel.
     */
    private RecyclerView.OnItemTouchListener onItemTouchListener = new RecyclerView.OnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View childView = rv.findChildViewUnder(e.getX(), e.getY());
            if (e.getAction() == MotionEvent.ACTION_MOVE) {
                moveCount++;
            }
            if (e.getAction() == MotionEvent.ACTION_UP) {
                moveCount = 0;
            }
            return childView != null && childView instanceof Image3DSwitchView && moveCount > 1;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            // After interception the list hands every event to the carousel's own onTouchEvent.
            // Events are handed on only while the finger stays over the carousel row, because the
            // child is looked up again from each event's coordinates.
            View childView = rv.findChildViewUnder(e.getX(), e.getY());
            if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
                moveCount = 0;
            }
            if (childView != null && childView instanceof Image3DSwitchView) {
                childView.onTouchEvent(e);
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    };

    /**
     * Uses a fixed layout: two header rows, then the tech points. getItemCount adds 2, so both
     * header rows exist even before any data arrives.
     */
    public class ViewHolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FlexibleDividerDecoration.VisibilityProvider {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Position 0 inflates R.layout.view_3d, whose root PeerInfo binding later casts to
            // Image3DSwitchView.
            if (viewType == PEER_INFO) {
                return new PeerInfoViewHolder(mInflater.inflate(R.layout.view_3d, parent, false));
            } else if (viewType == TEC_COUNT) {
                return new PeerscountViewHolder(mInflater.inflate(R.layout.peers_tec, parent, false));
            } else {
                return new TectpointViewHolder(mInflater.inflate(R.layout.peers_tec_list, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof TectpointViewHolder) {
                // Subtracts the two header rows, so position 2 maps to tpointlist index 0.
                DataTechPoint dataTechPoint = tpointlist.get(position - 2);
                TectpointViewHolder tectpointViewHolder = (TectpointViewHolder) holder;
                tectpointViewHolder.techName.setText("# " + dataTechPoint.tpointName + " #");
                tectpointViewHolder.techPersonCounts.setText(dataTechPoint.total + "人");
                // The data point is stored as a tag, so the click handler reads the point from the
                // clicked view rather than from a captured position.
                tectpointViewHolder.itemView.setTag(dataTechPoint);
                tectpointViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent in = new Intent(getActivity(), TechPointListActivity.class);
                        DataTechPoint techPoint = (DataTechPoint) v.getTag();
                        // Id, name and total go to TechPointListActivity as one comma-separated
                        // string.
                        in.putExtra(
                                "t_point_id",
                                techPoint.tpointId + "," + techPoint.tpointName + "," + techPoint.total
                        );
                        getActivity().startActivity(in);
                    }
                });
            } else if (holder instanceof PeerscountViewHolder) {
                // Until the peer-count response arrives, this row keeps its inflated text and has
                // no click handler.
                if (peerCount != null) {
                    PeerscountViewHolder peerscountViewHolder = (PeerscountViewHolder) holder;
                    peerscountViewHolder.techName.setText("同行业（" + peerCount.name + "）");
                    peerscountViewHolder.techPersonCounts.setText(Integer.toString(peerCount.count) + "人");
                    peerscountViewHolder.tecCount.setText("相同技术点(" + total + "人)");
                    View view = peerscountViewHolder.itemView.findViewById(R.id.peers_info);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent in = new Intent(getActivity(), FansListActivity.class);
                            in.putExtra("peerId", Integer.toString(peerCount.id));
                            in.putExtra("peercount", Integer.toString(peerCount.count));
                            in.putExtra("userId", ConfigDynamic.getInstance().getUserId());
                            in.putExtra("mode", "peers");
                            getActivity().startActivity(in);
                        }
                    });
                }
            } else if (holder instanceof PeerInfoViewHolder) {
                PeerInfoViewHolder peerinfoViewHolder = (PeerInfoViewHolder) holder;
                // Each bind of position 0 refills the slots from the current recommendUsers and
                // replaces the switch listener. Every notifyDataSetChanged from onMsg re-runs
                // this.
                switchView = (Image3DSwitchView) peerinfoViewHolder.itemView;
                initSwitchViewData(switchView, recommendUsers);

                // Works out the direction of a switch by comparing the new centre slot with the
                // two cyclic neighbours of the old one. Example with 8 users: old slot 2 and
                // currentItem 0. A switch to slot 3 gives currentItem 1; a switch to slot 1 gives
                // -1, which wraps to 7. A new slot that is neither neighbour leaves currentItem
                // unchanged.
                switchView.setOnViewSwitchListener(new Image3DSwitchView.OnViewSwitchListener() {
                    @Override
                    public void onViewSwitch(int currentImage) {
                        if (roundMinusOne(currentView) == currentImage) {
                            currentItem--;
                        }
                        if (roundPlusOne(currentView) == currentImage) {
                            currentItem++;
                        }
                        if (currentItem < 0) {
                            currentItem += recommendUsers.size();
                        }
                        if (currentItem >= recommendUsers.size()) {
                            currentItem -= recommendUsers.size();
                        }
                        setWhichSwitchView(switchView, recommendUsers, currentImage, currentItem);
                        currentView = currentImage;
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return tpointlist.size() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return PEER_INFO;
            } else if (position == 1) {
                return TEC_COUNT;
            } else {
                return TEC_LIST;
            }
        }

        /**
         * Returns false for every position, so no divider is hidden.
         */
        @Override
        public boolean shouldHideDivider(int position, RecyclerView parent) {
            return false;
        }

        private class PeerscountViewHolder extends RecyclerView.ViewHolder {
            TextView techName;
            TextView techPersonCounts;
            TextView tecCount;
            View itemView;

            public PeerscountViewHolder(View itemView) {
                super(itemView);
                techName = (TextView) itemView.findViewById(R.id.peers_tec);
                techPersonCounts = (TextView) itemView.findViewById(R.id.peers_num);
                tecCount = (TextView) itemView.findViewById(R.id.peers_count);
                this.itemView = itemView;
            }
        }

        private class TectpointViewHolder extends RecyclerView.ViewHolder {
            TextView techName;
            TextView techPersonCounts;
            View itemView;

            public TectpointViewHolder(View itemView) {
                super(itemView);
                techName = (TextView) itemView.findViewById(R.id.tpoint_name);
                techPersonCounts = (TextView) itemView.findViewById(R.id.tpoint_num);
                this.itemView = itemView;
            }
        }

        /**
         * Holds no views of its own; onBindViewHolder casts its itemView directly to the carousel.
         */
        private class PeerInfoViewHolder extends RecyclerView.ViewHolder {

            public PeerInfoViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    /*
        判断3DswitchView的那个View作为超出边界的数据显示
        */
    private void setWhichSwitchView(Image3DSwitchView switchView, List<DataRecommendUser> users, int currentImage, int item) {
        if (users == null || users.size() == 0) {
            return;
        }
        final int itemsize = users.size();
        if (itemsize <= 5 || item >= itemsize) {
            return;
        }
        Image3DView view = null;
        DataRecommendUser user = null;
        int leftestView = 0;
        int rightestView = 0;
        switch (currentImage) {
            case 0:
                leftestView = R.id.image4;
                rightestView = R.id.image3;
                break;
            case 1:
                leftestView = R.id.image5;
                rightestView = R.id.image4;
                break;
            case 2:
                leftestView = R.id.image1;
                rightestView = R.id.image5;
                break;
            case 3:
                leftestView = R.id.image2;
                rightestView = R.id.image1;
                break;
            case 4:
                leftestView = R.id.image3;
                rightestView = R.id.image2;
                break;
            default:
                break;
        }
        view = (Image3DView) switchView.findViewById(leftestView);
        Image3DView view1 = (Image3DView) switchView.findViewById(rightestView);
        // Adds itemsize before taking the modulus so the index never goes negative. With 8 users
        // and item 1, the left slot gets user 7 and the right slot gets user 3.
        user = users.get(((item - 2) + itemsize) % itemsize);
        DataRecommendUser user1 = users.get((item + 2) % itemsize);
        bindDataToView(view, user);
        bindDataToView(view1, user1);
    }

    /*
        根据userdata填充map
        */
    private void bindDataToView(Image3DView view, DataRecommendUser userData) {
        if (userData == null) {
            return;
        }
        CubeImageView user_icon = (CubeImageView) view.findViewById(R.id.user_icon);
        // Asks for the avatar URL sized for 80 dp; loadRoundAvatar falls back to the default
        // avatar when the URL is empty.
        loadRoundAvatar(user_icon, userData.avatar.getAvatarByDp(80.0f));
        user_icon.setTag(userData.userId);
        user_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands the chosen user id to OtherUserInfoActivity through ConfigDynamic's
                // checking id rather than an intent extra, so it must be set before the activity
                // starts.
                String userId = (String) view.getTag();
                ConfigDynamic.getInstance().setCheckingOtherId(userId);
                Intent in = new Intent(getActivity(), OtherUserInfoActivity.class);
                getActivity().startActivity(in);
            }
        });
        TextView user_name = (TextView) view.findViewById(R.id.user_name);
        TextView user_info1 = (TextView) view.findViewById(R.id.user_info1);
        TextView user_info2 = (TextView) view.findViewById(R.id.user_info2);
        TextView tvTime = (TextView) view.findViewById(R.id.time);
        ImageView add_focus = (ImageView) view.findViewById(R.id.add_focus_btn);

        user_name.setText(userData.name);
        // An empty or null creation time shows as an empty string.
        tvTime.setText(TextUtils.isEmpty(userData.createdOn) ? "" : userData.createdOn);
        user_info1.setText(combineFirstLineUserData(userData));
        user_info2.setText(combineSecondLineUserData(userData));

        add_focus.setTag(userData.userId);
        add_focus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the follow request with no tag and no callback, so no result comes back
                // here. The icon switches to the followed image at once.
                CFactory.getInstance().mCacheMiscs.userFollow(
                        ConfigDynamic.getInstance().getUserId(),
                        (String) v.getTag(),
                        null,
                        null
                );
                ((ImageView) v).setImageResource(R.drawable.followed);
            }
        });
    }

    /**
     * Joins duty and company, each followed by a space. It returns an empty string when both are
     * empty.
     */
    private String combineFirstLineUserData(DataRecommendUser user) {
        StringBuffer sb = new StringBuffer();
        if (!TextUtils.isEmpty(user.duty)) {
            sb.append(user.duty + " ");
        }
        if (!TextUtils.isEmpty(user.company)) {
            sb.append(user.company + " ");
        }
        return sb.toString();
    }

    /**
     * Industries and education are each followed by a space, but school, city and major are
     * appended with no separator between them.
     */
    private String combineSecondLineUserData(DataRecommendUser user) {
        StringBuffer sb = new StringBuffer();
        if (!TextUtils.isEmpty(user.industries)) {
            sb.append(user.industries + " ");
        }
        if (!TextUtils.isEmpty(user.education)) {
            sb.append(user.education + " ");
        }
        if (!TextUtils.isEmpty(user.school)) {
            sb.append(user.school);
        }
        if (!TextUtils.isEmpty(user.city)) {
            sb.append(user.city);
        }
        if (!TextUtils.isEmpty(user.major)) {
            sb.append(user.major);
        }
        return sb.toString();
    }

    /*
    根据用户数量填充5个占位，多余的占位不显示
    */
    private void initSwitchViewData(Image3DSwitchView switchView, List<DataRecommendUser> users) {
        if (users == null || users.size() == 0) return;
        switch (users.size()) {
            case 1:
                Image3DView userView = (Image3DView) switchView.findViewById(R.id.image3);
                bindDataToView(userView, users.get(0));
                switchView.findViewById(R.id.image1).setVisibility(View.GONE);
                switchView.findViewById(R.id.image2).setVisibility(View.GONE);
                switchView.findViewById(R.id.image4).setVisibility(View.GONE);
                switchView.findViewById(R.id.image5).setVisibility(View.GONE);
                break;
            case 2:
                Image3DView view2 = (Image3DView) switchView.findViewById(R.id.image2);
                Image3DView view3 = (Image3DView) switchView.findViewById(R.id.image3);
                bindDataToView(view3, users.get(0));//首次加载第一个点在中间
                bindDataToView(view2, users.get(1));//首次加载第二个点在左1
                switchView.findViewById(R.id.image1).setVisibility(View.GONE);
                switchView.findViewById(R.id.image4).setVisibility(View.GONE);
                switchView.findViewById(R.id.image5).setVisibility(View.GONE);
                break;
            case 3:
                Image3DView view4 = (Image3DView) switchView.findViewById(R.id.image2);
                Image3DView view5 = (Image3DView) switchView.findViewById(R.id.image3);
                Image3DView view6 = (Image3DView) switchView.findViewById(R.id.image4);
                bindDataToView(view5, users.get(0));//首次加载第一个点在中间
                bindDataToView(view6, users.get(1));//首次加载第二个点在右1
                bindDataToView(view4, users.get(2));//首次加载第三个点在左1
                switchView.findViewById(R.id.image1).setVisibility(View.GONE);
                switchView.findViewById(R.id.image5).setVisibility(View.GONE);
                break;
            case 4:
                Image3DView view7 = (Image3DView) switchView.findViewById(R.id.image1);
                Image3DView view8 = (Image3DView) switchView.findViewById(R.id.image2);
                Image3DView view9 = (Image3DView) switchView.findViewById(R.id.image3);
                Image3DView view10 = (Image3DView) switchView.findViewById(R.id.image4);

                bindDataToView(view7, users.get(2));//首次加载第三个点在左2
                bindDataToView(view9, users.get(0));//首次加载第一个点在中间
                bindDataToView(view10, users.get(1));//首次加载第二个点在右1
                bindDataToView(view8, users.get(3));//首次加载第四个点在左1
                switchView.findViewById(R.id.image5).setVisibility(View.GONE);
                break;
            case 5:
                Image3DView view11 = (Image3DView) switchView.findViewById(R.id.image1);
                Image3DView view12 = (Image3DView) switchView.findViewById(R.id.image2);
                Image3DView view13 = (Image3DView) switchView.findViewById(R.id.image3);
                Image3DView view14 = (Image3DView) switchView.findViewById(R.id.image4);
                Image3DView view15 = (Image3DView) switchView.findViewById(R.id.image5);
                bindDataToView(view13, users.get(0));//首次加载第一个点在中间
                bindDataToView(view14, users.get(1));//首次加载第二个点在右一
                bindDataToView(view15, users.get(2));//首次加载第三个点在右二
                bindDataToView(view11, users.get(3));//首次加载第四个点在左二
                bindDataToView(view12, users.get(4));//首次加载第五个点在左一
                break;
            default:
                Image3DView view16 = (Image3DView) switchView.findViewById(R.id.image1);
                Image3DView view17 = (Image3DView) switchView.findViewById(R.id.image2);
                Image3DView view18 = (Image3DView) switchView.findViewById(R.id.image3);
                Image3DView view19 = (Image3DView) switchView.findViewById(R.id.image4);
                Image3DView view20 = (Image3DView) switchView.findViewById(R.id.image5);

                // Places users so the neighbours wrap around the list. With 8 users, image1 to
                // image5 get users 6, 7, 0, 1 and 2, which matches what setWhichSwitchView later
                // computes for item 0 at slot 2.
                bindDataToView(view16, users.get(users.size() - 2));//倒数第二个点在最左边
                bindDataToView(view18, users.get(0));//第一个点在中间
                bindDataToView(view19, users.get(1));//第二个点在右1
                bindDataToView(view20, users.get(2));//第三个点在右2
                bindDataToView(view17, users.get(users.size() - 1));//最后一个点在左1
                currentView = 2;
                break;
        }
    }

    // 计算因为5个view的引起的currentview值
    private int roundMinusOne(int num) {
        return num - 1 >= 0 ? num - 1 : num + 4;
    }

    private int roundPlusOne(int num) {
        return num + 1 <= 4 ? num + 1 : num - 4;
    }

    @Override
    public void onMsg(One2OneMsg msg) {
        if (msg != null && msg.getOut() != null) {
            if (msg.getMsgType() != One2OneMsg.TYPE.CACHE_UPDATED_REACHEND) {
                String jsonRet = (String) msg.getOut();
                ToastInstance.ShowText(CacheError.ErrorNo2String(jsonRet));
            } else {
                String jsonRet = (String) msg.getOut();
                int rc = CFactory.getResponseRC(jsonRet);
                if (rc == 0) {
                    if (((NetOperator) msg.getIn()).getTag() == NOPT.recommend) {
                        List<DataRecommendUser> tmp = DataRecommendUser.ToList(CFactory.getResponseRetString(jsonRet));
                        if (tmp != null && tmp.size() > 0) {
                            // Only a non-empty result triggers a refresh; an empty or unparsable
                            // list leaves recommendUsers as it is.
                            recommendUsers.addAll(tmp);
                            if (madapter != null) {
                                madapter.notifyDataSetChanged();
                            }
                        }
                    } else if (((NetOperator) msg.getIn()).getTag() == NOPT.peer_count) {
                        // Replaces peerCount on every successful response, then refreshes so the
                        // count row binds its text and click handler.
                        peerCount = DataPeerCount.From(CFactory.getResponseRetString(jsonRet));
                        if (madapter != null) {
                            madapter.notifyDataSetChanged();
                        }
                    } else if (((NetOperator) msg.getIn()).getTag() == NOPT.tpoint) {
                        DataTechPointStat stat = DataTechPointStat.From(CFactory.getResponseRetString(jsonRet));
                        // total is stored before the empty-list check. When the list is empty the
                        // adapter is not notified, so the new total shows only at the next rebind.
                        total = stat.total;
                        List<DataTechPoint> tmp1 = stat.tpointAgg;
                        if (tmp1 != null && tmp1.size() > 0) {
                            tpointlist = tmp1;
                            if (madapter != null) {
                                madapter.notifyDataSetChanged();
                            }
                        }
                    }
                } else {
                    ToastInstance.ShowText(CacheError.ErrorNo2String(rc));
                }
            }
        }
    }

    /**
     * 圆形头像的加载放在一起
     */
    private void loadRoundAvatar(CubeImageView view, String url) {
        view.clearDrawable();
        if (!TextUtils.isEmpty(url)) {
            view.loadImage(loader, url);
        } else {
            view.setImageResource(R.drawable.default_rounded_avatar);
        }
    }

    @Override
    public boolean isQXActive() {
        return true;
    }

    /**
     * Each share option calls Share.shareTo with its own integer code, the host activity and null.
     * This listener is a field, so it already exists when onCreateView wires it into the dialog.
     */
    private Share share = new Share();
    private View.OnClickListener shareOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.share_wechat_layout:
                    share.shareTo(611, getActivity(), null);
                    break;
                case R.id.share_friends_in_wechat_layout:
                    share.shareTo(612, getActivity(), null);
                    break;
                case R.id.share_with_qq_layout:
                    share.shareTo(613, getActivity(), null);
                    break;
                case R.id.share_with_qqzone_layout:
                    share.shareTo(615, getActivity(), null);
                    break;
                case R.id.share_with_weibo_layout:
                    share.shareTo(614, getActivity(), null);
                    break;
                case R.id.share_with_email_layout:
                    share.shareTo(616, getActivity(), null);
                    break;
                default:
                    break;
            }
        }
    };
}
