/*
 * Shows one list of the signed-in user's own entries: recruitment, outsource or training posts
 * found by search, a single job-hunting, part-time or lesson-wanted record, or pages of posts and
 * documents. onViewCreated reads the "personal_action" and "is_check_self" intent extras, picks
 * mViewType and a title, and starts one cache request tagged with a NOPT value, passing this
 * fragment as the callback. Every reply comes back through onMsg, which parses it by its tag into
 * the matching list and notifies the single PartTimeJobAdapter; the adapter's holder type, row
 * count and binding all switch on mViewType. In self mode each row gets edit and delete controls:
 * delete stores the row's object in the static selectedTag, shows a confirm bar, and a DELETE_ITEM
 * reply removes that object from the lists. The publish button opens EditInfoActivity for a
 * result, and a RESULT_OK on return reissues the current mode's request.
 */
package cn.elvenia.jishulink.ui.userinfopage;

import android.app.Activity;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.cache.CacheError;
import cn.elvenia.jishulink.datastruct.DataAttachment;
import cn.elvenia.jishulink.datastruct.DataDocInfo;
import cn.elvenia.jishulink.datastruct.DataFindLessonInfo;
import cn.elvenia.jishulink.datastruct.DataJobInfo;
import cn.elvenia.jishulink.datastruct.DataPartTimeJobInfo;
import cn.elvenia.jishulink.datastruct.DataPostInfo;
import cn.elvenia.jishulink.datastruct.UtilPageInfo;
import cn.elvenia.jishulink.datastruct.homepage.FeedModelData;
import cn.elvenia.jishulink.datastruct.homepage.OutsourcePost;
import cn.elvenia.jishulink.datastruct.homepage.RecruitmentPost;
import cn.elvenia.jishulink.datastruct.homepage.TrainingPost;
import cn.elvenia.jishulink.datastruct.search.SearchRetData;
import cn.elvenia.jishulink.datastruct.search.SearchedWrapData;
import cn.elvenia.jishulink.ui.publish.PostDetailActivity;
import cn.elvenia.jishulink.ui.transmitandcomment.TransmitDocActivity;
import cn.elvenia.jishulink.ui.usermessagepage.DetailROTActivity;
import cn.elvenia.jishulink.ui.usermessagepage.MainPageItemBuilder;
import cn.elvenia.jishulink.utils.JslUtils;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import vv.cc.tt.misc.ConfigDynamic;
import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.misc.Utils;
import vv.cc.tt.msg.IOne2OneMsgCallback;
import vv.cc.tt.msg.One2OneMsg;
import vv.cc.tt.net.NetOperator;

/**
 * The fragment is the IOne2OneMsgCallback for every cache request it sends, so loads and deletes
 * all end in onMsg, and the NetOperator tag decides which branch runs. The item holders and the
 * click listeners are inner classes and read the fragment's fields directly (mViewType,
 * isSelfCheck, the lists, selectedTag). Changing one of these fields therefore changes holder
 * creation, binding and request handling together.
 */
public class StatusFragment extends RefreshFragment implements IOne2OneMsgCallback {
    private RecyclerView mListView = null;
    private PartTimeJobAdapter mAdapter = null;
    /**
     * Decides which list, item layout, holder class and loader are used. It starts as JOB_TYPE,
     * and the default case of the switch in onViewCreated does not change it. An unrecognised
     * "personal_action" id therefore still shows recruitment posts: for example id 0 (the extra's
     * default) reaches default, which only clears mTitleStr, and the JOB_TYPE recruitment search
     * then runs.
     */
    private int mViewType = JOB_TYPE;
    /**
     * Sent as the "title" extra whenever EditInfoActivity is opened. It stays null for posts and
     * for unknown actions, and documents use R.string.post.
     */
    private String mTitleStr = null;
    /**
     * The three search-backed lists are created with the fragment and are never null. Each
     * matching reply in onMsg clears its list and refills it, so a reload replaces the old rows
     * instead of adding to them.
     */
    List<TrainingPost> trainingList = new ArrayList<>();
    List<RecruitmentPost> recruitmentList = new ArrayList<>();
    List<OutsourcePost> outsourceList = new ArrayList<>();
    /**
     * The single-record lists stay null until the first reply for their mode, which then builds a
     * new one-element list. For this reason getItemCount and the DELETE_ITEM branch null-check
     * them, while the search-backed lists need no check.
     */
    List<DataJobInfo> jobList;
    List<DataPartTimeJobInfo> partTimeJobList;
    List<DataFindLessonInfo> lessonList;
    /**
     * Null until the rl_post case creates it. That null check is what starts the first load, and
     * replies are appended with addAll, so the list grows by page instead of being replaced.
     */
    private List<DataPostInfo> postList = null;
    /**
     * Works like postList: created and first loaded in the rl_doc case only while still null, and
     * filled by appending DOC_TYPE replies.
     */
    private ArrayList<DataDocInfo> mDocumentList = null;
    /**
     * Created in onViewCreated and shared by every binding that loads a CubeImageView, both post
     * thumbnails and avatars.
     */
    ImageLoader imageLoader;
    /**
     * Read once in onCreate and used only by the delete requests. The load calls fetch the id
     * again from JslApplicationLike at call time.
     */
    private String userId;
    /**
     * The delete confirmation bar. It starts INVISIBLE, deleteListener shows it, and the delete,
     * cancel and touch handlers hide it again.
     */
    View deleteToolsView;

    /**
     * Values for mViewType. They are also sent to EditInfoActivity as the "type" extra and
     * returned by getItemViewType, so each number has to stay distinct from the other six.
     */
    public static final int HUNT_JOB_TYPE = 3;
    public static final int PARTTIME_JOB_TYPE = 4;
    public static final int LOOK_CLASS_TYPE = 5;

    public static final int JOB_TYPE = 0;
    public static final int OUTrESOURCE_TYPE = 1;
    public static final int TRAIN_TYPE = 2;
    /**
     * Posts and documents use 10 and 11. Neither branch of onCreateViewHolder or getItemCount
     * compares against a literal, so the numbers matter only where another screen reads the "type"
     * extra.
     */
    public static final int POST_TYPE = 10;
    public static final int DOC_TYPE = 11;

    /**
     * Request tags handed to every cache call and read back from the NetOperator in onMsg to pick
     * the branch. The load names mirror the int constants above, but only the names match, not the
     * numbers.
     */
    private enum NOPT {
        POST_TYPE,
        DOC_TYPE,
        JOB_TYPE,
        OUTrESOURCE_TYPE,
        TRAIN_TYPE,
        HUNT_JOB_TYPE,
        PARTTIME_JOB_TYPE,
        LOOK_CLASS_TYPE,
        DELETE_ITEM
    }

    /**
     * Loading is started from onViewCreated, the lazy post and document branches and
     * onActivityResult, not from this hook.
     */
    @Override
    protected void loadData() {

    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id is taken once, before any view exists, so the delete requests use the user who
        // was signed in when the fragment was created.
        userId = JslApplicationLike.me().getUserId();
    }

