/*
 * Shows one video post: it plays the video and shows its details, the author, the follow and like
 * state, other videos and a paged list of replies, all in one RecyclerView. onViewCreated reads
 * the post id and asks the cache layer for details, other content and the first reply page. Every
 * request carries an NOPT tag, and each answer arrives in onMsg, which either stores the data in a
 * field and refreshes the adapter, or updates the like icon in place. Binding the header row
 * starts follow-up requests for author, follow and like state, and it does this only once. Reply
 * paging runs on begin, length and two flags: reaching the last row asks for the next page, and
 * onStart starts again from the first page. A tapped reply row is kept in a static field so that
 * static methods can change its like count or mark it deleted.
 */
package cn.elvenia.jishulink.ui.usermessagepage;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.cache.CacheError;
import cn.elvenia.jishulink.cache.CacheUser;
import cn.elvenia.jishulink.datastruct.DataVideoInfo;
import cn.elvenia.jishulink.datastruct.DataVideoListInfo;
import cn.elvenia.jishulink.datastruct.DataVideoReplyList;
import cn.elvenia.jishulink.datastruct.homepage.AbstractPostFeedData;
import cn.elvenia.jishulink.ui.login.FragmentLoginSNSActivity;
import cn.elvenia.jishulink.ui.mine.MeFileEditActivity;
import cn.elvenia.jishulink.ui.mine.OtherFileActivity;
import cn.elvenia.jishulink.utils.DensityUtil;
import cn.elvenia.jishulink.utils.Strings;
import cn.elvenia.jishulink.view.CommonVideoView;
import cn.elvenia.jishulink.view.VideoSelectPopupWindow;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import in.srain.cube.app.CubeFragment;
import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;
import in.srain.cube.image.impl.DefaultImageLoadHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import vv.cc.tt.misc.ConfigDynamic;
import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.misc.Utils;
import vv.cc.tt.msg.IOne2OneMsgCallback;
import vv.cc.tt.msg.One2OneMsg;
import vv.cc.tt.net.NetAddrManager;
import vv.cc.tt.net.NetOperator;

/**
 * Passes itself as the IOne2OneMsgCallback on every cache request it makes, so every answer comes
 * back through onMsg on this instance.
 */
public class VideoPlayerFragment extends CubeFragment implements IOne2OneMsgCallback {
    /**
     * Adapter view types. None of them is 0, which super.getItemViewType returns and
     * onCreateViewHolder turns into a reply row.
     */
    private static final int VIDEO_INFO = 10;
    private static final int VIDEO_TITLE = 1;
    private static final int REPLY_TITLE = 2;
    private static final int VIDEO_ITEM = 3;
    /**
     * Reply count reported by the latest reply page. The reply title row shows it.
     */
    private int total = 0;
    private RecyclerView.Adapter madapter = null;
    private RecyclerView mListView = null;
    /**
     * Whether the current user follows the author. FOLLOW, ACTION_FOLLOW and ACTION_UNFOLLOW
     * answers set it, and the follow button reads it.
     */
    private boolean mbfoucsed = false;
    /**
     * Offset of the last requested reply page. loadMore advances it by length and onStart resets
     * it to 0. onMsg treats begin 0 as a fresh list.
     */
    private int begin = 0;
    private int length = 20;
    /**
     * Set once a reply page comes back short or empty. It stops loadMore until onStart clears it.
     */
    private boolean mbLoadReachend = false;
    /**
     * True while a loadMore request is pending, so reaching the end of the list again does not
     * send a duplicate request.
     */
    private boolean mbLoading = false;
    /**
     * One-shot flag: the first header bind with video data fetches author, follow and like state,
     * then clears this flag, and nothing sets it again.
     */
    private boolean getuserbaseinfo = true;
    public static final String POST_ID = "postId";
    private String postId;
    /**
     * Plain loader for video thumbnails. imageLoader is the rounded loader used for avatars.
     */
    private ImageLoader Loader;
    private CommonVideoView videoView;
    private View view;
    private ImageView playerLike;
    private TextView playerLikeCount;
    /**
     * Author profile. The author part of the header is bound only after this is set.
     */
    private CacheUser.BasicUserInfoEx basicUserInfoEx;
    private List<DataVideoInfo> otherVideoList;
    /**
     * Like state of this post for the current user. It decides whether a tap on the like icon
     * sends a like or an unlike.
     */
    private boolean isPostLiked;
    /**
     * Reply row tapped last. It is static so clickLike and replyDelete can reach it without an
     * instance, and onDestroyView clears it.
     */
    private static View itemView;

