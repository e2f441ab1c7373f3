/*
 * Shows a paged list of one user's content or activity, such as questions, documents, posts, job
 * ads, training, lessons, replies, forwards and collections, or a global list when no user id is
 * given. The ViewPara passed to onEnter picks the list, so onEnter must run before the view is
 * created, because onViewCreated reads the type and starts the first search. doSearch maps the
 * type code to a CFactory cache query tagged with an NOPT value and passes this fragment as the
 * callback. onMsg parses each reply, appends the items to mlistWrapFeedDatas and sets
 * mbLoadReachend when a page adds nothing. SearchedAdapter renders the list through
 * MainPageItemBuilder holders and, when asked for the footer row's type, calls loadmoreData to
 * fetch the next page of 30, with miBeginpos, mbLoadReachend and the list shared across these
 * paths.
 */
package cn.elvenia.jishulink.ui.launch;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.cache.CacheError;
import cn.elvenia.jishulink.datastruct.search.SearchedWrapData;
import cn.elvenia.jishulink.ui.userinfopage.RefreshFragment;
import cn.elvenia.jishulink.ui.userinfopage.other.OtherUserInfoActivity;
import cn.elvenia.jishulink.ui.usermessagepage.MainPageItemBuilder;
import cn.elvenia.jishulink.ui.usermessagepage.PublishPostActivity;
import cn.elvenia.jishulink.ui.usermessagepage.PublishQustionActivity;
import cn.elvenia.jishulink.ui.usermessagepage.TwoUserMsgActivity;

import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import vv.cc.tt.misc.ConfigDynamic;
import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.msg.IOne2OneMsgCallback;
import vv.cc.tt.msg.One2OneMsg;
import vv.cc.tt.net.NetOperator;

/**
 * Simple {@link Fragment} subclass.
 */
