/*
 * Shows the feed of posts and documents for one tech point, with its member count, follow state, a
 * row of member avatars and a popup of its parent and child points. onCreate picks lookup by id or
 * by name and sends the post, counter and follow-state requests; each request names this fragment
 * as callback, and onMsg branches on the NOPT tag the request carries. The counter reply fills
 * mdataCounter, replaces tPointId with the server's id and starts the avatar request, so the
 * follow button, member list and popup depend on it having arrived. Filter, sort, refresh and
 * paging all share begin, postType, rankBy and mPostOrDocumentlist, and onMsg appends a page only
 * if those still match the request that produced it.
 */
package cn.elvenia.jishulink.ui.usermessagepage;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.cache.CacheError;
import cn.elvenia.jishulink.datastruct.DataCounter;
import cn.elvenia.jishulink.datastruct.DataFollower;
import cn.elvenia.jishulink.datastruct.DataParentOrSon;
import cn.elvenia.jishulink.datastruct.homepage.AbstractPostFeedData;
import cn.elvenia.jishulink.datastruct.homepage.CommonPost;
import cn.elvenia.jishulink.datastruct.homepage.DocInfo;
import cn.elvenia.jishulink.datastruct.homepage.HomePageWrapFeedData;
import cn.elvenia.jishulink.ui.dialog.PublishDialog;
import cn.elvenia.jishulink.ui.launch.LoadMoreViewHolder;
import cn.elvenia.jishulink.ui.login.FragmentLoginSNSActivity;
import cn.elvenia.jishulink.ui.mine.OtherFileActivity;
import cn.elvenia.jishulink.ui.publish.PostDetailActivity;
import cn.elvenia.jishulink.ui.techpoint.TechPointListActivity;
import cn.elvenia.jishulink.ui.userinfopage.RefreshFragment;
import cn.elvenia.jishulink.utils.JslUtils;
import cn.elvenia.jishulink.utils.Strings;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.misc.Utils;
import vv.cc.tt.msg.IOne2OneMsgCallback;
import vv.cc.tt.msg.One2OneMsg;
import vv.cc.tt.net.NetAddrManager;
import vv.cc.tt.net.NetOperator;

/**
 * Views are looked up in the host activity rather than inflated here, so the activity's layout
 * must contain every id used below, and most handlers need the fragment to be attached.
 */
public class PointPolymerizationFragment extends RefreshFragment implements IOne2OneMsgCallback {

    /**
     * Intent extra key: read in onCreate for the point id, and reused as the key when opening
     * TechPointListActivity, where the value is a comma-joined id, name and member count.
     */
    public static final String T_POINT_ID = "t_point_id";
    public static final String PUBLISH_DIALOG = "publish_dialog";
    /**
     * View types for the parent/child popup adapter: PARENTVIEW and SONSVIEW are title rows,
     * POINTSVIEW rows name one point.
     */
    public static final int PARENTVIEW = 1;
    public static final int SONSVIEW = 2;
    public static final int POINTSVIEW = 3;
    /**
     * Values sent as rankBy. The feed rows also follow them: they show the reply time only while
     * rankBy is REPLYON, the creation time otherwise.
     */
    public static final String REPLYON = "replyOn";
    public static final String CREATEON = "createdOn";
    public static final String REPLYCOUNT = "replyCount";
    /**
     * Values sent as postType. ALL is only a filter; feed items carry DOC, QA or ARTICLE, and
     * onBindViewHolder picks the row layout from them.
     */
    public static final String ALL = "ALL";
    public static final String DOC = "DOC";
    public static final String QA = "QA";
    public static final String ARTICLE = "ARTICLE";
    private RecyclerView mListView = null;
    private RecyclerView.Adapter mAdapter;
    private ImageLoader mImageLoader;
    /**
     * Offset of the latest page request; loadmoreData compares it with the list size so the same
     * offset is not requested twice.
     */
    private int begin = 0;
    /**
     * Page size for first pages at offset 0; onMsg also compares every reply's size with it to
     * detect the end of the feed.
     */
    private int length = 10;
    /**
     * Total for the selected type from the counter reply; updated on a type change only once
     * mdataCounter is set.
     */
    private int maxlength;
    /**
     * Page size for later pages sent by loadmoreData, and the minimum item count before
     * getItemCount adds the footer row.
     */
    private int UPDATE_PAGE_LEN = 10;
    private String postType = ALL;
    private String rankBy = REPLYON;
    /**
     * Starts as the intent value; replaced by the id in the counter reply and by a point chosen in
     * the popup.
     */
    private String tPointId;
    private String tPointName;
    /**
     * Null until the counter reply arrives; it supplies the per-type counts, the member count and
     * the point name.
     */
    private DataCounter mdataCounter;
    /**
     * Set from the is_following reply and flipped by successful follow and unfollow replies; it
     * decides which of the two requests the follow button sends.
     */
    private boolean isfollowing;
    /**
     * Parent and child points parsed from the counter reply; null before it arrives, which
     * showPopupWindow treats as no content.
     */
    private DataParentOrSon mParentOrSon;
    private RecyclerView.Adapter parentOrSonAdapter;
    PopupWindow popupWindow;
    /**
     * Set once any page adds items; nothing in this class clears it again.
     */
    boolean hasData = false;
    /**
     * Set when a page reply holds fewer than length items; it stops loadmoreData and removes the
     * footer row. Every new query resets it to false.
     */
    boolean noMoreData = false;
    /**
     * Feed items in display order. Its size is the offset of the next page and the begin value a
     * reply must carry to be appended.
     */
    private List<HomePageWrapFeedData> mPostOrDocumentlist = new ArrayList<HomePageWrapFeedData>();

    /**
     * True when queries go by tPointId, false when by tPointName; set in onCreate for a
     * 36-character id and forced on after choosing a point in the popup.
     */
    boolean isIdLookup = false;