    /**
     * Tags each request. onMsg reads the tag back from the NetOperator to tell the answers apart.
     */
    private enum NOPT {
        VIDEO_INFO,
        BASE_INFO,
        FOLLOW,
        ACTION_FOLLOW,
        ACTION_UNFOLLOW,
        OTHER_VIDEO,
        VIDEO_REPLY,
        POST_UNLIKE_ACTION,
        POST_LIKE_ACTION,
        POST_LIKE,
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns no view. The layout is inflated in the onCreateView override instead.
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the avatar loader, with rounded images and a default avatar on error, and a
        // separate thumbnail loader before inflating the layout.
        imageLoader = ImageLoaderFactory.create(getContext());
        DefaultImageLoadHandler handler = new DefaultImageLoadHandler(getContext());
        handler.setImageRounded(true, 1.06568115E09F);
        handler.setErrorResources(R.drawable.default_rounded_avatar);
        imageLoader.setImageLoadHandler(handler);
        Loader = ImageLoaderFactory.create(getActivity());
        return inflater.inflate(R.layout.video_player_layout, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Coming back reloads the replies from the first page, which replaces the list.
        begin = 0;
        // Clearing the end flag lets paging resume after the refreshed first page.
        mbLoadReachend = false;
        CFactory.getInstance().mCacheMiscs.videoReply(postId, begin, length, NOPT.VIDEO_REPLY, this);
    }

    /**
     * Requests the next reply page only when no load is pending and the end was not reached. With
     * length 20, begin goes 0, 20, 40. onMsg appends the answer because begin is no longer 0.
     */
    private void loadMore() {
        if (!mbLoadReachend && !mbLoading) {
            mbLoading = true;
            begin = begin + length;
            CFactory.getInstance().mCacheMiscs.videoReply(postId, begin, length, NOPT.VIDEO_REPLY, this);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Falls back to a fixed post id when the launching intent carries none or an empty one.
        postId = Strings.isEmpty(getActivity().getIntent().getStringExtra(POST_ID)) ? "2928712d-9746-4e36-b8bc-27491c5bc902" : getActivity().getIntent().getStringExtra(POST_ID);
        // These three requests are independent and may answer in any order. Every successful
        // answer except a like-related one rebinds the whole list.
        CFactory.getInstance().mCacheMiscs.videoDetail(postId, NOPT.VIDEO_INFO, this);
        CFactory.getInstance().mCacheMiscs.otherContent(postId, NOPT.OTHER_VIDEO, this);
        CFactory.getInstance().mCacheMiscs.videoReply(postId, begin, length, NOPT.VIDEO_REPLY, this);

        this.view = view;
        madapter = new ViewHolder();
        mListView = (RecyclerView) getActivity().findViewById(R.id.list_item);
        mListView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mListView.setAdapter(madapter);
        HorizontalDividerItemDecoration dividerItemDecoration = new HorizontalDividerItemDecoration.Builder(getActivity()).build();
        mListView.addItemDecoration(dividerItemDecoration);

        view.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                getActivity().finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only resizes the player. Nothing happens before the first video detail bind has created
        // videoView.
        if (videoView == null)
            return;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) videoView.getLayoutParams();
        // Portrait: title bar shown, player full width and 180dp tall.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            view.findViewById(R.id.title_bar).setVisibility(View.VISIBLE);
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = DensityUtil.dip2px(getActivity(), 180);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            view.findViewById(R.id.title_bar).setVisibility(View.GONE);
            WindowManager manager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            // Landscape: title bar hidden, player as wide as the display and as tall as the
            // display less 25dp.
            layoutParams.height = manager.getDefaultDisplay().getHeight() - DensityUtil.dip2px(getActivity(), 25);
            layoutParams.width = manager.getDefaultDisplay().getWidth();
        }
        videoView.setLayoutParams(layoutParams);
    }

