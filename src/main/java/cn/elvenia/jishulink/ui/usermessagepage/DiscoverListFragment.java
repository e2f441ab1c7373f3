/*
 * Shows one category of discovery content as a paged vertical list, picked by the integer handed
 * to onEnter. onViewCreated builds the list, sets the title and calls refreshData, which clears
 * the lists and asks the cache layer for rows 0 to 29 with an NOPT tag. Replies come back through
 * onMsg. It uses the request's tag to pick a parser and appends rows to the matching list:
 * mlistHotArtical for the six feed categories, or a dedicated list for tech points, job hopping,
 * part-time jobs and lessons. When the adapter lays out the row past the loaded data, it calls
 * loadmoreData. mbLoadPending and mbLoadReachend stop duplicate or useless page requests.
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
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.cache.CacheError;
import cn.elvenia.jishulink.datastruct.DataJobInfo;
import cn.elvenia.jishulink.datastruct.discovery.DataHotJobHopping;
import cn.elvenia.jishulink.datastruct.discovery.DataHotLesson;
import cn.elvenia.jishulink.datastruct.discovery.DataHotParttimeJob;
import cn.elvenia.jishulink.datastruct.discovery.DataHotTechPoint;
import cn.elvenia.jishulink.datastruct.homepage.WrapFeedData;
import cn.elvenia.jishulink.datastruct.search.DiscoverWrapData;
import cn.elvenia.jishulink.datastruct.search.SearchedWrapData;
import cn.elvenia.jishulink.ui.launch.LoadMoreViewHolder;
import cn.elvenia.jishulink.ui.userinfopage.RefreshFragment;
import cn.elvenia.jishulink.ui.userinfopage.other.OtherUserInfoActivity;
import cn.elvenia.jishulink.utils.JslUtils;

import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;

import java.util.ArrayList;
import java.util.List;

import vv.cc.tt.misc.ConfigDynamic;
import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.msg.IOne2OneMsgCallback;
import vv.cc.tt.msg.One2OneMsg;
import vv.cc.tt.net.NetOperator;

/**
 * Registers itself as the IOne2OneMsgCallback on every cache request, so each reply for this list
 * arrives in onMsg.
 */
public class DiscoverListFragment extends RefreshFragment implements IOne2OneMsgCallback {
    /**
     * Adapter view types for rows of the six feed categories, chosen per row from the item's tag
     * string. Their values do not collide with the category constants below or with the footer
     * type 679045.
     */
    private static final int POST = 102;
    private static final int DOCUMENT = 103;
    private static final int STATUS = 104;
    private static final int JOB_TRAIN_OUT =105;

    /**
     * Category values expected as onEnter's userData. TEC_NORMAL_ITEM, JOBHOPPING_ITEM,
     * PARTTIME_JOB_ITEM and LESSON_ITEM are also returned directly as adapter view types, because
     * every row in those lists has the same layout.
     */
    public static final int QUESTION_POST_ITEM = 7;
    public static final int DOC_POST_ITEM = 9;
    public static final int NORMAL_POST_ITEM = 8;
    public static final int REC_POST_ITEM = 10;
    public static final int TRAIN_POST_ITEM = 11;
    public static final int OUT_POST_ITEM = 12;
    public static final int TEC_NORMAL_ITEM = 4;
    public static final int JOBHOPPING_ITEM = 13;
    public static final int PARTTIME_JOB_ITEM = 14;
    public static final int LESSON_ITEM = 15;

    /**
     * Each request carries one of these tags, and onMsg reads it back through NetOperator.getTag
     * to decide which parser and list the reply belongs to. userCommonniuRenList is never sent
     * from this class.
     */
    private static enum NOPT{
        postCommonHotArtical, postCommonhotDownload, postCommonhotOutsource,
        postCommonhotRecruitment,postCommonhotTraining, postCommonHotQA,
        userCommonniuRenList, userCommontpList,hotjobhopping,hotparttimejob,hotlesson
    }

    /**
     * Pull-to-refresh restarts from offset 0 rather than appending.
     */
    @Override
    protected void beginRefresh() {
        refreshData();
    }

    /**
     * userData must be an Integer. A null here throws on unboxing, and any other type throws on
     * the cast. The value decides the title, the request method, the backing list and the row
     * layouts for the rest of the fragment's life, so it must be set before onViewCreated runs.
     */
    @Override
    public void onEnter(Object userData) {
        super.onEnter(userData);
        mviewType = (Integer) userData;
    }