    /**
     * Shared by the four type tabs and the three sort options. Each case resets the feed to offset
     * 0, requests the first page with the new type or sort while keeping the other setting,
     * restyles the options and closes its panel.
     */
    View.OnClickListener onTypeFilterClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {

            // Clearing first makes the list size 0, which matches the begin of 0 sent below, so
            // the new reply passes the check in onMsg while any pending reply for the old query
            // fails it.
            mPostOrDocumentlist.clear();
            noMoreData = false;
            begin = 0;
            switch (v.getId()) {

                case R.id.all:
                    // The type cases differ only in the type sent, the highlighted tab, the count
                    // shown and the label; rankBy is kept as it is.
                    if (isIdLookup)
                        CFactory.getInstance().mCacheMiscs.getPostByIdForCheck(tPointId, ALL,
                                rankBy, 0, length, NOPT.all, PointPolymerizationFragment.this);
                    else
                        CFactory.getInstance().mCacheMiscs.getPostByNameForCheck(tPointName, ALL,
                                rankBy, 0, length, NOPT.all, PointPolymerizationFragment.this);

                    // The selected tab gets the blue rounded background and white text; the other
                    // three go transparent with black text.
                    getActivity().findViewById(R.id.all).setBackgroundResource(R.drawable.round_rect3_blue24);
                    getActivity().findViewById(R.id.qa).setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    getActivity().findViewById(R.id.document).setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    getActivity().findViewById(R.id.post).setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    ((TextView) getActivity().findViewById(R.id.all)).setTextColor(getResources().getColor(R.color.cube_mints_white));
                    ((TextView) getActivity().findViewById(R.id.qa)).setTextColor(getResources().getColor(R.color.text_black_color));
                    ((TextView) getActivity().findViewById(R.id.document)).setTextColor(getResources().getColor(R.color.text_black_color));
                    ((TextView) getActivity().findViewById(R.id.post)).setTextColor(getResources().getColor(R.color.text_black_color));
                    // mdataCounter is read here only once the counter reply has arrived.
                    if (mdataCounter != null) {
                        ((TextView) getActivity().findViewById(R.id.content_num)).setText(mdataCounter.postCount + "条内容");
                        maxlength = mdataCounter.postCount;
                    }
                    ((TextView) getActivity().findViewById(R.id.check)).setText(R.string.all);
                    // postType is assigned after the request is sent; once this handler returns it
                    // equals the value the reply carries, so the reply is accepted.
                    postType = ALL;
                    check_off();
                    break;

                case R.id.qa:
                    if (isIdLookup)
                        CFactory.getInstance().mCacheMiscs.getPostByIdForCheck(tPointId, QA,
                                rankBy, 0, length, NOPT.all, PointPolymerizationFragment.this);
                    else
                        CFactory.getInstance().mCacheMiscs.getPostByNameForCheck(tPointName, QA,
                                rankBy, 0, length, NOPT.all, PointPolymerizationFragment.this);

                    getActivity().findViewById(R.id.all).setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    getActivity().findViewById(R.id.qa).setBackgroundResource(R.drawable.round_rect3_blue24);
                    getActivity().findViewById(R.id.document).setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    getActivity().findViewById(R.id.post).setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    ((TextView) getActivity().findViewById(R.id.all)).setTextColor(getResources().getColor(R.color.text_black_color));
                    ((TextView) getActivity().findViewById(R.id.qa)).setTextColor(getResources().getColor(R.color.cube_mints_white));
                    ((TextView) getActivity().findViewById(R.id.document)).setTextColor(getResources().getColor(R.color.text_black_color));
                    ((TextView) getActivity().findViewById(R.id.post)).setTextColor(getResources().getColor(R.color.text_black_color));
                    if (mdataCounter != null) {
                        ((TextView) getActivity().findViewById(R.id.content_num)).setText(mdataCounter.qaCount + "条内容");
                        maxlength = mdataCounter.qaCount;
                    }
                    ((TextView) getActivity().findViewById(R.id.check)).setText(R.string.qa);
                    postType = QA;
                    check_off();
                    break;

                case R.id.document:
                    if (isIdLookup)
                        CFactory.getInstance().mCacheMiscs.getPostByIdForCheck(tPointId, DOC,
                                rankBy, 0, length, NOPT.all, PointPolymerizationFragment.this);
                    else
                        CFactory.getInstance().mCacheMiscs.getPostByNameForCheck(tPointName, DOC,
                                rankBy, 0, length, NOPT.all, PointPolymerizationFragment.this);

                    getActivity().findViewById(R.id.all).setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    getActivity().findViewById(R.id.qa).setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    getActivity().findViewById(R.id.document).setBackgroundResource(R.drawable.round_rect3_blue24);
                    getActivity().findViewById(R.id.post).setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    ((TextView) getActivity().findViewById(R.id.all)).setTextColor(getResources().getColor(R.color.text_black_color));
                    ((TextView) getActivity().findViewById(R.id.qa)).setTextColor(getResources().getColor(R.color.text_black_color));
                    ((TextView) getActivity().findViewById(R.id.document)).setTextColor(getResources().getColor(R.color.cube_mints_white));
                    ((TextView) getActivity().findViewById(R.id.post)).setTextColor(getResources().getColor(R.color.text_black_color));
                    if (mdataCounter != null) {
                        ((TextView) getActivity().findViewById(R.id.content_num)).setText(mdataCounter.docCount + "条内容");
                        maxlength = mdataCounter.docCount;
                    }
                    ((TextView) getActivity().findViewById(R.id.check)).setText(R.string.document);
                    postType = DOC;
                    check_off();
                    break;

                case R.id.post:
                    if (isIdLookup)
                        CFactory.getInstance().mCacheMiscs.getPostByIdForCheck(tPointId, ARTICLE,
                                rankBy, 0, length, NOPT.all, PointPolymerizationFragment.this);
                    else
                        CFactory.getInstance().mCacheMiscs.getPostByNameForCheck(tPointName, ARTICLE,
                                rankBy, 0, length, NOPT.all, PointPolymerizationFragment.this);

                    getActivity().findViewById(R.id.all).setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    getActivity().findViewById(R.id.qa).setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    getActivity().findViewById(R.id.document).setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    getActivity().findViewById(R.id.post).setBackgroundResource(R.drawable.round_rect3_blue24);
                    ((TextView) getActivity().findViewById(R.id.all)).setTextColor(getResources().getColor(R.color.text_black_color));
                    ((TextView) getActivity().findViewById(R.id.qa)).setTextColor(getResources().getColor(R.color.text_black_color));
                    ((TextView) getActivity().findViewById(R.id.document)).setTextColor(getResources().getColor(R.color.text_black_color));
                    ((TextView) getActivity().findViewById(R.id.post)).setTextColor(getResources().getColor(R.color.cube_mints_white));
                    if (mdataCounter != null) {
                        ((TextView) getActivity().findViewById(R.id.content_num)).setText(mdataCounter.articleCount + "条内容");
                        maxlength = mdataCounter.articleCount;
                    }
                    ((TextView) getActivity().findViewById(R.id.check)).setText(R.string.post);
                    postType = ARTICLE;
                    check_off();
                    break;

                // The sort cases keep postType and change rankBy; the marks create_check,
                // reply_check and replycount_check show which sort is active.
                case R.id.replyOn:
                    if (isIdLookup)
                        CFactory.getInstance().mCacheMiscs.getPostByIdForCheck(tPointId, postType,
                                REPLYON, 0, length, NOPT.all, PointPolymerizationFragment.this);
                    else
                        CFactory.getInstance().mCacheMiscs.getPostByNameForCheck(tPointName, postType,
                                REPLYON, 0, length, NOPT.all, PointPolymerizationFragment.this);
                    ((TextView) getActivity().findViewById(R.id.new_create)).setTextColor(getResources().getColor(R.color.text_black_color));
                    ((TextView) getActivity().findViewById(R.id.new_comment)).setTextColor(getResources().getColor(R.color.title_bg_color));
                    ((TextView) getActivity().findViewById(R.id.comment_num)).setTextColor(getResources().getColor(R.color.text_black_color));
                    getActivity().findViewById(R.id.create_check).setVisibility(View.GONE);
                    getActivity().findViewById(R.id.reply_check).setVisibility(View.VISIBLE);
                    getActivity().findViewById(R.id.replycount_check).setVisibility(View.GONE);
                    ((TextView) getActivity().findViewById(R.id.sort)).setText(R.string.new_comment);
                    rankBy = REPLYON;
                    sort_off();
                    break;

                case R.id.createOn:
                    if (isIdLookup)
                        CFactory.getInstance().mCacheMiscs.getPostByIdForCheck(tPointId, postType,
                                CREATEON, 0, length, NOPT.all, PointPolymerizationFragment.this);
                    else
                        CFactory.getInstance().mCacheMiscs.getPostByNameForCheck(tPointName, postType,
                                CREATEON, 0, length, NOPT.all, PointPolymerizationFragment.this);
                    ((TextView) getActivity().findViewById(R.id.new_create)).setTextColor(getResources().getColor(R.color.title_bg_color));
                    ((TextView) getActivity().findViewById(R.id.new_comment)).setTextColor(getResources().getColor(R.color.text_black_color));
                    ((TextView) getActivity().findViewById(R.id.comment_num)).setTextColor(getResources().getColor(R.color.text_black_color));
                    getActivity().findViewById(R.id.create_check).setVisibility(View.VISIBLE);
                    getActivity().findViewById(R.id.reply_check).setVisibility(View.GONE);
                    getActivity().findViewById(R.id.replycount_check).setVisibility(View.GONE);
                    ((TextView) getActivity().findViewById(R.id.sort)).setText(R.string.new_creat);
                    rankBy = CREATEON;
                    sort_off();
                    break;

                case R.id.comment:
                    if (isIdLookup)
                        CFactory.getInstance().mCacheMiscs.getPostByIdForCheck(tPointId, postType,
                                REPLYCOUNT, 0, length, NOPT.all, PointPolymerizationFragment.this);
                    else
                        CFactory.getInstance().mCacheMiscs.getPostByNameForCheck(tPointName, postType,
                                REPLYCOUNT, 0, length, NOPT.all, PointPolymerizationFragment.this);
                    ((TextView) getActivity().findViewById(R.id.new_create)).setTextColor(getResources().getColor(R.color.text_black_color));
                    ((TextView) getActivity().findViewById(R.id.new_comment)).setTextColor(getResources().getColor(R.color.text_black_color));
                    ((TextView) getActivity().findViewById(R.id.comment_num)).setTextColor(getResources().getColor(R.color.title_bg_color));
                    getActivity().findViewById(R.id.create_check).setVisibility(View.GONE);
                    getActivity().findViewById(R.id.reply_check).setVisibility(View.GONE);
                    getActivity().findViewById(R.id.replycount_check).setVisibility(View.VISIBLE);
                    ((TextView) getActivity().findViewById(R.id.sort)).setText(R.string.comment_num);
                    rankBy = REPLYCOUNT;
                    sort_off();
                    break;

                default:
                    break;
            }
            // Reports the click to the Sensors Data SDK after the handler's own work.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };
    /**
     * Publishing needs a login: without one the login screen opens, otherwise PublishDialog is
     * shown under the PUBLISH_DIALOG tag. onMsg also binds this listener to the button of the
     * empty-feed view.
     */
    View.OnClickListener onPublishClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            if (!NetAddrManager.isLogin()) {
                getActivity().startActivity(new Intent(getActivity(), FragmentLoginSNSActivity.class));
            } else
                PublishDialog.newInstance().show(getFragmentManager(), PUBLISH_DIALOG);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    };

