/*
 * Builds a discovery screen as a RecyclerView with a fixed set of 33 rows. The rows are section
 * titles, a row of featured user avatars, three demand counts, twelve fixed tech point labels in
 * three rows, and six two-item hot lists, each closed by a row that opens a fuller list.
 * updateData clears every list and sends nine cache requests, each tagged with an NOPT value.
 * onMsg receives each reply through IOne2OneMsgCallback, routes it by that tag into the matching
 * list and notifies the adapter. DiscoverAdapter maps row positions to view types and also
 * supplies divider paint and margins per row, so row numbers are hard-coded in several methods
 * that must change together.
 */
package cn.elvenia.jishulink.ui.usermessagepage;

import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ThisApplication;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.cache.CacheError;
import cn.elvenia.jishulink.cache.CacheMiscs;
import cn.elvenia.jishulink.datastruct.DataNiuRen;
import cn.elvenia.jishulink.datastruct.discovery.DataHotTechPoint;
import cn.elvenia.jishulink.datastruct.homepage.CommonPost;
import cn.elvenia.jishulink.datastruct.homepage.DocInfo;
import cn.elvenia.jishulink.datastruct.homepage.ForwardOrReplyPost;
import cn.elvenia.jishulink.datastruct.homepage.HomePageWrapFeedData;
import cn.elvenia.jishulink.datastruct.homepage.OutsourcePost;
import cn.elvenia.jishulink.datastruct.homepage.RecruitmentPost;
import cn.elvenia.jishulink.datastruct.homepage.TrainingPost;
import cn.elvenia.jishulink.datastruct.homepage.WrapFeedData;
import cn.elvenia.jishulink.datastruct.search.DiscoverWrapData;
import cn.elvenia.jishulink.datastruct.search.LikedWrapData;
import cn.elvenia.jishulink.datastruct.search.SearchedWrapData;
import cn.elvenia.jishulink.ui.userinfopage.RefreshFragment;
import cn.elvenia.jishulink.ui.userinfopage.other.OtherUserInfoActivity;
import cn.elvenia.jishulink.utils.JslUtils;
import cn.elvenia.jishulink.utils.PostType;

import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import vv.cc.tt.misc.ConfigDynamic;
import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.msg.IOne2OneMsgCallback;
import vv.cc.tt.msg.One2OneMsg;
import vv.cc.tt.net.NetOperator;

/**
 * Receives every cache reply through onMsg, because it passes itself as the callback to each
 * request in updateData; pull-to-refresh from RefreshFragment comes back in through beginRefresh.
 */
public class DiscoverFragment extends RefreshFragment implements IOne2OneMsgCallback {


    private RecyclerView mListView = null;
    private DiscoverAdapter mAdapter = null;
    /**
     * Set in onCreateView and used by onCreateViewHolder, so holders can only be created once the
     * fragment's view exists.
     */
    private LayoutInflater mInflater = null;

    /**
     * One list per hot section. updateData clears each list, onMsg appends to it, and the adapter
     * reads it at fixed rows, two rows per section to match limit_count.
     */
    List<DiscoverWrapData> mlistHotArtical = new ArrayList<DiscoverWrapData>();
    List<DiscoverWrapData> mlistHotDownload = new ArrayList<DiscoverWrapData>();
    List<DiscoverWrapData> mlistHotRecuitment = new ArrayList<DiscoverWrapData>();
    List<DiscoverWrapData> mlistHotOutSource = new ArrayList<DiscoverWrapData>();
    List<DiscoverWrapData> mlistHotTrainning = new ArrayList<DiscoverWrapData>();
    List<DiscoverWrapData> mlistHotQA = new ArrayList<DiscoverWrapData>();
    List<DataHotTechPoint> mlistHotTechPoints = new ArrayList<DataHotTechPoint>();
    /**
     * Users from the userCommonniuRenList reply; up to 15 are requested, but the avatar row shows
     * at most the first seven.
     */
    List<DataNiuRen> mlistNiuRen = new ArrayList<>();
    ImageLoader mImageLoader;
    /**
     * Pixels per dp, copied from the application when the fragment is constructed; used for the
     * tech point row padding, where 8dp at density 3 gives 24 px.
     */
    private float density = ThisApplication.mDensity;
    /**
     * Null until the demand count reply arrives; the counts row shows 0 for each figure until
     * then, and also for any key the map lacks.
     */
    HashMap<String, Integer> countMap;
    /**
     * Loaded in onCreateView; rows 4, 5 and 6 each take a block of four consecutive labels, so
     * indexes 0 to 11 are read.
     */
    String[] fixedTechPointArray;
    /**
     * Display width in pixels, read in onViewCreated; alignTechPointLayout spreads the width each
     * tech point row has left over against it.
     */
    private int screenWidth;


    /**
     * Each request carries one of these tags, and the reply returns it on its NetOperator, which
     * is how onMsg tells which list a reply belongs to.
     */
    private enum NOPT {postCommonHotArtical, postCommonhotDownload, postCommonhotOutsource, postCommonhotRecruitment, postCommonhotTraining, postCommonHotQA, userCommonniuRenList, userCommontpList, totalDemandCount }//下载资料，外包，培训，招聘，问答

    /**
     * Shared by every MainPageItemBuilder holder, so clicks inside those holders come back to this
     * fragment.
     */
    MyItemClickActions mMyItemClickActions = new MyItemClickActions();

    /**
     * Types 0 to 10 select this file's own holders; 102 to 105 select MainPageItemBuilder holders
     * picked from an item's tag by handleTagStyle. The two ranges must not overlap, because
     * getItemViewType returns both and onCreateViewHolder tells them apart by value.
     */
    private static final int TITLE_ITEM = 0;
    private static final int SUB_TITLE_ITEM = 1;
    private static final int TEC_IMAGE_ITEM = 2;
    private static final int TEC_STATUS_ITEM = 3;
    private static final int TEC_NORMAL_ITEM = 4;
    private static final int MORE_ITEM = 5;
    private static final int POST_TITLE_ITEM = 6;
    private static final int QUESTION_POST_ITEM = 7;
    private static final int NORMAL_POST_ITEM = 8;
    private static final int DOC_POST_ITEM = 9;
    private static final int REC_TRAIN_OUT_POST_ITEM = 10;
    private static final int POST = 102;
    private static final int DOCUMENT = 103;
    private static final int STATUS = 104;
    private static final int JOB_TRAIN_OUT = 105;

    @Override
    public boolean isQXActive() {
        return bisQXActive;
    }

    /**
     * Returns no view; the layout is inflated by the onCreateView override further down instead.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }


    /**
     * A refresh runs the same full reload as the first load; the refresh indicator is ended in
     * onMsg as replies come back.
     */
    @Override
    protected void beginRefresh() {
        updateData(); // 更新数据并通知数据改变
    }

