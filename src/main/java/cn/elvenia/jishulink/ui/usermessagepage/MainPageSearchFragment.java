/*
 * Runs a paged keyword search, either over users or over one post category, and lists the hits in
 * a RecyclerView. Intent extras read in onCreate pick the mode, the user whose content is searched
 * and what a tap on a user row does. A search key on the keyboard, the cancel view or a pick in
 * the type popup calls resetSearch, which clears both result lists and sends the first page
 * through search(); each request is kept in pending. onMsg parses only the reply to that request,
 * appends it to userResults or postResults as searchCategory dictates, and notifies
 * SearchedAdapter. Whenever the adapter is asked for the footer row's type, it calls loadMore for
 * the next page, guarded by pageOffset and reachedEnd.
 */
package cn.elvenia.jishulink.ui.usermessagepage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.cache.CacheError;
import cn.elvenia.jishulink.datastruct.homepage.JobHoppingPost;
import cn.elvenia.jishulink.datastruct.homepage.LessonPost;
import cn.elvenia.jishulink.datastruct.homepage.ParttimeJobPost;
import cn.elvenia.jishulink.datastruct.homepage.UserHeadInfo;
import cn.elvenia.jishulink.datastruct.search.SearchedUser;
import cn.elvenia.jishulink.datastruct.search.SearchedWrapData;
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
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.msg.IOne2OneMsgCallback;
import vv.cc.tt.msg.One2OneMsg;
import vv.cc.tt.net.NetAddrManager;
import vv.cc.tt.net.NetOperator;

/**
 * 搜索页面
 */
public class MainPageSearchFragment extends RefreshFragment implements IOne2OneMsgCallback {

    /**
     * Anchor view for the type popup; it is hidden in "GroupFragment" mode, where only users are
     * searched.
     */
    private View mTypeSelect = null;
    private RecyclerView mListView = null;

    /**
     * Labels shown in the type popup. Their index is what TypeViewHolder maps to a search
     * category, so the order of the string array resource matters. The list stays empty in
     * "GroupFragment" mode.
     */
    private ArrayList<String> typeList = new ArrayList<>();
    /**
     * Mode taken from the "search_type" intent extra. It may be null, and every check compares it
     * against a literal, so null and any unknown value get the default behaviour.
     */
    private String searchType = "";
    private EditText mSearchEdit = null;
    private TextView typeTv = null;

    /**
     * Kept so that a tap on a type row can dismiss the popup that showTypeWindow opened.
     */
    private PopupWindow mFloatTypeSeleWindow = null;
    private SearchedAdapter mAdapter = null;
    private LayoutInflater mInflater = null;

    ImageLoader imageLoader;

    /**
     * View types returned by SearchedAdapter.getItemViewType. They are separate from the category
     * constants further down, which select the request and not the row layout.
     */
    private final static int SIMILAR = 1;
    private final static int POST = 2;
    private static final int DOCUMENT = 3;
    private static final int STATUS = 4;
    private static final int JOB_TRAIN_OUT = 5;
    private static final int NO_CONTENT = 6;

    /**
     * Page size for every request. A list with fewer rows than this gets no footer, so no further
     * page is asked for.
     */
    final int PAGE_SIZE = 20;
    /**
     * Row count at which the last next-page request was sent. It is reset to -1 so that it never
     * equals a real count, not even 0.
     */
    int pageOffset = -1;
    /**
     * Set once a reply adds no rows. While it is true the adapter drops the footer and loadMore
     * does nothing.
     */
    boolean reachedEnd = false;
    /**
     * Becomes true after the first successful reply and is never cleared. It lets an empty result
     * show one "no content" row instead of an empty list.
     */
    private boolean isSearched = false;
    /**
     * The request sent last. onMsg drops the answer to any earlier one, so a new search or a type
     * switch never appends rows of an older query.
     */
    private NetOperator pending;

    /**
     * Only one of these two lists is read at a time: userResults when searchCategory is USER_ITEM,
     * postResults otherwise. The other list is simply left empty by resetSearch.
     */
    List<SearchedWrapData> postResults = new ArrayList<>();
    List<SearchedUser> userResults = new ArrayList<>();

