/*
 * Shows one paged list of the user's messages, chosen by the "msg_type" intent extra: 2 asks the
 * message cache for likes and 0 for mentions of the signed-in user. Each request is asynchronous,
 * and its reply comes back through onMsg, which parses the JSON, appends rows to feedList and
 * notifies the adapter. The adapter maps each row's tag to a view type built by
 * MainPageItemBuilder. When the last page was full, it adds a footer row, and looking up that
 * row's view type calls loadMore for the next page. onCreate and pull-to-refresh both go through
 * resetAndLoad, which empties feedList and requests offset 0 again.
 */
package cn.elvenia.jishulink.ui.usermessagepage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.cache.CacheError;
import cn.elvenia.jishulink.datastruct.DataAuthor;
import cn.elvenia.jishulink.datastruct.homepage.AbstractPostFeedData;
import cn.elvenia.jishulink.datastruct.homepage.ForwardOrReplyPost;
import cn.elvenia.jishulink.datastruct.homepage.UserHeadInfo;
import cn.elvenia.jishulink.datastruct.homepage.WrapFeedData;
import cn.elvenia.jishulink.datastruct.search.InterestWrapData;
import cn.elvenia.jishulink.datastruct.search.LikedWrapData;
import cn.elvenia.jishulink.datastruct.search.SearchedWrapData;
import cn.elvenia.jishulink.ui.base.activity.BaseActivity;
import cn.elvenia.jishulink.ui.launch.LoadMoreViewHolder;
import cn.elvenia.jishulink.ui.mine.OtherFileActivity;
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
import java.util.List;

import org.json.JSONObject;

import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.msg.IOne2OneMsgCallback;
import vv.cc.tt.msg.One2OneMsg;
import vv.cc.tt.net.NetOperator;

/**
 * The activity is its own callback for cache requests: onMsg receives replies, and isQXActive
 * reports the active flag that onCreate sets and onDestroy clears.
 */
public class MsgSubActivity extends BaseActivity implements IOne2OneMsgCallback {
    private RecyclerView mListView = null;
    private MsgAdapter mAdapter = null;
    private TextView title = null;
    /**
     * Message category from the intent. Only 0 and 2 make loadMsgs send a request and getCount
     * return a nonzero count. The adapter also uses it as the fallback view type and to pick the
     * divider width.
     */
    private int mMsgType = 0;
    protected boolean active = false;