    /**
     * Sets up the list and then starts the first load. The adapter must exist before the divider
     * decoration is built, because the decoration asks it for paint and margins per row. It must
     * also exist before updateData, which notifies it.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        screenWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
        mImageLoader = ImageLoaderFactory.create(getActivity());
        mListView = (RecyclerView) view.findViewById(R.id.list_item);
        mListView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mListView.setAdapter(mAdapter = new DiscoverAdapter());
        // The adapter acts as both margin provider and paint provider, so the divider below row N
        // uses dividerPaint(N) together with the left and right margins for N.
        mListView.addItemDecoration(new HorizontalDividerItemDecoration
                .Builder(getActivity()).marginProvider(mAdapter ).paintProvider(mAdapter ).build());
        initRefreshView();
        updateData();
    }

    /**
     * Clears every list and notifies at once, so the screen drops back to its empty layout, then
     * sends nine requests. Replies come back through onMsg in any order and fill the sections one
     * at a time. The method dereferences mAdapter, so it must not run before onViewCreated has set
     * it.
     */
    void updateData(){
        mlistHotArtical.clear();
        mlistHotDownload.clear();
        mlistHotOutSource.clear();
        mlistHotQA.clear();
        mlistHotRecuitment.clear();
        mlistHotTechPoints.clear();
        mlistHotTrainning.clear();
        mlistNiuRen.clear();
        mAdapter.notifyDataSetChanged();

        // Each hot list request asks for limit_count items from offset 0 for the current user.
        // That count matches the two item rows the adapter reserves per section.
        CFactory.getInstance().mCacheHotBilliboard.postCommonHotArtical(ConfigDynamic.getInstance().getUserId(), 0, limit_count,
                NOPT.postCommonHotArtical, this);

        //下载列表
        CFactory.getInstance().mCacheHotBilliboard.postCommonhotDownload(ConfigDynamic.getInstance().getUserId(), 0, limit_count,
                NOPT.postCommonhotDownload, this);

        //外包,
        CFactory.getInstance().mCacheHotBilliboard.postCommonhotOutsource(ConfigDynamic.getInstance().getUserId(), 0, limit_count,
                NOPT.postCommonhotOutsource, this);

        //招聘
        CFactory.getInstance().mCacheHotBilliboard.postCommonhotRecruitment(ConfigDynamic.getInstance().getUserId(), 0, limit_count,
                NOPT.postCommonhotRecruitment, this);

        //培训
        CFactory.getInstance().mCacheHotBilliboard.postCommonhotTraining(ConfigDynamic.getInstance().getUserId(), 0, limit_count,
                NOPT.postCommonhotTraining, this);

        //问答
        CFactory.getInstance().mCacheHotBilliboard.postCommonQA(ConfigDynamic.getInstance().getUserId(), 0, limit_count,
                NOPT.postCommonHotQA, this);

        // Fifteen users are requested, though only seven avatar slots exist in row 1.
        CFactory.getInstance().mCacheMiscs.userCommonniuRenList(0, 15, NOPT.userCommonniuRenList, this);

        //加载技术点列表
        CFactory.getInstance().mCacheMiscs.userCommontpList(0, 3, NOPT.userCommontpList, this);

        // Request for counting
        CFactory.getInstance().mCacheMiscs.getThreeDemandCount(NOPT.totalDemandCount, this);
    }

    /**
     * Reads the tech point labels here, before any row can bind, and keeps an inflater from the
     * activity for onCreateViewHolder.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = LayoutInflater.from(getActivity());
        fixedTechPointArray = getActivity().getResources().getStringArray(R.array.discover_tech_point_names);
        return inflater.inflate(R.layout.discover_layout, container, false);

    }

    /**
     * Number of items per hot section, and also the number of item rows between a section's title
     * row and its more row; for Q&A those are rows 10 and 11. Raising it alone adds no rows,
     * because getItemCount and the row map are fixed.
     */
    final int limit_count = 2;

    /**
     * Opens the profile of the user whose id is the clicked view's String tag, storing the id in
     * ConfigDynamic and also passing it as the VIEW_USER_ID extra. A tag that is not a String
     * throws ClassCastException.
     */
    private void CheckingOther(View view) {
        ConfigDynamic.getInstance().setCheckingOtherId((String) view.getTag());

        Intent in = new Intent(getActivity(), OtherUserInfoActivity.class);
        in.putExtra("VIEW_USER_ID", (String) view.getTag());
        getActivity().startActivity(in);
    }

    /**
     * Performs the same steps as CheckingOther, as a listener shared by the avatar slots and the
     * owner fields of the local post holders; each of those views must carry a user id as its tag.
     */
    View.OnClickListener mCheckingOther = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ConfigDynamic.getInstance().setCheckingOtherId((String) view.getTag());