    /**
     * Holds the views of both row variants; onBindViewHolder shows post_layout for ARTICLE and QA
     * items or document_layout for DOC items and fills only that half.
     */
    private class PostOrDocumentHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView authorName;
        TextView postTitle;
        TextView postContent;
        TextView commentCount;
        TextView likeCount;
        TextView postTime;
        TextView docAuthorName;
        TextView docName;
        TextView documentContent;
        TextView downloadCount;
        TextView documentLikeCount;
        TextView documentTime;
        CubeImageView thumbnail;
        ImageView documentTypeIcon;

        public PostOrDocumentHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            authorName = (TextView) itemView.findViewById(R.id.at_post_name);
            postTitle = (TextView) itemView.findViewById(R.id.post_title);
            postContent = (TextView) itemView.findViewById(R.id.post_contnet);
            commentCount = (TextView) itemView.findViewById(R.id.comment_count);
            likeCount = (TextView) itemView.findViewById(R.id.like_count);
            postTime = (TextView) itemView.findViewById(R.id.post_time);
            docAuthorName = (TextView) itemView.findViewById(R.id.at_document_name);
            docName = (TextView) itemView.findViewById(R.id.doc_name);
            documentContent = (TextView) itemView.findViewById(R.id.document_content);
            downloadCount = (TextView) itemView.findViewById(R.id.download_count);
            documentLikeCount = (TextView) itemView.findViewById(R.id.like_document_count);
            documentTime = (TextView) itemView.findViewById(R.id.document_time);
            thumbnail = (CubeImageView) itemView.findViewById(R.id.thumbnail);
            documentTypeIcon = (ImageView) itemView.findViewById(R.id.document_type_icon);
        }

    }

    /**
     * Row naming one point; its itemView tag carries the point id that onPointSelectClickListener
     * reads.
     */
    private class ParentOrSonHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView pointName;

        public ParentOrSonHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            pointName = (TextView) itemView.findViewById(R.id.point_name);
        }

    }

    /**
     * Needs the host activity attached with its layout set, since it reads the intent and finds
     * title_layout there before onCreateView runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImageLoader = ImageLoaderFactory.create(getActivity());
        Intent intent = getActivity().getIntent();
        tPointId = intent.getStringExtra(T_POINT_ID);
        tPointName = intent.getStringExtra("tPointName");
        //36位的id按id查询，否则按名称查询
        if (tPointId != null && tPointId.length() == 36) {
            isIdLookup = true;
            // The three requests are independent; their replies are told apart in onMsg by the
            // NOPT tag, so they may arrive in any order.
            CFactory.getInstance().mCacheMiscs.getPostByIdForCheck(tPointId, ALL, REPLYON, begin,
                    length, NOPT.all, this);
            CFactory.getInstance().mCacheMiscs.getCounterById(tPointId,
                    NOPT.counter, this);
            // Follow state is asked for the signed-in user id taken from JslApplicationLike.
            CFactory.getInstance().mCacheMiscs.isFollowingById(JslApplicationLike
                    .me().getUserId(), tPointId, NOPT.is_following, this);

        } else {
            CFactory.getInstance().mCacheMiscs.getPostByNameForCheck(tPointName, ALL, REPLYON, begin,
                    length, NOPT.all, this);
            CFactory.getInstance().mCacheMiscs.getCounterByName(tPointName,
                    NOPT.counter, this);
            CFactory.getInstance().mCacheMiscs.isFollowingByName(JslApplicationLike
                    .me().getUserId(), tPointName, NOPT.is_following, this);
        }
        // Tapping the title opens the parent/child popup just below it.
        getActivity().findViewById(R.id.title_layout).setOnClickListener(new View.OnClickListener()
        {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view)
            {
                showPopupWindow(view);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    //弹窗显示父子级框架
    private void showPopupWindow(View anchorView)
    { // 利用layoutInflater获得View
        // Builds a new popup and adapter on every tap; the adapter reads mParentOrSon, so it lists
        // what the latest counter reply held.
        View popupWindow_view = LayoutInflater.from(getContext()).inflate(R.layout.parents_or_sons_layout, null);
        // This local list shadows the mListView field, so the feed list is not touched here.
        RecyclerView mListView = (RecyclerView) popupWindow_view.findViewById(R.id.list_item);
        //加载adapter
        parentOrSonAdapter = new ParentOrSonViewHolder();

        //设置布局显示
        mListView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        //对应的adapter
        mListView.setAdapter(parentOrSonAdapter);

        mListView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity()).build());

        //有内容就显示
        if (mParentOrSon != null && (mParentOrSon.parent.id != null || mParentOrSon.sons.size() != 0))
        {
            mListView.setVisibility(View.VISIBLE);
            parentOrSonAdapter.notifyDataSetChanged();
        }
        //没内容就显示没有内容页面
        else
        {
            popupWindow_view.findViewById(R.id.no_content).setVisibility(View.VISIBLE);
        }
        // 创建一个PopuWidow对象
        popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置PopupWindow可触摸
        popupWindow.setTouchable(true);
        // Returning false passes every touch on to the popup's normal handling.
        popupWindow.setTouchInterceptor(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return false;
            }
        });
        // 设置背景颜色
        popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.bg_grey_color)));
        // 显示区域
        popupWindow.showAsDropDown(anchorView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Returns the activity's refresh_layout instead of inflating a view, and wires listeners
        // straight onto the activity's views.
        View view = getActivity().findViewById(R.id.refresh_layout);

        //是否关注
        getActivity().findViewById(R.id.add_focus_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Without a login the tap only opens the login screen and no follow request is
                // sent.
                if (!NetAddrManager.isLogin()) {
                    startActivity(new Intent(getActivity(), FragmentLoginSNSActivity.class));
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                // Both requests send tPointId; when the page was opened by name, that id comes
                // from the counter reply. The flag and icon change only when the reply succeeds in
                // onMsg.
                if (isfollowing)
                    CFactory.getInstance().mCacheMiscs.unfollowtPoint(JslApplicationLike.me().getUserId(), tPointId,
                            NOPT.cancel_followtpoint, PointPolymerizationFragment.this);
                else {
                    CFactory.getInstance().mCacheMiscs.followtPoint(JslApplicationLike.me().getUserId(), tPointId,
                            NOPT.followtpoint, PointPolymerizationFragment.this);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        //点击人数进入技术点成员
        getActivity().findViewById(R.id.point_num).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Needs the counter reply for name and member count; before it arrives the tap
                // does nothing.
                if (mdataCounter != null && mdataCounter.name != null) {
                    Intent intent = new Intent(getActivity(), TechPointListActivity.class);
                    // Packs id, name and member count into one string: id "p1", name "Java" and 12
                    // members give "p1,Java,12".
                    intent.putExtra(T_POINT_ID, tPointId + "," + mdataCounter.name + "," + mdataCounter.membersCount);
                    startActivity(intent);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        //点击进入技术点成员
        getActivity().findViewById(R.id.images_list).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Same target and extra as the member-count tap.
                if (mdataCounter != null && mdataCounter.name != null) {
                    Intent intent = new Intent(getActivity(), TechPointListActivity.class);
                    intent.putExtra(T_POINT_ID, tPointId + "," + mdataCounter.name + "," + mdataCounter.membersCount);
                    startActivity(intent);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        //返回
        getActivity().findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                getActivity().finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        //点击排序按钮
        getActivity().findViewById(R.id.content_sort).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The sort and type panels are exclusive: opening one hides the other, highlights
                // its label and turns its arrow up; a second tap closes it through sort_off.
                if (getActivity().findViewById(R.id.sort_layout).getVisibility() == View.GONE) {
                    getActivity().findViewById(R.id.sort_layout).setVisibility(View.VISIBLE);
                    getActivity().findViewById(R.id.check_layout).setVisibility(View.GONE);
                    ((TextView) getActivity().findViewById(R.id.sort)).setTextColor(getResources().getColor(R.color.title_bg_color));
                    ((TextView) getActivity().findViewById(R.id.check)).setTextColor(getResources().getColor(R.color.text_black_color));
                    ((ImageView) getActivity().findViewById(R.id.sort_btn)).setImageResource(R.drawable.up_blue);
                    ((ImageView) getActivity().findViewById(R.id.check_btn)).setImageResource(R.drawable.down_grey);
                } else sort_off();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        //点击类别按钮
        getActivity().findViewById(R.id.content_check).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Mirror of the sort toggle; a second tap closes the panel through check_off.
                if (getActivity().findViewById(R.id.check_layout).getVisibility() == View.GONE) {
                    getActivity().findViewById(R.id.check_layout).setVisibility(View.VISIBLE);
                    getActivity().findViewById(R.id.sort_layout).setVisibility(View.GONE);
                    ((TextView) getActivity().findViewById(R.id.check)).setTextColor(getResources().getColor(R.color.title_bg_color));
                    ((TextView) getActivity().findViewById(R.id.sort)).setTextColor(getResources().getColor(R.color.text_black_color));
                    ((ImageView) getActivity().findViewById(R.id.check_btn)).setImageResource(R.drawable.up_blue);
                    ((ImageView) getActivity().findViewById(R.id.sort_btn)).setImageResource(R.drawable.down_grey);
                } else {
                    check_off();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // All seven filter and sort options share one listener, which branches on the view id.
        getActivity().findViewById(R.id.all).setOnClickListener(onTypeFilterClickListener);
        getActivity().findViewById(R.id.qa).setOnClickListener(onTypeFilterClickListener);
        getActivity().findViewById(R.id.post).setOnClickListener(onTypeFilterClickListener);
        getActivity().findViewById(R.id.document).setOnClickListener(onTypeFilterClickListener);
        getActivity().findViewById(R.id.createOn).setOnClickListener(onTypeFilterClickListener);
        getActivity().findViewById(R.id.replyOn).setOnClickListener(onTypeFilterClickListener);
        getActivity().findViewById(R.id.comment).setOnClickListener(onTypeFilterClickListener);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initRefreshLayout();
        showLoading();
        // Pull-to-refresh is turned off for this page.
        refreshLayout.setPullToRefresh(false);
        refreshLayout.disableWhenHorizontalMove(true);
        // The feed adapter reads mPostOrDocumentlist directly; onMsg appends to it and then calls
        // notifyDataSetChanged.
        mAdapter = new PointPolymerizationHolder();
        mListView = (RecyclerView) getActivity().findViewById(R.id.list_item);
        mListView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mListView.setAdapter(mAdapter);
        mListView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity()).build());
        getActivity().findViewById(R.id.edit_icon).setOnClickListener(onPublishClickListener);
    }

    /**
     * The reply's RC decides success. On failure only a toast shows, whatever the tag, and no
     * state changes, so a failed follow leaves isfollowing and the icon as they were.
     */
    @Override
    public void onMsg(One2OneMsg msg) {
        // getOut holds the raw reply text and getIn the NetOperator that was sent, whose tag names
        // the request.
        String ret = (String) msg.getOut();
        int rc = CFactory.getResponseRC(ret);
        if (rc == 0) {
            if (((NetOperator) msg.getIn()).getTag() == NOPT.all) {
                List<HomePageWrapFeedData> mTempList = HomePageWrapFeedData.ToList_Homepage(CFactory.getResponseRetString(ret));
                ((PointPolymerizationHolder) mAdapter).getCount();
                // Parsing runs before this check; nothing touches the activity once it is gone or
                // finishing.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // Only the reply for the current point, type, sort and offset is appended. A reply to
                // a query replaced while it was pending, or a second reply for one offset, is dropped.
                NetOperator op = (NetOperator) msg.getIn();
                // With 10 items shown, loadmoreData sends begin 10; its reply carries "10",
                // matches the size and is appended. A second reply for 10 then meets size 20 and
                // is dropped.
                if (!postType.equals(op.getValue("postType")) || !rankBy.equals(op.getValue("rankBy"))
                        || !(mPostOrDocumentlist.size() + "").equals(op.getValue("begin"))
                        || !TextUtils.equals(isIdLookup ? tPointId : tPointName, op.getValue(isIdLookup ? "tPointId" : "tPointName")))
                    return;
                // A non-empty page hides the empty view and is appended. An empty page shows the
                // empty view only when nothing is listed yet, and that view's button opens
                // publishing.
                if (mTempList != null && mTempList.size() > 0) {
                    getActivity().findViewById(R.id.nocontent).setVisibility(View.GONE);
                    mPostOrDocumentlist.addAll(mTempList);
                    hasData = true;
                } else if (mPostOrDocumentlist.size() == 0) {
                    getActivity().findViewById(R.id.nocontent).setVisibility(View.VISIBLE);
                    getActivity().findViewById(R.id.button).setOnClickListener(onPublishClickListener);
                }
                // A short page ends paging: 10 items then 4 gives 14 rows and no footer. A full
                // last page of exactly 10 keeps the footer, and the next, empty reply ends it.
                if (mTempList == null || mTempList.size() < length) noMoreData = true;
                mAdapter.notifyDataSetChanged();
            } else if (((NetOperator) msg.getIn()).getTag() == NOPT.counter) {

                // An empty ret part means the point was not found: a toast shows and the activity
                // closes.
                if (CFactory.getResponseRetString(ret).length() > 0) {
                    try {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        // The whole reply is parsed here, and DataParentOrSon.Tolist below reads
                        // the same reply for the popup.
                        JSONObject jation = new JSONObject(ret);
                        mdataCounter = DataCounter.From(jation);
                        // The server's id replaces tPointId, so follow, member list and popup use
                        // it even when the page was opened by name.
                        tPointId = mdataCounter.tPointId;
                        // Asks for the users of the avatar row with arguments 0 and 20; the reply
                        // comes back tagged latest_list.
                        CFactory.getInstance().mCacheMiscs.getUsersByuserId(JslApplicationLike.me().getUserId(), tPointId, 0,
                                20, NOPT.latest_list, this);
                        ((TextView) getActivity().findViewById(R.id.content_num)).setText(mdataCounter.postCount + "条内容");
                        // The count label shows postCount here, whatever type is selected at the
                        // time.
                        maxlength = mdataCounter.postCount;
                        ((TextView) getActivity().findViewById(R.id.point_num)).setText(mdataCounter.membersCount + "个人");
                        ((TextView) getActivity().findViewById(R.id.title)).setText("# " + mdataCounter.name + " #");
                        mParentOrSon = DataParentOrSon.Tolist(ret);

                    } catch (JSONException e) {
                    }
                } else {
                    ToastInstance.ShowText("该技术点不存在");
                    getActivity().finish();
                }
            } else if (((NetOperator) msg.getIn()).getTag() == NOPT.followtpoint) {
                // A successful follow switches the button to the cancel icon, so the next tap
                // unfollows.
                ImageView is = (ImageView) getActivity().findViewById(R.id.add_focus_btn);
                is.setImageResource(R.drawable.cancel_focus);
                isfollowing = true;
            } else if (((NetOperator) msg.getIn()).getTag() == NOPT.cancel_followtpoint) {
                ImageView is = (ImageView) getActivity().findViewById(R.id.add_focus_btn);
                is.setImageResource(R.drawable.add_focus_point);
                isfollowing = false;
            } else if (((NetOperator) msg.getIn()).getTag() == NOPT.is_following) {
                try {
                    JSONObject jobj = new JSONObject(ret);
                    // Boolean.parseBoolean treats anything but "true" (ignoring case) as false.
                    // The icon is set to match the state in both cases.
                    isfollowing = Boolean.parseBoolean(Utils.optString(jobj, "ret"));
                    if (isfollowing)
                        ((ImageView) getActivity().findViewById(R.id.add_focus_btn)).
                                setImageResource(R.drawable.cancel_focus);
                    else
                        ((ImageView) getActivity().findViewById(R.id.add_focus_btn)).
                                setImageResource(R.drawable.add_focus_point);
                } catch (JSONException e) {
                }
            } else if (((NetOperator) msg.getIn()).getTag() == NOPT.latest_list) {
                // The follower list from the ret part fills the avatar row.
                updateUserIcon(DataFollower.ToList1(CFactory.getResponseRetString(ret)));
            }
        } else {
            // CacheError turns the error code into the message shown.
            ToastInstance.ShowText(CacheError.ErrorNo2String(rc));
        }
    }

    /**
     * Fills the five avatar views image1 to image5. All are reset to the default photo and hidden,
     * then followers with a 23dp avatar URL fill them in order, up to five. If the list has at
     * least five entries but fewer than five had URLs, the rest show the default photo: 7
     * followers, 3 with URLs give three loaded and two default; 3 followers, 1 with a URL give one
     * view.
     */
    private void updateUserIcon(List<DataFollower> follower_list) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        List<CubeImageView> cubelist = new ArrayList<CubeImageView>();
        cubelist.add((CubeImageView) getActivity().findViewById(R.id.image1));
        cubelist.add((CubeImageView) getActivity().findViewById(R.id.image2));
        cubelist.add((CubeImageView) getActivity().findViewById(R.id.image3));
        cubelist.add((CubeImageView) getActivity().findViewById(R.id.image4));
        cubelist.add((CubeImageView) getActivity().findViewById(R.id.image5));

        for (int i=0; i< cubelist.size(); i++) {
            cubelist.get(i).setImageResource(R.drawable.default_person_photo);
            cubelist.get(i).setVisibility(View.GONE);
        }

        int num = 0;
        if (follower_list != null && follower_list.size() > 0) {
            for (int i = 0; i < follower_list.size(); ++i) {
                if (follower_list.get(i).avatar.getAvatarByDp(23) != null) {
                    JslUtils.avatarLoader(cubelist.get(num), follower_list.get(i).avatar.getAvatarByDp(23));
                    cubelist.get(num).setVisibility(View.VISIBLE);
                    ++num;
                }
                if (num >= 5)
                    break;
            }
        }
        if (follower_list != null) {
            if (follower_list.size() >= cubelist.size() && num < cubelist.size()) {
                for (int i = num; i < cubelist.size(); ++i) {
                    cubelist.get(i).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Loads url into the avatar view with this id in the host activity.
     */
    private void loadAvatar(int viewId, String url) {
        JslUtils.avatarLoader((CubeImageView) getActivity().findViewById(viewId), url);
    }

    /**
     * Restarts the feed at offset 0 with the current point, type and sort; the list is emptied
     * first so the reply's begin of 0 matches.
     */
    @Override
    protected void loadData() {
        noMoreData = false;
        mPostOrDocumentlist.clear();
        begin = 0;
        if (isIdLookup)
            CFactory.getInstance().mCacheMiscs.getPostByIdForCheck(tPointId, postType, rankBy, begin,
                    length, NOPT.all, this);
        else
            CFactory.getInstance().mCacheMiscs.getPostByNameForCheck(tPointName, postType, rankBy, begin,
                    length, NOPT.all, this);
    }

    /**
     * Requests the next page at the current list size. noMoreData stops it at the end. The begin
     * check blocks a repeat while a page is pending: after the first 10 items begin becomes 10,
     * and until that reply adds rows, begin equals the size and the call returns early.
     */
    public void loadmoreData() {

        if (noMoreData)
            return;
        if (begin == mPostOrDocumentlist.size())
            return;
        begin = mPostOrDocumentlist.size();
        if (isIdLookup)
            CFactory.getInstance().mCacheMiscs.getPostByIdForCheck(tPointId, postType, rankBy, begin,
                    UPDATE_PAGE_LEN, NOPT.all, this);
        else
            CFactory.getInstance().mCacheMiscs.getPostByNameForCheck(tPointName, postType, rankBy, begin,
                    UPDATE_PAGE_LEN, NOPT.all, this);
    }

    /**
     * Feed adapter over mPostOrDocumentlist, with one extra footer row while more pages may exist;
     * asking for the footer's view type is what starts loadmoreData.
     */
    public class PointPolymerizationHolder extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FlexibleDividerDecoration.VisibilityProvider {

        /**
         * The footer type value must equal the one getItemViewType returns for the last row; any
         * other type gets a feed row.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            //加载更多的footer
            if (viewType == 679045) {
                return new LoadMoreViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.loadmore_footer, parent, false));
            } else {
                return new PostOrDocumentHolder(LayoutInflater.from(getActivity()).inflate(R.layout.post_or_document_item, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder rawHolder, int position) {
            // Footer rows have nothing to bind.
            if (!(rawHolder instanceof
                    PostOrDocumentHolder))
                return;
            final CommonPost commonPost;
            final DocInfo docInfo;
            // Each list entry wraps an AbstractPostFeedData; its postType decides whether it is
            // cast to CommonPost or DocInfo.
            AbstractPostFeedData dateItem = (AbstractPostFeedData) mPostOrDocumentlist.get(position).data;
            PostOrDocumentHolder holder = (PostOrDocumentHolder) rawHolder;
            if (dateItem.postType != null && (ARTICLE.equals(dateItem.postType) ||
                    QA.equals(dateItem.postType))) {
                commonPost = (CommonPost) dateItem;
                holder.itemView.findViewById(R.id.post_layout).setVisibility(View.VISIBLE);
                holder.itemView.findViewById(R.id.document_layout).setVisibility(View.GONE);
                holder.authorName.setText("@" + commonPost.author.name);
                holder.postTitle.setText(commonPost.subject);
                holder.postContent.setText(commonPost.briefBody);
                holder.commentCount.setText(Integer.toString(commonPost.counter.replyCount));
                holder.likeCount.setText(Integer.toString(commonPost.counter.likeCount));
                // The time shown follows the sort: reply time when ranking by latest reply,
                // creation time otherwise.
                if (rankBy.equals(REPLYON))
                    holder.postTime.setText(commonPost.replyOn);
                else
                    holder.postTime.setText(commonPost.createdOn);
                // The thumbnail shows only with a non-empty avatar URL, loaded at 80dp; otherwise
                // it is hidden so a recycled row does not keep an old image.
                if (commonPost.thumbnail != null && !Strings.isEmpty(commonPost.thumbnail.avatar)) {
                    holder.thumbnail.loadImage(mImageLoader, commonPost.thumbnail.getAvatarByDp(80));
                    holder.thumbnail.setVisibility(View.VISIBLE);
                } else {
                    holder.thumbnail.setVisibility(View.GONE);
                }
                //点击作者名, 进入个人主页
                holder.authorName.setTag(commonPost.author.userId);
                // The author's user id is kept as the view tag and read back at click time, so the
                // listener opens whoever the row shows now.
                holder.authorName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(final View v) {
                        startActivity(OtherFileActivity.intentFor(getContext(), (String) v.getTag()));
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                //点击其他部分，进入文章/问答详情页
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(final View v) {
                        // commonPost is final and captured, so the click opens the post bound in
                        // this call.
                        String postId = commonPost.postId;
                        String postType = commonPost.postType;

                        startActivity(PostDetailActivity.intentFor(getContext(), postId, postType));
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            } else if (DOC.equals(dateItem.postType)) {
                // Documents show a download count instead of a comment count, and a media-type
                // icon set by Utils.displayDocType.
                docInfo = (DocInfo) dateItem;
                holder.itemView.findViewById(R.id.post_layout).setVisibility(View.GONE);
                holder.itemView.findViewById(R.id.document_layout).setVisibility(View.VISIBLE);
                holder.docAuthorName.setText("@" + docInfo.author.name);
                holder.docName.setText(docInfo.filename);
                holder.documentContent.setText(docInfo.description);
                holder.downloadCount.setText(docInfo.counter.downloadCount + "");
                holder.documentLikeCount.setText(docInfo.counter.likeCount + "");
                holder.documentTime.setText(docInfo.createdOn);
                if (rankBy.equals(REPLYON))
                    holder.documentTime.setText(docInfo.replyOn);
                else
                    holder.documentTime.setText(docInfo.createdOn);
                Utils.displayDocType(holder.documentTypeIcon, docInfo.mediaType);

                holder.docAuthorName.setTag(docInfo.author.userId);
                holder.docAuthorName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(final View v) {
                        startActivity(OtherFileActivity.intentFor(getContext(), (String) v.getTag()));
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                //点击其他部分，进入文档详情页
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(final View v) {
                        String postId = docInfo.postId;

                        // The document detail opens with the type fixed as DOC.
                        startActivity(PostDetailActivity.intentFor(getContext(), postId, "DOC"));
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }

        }

        /**
         * Adds the footer only when at least UPDATE_PAGE_LEN items are listed and noMoreData is
         * false: 10 items with more to come give 11 rows, 7 items give 7.
         */
        @Override
        public int getItemCount() {
            int cnt = getCount();
            if (cnt >= UPDATE_PAGE_LEN && !noMoreData)
                ++cnt;
            return cnt;
        }

        /**
         * Item count without the footer.
         */
        public int getCount() {
            return mPostOrDocumentlist.size();
        }

        /**
         * Only the footer, the last row when getItemCount exceeds getCount, gets its own type.
         * Computing it also calls loadmoreData, so laying out the footer fetches the next page;
         * loadmoreData's begin check blocks repeats.
         */
        @Override
        public int getItemViewType(int pos) {
            if (getItemCount() != getCount() && pos == getItemCount() - 1) {
                loadmoreData();
                return 679045;
            }
            return super.getItemViewType(pos);
        }

        @Override
        public boolean shouldHideDivider(int position, RecyclerView parent) {
            return false;
        }
    }

    /**
     * Popup adapter for the parent and child points. Rows are parent title, parent, child title,
     * children when both exist; child title then children when only children; parent title and
     * parent when only a parent. A parent and 2 children give 5 rows, children at 3 and 4.
     */
    public class ParentOrSonViewHolder extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FlexibleDividerDecoration.VisibilityProvider {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Title rows reuse LoadMoreViewHolder as a plain holder; only POINTSVIEW rows are
            // bound.
            if (viewType == PARENTVIEW)
                return new LoadMoreViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.parent_layout, parent, false));
            else if (viewType == SONSVIEW)
                return new LoadMoreViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.sons_layout, parent, false));
            else if (viewType == POINTSVIEW)
                return new ParentOrSonHolder(LayoutInflater.from(getActivity()).inflate(R.layout.parent_or_sons_item, parent, false));
            else return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder rawHolder, int position) {
            // Title rows are skipped here because their holder is not a ParentOrSonHolder.
            if (!(rawHolder instanceof ParentOrSonHolder))
                return;
            if (position == getItemCount())
                return;
            final ParentOrSonHolder holder2;
            if (getParentCount() != 0) {
                //渲染title
                if (position == 0)
                    return;
                    //渲染父级
                else if (position == 1) {
                    holder2 = (ParentOrSonHolder) rawHolder;
                    holder2.pointName.setText(mParentOrSon.parent.value);
                    holder2.itemView.setTag(mParentOrSon.parent.id);
                    // The tag holds the id that onPointSelectClickListener switches to.
                    holder2.itemView.setOnClickListener(onPointSelectClickListener);
                } else if (getSonCount() != 0) {
                    //渲染子级title
                    if (position == 2)
                        return;
                        //渲染子级
                    else {
                        holder2 = (ParentOrSonHolder) rawHolder;
                        // With a parent, children start at row 3, after parent title, parent and
                        // child title, hence position - 3.
                        holder2.pointName.setText(mParentOrSon.sons.get(position - 3).value);
                        holder2.itemView.setTag(mParentOrSon.sons.get(position - 3).id);
                        holder2.itemView.setOnClickListener(onPointSelectClickListener);
                    }
                }
            } else {
                if (position == 0)
                    return;
                    //渲染子级
                else {
                    holder2 = (ParentOrSonHolder) rawHolder;
                    // Without a parent, children start at row 1, after the child title.
                    holder2.pointName.setText(mParentOrSon.sons.get(position - 1).value);
                    holder2.itemView.setTag(mParentOrSon.sons.get(position - 1).id);
                    holder2.itemView.setOnClickListener(onPointSelectClickListener);
                }
            }
        }

        @Override
        public int getItemCount() {
            if (getParentCount() != 0 && getSonCount() != 0) {
                //包括父级、子级的title
                return getParentCount() + getSonCount() + 2;
            } else if (getSonCount() != 0 && getParentCount() == 0)
                return getSonCount() + 1;
            else if (getParentCount() != 0 && getSonCount() == 0)
                return getParentCount() + 1;
            else return 0;
        }

        /**
         * 1 when the parent has an id, else 0.
         */
        public int getParentCount() {
            return (mParentOrSon.parent.id == null ? 0 : 1);
        }

        /**
         * Number of child points.
         */
        public int getSonCount() {
            return (mParentOrSon.sons.size() == 0 ? 0 : mParentOrSon.sons.size());
        }

        /**
         * Types follow the row order used by onBindViewHolder: titles get PARENTVIEW or SONSVIEW,
         * point rows get POINTSVIEW.
         */
        @Override
        public int getItemViewType(int pos) {
            if (getItemCount() == 0)
                return 0;
            if (pos == getItemCount())
                return 4;
            if (getParentCount() != 0) {
                if (pos == 0)
                    return PARENTVIEW;
                else if (pos == 1)
                    return POINTSVIEW;
                else if (getSonCount() != 0) {
                    if (pos == 2)
                        return SONSVIEW;
                    else return POINTSVIEW;
                } else return super.getItemViewType(pos);
            } else {
                if (pos == 0)
                    return SONSVIEW;
                else
                    return POINTSVIEW;
            }
        }

        @Override
        public boolean shouldHideDivider(int position, RecyclerView parent) {
            return false;
        }
    }

    /**
     * Switches the page to the point tapped in the popup, using the id in the row's tag. Lookup
     * becomes by id, the feed and filters reset to ALL sorted by latest reply, and posts, counter,
     * follow state and avatars are requested for the new id before the popup closes.
     */
    View.OnClickListener onPointSelectClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            // Cleared before the request so the reply's begin of 0 matches the list size.
            mPostOrDocumentlist.clear();
            noMoreData = false;
            tPointId = (String) view.getTag();
            isIdLookup = true;
            begin = 0;
            length = 10;
            CFactory.getInstance().mCacheMiscs.getPostByIdForCheck(tPointId, ALL,
                    REPLYON, begin, length, NOPT.all, PointPolymerizationFragment.this);

            getActivity().findViewById(R.id.all).setBackgroundResource(R.drawable.round_rect3_blue24);
            getActivity().findViewById(R.id.qa).setBackgroundColor(getResources().getColor(android.R.color.transparent));
            getActivity().findViewById(R.id.document).setBackgroundColor(getResources().getColor(android.R.color.transparent));
            getActivity().findViewById(R.id.post).setBackgroundColor(getResources().getColor(android.R.color.transparent));
            ((TextView) getActivity().findViewById(R.id.all)).setTextColor(getResources().getColor(R.color.cube_mints_white));
            ((TextView) getActivity().findViewById(R.id.qa)).setTextColor(getResources().getColor(R.color.text_black_color));
            ((TextView) getActivity().findViewById(R.id.document)).setTextColor(getResources().getColor(R.color.text_black_color));
            ((TextView) getActivity().findViewById(R.id.post)).setTextColor(getResources().getColor(R.color.text_black_color));
            ((TextView) getActivity().findViewById(R.id.content_num)).setText(mdataCounter.postCount + "条内容");
            // This still shows the previous point's total until the counter reply for the new id
            // updates it.
            maxlength = mdataCounter.postCount;
            ((TextView) getActivity().findViewById(R.id.check)).setText(R.string.all);
            postType = ALL;

            ((TextView) getActivity().findViewById(R.id.new_create)).setTextColor(getResources().getColor(R.color.text_black_color));
            ((TextView) getActivity().findViewById(R.id.new_comment)).setTextColor(getResources().getColor(R.color.title_bg_color));
            ((TextView) getActivity().findViewById(R.id.comment_num)).setTextColor(getResources().getColor(R.color.text_black_color));
            getActivity().findViewById(R.id.create_check).setVisibility(View.GONE);
            getActivity().findViewById(R.id.reply_check).setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.replycount_check).setVisibility(View.GONE);
            ((TextView) getActivity().findViewById(R.id.sort)).setText(R.string.new_comment);
            rankBy = REPLYON;

            CFactory.getInstance().mCacheMiscs.getCounterById(tPointId,
                    NOPT.counter, PointPolymerizationFragment.this);
            CFactory.getInstance().mCacheMiscs.isFollowingById(JslApplicationLike
                    .me().getUserId(), tPointId, NOPT.is_following, PointPolymerizationFragment.this);
            // The avatar row is requested directly here with the latest_list tag; the counter
            // reply then requests it once more.
            CFactory.getInstance().mCacheMiscs.getLatestById(tPointId, NOPT.latest_list, PointPolymerizationFragment.this);
            // popupWindow is the one opened by showPopupWindow, whose rows carry this listener.
            popupWindow.dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    };

    /**
     * Closes the type panel and returns its label and arrow to the idle style.
     */
    private void check_off() {
        getActivity().findViewById(R.id.check_layout).setVisibility(View.GONE);
        ((TextView) getActivity().findViewById(R.id.check)).setTextColor(getResources().getColor(R.color.text_black_color));
        ((ImageView) getActivity().findViewById(R.id.check_btn)).setImageResource(R.drawable.down_grey);
    }

    /**
     * Closes the sort panel and returns its label and arrow to the idle style.
     */
    private void sort_off() {
        getActivity().findViewById(R.id.sort_layout).setVisibility(View.GONE);
        ((TextView) getActivity().findViewById(R.id.sort)).setTextColor(getResources().getColor(R.color.text_black_color));
        ((ImageView) getActivity().findViewById(R.id.sort_btn)).setImageResource(R.drawable.down_grey);
    }

    /**
     * Tags set on each request and read back in onMsg to tell replies apart.
     */
    private enum NOPT {
        all, counter, followtpoint, cancel_followtpoint, is_following, latest_list,
    }

    @Override
    public boolean isQXActive() {
        return true;
    }

    /**
     * Returns null; the view comes from onCreateView above, which takes it from the host activity.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }
}