    /**
     * Binds the header row from videoInfo. onBindViewHolder calls this on every bind of row 0 once
     * videoInfo is set, so work that must happen only once is guarded by flags or null checks.
     */
    private void UpdateVideoInfo(View view) {
        TextView player_title = (TextView) view.findViewById(R.id.player_title);
        TextView player_time = (TextView) view.findViewById(R.id.player_time);
        TextView player_count = (TextView) view.findViewById(R.id.player_count);
        playerLikeCount = (TextView) view.findViewById(R.id.player_like_count);
        playerLike = (ImageView) view.findViewById(R.id.player_like_count_img);
        playerLike.setOnClickListener(clickListener);
        final TextView player_description = (TextView) view.findViewById(R.id.player_description);
        final ImageView moreIcon = (ImageView) view.findViewById(R.id.more_player_desc_icon);
        // First bind only: asks for the author profile and for the current user's follow and like
        // state.
        if (getuserbaseinfo) {
            getuserbaseinfo = getuserbaseinfo ^ true;
            CFactory.getInstance().mCacheUser.baseinfo(videoInfo.authorId, NOPT.BASE_INFO, this);
            CFactory.getInstance().mCacheMiscs.isFollowedwith(JslApplicationLike.me().getUserId(),
                    videoInfo.authorId, NOPT.FOLLOW, this);
            CFactory.getInstance().mCacheMiscs.postIsLiked(JslApplicationLike.me().getUserId()
                    , videoInfo.postId, NOPT.POST_LIKE, this);
        }
        // Only the first entry of videoList is shown and played.
        DataVideoListInfo videoListInfo = videoInfo.videoList.get(0);
        player_title.setText(videoListInfo.title);
        // createdOn is read as epoch milliseconds. A non-numeric value throws here, outside the
        // try below. If formatting fails, the time stays empty.
        Date dd = new Date(Long.parseLong(videoListInfo.createdOn));
        String timeStr = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            timeStr = sdf.format(dd);
        } catch (Exception e) {
        }
        player_time.setText(timeStr);
        player_count.setText(videoListInfo.playCount);
        playerLikeCount.setText(videoInfo.counter.likeCount + "");
        player_description.setText(videoListInfo.description);
        // Posted so that it runs after the TextView has laid out its text, when getLayout can
        // return a layout.
        player_description.post(new Runnable() {
            @Override
            public void run() {
                Layout layout = player_description.getLayout();
                if (layout != null && layout.getLineCount() > 0) {
                    int count = layout.getLineCount();
                    // The expand icon is hidden only when the last line is not ellipsized and
                    // there are at most two lines. Three lines, or an ellipsized second line, show
                    // it. A missing layout also hides it.
                    if (layout.getEllipsisCount(count - 1) <= 0 && count <= 2) {
                        moreIcon.setVisibility(View.INVISIBLE);
                    } else {
                        moreIcon.setVisibility(View.VISIBLE);
                    }
                } else {
                    moreIcon.setVisibility(View.INVISIBLE);
                }
            }
        });

        // The tag holds the expanded state. It is set only when absent, so rebinding keeps the
        // current state.
        if (moreIcon.getTag() == null)
            moreIcon.setTag(false);
        moreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Tag true means expanded: collapse to two lines and restore the icon. Otherwise
                // show every line and flip the icon with scaleY -1.
                if (((Boolean) v.getTag())) {
                    player_description.setMaxLines(2);
                    v.setTag(false);
                    v.setScaleY(1);
                } else {
                    player_description.setMaxLines(Integer.MAX_VALUE);
                    v.setTag(true);
                    v.setScaleY(-1);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The player is found and started once, through the fragment's root view. Later header
        // rebinds leave playback alone.
        if (videoView == null) {
            videoView = (CommonVideoView) this.view.findViewById(R.id.video_view);
            CubeImageView thumtail = (CubeImageView) videoView.findViewById(R.id.thumbnail);
            thumtail.loadImage(Loader, MainPageItemBuilder.getThumbnail(videoInfo.thumbnail, "player_thumbnail"));
            videoView.start(videoInfo.postId, videoInfo.videoList.get(0).videoKey);
            videoView.requestFocus();
        }
    }

