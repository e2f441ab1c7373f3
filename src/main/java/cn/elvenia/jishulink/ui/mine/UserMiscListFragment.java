/*
 * Shows a paged list of one user's content of a single kind, such as questions, documents,
 * articles, replies, forwards, collections or videos, chosen by the ViewPara handed to onEnter.
 * onViewCreated builds the RecyclerView and title and then calls loadFirstPage, which goes through
 * searchContent; searchContent picks a cache query by type and passes this fragment as the
 * callback. Results arrive in onMsg, which parses the JSON reply, appends to searchedList and
 * refreshes the adapter. The fragment and adapter share searchedList, pageSize and noMoreData:
 * binding the row just past the data calls loadNextPage and shows a footer. onEnter must run
 * before any load, because searchContent reads viewPara.uid and the title and query both switch on
 * type.
 */
package cn.elvenia.jishulink.ui.mine;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.cache.CacheError;
import cn.elvenia.jishulink.datastruct.DataVideoInfo;
import cn.elvenia.jishulink.datastruct.search.SearchedWrapData;
import cn.elvenia.jishulink.ui.launch.LoadMoreViewHolder;
import cn.elvenia.jishulink.ui.userinfopage.RefreshFragment;
import cn.elvenia.jishulink.ui.usermessagepage.MainPageItemBuilder;
import cn.elvenia.jishulink.ui.usermessagepage.NewPublishActivity;
import cn.elvenia.jishulink.ui.usermessagepage.VideoPlayerActivity;
import cn.elvenia.jishulink.utils.JslUtils;

import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.msg.IOne2OneMsgCallback;
import vv.cc.tt.msg.One2OneMsg;
import vv.cc.tt.net.NetOperator;

/**
 * Receives query results as an IOne2OneMsgCallback, so every search issued from searchContent
 * reports back through onMsg, and isQXActive tells the sender whether the fragment is still
 * attached.
 */
public class UserMiscListFragment extends RefreshFragment implements IOne2OneMsgCallback {
	 

    /**
     * Request code passed to startActivityForResult when the empty-article button opens the
     * publish screen.
     */
    final int publishRequestCode = 100;
 
    private View mTypeSelect = null;
    private RecyclerView mListView = null;

    /**
     * Filled from the host activity's "search_type" extra in onCreate; stays an empty string if
     * the activity has no intent.
     */
    private String searchType = "";
    private TextView typeTv = null;
    private PopupWindow mFloatTypeSeleWindow = null;

    /**
     * Created in onViewCreated and also used as the divider paint provider, so loadNextPage and
     * onMsg, which read its count, depend on onViewCreated having run.
     */
    private SearchedAdapter mAdapter = null;
    private LayoutInflater mInflater = null;
    /**
     * Items requested per query, and also the minimum list size at which getItemCount adds a
     * footer row that triggers the next page.
     */
    final int pageSize = 30;
    /**
     * Offset of the latest next-page request, equal to the number of loaded items at the moment it
     * was sent.
     */
    int lastCount = -1;
    /**
     * Set when a successful reply adds no items; it blocks loadNextPage and removes the footer row
     * until loadFirstPage resets it.
     */
    boolean noMoreData = false;
    /**
     * Prevents a second next-page request while one is pending; onMsg clears it first thing,
     * whatever the reply holds.
     */
    boolean loadingNext = false;
    /**
     * Set in searchContent when the listed uid differs from the signed-in user; it picks the
     * "it_no_" empty-state text instead of "you_no_" and suppresses the publish buttons. Nothing
     * shown sets it back to false.
     */
    private  boolean isother =  false;
    /**
     * Backing data of SearchedAdapter: cleared by loadFirstPage and appended to by onMsg, so
     * positions below its size are data rows and the one at its size is the footer.
     */
    List<SearchedWrapData> searchedList = new ArrayList<>();
    TextView titleView;
    /**
     * List kind copied from ViewPara in onEnter; while it is still -1 it matches no case, so
     * searchContent uses its default branch and no title or empty-state is set.
     */
    int type = -1;
  	/**
  	 * Row view types returned by getItemViewType and turned into holders by onCreateViewHolder;
  	 * SIMILAR is never returned by the shown getItemViewType.
  	 */
  	private static final int SIMILAR = 1;
	private static final int POST = 2;
	private static final int DOCUMENT = 3;
	private static final int STATUS = 4;
	private static final int JOB_TRAIN_OUT = 5;
	private static final int VIDEO = 6;
    /**
     * List kinds a caller can put in ViewPara.type; each picks the query in searchContent, the
     * title in onViewCreated and the empty-state picture and text in onMsg.
     */
    public static final int QUESTION_POST_ITEM = 7;
    public static final int DOC_POST_ITEM = 9;
    public static final int REC_POST_ITEM = 10;
    public static final int TRAIN_POST_ITEM = 11;
    public static final int OUT_POST_ITEM = 12;
    public static final int USER_ITEM = 13;
    public static final int ARTICAL_ITEM = 14;
    public static final int HUNTJOB_ITEM = 15;
    public static final int PARTTIME_ITEM = 16;
    public static final int LESSON_ITEM = 17;
    public static final int VIDEO_ITEM = 18;
    /**
     * List kinds for a user's activity; these always pass the uid to the query, even when it is
     * null or empty.
     */
    public static final int REPLY=107;
    public static final int FORWARD=108;
    public static final int COLLECT=109;
    public static final int LIKE=110;