    /**
     * Chooses both the request sent by search() and the list that the adapter counts. It defaults
     * to user search unless onCreate or a type pick changes it.
     */
    int searchCategory = USER_ITEM;
    /**
     * Compared with the "direction" extra. When the two match, tapping a user row opens a chat
     * instead of that user's profile.
     */
    public static final String DIRECTION = "TO_CHAT";
    /**
     * User whose own content is searched in "oldBitchSearch" mode. It comes from the "otherId"
     * extra.
     */
    private String otheruserId;
    private String intentDirection;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras come from the hosting activity's intent, so this fragment expects to be the
        // search screen of that activity.
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            searchType = intent.getStringExtra("search_type");
            // In "oldBitchSearch" mode user search is not offered, so the first category becomes
            // questions.
            if (searchType != null && searchType.equals("oldBitchSearch")) {
                searchCategory = QUESTION_POST_ITEM;
            }
            otheruserId = intent.getStringExtra("otherId");
            intentDirection = intent.getStringExtra("direction");
        }
    }

    /**
     * Unused path of the base class. The layout is inflated in onCreateView below, which overrides
     * the framework hook directly.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = LayoutInflater.from(getActivity());
        return inflater.inflate(R.layout.main_page_search_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Everything here depends on the inflated layout. resetSearch uses mAdapter and
        // mSearchEdit, so no search may run before this method has finished.
        imageLoader = ImageLoaderFactory.create(getActivity());
        mListView = (RecyclerView) view.findViewById(R.id.search_list);
        typeTv = (TextView) view.findViewById(R.id.type);
        mListView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mTypeSelect = view.findViewById(R.id.type_select);
        mTypeSelect.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                showTypeWindow(v);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                getActivity().finish();

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mSearchEdit = (EditText) view.findViewById(R.id.personal_profession_edit);
        // The keyboard's search action hides the input and starts over from page one. Returning
        // true consumes the action; other actions fall through to the default handling.
        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    JslUtils.hideInputMethod(mSearchEdit);
                    resetSearch();
                    return true;
                }
                return false;
            }
        });

        // "GroupFragment" mode shows a plain search icon instead of the type selector. typeList
        // stays empty and searchCategory keeps USER_ITEM, so only users are searched.
        if (searchType != null && searchType.equals("GroupFragment")) {
            view.findViewById(R.id.type_select).setVisibility(View.GONE);
            view.findViewById(R.id.search_icon).setVisibility(View.VISIBLE);
            mSearchEdit.setHint("\u641c\u7d22\u4f1a\u5458");
        } else {
            String[] array;
            // The label and hint are set for this mode, in which onCreate has already chosen the
            // question category. The other mode keeps the layout's default label.
            if (searchType != null && searchType.equals("oldBitchSearch")) {
                array = getContext().getResources().getStringArray(R.array.search_type_userinfo);
                typeTv.setText("\u63d0\u95ee");
                mSearchEdit.setHint("\u641c\u7d22\u7528\u6237\u5185\u5bb9");
            } else {
                array = getContext().getResources().getStringArray(R.array.search_type);
            }

            view.findViewById(R.id.type_select).setVisibility(View.VISIBLE);
            view.findViewById(R.id.search_icon).setVisibility(View.GONE);
            for (String value : array) {
                typeList.add(value);
            }
        }

        // A second listener on the cancel view replaces the finish() listener set above. A tap
        // therefore repeats the search from page one when the box holds text, and does nothing
        // when it is empty.
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                String key = mSearchEdit.getText().toString();
                if (key != null && key.length() > 0) {
                    resetSearch();
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // The adapter also supplies the divider paint and visibility, so every row is separated by
        // a transparent gap (see dividerPaint).
        mAdapter = new SearchedAdapter();
        mListView.setAdapter(mAdapter);
        mListView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity()).paintProvider(mAdapter).visibilityProvider(mAdapter).build());

        view.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                getActivity().finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        initRefreshLayout();
    }

    /**
     * Builds a fresh popup on each tap, with a list of typeList rows. In "oldBitchSearch" mode the
     * window is created with the smaller height value, 115 instead of 150.
     */
    private void showTypeWindow(View view) {
        View contentView;
        PopupWindow popupWindow;
        if (searchType != null && searchType.equals("oldBitchSearch")) {
            contentView = LayoutInflater.from(getActivity()).inflate(R.layout.main_page_search_floating_window, null);
            popupWindow = new PopupWindow(contentView, (int) JslUtils.getRawSize(getActivity(), 70), (int) JslUtils.getRawSize(getActivity(), 115));
        } else {
            contentView = LayoutInflater.from(getActivity()).inflate(R.layout.main_page_search_floating_window, null);
            popupWindow = new PopupWindow(contentView, (int) JslUtils.getRawSize(getActivity(), 70), (int) JslUtils.getRawSize(getActivity(), 150));
        }
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.rcv_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(new TypeAdapter());

        // A background drawable is set so that touches outside the window can dismiss it.
        // Transparent keeps the popup layout's own look.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(view, 0, 0);

        // Overwritten on every open, so only the latest popup is dismissed by a type pick.
        mFloatTypeSeleWindow = popupWindow;
    }

    /**
     * Any reload requested by the base refresh logic is a fresh search from page one with the
     * current text.
     */
    @Override
    protected void loadData() {
        resetSearch();
    }

    /**
     * Starts a new search from offset 0. Replacing pending inside search() makes onMsg drop any
     * reply still due for the old query.
     */
    void resetSearch() {
        reachedEnd = false;
        // Returning to -1 lets loadMore fire for the first footer of the new result, even when the
        // previous result stopped at the same count.
        pageOffset = -1;
        postResults.clear();
        userResults.clear();
        // The lists are cleared and the view refreshed before the request goes out, so stale rows
        // never stay visible while the reply is awaited.
        mAdapter.notifyDataSetChanged();
        String uid;
        // In "oldBitchSearch" mode the searched content belongs to otheruserId; otherwise the
        // signed-in user's id is passed. search() reads this value only for the per-user branches.
        if (searchType != null && searchType.equals("oldBitchSearch")) {
            uid = otheruserId;
        } else {
            uid = JslApplicationLike.me().getUserId();
        }
        search(uid, mSearchEdit.getText().toString(), 0, PAGE_SIZE);
    }

    /**
     * Called from getItemViewType each time the footer's type is asked, which can happen many
     * times before a reply arrives.
     */
    void loadMore() {

        // A page for the current count is already pending when pageOffset equals it. Example: 20
        // rows shown, the footer asks, pageOffset becomes 20 and offset 20 is requested. Later
        // asks return here until the reply raises the count to 40.
        if (reachedEnd || mAdapter.getCount() == pageOffset) {
            return;
        }

        // The next offset is the number of rows already held in the active list.
        pageOffset = mAdapter.getCount();
        String uid;
        if (searchType != null && searchType.equals("oldBitchSearch")) {
            uid = otheruserId;
        } else {
            uid = JslApplicationLike.me().getUserId();
        }
        search(uid, mSearchEdit.getText().toString(), pageOffset, PAGE_SIZE);
    }

    /**
     * Tag handed to each request and read back in onMsg. Only user is told apart there: it routes
     * the reply to userResults, and every other tag goes to postResults.
     */
    private enum NOPT {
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
        all,
    }

    /**
     * Search categories stored in searchCategory. Each one has its own branch in search().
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
    public static final int ALL_ITEM = 18;

    /**
     * Sends one page request for the current searchCategory and stores the returned operator in
     * pending. The user argument is used only by the per-user branches taken in "oldBitchSearch"
     * mode. A null user falls back to the site-wide search of the same category.
     */
    void search(String user, String key, int pageoffset, int pagesize) {
        switch (searchCategory) {
            case QUESTION_POST_ITEM://提问
                if (user != null && searchType != null && searchType.equals("oldBitchSearch")) {
                    pending = CFactory.getInstance().mCacheSearch.searchUserQA(user, key, pageoffset, pagesize, NOPT.qa, this);
                } else {
                    pending = CFactory.getInstance().mCacheSearch.searchQA(key, pageoffset, pagesize, NOPT.qa, this);
                }
                break;
            // User search always runs as the signed-in user and ignores the user argument.
            case USER_ITEM://用户
                pending = CFactory.getInstance().mCacheSearch.userAppUserSearch(JslApplicationLike.me().getUserId(), key, pageoffset, pagesize, NOPT.user, this);
                break;
            case ARTICAL_ITEM://文章
                if (user != null && searchType != null && searchType.equals("oldBitchSearch")) {
                    pending = CFactory.getInstance().mCacheSearch.searchUserpost(user, key, pageoffset, pagesize, NOPT.artical, this);
                } else {
                    pending = CFactory.getInstance().mCacheSearch.searchpost(key, pageoffset, pagesize, NOPT.artical, this);
                }
                break;
            case DOC_POST_ITEM://文档
                if (user != null && searchType != null && searchType.equals("oldBitchSearch")) {
                    pending = CFactory.getInstance().mCacheSearch.searchUserDocument(user, key, pageoffset, pagesize, NOPT.doc, this);
                } else {
                    pending = CFactory.getInstance().mCacheSearch.searchDocument(key, pageoffset, pagesize, NOPT.doc, this);
                }
                break;
            case REC_POST_ITEM://招聘
                if (user != null && searchType != null && searchType.equals("oldBitchSearch")) {
                    pending = CFactory.getInstance().mCacheSearch.searchUserRecruitment(user, key, pageoffset, pagesize, NOPT.recruitment, this);
                } else {
                    pending = CFactory.getInstance().mCacheSearch.searchRecruitment(key, pageoffset, pagesize, NOPT.recruitment, this);
                }
                break;
            case TRAIN_POST_ITEM://培训
                if (user != null && searchType != null && searchType.equals("oldBitchSearch")) {
                    pending = CFactory.getInstance().mCacheSearch.searchUsertraining(user, key, pageoffset, pagesize, NOPT.trainning, this);
                } else {
                    pending = CFactory.getInstance().mCacheSearch.searchtraining(key, pageoffset, pagesize, NOPT.trainning, this);
                }
                break;
            case OUT_POST_ITEM://外包
                if (user != null && searchType != null && searchType.equals("oldBitchSearch")) {
                    pending = CFactory.getInstance().mCacheSearch.searchUseroutsource(user, key, pageoffset, pagesize, NOPT.outsource, this);
                } else {
                    pending = CFactory.getInstance().mCacheSearch.searchoutsource(key, pageoffset, pagesize, NOPT.outsource, this);
                }
                break;
            // These four categories and ALL_ITEM have no per-user variant, so they search
            // site-wide even in "oldBitchSearch" mode.
            case HUNTJOB_ITEM://人才招聘
                pending = CFactory.getInstance().mCacheSearch.searchjobhopping(key, pageoffset, pagesize, NOPT.huntjob, this);
                break;
            case PARTTIME_ITEM://兼职招聘
                pending = CFactory.getInstance().mCacheSearch.searchparttime(key, pageoffset, pagesize, NOPT.parttime, this);
                break;
            case LESSON_ITEM://公益课程
                pending = CFactory.getInstance().mCacheSearch.searchlesson(key, pageoffset, pagesize, NOPT.lesson, this);
                break;
            case ALL_ITEM://搜索所有
                pending = CFactory.getInstance().mCacheSearch.searchPassage(key, pageoffset, pagesize, NOPT.all, this);
                break;
        }
    }

    /**
     * Row for one user hit. The whole row opens a chat or a profile through itemClickListener; the
     * focus icon follows the user or opens a chat.
     */
    private class SimilarItemHolder extends RecyclerView.ViewHolder {

        CubeImageView userIcon;
        TextView userName;
        TextView skillText;
        TextView postNumText;
        TextView docNumText;
        TextView fansNumText;
        ImageView focusIcon;

        public SimilarItemHolder(View itemView) {
            super(itemView);
            userIcon = (CubeImageView) itemView.findViewById(R.id.user_icon);
            focusIcon = (ImageView) itemView.findViewById(R.id.group_focus_msg_icon);
            userName = (TextView) itemView.findViewById(R.id.user_name);
            skillText = (TextView) itemView.findViewById(R.id.skill_item);
            postNumText = (TextView) itemView.findViewById(R.id.post_num);
            docNumText = (TextView) itemView.findViewById(R.id.doc_num);
            fansNumText = (TextView) itemView.findViewById(R.id.fans_num);

            // The shared listener reads a UserHeadInfo from the row's tag, which onBindViewHolder
            // sets for each bound user.
            itemView.setOnClickListener(itemClickListener);
        }
    }

    /**
     * Used only by user rows. Rows whose tag is not a UserHeadInfo are ignored.
     */
    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @SensorsDataInstrumented
        @Override
        public void onClick(View v) {

            // In chat mode the search screen closes once the chat has been started.
            if (TextUtils.equals(intentDirection, DIRECTION)) {
                if (v.getTag() instanceof UserHeadInfo) {
                    UserHeadInfo info = (UserHeadInfo) v.getTag();
                    JslUtils.enterIm(info.userId, getActivity());
                    getActivity().finish();//退出当前版块
                }
            } else {
                if (v.getTag() instanceof UserHeadInfo) {
                    UserHeadInfo info = (UserHeadInfo) v.getTag();

                    startActivity(OtherFileActivity.intentFor(getContext(), info.userId));
                }
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * Single row shown when a search returned nothing, or for an item type that no other holder
     * covers.
     */
    private class NoContentItemHolder extends RecyclerView.ViewHolder {

        TextView noContentText;

        public NoContentItemHolder(View itemView) {
            super(itemView);

            // White background so that the empty-state row is not shown on the list's own
            // background.
            itemView.setBackgroundColor(getContext().getResources().getColor(android.R.color.white));
            noContentText = (TextView) itemView.findViewById(R.id.no_content);
        }
    }

    /**
     * Click handlers given to the post-style holders that MainPageItemBuilder creates. Most simply
     * pass through to that builder's static actions.
     */
    class MyItemClickActions implements MainPageItemBuilder.IItemClickActions {

        @Override
        public void onClickCheckDetail(View view, Context context) {
            MainPageItemBuilder.CheckingDetial(view, context);
        }

        @Override
        public void onClickForward(View view, Context context) {
            MainPageItemBuilder.Forward(view, context);
        }

        @Override
        public void onClickComment(View view, Context context) {
            MainPageItemBuilder.Comment(view, context);
        }

        /**
         * Feedback taps on search results have no effect.
         */
        @Override
        public void onClickFeedback(View view) {

        }

        /**
         * Opens the tapped author's profile when the view carries a UserHeadInfo tag.
         */
        @Override
        public void onClickCheckOther(View view) {
            if (view.getTag() instanceof UserHeadInfo) {
                UserHeadInfo info = (UserHeadInfo) view.getTag();
                startActivity(OtherFileActivity.intentFor(getContext(), info.userId));
            }
        }

    }

    /**
     * One instance is shared by every post-style row.
     */
    MyItemClickActions itemClickActions = new MyItemClickActions();

    /**
     * Row in the type popup. Its position tag, set in TypeAdapter.onBindViewHolder, indexes
     * typeList and picks the category.
     */
    private class TypeViewHolder extends RecyclerView.ViewHolder {

        TextView typeText;

        public TypeViewHolder(View itemView) {
            super(itemView);
            typeText = (TextView) itemView.findViewById(R.id.text);

            itemView.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    // The tag is the adapter position, an Integer, written at bind time.
                    int i = (Integer) itemView.getTag();

                    // With no mode extra the list starts with users. In any other mode that
                    // reaches the popup, the list starts with questions. An index outside the
                    // cases keeps the previous category but still searches again.
                    if (searchType == null) {
                        typeTv.setText(typeList.get(i));
                        mFloatTypeSeleWindow.dismiss();
                        switch (i) {
                            case 0://用户
                                searchCategory = USER_ITEM;
                                break;
                            case 1://提问
                                searchCategory = QUESTION_POST_ITEM;
                                break;
                            case 2://文章
                                searchCategory = ARTICAL_ITEM;
                                break;
                            case 3://文档
                                searchCategory = DOC_POST_ITEM;
                                break;
                        }
                    } else {
                        typeTv.setText(typeList.get(i));
                        mFloatTypeSeleWindow.dismiss();
                        switch (i) {
                            case 0://提问
                                searchCategory = QUESTION_POST_ITEM;
                                break;
                            case 1://文章
                                searchCategory = ARTICAL_ITEM;
                                break;
                            case 2://文档
                                searchCategory = DOC_POST_ITEM;
                                break;
                        }
                    }

                    // A category change always restarts from page one, so results from different
                    // categories never mix in one list.
                    resetSearch();

                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * Fills the popup with typeList in order and tags each row with its index.
     */
    private class TypeAdapter extends RecyclerView.Adapter<TypeViewHolder> {

        @Override
        public TypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TypeViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.type_selected_item, parent, false));
        }

        @Override
        public void onBindViewHolder(TypeViewHolder holder, int position) {
            String str = typeList.get(position);
            holder.typeText.setText(str);
            holder.itemView.setTag(position);
        }

        @Override
        public int getItemCount() {
            return typeList.size();
        }
    }

    /**
     * Main result adapter. Its rows come from userResults or postResults depending on
     * searchCategory, with either one empty-state row or one footer row added after them.
     */
    private class SearchedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FlexibleDividerDecoration.PaintProvider, FlexibleDividerDecoration.VisibilityProvider {
        private float width;
        private LayoutInflater mInflater = LayoutInflater.from(getActivity());

        public SearchedAdapter() {
            // Gap height is ten density-independent pixels. Example: at density 3.0 the stroke is
            // 30 px.
            width = getContext().getResources().getDisplayMetrics().density * 10.0f;
        }

        /**
         * The divider is transparent, so it shows only as spacing between rows.
         */
        @Override
        public Paint dividerPaint(int position, RecyclerView parent) {
            Paint paint = new Paint();
            paint.setColor(Color.TRANSPARENT);
            paint.setStrokeWidth(width);

            return paint;
        }

        /**
         * Every row, footer included, gets a divider.
         */
        @Override
        public boolean shouldHideDivider(int position, RecyclerView parent) {
            return false;
        }

        /**
         * Maps each view type to its holder. Any type not listed, such as the base type 0 for an
         * unknown post tag, also ends up as the empty-state holder.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == SIMILAR) {
                return new SimilarItemHolder(mInflater.inflate(R.layout.group_focus_fans_item, parent, false));
            } else if (viewType == POST) {
                return MainPageItemBuilder.CreateViewHolder(mInflater, parent, MainPageItemBuilder.ViewHolderType.POST, itemClickActions, getActivity());
            } else if (viewType == DOCUMENT) {
                return MainPageItemBuilder.CreateViewHolder(mInflater, parent, MainPageItemBuilder.ViewHolderType.DOCUMENT, itemClickActions, getActivity());
            } else if (viewType == STATUS) {
                return MainPageItemBuilder.CreateViewHolder(mInflater, parent, MainPageItemBuilder.ViewHolderType.STATUS, itemClickActions, getActivity());
            } else if (viewType == JOB_TRAIN_OUT) {
                return MainPageItemBuilder.CreateViewHolder(mInflater, parent, MainPageItemBuilder.ViewHolderType.JOB_TRAIN_OUT, itemClickActions, getActivity());

            } else if (viewType == 679045) {// 加载更多的底部
                // The value 679045 is the footer type that getItemViewType returns for the row
                // after the last result.
                return new LoadMoreViewHolder(mInflater.inflate(R.layout.loadmore_footer, parent, false));
            } else if (viewType == NO_CONTENT) {
                return new NoContentItemHolder(LayoutInflater.from(getActivity()).inflate(R.layout.search_no_content_layout, parent, false));

            }
            return new NoContentItemHolder(LayoutInflater.from(getActivity()).inflate(R.layout.search_no_content_layout, parent, false));
        }

        /**
         * The instanceof tests run in this order, and the first match decides which builder fills
         * the row. A holder that passes an earlier test never reaches a later branch.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof MainPageItemBuilder.DocumentItemHolder) {
                final SearchedWrapData data = postResults.get(position);
                MainPageItemBuilder.DocumentItemHolder documentItemHolder = (MainPageItemBuilder.DocumentItemHolder) holder;
                MainPageItemBuilder.buildDocumentItemHolder(documentItemHolder, data, imageLoader);
                documentItemHolder.jobInfo.setVisibility(View.INVISIBLE);

            } else if (holder instanceof MainPageItemBuilder.StatusItemHolder) {
                final SearchedWrapData data = postResults.get(position);
                MainPageItemBuilder.StatusItemHolder statusItemHolder = (MainPageItemBuilder.StatusItemHolder) holder;
                MainPageItemBuilder.buildStatusItemHolder(statusItemHolder, data, imageLoader, getActivity());
                statusItemHolder.jobInfo.setVisibility(View.INVISIBLE);

            } else if (holder instanceof MainPageItemBuilder.AdvJobItemHolder) {
                MainPageItemBuilder.AdvJobItemHolder advJobItemHolder = (MainPageItemBuilder.AdvJobItemHolder) holder;
                final SearchedWrapData data = postResults.get(position);
                MainPageItemBuilder.BuildAdvJobItemHolder(advJobItemHolder, data, imageLoader);

                // The job block is shown only for job-hopping, lesson and part-time posts. Every
                // other post type hides it.
                if(data.data instanceof JobHoppingPost ||
                        data.data instanceof LessonPost ||
                        data.data instanceof ParttimeJobPost){
                    advJobItemHolder.jobInfo.setVisibility(View.VISIBLE);
                }else{
                    advJobItemHolder.jobInfo.setVisibility(View.INVISIBLE);
                }
            } else if (holder instanceof MainPageItemBuilder.PostItemHolder) {
                MainPageItemBuilder.PostItemHolder postItemHolder = (MainPageItemBuilder.PostItemHolder) holder;
                MainPageItemBuilder.BuildPostItemHolder(postItemHolder, postResults.get(position), imageLoader);
                postItemHolder.jobInfo.setVisibility(View.INVISIBLE);
            } else if (holder instanceof SimilarItemHolder) {
                // The size check stops a user holder that is bound after the list changed from
                // reading past the end of userResults.
                if (userResults.size() > 0 && position < userResults.size()) {
                    SimilarItemHolder similarItemHolder = (SimilarItemHolder) holder;
                    final SearchedUser searchedUser = userResults.get(position);
                    JslUtils.avatarLoader(similarItemHolder.userIcon, searchedUser.headInfo.avatar.getAvatarByDp(69.0f));
                    similarItemHolder.userName.setText(searchedUser.headInfo.name);
                    // The icon carries the row position, so its click handler looks up the current
                    // entry in userResults.
                    similarItemHolder.focusIcon.setTag(position);
                    if (!searchedUser.isFollowed) {
                        similarItemHolder.focusIcon.setImageResource(R.drawable.add_focuse_icon);
                    } else {
                        similarItemHolder.focusIcon.setImageResource(R.drawable.group_focus_msg_icon);
                    }
                    // Signed-out users are sent to login. A followed user opens a chat. Otherwise
                    // a follow request is sent with no callback, and the icon and isFollowed flag
                    // change at once, without waiting for the server.
                    similarItemHolder.focusIcon.setOnClickListener(new View.OnClickListener() {
                        @SensorsDataInstrumented
                        @Override
                        public void onClick(View v) {

                            if (!NetAddrManager.isLogin()) {
                                startActivity(new Intent(getActivity(), FragmentLoginSNSActivity.class));
                            } else {
                                int tag = (Integer) v.getTag();
                                SearchedUser searchedUser = userResults.get(tag);
                                if (searchedUser.isFollowed) {
                                    JslUtils.enterIm(searchedUser.headInfo.userId, getActivity());
                                } else {
                                    CFactory.getInstance().mCacheMiscs.userFollow(JslApplicationLike.me().getUserId(), searchedUser.headInfo.userId, null, null);
                                    ((ImageView)v).setImageResource(R.drawable.group_focus_msg_icon);
                                    searchedUser.isFollowed = true;
                                }
                            }

                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });

                    // Each tpoints value is collected and then joined by surroundByToken with a
                    // space. No tpoints gives an empty list.
                    List<String> chapterlist = new ArrayList<>();
                    if (searchedUser.headInfo.tpoints != null && searchedUser.headInfo.tpoints.size() > 0) {
                        for (int i = 0; i < searchedUser.headInfo.tpoints.size(); i++) {
                            chapterlist.add(searchedUser.headInfo.tpoints.get(i).value);
                        }
                    }
                    String showStr = JslUtils.surroundByToken(chapterlist, " ");
                    similarItemHolder.skillText.setText(showStr);

                    // The row's tag feeds itemClickListener.
                    similarItemHolder.itemView.setTag(searchedUser.headInfo);

                    // The views are filled by value, not by their ids: post_num shows the fan
                    // count and doc_num the follow count.
                    similarItemHolder.postNumText.setText(Integer.toString(searchedUser.headInfo.profile.fansCount));
                    similarItemHolder.docNumText.setText(Integer.toString(searchedUser.headInfo.profile.followCount));
                    // The third figure is the sum of eight activity counters. Example: 3 articles,
                    // 2 docs and 1 reply, with the rest zero, shows 6.
                    int groupCount = searchedUser.headInfo.profile.articleCount + searchedUser.headInfo.profile.docCount +
                            searchedUser.headInfo.profile.forwardCount + searchedUser.headInfo.profile.qaCount +
                            searchedUser.headInfo.profile.replyCount + searchedUser.headInfo.profile.offersCount +
                            searchedUser.headInfo.profile.outsourceCount + searchedUser.headInfo.profile.lessonsCount;
                    similarItemHolder.fansNumText.setText(Integer.toString(groupCount));
                }
            } else if (holder instanceof NoContentItemHolder) {
                // Since isSearched is never cleared, the "please input" text shows only before the
                // first successful reply.
                NoContentItemHolder noContentItemHolder = (NoContentItemHolder) holder;
                if (isSearched) {
                    noContentItemHolder.noContentText.setText(R.string.no_content_is_searched);
                } else {
                    noContentItemHolder.noContentText.setText(R.string.pls_input_search_content);
                }
            }

            // Every row type that contains an actions view has it hidden, because search results
            // offer no inline actions.
            if (holder.itemView.findViewById(R.id.actions) != null) {
                holder.itemView.findViewById(R.id.actions).setVisibility(View.GONE);
            }

        }

        /**
         * Example: no rows after a search gives 1, the empty-state row. 20 rows with more possible
         * gives 21, the footer included. 15 rows gives 15, so no footer appears and no further
         * page is asked for.
         */
        @Override
        public int getItemCount() {
            int count = getCount();
            if (count == 0 && isSearched) {
                return 1;
            }
            return count != 0 && count >= PAGE_SIZE && !reachedEnd ? count + 1 : count;
        }

        /**
         * Row count of the active list only, without the footer or empty-state row. loadMore and
         * onMsg use it as the paging offset.
         */
        public int getCount() {
            if (searchCategory == USER_ITEM) {
                return userResults.size();
            }
            return postResults.size();
        }

        /**
         * Builds the formatted string resource stringId with the given argument, and colours
         * characters from start up to end.
         */
        private SpannableStringBuilder getSpannableString(int stringId, int from, int end, String string) {
            SpannableStringBuilder spannableString = new SpannableStringBuilder(getString(stringId, string));
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#2b2b2b"));
            spannableString.setSpan(span, from, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            return spannableString;
        }

        /**
         * Colours the first five characters of the check_link string and draws the collection icon
         * over its last two characters. It assumes that string is at least five characters long.
         */
        private SpannableStringBuilder getImageSpannableString() {
            SpannableStringBuilder spannableString = new SpannableStringBuilder(getString(R.string.check_link));
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#2b2b2b"));
            Drawable collectionSelect = getResources().getDrawable(R.drawable.collection_btn_n);
            collectionSelect.setBounds(0, 0, collectionSelect.getIntrinsicWidth(), collectionSelect.getIntrinsicHeight());
            ImageSpan imageSpan = new ImageSpan(collectionSelect);
            spannableString.setSpan(span, 0, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(imageSpan, spannableString.length() - 2, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return spannableString;
        }

        @Override
        public int getItemViewType(int position) {
            // An empty active list always maps to the empty-state row. getItemCount asks for that
            // row only after a search.
            if (getCount() == 0) {
                return NO_CONTENT;
            }
            // In user search every result row reports SIMILAR. The extra row past the end of
            // userResults is the footer, and asking for its type requests the next page.
            if (searchCategory == USER_ITEM) {
                if (position >= userResults.size()) {
                    loadMore();
                    return 679045;
                }
                return SIMILAR;
            }

            if (position >= 0) {

                if (position >= postResults.size()) {//预加载
                    loadMore();
                    return 679045;
                }

                SearchedWrapData data = postResults.get(position);
                // A post row's layout follows the server's tag string. A tag that is not listed
                // gets the base type.
                if (data.tag.equals("FORWARD")) {
                    return STATUS;
                } else if (data.tag.equals("REPLY")) {
                    return STATUS;
                } else if (data.tag.equals("REPLYANDFORWARD")) {
                    return STATUS;
                } else if (data.tag.equals("OUTSOURCE")) {
                    return JOB_TRAIN_OUT;
                } else if (data.tag.equals("DOC")) {
                    return DOCUMENT;
                } else if (data.tag.equals("TRAINING")) {
                    return JOB_TRAIN_OUT;
                } else if (data.tag.equals("RECRUITMENT")) {
                    return JOB_TRAIN_OUT;
                } else if (data.tag.equals("ARTICLE")) {
                    return POST;
                } else if (data.tag.equals("QA")) {
                    return POST;
                } else if (data.tag.equals("FOLLOW")) {
                    return STATUS;
                } else if (data.tag.equals("JOBHOPPING")) {
                    return JOB_TRAIN_OUT;
                } else if (data.tag.equals("PARTTIMEJOB")) {
                    return JOB_TRAIN_OUT;
                } else if (data.tag.equals("LESSON")) {
                    return JOB_TRAIN_OUT;
                }
            }
            return super.getItemViewType(position);
        }
    }

    /**
     * Handles replies from the cache layer on the callback interface this fragment implements.
     * Only CACHE_UPDATED_REACHEND carries data; every other message type is shown as an error
     * toast.
     */
    @Override
    public void onMsg(One2OneMsg omsg) {
        // The answer to a request sent before the last one is ignored.
        if (null != omsg && null != omsg.getOut() && omsg.getIn() == pending) {
            if (omsg.getMsgType() == One2OneMsg.TYPE.CACHE_UPDATED_REACHEND) {
                String respString = (String) omsg.getOut();
                int retCode = CFactory.getResponseRC(respString);
                // A non-zero return code is turned into a toast. The lists, reachedEnd and the
                // refresh state are left unchanged.
                if (retCode != 0) {
                    String errStr = CacheError.ErrorNo2String(retCode);
                    ToastInstance.ShowText(errStr);
                } else {
                    // The refresh indicator is ended only on success.
                    completeRefresh();

                    // A parse failure leaves respStr empty. No rows are added, and since bePostNum
                    // stays -1, reachedEnd is not set either.
                    String respStr = "";
                    try {
                        String respResponse = CFactory.getResponseRetString(respString);
                        JSONObject respJo = new JSONObject(respResponse);
                        respStr = respJo.optString("responses");
                    } catch (Exception e) {
                    }

                    // Holds the row count from before the append. It starts at -1, a count the
                    // list can never have.
                    int bePostNum = -1;
                    isSearched = true;
                    if (respStr.length() > 0) {
                        // The NetOperator tag passed to search() decides which list the reply is
                        // parsed into. Only the last request's reply gets here, so the tag matches
                        // the current searchCategory.
                        if (((NetOperator) omsg.getIn()).getTag() != NOPT.user) {
                            List<SearchedWrapData> posts = SearchedWrapData.ToList_search(respStr);
                            bePostNum = mAdapter.getCount();
                            if (null != posts && posts.size() > 0) {
                                postResults.addAll(posts);
                            }
                        } else if (((NetOperator) omsg.getIn()).getTag() == NOPT.user) {
                            List<SearchedUser> users = SearchedUser.ToList(respStr);
                            bePostNum = mAdapter.getCount();
                            if (null != users && users.size() > 0) {
                                userResults.addAll(users);
                            }
                        }
                    }
                    // A reply that added no rows ends paging. Example: 20 rows before and an empty
                    // page back leaves 20, reachedEnd turns true, and the footer disappears.
                    if (mAdapter.getCount() == bePostNum) {
                        reachedEnd = true;
                    }
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                // For messages of other types the output itself is treated as the error to show.
                String errStr = CacheError.ErrorNo2String((String) omsg.getOut());
                ToastInstance.ShowText(errStr);
            }
        }
    }

    /**
     * Reports this callback as active only while the fragment is attached to an activity.
     */
    @Override
    public boolean isQXActive() {
        return isAdded();
    }
}