public class UserMiscListFragment extends RefreshFragment
        implements IOne2OneMsgCallback
{

    /**
     * Parameters handed to onEnter: uid names the user whose items are listed, where null or empty
     * selects the global query for types that have one, and type is one of the public item codes
     * below, which picks the query, the title and the empty-state view.
     */
    public static class ViewPara {
        public String uid;
        public int type;
    }
    private View mTypeSelect = null;
    private RecyclerView mListView = null;
    private String searchType = "";
    private TextView typeTv = null;
    private PopupWindow mFloatTypeSeleWindow = null;

    /**
     * Tags passed with each cache request; the reply's NetOperator carries the same value back,
     * and onMsg uses it to choose the JSON field (collect reads results) and to skip parsing for
     * user.
     */
    private enum NOPT //for local constant sign
    {
        all_content,
        qa,
        user,
        artical,
        doc,
        recruitment,
        parttime,
        outsource,
        trainning,
        huntjob,
        lesson,
        reply,
        forward,
        comment,
        like,
        collect
    };

    @Override
    public void onEnter(Object param) {
        super.onEnter(param);

        // The cast requires a ViewPara; any other object throws ClassCastException here.
        this.mViewPara = (ViewPara)param;

        // miSearchType must be set before onViewCreated, which reads it for the title and, through
        // refreshData, for the query.
        miSearchType = this.mViewPara.type;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Yields no view; the layout is inflated in onCreateView, which this class overrides
        // directly.
        return null;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads the search_type extra from the hosting activity's intent; getStringExtra yields
        // null when that extra is absent, and searchType keeps its empty default only when there
        // is no intent at all.
        Intent i = getActivity().getIntent();
        if(i != null)
        {
            searchType = i.getStringExtra("search_type");
        }
    }
    /**
     * Set to true by doSearch when the listed uid differs from the signed-in user, and never reset
     * afterwards; onMsg uses it to pick the third-person empty-state text and to leave the publish
     * buttons hidden.
     */
    private boolean isother = false;
    ImageLoader mImageLoader;
    ViewPara mViewPara;
    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState)
    {
        mInflater = LayoutInflater.from(getActivity());

        final View view = inflater.inflate(R.layout.user_misclist_layout, container, false);
        View vBack = view.findViewById(R.id.back_btn);
        // The back button delegates to the activity's back handling, so leaving this list behaves
        // like pressing the system back key.
        vBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        return view;
    }





    /**
     * Sends one page request of lenth items starting at offset begin; the listed user comes from
     * mViewPara.uid, not from the uid argument. This fragment is passed as the
     * IOne2OneMsgCallback, whose onMsg handles the reply. For example, a refresh with type
     * ARTICAL_ITEM and an empty uid calls searchpost(content, 0, 30, NOPT.artical, this).
     */
    void doSearch(final String uid,final String content,int begin,int lenth)
    {

        // mViewPara must already have been set by onEnter or this dereference throws; outUsr
        // itself may be null.
        final String outUsr = mViewPara.uid;

        // A null uid or the signed-in user's own uid leaves isother unchanged, so this is the only
        // place it changes, and only to true.
        if(!(outUsr == null) && !outUsr.equals(ConfigDynamic.getInstance().getUserId()))
        {
            isother = true;
        }

        // Types with both a global and a per-user query choose by whether outUsr is null or empty.
        // Hunt-job, part-time and lesson always search globally, while reply, like, forward and
        // collect always pass outUsr, even when it is null.
        switch (miSearchType) {
            case QUESTION_POST_ITEM:
            {
                if(outUsr == null || outUsr.length() == 0)
                {
                    CFactory.getInstance().mCacheSearch.searchQA(content,begin,lenth,NOPT.qa,this);
                }
                else
                {
                    CFactory.getInstance().mCacheSearch.searchUserQA(outUsr,content,begin,lenth,NOPT.qa,this);
                }
            }
            break;

            case DOC_POST_ITEM:
            {



                if(outUsr == null || outUsr.length() == 0)
                {
                    CFactory.getInstance().mCacheSearch.searchDocument(content,begin,lenth,NOPT.doc,this);
                }
                else
                {
                    CFactory.getInstance().mCacheSearch.searchUserDocument(outUsr,content,begin,lenth,NOPT.doc,this);
                }

            }
            break;
            case HUNTJOB_ITEM:
            {
                CFactory.getInstance().mCacheSearch.searchjobhopping(content,begin,lenth,NOPT.huntjob,this);
            }
            break;

            case PARTTIME_ITEM:
            {
                CFactory.getInstance().mCacheSearch.searchparttime(content,begin,lenth,NOPT.parttime,this);
            }
            break;

            case OUT_POST_ITEM:
            {
                if(outUsr == null || outUsr.length() == 0)
                {
                    CFactory.getInstance().mCacheSearch.searchoutsource(content,begin,lenth,NOPT.outsource,this);
                }
                else
                {

                    CFactory.getInstance().mCacheSearch.searchUseroutsource(outUsr,content,begin,lenth,NOPT.outsource,this);
                }

            }
            break;


            case LESSON_ITEM:
            {
                CFactory.getInstance().mCacheSearch.searchlesson(content,begin,lenth,NOPT.lesson,this);
            }
            break;

            case REC_POST_ITEM:
            {
                if(outUsr == null || outUsr.length() == 0)
                {
                    CFactory.getInstance().mCacheSearch.searchRecruitment(content,begin,lenth,NOPT.recruitment,this);
                }
                else
                {

                    CFactory.getInstance().mCacheSearch.searchUserRecruitment(outUsr,content,begin,lenth,NOPT.recruitment,this);
                }
            }
            break;
            case ARTICAL_ITEM:
            {
                if(outUsr == null || outUsr.length() == 0)
                {
                    CFactory.getInstance().mCacheSearch.searchpost(content,begin,lenth,NOPT.artical,this);
                }
                else
                {

                    CFactory.getInstance().mCacheSearch.searchUserpost(outUsr,content,begin,lenth,NOPT.artical,this);
                }

            }
            break;

            case TRAIN_POST_ITEM:
            {
                if(outUsr == null || outUsr.length() == 0)
                {
                    CFactory.getInstance().mCacheSearch.searchtraining(content,begin,lenth,NOPT.trainning,this);
                }
                else
                {

                    CFactory.getInstance().mCacheSearch.searchUsertraining(outUsr,content,begin,lenth,NOPT.trainning,this);
                }
            }
            break;

            case REPLY:
            {
                CFactory.getInstance().mCacheSearch.searchUserreply(outUsr, content, begin, lenth, NOPT.reply, this);
            }
            break;
            case LIKE:
            {
                CFactory.getInstance().mCacheSearch.searchUserforward(outUsr,content,begin,lenth,NOPT.like,this);
            }
            break;
            case FORWARD:
            {
                CFactory.getInstance().mCacheSearch.searchUserforward(outUsr,content,begin,lenth,NOPT.forward,this);
            }
            break;
            case COLLECT:
            {
                // Collections go through mCacheMiscs rather than mCacheSearch and take no search
                // text; because of the collect tag, onMsg reads their items from the results
                // field.
                CFactory.getInstance().mCacheMiscs.my_collection(outUsr,begin,lenth,NOPT.collect,this);
            }
            break;
            // Codes without a case here, such as USER_ITEM, fall back to the all-content queries.
            default:
            {
                if(outUsr == null || outUsr.length() == 0)
                {
                    CFactory.getInstance().mCacheSearch.all_content(content,begin,lenth,NOPT.all_content,this);
                }
                else
                {
                    CFactory.getInstance().mCacheSearch.userall_content(outUsr,content,begin,lenth,NOPT.all_content,this);
                }
            }
        }
    }


    /**
     * Created in onViewCreated; refreshData and loadmoreData both dereference it, so neither may
     * run before the view exists.
     */
    private SearchedAdapter mAdapter = null;
    private LayoutInflater mInflater = null;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // This loader is handed to every MainPageItemBuilder bind call made by the adapter.
        mImageLoader = ImageLoaderFactory.create(getActivity());
        // init views
        mListView = (RecyclerView) view.findViewById(R.id.search_list);
        mListView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mListView.setAdapter(mAdapter = new SearchedAdapter());
        // The adapter supplies the divider paint, a transparent 10sp stroke, so rows are separated
        // by empty space rather than by a visible line.
        mListView.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(getActivity())
                        .paintProvider(mAdapter)
                        .build());
        mtvTitle = (TextView)view.findViewById(R.id.title);

        // Both init calls come before refreshData issues the first request, whose reply leads
        // onMsg to call hideLoadingLayout and refreshComplete.
        this.initRefreshView();

        this.initLoadingLayout();


        // Types without a case here, such as LIKE or USER_ITEM, keep whatever title the layout
        // defines.
        switch (miSearchType) {
            case DOC_POST_ITEM:
                mtvTitle.setText(R.string.document);
                break;
            case QUESTION_POST_ITEM:
                mtvTitle.setText(R.string.mine_question);
                break;
            case ARTICAL_ITEM:
                mtvTitle.setText(R.string.mine_post);
                break;
            case OUT_POST_ITEM:
                mtvTitle.setText(R.string.mine_outsource);
                break;
            case PARTTIME_ITEM:
                mtvTitle.setText(R.string.mine_parttime);
                break;
            case REC_POST_ITEM:
                mtvTitle.setText(R.string.mine_recruitment);
                break;
            case HUNTJOB_ITEM:
                mtvTitle.setText(R.string.mine_jobhopping);
                break;
            case TRAIN_POST_ITEM:
                mtvTitle.setText(R.string.mine_teach);
                break;
            case LESSON_ITEM:
                mtvTitle.setText(R.string.mine_lesson);
                break;
            case REPLY:
                mtvTitle.setText(R.string.mine_reply);
                break;
            case FORWARD:
                mtvTitle.setText(R.string.mine_forward);
                break;
            case COLLECT:
                mtvTitle.setText(R.string.mine_collect);
                break;
        }

        // The first page is requested before the loading layout is shown; onMsg hides that layout
        // when a reply arrives.
        refreshData();

        showLoadingLayout();

    }


    @Override
    protected void beginRefresh()
    {
        // A refresh discards every loaded item and restarts at offset 0, so the list is empty
        // until the reply's items are appended.
        refreshData();
    }

    /**
     * Public codes are the values accepted as ViewPara.type; doSearch, the title switch and the
     * empty-state switch in onMsg all match on them.
     */
    public static final int COLLECT = 0x0000006D;
    public static final int FORWARD = 0x0000006C;
    public static final int REPLY = 0x0000006B;
    public static final int LIKE = 0x0000006E;
    /**
     * The private values are used only as RecyclerView view types in getItemViewType and
     * onCreateViewHolder, never as ViewPara codes.
     */
    private static final int JOB_TRAIN_OUT = 0x00000005;

    private static final int POST = 0x00000002;
    private static final int DOCUMENT = 0x00000003;
    private static final int STATUS = 0x00000004;
    public static final int USER_ITEM = 0x0000000D; // user
    public static final int ARTICAL_ITEM = 0x0000000E; // articals
    public static final int HUNTJOB_ITEM = 0x0000000F; // hunt job intention ad list
    public static final int PARTTIME_ITEM = 0x00000010; // part time list
    public static final int LESSON_ITEM = 0x00000011; // free lession
    public static final int QUESTION_POST_ITEM = 0x00000007; // question
    public static final int DOC_POST_ITEM = 0x00000009; // doc
    public static final int REC_POST_ITEM = 0x0000000a; // recruitment
    public static final int TRAIN_POST_ITEM = 0x0000000b; // training
    public static final int OUT_POST_ITEM = 0x0000000c; // outsource
    private static final int SIMILAR = 0x00000001; // 相似

    /**
     * Request code passed to startActivityForResult when an empty-state button opens a publish
     * screen.
     */
    final int puslish_xxx = 100;

    /**
     * Adapts mlistWrapFeedDatas to rows: getItemViewType maps each item's tag to a view type,
     * onCreateViewHolder builds the matching MainPageItemBuilder holder, and onBindViewHolder
     * fills it. One extra footer row exists while more pages may follow.
     */
    private class SearchedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
            implements FlexibleDividerDecoration.VisibilityProvider, FlexibleDividerDecoration.PaintProvider
    {
        private LayoutInflater mInflater = LayoutInflater.from(getActivity());

        @Override
        public Paint dividerPaint(int position, RecyclerView parent)
        {
            // Builds a new transparent Paint for each divider, with a stroke width of 10sp
            // converted to pixels for the display; for example, at a scaled density of 2.0 the gap
            // is 20 pixels.
            Paint paint = new Paint();
            paint.setColor(Color.TRANSPARENT);
            paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
            return paint;
        }

        @Override
        public boolean shouldHideDivider(int position, RecyclerView parent)
        {
            // No position hides its divider.
            return false;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // These params (MATCH_PARENT wide, wrap-content tall, 10-pixel top and bottom margins)
            // are applied to the parent RecyclerView itself rather than to the new row, and they
            // are reapplied on every holder creation.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );

            lp.setMargins(0,10,0,10);

            parent.setLayoutParams(lp);

            // This chain must match the values returned by getItemViewType; any value not listed,
            // such as the 0 returned for an unrecognised tag, falls through to a SimilarItemHolder
            // at the end.
            if(viewType == SIMILAR)
            {
                return new SimilarItemHolder(mInflater.inflate(R.layout.main_page_item,parent,false));
            }
            else if(viewType == POST)
            {
                // The shared mMyItemClickActions instance receives the clicks of every
                // MainPageItemBuilder holder created here.
                return MainPageItemBuilder.CreateViewHolder(mInflater,parent, MainPageItemBuilder.ViewHolderType.POST, mMyItemClickActions,getActivity());
            }
            else if(viewType == DOCUMENT)
            {
                return MainPageItemBuilder.CreateViewHolder(mInflater,parent, MainPageItemBuilder.ViewHolderType.DOCUMENT, mMyItemClickActions,getActivity());
            }
            else if(viewType == STATUS)
            {
                return MainPageItemBuilder.CreateViewHolder(mInflater,parent, MainPageItemBuilder.ViewHolderType.STATUS, mMyItemClickActions,getActivity());
            }
            else if(viewType == JOB_TRAIN_OUT)
            {
                return MainPageItemBuilder.CreateViewHolder(mInflater,parent, MainPageItemBuilder.ViewHolderType.JOB_TRAIN_OUT, mMyItemClickActions,getActivity());
            }
            else if(viewType == 679045) // load-more footer
            {
                // The footer is inflated without any data attached to it.
                return new LoadMoreViewHolder(mInflater.inflate(R.layout.loadmore_footer, parent, false));
            }

            // Fallback row wired to mCheckingOther, which opens the profile for the user id stored
            // in the row's tag.
            return new SimilarItemHolder(
                    LayoutInflater.from(getActivity()).inflate(R.layout.main_page_item,parent,false));
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // Each branch reads the item at position, so it applies only to data rows; the first
            // matching instanceof check decides which builder fills the row.
            if(holder instanceof MainPageItemBuilder.DocumentItemHolder)
            {
                SearchedWrapData wd = mlistWrapFeedDatas.get(position);
                MainPageItemBuilder.buildDocumentItemHolder(
                        (MainPageItemBuilder.DocumentItemHolder)holder,wd,mImageLoader);
            }
            else if(holder instanceof MainPageItemBuilder.StatusItemHolder)
            {
                SearchedWrapData wd = mlistWrapFeedDatas.get(position);
                MainPageItemBuilder.buildStatusItemHolder(
                        (MainPageItemBuilder.StatusItemHolder)holder,wd,mImageLoader,getActivity());
            }
            else if(holder instanceof MainPageItemBuilder.AdvJobItemHolder){
                MainPageItemBuilder.AdvJobItemHolder advJobItemHolder = (MainPageItemBuilder.AdvJobItemHolder) holder;

                SearchedWrapData wd = mlistWrapFeedDatas.get(position);
                MainPageItemBuilder.BuildAdvJobItemHolder(advJobItemHolder, wd, mImageLoader);
            }
            else if(holder instanceof MainPageItemBuilder.PostItemHolder){
                MainPageItemBuilder.PostItemHolder postItemHolder =
                        (MainPageItemBuilder.PostItemHolder) holder;
                SearchedWrapData wd = mlistWrapFeedDatas.get(position);
                MainPageItemBuilder.BuildPostItemHolder(postItemHolder, wd, mImageLoader);

                // Forces the post_time view inside inner_post to be visible after the builder has
                // filled the row; both ids must exist in the post layout, or the chained lookup
                // throws NullPointerException.
                View vPost = postItemHolder.itemView.findViewById(R.id.inner_post).findViewById(R.id.post_time);
                vPost.setVisibility(View.VISIBLE);
            }

            // For every holder type, a row that has a head_layout view hides that header block and
            // shows out_post_time in its place; rows without head_layout are left untouched.
            View vUserHeader = holder.itemView.findViewById(R.id.head_layout);
            if(vUserHeader != null)
            {
                vUserHeader.setVisibility(View.GONE);
                TextView tvOutPostTime = (TextView)holder.itemView.findViewById(R.id.out_post_time);
                if(tvOutPostTime != null)
                {
                    tvOutPostTime.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public int getItemCount() {



            // Adds one footer row only when at least a full page (limit_count, 30) is loaded and
            // the end has not been reached. For example, 30 items give 31 rows with the footer at
            // position 30, while a first page of 12 gives 12 rows and no further loading.
            int ret = getCount();

            if(ret>=limit_count && !mbLoadReachend) ret++;

            return ret;
        }



        /**
         * Number of loaded data rows, excluding the footer; loadmoreData uses it as the offset of
         * the next request.
         */
        public int getCount()
        {
            return mlistWrapFeedDatas.size();
        }



        /**
         * Formats the string resource with sUserName and colours the characters from nBeginPos up
         * to nEndPos dark grey; both offsets must lie within the formatted text or setSpan throws.
         */
        private SpannableStringBuilder getSpannableString(int nStringRes, int nBeginPos, int nEndPos,String sUserName)
        {
            SpannableStringBuilder ssb = new SpannableStringBuilder(getString(nStringRes,sUserName));
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#2b2b2b")), nBeginPos, nEndPos, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            return ssb;
        }
        /**
         * Colours the first five characters of check_link dark grey and draws collection_btn_n,
         * sized to its intrinsic bounds, over the last two characters; the string must be at least
         * five characters long or setSpan throws.
         */
        private SpannableStringBuilder getImageSpannableString()
        {
            SpannableStringBuilder ssb = new SpannableStringBuilder(getString(R.string.check_link));
            Drawable d = getResources().getDrawable(R.drawable.collection_btn_n);
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            ImageSpan imageSpan = new ImageSpan(d);
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#2b2b2b")), 0, 5,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ssb.setSpan(imageSpan,
                    ssb.length() - 2, ssb.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return ssb;
        }

        @Override
        public int getItemViewType(int position)
        {
            // Asking for the type of the footer row has a side effect: it starts the next page
            // load. loadmoreData skips an offset whose request is still pending, so repeated calls
            // for the same footer issue one request from the current item count.
            if(position>=0 && position<mlistWrapFeedDatas.size())
            {
                SearchedWrapData wd = mlistWrapFeedDatas.get(position);


                // Each item must have a non-null tag, since equals is called on it. FORWARD,
                // REPLY, REPLYANDFORWARD and FOLLOW become status rows; OUTSOURCE, TRAINING and
                // RECRUITMENT share the job layout; ARTICLE and QA share the post layout.
                if(wd.tag.equals("FORWARD") || wd.tag.equals("REPLY") || wd.tag.equals("REPLYANDFORWARD")) return STATUS;
                else if(wd.tag.equals("OUTSOURCE")) return JOB_TRAIN_OUT;
                else if(wd.tag.equals("DOC")) return DOCUMENT;
                else if(wd.tag.equals("TRAINING")) return JOB_TRAIN_OUT;
                else if(wd.tag.equals("RECRUITMENT")) return JOB_TRAIN_OUT;
                else if(wd.tag.equals("ARTICLE")) return POST;
                else if(wd.tag.equals("QA")) return POST;
                else if(wd.tag.equals("FOLLOW")) return STATUS;

            }
            else if(position >= mlistWrapFeedDatas.size())
            {
                // past the loaded items: request the next page and show the footer
                loadmoreData();

                // Must equal the footer check in onCreateViewHolder so that this row gets a
                // LoadMoreViewHolder.
                return 679045;
            }

            // Reached for unrecognised tags and negative positions; the RecyclerView.Adapter
            // default yields 0.
            return super.getItemViewType(position);


        }


    }

    /**
     * Backing list for the adapter, shared by refreshData (which clears it), onMsg (which appends
     * pages) and the adapter (which reads by position); each change here is followed by
     * notifyDataSetChanged.
     */
    List<SearchedWrapData> mlistWrapFeedDatas = new ArrayList<SearchedWrapData>();

    /**
     * Holds the icon, name and skill views of a main_page_item row; tapping the whole row opens
     * the profile for the user id held in its tag.
     */
    private class SimilarItemHolder extends RecyclerView.ViewHolder {
        CubeImageView imageView;
        TextView name;
        TextView info;

        public SimilarItemHolder(View itemView) {
            super(itemView);
            imageView = (CubeImageView) itemView.findViewById(R.id.user_icon);
            name = (TextView) itemView.findViewById(R.id.user_name);
            info = (TextView) itemView.findViewById(R.id.skill_item);
            itemView.setOnClickListener(mCheckingOther);
        }
    }

    /**
     * Clears the end flag, empties the list and redraws before asking for the first limit_count
     * items from offset 0. miBeginpos is left as it is and is cleared when onMsg receives the
     * reply.
     */
    void refreshData() {


        mbLoadReachend = false;

        String uid = ConfigDynamic.getInstance().getUserId();
        String content = "";
        mlistWrapFeedDatas.clear();
        mAdapter.notifyDataSetChanged();
        doSearch(uid,content,0,limit_count);
    }

    /**
     * Set by onMsg when a parsed page adds no items; it removes the footer row and stops
     * loadmoreData until refreshData clears it.
     */
    boolean mbLoadReachend = false;
    /**
     * Offset of the page request in flight, or -1 when none is pending; loadmoreData compares it
     * with the item count so the same offset is not requested twice.
     */
    int miBeginpos = -1;
    /**
     * Page size for every request, and also the minimum item count at which the footer row
     * appears.
     */
    final int limit_count = 30;
    /**
     * Copied from ViewPara.type in onEnter; it is -1 until then.
     */
    int miSearchType = -1;


    /**
     * Requests the next page starting from the current item count. For example, with 30 items
     * loaded and miBeginpos at -1, it sets miBeginpos to 30 and asks for 30 items from offset 30;
     * a second call before the reply sees 30 again and does nothing.
     */
    void loadmoreData()
    {

        if(!mbLoadReachend && miBeginpos != mAdapter.getCount())
        {
            miBeginpos = mAdapter.getCount();
            String uid = ConfigDynamic.getInstance().getUserId();
            String content = "";

            doSearch(uid,content,miBeginpos,limit_count);

        }
    }
    TextView mtvTitle;
    @Override
    public void onMsg(One2OneMsg msg) {



        // Every delivered reply, success or failure, hides the loading layout first.
        hideLoadingLayout();
        // Any reply ends the pending request, so a failed page can be asked for again.
        miBeginpos = -1;


        // A null message or null payload gets only the two resets above, so refreshComplete is not
        // called on that path.
        if(msg != null && msg.getOut() != null)
        {


            // Only CACHE_UPDATED_REACHEND carries list data; any other message type is treated as
            // an error whose payload string becomes a toast, and the list stays unchanged.
            if(msg.getMsgType() != One2OneMsg.TYPE.CACHE_UPDATED_REACHEND)
            {
                String out = (String)msg.getOut();

                ToastInstance.ShowText(CacheError.ErrorNo2String(out));


            }
            else
            {

                String out = (String)msg.getOut();
                int nRet = CFactory.getResponseRC(out);
                // A nonzero result code shows the error, ends the refresh and returns before the
                // adapter is notified.
                if (nRet != 0)
                {
                    ToastInstance.ShowText(CacheError.ErrorNo2String(nRet));
                    refreshComplete();

                    return;
                }


                // refreshComplete runs on both the error-code path and the success path.
                refreshComplete();

                // Stays -1 unless a non-empty response is parsed, and the item count is never -1,
                // so a reply without a usable field never marks the end of the list.
                int beforeCount = -1;



                    JSONObject jsonObject = null;
                    String strRepsonse = "";
                    // Any parse failure is swallowed and leaves strRepsonse empty, which skips the
                    // append below.
                    try {
                        jsonObject = new JSONObject(CFactory.getResponseRetString(out));
                        if(jsonObject != null)
                        {
                            // Collections put their items under results and every other query
                            // under responses; optString yields an empty string when the field is
                            // missing.
                            if(((NetOperator)msg.getIn()).getTag() ==NOPT.collect)
                            {
                                strRepsonse = jsonObject.optString("results");

                            }
                            else
                            {
                                strRepsonse = jsonObject.optString("responses");
                            }

                        }

                    }
                    catch (Exception ex)
                    {

                    }
                // Replies tagged NOPT.user are never parsed here; no case in doSearch sends that
                // tag.
                if(((NetOperator)msg.getIn()).getTag() != NOPT.user && strRepsonse.length() > 0)
                {
                    List<SearchedWrapData> listOut = SearchedWrapData.ToList_search(strRepsonse);
                    // The count is taken before appending, so the comparison below can tell
                    // whether this page added anything.
                    beforeCount = mAdapter.getCount();

                    if(listOut!= null && listOut.size()>0)
                    {
                        mlistWrapFeedDatas.addAll(listOut);
                    }

                    // The empty state is shown only when the whole list is still empty after the
                    // append; its views are looked up in the activity, not in this fragment's
                    // view.
                    if(mlistWrapFeedDatas.size() == 0)
                    {
                        ImageView imageView = (ImageView)getActivity().findViewById(R.id.no_content);
                        TextView tvNote = (TextView)getActivity().findViewById(R.id.text);
                        // LIKE and codes without a case show no empty state.
                        switch (miSearchType)
                        {

                            case QUESTION_POST_ITEM:
                            {
                                imageView.setVisibility(View.VISIBLE);
                                imageView.setImageResource(R.drawable.question);
                                if(isother)
                                {
                                    tvNote.setText(R.string.it_no_qa);
                                }
                                else
                                {
                                    tvNote.setText(R.string.you_no_qa);
                                    // Only the signed-in user's own list offers a publish button;
                                    // the result of the publish screen comes back with request
                                    // code puslish_xxx.
                                    Button vBtn = (Button)getActivity().findViewById(R.id.button);
                                    vBtn.setText(R.string.to_qa);
                                    vBtn.setVisibility(View.VISIBLE);
                                    vBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(getActivity(), PublishQustionActivity.class);
                                            startActivityForResult(intent,puslish_xxx);

                                        }
                                    });
                                }
                                tvNote.setVisibility(View.VISIBLE);
                            }
                            break;

                            case DOC_POST_ITEM:
                            {
                                imageView.setVisibility(View.VISIBLE);
                                imageView.setImageResource(R.drawable.document);

                                if(isother)
                                {
                                    tvNote.setText(R.string.it_no_doc);
                                }
                                else
                                {
                                    tvNote.setText(R.string.you_no_doc);
                                    Button vBtn = (Button)getActivity().findViewById(R.id.button);
                                    vBtn.setText(R.string.publish_doc);
                                    vBtn.setVisibility(View.VISIBLE);
                                    vBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The document button opens no screen; it only shows
                                            // the publish_doc_for_web toast.
                                            ToastInstance.ShowText(R.string.publish_doc_for_web);

                                        }
                                    });
                                }
                                tvNote.setVisibility(View.VISIBLE);
                            }
                            break;
                            case HUNTJOB_ITEM:
                            {
                                imageView.setVisibility(View.VISIBLE);
                                imageView.setImageResource(R.drawable.jobhopping);

                                if(isother)
                                {
                                    tvNote.setText(R.string.it_no_jobhopping);;
                                }
                                else
                                {
                                    tvNote.setText(R.string.you_no_jobhopping);;
                                }
                                tvNote.setVisibility(View.VISIBLE);
                            }
                            break;
                            case PARTTIME_ITEM:
                            {
                                imageView.setVisibility(View.VISIBLE);
                                imageView.setImageResource(R.drawable.parttime);

                                if(isother)
                                {
                                    tvNote.setText(R.string.it_no_parttime);;
                                }
                                else
                                {
                                    tvNote.setText(R.string.you_no_parttime);;
                                }
                                tvNote.setVisibility(View.VISIBLE);
                            }
                            break;
                            case OUT_POST_ITEM:
                            {
                                imageView.setVisibility(View.VISIBLE);
                                imageView.setImageResource(R.drawable.outsource);

                                if(isother)
                                {
                                    tvNote.setText(R.string.it_no_outsource);;
                                }
                                else
                                {
                                    tvNote.setText(R.string.you_no_outsource);;
                                }
                                tvNote.setVisibility(View.VISIBLE);
                            }
                            break;
                            case LESSON_ITEM:
                            {
                                imageView.setVisibility(View.VISIBLE);
                                imageView.setImageResource(R.drawable.lesson);

                                if(isother)
                                {
                                    tvNote.setText(R.string.it_no_lesson);;
                                }
                                else
                                {
                                    tvNote.setText(R.string.you_no_lessom);;
                                }
                                tvNote.setVisibility(View.VISIBLE);
                            }
                            break;
                            case REC_POST_ITEM:
                            {
                                imageView.setVisibility(View.VISIBLE);
                                imageView.setImageResource(R.drawable.recruitment);

                                if(isother)
                                {
                                    tvNote.setText(R.string.it_no_recruitment);;
                                }
                                else
                                {
                                    tvNote.setText(R.string.you_no_recruitment);;
                                }
                                tvNote.setVisibility(View.VISIBLE);
                            }
                            break;
                            case ARTICAL_ITEM:
                            {
                                imageView.setVisibility(View.VISIBLE);
                                imageView.setImageResource(R.drawable.post);

                                if(isother)
                                {
                                    tvNote.setText(R.string.it_no_post);;
                                }
                                else
                                {
                                    tvNote.setText(R.string.you_no_post);;

                                    Button vBtn = (Button)getActivity().findViewById(R.id.button);
                                    vBtn.setText(R.string.to_post);
                                    vBtn.setVisibility(View.VISIBLE);
                                    vBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(getActivity(), PublishPostActivity.class);
                                            startActivityForResult(intent,puslish_xxx);

                                        }
                                    });
                                }
                                tvNote.setVisibility(View.VISIBLE);
                            }
                            break;
                            case TRAIN_POST_ITEM:
                            {
                                imageView.setVisibility(View.VISIBLE);
                                imageView.setImageResource(R.drawable.training);

                                if(isother)
                                {
                                    tvNote.setText(R.string.it_no_training);;
                                }
                                else
                                {
                                    tvNote.setText(R.string.you_no_training);;
                                }
                                tvNote.setVisibility(View.VISIBLE);
                            }
                            break;
                            case REPLY:
                            {
                                imageView.setVisibility(View.VISIBLE);
                                imageView.setImageResource(R.drawable.reply);

                                if(isother)
                                {
                                    tvNote.setText(R.string.it_no_reply);;
                                }
                                else
                                {
                                    tvNote.setText(R.string.you_no_reply);;
                                }
                                tvNote.setVisibility(View.VISIBLE);
                            }
                            break;
                            case COLLECT:
                            {
                                imageView.setVisibility(View.VISIBLE);
                                imageView.setImageResource(R.drawable.collect);

                                if(isother)
                                {
                                    tvNote.setText(R.string.it_no_collect);;
                                }
                                else
                                {
                                    tvNote.setText(R.string.you_no_collect);;
                                }
                                tvNote.setVisibility(View.VISIBLE);
                            }
                            break;
                            case FORWARD:
                            {
                                imageView.setVisibility(View.VISIBLE);
                                imageView.setImageResource(R.drawable.forward);

                                if(isother)
                                {
                                    tvNote.setText(R.string.it_no_forward);;
                                }
                                else
                                {
                                    tvNote.setText(R.string.you_no_forward);;
                                }
                                tvNote.setVisibility(View.VISIBLE);
                            }
                            break;

                        }
                    }


                }

                // Equal counts mean the page added nothing. For example, 60 items before and after
                // a reply set mbLoadReachend, and the redraw below drops the footer. A short page
                // of 12 after 30 leaves the flag false, so the footer stays, and the next request,
                // from offset 42, finds the end.
                if(mAdapter.getCount() == beforeCount)
                {
                    mbLoadReachend = true;
                }

                // Redraws after every reply with a zero result code, even one that added nothing,
                // so that getItemCount re-evaluates the footer.
                mAdapter.notifyDataSetChanged();

            }
        }


    }



    @Override
    public boolean isQXActive() {
        // Returns the inherited bisQXActive flag unchanged.
        return this.bisQXActive;
    }

    /**
     * One instance serves every MainPageItemBuilder holder the adapter creates.
     */
    MyItemClickActions mMyItemClickActions = new MyItemClickActions();

    /**
     * Receives clicks from MainPageItemBuilder rows. The profile and message actions read a String
     * user id from the clicked view's tag, while the others delegate to MainPageItemBuilder's
     * static handlers with the given Context.
     */
    class MyItemClickActions implements MainPageItemBuilder.IItemClickActions
    {

        @Override
        public void onClickCheckOther(View view) {
            String szUserID = (String)view.getTag();
            // The id is stored in ConfigDynamic as well as sent as the VIEW_USER_ID extra, whereas
            // mCheckingOther sends only the extra.
            ConfigDynamic.getInstance().setCheckingOtherId(szUserID);
            // other people page
            Intent in = new Intent(getActivity(), OtherUserInfoActivity.class);
            in.putExtra("VIEW_USER_ID", (String)view.getTag());
            getActivity().startActivity(in);
        }

        @Override
        public void onClickCheckDetail(View view,Context c) {
            MainPageItemBuilder.CheckingDetial(view,c);
        }

        @Override
        public void onClickComment(View view,Context c) {
            MainPageItemBuilder.Comment(view, c);
        }

        @Override
        public void onClickForward(View view,Context c) {
            MainPageItemBuilder.Forward(view,c);
        }

        @Override
        public void onClickLike(View view,Context c) {
            MainPageItemBuilder.Like(view,c);
        }

        @Override
        public void onClickFeedback(View view) {
                // Opens the two-user message screen with the tagged id as its uid extra.
                Intent intent = new Intent(getActivity(), TwoUserMsgActivity.class);
                intent.putExtra("uid", (String) view.getTag());
                getActivity().startActivity(intent);
        }
    }

    /**
     * Used by SimilarItemHolder rows; a null tag is passed on as a null VIEW_USER_ID extra.
     */
    View.OnClickListener mCheckingOther = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent in = new Intent(getActivity(), OtherUserInfoActivity.class);
            in.putExtra("VIEW_USER_ID", (String)view.getTag());
            getActivity().startActivity(in);
        }
    };

    View.OnClickListener mCheckingDetail = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            view.getTag();
        }
    };
}