    /**
     * Returns no view. The layout is inflated in onCreateView instead.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /**
     * Order matters here: the adapter must exist before addItemDecoration, since the same adapter
     * object supplies the divider margins and paint. The first refreshData call comes last, after
     * the list and title are ready, because it calls notifyDataSetChanged on mAdapter.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // One image loader is shared by every row holder to fetch avatars and feed images.
        mImageLoader = ImageLoaderFactory.create(getActivity());
        mListView = (RecyclerView) view.findViewById(R.id.list_item);
        mListView.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
        mListView.setAdapter(mAdapter = new DiscoverAdapter());
        mListView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity()).marginProvider(mAdapter).paintProvider(mAdapter).build());
        initRefreshView();

        // An mviewType outside the ten known categories leaves the title empty and, in
        // refreshData, sends no request at all.
        TextView title = (TextView) view.findViewById(R.id.title);
        String str = "";
        if(mviewType==QUESTION_POST_ITEM)
            str=getString(R.string.more_qa);
        else if(mviewType==DOC_POST_ITEM)
            str=getString(R.string.more_doc);
        else if(mviewType==NORMAL_POST_ITEM)
            str=getString(R.string.more_post);
        else if(mviewType==REC_POST_ITEM)
            str=getString(R.string.more_recruitment);
        else if(mviewType==TRAIN_POST_ITEM)
            str=getString(R.string.more_trainning);
        else if(mviewType==OUT_POST_ITEM)
            str=getString(R.string.more_outsource);
        else if(mviewType==TEC_NORMAL_ITEM)
            str=getString(R.string.more_tec);
        else if(mviewType==JOBHOPPING_ITEM)
            str=getString(R.string.more_jobhopping);
        else if(mviewType==PARTTIME_JOB_ITEM)
            str=getString(R.string.more_parttimejob);
        else if(mviewType==LESSON_ITEM)
            str=getString(R.string.more_lesson);
        title.setText(str);
        // The back button triggers the same back handling as the system back key.
        view.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getContext().onBackPressed();
            }
        });
        refreshData();
    }

    /**
     * Starts the list over from offset 0 with a page of limit_count rows. The reply is handled
     * asynchronously in onMsg, and the current page is not kept while it loads.
     */
    void refreshData(){
        // Clearing the end flag lets the footer and load-more fetches come back after a refresh
        // that follows an exhausted list.
        mbLoadReachend = false;
        mlistHotArtical.clear();
        // The six feed categories pass the current user id, and all of them parse into
        // mlistHotArtical. The other four requests take only an offset and count.
        if(mviewType==QUESTION_POST_ITEM){
            CFactory.getInstance().mCacheHotBilliboard.postCommonQA(
                    ConfigDynamic.getInstance().getUserId(), 0,
                    limit_count, NOPT.postCommonHotQA, this);
        }else if(mviewType==DOC_POST_ITEM){
            CFactory.getInstance().mCacheHotBilliboard.postCommonhotDownload(
                    ConfigDynamic.getInstance().getUserId(), 0,
                    limit_count, NOPT.postCommonhotDownload, this);
        }else if(mviewType==NORMAL_POST_ITEM){
            CFactory.getInstance().mCacheHotBilliboard.postCommonHotArtical(
                    ConfigDynamic.getInstance().getUserId(), 0,
                    limit_count, NOPT.postCommonHotArtical, this);
        }else if(mviewType==REC_POST_ITEM){
            CFactory.getInstance().mCacheHotBilliboard.postCommonhotRecruitment(
                ConfigDynamic.getInstance().getUserId(), 0,
                limit_count, NOPT.postCommonhotRecruitment, this);
        }else if(mviewType==TRAIN_POST_ITEM){
            CFactory.getInstance().mCacheHotBilliboard.postCommonhotTraining(
                    ConfigDynamic.getInstance().getUserId(), 0,
                    limit_count, NOPT.postCommonhotTraining, this);
        }else if(mviewType==OUT_POST_ITEM){
            CFactory.getInstance().mCacheHotBilliboard.postCommonhotOutsource(
                    ConfigDynamic.getInstance().getUserId(), 0,
                    limit_count, NOPT.postCommonhotOutsource, this);
        }else if(mviewType==TEC_NORMAL_ITEM) {
            // Only the non-feed categories clear their own list here. mlistHotArtical is cleared
            // above for every category.
            mlistHotTechPoints.clear();
            CFactory.getInstance().mCacheMiscs.userCommontpList(0, limit_count, NOPT.userCommontpList, this);

        }else if(mviewType==JOBHOPPING_ITEM) {
            mlistjobhopping.clear();
            CFactory.getInstance().mCacheHotBilliboard.postCommonhotFulltimeJob(0, limit_count, NOPT.hotjobhopping, this);

        }else if(mviewType==PARTTIME_JOB_ITEM) {
            mlistHotParttimejob.clear();
            CFactory.getInstance().mCacheHotBilliboard.postCommonhotParttimeJob(0, limit_count, NOPT.hotparttimejob, this);

        }else if(mviewType==LESSON_ITEM) {
            mlistHotlesson.clear();
            CFactory.getInstance().mCacheHotBilliboard.postCommonhotLesson(0, limit_count, NOPT.hotlesson, this);

        }
        // Shows the now empty list right away, before the reply arrives.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Requests the next page, starting at the number of rows already held. For example, with 30
     * rows loaded the request asks for offset 30 with count 30. It is called from getItemViewType,
     * which can run many times while the footer row is laid out, so the two flags act as the only
     * guard against repeated requests.
     */
    void loadmoreData(){
        // Does nothing once a reply added no rows, or while an earlier request has not yet
        // answered.
        if(!mbLoadReachend && !mbLoadPending) {
            mbLoadPending = true;
            // Offset is the count of real data rows, not getItemCount, so the footer row is never
            // counted as data.
            miBeginpos = mAdapter.getCount();
            if(mviewType==QUESTION_POST_ITEM){
                CFactory.getInstance().mCacheHotBilliboard.postCommonQA(
                        ConfigDynamic.getInstance().getUserId(), miBeginpos,
                        limit_count, NOPT.postCommonHotQA, this);
            }else if(mviewType==DOC_POST_ITEM){
                CFactory.getInstance().mCacheHotBilliboard.postCommonhotDownload(
                        ConfigDynamic.getInstance().getUserId(), miBeginpos,
                        limit_count, NOPT.postCommonhotDownload, this);
            }else if(mviewType==NORMAL_POST_ITEM){
                CFactory.getInstance().mCacheHotBilliboard.postCommonHotArtical(
                        ConfigDynamic.getInstance().getUserId(), miBeginpos,
                        limit_count, NOPT.postCommonHotArtical, this);
            }else if(mviewType==REC_POST_ITEM){
                CFactory.getInstance().mCacheHotBilliboard.postCommonhotRecruitment(
                    ConfigDynamic.getInstance().getUserId(), miBeginpos,
                    limit_count, NOPT.postCommonhotRecruitment, this);
            }else if(mviewType==TRAIN_POST_ITEM){
                CFactory.getInstance().mCacheHotBilliboard.postCommonhotTraining(
                        ConfigDynamic.getInstance().getUserId(), miBeginpos,
                        limit_count, NOPT.postCommonhotTraining, this);
            }else if(mviewType==OUT_POST_ITEM){
                CFactory.getInstance().mCacheHotBilliboard.postCommonhotOutsource(
                        ConfigDynamic.getInstance().getUserId(), miBeginpos,
                        limit_count, NOPT.postCommonhotOutsource, this);
            }else if(mviewType==TEC_NORMAL_ITEM){
                CFactory.getInstance().mCacheMiscs.userCommontpList(
                        miBeginpos, limit_count, NOPT.userCommontpList, this);
            }else if(mviewType==JOBHOPPING_ITEM){
                CFactory.getInstance().mCacheHotBilliboard.postCommonhotFulltimeJob(
                        miBeginpos, limit_count, NOPT.hotjobhopping, this);
            }else if(mviewType==PARTTIME_JOB_ITEM){
                CFactory.getInstance().mCacheHotBilliboard.postCommonhotParttimeJob(
                        miBeginpos, limit_count, NOPT.hotparttimejob, this);
            }else if(mviewType==LESSON_ITEM){
                CFactory.getInstance().mCacheHotBilliboard.postCommonhotLesson(
                        miBeginpos, limit_count, NOPT.hotlesson, this);
            }
        }
    }

    /**
     * Inflating with the fragment's activity gives mInflater, which row holders use later.
     * onCreateView runs before onViewCreated, so the adapter never sees it unset.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = LayoutInflater.from(getActivity());
        return inflater.inflate(R.layout.discoverlist_layout, container, false);
    }

    /**
     * Handles every reply for both first-page and load-more requests, telling them apart only by
     * the tag on the request object, m.getIn().
     */
    @Override
    public void onMsg(One2OneMsg m) {
        // Cleared before any checks, so an error reply or an empty message still allows the next
        // load-more attempt.
        mbLoadPending = false;
        // A null message or payload returns without ending the refresh indicator.
        if (m == null || m.getOut() == null)
            return;
        // Any message type other than CACHE_UPDATED_REACHEND carries an error code string in
        // getOut. It is turned into a toast and leaves the lists unchanged.
        if(m.getMsgType()!=One2OneMsg.TYPE.CACHE_UPDATED_REACHEND){
            String ret = (String) m.getOut();
            refreshComplete();
            ToastInstance.ShowText(CacheError.ErrorNo2String(ret));
            return;
        }
        String ret = (String) m.getOut();
        // Even a successful cache update wraps a server response, and its response code is checked
        // separately.
        int rc = CFactory.getResponseRC(ret);
        // A non-zero response code ends the refresh indicator, shows the error and returns before
        // any list changes.
        if (rc != 0) {
            refreshComplete();
            ToastInstance.ShowText(CacheError.ErrorNo2String(rc));
            return;
        }
        // A valid reply also ends the pull-to-refresh indicator.
        refreshComplete();
        // The count is taken before appending so the end-of-data check below can compare. For
        // example, with 60 rows held, a reply with 30 rows gives 90 and paging continues. A reply
        // with 0 rows leaves 60, which sets mbLoadReachend and hides the footer.
        int nBeforeCount = mAdapter.getCount();
        // All six feed tags parse the same way with DiscoverWrapData.ToList_Discover and append to
        // the one shared list. A null parse result adds nothing, which counts as end of data
        // below.
        if (((NetOperator) m.getIn()).getTag() == NOPT.postCommonHotArtical) {
            List<DiscoverWrapData> list = DiscoverWrapData.ToList_Discover(CFactory.getResponseRetString(ret));
            if (list != null) {
                mlistHotArtical.addAll(list);
            }
        }else if (((NetOperator) m.getIn()).getTag() == NOPT.postCommonhotDownload) {
            List<DiscoverWrapData> list = DiscoverWrapData.ToList_Discover(CFactory.getResponseRetString(ret));
            if (list != null) {
                mlistHotArtical.addAll(list);
            }
        }else if (((NetOperator) m.getIn()).getTag() == NOPT.postCommonhotOutsource) {
            List<DiscoverWrapData> list = DiscoverWrapData.ToList_Discover(CFactory.getResponseRetString(ret));
            if (list != null) {
                mlistHotArtical.addAll(list);
            }
        }else if (((NetOperator) m.getIn()).getTag() == NOPT.postCommonhotTraining) {
            List<DiscoverWrapData> list = DiscoverWrapData.ToList_Discover(CFactory.getResponseRetString(ret));
            if (list != null) {
                mlistHotArtical.addAll(list);
            }
        }else if (((NetOperator) m.getIn()).getTag() == NOPT.postCommonhotRecruitment) {
            List<DiscoverWrapData> list = DiscoverWrapData.ToList_Discover(CFactory.getResponseRetString(ret));
            if (list != null) {
                mlistHotArtical.addAll(list);
            }
        }else if (((NetOperator) m.getIn()).getTag() == NOPT.postCommonHotQA) {
            List<DiscoverWrapData> list = DiscoverWrapData.ToList_Discover(CFactory.getResponseRetString(ret));
            if (list != null) {
                mlistHotArtical.addAll(list);
            }
        }else if (((NetOperator) m.getIn()).getTag() == NOPT.userCommontpList) {
            // Tech points, job hopping, part-time jobs and lessons each have their own model and
            // ToList parser, so each appends to its own list.
            List<DataHotTechPoint> outobj = DataHotTechPoint.ToList(CFactory.getResponseRetString(ret));
            if (outobj != null) {
                mlistHotTechPoints.addAll(outobj);
            }
        }else if (((NetOperator) m.getIn()).getTag() == NOPT.userCommontpList) {
            List<DataHotTechPoint> outobj = DataHotTechPoint.ToList(CFactory.getResponseRetString(ret));
            if (outobj != null) {
                mlistHotTechPoints.addAll(outobj);
            }
        }else if (((NetOperator) m.getIn()).getTag() == NOPT.hotjobhopping) {
            List<DataHotJobHopping> outobj = DataHotJobHopping.ToList(CFactory.getResponseRetString(ret));
            if (outobj != null) {
                mlistjobhopping.addAll(outobj);
            }
        }else if (((NetOperator) m.getIn()).getTag() == NOPT.hotparttimejob) {
            List<DataHotParttimeJob> outobj = DataHotParttimeJob.ToList(CFactory.getResponseRetString(ret));
            if (outobj != null) {
                mlistHotParttimejob.addAll(outobj);
            }
        }else if (((NetOperator) m.getIn()).getTag() == NOPT.hotlesson) {
            List<DataHotLesson> outobj = DataHotLesson.ToList(CFactory.getResponseRetString(ret));
            if (outobj != null) {
                mlistHotlesson.addAll(outobj);
            }
        }

        // nothing new arrived: stop asking for more
        if(mAdapter.getCount() == nBeforeCount){
            mbLoadReachend = true;
        }
        // One full rebind after any successful reply, since rows may have been appended and the
        // footer may have appeared or gone.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Reports the inherited bisQXActive flag unchanged.
     */
    @Override
    public boolean isQXActive() {
        return bisQXActive;
    }

    /**
     * Passed to MainPageItemBuilder when feed row holders are made, so clicks inside those rows
     * come back here. Everything except viewing another user is handed back to
     * MainPageItemBuilder's static helpers with the view and context.
     */
    class MyItemClickActions implements MainPageItemBuilder.IItemClickActions {
        @Override
        public void onClickCheckOther(View v) {
            CheckingOther(v);
        }

        @Override
        public void onClickCheckDetail(View v, Context c) {
            MainPageItemBuilder.CheckingDetial(v, c);
        }

        @Override
        public void onClickComment(View v, Context c) {
            MainPageItemBuilder.Comment(v, c);
        }

        @Override
        public void onClickForward(View v, Context c) {
            MainPageItemBuilder.Forward(v, c);
        }

        @Override
        public void onClickLike(View v, Context c) {
            MainPageItemBuilder.Like(v, c);
        }

        /**
         * Feedback clicks are accepted and ignored.
         */
        @Override
        public void onClickFeedback(View v) {
        }

    }

    /**
     * A single shared instance is handed to every feed holder created by the adapter.
     */
    MyItemClickActions mMyItemClickActions = new MyItemClickActions();

    private RecyclerView mListView;
    ImageLoader mImageLoader;

    private DiscoverAdapter mAdapter;
    private LayoutInflater mInflater;
    /**
     * Holds rows for all six feed categories, since only one category is shown per fragment.
     * getCount falls back to this list for every category without its own list.
     */
    List<DiscoverWrapData> mlistHotArtical = new ArrayList<>();
    List<DataHotTechPoint> mlistHotTechPoints = new ArrayList<>();
    List<DataHotJobHopping> mlistjobhopping = new ArrayList<>();
    List<DataHotParttimeJob> mlistHotParttimejob = new ArrayList<>();
    List<DataHotLesson> mlistHotlesson = new ArrayList<>();

    /**
     * Page size for every request. It is also the threshold in getItemCount: a list with fewer
     * rows than this never shows a footer, so it never asks for more.
     */
    final int limit_count = 30;
    int mviewType;
    /**
     * Offset of the most recent load-more request, set from getCount just before the request is
     * sent.
     */
    int miBeginpos = -1;
    /**
     * Set when a successful reply adds no rows, and cleared only by refreshData.
     */
    boolean mbLoadReachend = false;
    /**
     * Set while a load-more request awaits its reply, so the same page is not requested twice.
     */
    boolean mbLoadPending = false;


    /**
     * Expects the clicked view's tag to hold the other user's id as a String. The id is stored in
     * ConfigDynamic rather than in the Intent, so OtherUserInfoActivity reads it from there.
     */
    private void CheckingOther(View v) {
        ConfigDynamic.getInstance().setCheckingOtherId((String)v.getTag());
        Intent in = new Intent(getActivity(), OtherUserInfoActivity.class);
        getActivity().startActivity(in);
    }

    /**
     * The same behaviour as CheckingOther, as a listener for the owner and avatar views of the
     * holders below. Each of those views must have its tag set to a user id string before it is
     * clicked.
     */
    View.OnClickListener mCheckingOther = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ConfigDynamic.getInstance().setCheckingOtherId((String)v.getTag());
            Intent in = new Intent(getActivity(), OtherUserInfoActivity.class);
            getActivity().startActivity(in);
        }
    };
    /**
     * Sends the tech point id from the row's tag to PointPolymerizationActivity as the
     * "t_point_id" extra. onBindViewHolder sets that tag when it binds a tech point row.
     */
    View.OnClickListener mCheckingTechPoint = new View.OnClickListener() {  //专业点的点击
        @Override
        public void onClick(View v) {
            Intent in = new Intent(getActivity(), PointPolymerizationActivity.class);
            in.putExtra("t_point_id", (String)v.getTag());
            getActivity().startActivity(in);
        }
    };