    /**
     * Binds avatar, name and industry. clickListener opens a profile for the author id stored in
     * the avatar's tag.
     */
    private void UpdateAuthorInfo(View view) {
        CubeImageView userImage = (CubeImageView) view.findViewById(R.id.user_img);
        TextView userName = (TextView) view.findViewById(R.id.user_name);
        TextView userDesc = (TextView) view.findViewById(R.id.user_description);
        userImage.loadImage(imageLoader, basicUserInfoEx.avatar);
        userName.setText(basicUserInfoEx.Realname);
        userDesc.setText(basicUserInfoEx.industry);
        userImage.setTag(videoInfo.authorId);
        userImage.setOnClickListener(clickListener);
    }

    private TextView tvFocus;

    /**
     * Sets the follow button's text and colors for isFollowed and keeps mbfoucsed in step. It
     * returns early when detached, because the colors need getActivity.
     */
    private void updateHasFollowed(boolean isFollowed, View view) {
        if (getActivity() == null)
            return;
        tvFocus = (TextView) view.findViewById(R.id.tv_focus);
        if (isFollowed) {
            tvFocus.setText(R.string.str_cancel_fouces);
            tvFocus.setTextColor(getActivity().getResources().getColor(R.color.cube_mints_666666));
            tvFocus.setBackgroundResource(R.drawable.round_rect15_graye5);
        } else {
            tvFocus.setText(R.string.str_focus);
            tvFocus.setTextColor(getActivity().getResources().getColor(R.color.title_bg_color));
            tvFocus.setBackgroundResource(R.drawable.round_rect15_transparent_blue24);
        }
        mbfoucsed = isFollowed;
        tvFocus.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (!NetAddrManager.isLogin()) {
                    startActivity(new Intent(getActivity(), FragmentLoginSNSActivity.class));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Only an author who is not yet followed gets a follow request; a tap while
                // following sends nothing. Success arrives in onMsg as ACTION_FOLLOW, and the
                // rebind updates this button.
                if (!mbfoucsed)
                    CFactory.getInstance().mCacheMiscs.userFollow(JslApplicationLike.me().getUserId(), videoInfo.authorId, NOPT.ACTION_FOLLOW, VideoPlayerFragment.this);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void onMsg(One2OneMsg msg) {
        // Answers without a payload are dropped before any state changes, so a pending load flag
        // stays set for them.
        if (msg == null || msg.getOut() == null)
            return;
        // Any reply-page answer that gets this far, success or error, ends the pending load so
        // loadMore can run again.
        if (msg.getIn() instanceof NetOperator && ((NetOperator) msg.getIn()).getTag() == NOPT.VIDEO_REPLY)
            mbLoading = false;
        // Only CACHE_UPDATED_REACHEND carries a response. Any other type treats out as an error
        // code string and shows it.
        if (msg.getMsgType() != One2OneMsg.TYPE.CACHE_UPDATED_REACHEND) {
            ToastInstance.ShowText(CacheError.ErrorNo2String((String) msg.getOut()));
        } else {
            String out = (String) msg.getOut();
            // rc 0 means success. Any other code is shown as a message and nothing else changes.
            int rc = CFactory.getResponseRC(out);
            if (rc == 0) {
                // Like actions update the icon and counter in place, without rebinding the list.
                if (((NetOperator) msg.getIn()).getTag() == NOPT.POST_LIKE_ACTION) {
                    playerLike.setSelected(true);
                    isPostLiked = true;
                    // A count of 5 becomes 6 on like and goes back to 5 on unlike.
                    videoInfo.counter.likeCount++;
                    playerLikeCount.setText(videoInfo.counter.likeCount + "");
                    Toast.makeText(getContext(), R.string.action_like_success, Toast.LENGTH_SHORT).show();
                } else if (((NetOperator) msg.getIn()).getTag() == NOPT.POST_UNLIKE_ACTION) {
                    playerLike.setSelected(false);
                    isPostLiked = false;
                    videoInfo.counter.likeCount--;
                    playerLikeCount.setText(videoInfo.counter.likeCount + "");
                    Toast.makeText(getContext(), R.string.action_unlike_success, Toast.LENGTH_SHORT).show();
                } else if (((NetOperator) msg.getIn()).getTag() == NOPT.POST_LIKE) {
                    // Boolean.parseBoolean accepts only "true", in any letter case; any other
                    // answer counts as not liked.
                    isPostLiked = Boolean.parseBoolean(CFactory.getResponseRetString(out));
                    playerLike.setSelected(isPostLiked);
                } else {
                    // The remaining tags store their data and then reach one notifyDataSetChanged,
                    // which rebinds the header and every row.
                    if (((NetOperator) msg.getIn()).getTag() == NOPT.VIDEO_INFO) {
                        videoInfo = (DataVideoInfo) AbstractPostFeedData.From(CFactory.getResponseRetString(out));
                    } else if (((NetOperator) msg.getIn()).getTag() == NOPT.BASE_INFO) {
                        basicUserInfoEx = CacheUser.BasicUserInfoEx.From(CFactory.getResponseRetString(out));
                    } else if (((NetOperator) msg.getIn()).getTag() == NOPT.FOLLOW) {
                        mbfoucsed = Boolean.parseBoolean(CFactory.getResponseRetString(out));
                    } else if (((NetOperator) msg.getIn()).getTag() == NOPT.ACTION_FOLLOW) {
                        mbfoucsed = true;
                        Toast.makeText(getActivity(), R.string.action_follow_success, Toast.LENGTH_SHORT).show();
                    } else if (((NetOperator) msg.getIn()).getTag() == NOPT.ACTION_UNFOLLOW) {
                        mbfoucsed = false;
                        Toast.makeText(getActivity(), R.string.action_unfollow_success, Toast.LENGTH_SHORT).show();
                    } else if (((NetOperator) msg.getIn()).getTag() == NOPT.OTHER_VIDEO) {
                        otherVideoList = DataVideoInfo.ToList(CFactory.getResponseRetString(out));
                    } else if (((NetOperator) msg.getIn()).getTag() == NOPT.VIDEO_REPLY) {
                        try {
                            JSONObject jsonObject = new JSONObject(CFactory.getResponseRetString(out));
                            // total is taken from every page, so the title row shows the server's
                            // count rather than the number loaded.
                            total = jsonObject.getInt("total");
                            List<DataVideoReplyList> page = DataVideoReplyList.ToList(Utils.optString(jsonObject, "results"));
                            // begin 0, or no list yet, replaces the list. A later page goes into a
                            // new copy: 20 loaded replies plus a page of 20 gives 40.
                            if (begin == 0 || videoReplyLists == null) {
                                videoReplyLists = page;
                            } else if (page != null) {
                                videoReplyLists = new ArrayList<DataVideoReplyList>(videoReplyLists);
                                videoReplyLists.addAll(page);
                            }
                            // A page shorter than length ends paging. With length 20, a page of 7
                            // sets the flag. An exactly full last page needs one more request,
                            // which comes back empty.
                            if (page == null || page.size() < length)
                                mbLoadReachend = true;
                        } catch (JSONException e) {
                        }
                    }
                    madapter.notifyDataSetChanged();
                }

            } else {
                ToastInstance.ShowText(CacheError.ErrorNo2String(rc));
            }
        }
    }

    /**
     * Adapter over one layout: row 0 is the header, row 1 the other-videos title, then n other
     * videos, a reply title and the replies. With 4 other videos and 10 replies, the videos sit at
     * rows 2 to 5, the reply title at 6 and the replies at 7 to 16, 17 rows in all.
     */
    public class ViewHolder extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Any type not listed, including 0 from super.getItemViewType, becomes a reply row.
            if (viewType == VIDEO_INFO) {
                View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.video_player_info, parent, false);
                return new VideoInfoHolder(itemView);
            } else if (viewType == VIDEO_TITLE) {
                View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.other_video_title, parent, false);
                return new MoreVideoHolder(itemView);
            } else if (viewType == REPLY_TITLE) {
                View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.video_reply_title, parent, false);
                return new MineReplyHolder(itemView);
            } else if (viewType == VIDEO_ITEM) {
                View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.other_video_item, parent, false);
                return new VideoHolder(itemView);
            } else {
                View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.video_reply_item, parent, false);
                return new ReplyHolder(itemView);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The header binds only what has arrived: the video part and the author part each wait
            // for their own answer.
            if (holder instanceof VideoInfoHolder) {
                VideoInfoHolder videoInfoHolder = (VideoInfoHolder) holder;
                if (videoInfo != null)
                    UpdateVideoInfo(videoInfoHolder.rootView);
                if (basicUserInfoEx != null) {
                    UpdateAuthorInfo(videoInfoHolder.rootView);
                    updateHasFollowed(mbfoucsed, videoInfoHolder.rootView);
                }
            } else if (holder instanceof MineReplyHolder) {
                MineReplyHolder mineReplyHolder = (MineReplyHolder) holder;
                mineReplyHolder.allCount.setText("共" + total + "条评论");
                // Shows the current user's avatar when the app has one loaded.
                if (ConfigDynamic.getInstance().mBasicUserInfoEx != null) {
                    mineReplyHolder.userIcon.loadImage(imageLoader,ConfigDynamic.getInstance().mBasicUserInfoEx.avatar);
                }
            } else if (holder instanceof ReplyHolder) {
                ReplyHolder reply_holder = (ReplyHolder) holder;
                // Replies start after the three fixed rows and the other videos: with 4 other
                // videos, row 7 is reply 0.
                DataVideoReplyList dataVideoReplyList = videoReplyLists.get(position - 3 - getOtherVideoListCount());
                reply_holder.likeCount.setText(dataVideoReplyList.counter.likeCount + "");
                reply_holder.replyCount.setText(dataVideoReplyList.counter.replyCount + "");
                reply_holder.replyContent.setText(dataVideoReplyList.bodyText);
                reply_holder.replyTime.setText(dataVideoReplyList.replyTime);
                reply_holder.userName.setText(dataVideoReplyList.userInfo.name);
                reply_holder.userIcon.loadImage(imageLoader, MainPageItemBuilder.getThumbnail(dataVideoReplyList.userInfo.avatar, "user_icon"));
                // These user id tags are what clickListener opens as a profile.
                reply_holder.userIcon.setTag(dataVideoReplyList.userInfo.userId);
                reply_holder.userName.setTag(dataVideoReplyList.userInfo.userId);
                // The reply target is shown only when it names a user other than the video author.
                // Missing target data, or video data not yet loaded, hides it.
                if (dataVideoReplyList.replyTo == null || dataVideoReplyList.replyTo.userId == null || videoInfo == null ||
                        dataVideoReplyList.replyTo.userId.equals(videoInfo.authorId)) {
                    reply_holder.replyLabel.setVisibility(View.GONE);
                    reply_holder.replyTo.setVisibility(View.GONE);
                } else {
                    reply_holder.replyLabel.setVisibility(View.VISIBLE);
                    reply_holder.replyTo.setVisibility(View.VISIBLE);
                    reply_holder.replyTo.setText(dataVideoReplyList.replyTo.name);
                    reply_holder.replyTo.setTag(dataVideoReplyList.replyTo.userId);
                }
                // The whole reply object is stored on the row so the row click can hand it to the
                // popup.
                reply_holder.itemView.setTag(dataVideoReplyList);
            } else if (holder instanceof VideoHolder) {
                VideoHolder videoHolder = (VideoHolder) holder;
                // Other videos begin at row 2, so row 2 is index 0.
                DataVideoInfo dataVideoInfo = otherVideoList.get(position - 2);
                // Without a videoList the thumbnail and title are not set, so a recycled row keeps
                // its old ones. The play count is always set.
                if (dataVideoInfo.videoList != null) {
                    videoHolder.videoImage.loadImage(Loader, MainPageItemBuilder.getThumbnail(dataVideoInfo.videoList.get(0).snapshot, "post_thumbnail"));
                    videoHolder.videoTitle.setText(dataVideoInfo.subject);
                }
                videoHolder.viewCount.setText(dataVideoInfo.counter.playCount);
                videoHolder.itemView.setTag(dataVideoInfo.postId);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The order of the checks matters: the reply title test runs before the video range
            // test, so with no other videos row 2 is the reply title.
            if (position == 0) {
                return VIDEO_INFO;
            }
            if (position == 1) {
                return VIDEO_TITLE;
            }
            if (position == getOtherVideoListCount() + 2) {
                return REPLY_TITLE;
            }
            if (position > 1 && position < getOtherVideoListCount() + 2) {
                return VIDEO_ITEM;
            }
            // The type is asked for each row being laid out, so reaching the last row while more
            // pages may exist calls loadMore. loadMore itself ignores repeats while a load is
            // pending.
            if (position == getItemCount() - 1 && !mbLoadReachend) {
                loadMore();
            }
            return super.getItemViewType(position);
        }

        public int getOtherVideoListCount() {
            return otherVideoList == null ? 0 : otherVideoList.size();
        }

        @Override
        public int getItemCount() {
            // Three fixed rows plus the other videos plus the loaded replies. With nothing loaded
            // there are still 3 rows.
            int i = otherVideoList == null ? 3 : otherVideoList.size() + 3;
            return videoReplyLists == null ? i : videoReplyLists.size() + i;
        }
    }

    private class VideoInfoHolder extends RecyclerView.ViewHolder {
        TextView moreVideoText;
        View rootView;

        public VideoInfoHolder(View itemView) {
            super(itemView);
            moreVideoText = (TextView) itemView.findViewById(R.id.more_video);
            // UpdateVideoInfo and UpdateAuthorInfo look up their views inside this root.
            rootView = itemView;
        }
    }

    private class MoreVideoHolder extends RecyclerView.ViewHolder {
        TextView moreVideoText;

        public MoreVideoHolder(View itemView) {
            super(itemView);
            moreVideoText = (TextView) itemView.findViewById(R.id.more_video);
        }
    }

    private class MineReplyHolder extends RecyclerView.ViewHolder {
        CubeImageView userIcon;
        TextView replyButton, allCount;

        public MineReplyHolder(View itemView) {
            super(itemView);
            userIcon = (CubeImageView) itemView.findViewById(R.id.user_icon);
            replyButton = (TextView) itemView.findViewById(R.id.user_reply);
            allCount = (TextView) itemView.findViewById(R.id.reply_allcount);
            // A logged-in user's avatar tap opens profile editing. Logged out, the tap is only
            // tracked.
            userIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (!NetAddrManager.isLogin()) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    startActivity(MeFileEditActivity.intentFor(getContext()));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // The reply button is handled in clickListener under user_reply.
            replyButton.setOnClickListener(clickListener);
        }
    }

    private class ReplyHolder extends RecyclerView.ViewHolder {
        CubeImageView userIcon;
        TextView userName, replyLabel, replyTo, replyTime, replyContent, replyCount, likeCount;

        public ReplyHolder(View itemView) {
            super(itemView);
            userIcon = (CubeImageView) itemView.findViewById(R.id.user_icon);
            userName = (TextView) itemView.findViewById(R.id.user_name);
            replyLabel = (TextView) itemView.findViewById(R.id.reply);
            replyTo = (TextView) itemView.findViewById(R.id.reply_to);
            replyTime = (TextView) itemView.findViewById(R.id.reply_time);
            replyContent = (TextView) itemView.findViewById(R.id.reply_content);
            replyCount = (TextView) itemView.findViewById(R.id.reply_count);
            likeCount = (TextView) itemView.findViewById(R.id.like_count);
            // Avatar, name and reply target all open a profile through clickListener, using the
            // user id tags set during binding.
            userIcon.setOnClickListener(clickListener);
            userName.setOnClickListener(clickListener);
            replyTo.setOnClickListener(clickListener);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Logged out, a tap on the row is only tracked.
                    if (!NetAddrManager.isLogin()) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    DataVideoReplyList dataVideoReplyList = (DataVideoReplyList) v.getTag();
                    Intent intent = new Intent(getActivity(), VideoSelectPopupWindow.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("DataVideoReplyList", dataVideoReplyList);
                    intent.putExtras(bundle);
                    // The row view and the activity are stored statically before the popup starts.
                    // clickLike and replyDelete act on this row, and onDestroyView clears both.
                    VideoPlayerFragment.itemView = v;
                    VideoSelectPopupWindow.activity = getActivity();
                    getActivity().startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    private class VideoHolder extends RecyclerView.ViewHolder {
        CubeImageView videoImage;
        TextView videoTitle, viewCount;

        public VideoHolder(View itemView) {
            super(itemView);
            videoImage = (CubeImageView) itemView.findViewById(R.id.video_img);
            videoTitle = (TextView) itemView.findViewById(R.id.video_title);
            viewCount = (TextView) itemView.findViewById(R.id.view_count);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Opens a new player screen for the tapped video, using the post id tag set
                    // during binding.
                    String postId = v.getTag().toString();
                    Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
                    intent.putExtra(VideoPlayerFragment.POST_ID, postId);
                    startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * Rounded avatar loader built in onCreateView.
     */
    private ImageLoader imageLoader;
    /**
     * Video detail from the VIDEO_INFO answer. It is null until that answer arrives, and the
     * header, follow and like actions read it.
     */
    private DataVideoInfo videoInfo;
    /**
     * Loaded replies in display order. onMsg replaces or extends this list.
     */
    private List<DataVideoReplyList> videoReplyLists;

    /**
     * Shared by the profile links, the reply button and the like icon, which it tells apart by
     * view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.user_icon:
                case R.id.user_name:
                case R.id.user_img:
                case R.id.reply_to:
                    // Every view in this group got a user id tag during binding.
                    String userId = v.getTag().toString();
                    startActivity(OtherFileActivity.intentFor(getContext(), userId));
                    break;
                case R.id.user_reply:
                    // Opens commenting on the video. With a login, the like-icon id test below
                    // then skips any like request.
                    MainPageItemBuilder.Comment(videoInfo, getContext());
                    // falls through to the login check
                case R.id.player_like_count_img:
                    if (!NetAddrManager.isLogin()) {
                        startActivity(new Intent(getActivity(), FragmentLoginSNSActivity.class));
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    // The like icon toggles: a liked video is unliked, any other is liked. onMsg
                    // updates the icon and count when the answer arrives.
                    if (v.getId() == R.id.player_like_count_img) {
                        if (isPostLiked)
                            CFactory.getInstance().mCacheMiscs.postUnLike(JslApplicationLike.me().getUserId(), videoInfo.postId, NOPT.POST_UNLIKE_ACTION, VideoPlayerFragment.this);
                        else
                            CFactory.getInstance().mCacheMiscs.postLike(JslApplicationLike.me().getUserId(), videoInfo.postId, NOPT.POST_LIKE_ACTION, VideoPlayerFragment.this);
                    }
                    break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };


    /**
     * Adds one to the like count text of the stored reply row, so "12" becomes "13". The text must
     * be an integer or parseInt throws. Nothing happens when no row is stored.
     */
    public static void clickLike() {
        if (itemView != null) {
            TextView textView = (TextView) itemView.findViewById(R.id.like_count);
            textView.setText((Integer.parseInt(textView.getText().toString()) + 1) + "");
        }
    }

    /**
     * Replaces the stored row's text with a deleted notice. videoReplyLists is not changed, so a
     * rebind shows the reply text again.
     */
    public static void replyDelete() {
        if (itemView != null) {
            TextView textView = (TextView) itemView.findViewById(R.id.reply_content);
            textView.setText("该回复已被删除");
        }

    }

    @Override
    public void onDestroyView() {
        // The static references are cleared only when they belong to this fragment's activity, so
        // a row stored by another player screen stays.
        if (VideoSelectPopupWindow.activity == getActivity()) {
            VideoSelectPopupWindow.activity = null;
            itemView = null;
        }
        super.onDestroyView();
    }

    @Override
    public boolean processBackPressed() {
        // Returns the player's onKeyDown result, or false when there is no player yet.
        if (videoView != null)
            return videoView.onKeyDown();
        return false;
    }

    @Override
    public boolean isQXActive() {
        return true;
    }
}