    /**
     * Inflates job_layout and wires the delete bar that sits inside it. The list itself and the
     * publish button are set up later in onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.job_layout, container, false);
        deleteToolsView = rootView.findViewById(R.id.del_tools);
        // INVISIBLE rather than GONE, so the bar keeps its layout space while hidden.
        deleteToolsView.setVisibility(View.INVISIBLE);
        deleteToolsView.findViewById(R.id.delete_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the delete for whatever deleteListener stored in selectedTag. The bar
                // hides at once, without waiting for the reply; the row disappears only when the
                // DELETE_ITEM reply reaches onMsg.
                deleteSelectedItem();
                deleteToolsView.setVisibility(View.INVISIBLE);
            }
        });

        deleteToolsView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteToolsView.setVisibility(View.INVISIBLE);
            }
        });

        // A touch that reaches the bar itself hides it and returns true, so the event is consumed
        // there and goes no further.
        deleteToolsView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                deleteToolsView.setVisibility(View.INVISIBLE);
                return true;
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated( View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Comes from RefreshFragment and is called before any request is sent.
        initRefreshLayout();
        imageLoader = ImageLoaderFactory.create(getContext());
        // The extra holds the id of the view that opened the activity. Each case groups two ids, a
        // button and a row layout, that lead to the same mode; for example R.id.train or
        // R.id.rl_tearch both select TRAIN_TYPE with the R.string.teaching title.
        int viewid = getActivity().getIntent().getIntExtra("personal_action",0);
        // Has to be set before the adapter is created below, because every holder constructor
        // reads it to choose between the self layout (edit and delete) and the other-user layout.
        isSelfCheck = getActivity().getIntent().getBooleanExtra("is_check_self",false);
        switch (viewid)
        {
            case R.id.hunt_job:
            case R.id.rl_huntjob:
            {
                mViewType= HUNT_JOB_TYPE;
                mTitleStr = getString(R.string.job_hopping);

                break;
            }
            case R.id.part_time_job:
            case R.id.rl_parttime:
            {
                mViewType= PARTTIME_JOB_TYPE;
                mTitleStr = getString(R.string.part_time_job);

                break;
            }

            case R.id.look_class:
            case R.id.rl_findlesson:
            {
                mViewType= LOOK_CLASS_TYPE;
                mTitleStr = getString(R.string.find_class);

                break;
            }

            case R.id.job:
            case R.id.rl_recruit:
            {
                mViewType= JOB_TYPE;
                mTitleStr = getString(R.string.hunt_job);
                break;
            }

            case R.id.outresource:
            case R.id.rl_outsource:
            {
                mViewType= OUTrESOURCE_TYPE;
                mTitleStr = getString(R.string.outside_service);
                break;
            }

            case R.id.train:
            case R.id.rl_tearch:
            {
                mViewType= TRAIN_TYPE;
                mTitleStr = getString(R.string.teaching);
                break;
            }
            // Posts and documents start their first request here, inside the switch, and not in
            // the chain of ifs at the end. Only the first pass, when the list is still null,
            // requests anything. If the view is rebuilt while the fragment instance survives, the
            // list already exists, so no second page 0 is appended to what is already there.
            case R.id.rl_post:
            {
                mViewType = POST_TYPE;
                if(postList == null) {
                    postList = new ArrayList<>();
                    loadPostList();
                }
                mTitleStr = null;
                break;
            }
            case R.id.rl_doc:
            {
                mViewType = DOC_TYPE;
                if(mDocumentList == null) {
                    mDocumentList = new ArrayList<>();
                    // Requests page 0 with pageSize (10) entries, the same paging that
                    // loadPostList uses for posts.
                    UtilPageInfo pageIfo = new UtilPageInfo();
                    pageIfo.pageIndex = 0;
                    pageIfo.pageSize = pageSize;
                    CFactory.getInstance().mCacheMiscs.userDocList(JslApplicationLike.me().getUserId(), pageIfo, NOPT.DOC_TYPE, this);

                }
                mTitleStr = getString(R.string.post);
                break;
            }
            default:
            {
                mTitleStr = null;
                break;
            }
        }

        // Vertical, non-reversed list. The adapter is created after the switch, but all its
        // methods read mViewType when they run, so only the type chosen above matters.
        mListView = (RecyclerView) view.findViewById(R.id.list_view);
        mListView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mAdapter = new PartTimeJobAdapter();
        mListView.setAdapter(mAdapter);


        // The search bar is hidden in both branches. Viewing someone else's entries also hides the
        // publish button, so only the owner can add entries.
        if(isSelfCheck)
        {
            view.findViewById(R.id.rl_search).setVisibility(View.GONE);
        }
        else
        {
            view.findViewById(R.id.rl_search).setVisibility(View.GONE);
            view.findViewById(R.id.rl_publish).setVisibility(View.GONE);
        }
        // The listener is attached in both modes; while rl_publish is GONE it gets no taps.
        view.findViewById(R.id.rl_publish).setOnClickListener(addListener);

        // The three search-backed modes call a search with 0 and LENGTH (20). The reply replaces
        // the list, so at most one batch from the search is shown at a time.
        if(mViewType == JOB_TYPE)
        {
            CFactory.getInstance().mCacheSearch.searchUserRecruitment(JslApplicationLike.me().getUserId(), "", 0, LENGTH, NOPT.JOB_TYPE, this);

        }else if(mViewType == OUTrESOURCE_TYPE)
        {
            CFactory.getInstance().mCacheSearch.searchUseroutsource(JslApplicationLike.me().getUserId(), "", 0, LENGTH ,NOPT.OUTrESOURCE_TYPE, this);
        }
        else if(mViewType == TRAIN_TYPE)
        {
            CFactory.getInstance().mCacheSearch.searchUsertraining(JslApplicationLike.me().getUserId(), "", 0, LENGTH, NOPT.TRAIN_TYPE, this);
        }else if(mViewType == HUNT_JOB_TYPE)
        {
            // The job-hunting, part-time and lesson modes each fetch one record for the user and
            // send no paging values; onMsg wraps the parsed record in a one-element list.
            CFactory.getInstance().mCacheMiscs.jobDetail(JslApplicationLike.me().getUserId(),NOPT.HUNT_JOB_TYPE, this);
        }
        else if(mViewType == PARTTIME_JOB_TYPE)
        {
            CFactory.getInstance().mCacheMiscs.userparttimejob(JslApplicationLike.me().getUserId(),NOPT.PARTTIME_JOB_TYPE, this);
        }
        else if(mViewType == LOOK_CLASS_TYPE)
        {
            CFactory.getInstance().mCacheMiscs.userLesson(JslApplicationLike.me().getUserId(),NOPT.LOOK_CLASS_TYPE, this);
        }
    }
    /**
     * Opens the editor for a new entry. selectedTag is cleared first because it is static and may
     * still hold the row from an earlier edit or delete tap.
     */
    View.OnClickListener addListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectedTag = null;
            Intent intent = new Intent(getActivity(), EditInfoActivity.class);
            intent.putExtra("type", mViewType);
            intent.putExtra("personal_action", v.getId());
            intent.putExtra("title", mTitleStr);
            // Started for a result using Activity.RESULT_FIRST_USER as the request code.
            // onActivityResult checks only the result code, so any RESULT_OK return reloads the
            // current mode.
            startActivityForResult(intent, Activity.RESULT_FIRST_USER);
        }
    };

    /**
     * Opens the editor for an existing row. The tapped ll_edit view carries the row's data object,
     * placed there by setItemTag, and it is stored in selectedTag. The editor is started with
     * startActivity, not for a result, so coming back from an edit does not trigger the reload in
     * onActivityResult.
     */
    View.OnClickListener editListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectedTag = v.getTag();
            Intent intent = new Intent(getActivity(), EditInfoActivity.class);
            intent.putExtra("type", mViewType);
            intent.putExtra("personal_action", v.getId());
            intent.putExtra("title", mTitleStr);
            startActivity(intent);
        }
    };
    /**
     * Static, so it is shared by all instances of this fragment. It holds the data object of the
     * last edit or delete tap and is cleared by addListener. deleteSelectedItem chooses its
     * request from this object's runtime class, and the DELETE_ITEM reply removes the same object
     * from the lists.
     */
    static Object selectedTag;
    /**
     * Only records the row's object and shows the confirm bar. Nothing is sent until delete_btn is
     * pressed, and cancel leaves selectedTag set but sends nothing.
     */
    View.OnClickListener deleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectedTag = v.getTag();
            deleteToolsView.setVisibility(View.VISIBLE);
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Only a RESULT_OK return reloads, and only the six one-request-per-mode types are reissued
     * here, with the same calls onViewCreated uses. The search-backed replies clear their list
     * first and the single-record replies rebuild theirs, so repeating a request does not
     * duplicate rows.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if(mViewType == JOB_TYPE)
            {
                CFactory.getInstance().mCacheSearch.searchUserRecruitment(JslApplicationLike.me().getUserId(), "", 0, LENGTH, NOPT.JOB_TYPE, this);
            }
            else if(mViewType == OUTrESOURCE_TYPE)
            {
                CFactory.getInstance().mCacheSearch.searchUseroutsource(JslApplicationLike.me().getUserId(), "", 0, LENGTH ,NOPT.OUTrESOURCE_TYPE, this);
            }else if(mViewType == TRAIN_TYPE)
            {
                CFactory.getInstance().mCacheSearch.searchUsertraining(JslApplicationLike.me().getUserId(), "", 0, LENGTH, NOPT.TRAIN_TYPE, this);
            }else if(mViewType == HUNT_JOB_TYPE)
            {
                CFactory.getInstance().mCacheMiscs.jobDetail(JslApplicationLike.me().getUserId(),NOPT.HUNT_JOB_TYPE, this);
            }
            else if(mViewType == PARTTIME_JOB_TYPE)
            {
                CFactory.getInstance().mCacheMiscs.userparttimejob(JslApplicationLike.me().getUserId(),NOPT.PARTTIME_JOB_TYPE, this);
            }
            else if(mViewType == LOOK_CLASS_TYPE)
            {
                CFactory.getInstance().mCacheMiscs.userLesson(JslApplicationLike.me().getUserId(),NOPT.LOOK_CLASS_TYPE, this);
            }
        }

    }

    @Override
    public boolean isQXActive() {
        // Reports whether the fragment is still added to its activity, through the callback
        // interface.
        return isAdded();
    }

    @Override
    public void onMsg(One2OneMsg msg) {
        // Messages with no output carry nothing to parse or show and are dropped.
        if (msg == null) return;
        if (msg.getOut() == null) return;

        // Any message type other than CACHE_UPDATED_REACHEND is treated as a failure. Its output
        // string goes through CacheError.ErrorNo2String into a toast, and no list changes.
        if(msg.getMsgType() != One2OneMsg.TYPE.CACHE_UPDATED_REACHEND)
        {
            String result = (String) msg.getOut();
            ToastInstance.ShowText(CacheError.ErrorNo2String(result));
            return;
        }

        String result = (String) msg.getOut();
        // The training search can answer with a bare JSON array instead of the rc/ret object the
        // other replies use. It is wrapped so that getResponseRC and getResponseRetString parse it
        // the same way: for example "[{...}]" becomes "{rc: 0, ret:[{...}]}", which gives rc 0 and
        // the array as ret.
        if(((NetOperator) msg.getIn()).getTag() == NOPT.TRAIN_TYPE)
        {
            if(result.startsWith("["))
                result = "{rc: 0, ret:" +result +"}";
        }

        // A nonzero rc is shown as a toast and leaves every list and the adapter unchanged.
        int rc = CFactory.getResponseRC(result);
        if (rc != 0) {
            ToastInstance.ShowText(CacheError.ErrorNo2String(rc));
            return;
        }

        // Each response element is a SearchedWrapData whose data is cast to the entry type.
        // Results replace what the list held before.
        if(((NetOperator) msg.getIn()).getTag() == NOPT.JOB_TYPE)
        {
            recruitmentList.clear();
            // The ret part is parsed into SearchRetData, and each element of responses is
            // unwrapped from its SearchedWrapData. A null or empty responses list leaves
            // recruitmentList empty.
            SearchRetData searchretdata = SearchRetData.From(CFactory.getResponseRetString(result));
            List responses = searchretdata.responses;
            if(responses!= null && responses.size() > 0)
            {
                for(int i =0;i<responses.size();i++)
                {
                    recruitmentList.add((RecruitmentPost) ((SearchedWrapData) responses.get(i)).data);
                }
            }

            // When the list is empty, an empty-state image and message are shown. The views are
            // looked up with getActivity().findViewById, so they belong to the activity's layout
            // and not to this fragment's root view.
            if(recruitmentList.size() == 0)
            {
                ImageView imageView;
                TextView textView;
                imageView = (ImageView) getActivity().findViewById(R.id.no_content);
                textView = (TextView) getActivity().findViewById(R.id.text);

                imageView.setImageResource(R.drawable.recruitment);
                imageView.setVisibility(View.VISIBLE);
                textView.setText("当前暂无招聘信息");
                textView.setVisibility(View.VISIBLE);
            }

            mAdapter.notifyDataSetChanged();
        }else if(((NetOperator) msg.getIn()).getTag() == NOPT.OUTrESOURCE_TYPE)
        {
            // Same flow as the recruitment branch: clear, unwrap each SearchedWrapData as an
            // OutsourcePost, show the empty state when nothing came back, then notify.
            outsourceList.clear();
            SearchRetData searchretdata = SearchRetData.From(CFactory.getResponseRetString(result));
            List responses = searchretdata.responses;
            if(responses!= null && responses.size() > 0)
            {
                for(int i =0;i<responses.size();i++)
                {
                    outsourceList.add((OutsourcePost) ((SearchedWrapData) responses.get(i)).data);
                }
            }

            if(outsourceList.size() == 0)
            {
                ImageView imageView;
                TextView textView;
                imageView = (ImageView) getActivity().findViewById(R.id.no_content);
                textView = (TextView) getActivity().findViewById(R.id.text);

                imageView.setImageResource(R.drawable.outsource);
                imageView.setVisibility(View.VISIBLE);
                textView.setText("当前暂无外包信息");
                textView.setVisibility(View.VISIBLE);
            }
            mAdapter.notifyDataSetChanged();

        }else if(((NetOperator) msg.getIn()).getTag() == NOPT.TRAIN_TYPE)
        {
            // The reply reaching this point may be the wrapped bare array built above; from here
            // on it is parsed exactly like the other two search replies.
            trainingList.clear();
            SearchRetData searchretdata = SearchRetData.From(CFactory.getResponseRetString(result));
            List responses = searchretdata.responses;
            if(responses!= null && responses.size() > 0)
            {
                for(int i =0;i<responses.size();i++)
                {
                    trainingList.add((TrainingPost) ((SearchedWrapData) responses.get(i)).data);
                }
            }

            if(trainingList.size() == 0)
            {
                ImageView imageView;
                TextView textView;
                imageView = (ImageView) getActivity().findViewById(R.id.no_content);
                textView = (TextView) getActivity().findViewById(R.id.text);

                imageView.setImageResource(R.drawable.training);
                imageView.setVisibility(View.VISIBLE);
                textView.setText("当前暂无培训信息");
                textView.setVisibility(View.VISIBLE);
            }
            mAdapter.notifyDataSetChanged();
        }else if(((NetOperator) msg.getIn()).getTag() == NOPT.HUNT_JOB_TYPE)
        {
            // The single-record modes replace their list with a new one-element list on every
            // reply, so getItemCount returns 1 once a reply has arrived.
            DataJobInfo jobinfo =DataJobInfo.From(CFactory.getResponseRetString(result));

            jobList = new ArrayList<>();
            jobList.add(jobinfo);
            mAdapter.notifyDataSetChanged();
        }else if(((NetOperator) msg.getIn()).getTag() == NOPT.PARTTIME_JOB_TYPE)
        {
            DataPartTimeJobInfo  jobinfo = DataPartTimeJobInfo.From(CFactory.getResponseRetString(result));

            partTimeJobList = new ArrayList<>();
            partTimeJobList.add(jobinfo);
            mAdapter.notifyDataSetChanged();
        }else if(((NetOperator) msg.getIn()).getTag() == NOPT.LOOK_CLASS_TYPE)
        {
            DataFindLessonInfo jobinfo = DataFindLessonInfo.From(CFactory.getResponseRetString(result));
            lessonList = new ArrayList<>();
            lessonList.add(jobinfo);
            mAdapter.notifyDataSetChanged();
        } else if(((NetOperator) msg.getIn()).getTag() == NOPT.POST_TYPE) {
            // Post and document pages are appended to the existing list. A null parse result
            // leaves the list and the adapter as they were.
            List<DataPostInfo> list = DataPostInfo.ToList(CFactory.getResponseRetString(result));
            if (null != list) {
                postList.addAll(list);
                mAdapter.notifyDataSetChanged();
            }
        } else if(((NetOperator) msg.getIn()).getTag() == NOPT.DOC_TYPE) {
            List<DataDocInfo> list = DataDocInfo.ToList(CFactory.getResponseRetString(result));
            if(null != list) {
                mDocumentList.addAll(list);
                mAdapter.notifyDataSetChanged();
            }
        } else if(((NetOperator) msg.getIn()).getTag() == NOPT.DELETE_ITEM) {
            // The item chosen by deleteListener is dropped from whichever list holds it.
            recruitmentList.remove(selectedTag);
            // The object is removed from every list because any of them could hold it.
            // List.remove(Object) matches with equals and does nothing when the object is absent.
            // The three single-record lists are null-checked since they stay null until their
            // first load.
            outsourceList.remove(selectedTag);
            trainingList.remove(selectedTag);
            if (jobList != null) jobList.remove(selectedTag);
            if (partTimeJobList != null) partTimeJobList.remove(selectedTag);
            if (lessonList != null) lessonList.remove(selectedTag);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * One adapter serves every mode. Each method branches on the fragment's mViewType, so a
     * fragment only ever shows one kind of row.
     */
    private class PartTimeJobAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
            // Every holder of a given mode is built from the same layout, because getItemViewType
            // returns mViewType for all positions.
            if(mViewType == POST_TYPE) {
                // 个人中心我的文章
                PostItemHolder itemHolder = new PostItemHolder(LayoutInflater.from(getActivity()).inflate(R.layout.fragment_my_post_item_level_2, parent, false));
                return itemHolder;
            } else if(mViewType == DOC_TYPE) {
                // 个人中心我的文档
                DocItemHolder itemHolder = new DocItemHolder(LayoutInflater.from(getActivity()).inflate(R.layout.document_item_layout, parent, false));
                return itemHolder;
            } else if (mViewType == JOB_TYPE) {
                JobItemHolder itemHolder = new JobItemHolder(LayoutInflater.from(getActivity()).inflate(R.layout.jobs_item_layout, parent, false));
                return itemHolder;
            } else if(mViewType == OUTrESOURCE_TYPE){
                OutResourceItemHolder itemHolder = new OutResourceItemHolder(LayoutInflater.from(getActivity()).inflate(R.layout.outresource_item_layout, parent, false));
                return itemHolder;
            } else if(mViewType == TRAIN_TYPE){
                TrainItemHolder itemHolder = new TrainItemHolder(LayoutInflater.from(getActivity()).inflate(R.layout.train_item_layout, parent, false));
                return itemHolder;
            }else if(mViewType == HUNT_JOB_TYPE){
                HuntJobItemHolder itemHolder = new HuntJobItemHolder(LayoutInflater.from(getActivity()).inflate(R.layout.hunt_job_item_layout, parent, false));
                return itemHolder;
            }else if(mViewType == PARTTIME_JOB_TYPE){
                PartTimeJobItemHolder itemHolder = new PartTimeJobItemHolder(LayoutInflater.from(getActivity()).inflate(R.layout.part_time_job_item_layout, parent, false));
                return itemHolder;
            }else if(mViewType == LOOK_CLASS_TYPE){
                LookClassItemHolder itemHolder = new LookClassItemHolder(LayoutInflater.from(getActivity()).inflate(R.layout.look_class_item_layout, parent, false));
                return itemHolder;
            }
            return null;
        }
        /**
         * Puts the same data object on the row and, when the layout has an ll_view_self block, on
         * its ll_edit and ll_del children. This is how startDetailItem, editListener and
         * deleteListener find the row's entry: a tap on delete stores this exact object in
         * selectedTag, and the DELETE_ITEM reply then removes it by equality.
         */
        void setItemTag(View v,Object tag)
        {
            v.setTag(tag);
            if (v.findViewById(R.id.ll_view_self)!=null){
                v.findViewById(R.id.ll_view_self).findViewById(R.id.ll_edit).setTag(tag);
                v.findViewById(R.id.ll_view_self).findViewById(R.id.ll_del).setTag(tag);
            }
        }

        @Override
        public void onBindViewHolder( RecyclerView.ViewHolder holder, int position) {
            // The first row is drawn with no top margin; the other rows keep the margin from their
            // layout.
            if (position == 0) {
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                lp.topMargin = 0;
                holder.itemView.setLayoutParams(lp);
            }
            if (mViewType == POST_TYPE) {
                // 个人中心我的文章
                PostItemHolder itemHolder = (PostItemHolder)holder;
                final DataPostInfo data = postList.get(position);
                itemHolder.titleView.setText(data.subject);
                // The thumbnail is shown only when its string is non-empty. Otherwise it is set to
                // GONE, so a recycled holder does not keep the previous post's image visible.
                if (data.thumbnail.length() > 0) {
                    itemHolder.thumbnail.setVisibility(View.VISIBLE);
                    itemHolder.thumbnail.loadImage(imageLoader, data.thumbnail);
                } else {
                    itemHolder.thumbnail.setVisibility(View.GONE);
                }
                itemHolder.contentView.setText(data.body);
                // The row's tag is the post id, which the row click listener reads. The comment,
                // transmit and great views are tagged with the adapter position, which the
                // PostItemHolder listeners use as an index into postList.
                itemHolder.itemView.setTag(data.postId);
                itemHolder.commentView.setTag(position);
                itemHolder.transmitView.setTag(position);
                itemHolder.greatView.setTag(position);
                // a recycled holder may still show the attachment of an earlier post
                itemHolder.attachedLayout.removeAllViews();
                // At most one attachment row is added per post. A tap reads the file address back
                // from the view's tag and passes it to Utils.openPdf.
                if (data.attachment != null) {
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.attached_document_layout, null);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    itemHolder.attachedLayout.addView(view, params);
                    TextView fileName = (TextView) view.findViewById(R.id.document_name);
                    TextView fileSize = (TextView) view.findViewById(R.id.document_size);
                    fileName.setText(data.attachment.name);
                    fileSize.setText(JslUtils.fileSizeTransform(data.attachment.size));
                    view.setTag(data.attachment.address);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utils.openPdf(getContext(), (String)v.getTag());
                        }
                    });
                }

                itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String webUrl = "http://www.content-portal.example:8080/content.jsp#/content/post/" + view.getTag();
                        // Rows without a data object or a postType ignore the tap.
                        if (null == data || TextUtils.isEmpty(data.postType)) {
                            return;
                        }

                        // ARTICLE and QA posts open PostDetailActivity with their own type, DOC
                        // posts open it with "DOC", and any other type does nothing.
                        switch (data.postType) {
                            case "ARTICLE":
                            case "QA":
                                startActivity(PostDetailActivity.intentFor(getActivity(),
                                        data.postId, data.postType));
                                break;
                            case "DOC":
                                startActivity(PostDetailActivity.intentFor(getActivity(),
                                        data.postId, "DOC"));
                                break;
                            default:
                                break;
                        }
                    }
                });

            } else if (mViewType == DOC_TYPE) {
                // 个人中心我的文档
                DocItemHolder itemHolder = (DocItemHolder)holder;
                final DataDocInfo docInfo = mDocumentList.get(position);
                itemHolder.titleView.setText(docInfo.subject);
                // A recycled holder may still show attachment rows from another document, so they
                // are removed before new ones are added.
                itemHolder.attachedLayout.removeAllViews();
                if (null != docInfo.attachments && docInfo.attachments.size() > 0) {
                    // One document_info_layout row is added per attachment and tagged with its
                    // address; a tap opens that address with Utils.openPdf. A null or empty
                    // attachment list leaves the area empty.
                    for (DataAttachment attachment : docInfo.attachments) {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.document_info_layout, null);
                        itemHolder.attachedLayout.addView(linearLayout, params);
                        TextView name = (TextView) linearLayout.findViewById(R.id.document_name);
                        TextView size = (TextView) linearLayout.findViewById(R.id.document_size);
                        name.setText(attachment.name);
                        size.setText(JslUtils.fileSizeTransform(attachment.size));

                        linearLayout.setTag(attachment.address);
                        linearLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Utils.openPdf(getContext(), (String)v.getTag());
                            }
                        });
                    }
                }
                // Every action view carries the DataDocInfo itself, not a position. The transmit
                // and comment listeners in DocItemHolder cast the tag back to DataDocInfo.
                itemHolder.downloadView.setTag(docInfo);
                itemHolder.commentView.setTag(docInfo);
                itemHolder.transmitView.setTag(docInfo);
                itemHolder.likeView.setTag(docInfo);
            } else if (mViewType == JOB_TYPE) {
                JobItemHolder itemHolder = (JobItemHolder)holder;
                RecruitmentPost data = recruitmentList.get(position);
                // The secondary title is hidden, and both jobTitle and duty show the duty value.
                itemHolder.strTitle.setVisibility(View.GONE);
                itemHolder.jobTitle.setText(data.duty.value);
                itemHolder.strAdrr.setText(data.city.value);
                itemHolder.strCompany.setText(data.company.value);
                itemHolder.strContact.setText(data.contact);
                itemHolder.strJobdesc.setText(data.description);
                itemHolder.duty.setText(data.duty.value);
                itemHolder.time.setText(data.createdOn);

                // Avatar and name come from ConfigDynamic's basic user info only when isSelfCheck
                // is false, and each field is null-checked on its own. The three single-record
                // modes below test the opposite condition and fill these views only when
                // isSelfCheck is true.
                if(isSelfCheck == false) {
                    if(ConfigDynamic.getInstance().mBasicUserInfoEx != null && ConfigDynamic.getInstance().mBasicUserInfoEx.avatar!= null)
                        itemHolder.avatar.loadImage(imageLoader, ConfigDynamic.getInstance().mBasicUserInfoEx.avatar);

                    if(ConfigDynamic.getInstance().mBasicUserInfoEx != null && ConfigDynamic.getInstance().mBasicUserInfoEx.Realname != null)
                        itemHolder.name.setText(ConfigDynamic.getInstance().mBasicUserInfoEx.Realname);
                }
                // The tag ties the row, and its edit and delete buttons in self mode, to this
                // RecruitmentPost.
                setItemTag(holder.itemView,data);
            } else if(mViewType == OUTrESOURCE_TYPE){
                OutResourceItemHolder itemHolder = (OutResourceItemHolder) holder;
                OutsourcePost data = outsourceList.get(position);
                itemHolder.secondname.setVisibility(View.GONE);
                // The project name fills both the title and the project view.
                itemHolder.title.setText(data.project);
                itemHolder.addr.setText(data.city.value);
                itemHolder.company.setText(data.company.value);
                itemHolder.contact.setText(data.contact);
                itemHolder.desc.setText(data.description);
                itemHolder.project.setText(data.project);
                itemHolder.time.setText(data.createdOn);

                if(isSelfCheck == false) {
                    if(ConfigDynamic.getInstance().mBasicUserInfoEx != null && ConfigDynamic.getInstance().mBasicUserInfoEx.avatar!= null)
                        itemHolder.avatar.loadImage(imageLoader, ConfigDynamic.getInstance().mBasicUserInfoEx.avatar);

                    if(ConfigDynamic.getInstance().mBasicUserInfoEx != null && ConfigDynamic.getInstance().mBasicUserInfoEx.Realname != null)
                        itemHolder.name.setText(ConfigDynamic.getInstance().mBasicUserInfoEx.Realname);
                }
                setItemTag(holder.itemView,data);
            } else if(mViewType == TRAIN_TYPE){
                TrainItemHolder itemHolder = (TrainItemHolder) holder;
                TrainingPost data = trainingList.get(position);
                itemHolder.secondname.setVisibility(View.GONE);
                itemHolder.title.setText(data.lessonName);
                itemHolder.addr.setText(data.city.value);
                itemHolder.company.setText(data.company.value);
                itemHolder.contact.setText(data.contact);
                itemHolder.desc.setText(data.description);
                itemHolder.lessonname.setText(data.lessonName);
                // The date view shows createdOn, and the time view shows trainingTime.
                itemHolder.date.setText(data.createdOn);
                itemHolder.time.setText(data.trainingTime);

                if(isSelfCheck == false) {
                    if(ConfigDynamic.getInstance().mBasicUserInfoEx != null && ConfigDynamic.getInstance().mBasicUserInfoEx.avatar!= null)
                        itemHolder.avatar.loadImage(imageLoader, ConfigDynamic.getInstance().mBasicUserInfoEx.avatar);

                    if(ConfigDynamic.getInstance().mBasicUserInfoEx != null && ConfigDynamic.getInstance().mBasicUserInfoEx.Realname != null)
                        itemHolder.name.setText(ConfigDynamic.getInstance().mBasicUserInfoEx.Realname);
                }
                setItemTag(holder.itemView,data);
            }else if(mViewType == HUNT_JOB_TYPE){
                HuntJobItemHolder itemHolder = (HuntJobItemHolder) holder;
                DataJobInfo data = jobList.get(position);
                itemHolder.secondname.setVisibility(View.GONE);
                itemHolder.time.setVisibility(View.GONE);
                // Joins the intended duties with commas and adds no comma after the last one. For
                // ["A","B","C"] the counter reaches 1 and 2 with a comma added after each, then 3
                // with none, giving "A,B,C". A null or empty list shows an empty string.
                int iLoveCount =0;
                String sLoveList="";
                if(data.intentionDuties != null && data.intentionDuties.size() > 0)
                {
                    Iterator iterator = data.intentionDuties.iterator();
                    while (iterator.hasNext())
                    {
                        sLoveList += (String) iterator.next();

                        iLoveCount++;
                        if(iLoveCount != data.intentionDuties.size())
                            sLoveList+=",";
                    }
                }
                itemHolder.object.setText(sLoveList);
                // The numeric job status is turned into display text by
                // DataJobInfo.JobStatus2String.
                itemHolder.status.setText(DataJobInfo.JobStatus2String(getContext(),data.jobStatus));
                itemHolder.intents.setText(data.description != null ? data.description : "");

                if(isSelfCheck) {
                    if(ConfigDynamic.getInstance().mBasicUserInfoEx != null && ConfigDynamic.getInstance().mBasicUserInfoEx.avatar!= null)
                        itemHolder.avatar.loadImage(imageLoader, ConfigDynamic.getInstance().mBasicUserInfoEx.avatar);

                    if(ConfigDynamic.getInstance().mBasicUserInfoEx != null && ConfigDynamic.getInstance().mBasicUserInfoEx.Realname != null)
                        itemHolder.name.setText(ConfigDynamic.getInstance().mBasicUserInfoEx.Realname);
                }
                setItemTag(holder.itemView,data);
            }else if(mViewType == PARTTIME_JOB_TYPE){
                PartTimeJobItemHolder itemHolder = (PartTimeJobItemHolder) holder;
                DataPartTimeJobInfo data = partTimeJobList.get(position);
                itemHolder.secondname.setVisibility(View.GONE);

                // A null description is shown as an empty string, so the TextView does not keep
                // text from an earlier bind.
                itemHolder.desc.setText(data.description != null ? data.description : "");

                if(isSelfCheck) {
                    if(ConfigDynamic.getInstance().mBasicUserInfoEx != null && ConfigDynamic.getInstance().mBasicUserInfoEx.avatar!= null)
                        itemHolder.avatar.loadImage(imageLoader, ConfigDynamic.getInstance().mBasicUserInfoEx.avatar);

                    if(ConfigDynamic.getInstance().mBasicUserInfoEx != null && ConfigDynamic.getInstance().mBasicUserInfoEx.Realname != null)
                        itemHolder.name.setText(ConfigDynamic.getInstance().mBasicUserInfoEx.Realname);
                }
                setItemTag(holder.itemView,data);
            }else if(mViewType == LOOK_CLASS_TYPE){
                LookClassItemHolder itemHolder = (LookClassItemHolder) holder;
                DataFindLessonInfo data = lessonList.get(position);
                itemHolder.secondname.setVisibility(View.GONE);

                // Same null-to-empty rule as above, applied to lessonInfo.
                itemHolder.desc.setText(data.lessonInfo != null ? data.lessonInfo : "");

                if(isSelfCheck) {
                    if(ConfigDynamic.getInstance().mBasicUserInfoEx != null && ConfigDynamic.getInstance().mBasicUserInfoEx.avatar!= null)
                        itemHolder.avatar.loadImage(imageLoader, ConfigDynamic.getInstance().mBasicUserInfoEx.avatar);

                    if(ConfigDynamic.getInstance().mBasicUserInfoEx != null && ConfigDynamic.getInstance().mBasicUserInfoEx.Realname != null)
                        itemHolder.name.setText(ConfigDynamic.getInstance().mBasicUserInfoEx.Realname);
                }
                setItemTag(holder.itemView,data);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Returning the mode as the view type means the RecyclerView keeps one pool of holders
            // for the current mode and does not give a holder built for another mode to this one.
            return mViewType;
        }

        /**
         * Each mode counts only its own list, and a list that is still null counts as zero rows.
         * So before the first reply of a single-record, post or document mode arrives, the list is
         * empty instead of failing.
         */
        @Override
        public int getItemCount() {
            if(mViewType == POST_TYPE) {
                return postList != null ? postList.size() : 0;
            } else if(mViewType == DOC_TYPE) {
                return mDocumentList != null ? mDocumentList.size() : 0;
            }
            else if(mViewType == JOB_TYPE)
            {
                return recruitmentList != null ? recruitmentList.size() : 0;
            }else if(mViewType == OUTrESOURCE_TYPE){
                return outsourceList != null ? outsourceList.size() : 0;
            }else if(mViewType == TRAIN_TYPE){
                return trainingList != null ? trainingList.size() : 0;
            }else if(mViewType == HUNT_JOB_TYPE){
                return jobList != null ? jobList.size() : 0;
            }else if(mViewType == PARTTIME_JOB_TYPE){
                return partTimeJobList != null ? partTimeJobList.size() : 0;
            }else if(mViewType == LOOK_CLASS_TYPE){
                return lessonList != null ? lessonList.size() : 0;
            }
            return 4;
        }
    }

    /**
     * Holds one document row. The listeners are attached once in the constructor and read the
     * view's tag when tapped. Since onBindViewHolder updates the tags on every bind, a recycled
     * holder acts on the document it currently shows.
     */
    private class DocItemHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView timeView;
        View downloadView;
        View commentView;
        View transmitView;
        View likeView;
        LinearLayout attachedLayout;
        public DocItemHolder(View itemView) {
            super(itemView);
            attachedLayout = (LinearLayout) itemView.findViewById(R.id.attached_layout);
            titleView = (TextView) itemView.findViewById(R.id.document_title);
            timeView = (TextView) itemView.findViewById(R.id.document_time);
            downloadView = itemView.findViewById(R.id.ll_download);
            commentView = itemView.findViewById(R.id.ll_comment);
            transmitView = itemView.findViewById(R.id.ll_transimit);
            likeView = itemView.findViewById(R.id.ll_like);
            // Transmit and comment both open TransmitDocActivity. The operation and the document
            // are passed through the static fields EditInfoActivity.sopttype and sEditObject, not
            // through Intent extras, and both are assigned before startActivity.
            transmitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), TransmitDocActivity.class);
                    EditInfoActivity.sopttype = EditInfoActivity.OPT_TYPE.transmit_post;
                    EditInfoActivity.sEditObject = (DataDocInfo)view.getTag();
                    startActivity(intent);
                }
            });

            commentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), TransmitDocActivity.class);
                    EditInfoActivity.sopttype = EditInfoActivity.OPT_TYPE.comment_post;
                    EditInfoActivity.sEditObject = (DataDocInfo)view.getTag();
                    startActivity(intent);
                }
            });

        }
    }

    /**
     * Holds one post row. The transmit and comment listeners index postList with the position tag
     * set during binding, so the tag and the list have to stay in step.
     */
    private class PostItemHolder extends RecyclerView.ViewHolder {
        CubeImageView thumbnail;
        TextView titleView;
        TextView contentView;
        TextView dateView;
        View commentView;
        View transmitView;
        View greatView;
        LinearLayout attachedLayout;
        public PostItemHolder(View itemView) {
            super(itemView);
            thumbnail = (CubeImageView) itemView.findViewById(R.id.thumbnail);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            contentView = (TextView) itemView.findViewById(R.id.content);
            dateView = (TextView) itemView.findViewById(R.id.tv_date);
            commentView = itemView.findViewById(R.id.comment);
            transmitView = itemView.findViewById(R.id.transmit_post);
            greatView = itemView.findViewById(R.id.great);
            // Opens EditInfoActivity with sopttype set to transmit_post and the tapped post in
            // sEditObject. The tapped view's id goes in as "personal_action".
            transmitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), EditInfoActivity.class);
                    EditInfoActivity.sopttype = EditInfoActivity.OPT_TYPE.transmit_post;
                    intent.putExtra("personal_action", v.getId());
                    EditInfoActivity.sEditObject = postList.get((Integer)v.getTag());
                    startActivity(intent);
                }
            });

            // commentView was itself found by R.id.comment, and View.findViewById checks the
            // view's own id first, so this call returns commentView and attaches the listener to
            // it.
            commentView.findViewById(R.id.comment).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), EditInfoActivity.class);
                    EditInfoActivity.sopttype = EditInfoActivity.OPT_TYPE.comment_post;
                    intent.putExtra("personal_action", v.getId());
                    EditInfoActivity.sEditObject = postList.get((Integer)v.getTag());
                    startActivity(intent);
                }
            });
            attachedLayout = (LinearLayout) itemView.findViewById(R.id.post_attached_layout);
        }
    }
    /**
     * The constructor reads isSelfCheck once. In self mode it hides head_layout and ll_view_other
     * and shows ll_view_self with the edit and delete listeners; otherwise only ll_view_other is
     * shown. A holder therefore keeps the layout of the mode that was current when it was created.
     */
    private class JobItemHolder extends RecyclerView.ViewHolder {
        public TextView strTitle;
        public CubeImageView avatar;
        public TextView jobTitle;
        public TextView strAdrr;
        public TextView strCompany;
        public TextView strContact;
        public TextView strJobdesc;
        public TextView duty;
        public TextView name;
        public TextView time;
        public JobItemHolder(View itemView) {
            super(itemView);

            if(isSelfCheck){
                itemView.findViewById(R.id.head_layout).setVisibility(View.GONE);
                itemView.findViewById(R.id.ll_view_other).setVisibility(View.GONE);
                itemView.findViewById(R.id.ll_view_self).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.ll_view_self).findViewById(R.id.ll_edit).setOnClickListener(editListener);
                itemView.findViewById(R.id.ll_view_self).findViewById(R.id.ll_del).setOnClickListener(deleteListener);
            }else{
                itemView.findViewById(R.id.ll_view_other).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.ll_view_self).setVisibility(View.GONE);
            }
            // A tap on the row passes the row view, which setItemTag tagged with its
            // RecruitmentPost, to startDetailItem.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startDetailItem(view);
                }
            });
            jobTitle = (TextView) itemView.findViewById(R.id.title);
            // The duty, contact and description rows are hidden when the holder is built.
            // onBindViewHolder still fills the text views inside them.
            itemView.findViewById(R.id.duty_item).setVisibility(View.GONE);
            itemView.findViewById(R.id.contact_item).setVisibility(View.GONE);
            itemView.findViewById(R.id.description_item).setVisibility(View.GONE);
            name = (TextView) itemView.findViewById(R.id.name);
            strTitle = (TextView) itemView.findViewById(R.id.job);
            time = (TextView) itemView.findViewById(R.id.date);
            strAdrr = (TextView) itemView.findViewById(R.id.location);
            duty = (TextView) itemView.findViewById(R.id.recruitment_title);
            strCompany = (TextView) itemView.findViewById(R.id.company_name);
            strContact = (TextView) itemView.findViewById(R.id.phone_number);
            strJobdesc = (TextView) itemView.findViewById(R.id.job_desc);
            avatar = (CubeImageView) itemView.findViewById(R.id.iv_avatar);
        }
    }
    /**
     * Built like JobItemHolder: the self or other layout is chosen from isSelfCheck at creation,
     * the project, contact and description rows are hidden, and a tap on the row opens the detail
     * screen for the tagged OutsourcePost.
     */
    private class OutResourceItemHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public CubeImageView avatar;
        public TextView secondname;
        public TextView addr;
        public TextView project;
        public TextView company;
        public TextView contact;
        public TextView time;
        public TextView desc;

        public TextView name;
        public OutResourceItemHolder(View itemView) {
            super(itemView);

            if(isSelfCheck){
                itemView.findViewById(R.id.head_layout).setVisibility(View.GONE);
                itemView.findViewById(R.id.ll_view_other).setVisibility(View.GONE);
                itemView.findViewById(R.id.ll_view_self).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.ll_view_self).findViewById(R.id.ll_edit).setOnClickListener(editListener);
                itemView.findViewById(R.id.ll_view_self).findViewById(R.id.ll_del).setOnClickListener(deleteListener);
            }else{
                itemView.findViewById(R.id.ll_view_other).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.ll_view_self).setVisibility(View.GONE);
            }

            title = (TextView) itemView.findViewById(R.id.title);
            name = (TextView) itemView.findViewById(R.id.name);
            secondname = (TextView) itemView.findViewById(R.id.job);
            time = (TextView) itemView.findViewById(R.id.date);
            itemView.findViewById(R.id.project_item).setVisibility(View.GONE);
            itemView.findViewById(R.id.contact_item).setVisibility(View.GONE);
            itemView.findViewById(R.id.description_item).setVisibility(View.GONE);
            addr = (TextView) itemView.findViewById(R.id.location);
            project = (TextView) itemView.findViewById(R.id.projection_name);
            company = (TextView) itemView.findViewById(R.id.company_name);
            contact = (TextView) itemView.findViewById(R.id.tv_contact);
            desc = (TextView) itemView.findViewById(R.id.projection_desc);
            avatar = (CubeImageView) itemView.findViewById(R.id.iv_avatar);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startDetailItem(view);
                }
            });
        }
    }

    /**
     * Built like the other search-backed holders. Four detail rows (course, company, contact,
     * description) are hidden at creation, while their text views are still bound.
     */
    private class TrainItemHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public CubeImageView avatar;
        public TextView secondname;
        public TextView lessonname;
        public TextView date;
        public TextView addr;
        public TextView company;
        public TextView contact;
        public TextView time;
        public TextView desc;

        public TextView name;
        public TrainItemHolder(View itemView) {
            super(itemView);
            if(isSelfCheck){
                itemView.findViewById(R.id.head_layout).setVisibility(View.GONE);
                itemView.findViewById(R.id.ll_view_other).setVisibility(View.GONE);
                itemView.findViewById(R.id.ll_view_self).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.ll_view_self).findViewById(R.id.ll_edit).setOnClickListener(editListener);
                itemView.findViewById(R.id.ll_view_self).findViewById(R.id.ll_del).setOnClickListener(deleteListener);
            }else{
                itemView.findViewById(R.id.ll_view_other).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.ll_view_self).setVisibility(View.GONE);
            }
            title = (TextView) itemView.findViewById(R.id.title);
            name = (TextView) itemView.findViewById(R.id.name);
            secondname = (TextView) itemView.findViewById(R.id.job);
            time = (TextView) itemView.findViewById(R.id.time);
            itemView.findViewById(R.id.course_item).setVisibility(View.GONE);
            itemView.findViewById(R.id.company_item).setVisibility(View.GONE);
            itemView.findViewById(R.id.contact_item).setVisibility(View.GONE);
            itemView.findViewById(R.id.description_item).setVisibility(View.GONE);
            addr = (TextView) itemView.findViewById(R.id.location);
            lessonname = (TextView) itemView.findViewById(R.id.lessonname);
            date = (TextView) itemView.findViewById(R.id.date);
            company = (TextView) itemView.findViewById(R.id.company);
            contact = (TextView) itemView.findViewById(R.id.contact);
            desc = (TextView) itemView.findViewById(R.id.train_desc);
            avatar = (CubeImageView) itemView.findViewById(R.id.iv_avatar);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startDetailItem(view);
                }
            });
        }
    }

    /**
     * Used by the job-hunting mode. Unlike the three search-backed holders, it toggles only
     * ll_view_other and ll_view_self and leaves head_layout as the layout defines it.
     */
    private class HuntJobItemHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public CubeImageView avatar;
        public TextView secondname;
        public TextView object;
        public TextView status;
        public TextView intents;
        public TextView time;
        public HuntJobItemHolder(View itemView) {
            super(itemView);
            if(isSelfCheck){
                itemView.findViewById(R.id.ll_view_other).setVisibility(View.GONE);
                itemView.findViewById(R.id.ll_view_self).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.ll_view_self).findViewById(R.id.ll_edit).setOnClickListener(editListener);
                itemView.findViewById(R.id.ll_view_self).findViewById(R.id.ll_del).setOnClickListener(deleteListener);
            }else{
                itemView.findViewById(R.id.ll_view_other).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.ll_view_self).setVisibility(View.GONE);
            }
            name = (TextView) itemView.findViewById(R.id.name);
            secondname = (TextView) itemView.findViewById(R.id.job);
            time = (TextView) itemView.findViewById(R.id.year_month);
            object = (TextView) itemView.findViewById(R.id.job_object);
            status = (TextView) itemView.findViewById(R.id.hunt_job_status);
            intents = (TextView) itemView.findViewById(R.id.job_intents);
            avatar = (CubeImageView) itemView.findViewById(R.id.iv_avatar);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startDetailItem(view);
                }
            });
        }
    }

    /**
     * Used by the part-time mode. It has the same self/other switch and row click as
     * HuntJobItemHolder and binds only a description text.
     */
    private class PartTimeJobItemHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public CubeImageView avatar;
        public TextView secondname;
        public TextView time;
        public TextView desc;
        public PartTimeJobItemHolder(View itemView) {
            super(itemView);

            if(isSelfCheck){
                itemView.findViewById(R.id.ll_view_other).setVisibility(View.GONE);
                itemView.findViewById(R.id.ll_view_self).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.ll_view_self).findViewById(R.id.ll_edit).setOnClickListener(editListener);
                itemView.findViewById(R.id.ll_view_self).findViewById(R.id.ll_del).setOnClickListener(deleteListener);
            }else{
                itemView.findViewById(R.id.ll_view_other).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.ll_view_self).setVisibility(View.GONE);
            }
            name = (TextView) itemView.findViewById(R.id.name);
            secondname = (TextView) itemView.findViewById(R.id.job);
            time = (TextView) itemView.findViewById(R.id.year_month);
            desc = (TextView) itemView.findViewById(R.id.part_time_job_desc);
            avatar = (CubeImageView) itemView.findViewById(R.id.iv_avatar);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startDetailItem(view);
                }
            });
        }
    }

    /**
     * Used by the lesson mode. It is wired the same way as PartTimeJobItemHolder and binds
     * lessonInfo into lesson_desc.
     */
    private class LookClassItemHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public CubeImageView avatar;
        public TextView secondname;
        public TextView time;
        public TextView desc;
        public LookClassItemHolder(View itemView) {
            super(itemView);

            if(isSelfCheck){
                itemView.findViewById(R.id.ll_view_other).setVisibility(View.GONE);
                itemView.findViewById(R.id.ll_view_self).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.ll_view_self).findViewById(R.id.ll_edit).setOnClickListener(editListener);
                itemView.findViewById(R.id.ll_view_self).findViewById(R.id.ll_del).setOnClickListener(deleteListener);
            }else{
                itemView.findViewById(R.id.ll_view_other).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.ll_view_self).setVisibility(View.GONE);
            }
            name = (TextView) itemView.findViewById(R.id.name);
            secondname = (TextView) itemView.findViewById(R.id.job);
            time = (TextView) itemView.findViewById(R.id.year_month);
            desc = (TextView) itemView.findViewById(R.id.lesson_desc);
            avatar = (CubeImageView) itemView.findViewById(R.id.iv_avatar);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startDetailItem(view);
                }
            });
        }
    }

    /**
     * Opens the detail view for the object tagged on the tapped row. A FeedModelData tag is passed
     * to MainPageItemBuilder.CheckingDetail. Any other tag goes through the static
     * DetailROTActivity.sViewedObj, which is set before the activity is started.
     */
    private void startDetailItem(View v){
        if (v.getTag() instanceof FeedModelData) {
            MainPageItemBuilder.CheckingDetail((FeedModelData) v.getTag(), getContext());
            return;
        }

        DetailROTActivity.sViewedObj = v.getTag();
        Intent intent = new Intent(getActivity(), DetailROTActivity.class);
        getActivity().startActivity(intent);
    }

    /**
     * Sends one delete request chosen by the runtime class of selectedTag, and does nothing when
     * it is null. Every branch tags the request DELETE_ITEM. The three post types are deleted by
     * postId together with userId, DataJobInfo by its id, and the part-time and lesson records by
     * the item's userId. A tag of any other class, such as a post or document, sends nothing.
     */
    void deleteSelectedItem()
    {
        if(selectedTag == null)
            return;

        if(selectedTag instanceof RecruitmentPost)
        {
            RecruitmentPost item = (RecruitmentPost)selectedTag;
            // Every delete is tagged DELETE_ITEM, so its reply is handled apart from the loads.
            CFactory.getInstance().mCacheMiscs.deleteRecruitment(item.postId,userId,NOPT.DELETE_ITEM,this);
        }
        else if(selectedTag instanceof OutsourcePost)
        {
            OutsourcePost item = (OutsourcePost)selectedTag;
            CFactory.getInstance().mCacheMiscs.deleteoutsource(item.postId,userId,NOPT.DELETE_ITEM,this);
        }
        else if(selectedTag instanceof TrainingPost)
        {
            TrainingPost item = (TrainingPost)selectedTag;
            CFactory.getInstance().mCacheMiscs.deleteTraining(item.postId,userId,NOPT.DELETE_ITEM,this);
        }
        else if(selectedTag instanceof DataJobInfo)
        {
            DataJobInfo item = (DataJobInfo)selectedTag;
            CFactory.getInstance().mCacheMiscs.deleteJob(item.id,NOPT.DELETE_ITEM,this);
        }
        else if(selectedTag instanceof DataPartTimeJobInfo)
        {
            DataPartTimeJobInfo item = (DataPartTimeJobInfo)selectedTag;
            CFactory.getInstance().mCacheMiscs.deleteparttimejob(item.userId,NOPT.DELETE_ITEM,this);
        }
        else if(selectedTag instanceof DataFindLessonInfo)
        {
            DataFindLessonInfo item = (DataFindLessonInfo)selectedTag;
            CFactory.getInstance().mCacheMiscs.userLessonDelete(item.userId,NOPT.DELETE_ITEM,this);
        }
    }

    /**
     * The result count passed to each search in the three search-backed modes.
     */
    private final int LENGTH =20;
    /**
     * Clears postList and asks for page 0 with pageSize (10) entries. Replies are appended in
     * onMsg, so the clear comes first to keep an earlier page from staying in front of this one.
     */
    private void loadPostList() {
        postList.clear();
        UtilPageInfo info = new UtilPageInfo();
        info.pageIndex = 0;
        info.pageSize = pageSize;
        CFactory.getInstance().mCacheMiscs.userPostList(JslApplicationLike.me().getUserId(), info, NOPT.POST_TYPE, this);
    }

    /**
     * Page size for the post and document requests; the searches use LENGTH instead.
     */
    final int pageSize = 10;
    /**
     * Stays false until onViewCreated reads "is_check_self". It controls the layout each holder is
     * built with and which modes show the avatar and name from ConfigDynamic.
     */
    boolean isSelfCheck =false;
}