            Intent in = new Intent(getActivity(), OtherUserInfoActivity.class);
            in.putExtra("VIEW_USER_ID", (String) view.getTag());
            getActivity().startActivity(in);
        }
    };

    /**
     * Drops the first and last characters of the label's tag and sends the rest as tPointName; for
     * example, a tag of "#abc#" sends "abc". The tag must hold at least two characters, or
     * substring throws.
     */
    View.OnClickListener mCheckingTechPoint = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String tagStr = (String) view.getTag();
            String techStr = tagStr.substring(1, tagStr.length() - 1);
            /*技术聚合*/
            Intent in = new Intent(getActivity(), PointPolymerizationActivity.class);
            in.putExtra("tPointName", techStr);
            startActivity(in);
        }
    };


    /**
     * Handles every cache reply. Any message type other than CACHE_UPDATED_REACHEND is treated as
     * a failure whose output is an error string. A reply of that type still has its rc checked.
     * Each reply that has output ends the refresh indicator, so the indicator stops at the first
     * such reply rather than the last.
     */
    @Override
    public void onMsg(One2OneMsg msg) {

        if (msg == null)
            return;

        // A reply without output is dropped without ending the refresh.
        if (msg.getOut() == null) {
            return;
        }

        if(msg.getMsgType() != One2OneMsg.TYPE.CACHE_UPDATED_REACHEND) {
            // On the failure path, the output itself is passed to CacheError as the error string
            // for the toast.
            String str = (String) msg.getOut();
            this.refreshComplete();
            ToastInstance.ShowText(CacheError.ErrorNo2String(str));
        }else{
            String str = (String) msg.getOut();
            // A nonzero rc means the request failed. The lists are left unchanged; the refresh
            // indicator ends and a toast is shown.
            int rc = CFactory.getResponseRC(str);
            if (rc != 0) {
                this.refreshComplete();
                ToastInstance.ShowText(CacheError.ErrorNo2String(rc));
            } else {
                this.refreshComplete();

                // Routes the reply by its request tag; enum constants are singletons, so ==
                // compares them correctly. Each branch appends to its list and relies on
                // updateData having cleared it first.
                if (((NetOperator) msg.getIn()).getTag() == NOPT.postCommonHotArtical) {
                    // If parsing returns null, the list and the screen are left as they were.
                    List<DiscoverWrapData> list = DiscoverWrapData.ToList_Discover(CFactory.getResponseRetString(str));
                    if (list != null) {
                        mlistHotArtical.addAll(list);
                        mAdapter.notifyDataSetChanged();
                    }
                } else if (((NetOperator) msg.getIn()).getTag() == NOPT.postCommonhotDownload) {
                    List<DiscoverWrapData> list = DiscoverWrapData.ToList_Discover(CFactory.getResponseRetString(str));
                    if (list != null) {
                        mlistHotDownload.addAll(list);
                        mAdapter.notifyDataSetChanged();
                    }
                } else if (((NetOperator) msg.getIn()).getTag() == NOPT.postCommonhotOutsource) {
                    List<DiscoverWrapData> list = DiscoverWrapData.ToList_Discover(CFactory.getResponseRetString(str));
                    if (list != null) {
                        mlistHotOutSource.addAll(list);
                        mAdapter.notifyDataSetChanged();
                    }
                } else if (((NetOperator) msg.getIn()).getTag() == NOPT.postCommonhotTraining) {
                    List<DiscoverWrapData> list = DiscoverWrapData.ToList_Discover(CFactory.getResponseRetString(str));
                    if (list != null) {
                        mlistHotTrainning.addAll(list);
                        mAdapter.notifyDataSetChanged();
                    }
                } else if (((NetOperator) msg.getIn()).getTag() == NOPT.postCommonhotRecruitment) {
                    List<DiscoverWrapData> list = DiscoverWrapData.ToList_Discover(CFactory.getResponseRetString(str));
                    if (list != null) {
                        mlistHotRecuitment.addAll(list);
                        mAdapter.notifyDataSetChanged();
                    }
                } else if (((NetOperator) msg.getIn()).getTag() == NOPT.postCommonHotQA) {
                    List<DiscoverWrapData> list = DiscoverWrapData.ToList_Discover(CFactory.getResponseRetString(str));
                    if (list != null) {
                        mlistHotQA.addAll(list);
                        mAdapter.notifyDataSetChanged();
                    }
                } else if (((NetOperator) msg.getIn()).getTag() == NOPT.userCommonniuRenList) {
                    // Avatar replies are parsed by DataNiuRen's own parser rather than the
                    // DiscoverWrapData one used for the hot lists.
                    List<DataNiuRen> list = DataNiuRen.ToList(CFactory.getResponseRetString(str));
                    if (list != null) {
                        mlistNiuRen.addAll(list);
                        mAdapter.notifyDataSetChanged();
                    }
                } else if (((NetOperator) msg.getIn()).getTag() == NOPT.userCommontpList) {
                    // Parsed into mlistHotTechPoints; the tech point rows themselves take their
                    // text from fixedTechPointArray.
                    List<DataHotTechPoint> list = DataHotTechPoint.ToList(CFactory.getResponseRetString(str));
                    if (list != null) {
                        mlistHotTechPoints.addAll(list);
                        mAdapter.notifyDataSetChanged();
                    }
                } else if (((NetOperator) msg.getIn()).getTag() == NOPT.totalDemandCount) {
                    String ret = CFactory.getResponseRetString(str);
                    // FacetsCount.From fills the static map that is read on the next line. The
                    // counts row reads countMap only when it is bound, so the adapter is notified.
                    CacheMiscs.FacetsCount.From(ret);
                    countMap = CacheMiscs.FacetsCount.map;
                    mAdapter.notifyDataSetChanged();
                }

            }
        }
    }


    /**
     * Serves a fixed row map. Row 0 is a title, 1 avatars, 2 counts, 3 a title, 4 to 6 tech
     * points, 7 a more row and 8 a title. Six sections of post title, two items and a more row
     * then start at rows 9, 13, 17, 21, 25 and 29. Changing the map means updating
     * getItemViewType, onBindViewHolder, dividerPaint, both margin methods and MoreViewHolder
     * together.
     */
    private class DiscoverAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FlexibleDividerDecoration.PaintProvider, HorizontalDividerItemDecoration.MarginProvider {

        /**
         * Returns the paint for the divider drawn below the given row, building a new Paint on
         * every call.
         */
        @Override
        public Paint dividerPaint(int position, RecyclerView parent) {

            // Below the avatar row: a 12dp transparent gap.
            if (position==1) {
                Paint myPaint = new Paint();
                myPaint.setColor(0x00000000);
                myPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getActivity().getResources().getDisplayMetrics()));
                return myPaint;
            }else if ((position == 12 || position ==16 || position==20 || position==24 || position==28)){
                Paint myPaint = new Paint();
                myPaint.setColor(0x00000000);
                myPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, getActivity().getResources().getDisplayMetrics()));
                return myPaint;
            } else if (position == 4 || position==5){
                Paint myPaint = new Paint();
                myPaint.setColor(0x00000000);
                myPaint.setStrokeWidth(0);
                return myPaint;
            }else {
                Paint myPaint = new Paint();
                myPaint.setColor(getResources().getColor(R.color.dark_bkg));
                myPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getActivity().getResources().getDisplayMetrics()));
                return myPaint;
            }
        }

        /**
         * Insets dividers 15dp from the left, except below row 6, the last tech point row, whose
         * divider starts at the edge. At density 3 the inset is 45 px.
         */
        @Override
        public int dividerLeftMargin(int position, RecyclerView parent) {
            int marginLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getActivity().getResources().getDisplayMetrics());
            if (position==6){
                marginLeft=0;
            }
            return marginLeft;
        }

        @Override
        public int dividerRightMargin(int position, RecyclerView parent) {
            // Mirrors dividerLeftMargin on the right side, so row 6's divider spans the full
            // width.
            int marginRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getActivity().getResources().getDisplayMetrics());
            if (position==6){
                marginRight=0;
            }
            return marginRight;
        }


        /**
         * Maps each view type to one holder. The four types that come from handleTagStyle are
         * built by MainPageItemBuilder with mMyItemClickActions, so clicks in those holders reach
         * the fragment's handlers.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            if (viewType == TITLE_ITEM) {
                viewHolder = new TitleViewHolder(mInflater.inflate(R.layout.discover_title_item, parent, false));
            } else if (viewType == TEC_IMAGE_ITEM) {
                viewHolder = new TecImageViewHolder(mInflater.inflate(R.layout.discover_tec_image_item, parent, false));
            } else if (viewType == TEC_STATUS_ITEM) {
                viewHolder = new TecStatusViewHolder(mInflater.inflate(R.layout.discover_tec_status_item, parent, false));
            } else if (viewType == TEC_NORMAL_ITEM) {
                viewHolder = new TecNormalViewHolder(mInflater.inflate(R.layout.discover_three_tech_point_item, parent, false));
            }else if(viewType == MORE_ITEM){
                viewHolder = new MoreViewHolder(mInflater.inflate(R.layout.discover_more_item, parent, false));
            }
            else if(viewType == POST_TITLE_ITEM){
                viewHolder = new PostTitleViewHolder(mInflater.inflate(R.layout.discover_post_title_item, parent, false));
            }
            else if(viewType == QUESTION_POST_ITEM){
                viewHolder = new QuestionItemViewHolder(mInflater.inflate(R.layout.discover_question_post_item, parent, false));
            }else if (viewType==DOC_POST_ITEM){
                viewHolder = new DocPostItemViewHolder(mInflater.inflate(R.layout.discover_document_post_item, parent, false));
            } else if (viewType==NORMAL_POST_ITEM){
                viewHolder = new NormalPostItemViewHolder(mInflater.inflate(R.layout.discover_post_item, parent, false));
            } else if (viewType==REC_TRAIN_OUT_POST_ITEM){
                viewHolder = new RecTrainOutItemViewHolder(mInflater.inflate(R.layout.discover_rec_train_out_post_item, parent, false));
            } else if (viewType == POST){
                viewHolder = MainPageItemBuilder.CreateViewHolder(mInflater, parent,MainPageItemBuilder.ViewHolderType.POST , mMyItemClickActions,getActivity());
            } else if (viewType == DOCUMENT){
                viewHolder = MainPageItemBuilder.CreateViewHolder(mInflater, parent,MainPageItemBuilder.ViewHolderType.DOCUMENT , mMyItemClickActions,getActivity());
            } else if (viewType == STATUS){
                viewHolder = MainPageItemBuilder.CreateViewHolder(mInflater, parent,MainPageItemBuilder.ViewHolderType.STATUS , mMyItemClickActions,getActivity());
            } else if (viewType == JOB_TRAIN_OUT){
                viewHolder = MainPageItemBuilder.CreateViewHolder(mInflater, parent,MainPageItemBuilder.ViewHolderType.JOB_TRAIN_OUT , mMyItemClickActions,getActivity());
            }

            return viewHolder;
        }
        /**
         * Tests by holder class for the fixed rows first, and by position for the list rows after
         * that. The order matters: title, post title and more rows that sit inside the item
         * ranges, such as 12 or 29, are caught by the class tests before any range test. Only
         * MainPageItemBuilder holders are filled from the lists. The local item holders, chosen
         * when a list lacks the item or its tag is unknown, get no text here.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof TitleViewHolder) {
                TitleViewHolder viewHolder = (TitleViewHolder) holder;
                // Title rows 0, 3 and 8 differ only in icon and text; any other position bound to
                // this holder keeps what it last showed.
                if (position == 0) {
                    viewHolder.titleImage.setImageResource(R.drawable.tec_big_icon);
                    viewHolder.title.setText(R.string.niuren);
                } else if (position == 3) {
                    viewHolder.titleImage.setImageResource(R.drawable.discover_tec_icon);
                    viewHolder.title.setText(R.string.skill);
                } else if (position == 8) {
                    viewHolder.titleImage.setImageResource(R.drawable.discover_hot_icon);
                    viewHolder.title.setText(R.string.hot);
                }
            }
            else if(holder instanceof PostTitleViewHolder){
                PostTitleViewHolder viewHolder = (PostTitleViewHolder) holder;
                // Post title rows 9, 13, 17, 21, 25 and 29 head the Q&A, article, document,
                // recruitment, outsourcing and training sections, in that order.
                if (position == 9) {
                    viewHolder.title.setImageResource(R.drawable.discover_post_question_icon);
                    viewHolder.name.setText(R.string.mine_questionanwser);
                }else if (position == 13) {
                    viewHolder.title.setImageResource(R.drawable.mine_post);
                    viewHolder.name.setText(R.string.mine_post);
                } else if (position == 17) {
                    viewHolder.title.setImageResource(R.drawable.mine_document);
                    viewHolder.name.setText(R.string.mine_document);
                } else if (position == 21) {
                    viewHolder.title.setImageResource(R.drawable.mine_recruitment);
                    viewHolder.name.setText(R.string.mine_recruitment);
                } else if (position == 25) {
                    viewHolder.title.setImageResource(R.drawable.mine_outsource);
                    viewHolder.name.setText(R.string.mine_outsource);
                } else if (position == 29) {
                    viewHolder.title.setImageResource(R.drawable.mine_teach);
                    viewHolder.name.setText(R.string.tearch);
                }
            }else if(holder instanceof MoreViewHolder){
                // The position is stored as the view's tag so that the single listener set in
                // MoreViewHolder knows which list to open.
                holder.itemView.setTag(position);
            }else if (position == 1) {
                //牛人的头像
                TecImageViewHolder th = (TecImageViewHolder) holder;
                for (int i = 0; i < th.imgs.length && i < mlistNiuRen.size(); i++) {
                    DataNiuRen niuren = mlistNiuRen.get(i);
                    // Loading is skipped when the 40dp avatar URL is null or exactly "@80w". The
                    // slot still receives the user id and the click handler.
                    if (niuren.avatar.getAvatarByDp(40) != null && !"@80w".equals(niuren.avatar.getAvatarByDp(40))) {
                        JslUtils.avatarLoader(th.imgs[i], niuren.avatar.getAvatarByDp(40));
                    }
                    th.imgs[i].setTag(niuren.userId);
                    th.imgs[i].setOnClickListener(mCheckingOther);
                }
            } else if (holder instanceof TecNormalViewHolder) {
                // Rows 4 and 6 get 8dp on their outer edge and 4dp on the edge facing row 5; at
                // density 3 that is 24 px and 12 px.
                if (position == 4) {
                    holder.itemView.setPadding((int) (8 * density), (int) (8 * density),
                            (int) (8 * density), (int) (4 * density));
                } else if (position == 6) {
                    holder.itemView.setPadding((int) (8 * density), (int) (4 * density),
                            (int) (8 * density), (int) (8 * density));
                }
                TecNormalViewHolder tecNormalViewHolder = (TecNormalViewHolder) holder;
                // Row 4 takes labels 0 to 3, row 5 labels 4 to 7 and row 6 labels 8 to 11, copying
                // from (position-4)*4 up to, but not including, (position-3)*4.
                String[] strs = Arrays.copyOfRange(fixedTechPointArray, (position - 4) * 4, (position - 3) * 4);
                bindDataToNormalViewHolder(tecNormalViewHolder, strs);
                // Alignment has to follow binding, because it measures the texts that were just
                // set.
                alignTechPointLayout(tecNormalViewHolder, position);
            }
            else if (position > 9 && position < 13){
                int i = position - 10;

                if (holder instanceof MainPageItemBuilder.DocumentItemHolder){
                    WrapFeedData wd = mlistHotQA.get(i);
                    MainPageItemBuilder.DocumentItemHolder tempHolder = (MainPageItemBuilder.DocumentItemHolder)holder;
                    MainPageItemBuilder.buildDocumentItemHolder(tempHolder,wd,mImageLoader);
                    if (wd instanceof HomePageWrapFeedData){
                        HomePageWrapFeedData wfd = (HomePageWrapFeedData)wd;
                        // The @name comes from a different field for each wrapper class. For
                        // SearchedWrapData, the payload is cast to the class this holder expects,
                        // here DocInfo.
                        tempHolder.username.setText("@" + wfd.actor.name);
                    }else if (wd instanceof SearchedWrapData){
                        SearchedWrapData wfd = (SearchedWrapData)wd;
                        DocInfo di = (DocInfo) wfd.data;
                        tempHolder.username.setText("@" + di.author.name);
                    }else if (wd instanceof LikedWrapData){
                        LikedWrapData wfd = (LikedWrapData)wd;
                        tempHolder.username.setText("@" + wfd.user.name);
                    }
                    // The author name is shown in the title colour in place of the avatar header,
                    // and the time fields are forced visible.
                    tempHolder.username.setTextColor(getResources().getColor(R.color.title_bg_color));
                    tempHolder.userheader.setVisibility(View.GONE);
                    tempHolder.username.setVisibility(View.VISIBLE);
                    tempHolder.rigthTopCornerTime.setVisibility(View.VISIBLE);
                    tempHolder.time.setVisibility(View.VISIBLE);
                }else if (holder instanceof MainPageItemBuilder.StatusItemHolder){
                    WrapFeedData wd = mlistHotQA.get(i);
                    MainPageItemBuilder.StatusItemHolder tempHolder = (MainPageItemBuilder.StatusItemHolder)holder;
                    MainPageItemBuilder.buildStatusItemHolder(tempHolder,wd,mImageLoader,getActivity());
                    if (wd instanceof HomePageWrapFeedData){
                        HomePageWrapFeedData wfd = (HomePageWrapFeedData)wd;
                        tempHolder.username.setText("@" + wfd.actor.name);
                    }else if (wd instanceof SearchedWrapData){
                        SearchedWrapData wfd = (SearchedWrapData)wd;
                        // A status holder expects a ForwardOrReplyPost payload when the item is a
                        // SearchedWrapData.
                        ForwardOrReplyPost fr = (ForwardOrReplyPost)wfd.data;
                        tempHolder.username.setText("@" + fr.author.name);
                    }else if (wd instanceof LikedWrapData){
                        LikedWrapData wfd = (LikedWrapData)wd;
                        tempHolder.username.setText("@" + wfd.user.name);
                    }
                    tempHolder.username.setTextColor(getResources().getColor(R.color.title_bg_color));
                    tempHolder.userheader.setVisibility(View.GONE);
                    tempHolder.username.setVisibility(View.VISIBLE);
                    tempHolder.time.setVisibility(View.VISIBLE);
                }else if (holder instanceof MainPageItemBuilder.AdvJobItemHolder){
                    WrapFeedData wd = mlistHotQA.get(i);
                    MainPageItemBuilder.AdvJobItemHolder advJobItemHolder = (MainPageItemBuilder.AdvJobItemHolder)holder;
                    MainPageItemBuilder.BuildAdvJobItemHolder(advJobItemHolder,wd,mImageLoader);
                    if (wd instanceof HomePageWrapFeedData){
                        HomePageWrapFeedData wfd = (HomePageWrapFeedData)wd;
                        advJobItemHolder.username.setText("@" + wfd.actor.name);
                    }else if (wd instanceof SearchedWrapData){
                        SearchedWrapData wfd = (SearchedWrapData)wd;
                        OutsourcePost op = (OutsourcePost) wfd.data;
                        advJobItemHolder.username.setText("@" + op.author.name);
                    }else if (wd instanceof LikedWrapData){
                        LikedWrapData wfd = (LikedWrapData)wd;
                        advJobItemHolder.username.setText("@" + wfd.user.name);
                    }
                    advJobItemHolder.username.setTextColor(getResources().getColor(R.color.title_bg_color));
                    advJobItemHolder.userheader.setVisibility(View.GONE);
                    advJobItemHolder.username.setVisibility(View.VISIBLE);
                    advJobItemHolder.itemView.findViewById(R.id.right_top_corner_time).setVisibility(View.VISIBLE);
                    // Both time views are reached by id inside the job holder's view, and forced
                    // visible.
                    advJobItemHolder.itemView.findViewById(R.id.innver).findViewById(R.id.post_time).setVisibility(View.VISIBLE);
                }else if (holder instanceof MainPageItemBuilder.PostItemHolder){
                    WrapFeedData wd = mlistHotQA.get(i);
                    MainPageItemBuilder.PostItemHolder advJobItemHolder = (MainPageItemBuilder.PostItemHolder)holder;
                    MainPageItemBuilder.BuildPostItemHolder(advJobItemHolder,wd,mImageLoader);
                    if (wd instanceof HomePageWrapFeedData){
                        HomePageWrapFeedData wfd = (HomePageWrapFeedData)wd;
                        advJobItemHolder.username.setText("@" + wfd.actor.name);
                    }else if (wd instanceof SearchedWrapData){
                        SearchedWrapData wfd = (SearchedWrapData)wd;
                        CommonPost cp = (CommonPost)wfd.data;
                        advJobItemHolder.username.setText("@" + cp.author.name);
                    }else if (wd instanceof LikedWrapData){
                        LikedWrapData wfd = (LikedWrapData)wd;
                        advJobItemHolder.username.setText("@" + wfd.user.name);
                    }
                    advJobItemHolder.username.setTextColor(getResources().getColor(R.color.title_bg_color));
                    advJobItemHolder.userheader.setVisibility(View.GONE);
                    advJobItemHolder.username.setVisibility(View.VISIBLE);
                    advJobItemHolder.time.setVisibility(View.VISIBLE);
                }

            }else if(position > 13 && position < 17){

                // Article rows 14 and 15. Only a non-empty list is checked; the holder type
                // already guarantees that an item exists at index i.
                if (mlistHotArtical.size()>0) {
                    int i = position - 14;
                    if (holder instanceof MainPageItemBuilder.DocumentItemHolder){
                        WrapFeedData wd = mlistHotArtical.get(i);
                        MainPageItemBuilder.DocumentItemHolder tempHolder = (MainPageItemBuilder.DocumentItemHolder)holder;
                        MainPageItemBuilder.buildDocumentItemHolder(tempHolder,wd,mImageLoader);
                        if (wd instanceof HomePageWrapFeedData){
                            HomePageWrapFeedData wfd = (HomePageWrapFeedData)wd;
                            tempHolder.username.setText("@" + wfd.actor.name);
                        }else if (wd instanceof SearchedWrapData){
                            SearchedWrapData wfd = (SearchedWrapData)wd;
                            DocInfo di = (DocInfo)wfd.data;
                            tempHolder.username.setText("@" + di.author.name);
                        }else if (wd instanceof LikedWrapData){
                            LikedWrapData wfd = (LikedWrapData)wd;
                            tempHolder.username.setText("@" + wfd.user.name);
                        }
                        tempHolder.rigthTopCornerTime.setVisibility(View.VISIBLE);
                        tempHolder.time.setVisibility(View.VISIBLE);
                        tempHolder.username.setTextColor(getResources().getColor(R.color.title_bg_color));
                        tempHolder.userheader.setVisibility(View.GONE);
                        tempHolder.username.setVisibility(View.VISIBLE);
                    }else if (holder instanceof MainPageItemBuilder.StatusItemHolder){
                        WrapFeedData wd = mlistHotArtical.get(i);
                        MainPageItemBuilder.StatusItemHolder tempHolder = (MainPageItemBuilder.StatusItemHolder)holder;
                        MainPageItemBuilder.buildStatusItemHolder(tempHolder,wd,mImageLoader,getActivity());
                        if (wd instanceof HomePageWrapFeedData){
                            HomePageWrapFeedData wfd = (HomePageWrapFeedData)wd;
                            tempHolder.username.setText("@" + wfd.actor.name);
                        }else if (wd instanceof SearchedWrapData){
                            SearchedWrapData wfd = (SearchedWrapData)wd;
                            ForwardOrReplyPost fr = (ForwardOrReplyPost)wfd.data;
                            tempHolder.username.setText("@" + fr.author.name);
                        }else if (wd instanceof LikedWrapData){
                            LikedWrapData wfd = (LikedWrapData)wd;
                            tempHolder.username.setText("@" + wfd.user.name);
                        }
                        tempHolder.time.setVisibility(View.VISIBLE);
                        tempHolder.username.setTextColor(getResources().getColor(R.color.title_bg_color));
                        tempHolder.userheader.setVisibility(View.GONE);
                        tempHolder.username.setVisibility(View.VISIBLE);
                    }else if (holder instanceof MainPageItemBuilder.AdvJobItemHolder){
                        MainPageItemBuilder.AdvJobItemHolder advJobItemHolder = (MainPageItemBuilder.AdvJobItemHolder)holder;
                        WrapFeedData wd = mlistHotArtical.get(i);
                        MainPageItemBuilder.BuildAdvJobItemHolder(advJobItemHolder,wd,mImageLoader);
                        if (wd instanceof HomePageWrapFeedData){
                            HomePageWrapFeedData wfd = (HomePageWrapFeedData)wd;
                            advJobItemHolder.username.setText("@" + wfd.actor.name);
                        }else if (wd instanceof SearchedWrapData){
                            SearchedWrapData wfd = (SearchedWrapData)wd;
                            OutsourcePost op = (OutsourcePost) wfd.data;
                            advJobItemHolder.username.setText("@" + op.author.name);
                        }else if (wd instanceof LikedWrapData){
                            LikedWrapData wfd = (LikedWrapData)wd;
                            advJobItemHolder.username.setText("@" + wfd.user.name);
                        }
                        advJobItemHolder.itemView.findViewById(R.id.right_top_corner_time).setVisibility(View.VISIBLE);
                        advJobItemHolder.itemView.findViewById(R.id.innver).findViewById(R.id.time_layout).setVisibility(View.VISIBLE);
                        advJobItemHolder.username.setTextColor(getResources().getColor(R.color.title_bg_color));
                        advJobItemHolder.userheader.setVisibility(View.GONE);
                        advJobItemHolder.username.setVisibility(View.VISIBLE);
                    }else if (holder instanceof MainPageItemBuilder.PostItemHolder){
                        MainPageItemBuilder.PostItemHolder advJobItemHolder = (MainPageItemBuilder.PostItemHolder)holder;
                        WrapFeedData wd = mlistHotArtical.get(i);
                        MainPageItemBuilder.BuildPostItemHolder(advJobItemHolder,wd,mImageLoader);
                        if (wd instanceof HomePageWrapFeedData){
                            HomePageWrapFeedData wfd = (HomePageWrapFeedData)wd;
                            advJobItemHolder.username.setText("@" + wfd.actor.name);
                        }else if (wd instanceof SearchedWrapData){
                            SearchedWrapData wfd = (SearchedWrapData)wd;
                            CommonPost cp = (CommonPost)wfd.data;
                            advJobItemHolder.username.setText("@" + cp.author.name);
                        }else if (wd instanceof LikedWrapData){
                            LikedWrapData wfd = (LikedWrapData)wd;
                            advJobItemHolder.username.setText("@" + wfd.user.name);
                        }
                        advJobItemHolder.time.setVisibility(View.VISIBLE);
                        advJobItemHolder.username.setTextColor(getResources().getColor(R.color.title_bg_color));
                        advJobItemHolder.userheader.setVisibility(View.GONE);
                        advJobItemHolder.username.setVisibility(View.VISIBLE);
                    }
                }
            }else if(position > 17 && position < 21){

                if (mlistHotDownload.size()>0) {
                    int i = position - 18;
                    if (i<mlistHotDownload.size()){
                        WrapFeedData wd = mlistHotDownload.get(i);
                        bindHolderView(holder, wd);
                    }
                }
            }else if(position > 21 && position < 33){

                if (position > 21 && position < 25){
                    if (mlistHotRecuitment.size()>0) {
                        int i = position - 22;
                        if (i<mlistHotRecuitment.size()){
                            WrapFeedData wd = mlistHotRecuitment.get(i);
                            bindHolderView(holder, wd);
                        }
                    }
                }else if (position > 25 && position < 29){
                    if (mlistHotOutSource.size()>0) {
                        int i = position - 26;
                        if (i<mlistHotOutSource.size()) {
                            WrapFeedData wd = mlistHotOutSource.get(i);
                            bindHolderView(holder, wd);
                        }
                    }
                }else{
                    if (mlistHotTrainning.size()>0) {
                        int i = position - 30;
                        if (i<mlistHotTrainning.size()) {
                            WrapFeedData wd = mlistHotTrainning.get(i);
                            bindHolderView(holder, wd);
                        }
                    }
                }
            }else if (holder instanceof TecStatusViewHolder) {
                TecStatusViewHolder tecHolder = (TecStatusViewHolder) holder;
                int jobhopping = 0;
                int parttimejob = 0;
                int lesson = 0;
                if (countMap != null) {
                    jobhopping = countMap.get(PostType.JOBHOPPING.name()) == null ? 0 : countMap.get(PostType.JOBHOPPING.name());
                    parttimejob = countMap.get(PostType.PARTTIMEJOB.name()) == null ? 0 : countMap.get(PostType.PARTTIMEJOB.name());
                    lesson = countMap.get(PostType.LESSON.name()) == null ? 0 : countMap.get(PostType.LESSON.name());
                }

                tecHolder.tvJobhopping.setText(Integer.toString(jobhopping));
                tecHolder.tvParttime.setText(Integer.toString(parttimejob));
                tecHolder.tvLesson.setText(Integer.toString(lesson));
            }

            // Applied to every row. Any view with job_info is made invisible but keeps its space,
            // and any actions view is removed from the layout, so feed holders show no action bar
            // on this screen.
            if (holder.itemView.findViewById(R.id.job_info)!=null){
                holder.itemView.findViewById(R.id.job_info).setVisibility(View.INVISIBLE);
            }

            if (holder.itemView.findViewById(R.id.actions)!=null){
                holder.itemView.findViewById(R.id.actions).setVisibility(View.GONE);
            }
        }

        /**
         * Constant whatever data has arrived, so every section keeps its rows while its list is
         * empty; empty item rows fall back to the local holders.
         */
        @Override
        public int getItemCount() {
            return 33;
        }

        /**
         * Resolves fixed rows by position. For an item row, it uses handleTagStyle on the list
         * item when the list holds that index and the tag is known, and otherwise returns the
         * section's default local type. For example, with mlistHotQA holding one item tagged
         * "DOC", row 10 gives DOCUMENT and row 11 gives QUESTION_POST_ITEM.
         */
        @Override
        public int getItemViewType(int position) {
            int resultViewType = TITLE_ITEM;
            if (position == 0 || position == 3 || position == 8) {
                resultViewType = TITLE_ITEM;
            } else if (position == 1) {
                resultViewType = TEC_IMAGE_ITEM;
            } else if (position == 2) {
                resultViewType = TEC_STATUS_ITEM;
            }else if (position>=4 && position<=6){
                resultViewType = TEC_NORMAL_ITEM;
            } else if(position == 7 || position == 12 || position == 16 || position == 20 || position == 24 || position == 28|| position == 32){
                resultViewType = MORE_ITEM;
            }else if(position ==9  || position == 13|| position == 17 || position==21 || position ==29 || position ==25){
                resultViewType = POST_TITLE_ITEM;
            }else if (position >= 10 && position <= 11) {//问答
                if (mlistHotQA.size() > position - 10){
                    // Returning the tag type early skips the default assignment below.
                    SearchedWrapData wd = mlistHotQA.get(position-10);
                    int tag = handleTagStyle(wd);
                    if (tag !=0)
                        return tag;
                }

                resultViewType = QUESTION_POST_ITEM;
            } else if (position >= 14 && position <= 15) {//文章
                if (mlistHotArtical.size() > position - 14) {
                    SearchedWrapData wd = mlistHotArtical.get(position-14);
                    int tag = handleTagStyle(wd);
                    if (tag !=0)
                        return tag;
                }
                resultViewType = NORMAL_POST_ITEM;
            }  else if (position >= 18 && position <= 19) {
                if (mlistHotDownload.size() > position - 18) {
                    SearchedWrapData wd = mlistHotDownload.get(position-18);
                    int tag = handleTagStyle(wd);
                    if (tag !=0)
                        return tag;
                }
                resultViewType = DOC_POST_ITEM;
            } else if (position >= 22 && position <= 38) {//招聘培训外包
                // Rows 22 and 23 take their per-item type from mlistHotRecuitment, rows 26 and 27
                // from mlistHotOutSource, and rows 30 and 31 from mlistHotTrainning.
                if(position >= 22 && position <= 23){
                    if (mlistHotRecuitment.size() > position - 22) {
                        SearchedWrapData wd = mlistHotRecuitment.get(position-22);
                        int tag = handleTagStyle(wd);
                        if (tag !=0)
                            return tag;
                    }
                }else if(position >= 26 && position <= 27){
                    if (mlistHotOutSource.size() > position - 26) {
                        SearchedWrapData wd = mlistHotOutSource.get(position-26);
                        int tag = handleTagStyle(wd);
                        if (tag !=0)
                            return tag;
                    }
                }else if(position >= 30 && position <= 31){
                    if(mlistHotTrainning.size() > position - 30){
                        SearchedWrapData wd = mlistHotTrainning.get(position-30);
                        int tag = handleTagStyle(wd);
                        if (tag !=0)
                            return tag;
                    }

                }
                // Reached when the item is missing or its tag is unknown, in any of the three
                // sections.
                resultViewType = REC_TRAIN_OUT_POST_ITEM;
            } else {
                resultViewType = super.getItemViewType(position);
            }

            return resultViewType;
        }

        /**
         * Maps a feed tag to a MainPageItemBuilder view type. FORWARD, REPLY, REPLYANDFORWARD and
         * FOLLOW give STATUS; OUTSOURCE, TRAINING and RECRUITMENT give JOB_TRAIN_OUT; DOC gives
         * DOCUMENT; ARTICLE and QA give POST; anything else gives 0. The tag must not be null,
         * since equals is called on it.
         */
        private int handleTagStyle(SearchedWrapData wd){
            int result = 0;
            if (wd.tag.equals("FORWARD") || wd.tag.equals("REPLY")|| wd.tag.equals("REPLYANDFORWARD")){
                result = STATUS;
            }else if (wd.tag.equals("OUTSOURCE")){
                result = JOB_TRAIN_OUT;
            }else if (wd.tag.equals("DOC")){
                result = DOCUMENT;
            }else if (wd.tag.equals("TRAINING")){//你发布的培训
                result = JOB_TRAIN_OUT;
            }else if (wd.tag.equals("RECRUITMENT")){//你发布的工作
                result = JOB_TRAIN_OUT;
            }else if (wd.tag.equals("ARTICLE")){//你发布的文章
                result = POST;
            }else if (wd.tag.equals("QA")){
                result = POST;
            }else if (wd.tag.equals("FOLLOW")){//关注的你
                result = STATUS;
            }
            return result;
        }

        private void bindHolderView(RecyclerView.ViewHolder holder,WrapFeedData wd){
            if (holder instanceof MainPageItemBuilder.DocumentItemHolder) {
                MainPageItemBuilder.DocumentItemHolder tempHolder = (MainPageItemBuilder.DocumentItemHolder) holder;
                MainPageItemBuilder.buildDocumentItemHolder(tempHolder, wd, mImageLoader);
                if (wd instanceof HomePageWrapFeedData) {
                    HomePageWrapFeedData wfd = (HomePageWrapFeedData) wd;
                    tempHolder.username.setText("@" + wfd.actor.name);
                } else if (wd instanceof SearchedWrapData) {
                    SearchedWrapData wfd = (SearchedWrapData) wd;
                    DocInfo di = (DocInfo) wfd.data;
                    tempHolder.username.setText("@" + di.author.name);
                } else if (wd instanceof LikedWrapData) {
                    LikedWrapData wfd = (LikedWrapData) wd;
                    tempHolder.username.setText("@" + wfd.user.name);
                }
                // INVISIBLE rather than GONE keeps the corner time's space in the row.
                tempHolder.rigthTopCornerTime.setVisibility(View.INVISIBLE);
                tempHolder.username.setTextColor(getResources().getColor(R.color.title_bg_color));
                tempHolder.userheader.setVisibility(View.GONE);
                tempHolder.username.setVisibility(View.VISIBLE);
            } else if (holder instanceof MainPageItemBuilder.StatusItemHolder) {

                MainPageItemBuilder.buildStatusItemHolder((MainPageItemBuilder.StatusItemHolder) holder, wd, mImageLoader,getActivity());

            } else if (holder instanceof MainPageItemBuilder.AdvJobItemHolder) {
                MainPageItemBuilder.AdvJobItemHolder advJobItemHolder = (MainPageItemBuilder.AdvJobItemHolder) holder;
                MainPageItemBuilder.BuildAdvJobItemHolder(advJobItemHolder, wd, mImageLoader);

                if (wd instanceof HomePageWrapFeedData) {
                    HomePageWrapFeedData wfd = (HomePageWrapFeedData) wd;
                    advJobItemHolder.username.setText("@" + wfd.actor.name);
                } else if (wd instanceof SearchedWrapData) {
                    SearchedWrapData wfd = (SearchedWrapData) wd;
                    // A payload of any other class leaves the name as the builder set it.
                    if (wfd.data instanceof RecruitmentPost){
                        RecruitmentPost op = (RecruitmentPost) wfd.data;
                        advJobItemHolder.username.setText("@" + op.author.name);
                    }else if (wfd.data instanceof OutsourcePost){
                        OutsourcePost op = (OutsourcePost) wfd.data;
                        advJobItemHolder.username.setText("@" + op.author.name);
                    }else if (wfd.data instanceof TrainingPost){
                        TrainingPost op = (TrainingPost) wfd.data;
                        advJobItemHolder.username.setText("@" + op.author.name);
                    }
                } else if (wd instanceof LikedWrapData) {
                    LikedWrapData wfd = (LikedWrapData) wd;
                    advJobItemHolder.username.setText("@" + wfd.user.name);
                }
                advJobItemHolder.rightTopCornerTime.setVisibility(View.VISIBLE);
                advJobItemHolder.itemView.findViewById(R.id.innver).findViewById(R.id.time_layout).setVisibility(View.VISIBLE);
                advJobItemHolder.username.setTextColor(getResources().getColor(R.color.title_bg_color));
                advJobItemHolder.userheader.setVisibility(View.GONE);
                advJobItemHolder.username.setVisibility(View.VISIBLE);
            } else if (holder instanceof MainPageItemBuilder.PostItemHolder) {
                MainPageItemBuilder.PostItemHolder postHolder = (MainPageItemBuilder.PostItemHolder) holder;
                MainPageItemBuilder.BuildPostItemHolder(postHolder, wd, mImageLoader);
            }
        }
    }



    /**
     * Forwards holder clicks to the static MainPageItemBuilder handlers, except profile checks,
     * which go through CheckingOther. Feedback clicks do nothing.
     */
    class MyItemClickActions implements MainPageItemBuilder.IItemClickActions {
        @Override
        public void onClickCheckOther(View view) {
            CheckingOther(view);
        }
        @Override
        public void onClickCheckDetail(View view, Context c) {
            MainPageItemBuilder.CheckingDetial(view,c);
        }

        @Override
        public void onClickComment(View view,Context c) {
            MainPageItemBuilder.Comment(view,c);
        }

        @Override
        public void onClickForward(View view,Context c) {
            MainPageItemBuilder.Forward(view,c);

        }
        @Override
        public void onClickFeedback(View view) {

        }

        @Override
        public void onClickLike(View view,Context c) {
            MainPageItemBuilder.Like(view,c);
        }
    }


    /**
     * Seven fixed avatar slots taken from ids item1 to item7; the bind loop fills them in order
     * and stops at the list size.
     */
    private class TecImageViewHolder extends RecyclerView.ViewHolder {
        CubeImageView[] imgs = new CubeImageView[7];


        public TecImageViewHolder(View itemView) {
            super(itemView);
            imgs[0] = (CubeImageView) itemView.findViewById(R.id.item1);
            imgs[1] = (CubeImageView) itemView.findViewById(R.id.item2);
            imgs[2] = (CubeImageView) itemView.findViewById(R.id.item3);
            imgs[3] = (CubeImageView) itemView.findViewById(R.id.item4);
            imgs[4] = (CubeImageView) itemView.findViewById(R.id.item5);
            imgs[5] = (CubeImageView) itemView.findViewById(R.id.item6);
            imgs[6] = (CubeImageView) itemView.findViewById(R.id.item7);
        }
    }

    /**
     * Counts row holder. Its listeners are set once in the constructor, and each of the three
     * sections opens DiscoverListActivity with its own type.
     */
    private class TecStatusViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final String TAG = TecStatusViewHolder.class.getSimpleName();
        private TextView tvJobhopping;
        private TextView tvParttime;
        private TextView tvLesson;
        private View sectJobhopping;
        private View sectParttime;
        private View sectLesson;

        public TecStatusViewHolder(View itemView) {
            super(itemView);
            tvJobhopping = (TextView) itemView.findViewById(R.id.tv_jobhopping_count);
            tvParttime = (TextView) itemView.findViewById(R.id.tv_parttime_count);
            tvLesson = (TextView) itemView.findViewById(R.id.tv_lesson_count);
            sectJobhopping = itemView.findViewById(R.id.section_jobhopping);
            sectParttime = itemView.findViewById(R.id.section_parttime);
            sectLesson = itemView.findViewById(R.id.section_lesson);
            sectJobhopping.setOnClickListener(this);
            sectParttime.setOnClickListener(this);
            sectLesson.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Types 13, 14 and 15 go to the job hopping, part-time and lesson sections, matching
            // the three counts shown.
            switch (v.getId()){
                case R.id.section_jobhopping:
                    Intent in = new Intent(getActivity(), DiscoverListActivity.class);
                    in.putExtra("type", 13);
                    getActivity().startActivity(in);
                    break;
                case R.id.section_parttime:
                    Intent in1 = new Intent(getActivity(), DiscoverListActivity.class);
                    in1.putExtra("type", 14);
                    getActivity().startActivity(in1);
                    break;
                case R.id.section_lesson:
                    Intent in2 = new Intent(getActivity(), DiscoverListActivity.class);
                    in2.putExtra("type", 15);
                    getActivity().startActivity(in2);
                    break;
            }
        }
    }

    /**
     * One row of four labels separated by three Space views, whose widths alignTechPointLayout
     * sets on each bind.
     */
    private class TecNormalViewHolder extends RecyclerView.ViewHolder {
        TextView tvTechPoint1;
        TextView tvTechPoint2;
        TextView tvTechPoint3;
        TextView tvTechPoint4;
        Space sp1, sp2, sp3;

        public TecNormalViewHolder(View itemView) {
            super(itemView);
            tvTechPoint1 = (TextView) itemView.findViewById(R.id.technical_point_1);
            tvTechPoint2 = (TextView) itemView.findViewById(R.id.technical_point_2);
            tvTechPoint3 = (TextView) itemView.findViewById(R.id.technical_point_3);
            tvTechPoint4 = (TextView) itemView.findViewById(R.id.technical_point_4);
            sp1 = (Space) itemView.findViewById(R.id.space_1);
            sp2 = (Space) itemView.findViewById(R.id.space_2);
            sp3 = (Space) itemView.findViewById(R.id.space_3);
        }
    }


    private class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView titleImage;

        public TitleViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title_name);
            titleImage = (ImageView) itemView.findViewById(R.id.title_image);
        }
    }

    /**
     * Icon and name for the header rows that open each post section.
     */
    private class PostTitleViewHolder extends RecyclerView.ViewHolder{
        ImageView title;
        TextView name;
        public PostTitleViewHolder(View itemView){
            super(itemView);
            title = (ImageView) itemView.findViewById(R.id.title_icon);
            name = (TextView) itemView.findViewById(R.id.post_title_name);
        }
    }

    /**
     * The listener is attached once, when the holder is created, and reads the row from the tag
     * set in onBindViewHolder, so a recycled view opens the list for its current row. Rows 7, 12,
     * 16, 20 and 24 send types 4, 7, 8, 9 and 10; row 28 sends 12 and row 32 sends 11.
     */
    private class MoreViewHolder extends RecyclerView.ViewHolder{
        public MoreViewHolder(View itemView){
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag must already be an Integer position, which onBindViewHolder sets
                    // before the row can be shown.
                    int pos = (Integer) itemView.getTag();
                    if (pos == 7){
                        Intent in = new Intent(getActivity(), DiscoverListActivity.class);
                        in.putExtra("type", 4);
                        getActivity().startActivity(in);
                    }else if (pos == 12){
                        Intent in = new Intent(getActivity(), DiscoverListActivity.class);
                        in.putExtra("type", 7);
                        getActivity().startActivity(in);
                    }else if (pos == 16){
                        Intent in = new Intent(getActivity(), DiscoverListActivity.class);
                        in.putExtra("type", 8);
                        getActivity().startActivity(in);
                    }else if (pos == 20){
                        Intent in = new Intent(getActivity(), DiscoverListActivity.class);
                        in.putExtra("type", 9);
                        getActivity().startActivity(in);
                    }else if (pos == 24){
                        Intent in = new Intent(getActivity(), DiscoverListActivity.class);
                        in.putExtra("type", 10);
                        getActivity().startActivity(in);
                    }else if (pos == 28){
                        Intent in = new Intent(getActivity(), DiscoverListActivity.class);
                        in.putExtra("type", 12);
                        getActivity().startActivity(in);
                    }else if (pos == 32){
                        Intent in = new Intent(getActivity(), DiscoverListActivity.class);
                        in.putExtra("type", 11);
                        getActivity().startActivity(in);
                    }
                }
            });
        }
    }

    /**
     * Default holder for Q&A rows 10 and 11, used when the list lacks the item or its tag is
     * unknown. Its owner field opens a profile through mCheckingOther.
     */
    private class QuestionItemViewHolder extends RecyclerView.ViewHolder {
        TextView tvAtwhom;
        TextView tvData;
        TextView tvComment;
        TextView tvContent;

        public QuestionItemViewHolder(View itemView) {
            super(itemView);
            tvAtwhom = (TextView) itemView.findViewById(R.id.post_owner);
            tvComment = (TextView) itemView.findViewById(R.id.post_comment_count);
            tvData = (TextView) itemView.findViewById(R.id.post_time);
            tvContent = (TextView) itemView.findViewById(R.id.post_description);
            tvAtwhom.setOnClickListener(mCheckingOther);
        }
    }

    /**
     * Default holder for article rows 14 and 15, used under the same conditions as the Q&A
     * default.
     */
    private class NormalPostItemViewHolder extends RecyclerView.ViewHolder {
        TextView tvAtwhom;
        TextView tvData;
        TextView tvLike;
        TextView tvContent;
        TextView tvTitle;
        TextView tvComment;

        public NormalPostItemViewHolder(View itemView) {
            super(itemView);
            tvAtwhom = (TextView) itemView.findViewById(R.id.post_owner);
            tvComment = (TextView) itemView.findViewById(R.id.post_comment_count);
            tvData = (TextView) itemView.findViewById(R.id.post_time);
            tvContent = (TextView) itemView.findViewById(R.id.post_description);
            tvLike = (TextView) itemView.findViewById(R.id.post_agree_count);
            tvTitle = (TextView) itemView.findViewById(R.id.post_title);
            tvAtwhom.setOnClickListener(mCheckingOther);
        }
    }

    /**
     * Default holder for download rows 18 and 19.
     */
    private class DocPostItemViewHolder extends RecyclerView.ViewHolder {
        TextView tvAtwhom;
        TextView tvData;
        TextView tvDownload;
        TextView tvContent;
        TextView tvTitle;
        TextView tvLike;
        ImageView ivDoctype;

        public DocPostItemViewHolder(View itemView) {
            super(itemView);
            tvAtwhom = (TextView) itemView.findViewById(R.id.post_owner);
            tvDownload = (TextView) itemView.findViewById(R.id.document_download_count);
            tvData = (TextView) itemView.findViewById(R.id.post_time);
            tvContent = (TextView) itemView.findViewById(R.id.post_description);
            tvLike = (TextView) itemView.findViewById(R.id.post_agree_count);
            tvTitle = (TextView) itemView.findViewById(R.id.document_name);
            ivDoctype = (ImageView) itemView.findViewById(R.id.doc_type);
            tvAtwhom.setOnClickListener(mCheckingOther);
        }
    }

    /**
     * Default holder for the recruitment, outsourcing and training item rows between 22 and 31.
     */
    private class RecTrainOutItemViewHolder extends RecyclerView.ViewHolder {
        TextView postTime;
        TextView postOwner;
        TextView postLikeCount;
        TextView postTitle;
        TextView postItem1;
        TextView postItem2;

        public RecTrainOutItemViewHolder(View itemView){
            super(itemView);
            postTime = (TextView) itemView.findViewById(R.id.post_time);
            postOwner = (TextView) itemView.findViewById(R.id.post_owner);
            postLikeCount = (TextView) itemView.findViewById(R.id.post_like_count);
            postTitle = (TextView) itemView.findViewById(R.id.post_title);
            postItem1 = (TextView) itemView.findViewById(R.id.post_item1);
            postItem2 = (TextView) itemView.findViewById(R.id.post_item2);
            postOwner.setOnClickListener(mCheckingOther);
        }
    }

    /**
     * Spreads the four labels across the row by sizing the three spacers equally. Each label is
     * measured with a spec of 0, which is UNSPECIFIED mode, so it reports its natural text width.
     * The same LayoutParams object is given to all three spacers.
     */
    private void alignTechPointLayout(TecNormalViewHolder holder, int position) {
        int myItemViewWidth = 0;
        int myItemViewHeight = 0;
        int myItemViewPadding = holder.itemView.getPaddingLeft() + holder.itemView.getPaddingRight();
        holder.tvTechPoint1.measure(myItemViewWidth, myItemViewHeight);
        holder.tvTechPoint2.measure(myItemViewWidth, myItemViewHeight);
        holder.tvTechPoint3.measure(myItemViewWidth, myItemViewHeight);
        holder.tvTechPoint4.measure(myItemViewWidth, myItemViewHeight);
        int totalTextLen = holder.tvTechPoint1.getMeasuredWidth()
                + holder.tvTechPoint2.getMeasuredWidth()
                + holder.tvTechPoint3.getMeasuredWidth()
                + holder.tvTechPoint4.getMeasuredWidth();
        // For example, on a 1080 px screen with labels of 200, 180, 220 and 160 px and 48 px of
        // padding, each spacer gets (1080 - 760 - 48) / 3 = 90 px.
        int spaceLen = (screenWidth - totalTextLen - myItemViewPadding) / 3;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(spaceLen, LinearLayout.LayoutParams.WRAP_CONTENT);
        holder.sp1.setLayoutParams(lp);
        holder.sp2.setLayoutParams(lp);
        holder.sp3.setLayoutParams(lp);
    }

    /**
     * Sets each label as both text and tag, because mCheckingTechPoint reads the tag rather than
     * the text. The array must hold at least four entries.
     */
    private void bindDataToNormalViewHolder(TecNormalViewHolder holder, String[] arr) {
        holder.tvTechPoint1.setText(arr[0]);
        holder.tvTechPoint2.setText(arr[1]);
        holder.tvTechPoint3.setText(arr[2]);
        holder.tvTechPoint1.setTag(arr[0]);
        holder.tvTechPoint2.setTag(arr[1]);
        holder.tvTechPoint3.setTag(arr[2]);
        holder.tvTechPoint4.setText(arr[3]);
        holder.tvTechPoint4.setTag(arr[3]);
        holder.tvTechPoint4.setOnClickListener(mCheckingTechPoint);
        holder.tvTechPoint1.setOnClickListener(mCheckingTechPoint);
        holder.tvTechPoint2.setOnClickListener(mCheckingTechPoint);
        holder.tvTechPoint3.setOnClickListener(mCheckingTechPoint);
    }
}