    /**
     * Maps the currently selected list to rows. It also acts as the divider decoration's paint and
     * margin provider, so dividers depend on the same mviewType.
     */
    class DiscoverAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FlexibleDividerDecoration.PaintProvider,
            HorizontalDividerItemDecoration.MarginProvider {
        /**
         * Tech point lists get a 1 dp divider and every other category gets 6 dp, both converted
         * to pixels with the current display density.
         */
        @Override
        public Paint dividerPaint(int position, RecyclerView parent) {
            Paint paint = new Paint();
            paint.setColor(getResources().getColor(R.color.dark_bkg));
            if(mviewType==TEC_NORMAL_ITEM)
                paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getActivity().getResources().getDisplayMetrics()));
            else
                paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getActivity().getResources().getDisplayMetrics()));
            return paint;
        }

        /**
         * Dividers are inset 15 dp on the left, except the divider at position 6, which starts at
         * the edge.
         */
        @Override
        public int dividerLeftMargin(int position, RecyclerView parent) {
            int p = 6;
            int ret = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getActivity().getResources().getDisplayMetrics());
            // Only position 6 is exempt, for every category.
            if(position == p){
                ret = 0;
            }
            return ret;
        }

        /**
         * Mirrors dividerLeftMargin: 15 dp on the right, and 0 for the divider at position 6.
         */
        @Override
        public int dividerRightMargin(int position, RecyclerView parent) {
            int p = 6;
            int ret = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getActivity().getResources().getDisplayMetrics());
            if(position == p){
                ret = 0;
            }
            return ret;
        }


        /**
         * Chooses the layout for each row and also triggers paging as a side effect. Laying out
         * any row at or past getCount starts loadmoreData, which the pending flag keeps to one
         * request at a time.
         */
        @Override
        public int getItemViewType(int position) {
            if (position >= 0) {
                int pos = position - 0;
                // The four non-feed lists return their own type for every row, including the
                // footer row getItemCount may add, so for them the next page fetch is started
                // here when that row is laid out.
                if(pos>=getCount())
                    loadmoreData();
                // These four categories use one layout for data rows and the footer row alike, and
                // onBindViewHolder leaves a row past the end unfilled.
                if(mviewType==TEC_NORMAL_ITEM)
                    return mviewType;
                if(mviewType==JOBHOPPING_ITEM)
                    return mviewType;
                if(mviewType==PARTTIME_JOB_ITEM)
                    return mviewType;
                if(mviewType==LESSON_ITEM)
                    return mviewType;
                // Only feed categories reach here, so the shared list decides whether this row is
                // the footer. The second loadmoreData call is absorbed by the pending flag set on
                // the first.
                if(pos>=mlistHotArtical.size()){
                    loadmoreData();
                    // load-more footer
                    return 679045;
                }
                // Feed rows are classified by their tag string, so a tag of null would throw here.
                SearchedWrapData o = mlistHotArtical.get(pos);

                // Forward, reply, reply-and-forward and follow events all share the status layout.
                if (o.tag.equals("FORWARD")) {
                    return STATUS;
                }
                if (o.tag.equals("REPLY")) {
                    return STATUS;
                }
                if (o.tag.equals("REPLYANDFORWARD")) {
                    return STATUS;
                }
                // Outsource, training and recruitment items share the JOB_TRAIN_OUT layout.
                // Articles and questions share POST, and documents get DOCUMENT.
                if (o.tag.equals("OUTSOURCE")) {
                    return JOB_TRAIN_OUT;
                }
                if (o.tag.equals("DOC")) {
                    return DOCUMENT;
                }
                if (o.tag.equals("TRAINING")) {
                    return JOB_TRAIN_OUT;
                }
                if (o.tag.equals("RECRUITMENT")) {
                    return JOB_TRAIN_OUT;
                }
                if (o.tag.equals("ARTICLE")) {
                    return POST;
                }
                if (o.tag.equals("QA")) {
                    return POST;
                }
                if (o.tag.equals("FOLLOW")) {
                    return STATUS;
                }
            }
            // Any tag not listed above falls back to the adapter's default view type.
            return super.getItemViewType(position);
        }

        /**
         * Builds a holder for each view type from getItemViewType. The four feed types are built
         * by MainPageItemBuilder with mMyItemClickActions wired in, and the rest are inflated here
         * with mInflater.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            if (viewType == TEC_NORMAL_ITEM) {
                View topView = mInflater.inflate(R.layout.discover_tec_normal_item, parent, false);
                viewHolder = new TecNormalViewHolder(topView);
            } else if (viewType == JOBHOPPING_ITEM) {
                View topView = mInflater.inflate(R.layout.discovery_hotjob_item_layout, parent, false);
                viewHolder = new HotJObViewHolder(topView);
            } else if (viewType == PARTTIME_JOB_ITEM) {
                View topView = mInflater.inflate(R.layout.discovery_hotjob_item_layout, parent, false);
                viewHolder = new HotJObViewHolder(topView);
            } else if (viewType == LESSON_ITEM) {
                View topView = mInflater.inflate(R.layout.discovery_hotjob_item_layout, parent, false);
                viewHolder = new HotJObViewHolder(topView);
            } else if (viewType == 679045) {
                View topView = mInflater.inflate(R.layout.loadmore_footer, parent, false);
                viewHolder = new LoadMoreViewHolder(topView);
            } else if (viewType == POST) {
                viewHolder = MainPageItemBuilder.CreateViewHolder(mInflater, parent, MainPageItemBuilder.ViewHolderType.POST, mMyItemClickActions, getActivity());
            } else if (viewType == DOCUMENT) {
                viewHolder = MainPageItemBuilder.CreateViewHolder(mInflater, parent, MainPageItemBuilder.ViewHolderType.DOCUMENT, mMyItemClickActions, getActivity());
            } else if (viewType == STATUS) {
                viewHolder = MainPageItemBuilder.CreateViewHolder(mInflater, parent, MainPageItemBuilder.ViewHolderType.STATUS, mMyItemClickActions, getActivity());
            } else if (viewType == JOB_TRAIN_OUT) {
                viewHolder = MainPageItemBuilder.CreateViewHolder(mInflater, parent, MainPageItemBuilder.ViewHolderType.JOB_TRAIN_OUT, mMyItemClickActions, getActivity());
            }else if (viewType == 679045)
                viewHolder = new LoadMoreViewHolder(mInflater.inflate(R.layout.loadmore_footer, parent, false));
            return viewHolder;
        }

        /**
         * Binds by the holder's class. Feed holders index mlistHotArtical directly with the
         * adapter position, since data rows start at position 0 and the footer gets a
         * LoadMoreViewHolder that none of these branches match.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Checks run in this order, and the first matching holder class wins.
            if (holder instanceof MainPageItemBuilder.DocumentItemHolder) {
                MainPageItemBuilder.DocumentItemHolder documentItemHolder = (MainPageItemBuilder.DocumentItemHolder) holder;
                int pos = position;
                WrapFeedData wd = mlistHotArtical.get(pos);
                MainPageItemBuilder.buildDocumentItemHolder(documentItemHolder, wd, mImageLoader);
            } else if (holder instanceof MainPageItemBuilder.StatusItemHolder) {
                MainPageItemBuilder.StatusItemHolder statusItemHolder = (MainPageItemBuilder.StatusItemHolder) holder;
                int pos= position;
                WrapFeedData wd = mlistHotArtical.get(pos);
                MainPageItemBuilder.buildStatusItemHolder(statusItemHolder, wd, mImageLoader, getActivity());
            } else if (holder instanceof MainPageItemBuilder.AdvJobItemHolder) {
                MainPageItemBuilder.AdvJobItemHolder advJobItemHolder = (MainPageItemBuilder.AdvJobItemHolder) holder;
                int pos= position;
                WrapFeedData wd = mlistHotArtical.get(pos);
                MainPageItemBuilder.BuildAdvJobItemHolder(advJobItemHolder, wd, mImageLoader);
            } else if (holder instanceof MainPageItemBuilder.PostItemHolder) {
                MainPageItemBuilder.PostItemHolder advJobItemHolder = (MainPageItemBuilder.PostItemHolder) holder;
                int pos= position;
                WrapFeedData wd = mlistHotArtical.get(pos);
                MainPageItemBuilder.BuildPostItemHolder(advJobItemHolder, wd, mImageLoader);
            } else if (holder instanceof TecNormalViewHolder) {
                // Bounds checks here make the footer row of this category stay blank instead of
                // throwing.
                if(mlistHotTechPoints.size()>0) {
                    int pos =position;
                    if(pos < mlistHotTechPoints.size()) {
                        DataHotTechPoint v = mlistHotTechPoints.get(pos);
                        if(v!=null){
                            TecNormalViewHolder h = (TecNormalViewHolder) holder;
                            // The name is wrapped in "# ... #", and the two counts get the
                            // suffixes 人 (members) and 内容 (content).
                            h.techName.setText("# "+v.name+" #");
                            h.techPersonCounts.setText(v.membersCount+" 人");
                            h.techContentCounts.setText(v.postCount+" 内容");
                            // The tech point id stored here is what mCheckingTechPoint reads when
                            // the row is clicked.
                            h.itemView.setTag(v.tPointId);
                            h.itemView.setOnClickListener(mCheckingTechPoint);
                        }
                    }
                }
            } else if (holder instanceof HotJObViewHolder) {
                // Each of the three categories checks its own list and bounds first, so the footer
                // row, which reuses this holder, stays unfilled.
                if(mviewType==JOBHOPPING_ITEM){
                    if(mlistjobhopping.size()>0) {
                        int pos =position;
                        if(pos < mlistjobhopping.size()) {
                            DataHotJobHopping v = mlistjobhopping.get(pos);
                            if(v!=null){
                                HotJObViewHolder h = (HotJObViewHolder) holder;
                                // The avatar loads only when a 45 dp variant is available.
                                // Otherwise the recycled view keeps whatever image it last showed.
                                if(v.avatar.getAvatarByDp(45)!=null)
                                    h.ivAavatar.loadImage(mImageLoader, v.avatar.getAvatarByDp(45));
                                h.name.setText(v.username);
                                h.technicalPoints.setText(JslUtils.arrToString(v.tPoints,","));
                                // The job-hopping row fills all three text lines: status converted
                                // to text by DataJobInfo, a target-position label, and the
                                // description.
                                h.line1.setText("状态："+DataJobInfo.JobStatus2String(getActivity(),v.status));
                                h.line2.setText("目标职位：");
                                h.line3.setText("意愿描述："+v.description);
                                h.dateLine.setText(v.createdOn);

                                // The user id tags on the avatar and name are what mCheckingOther
                                // reads, since HotJObViewHolder attaches that listener to both
                                // views.
                                h.ivAavatar.setTag(v.userId);
                                h.name.setTag(v.userId);
                                h.itemView.setTag(v);
                            }
                        }
                    }
                }else if(mviewType==PARTTIME_JOB_ITEM){
                    if(mlistHotParttimejob.size()>0) {
                        int pos =position;
                        if(pos < mlistHotParttimejob.size()) {
                            DataHotParttimeJob v = mlistHotParttimejob.get(pos);
                            if(v!=null){
                                HotJObViewHolder h = (HotJObViewHolder) holder;
                                if(v.avatar.getAvatarByDp(45)!=null)
                                    h.ivAavatar.loadImage(mImageLoader, v.avatar.getAvatarByDp(45));
                                h.name.setText(v.username);
                                h.technicalPoints.setText(JslUtils.arrToString(v.tPoints,","));
                                h.line1.setText(v.description);
                                // Part-time jobs and lessons show only the description, so the
                                // second and third lines are hidden.
                                h.line2.setVisibility(View.GONE);
                                h.line3.setVisibility(View.GONE);
                                h.dateLine.setText(v.createdOn);

                                h.ivAavatar.setTag(v.userId);
                                h.name.setTag(v.userId);
                                h.itemView.setTag(v);
                            }
                        }
                    }
                }else if(mviewType==LESSON_ITEM){
                    if(mlistHotlesson.size()>0) {
                        int pos =position;
                        if(pos < mlistHotlesson.size()) {
                            DataHotLesson v = mlistHotlesson.get(pos);
                            if(v!=null){
                                HotJObViewHolder h = (HotJObViewHolder) holder;
                                if(v.avatar.getAvatarByDp(45)!=null)
                                    h.ivAavatar.loadImage(mImageLoader, v.avatar.getAvatarByDp(45));
                                h.name.setText(v.username);
                                h.technicalPoints.setText(JslUtils.arrToString(v.tPoints,","));
                                h.line1.setText(v.description);
                                h.line2.setVisibility(View.GONE);
                                h.line3.setVisibility(View.GONE);
                                h.dateLine.setText(v.createdOn);

                                h.ivAavatar.setTag(v.userId);
                                h.name.setTag(v.userId);
                                h.itemView.setTag(v);
                            }
                        }
                    }
                }
            }
            // Applied to every bound row: any row containing a job_info view has it made
            // invisible, while still keeping its space in the layout.
            if(holder.itemView.findViewById(R.id.job_info)!=null)
                holder.itemView.findViewById(R.id.job_info).setVisibility(View.INVISIBLE);
        }

        /**
         * Adds one footer row only when at least a full page is held and the end has not been
         * reached. For example, 30 rows give 31, 12 rows give 12, and 60 rows after an empty reply
         * give 60.
         */
        @Override
        public int getItemCount() {
            int ret = getCount();
            if(ret>=limit_count && mbLoadReachend == false)
                ret += 1;
            return ret;
        }
        /**
         * Number of real data rows in the list for the current category, never including the
         * footer.
         */
        public int getCount(){
            int ret=0;
            if(mviewType==TEC_NORMAL_ITEM){
                ret =mlistHotTechPoints.size();
            }else if(mviewType==JOBHOPPING_ITEM){
                ret =mlistjobhopping.size();
            }else if(mviewType==PARTTIME_JOB_ITEM){
                ret =mlistHotParttimejob.size();
            }else if(mviewType==LESSON_ITEM){
                ret =mlistHotlesson.size();
            }else
                ret = mlistHotArtical.size();
            return ret;
        }
    }

    /**
     * Owner, comment count, time, description, like count and title views of a normal post row.
     * Tapping the owner opens the user whose id is in that view's tag.
     */
    private class NormalPostItemViewHolder extends RecyclerView.ViewHolder {
        TextView tvAtwhom;
        TextView tvComment;
        TextView tvData;
        TextView tvContent;
        TextView tvLike;
        TextView tvTitle;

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
     * Owner, comment count, time and description views of a question row. The owner view opens
     * another user's page through its tag.
     */
    private class QuestionItemViewHolder extends RecyclerView.ViewHolder {
        TextView tvAtwhom;
        TextView tvComment;
        TextView tvData;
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
     * Owner, download count, time, description, like count, document name and document type icon
     * of a document row. The owner view opens another user's page through its tag.
     */
    private class DocPostItemViewHolder extends RecyclerView.ViewHolder {
        TextView tvAtwhom;
        TextView tvDownload;
        TextView tvData;
        TextView tvContent;
        TextView tvLike;
        TextView tvTitle;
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
     * Title text and image views of a header row.
     */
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
     * Tech point row with name, content count and member count. Click handling is attached in
     * onBindViewHolder, where the tech point id is also stored in the row's tag.
     */
    private class TecNormalViewHolder extends RecyclerView.ViewHolder {
        TextView techName;
        TextView techContentCounts;
        TextView techPersonCounts;
        View itemView;

        public TecNormalViewHolder(View itemView) {
            super(itemView);
            techName = (TextView) itemView.findViewById(R.id.tec_name);
            techContentCounts = (TextView) itemView.findViewById(R.id.content_count);
            techPersonCounts = (TextView) itemView.findViewById(R.id.tec_person_count);
            this.itemView = itemView;
        }
    }

    /**
     * Shared row for job hopping, part-time jobs and lessons: avatar, name, tech points, three
     * text lines and a date.
     */
    private class HotJObViewHolder extends RecyclerView.ViewHolder {
        CubeImageView ivAavatar;
        TextView name;
        TextView technicalPoints;
        TextView line1;
        TextView line2;
        TextView line3;
        TextView dateLine;
        public HotJObViewHolder(View itemView) {
            super(itemView);
            ivAavatar = (CubeImageView) itemView.findViewById(R.id.iv_avatar);
            name = (TextView) itemView.findViewById(R.id.name);
            technicalPoints = (TextView) itemView.findViewById(R.id.technical_points);
            line1 = (TextView) itemView.findViewById(R.id.line1);
            line2 = (TextView) itemView.findViewById(R.id.line2);
            line3 = (TextView) itemView.findViewById(R.id.line3);
            dateLine = (TextView) itemView.findViewById(R.id.tv_date);
            // Both the avatar and the name open the user whose id onBindViewHolder stores in their
            // tags.
            ivAavatar.setOnClickListener(mCheckingOther);
            name.setOnClickListener(mCheckingOther);
        }
    }

    /**
     * Time, owner, like count, title and two detail lines of a recruitment, training or outsource
     * row. The owner view opens another user's page through its tag.
     */
    private class RecTrainOutItemViewHolder extends RecyclerView.ViewHolder {
        TextView postTime;
        TextView postOwner;
        TextView postLikeCount;
        TextView postTitle;
        TextView postItem1;
        TextView postItem2;

        public RecTrainOutItemViewHolder(View itemView) {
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

}