    protected PtrClassicFrameLayout refreshLayout;
    /**
     * Must run after setContentView because it looks up the refresh layout. Every pull restarts
     * loading from offset 0 through refreshData.
     */
    protected void initRefreshLayout(){
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.refresh_layout);

        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // The header closes 1800 ms after the pull whether or not a reply has arrived. A
                // successful reply closes it earlier through stopRefresh.
                int DELAY = 1800;
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.refreshComplete();
                    }
                }, DELAY);
                refreshData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh can only start when the list content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        refreshLayout.setLastUpdateTimeRelateObject(this);
        // With ratio 1.2, the header must be dragged to 1.2 times its height before a refresh
        // triggers. With pull-to-refresh set to false, the refresh starts on release rather than
        // during the drag.
        refreshLayout.setResistance(1.7f);
        refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshLayout.setDurationToClose(200);
        refreshLayout.setDurationToCloseHeader(1000);
        refreshLayout.setPullToRefresh(false);
        refreshLayout.setKeepHeaderWhenRefresh(true);

        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 150);

    }
    protected void refreshData(){
        resetAndLoad();
    }
    /**
     * Called from onMsg only after a reply whose response code is 0.
     */
    protected void stopRefresh(){
        refreshLayout.refreshComplete();
    }
    ImageLoader imageLoader;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        active = true;
        imageLoader = ImageLoaderFactory.create(this);
        setContentView(R.layout.msg_sub_layout);
        mListView = (RecyclerView) findViewById(R.id.recycler_list);
        title = (TextView) findViewById(R.id.title);
        mListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Defaults to 0, the mentions list, when the extra is missing.
        mMsgType = getIntent().getIntExtra("msg_type", 0);
        // mAdapter is assigned inside this call, so it is already non-null when it is passed as
        // the paint provider to the divider decoration below.
        mListView.setAdapter(mAdapter = new MsgAdapter());
        mListView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .paintProvider(mAdapter)
                .showLastDivider()
                .build());

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener(){
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // mLoadingLayout and title must be looked up before refreshData: loadMsgs sets the title,
        // and the reply path hides the loading view.
        mLoadingLayout = findViewById(R.id.loading);

        initRefreshLayout();

        refreshData();
        showLoadingLayout();
    }

    private View mLoadingLayout = null;
    private void showLoadingLayout() {
        if (mLoadingLayout.getVisibility() == View.GONE) {
            mLoadingLayout.setVisibility(View.VISIBLE);
        }
    }
    private void hideLoadingLayout() {
        if (mLoadingLayout.getVisibility() == View.VISIBLE) {
            mLoadingLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Sets the title and sends the cache request for the current type, tagged with the NOPT value
     * that onMsg uses to choose a parser. For any other type it sends nothing, so no rows are
     * added.
     */
    void loadMsgs(int offset, int length){
        // 2: messages liking me
        if(mMsgType == 2){
            title.setText(getString(R.string.msg_likeme));

            CFactory.getInstance().mCacheMessage.postCommonlike(JslApplicationLike.me().getUserId(), offset, length, NOPT.likeme, this);
        }
        // 0: messages mentioning me
        if(mMsgType == 0){
            title.setText(getString(R.string.msg_atme));

            CFactory.getInstance().mCacheMessage.userATServicelist(JslApplicationLike.me().getUserId(), offset, length, NOPT.atme, this);
        }
    }
    /**
     * Offset of the most recent page request. loadMore compares it with the row count so that the
     * same page is not requested twice.
     */
    int loadOffset = -1;

    /**
     * Clears the rows and notifies the adapter before requesting offset 0, so old rows are not
     * shown beside the new first page. noMoreData is cleared so paging can resume.
     */
    void resetAndLoad(){
        loadOffset = 0;
        noMoreData = false;
        feedList.clear();
        mAdapter.notifyDataSetChanged();
        loadMsgs(0, UPDATE_LEN);
    }
    boolean  noMoreData = false;
    /**
     * Called from getItemViewType when the footer row is laid out. Example: after a first page of
     * 20 rows, loadOffset is 0, so it becomes 20 and rows 20 to 39 are requested. Further calls
     * while the count is still 20 return early. If that page adds nothing, onMsg sets noMoreData.
     */
    void loadMore(){
        if(noMoreData || loadOffset == mAdapter.getCount()){
            return;
        }
        loadOffset = mAdapter.getCount();
        loadMsgs(loadOffset, UPDATE_LEN);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        active = false;
    }

    @Override
    public void onMsg(One2OneMsg _msg) {
        hideLoadingLayout();
        if (_msg == null || _msg.getOut() == null)
            return;

        if (_msg.getMsgType() != One2OneMsg.TYPE.CACHE_UPDATED_REACHEND) {
            ToastInstance.ShowText(CacheError.ErrorNo2String((String) _msg.getOut()));
            return;
        }
        String _rsp = (String)_msg.getOut();
        // A delivered reply can still carry a nonzero response code. In that case the code is
        // shown, nothing is appended and noMoreData stays unchanged.
        int iRsp = CFactory.getResponseRC(_rsp);
        if(iRsp != 0){
            ToastInstance.ShowText(CacheError.ErrorNo2String(iRsp));
            return;
        }
        stopRefresh();
        // The size before appending lets the end of the method detect a page that added no rows.
        int beforeSize = feedList.size();
        // The NetOperator tag is the NOPT value passed in loadMsgs and selects the parser. Every
        // branch reads the "responses" field of the returned JSON string.
        if(((NetOperator)_msg.getIn()).getTag() == NOPT.likeme){
            try {
                JSONObject jsonObject = new JSONObject(CFactory.getResponseRetString(_rsp));
                List<LikedWrapData> like_list = LikedWrapData.ToList_Like(jsonObject.optString("responses"));
                if(like_list != null && like_list.size() > 0) {
                    for(WrapFeedData obj : like_list)
                        feedList.add(obj);
                    mAdapter.notifyDataSetChanged();
                }
            }catch (Exception e){
                // A parse failure here, and in the atme branch, returns before the end-of-data
                // check. In the interestme and commentme branches a failure falls through to that
                // check.
                return;
            }
        }else if(((NetOperator)_msg.getIn()).getTag() == NOPT.interestme){
            try {
                JSONObject jsonObject = new JSONObject(CFactory.getResponseRetString(_rsp));
                List<InterestWrapData> interest_list = InterestWrapData.ToList_Interest(jsonObject.optString("responses"));
                if(interest_list != null && interest_list.size() > 0) {
                    for(WrapFeedData obj : interest_list)
                        feedList.add(obj);
                    mAdapter.notifyDataSetChanged();
                }
            }catch (Exception e){

            }
        }else if(((NetOperator)_msg.getIn()).getTag() == NOPT.commentme){
            try {
                JSONObject jsonObject = new JSONObject(CFactory.getResponseRetString(_rsp));
                List<SearchedWrapData> comments_list = SearchedWrapData.ToList_search(jsonObject.optString("responses"));
                if(comments_list != null && comments_list.size() > 0) {
                    for(WrapFeedData obj : comments_list)
                        feedList.add(obj);
                    mAdapter.notifyDataSetChanged();
                }
            }catch (Exception e){

            }
        }else if(((NetOperator)_msg.getIn()).getTag() == NOPT.atme){
            try {
                JSONObject jsonObject = new JSONObject(CFactory.getResponseRetString(_rsp));
                List<SearchedWrapData> comments_list = SearchedWrapData.ToList_search(jsonObject.optString("responses"));
                if(comments_list != null && comments_list.size() > 0) {
                    for(WrapFeedData obj : comments_list)
                        feedList.add(obj);
                    mAdapter.notifyDataSetChanged();
                }
            }catch (Exception e){
                return;
            }
        }
        // A reply that added no rows marks the end of data. loadMore then returns early until
        // resetAndLoad clears the flag.
        if(beforeSize == feedList.size()){
            noMoreData = true;
        }
    }

    @Override
    public boolean isQXActive() {
        return active;
    }

    /**
     * Row used for any view type that onCreateViewHolder does not map, such as the fallback 0. Its
     * feedback button opens FeeNoFocusMsgActivity with the same msg_type, and onBindViewHolder
     * leaves that listener in place.
     */
    private class MsgItemHolder extends RecyclerView.ViewHolder {
        CubeImageView icon;

        TextView title;

        TextView content;

        Button feedbackButton;

        public MsgItemHolder(View view) {
            super(view);

            icon = (CubeImageView) view.findViewById(R.id.user_icon);
            title = (TextView) view.findViewById(R.id.title);
            content = (TextView) view.findViewById(R.id.content);

            feedbackButton = (Button) view.findViewById(R.id.feedback_btn);
            feedbackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    Intent intent = new Intent(MsgSubActivity.this, FeeNoFocusMsgActivity.class);
                    intent.putExtra("msg_type", mMsgType);
                    startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }
    /**
     * Renders feedList plus an optional footer row, and supplies the divider paints for the
     * decoration added in onCreate.
     */
    private class MsgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FlexibleDividerDecoration.PaintProvider {
        private LayoutInflater mInflater;
        /**
         * POST through JOB_TRAIN_OUT select MainPageItemBuilder holders. Because getItemViewType
         * falls back to mMsgType, a row on the likes list (type 2) with an unknown tag renders as
         * POST.
         */
        static final int POST = 2;
        static final int DOCUMENT = 3;
        static final int STATUS = 4;
        static final int JOB_TRAIN_OUT = 5;
        // view type of the load-more footer
        static final int LOAD_MORE_TYPE = 679045;
        public MsgAdapter() {
            mInflater = LayoutInflater.from(MsgSubActivity.this);
        }
        @Override
        public Paint dividerPaint(int i, RecyclerView recyclerView) {
            Paint p = new Paint();
            p.setColor(Color.parseColor("#ece8e9"));
            if(mMsgType == STATUS) {
                p.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, getResources()
                        .getDisplayMetrics()));
            }
            else {
                p.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources()
                        .getDisplayMetrics()));
            }
            return p;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if(viewType == POST)
                return MainPageItemBuilder.CreateViewHolder(mInflater, parent, MainPageItemBuilder.ViewHolderType.POST, itemClickActions, MsgSubActivity.this);
            if(viewType == DOCUMENT)
                return MainPageItemBuilder.CreateViewHolder(mInflater, parent, MainPageItemBuilder.ViewHolderType.DOCUMENT, itemClickActions,  MsgSubActivity.this);
            if(viewType == STATUS)
                return MainPageItemBuilder.CreateViewHolder(mInflater, parent, MainPageItemBuilder.ViewHolderType.STATUS, itemClickActions,  MsgSubActivity.this);
            if(viewType == JOB_TRAIN_OUT)
                return MainPageItemBuilder.CreateViewHolder(mInflater, parent, MainPageItemBuilder.ViewHolderType.JOB_TRAIN_OUT, itemClickActions,  MsgSubActivity.this);

            if(viewType == LOAD_MORE_TYPE)
                return new LoadMoreViewHolder(mInflater.inflate(R.layout.loadmore_footer, parent, false));

            return new MsgItemHolder(LayoutInflater.from(MsgSubActivity.this).inflate(R.layout.msg_comment_item_layout, parent, false));
        }
        /**
         * Picks the display name by wrapper class. For SearchedWrapData the inner data must be an
         * AbstractPostFeedData. Any other wrapper leaves the text the builder set.
         */
        private void setName(TextView userName, WrapFeedData feedData){
            if(feedData instanceof LikedWrapData){
                userName.setText(((LikedWrapData) feedData).user.name);
            }else if(feedData instanceof InterestWrapData){
                userName.setText(((InterestWrapData) feedData).user.name);
            }else if(feedData instanceof SearchedWrapData){
                userName.setText(((AbstractPostFeedData) ((SearchedWrapData)feedData).data).author.name);
            }
        }
        /**
         * Likes show their occurrence string and searched posts their creation time.
         * InterestWrapData and any other wrapper leave the field unchanged.
         */
        private void setTime(TextView userName, WrapFeedData feedData){
            if(feedData instanceof LikedWrapData){
                userName.setText(  ((LikedWrapData) feedData).occuredonStr);
            }
            else if(feedData instanceof SearchedWrapData){
                userName.setText(  ((AbstractPostFeedData) ((SearchedWrapData)feedData).data).createdOn);
            }
        }
        /**
         * Opens a chat with the user stored in the view tag, which may be a UserHeadInfo or a
         * DataAuthor. Any other tag only records the click.
         */
        View.OnClickListener feedbackOnClick = new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                String userId;
                String userName;
                if (view.getTag() instanceof UserHeadInfo) {
                    UserHeadInfo headInfo = (UserHeadInfo) view.getTag();
                    userId = headInfo.userId;
                    userName = headInfo.name;
                } else if (view.getTag() instanceof DataAuthor) {
                    DataAuthor author = (DataAuthor) view.getTag();
                    userId = author.userId;
                    userName = author.name;
                } else {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                JslUtils.enterIm(userId, MsgSubActivity.this);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        };
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if(holder instanceof  LoadMoreViewHolder){

                return;
            }

            WrapFeedData feedData = feedList.get(position);
            if(holder instanceof MainPageItemBuilder.DocumentItemHolder) {
                MainPageItemBuilder.DocumentItemHolder holder1 = (MainPageItemBuilder.DocumentItemHolder)holder;
                MainPageItemBuilder.buildDocumentItemHolder(holder1, feedData, imageLoader);
                setName(holder1.userName, feedData);
            } else if(holder instanceof MainPageItemBuilder.StatusItemHolder) {
                MainPageItemBuilder.StatusItemHolder holder1 = (MainPageItemBuilder.StatusItemHolder)holder;
                MainPageItemBuilder.buildStatusItemHolder(holder1, feedData, imageLoader, MsgSubActivity.this);
                // STATUS rows must carry ForwardOrReplyPost data, or this cast throws.
                ForwardOrReplyPost outFeedData = (ForwardOrReplyPost)feedData.data;
                setName(holder1.userName, feedData);
                // The outer time view shows the message time from setTime, and the inner post time
                // is hidden.
                holder1.outPostTime.setVisibility(View.VISIBLE);
                setTime(holder1.outPostTime, feedData);
                holder1.postTime.setVisibility(View.GONE);
            } else if(holder instanceof MainPageItemBuilder.AdvJobItemHolder) {
                MainPageItemBuilder.AdvJobItemHolder holder1 = (MainPageItemBuilder.AdvJobItemHolder)holder;
                MainPageItemBuilder.BuildAdvJobItemHolder(holder1, feedData, imageLoader);
                setName(holder1.userName, feedData);
                holder1.rightTopCornerTime.setVisibility(View.GONE);
                holder1.itemView.findViewById(R.id.time_layout).setVisibility(View.VISIBLE);
            } else if(holder instanceof MainPageItemBuilder.PostItemHolder) {
                MainPageItemBuilder.PostItemHolder holder1 = (MainPageItemBuilder.PostItemHolder)holder;
                MainPageItemBuilder.BuildPostItemHolder(holder1, feedData, imageLoader);
                // Name and time are replaced only on the likes list; on the mentions list the
                // builder's values remain.
                if(mMsgType == 2) {
                    setName(holder1.userName, feedData);
                    setTime(holder1.postTime, feedData);
                }

                holder1.outPostTime.setVisibility(View.INVISIBLE);
                holder1.postTime.setVisibility(View.VISIBLE);
            }
            // Any row whose layout has a feedback button gets the same handler, except a
            // MsgItemHolder, which keeps its own.
            View feedbackBtn = holder.itemView.findViewById(R.id.feedback_btn);
            if (feedbackBtn != null) {
                feedbackBtn.setVisibility(View.VISIBLE);
                if (!(holder instanceof MsgItemHolder)) {
                    feedbackBtn.setOnClickListener(feedbackOnClick);
                }
            }

            // The action bar is hidden on every row whose layout has one.
            View actions = holder.itemView.findViewById(R.id.actions);
            if (actions != null) {
                actions.setVisibility(View.GONE);
            }
        }


        @Override
        public int getItemViewType(int position) {
            if(position >= 0) {
                position += 0;
                if(position >= feedList.size()){
                    loadMore();
                    return LOAD_MORE_TYPE;
                }

                WrapFeedData feedData = feedList.get(position);
                if (feedData.tag.equals("FORWARD")){
                    return STATUS;
                }
                if (feedData.tag.equals("REPLY")){
                    return STATUS;
                }
                if (feedData.tag.equals("REPLYANDFORWARD")){
                    return STATUS;
                }
                if (feedData.tag.equals("OUTSOURCE")){
                    return JOB_TRAIN_OUT;
                }
                if(feedData.tag.equals("DOC"))
                    return DOCUMENT;
                if(feedData.tag.equals("TRAINING"))
                    return JOB_TRAIN_OUT;
                if(feedData.tag.equals("RECRUITMENT"))
                    return JOB_TRAIN_OUT;
                if(feedData.tag.equals("ARTICLE"))
                    return POST;
                if(feedData.tag.equals("QA"))
                    return POST;
                if(feedData.tag.equals("FOLLOW") || feedData.tag.equals("LIKE_USER"))
                    return STATUS;
                if(feedData.tag.equals("MEMBER_RECOMMENDED"))
                    return STATUS;

            }
            return mMsgType;
        }

        @Override
        public int getItemCount() {
            // A footer row is added only when the row count is a nonzero multiple of UPDATE_LEN,
            // meaning the last page was full. Example: 40 rows give 41 items, 35 rows give 35 and
            // 0 rows give 0, so a short page ends paging without a footer.
            int cnt =getCount();
            if(cnt >= UPDATE_LEN && cnt % UPDATE_LEN == 0)
            {
                cnt ++;
            }
            return cnt;
        }

        /**
         * Counts rows only for the two requested types; any other msg_type shows an empty list.
         */
        public int getCount() {
            switch (mMsgType) {
                case 2:{
                    return feedList.size();
                }
                case 0:{
                    return feedList.size();
                }
                default:
                    return 0;
            }
        }
    }
    /**
     * The view tag must be a String; it is passed to OtherFileActivity.intentFor and the resulting
     * screen is started.
     */
    private void CheckingOther(View view){
        startActivity(OtherFileActivity.intentFor(this, (String)view.getTag()));
    }
    /**
     * Page size for every request, and the multiple getItemCount uses to decide whether to show a
     * footer.
     */
    private final int UPDATE_LEN = 20;
    /**
     * Appended to by onMsg, cleared by resetAndLoad and read by the adapter for every position and
     * count.
     */
    List<WrapFeedData> feedList = new ArrayList<WrapFeedData>();
    /**
     * Request tags passed to the cache and read back from the NetOperator in onMsg to choose the
     * parser. loadMsgs sends only likeme and atme.
     */
    private enum NOPT{
        likeme,
        interestme,
        commentme,
        atme
    }

    MyItemClickActions itemClickActions = new MyItemClickActions();
    /**
     * Click bridge given to every MainPageItemBuilder holder. Taps on another user go to
     * CheckingOther; detail, comment and forward delegate to MainPageItemBuilder; onClickFeedback
     * expects a String tag, which it passes to JslUtils.enterIm.
     */
    class MyItemClickActions implements MainPageItemBuilder.IItemClickActions{
        public void onClickCheckOther(View view){
            CheckingOther(view);
        }
        public void onClickCheckDetail(View view, Context _context){
            MainPageItemBuilder.CheckingDetial(view, _context);
        }
        public void onClickComment(View view, Context _context){
            MainPageItemBuilder.Comment(view, _context);
        }
        public void onClickForward(View view, Context _context){
            MainPageItemBuilder.Forward(view, _context);
        }
        public void onClickFeedback(View view){
            String userId = (String) view.getTag();
            JslUtils.enterIm(userId, MsgSubActivity.this);
        }
    }
}