    /**
     * One shared instance handed to every holder that MainPageItemBuilder creates, so all item
     * clicks route through this fragment.
     */
    MyItemClickActions itemClickActions = new MyItemClickActions();
    ViewPara viewPara;
    @Override
    public void onEnter(Object out) {
        super.onEnter(out);
        this.viewPara = (ViewPara) out;
        this.type = viewPara.type;
    }

    /**
     * Created in onViewCreated and passed to every builder call in onBindViewHolder to load
     * thumbnails and avatars.
     */
    ImageLoader imageLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getActivity().getIntent();
        if (null != intent) {
            searchType = intent.getStringExtra("search_type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mInflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.user_misclist_layout, container, false);
        view.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
         return view;
    }

    /**
     * Tags passed with each query and read back in onMsg through NetOperator.getTag: collect means
     * the items sit under "results" rather than "responses", and user means the reply is not
     * appended.
     */
    private enum NOPT {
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
        collect,
        video
    }

    /**
     * Sends one page request of size items starting at offset from; the reply comes back
     * asynchronously through onMsg, not as a return value.
     */
    void searchContent(String userId, String key, int from, int size) {
        // Always queries for the user being viewed, not the passed-in id
        userId=this.viewPara.uid;

        // A null uid leaves isother unchanged; otherwise it is compared with the signed-in user's
        // id.
        if(null != userId) {
            if (!userId.equals(JslApplicationLike.me().getUserId())) {
                isother = true;
            }
        }
        // Most kinds use the per-user query when the uid is non-empty and the global one
        // otherwise. HUNTJOB, PARTTIME and LESSON always query globally, while REPLY, FORWARD,
        // COLLECT and LIKE always pass the uid.
        switch (type) {
             case DOC_POST_ITEM://我的文档
                if (null != userId && userId.length() > 0) {
                    CFactory.getInstance().mCacheSearch.searchUserDocument(userId, key, from, size, NOPT.doc, this);
                } else {
                    CFactory.getInstance().mCacheSearch.searchDocument(key, from, size, NOPT.doc, this);
                }

                break;
            case REC_POST_ITEM://招聘
                if (null != userId && userId.length() > 0) {
                    CFactory.getInstance().mCacheSearch.searchUserRecruitment(userId, key, from, size, NOPT.recruitment, this);
                } else {
                    CFactory.getInstance().mCacheSearch.searchRecruitment(key, from, size, NOPT.recruitment, this);
                }

                break;
            case TRAIN_POST_ITEM://培训
                if (null != userId && userId.length() > 0) {
                    CFactory.getInstance().mCacheSearch.searchUsertraining(userId, key, from, size, NOPT.trainning, this);
                } else {
                    CFactory.getInstance().mCacheSearch.searchtraining(key, from, size, NOPT.trainning, this);
                }


                break;
            case OUT_POST_ITEM://外包
                if (null != userId && userId.length() > 0) {
                    CFactory.getInstance().mCacheSearch.searchUseroutsource(userId, key, from, size, NOPT.outsource, this);
                } else {
                    CFactory.getInstance().mCacheSearch.searchoutsource(key, from, size, NOPT.outsource, this);
                }


                break;
            case ARTICAL_ITEM://文章
                if (null != userId && userId.length() > 0) {
                    CFactory.getInstance().mCacheSearch.searchUserpost(userId, key, from, size, NOPT.artical, this);
                } else {
                    CFactory.getInstance().mCacheSearch.searchpost(key, from, size, NOPT.artical, this);
                }

                break;
            case HUNTJOB_ITEM://跳槽经验
                CFactory.getInstance().mCacheSearch.searchjobhopping(key, from, size, NOPT.huntjob, this);
                break;
            case PARTTIME_ITEM://兼职
                CFactory.getInstance().mCacheSearch.searchparttime(key, from, size, NOPT.parttime, this);
                break;
            case LESSON_ITEM://课膳
                CFactory.getInstance().mCacheSearch.searchlesson(key, from, size, NOPT.lesson, this);
                break;
            case REPLY://回复
                CFactory.getInstance().mCacheSearch.searchUserreply(userId, key, from, size, NOPT.reply, this);
                break;
            case FORWARD://转发
                CFactory.getInstance().mCacheSearch.searchUserforward(userId, key, from, size, NOPT.forward, this);
                break;
            case COLLECT://收藏
                // Collections come from the misc cache with no search key, and their reply lists
                // items under "results", which is why onMsg checks for NOPT.collect.
                CFactory.getInstance().mCacheMiscs.my_collection(userId,from,size,NOPT.collect,this);
                break;
            case LIKE://赞
                // Issues the same query as FORWARD; only the NOPT.like tag tells the two replies
                // apart.
                CFactory.getInstance().mCacheSearch.searchUserforward(userId, key, from, size, NOPT.like, this);
                break;
            case QUESTION_POST_ITEM:

                if (null != userId && userId.length() > 0) {
                    CFactory.getInstance().mCacheSearch.searchUserQA(userId, key, from, size, NOPT.qa, this);
                } else {
                    CFactory.getInstance().mCacheSearch.searchQA(key, from, size, NOPT.qa, this);
                }


                break;
            case VIDEO_ITEM:
                // With a null or empty uid no request is sent, so no onMsg follows for a video
                // list.
                if (null != userId && userId.length() > 0) {
                    CFactory.getInstance().mCacheSearch.searchUserVideo(userId, key, from, size, NOPT.video, this);
                }
                break;
             // Any other value, including the initial -1, falls back to the combined content
             // query.
             default:
                if (null != userId && userId.length() > 0) {
                    CFactory.getInstance().mCacheSearch.userall_content(userId, key, from, size, NOPT.all_content, this);
                } else {
                    CFactory.getInstance().mCacheSearch.all_content(key, from, size, NOPT.all_content, this);
                }
                break;
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
		imageLoader  = ImageLoaderFactory.create(getActivity());

        mListView = (RecyclerView) view.findViewById(R.id.search_list);
        mListView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The adapter is kept in mAdapter because loadNextPage and onMsg read its data count.
        mListView.setAdapter(mAdapter = new SearchedAdapter());

        // The adapter supplies a transparent divider paint, so each divider is only a 10sp gap
        // between rows.
        mListView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .paintProvider(mAdapter).build());
        titleView = (TextView) view.findViewById(R.id.title);
        initRefreshLayout();
        initLoadingView();
        // Kinds with no case here, such as LIKE, keep the title from the layout.
        switch (type) {
            case QUESTION_POST_ITEM:
                titleView.setText(R.string.mine_question);
                break;
            case DOC_POST_ITEM:
                titleView.setText(R.string.document);
                break;
            case ARTICAL_ITEM:
                titleView.setText(R.string.mine_post);
                break;
            case REPLY:
                titleView.setText(R.string.mine_reply);
                break;
            case FORWARD:
                titleView.setText(R.string.mine_forward);
                break;
            case COLLECT:
                titleView.setText(R.string.mine_collect);
                break;
            case OUT_POST_ITEM:
                titleView.setText(R.string.mine_outsource);
                break;
            case TRAIN_POST_ITEM:
                titleView.setText(R.string.mine_teach);
                break;
            case REC_POST_ITEM:
                titleView.setText(R.string.mine_recruitment);
                break;
            case PARTTIME_ITEM:
                titleView.setText(R.string.mine_parttime);
                break;
            case HUNTJOB_ITEM:
                titleView.setText(R.string.mine_jobhopping);
                break;
            case LESSON_ITEM:
                titleView.setText(R.string.mine_lesson);
                break;
            case VIDEO_ITEM:
                titleView.setText(R.string.video);
                break;
        }

        loadFirstPage();
        showLoading();
    }

    @Override
    protected void loadData() {
        loadFirstPage();
    }

    /**
     * Resets paging and empties searchedList before the request, so the reply replaces the old
     * rows instead of adding to them. The id passed on is replaced inside searchContent by
     * viewPara.uid.
     */
    void loadFirstPage() {
        noMoreData = false;
        String userId = JslApplicationLike.me().getUserId();
         searchedList.clear();
        searchContent(userId, "", 0, pageSize);
    }

    /**
     * Requests the next page at offset equal to the loaded count; for example, after a first page
     * of 30 items it asks for from=30, size=30. It does nothing while a request is pending or
     * after the end is reached.
     */
    void loadNextPage() {
        if (noMoreData || loadingNext) return;
        loadingNext = true;
        lastCount = mAdapter.getCount();
        String userId = JslApplicationLike.me().getUserId();
        searchContent(userId, "", lastCount, pageSize);
    }




    @Override
    public void onMsg(One2OneMsg msg) {
        hideLoading();
        loadingNext = false;
        // A null message or payload returns after loading has already been hidden and loadingNext
        // cleared, so later pages can still be requested.
        if (msg == null || null == msg.getOut()) return;

        // Any message type other than CACHE_UPDATED_REACHEND is treated as an error whose payload
        // is an error-code string.
        if(One2OneMsg.TYPE.CACHE_UPDATED_REACHEND != msg.getMsgType()){
            ToastInstance.ShowText(CacheError.ErrorNo2String((String)msg.getOut()));
            return;
        }
        String result = (String)msg.getOut();
        // A non-zero return code in the reply body is shown as a toast, and the list is left
        // unchanged.
        int retCode = CFactory.getResponseRC(result);
        if (retCode != 0) {
            ToastInstance.ShowText(CacheError.ErrorNo2String(retCode));
        } else {
            completeRefresh();
            String responses = "";
            int oldCount = -1;
 

            // Any parsing failure is swallowed and leaves responses empty, so nothing is appended.
            try {
            	String data = CFactory.getResponseRetString(result);
                JSONObject container = new JSONObject(data);
                if (((NetOperator)(msg.getIn())).getTag() ==  NOPT.collect){
                    responses = container.optString("results");
                }else {
                    responses = container.optString("responses");
                }
            } catch (Exception e){
                ;
            }

            // Replies tagged user, or replies with an empty list string, skip the append. oldCount
            // then stays -1, which never equals a count, so noMoreData is not set by that reply.
            if (((NetOperator)(msg.getIn())).getTag() != NOPT.user && responses.length() > 0) {

                List<SearchedWrapData> data =  SearchedWrapData.ToList_search(responses);
                // Taken before the append so the check at the end can tell whether this reply
                // added anything.
                oldCount = mAdapter.getCount();
                if (null != data && data.size()>0) searchedList.addAll(data);
                // The empty state appears only when nothing at all has been loaded; its views are
                // looked up in the activity's layout, not in the list rows.
                if(searchedList.size()==0) {

                        ImageView noContentView = (ImageView) getActivity().findViewById(R.id.no_content);
                        TextView resulttxt= (TextView)getActivity().findViewById(R.id.text);
                        // Kinds without a case here, such as VIDEO, LIKE or the default, show no
                        // empty-state picture or text.
                        switch (type){
                            case QUESTION_POST_ITEM:
                                noContentView.setImageResource(R.drawable.question);
                                noContentView.setVisibility(View.VISIBLE);
                                if(isother){
                                    resulttxt.setText(R.string.it_no_qa);
                                }else {
                                    resulttxt.setText(R.string.you_no_qa);
                                    Button button = (Button) getActivity().findViewById(R.id.button);
                                    button.setText(R.string.to_qa);
                                    button.setVisibility(View.VISIBLE);
                                    button.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Opens the question publish screen with a plain
                                            // startActivity, unlike the article button, which
                                            // expects a result.
                                            startActivity(NewPublishActivity.instancePublishActivity(getActivity(), "QA"));
                                        }
                                    });
                                }
                                resulttxt.setVisibility(View.VISIBLE);
                                break;
                            case DOC_POST_ITEM:
                                noContentView.setImageResource(R.drawable.document);
                                noContentView.setVisibility(View.VISIBLE);
                                if(isother){
                                    resulttxt.setText(R.string.it_no_doc);
                                }else {
                                    resulttxt.setText(R.string.you_no_doc);
                                    Button button = (Button) getActivity().findViewById(R.id.button);
                                    button.setText(R.string.publish_doc);
                                    // The document button gets its text but stays hidden.
                                    button.setVisibility(View.GONE);
                                }
                                resulttxt.setVisibility(View.VISIBLE);
                                break;
                            case ARTICAL_ITEM:
                                noContentView.setImageResource(R.drawable.post);
                                noContentView.setVisibility(View.VISIBLE);
                                if(isother){
                                    resulttxt.setText(R.string.it_no_post);
                                }else {
                                    resulttxt.setText(R.string.you_no_post);
                                    Button button = (Button) getActivity().findViewById(R.id.button);
                                    button.setText(R.string.to_post);
                                    button.setVisibility(View.VISIBLE);
                                    button.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = NewPublishActivity.instancePublishActivity(getActivity(),"NOTE");
                                            startActivityForResult(intent, publishRequestCode);
                                        }
                                    });
                                }
                                resulttxt.setVisibility(View.VISIBLE);
                                break;
                            case OUT_POST_ITEM:
                                noContentView.setImageResource(R.drawable.outsource);
                                noContentView.setVisibility(View.VISIBLE);
                                if(isother){
                                    resulttxt.setText(R.string.it_no_outsource);
                                }else {
                                    resulttxt.setText(R.string.you_no_outsource);
                                }
                                resulttxt.setVisibility(View.VISIBLE);
                                break;
                            case TRAIN_POST_ITEM:
                                noContentView.setImageResource(R.drawable.training);
                                noContentView.setVisibility(View.VISIBLE);
                                if(isother){
                                    resulttxt.setText(R.string.it_no_training);
                                }else {
                                    resulttxt.setText(R.string.you_no_training);
                                }
                                resulttxt.setVisibility(View.VISIBLE);
                                break;
                            case REC_POST_ITEM:
                                noContentView.setImageResource(R.drawable.recruitment);
                                noContentView.setVisibility(View.VISIBLE);
                                if(isother){
                                    resulttxt.setText(R.string.it_no_recruitment);
                                }else {
                                    resulttxt.setText(R.string.you_no_recruitment);
                                }
                                resulttxt.setVisibility(View.VISIBLE);
                                break;
                            case PARTTIME_ITEM:
                                noContentView.setImageResource(R.drawable.parttime);
                                noContentView.setVisibility(View.VISIBLE);
                                if(isother){
                                    resulttxt.setText(R.string.it_no_parttime);
                                }else {
                                    resulttxt.setText(R.string.you_no_parttime);
                                }
                                resulttxt.setVisibility(View.VISIBLE);
                                break;
                            case HUNTJOB_ITEM:
                                noContentView.setImageResource(R.drawable.jobhopping);
                                noContentView.setVisibility(View.VISIBLE);
                                if(isother){
                                    resulttxt.setText(R.string.it_no_jobhopping);
                                }else {
                                    resulttxt.setText(R.string.you_no_jobhopping);
                                }
                                resulttxt.setVisibility(View.VISIBLE);
                                break;
                            case LESSON_ITEM:
                                noContentView.setImageResource(R.drawable.lesson);
                                noContentView.setVisibility(View.VISIBLE);
                                if(isother){
                                    resulttxt.setText(R.string.it_no_lesson);
                                }else {
                                    resulttxt.setText(R.string.you_no_lessom);
                                }
                                resulttxt.setVisibility(View.VISIBLE);
                                break;
                            case REPLY:
                                noContentView.setImageResource(R.drawable.reply);
                                noContentView.setVisibility(View.VISIBLE);
                                if(isother){
                                    resulttxt.setText(R.string.it_no_reply);
                                }else {
                                    resulttxt.setText(R.string.you_no_reply);
                                }
                                resulttxt.setVisibility(View.VISIBLE);
                                break;
                            case FORWARD:
                                noContentView.setImageResource(R.drawable.forward);
                                noContentView.setVisibility(View.VISIBLE);
                                if(isother){
                                    resulttxt.setText(R.string.it_no_forward);
                                }else {
                                    resulttxt.setText(R.string.you_no_forward);
                                }
                                resulttxt.setVisibility(View.VISIBLE);
                                break;
                            case COLLECT:
                                noContentView.setImageResource(R.drawable.collect);
                                noContentView.setVisibility(View.VISIBLE);
                                if(isother){
                                    resulttxt.setText(R.string.it_no_collect);
                                }else {
                                    resulttxt.setText(R.string.you_no_collect);
                                }
                                resulttxt.setVisibility(View.VISIBLE);
                                break;

                    }

                }

            }

            // Example: 30 items are loaded and the next page returns 0, so the count is 30 both
            // times, noMoreData becomes true and the footer goes away. If the page returns 12, the
            // count is 42, the footer stays, and binding it asks for one more page, which then
            // ends the list.
            if (mAdapter.getCount() == oldCount) {
                noMoreData = true;
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean isQXActive() {
        return isAdded();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        return null;
    }

    /**
     * Argument onEnter expects: type selects the list kind and uid the user whose content is
     * listed. A null or empty uid makes most kinds query globally.
     */
    public static class ViewPara {
        public int type;
        public String uid;
    }


    /**
     * Routes clicks from holders built by MainPageItemBuilder; the profile and chat actions expect
     * the clicked view's tag to hold a String user id.
     */
    class MyItemClickActions implements MainPageItemBuilder.IItemClickActions{

        @Override
        public void onClickCheckOther(View view) {
            startActivity(OtherFileActivity.intentFor(getContext(), (String) view.getTag()));
        }

        @Override
        public void onClickCheckDetail(View view, Context context) {
            MainPageItemBuilder.CheckingDetial(view, context);

        }

        @Override
        public void onClickComment(View view, Context context) {
            MainPageItemBuilder.Comment(view, context);
        }

        @Override
        public void onClickForward(View view,  Context context) {
            MainPageItemBuilder.Forward(view, context);
        }

        @Override
        public void onClickFeedback(View view) {
            JslUtils.enterIm((String) view.getTag(),getActivity());
        }
    }

    /**
     * Opens the profile of the user whose String id is in the clicked view's tag;
     * SimilarItemHolder rows use it.
     */
    View.OnClickListener otherFileClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivity(OtherFileActivity.intentFor(getActivity(), (String) v.getTag()));
        }
    };



    /**
     * Shows searchedList plus, when another page may exist, one trailing footer row. It also
     * provides the divider paint and visibility for the decoration set in onViewCreated.
     */
    private class SearchedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FlexibleDividerDecoration.PaintProvider, FlexibleDividerDecoration.VisibilityProvider {
        /**
         * The adapter's own inflater, separate from the fragment's mInflater field.
         */
        private LayoutInflater mInflater = LayoutInflater.from(getActivity());

        SearchedAdapter() {
        }


        @Override
        public Paint dividerPaint(int position, RecyclerView parent) {
            Paint result = new Paint();
            result.setColor(Color.TRANSPARENT);
            result.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
            return result;
        }
        @Override
        public boolean shouldHideDivider(int position, RecyclerView parent) {
            return false;
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0,10,0,10);
            parent.setLayoutParams(layoutParams);
            // Unknown view types, including the default 0 for untagged rows, fall through to
            // SimilarItemHolder at the end.
            if (viewType == SIMILAR) {
                viewHolder =  new SimilarItemHolder(mInflater.inflate(R.layout.main_page_item, parent, false));
                return viewHolder;
            }
			if (viewType == POST) {
				return MainPageItemBuilder.CreateViewHolder(mInflater,parent, MainPageItemBuilder.ViewHolderType.POST, itemClickActions,getActivity());
			}
			if (viewType == DOCUMENT) {
				return  MainPageItemBuilder.CreateViewHolder(mInflater, parent, MainPageItemBuilder.ViewHolderType.DOCUMENT,itemClickActions,getActivity());
			}
			if (viewType == STATUS) {
				return MainPageItemBuilder.CreateViewHolder(mInflater, parent, MainPageItemBuilder.ViewHolderType.STATUS,itemClickActions,getActivity());
			}
			if (viewType == JOB_TRAIN_OUT) {
				return MainPageItemBuilder.CreateViewHolder(mInflater, parent, MainPageItemBuilder.ViewHolderType.JOB_TRAIN_OUT,itemClickActions,getActivity());
			}
			// load-more footer view type
			if (viewType == 679045){
				return new LoadMoreViewHolder(mInflater.inflate(R.layout.loadmore_footer, parent,false));
			}

            if (viewType == VIDEO) { // 视频
                viewHolder = new VideoHolder(mInflater.inflate(R.layout.my_video_item, parent, false));
                return viewHolder;
            }
            viewHolder = new SimilarItemHolder(LayoutInflater.from(getActivity()).inflate(R.layout.main_page_item, parent, false));
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof MainPageItemBuilder.DocumentItemHolder) {
                SearchedWrapData dateUnit = searchedList.get(position);
				MainPageItemBuilder.buildDocumentItemHolder((MainPageItemBuilder.DocumentItemHolder)holder,dateUnit,imageLoader);
            } else if (holder instanceof MainPageItemBuilder.StatusItemHolder) {
                SearchedWrapData dateUnit = searchedList.get(position);
                MainPageItemBuilder.buildStatusItemHolder((MainPageItemBuilder.StatusItemHolder)holder, dateUnit,imageLoader, getActivity());


            } else if (holder instanceof MainPageItemBuilder.AdvJobItemHolder) {
            	// Not reached through the view types used here unless MainPageItemBuilder returns
            	// this holder class for one of them.
            	MainPageItemBuilder.BuildAdvJobItemHolder( (MainPageItemBuilder.AdvJobItemHolder)holder, searchedList.get(position),imageLoader);
             } else if (holder instanceof MainPageItemBuilder.PostItemHolder) {
                MainPageItemBuilder.PostItemHolder itemHolder = (MainPageItemBuilder.PostItemHolder) holder;
                SearchedWrapData dateUnit = searchedList.get(position);
                MainPageItemBuilder.BuildPostItemHolder(itemHolder, dateUnit,imageLoader);
                // Post rows show the post time in the inner post layout, which the builder leaves
                // hidden otherwise.
                itemHolder.itemView.findViewById(R.id.inner_post).findViewById(R.id.post_time).setVisibility(View.VISIBLE);
            }else if (holder instanceof VideoHolder) {
                // Video rows must carry a DataVideoInfo in data, or the cast fails.
                DataVideoInfo data = (DataVideoInfo) searchedList.get(position).data;
                VideoHolder videoHolder = (VideoHolder) holder;
                videoHolder.thumbnail.loadImage(imageLoader, MainPageItemBuilder.getThumbnail(data.thumbnail,"post_thumbnail"));
                videoHolder.titleView.setText(data.subject);
                videoHolder.viewCountView.setText(data.counter.playCount);
                ((VideoHolder) holder).itemView.setTag(data.postId);
                videoHolder.createdOnView.setText(data.createdOn);
            }
            // Any row layout that has a head section has it hidden, and its outer post time shown
            // in its place.
            View rootView = holder.itemView.findViewById(R.id.head_layout);
            if(rootView != null) {
                rootView.setVisibility(View.GONE);
                TextView outPostTime = (TextView) holder.itemView.findViewById(R.id.out_post_time);
                if (outPostTime != null) {
                    outPostTime.setVisibility(View.VISIBLE);
                }

            }
        }

        @Override
        public int getItemCount() {
            int count = getCount();
            if (count >= pageSize && !noMoreData) {
                ++count;
            }
            return count;
        }

        /**
         * Data rows only, without the footer; loadNextPage uses it as the next offset and onMsg
         * uses it to detect an empty page.
         */
        public int getCount() {
             return searchedList.size();
        }

        @Override
        public int getItemViewType(int position) {

            if (position >= 0) {
                if (position >= searchedList.size()) {
                    loadNextPage();
                    return 679045;
                }
                SearchedWrapData data =  searchedList.get(position) ;
                // Forwards, replies, combined reply-forwards and follows all use the status
                // layout.
                if (data.tag.equals("FORWARD")) {//转发
                    return STATUS;
                }

                if (data.tag.equals("REPLY")) {//回复
                    return STATUS;
                }
                if (data.tag.equals("REPLYANDFORWARD")) {
                    return STATUS;
                }

                // Outsourcing, training and recruitment items share one layout.
                if (data.tag.equals("OUTSOURCE")) {//外包
                    return JOB_TRAIN_OUT;
                }
                if (data.tag.equals("DOC")) {
                    return DOCUMENT;
                }
                if (data.tag.equals("TRAINING")) {
                    return JOB_TRAIN_OUT;
                }
                if (data.tag.equals("RECRUITMENT")) {
                    return JOB_TRAIN_OUT;
                }
                // Articles and questions both use the post layout.
                if (data.tag.equals("ARTICLE")) {
                    return POST;
                }
                if (data.tag.equals("QA")) {
                    return POST;
                }
                if (data.tag.equals("FOLLOW")) {
                    return STATUS;
                }
				if (data.tag.equals("VIDEO")) { // 视频
					return VIDEO;
				}

            }
            // Unmatched tags get the base adapter's default type 0, which onCreateViewHolder turns
            // into a SimilarItemHolder.
            return super.getItemViewType(position);
        }
    }

    //视频Class
    private class VideoHolder extends RecyclerView.ViewHolder {
        /**
         * Row for one video. A click opens VideoPlayerActivity with the "postId" extra taken from
         * the tag that onBindViewHolder set on the row.
         */
        CubeImageView thumbnail;
        TextView titleView;
        TextView viewCountView;
        TextView createdOnView;

        public VideoHolder(View itemView) {
            super(itemView);
            thumbnail = (CubeImageView) itemView.findViewById(R.id.video_img);
            titleView = (TextView) itemView.findViewById(R.id.video_title);
            viewCountView = (TextView) itemView.findViewById(R.id.view_count);
            createdOnView = (TextView) itemView.findViewById(R.id.create_on);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(getActivity(), VideoPlayerActivity.class);
                    intent.putExtra("postId",v.getTag().toString());
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Fallback row; a click opens a user profile through otherFileClickListener, which reads a
     * String id from the row's tag.
     */
    private class SimilarItemHolder extends RecyclerView.ViewHolder {
        CubeImageView userIcon;
        TextView userName;
        TextView skillItem;

        public SimilarItemHolder(View itemView) {
            super(itemView);
            userIcon = (CubeImageView) itemView.findViewById(R.id.user_icon);
            userName = (TextView) itemView.findViewById(R.id.user_name);
            skillItem = (TextView) itemView.findViewById(R.id.skill_item);
            itemView.setOnClickListener(otherFileClickListener);
        }


    }




}
