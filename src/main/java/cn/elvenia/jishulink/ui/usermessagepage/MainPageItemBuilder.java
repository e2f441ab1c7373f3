/*
 * Binds social-feed entries to RecyclerView rows. CreateViewHolder picks one of four holder
 * layouts by ViewHolderType and stores the Context in a static field. The Build methods then fill
 * a holder from a WrapFeedData; its runtime subtype (home, search, interest or liked wrapper) and
 * its string tag decide which header texts and which nested card appear. Shared fill helpers
 * render the inner post, video, document or job card, and each bound view gets a tag that the
 * holders' listeners pass to an IItemClickActions implementation. CheckingDetail, Comment and
 * Forward read those tags back and start the matching activity, while the like callbacks update
 * counters after a network round trip.
 */
package cn.elvenia.jishulink.ui.usermessagepage;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.cache.CacheError;
import cn.elvenia.jishulink.datastruct.DataVideoInfo;
import cn.elvenia.jishulink.datastruct.IdNameValue;
import cn.elvenia.jishulink.datastruct.homepage.AbstractPostFeedData;
import cn.elvenia.jishulink.datastruct.homepage.Avatar;
import cn.elvenia.jishulink.datastruct.homepage.CommonPost;
import cn.elvenia.jishulink.datastruct.homepage.DocInfo;
import cn.elvenia.jishulink.datastruct.homepage.FeedModelData;
import cn.elvenia.jishulink.datastruct.homepage.FollowPost;
import cn.elvenia.jishulink.datastruct.homepage.ForwardOrReplyPost;
import cn.elvenia.jishulink.datastruct.homepage.HomePageWrapFeedData;
import cn.elvenia.jishulink.datastruct.homepage.JobHoppingPost;
import cn.elvenia.jishulink.datastruct.homepage.LessonPost;
import cn.elvenia.jishulink.datastruct.homepage.OutsourcePost;
import cn.elvenia.jishulink.datastruct.homepage.ParttimeJobPost;
import cn.elvenia.jishulink.datastruct.homepage.RecommendedMemberPost;
import cn.elvenia.jishulink.datastruct.homepage.RecruitmentPost;
import cn.elvenia.jishulink.datastruct.homepage.TrainingPost;
import cn.elvenia.jishulink.datastruct.homepage.WrapFeedData;
import cn.elvenia.jishulink.datastruct.search.InterestWrapData;
import cn.elvenia.jishulink.datastruct.search.LikedWrapData;
import cn.elvenia.jishulink.datastruct.search.SearchedWrapData;
import cn.elvenia.jishulink.ui.course.CoursePlayActivity;
import cn.elvenia.jishulink.ui.login.FragmentLoginSNSActivity;
import cn.elvenia.jishulink.ui.main.CommentForwardActivity;
import cn.elvenia.jishulink.ui.mine.OtherFileActivity;
import cn.elvenia.jishulink.ui.publish.PostDetailActivity;
import cn.elvenia.jishulink.ui.publish.RorDetailActivity;
import cn.elvenia.jishulink.utils.JslUtils;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;

import java.util.Iterator;

import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.misc.Utils;
import vv.cc.tt.msg.IOne2OneMsgCallback;
import vv.cc.tt.msg.One2OneMsg;
import vv.cc.tt.net.NetAddrManager;
import vv.cc.tt.net.NetOperator;

/**
 * Every member is static, so the fields below are shared by all holders and adapters that use this
 * class, and each bind or CreateViewHolder call can change what the others see.
 */
public class MainPageItemBuilder {

    /**
     * Avatar size in dp requested through getAvatarByDp for every header and card avatar in the
     * row builders. The card thumbnails use the separate sizes in getThumbnail and the fill
     * helpers.
     */
    private static final int AVATAR_WIDTH_DP_UNIT = 40;
    /**
     * The last Context passed to CreateViewHolder. Each call overwrites it, so with several
     * screens using the builder it points at whichever one created a holder most recently.
     * nameMatchListener, the DocInfo branch of CheckingDetail and MyUserClickableSpan's color
     * lookup read it.
     */
    private static Context context;
    /**
     * Selector keys for getThumbnail. POST_THUMBNAIL asks for the 200 dp variant, PLAYER_THUMBNAIL
     * for 400 dp and USER_ICON for 70 dp; any other key falls back to 100 dp.
     */
    public static final String POST_THUMBNAIL = "post_thumbnail";
    public static final String PLAYER_THUMBNAIL = "player_thumbnail";
    public static final String USER_ICON = "user_icon";
    /**
     * Edge length in pixels of the small inline image marker drawn in status chain text. It is
     * computed once from screen density in the static block below and is not an int constant in
     * dp.
     */
    private static int DP_12;

    static {
        JslApplicationLike.me();
        // mDensity is read a single time at class load and the product is truncated to int. A
        // density of 2.0 gives 24 px, and 2.75 gives 33.0, stored as 33. Later density changes are
        // not picked up.
        DP_12 = (int) (JslApplicationLike.mDensity * 12.0F);
    }

    /**
     * Shared click handler for the mention spans that JslUtils.nameMatch creates. The tapped
     * view's tag holds the mention text. The name is looked up through the API to get a user id,
     * and the profile screen for that id opens once the lookup emits.
     */
    private static View.OnClickListener nameMatchListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String name = (String) view.getTag();
            // The tag must be a non-null String of at least one character. The first character,
            // the mention sign, is dropped and the rest is trimmed, so a tag of "@abc " becomes
            // "abc".
            name = name.substring(1).trim();

            RetrofitUtil.getApi()
                    .getIdFromName(name)
                    .compose(new ObjTransform<>(null))
                    .subscribe(new HttpObserver<String>(){
                        @Override
                        public void onNext(String s) {
                            super.onNext(s);
                            // Starts the profile from the static context rather than the clicked
                            // view's context. This relies on CreateViewHolder having stored one
                            // before any mention is tapped.
                            context.startActivity(OtherFileActivity.intentFor(context, s));
                        }
                    });
        }
    };

    /**
     * Row kinds accepted by CreateViewHolder. Each maps to one layout and holder class: POST to
     * PostItemHolder, DOCUMENT to DocumentItemHolder, STATUS to StatusItemHolder and JOB_TRAIN_OUT
     * to AdvJobItemHolder.
     */
    public enum ViewHolderType {
        POST,
        DOCUMENT,
        STATUS,
        JOB_TRAIN_OUT
    }

    /**
     * View lookup for the user card inflated into status rows for follow and recommendation
     * entries. It attaches no listeners itself; the status builder sets its texts and avatar and
     * adds the click on the card root.
     */
    public static class FollowedItem {
        TextView userName;
        TextView userInfo;
        CubeImageView userIcon;
        public FollowedItem(View view) {
            userName = (TextView) view.findViewById(R.id.user_name);
            userInfo = (TextView) view.findViewById(R.id.user_info);
            userIcon = (CubeImageView) view.findViewById(R.id.user_icon);
        }
    }

    /**
     * Pairs the row view that shows a like counter with the feed item it belongs to. likeCallback
     * and unlikeCallback read it back from the NetOperator tag to find the great and iv_like
     * children and the counter object to change.
     */
    public static class LikeOperateData {
        public LikeOperateData(View view, FeedModelData feedData) {
            this.view = view;
            this.feedData = feedData;
        }
        View view;
        FeedModelData feedData;
    }
    /**
     * Callbacks the holders route taps to. Profile taps go to onClickCheckOther, row and
     * inner-card taps to onClickCheckDetail, and comment-area taps to onClickComment. The View
     * passed in is the tapped view, and the tag set at bind time on that view tells the
     * implementation which item or user is meant.
     */
    public interface IItemClickActions {
        void onClickCheckOther(View view);
        void onClickCheckDetail(View view, Context context);
        void onClickComment(View view, Context context);
        void onClickForward(View view, Context context);
        void onClickFeedback(View view);
    }
    /**
     * Holder for document rows. The constructor looks up every child once and wires taps to the
     * shared actions, while buildDocumentItemHolder supplies the tags those actions read.
     * innerDocView is the card that fillDocInfoView fills, and attachedLayout receives the
     * document address as its tag.
     */
    public static class DocumentItemHolder extends RecyclerView.ViewHolder {
        IItemClickActions actions;
        Context context;
        CubeImageView userIcon;
        TextView userName;
        TextView jobInfo;
        TextView usersName;
        View userHeader, attachedLayout;
        TextView postTime;
        TextView rightTopCornerTime;
        View commentLayout;
        View likeLayout;
        View feedbackButton;

        TextView commentCount;
        TextView likeCount;
        ImageView likeIcon;

        View innerDocView;

        public DocumentItemHolder(View itemView, IItemClickActions actions, Context context) {
            super(itemView);
            this.actions = actions;
            this.context = context;
            userIcon = (CubeImageView) itemView.findViewById(R.id.user_icon);
            userName = (TextView) itemView.findViewById(R.id.user_name);
            jobInfo = (TextView) itemView.findViewById(R.id.job_info);
            usersName = (TextView) itemView.findViewById(R.id.users_name);
            userHeader = itemView.findViewById(R.id.user_header);
            postTime = (TextView) itemView.findViewById(R.id.post_time);
            rightTopCornerTime = (TextView) itemView.findViewById(R.id.right_top_corner_time);

            commentLayout =  itemView.findViewById(R.id.ll_comment);
            likeLayout = itemView.findViewById(R.id.ll_like);
            feedbackButton = itemView.findViewById(R.id.feedback_btn);
            attachedLayout = itemView.findViewById(R.id.attached_layout);
            commentCount = (TextView) itemView.findViewById(R.id.comment);
            likeCount = (TextView) itemView.findViewById(R.id.great);
            likeIcon = (ImageView) itemView.findViewById(R.id.iv_like);

            innerDocView = itemView.findViewById(R.id.inner_docview);

            // The comment area and the feedback button both call onClickComment with the holder's
            // context. The tag on whichever view was tapped tells the handler which item to use.
            commentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DocumentItemHolder.this.actions.onClickComment(v, context);
                }
            });

            // A tap anywhere else on the row asks for detail. The itemView tag is the DocInfo
            // itself, which CheckingDetial accepts as a FeedModelData.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DocumentItemHolder.this.actions.onClickCheckDetail(v, context);
                }
            });
            // The avatar, the name and the users_name view all lead to onClickCheckOther. Each of
            // them carries the author's or user's id string as its tag after binding.
            userIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DocumentItemHolder.this.actions.onClickCheckOther(v);
                }
            });
            userName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DocumentItemHolder.this.actions.onClickCheckOther(v);
                }
            });
            usersName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DocumentItemHolder.this.actions.onClickCheckOther(v);
                }
            });
            feedbackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DocumentItemHolder.this.actions.onClickComment(v, context);
                }
            });
        }
    }

    /**
     * Holder for outsource, training, recruitment, job-hopping, part-time and lesson rows bound by
     * BuildAdvJobItemHolder. It has no post-time field, only the corner time. Its card view id is
     * innver, which fillInnerViewByData fills.
     */
    public static class AdvJobItemHolder extends RecyclerView.ViewHolder {
        IItemClickActions actions;
        Context context;
        CubeImageView userIcon;
        TextView userName;
        TextView jobInfo;
        TextView usersName;
        View userHeader;
        TextView rightTopCornerTime;
        View commentLayout;
        View likeLayout;
        View feedbackButton;

        TextView commentCount;
        TextView likeCount;
        ImageView likeIcon;

        View innerView;

        public AdvJobItemHolder(View itemView, IItemClickActions actions, Context context) {
            super(itemView);
            this.actions = actions;
            this.context = context;
            userIcon = (CubeImageView) itemView.findViewById(R.id.user_icon);
            userName = (TextView) itemView.findViewById(R.id.user_name);
            jobInfo = (TextView) itemView.findViewById(R.id.job_info);
            usersName = (TextView) itemView.findViewById(R.id.users_name);
            userHeader = itemView.findViewById(R.id.user_header);
            rightTopCornerTime = (TextView) itemView.findViewById(R.id.right_top_corner_time);

            commentLayout =  itemView.findViewById(R.id.ll_comment);
            likeLayout = itemView.findViewById(R.id.ll_like);
            feedbackButton = itemView.findViewById(R.id.feedback_btn);
            commentCount = (TextView) itemView.findViewById(R.id.comment);
            likeCount = (TextView) itemView.findViewById(R.id.great);
            likeIcon = (ImageView) itemView.findViewById(R.id.iv_like);

            innerView = itemView.findViewById(R.id.innver);

            // Wiring matches DocumentItemHolder: the comment area and the feedback button go to
            // onClickComment, the row to detail, and the avatar and name views to
            // onClickCheckOther.
            commentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdvJobItemHolder.this.actions.onClickComment(v, context);
                }

            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdvJobItemHolder.this.actions.onClickCheckDetail(v, context);
                }
            });
            userIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdvJobItemHolder.this.actions.onClickCheckOther(v);
                }
            });
            userName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdvJobItemHolder.this.actions.onClickCheckOther(v);
                }
            });
            usersName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdvJobItemHolder.this.actions.onClickCheckOther(v);
                }
            });

            feedbackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdvJobItemHolder.this.actions.onClickComment(v, context);
                }
            });
        }
    }
    /**
     * Holder for QA, article, course and video rows. innerPost is the card that fillCommonPostView
     * or fillVideoInfoView fills. outPostTime shows the time outside that card, because
     * BuildPostItemHolder passes isStatus false and that hides the card's own time.
     */
    public static class PostItemHolder extends RecyclerView.ViewHolder {
        IItemClickActions actions;
        Context context;
        CubeImageView userIcon;
        TextView userName;
        TextView jobInfo;
        TextView postTitle;
        TextView postContent;
        TextView postTime;
        TextView usersName;
        View userHeader;
        TextView outPostTime;
        View commentLayout;
        View likeLayout;
        ImageView likeIcon;
        TextView commentCount;
        TextView likeCount;
        View feedbackButton;

        View innerPost;
        public PostItemHolder(View itemView,  IItemClickActions actions, Context context) {
            super(itemView);
            this.actions = actions;
            this.context = context;
            userIcon = (CubeImageView) itemView.findViewById(R.id.user_icon);
            userName = (TextView) itemView.findViewById(R.id.user_name);
            jobInfo = (TextView) itemView.findViewById(R.id.job_info);

            postTitle = (TextView) itemView.findViewById(R.id.post_title);
            postContent = (TextView) itemView.findViewById(R.id.post_contnet);
            postTime = (TextView) itemView.findViewById(R.id.post_time);
            usersName = (TextView) itemView.findViewById(R.id.users_name);
            userHeader = itemView.findViewById(R.id.user_header);

            outPostTime = (TextView) itemView.findViewById(R.id.out_post_time);
            commentLayout =  itemView.findViewById(R.id.ll_comment);
            likeLayout = itemView.findViewById(R.id.ll_like);
            feedbackButton = itemView.findViewById(R.id.feedback_btn);

            commentCount = (TextView) itemView.findViewById(R.id.comment);
            likeCount = (TextView) itemView.findViewById(R.id.great);
            likeIcon = (ImageView) itemView.findViewById(R.id.iv_like);

            innerPost = itemView.findViewById(R.id.inner_post);

            commentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PostItemHolder.this.actions.onClickComment(v, context);
                }
            });

            // A whole-row tap resolves to detail through the itemView tag, which
            // BuildPostItemHolder sets to the CommonPost or DataVideoInfo being shown.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PostItemHolder.this.actions.onClickCheckDetail(v, context);
                }
            });
            userIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PostItemHolder.this.actions.onClickCheckOther(v);
                }
            });
            userName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PostItemHolder.this.actions.onClickCheckOther(v);
                }
            });
            usersName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PostItemHolder.this.actions.onClickCheckOther(v);
                }
            });
            feedbackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PostItemHolder.this.actions.onClickComment(v, context);
                }
            });
        }
    }

    /**
     * Holder for activity rows such as replies, forwards, follows, recommendations and likes.
     * statusText holds the rebuilt chain text. statusContent is the container that the builder
     * empties and refills with a freshly inflated card on each bind that adds one.
     */
    public static class StatusItemHolder extends RecyclerView.ViewHolder {
        IItemClickActions actions;
        Context context;
        CubeImageView userIcon;
        TextView userName;
        TextView jobInfo;
        TextView statusText;
        TextView postTime;

        View commentLayout, likeLayout;
        TextView usersName;
        TextView commentCount;
        TextView likeCount;
        ImageView likeIcon;
        View userHeader, feedbackButton;

        TextView outPostTime; // 旁边的时间

        /**
         * Container for the embedded card (post, document, job or user card), filled by
         * buildStatusItemHolder rather than in this constructor.
         */
        LinearLayout statusContent; // 其他类型 非状态
        public StatusItemHolder(View itemView, IItemClickActions actions, Context context) {
            super(itemView);
            this.actions = actions;
            this.context = context;
            userIcon = (CubeImageView) itemView.findViewById(R.id.user_icon);
            userName = (TextView) itemView.findViewById(R.id.user_name);
            jobInfo = (TextView) itemView.findViewById(R.id.job_info);
            statusText = (TextView) itemView.findViewById(R.id.status);
            postTime = (TextView) itemView.findViewById(R.id.post_time);
            usersName = (TextView) itemView.findViewById(R.id.users_name);
            userHeader = itemView.findViewById(R.id.user_header);

            outPostTime = (TextView) itemView.findViewById(R.id.out_post_time);
            statusContent = (LinearLayout) itemView.findViewById(R.id.status_content);

            commentLayout =  itemView.findViewById(R.id.ll_comment);
            likeLayout = itemView.findViewById(R.id.ll_like);
            commentCount = (TextView) itemView.findViewById(R.id.comment);
            likeCount = (TextView) itemView.findViewById(R.id.great);
            likeIcon = (ImageView) itemView.findViewById(R.id.iv_like);
            feedbackButton = itemView.findViewById(R.id.feedback_btn);

            feedbackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatusItemHolder.this.actions.onClickComment(v, context);
                }
            });
            // A tap on the chain text asks for detail using the ForwardOrReplyPost stored as the
            // statusText tag. Rows without chain text hide this view, and their tag stays at the
            // null set at the start of each bind.
            statusText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatusItemHolder.this.actions.onClickCheckDetail(v, context);
                }
            });
            commentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatusItemHolder.this.actions.onClickComment(v, context);
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatusItemHolder.this.actions.onClickCheckDetail(v, context);
                }
            });
            userIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatusItemHolder.this.actions.onClickCheckOther(v);
                }
            });
            userName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatusItemHolder.this.actions.onClickCheckOther(v);
                }
            });
            usersName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatusItemHolder.this.actions.onClickCheckOther(v);
                }
            });
        }
    }

    /**
     * Completion handler for a like request. Any non-null output whose message type is not
     * CACHE_UPDATED_REACHEND is treated as an error code and shown as a toast. On success, the
     * LikeOperateData attached to the request identifies the counter and the views to update.
     */
    static IOne2OneMsgCallback likeCallback = new IOne2OneMsgCallback() {
        @Override
        public void onMsg(One2OneMsg msg) {
            // Messages without output are dropped: neither the toast nor the counter update
            // happens.
            if( null!=msg && null!=msg.getOut()) {
                if( msg.getMsgType()!=One2OneMsg.TYPE.CACHE_UPDATED_REACHEND) {
                    ToastInstance.ShowText(CacheError.ErrorNo2String((String)msg.getOut()));
                } else {
                    String result = (String)msg.getOut();
                    // The request's input must be a NetOperator whose tag is a LikeOperateData,
                    // and that object's feedData must be an AbstractPostFeedData; either cast
                    // fails otherwise.
                    LikeOperateData operateData = (LikeOperateData) ((NetOperator)msg.getIn()).getTag();
                    AbstractPostFeedData feedData = (AbstractPostFeedData) operateData.feedData;
                    TextView mLikeTextView = (TextView) operateData.view.findViewById(R.id.great);
                    ImageView mLikeIV = (ImageView) operateData.view.findViewById(R.id.iv_like);
                    // The count and flag change in memory on the shared feed object, so a later
                    // rebind of the row shows the same values without reloading. With likeCount 5
                    // the row now reads 6 and the icon is selected.
                    feedData.counter.likeCount++;
                    feedData.counter.liked = true;
                    mLikeTextView.setText(""+feedData.counter.likeCount);
                    mLikeIV.setSelected(feedData.counter.liked);
                }
            }
        }
        @Override
        public boolean isQXActive() {
            return true;
        }
    };

    /**
     * Mirror of likeCallback with the same error path. On success the count drops by one, so 6
     * becomes 5, the liked flag is cleared and the icon is deselected.
     */
    static IOne2OneMsgCallback unlikeCallback = new IOne2OneMsgCallback() {
        @Override
        public void onMsg(One2OneMsg msg) {
            if( null!=msg && null!=msg.getOut()) {
                if(msg.getMsgType()!=One2OneMsg.TYPE.CACHE_UPDATED_REACHEND) {
                    ToastInstance.ShowText(CacheError.ErrorNo2String((String)msg.getOut()));
                } else {
                    // Same requirements as the like path: a NetOperator input tagged with a
                    // LikeOperateData, whose view contains both the great text and the iv_like
                    // icon.
                    LikeOperateData operateData = (LikeOperateData)  ((NetOperator)(msg.getIn())).getTag();
                    AbstractPostFeedData feedData = (AbstractPostFeedData) operateData.feedData;
                    TextView mLikeTextView = (TextView) operateData.view.findViewById(R.id.great);
                    ImageView mLikeIV = (ImageView) operateData.view.findViewById(R.id.iv_like);
                    feedData.counter.likeCount--;
                    feedData.counter.liked = false;
                    mLikeTextView.setText(""+feedData.counter.likeCount);
                    mLikeIV.setSelected(feedData.counter.liked);
                }
            }
        }
        @Override
        public boolean isQXActive() {
            return true;
        }
    };

    /**
     * Stores context in the static field before building anything. It then inflates the layout for
     * the given type with attachToRoot false, because the RecyclerView attaches item views itself.
     * The actions and context are captured by the new holder's listeners. It returns null when
     * type is null or matches none of the four kinds.
     */
    public static RecyclerView.ViewHolder CreateViewHolder(LayoutInflater inflater, ViewGroup parent, ViewHolderType type, IItemClickActions actions, Context context) {
        MainPageItemBuilder.context = context;
        if (type == ViewHolderType.POST) {
            return new PostItemHolder(inflater.inflate(R.layout.main_page_post_item, parent, false), actions, context);
        } else if (type == ViewHolderType.DOCUMENT) {
            return new DocumentItemHolder(inflater.inflate(R.layout.main_page_document_item_layout, parent, false), actions, context);
        } else if (type == ViewHolderType.STATUS) {
            return new StatusItemHolder(inflater.inflate(R.layout.main_page_status_item, parent, false), actions, context);
        } else if( type == ViewHolderType.JOB_TRAIN_OUT) {
            return new AdvJobItemHolder(inflater.inflate(R.layout.main_page_adv_job_train_out_item, parent, false), actions, context);
        }
        return null;
    }

    /**
     * Fills a document row from one of three wrapper kinds. Each branch sets header texts, the
     * document card and the tags the click actions read. A wrapper of any other type leaves the
     * row as it was, apart from the like icon reset and the actions bar being hidden.
     */
    public static void buildDocumentItemHolder(DocumentItemHolder mViewHolder, WrapFeedData source, ImageLoader mImageLoader) {
        // The icon resource is reset first because the holder may be recycled from a row that
        // showed a different icon.
        mViewHolder.likeIcon.setImageResource(R.drawable.ic_praise_gray);
        if (source instanceof HomePageWrapFeedData) {
            HomePageWrapFeedData data = (HomePageWrapFeedData) source;
            // Home rows show the actor in the header. The document's author appears separately
            // inside the card as @name, set by fillDocInfoView.
            loadAvatar(mViewHolder.userIcon, mImageLoader, data.actor.avatar.getAvatarByDp(AVATAR_WIDTH_DP_UNIT));
            mViewHolder.userName.setText(data.actor.name);
            String subTitle = "";
            subTitle = AbstractPostFeedData.translateStringbyTag(data);
            mViewHolder.jobInfo.setText(subTitle);
            fillDocInfoView((DocInfo) data.data, mViewHolder.innerDocView, false);

            // The card's post time is filled but hidden, and the same occurredOn text is shown in
            // the top-right corner instead. The search and liked branches below leave
            // rightTopCornerTime untouched.
            mViewHolder.postTime.setText(data.occurredOn);
            mViewHolder.postTime.setVisibility(View.GONE);

            mViewHolder.rightTopCornerTime.setVisibility(View.VISIBLE);
            mViewHolder.rightTopCornerTime.setText(data.occurredOn);

            // The itemView tag is the DocInfo itself, so a row tap reaches the DocInfo branch of
            // CheckingDetail. The id strings on the avatar and name views feed onClickCheckOther.
            mViewHolder.itemView.setTag(data.data);

            mViewHolder.userIcon.setTag(data.actor.userId);
            mViewHolder.userName.setTag(data.actor.userId);
            mViewHolder.usersName.setTag(data.actor.userId);

            mViewHolder.attachedLayout.setTag(((DocInfo) data.data).address);

            String postId = ((DocInfo) data.data).postId;
            String authorId = ((DocInfo) data.data).authorId;

            // The feedback, comment and like views carry the whole wrapper, so Comment(View) can
            // unwrap data from them. The liked branch below instead puts the liking user on
            // feedbackButton and sets no comment or like tag.
            mViewHolder.feedbackButton.setTag(data);
            mViewHolder.commentLayout.setTag(data);
            mViewHolder.likeLayout.setTag(data);
        } else if (source instanceof SearchedWrapData) {
            SearchedWrapData data = (SearchedWrapData) source;
            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Search results carry no actor, so the avatar, name and profile ids come from the
            // document's author, and the time comes from its createdOn.
            loadAvatar(mViewHolder.userIcon, mImageLoader, ((DocInfo) data.data).author.avatar.getAvatarByDp(AVATAR_WIDTH_DP_UNIT));
            mViewHolder.userName.setText(((DocInfo) data.data).author.name);
            String subTitle = "";
            subTitle = AbstractPostFeedData.translateStringbyTag(data);
            mViewHolder.jobInfo.setText(subTitle);
            fillDocInfoView((DocInfo) data.data, mViewHolder.innerDocView, false);

            mViewHolder.postTime.setText(((DocInfo) data.data).createdOn);

            mViewHolder.itemView.setTag(data.data);

            mViewHolder.userIcon.setTag(((DocInfo) data.data).author.userId);
            mViewHolder.userName.setTag(((DocInfo) data.data).author.userId);
            mViewHolder.usersName.setTag(((DocInfo) data.data).author.userId);
            mViewHolder.feedbackButton.setTag(data);
            mViewHolder.commentLayout.setTag(data);
            mViewHolder.likeLayout.setTag(data);
        } else if (source instanceof LikedWrapData) {
            LikedWrapData data = (LikedWrapData) source;

            loadAvatar(mViewHolder.userIcon, mImageLoader, ((DocInfo) data.data).author.avatar.getAvatarByDp(AVATAR_WIDTH_DP_UNIT));
            // Liked rows name the liking user in the header and build the subtitle with
            // toLikeStringByTag instead of translateStringbyTag.
            mViewHolder.userName.setText(data.user.name);
            String subTitle = "";
            subTitle = AbstractPostFeedData.toLikeStringByTag(data);
            mViewHolder.jobInfo.setText(subTitle);
            fillDocInfoView((DocInfo) data.data, mViewHolder.innerDocView, false);

            mViewHolder.postTime.setText(((DocInfo) data.data).createdOn);
            mViewHolder.itemView.setTag(data.data);

            mViewHolder.feedbackButton.setTag(data.user);

            mViewHolder.userIcon.setTag(data.user.userId);
            mViewHolder.userName.setTag(data.user.userId);
            mViewHolder.usersName.setTag(data.user.userId);
        }
        // The actions bar is hidden for every document row bound here, so the comment and like
        // counters in this holder stay out of sight.
        mViewHolder.itemView.findViewById(R.id.actions).setVisibility(View.GONE);

    }

    /**
     * Fills a status row from a home, search or liked wrapper, branching on the string tag. Reply
     * and forward tags rebuild the chain text and embed the original post's card. Follow and
     * recommendation tags embed a user card, and like tags embed the liked post. Any other tag
     * leaves the previous bind's texts in place, apart from the reset tags and like icon.
     */
    public static void buildStatusItemHolder(StatusItemHolder viewHolder, WrapFeedData source, ImageLoader mImageLoader, Context context) {
        viewHolder.likeIcon.setImageResource(R.drawable.ic_praise_gray);
        // Both tags are cleared first. Otherwise a recycled holder would keep the previous item's
        // tags in branches that set none; CheckingDetial ignores a null tag, so such a tap does
        // nothing.
        viewHolder.itemView.setTag(null);
        viewHolder.statusText.setTag(null);
        if (source instanceof HomePageWrapFeedData) {
            HomePageWrapFeedData data = (HomePageWrapFeedData) source;
            viewHolder.feedbackButton.setTag(data.actor);
            // data.tag must be non-null because equals is called on it. COURSE_REPLY is accepted
            // on this home path but not on the search or liked paths below.
            if (data.tag.equals("REPLY") || data.tag.equals("FORWARD") || data.tag.equals("REPLYANDFORWARD")|| data.tag.equals("COURSE_REPLY")) {
                loadAvatar(viewHolder.userIcon, mImageLoader, data.actor.avatar.getAvatarByDp(AVATAR_WIDTH_DP_UNIT));

                viewHolder.userName.setText(data.actor.name);
                viewHolder.jobInfo.setText(AbstractPostFeedData.translateStringbyTag(data));
                viewHolder.postTime.setText(data.occurredOn);

                viewHolder.userIcon.setTag(data.actor.userId);
                viewHolder.userName.setTag(data.actor.userId);
                viewHolder.usersName.setTag(data.actor.userId);
                ForwardOrReplyPost forwardData = (ForwardOrReplyPost) data.data;
                // Counters are optional on this path. When they are absent, the count texts and
                // icon keep whatever the recycled holder last showed. The like slot displays
                // voteCount here, not likeCount.
                if(forwardData.counter != null) {
                    viewHolder.commentCount.setText(""+forwardData.counter.replyCount);
                    viewHolder.likeCount.setText(""+forwardData.counter.voteCount);
                    viewHolder.likeIcon.setSelected(false);
                    if(forwardData.counter.liked) {
                        viewHolder.likeIcon.setSelected(true);
                    }
                }
                // prepare briefString and thumbnail
                String briefString = forwardData.briefBody;
                // Only whether the thumbnail string is non-empty matters here. The returned URL is
                // not loaded; it only decides whether an image marker goes in front of the text.
                String thumbnail = getThumbnail(forwardData.thumbnail, POST_THUMBNAIL);

                SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder();

                if(thumbnail.length()>0){

                    // With a thumbnail, the text gets two leading spaces and the ImageSpan covers
                    // only index 0. The first space is drawn as the DP_12 marker and the second
                    // separates it from the words. An empty brief body falls back to a fixed
                    // label. This path skips nameMatch, so mentions in it stay plain text.
                    String string = (TextUtils.isEmpty(briefString) ? "  " + "图片评论" : "  " + briefString);
                    SpannableString spanText = new SpannableString(string);
                    final Drawable drawable = context.getResources().getDrawable(R.drawable.imagespan);
                    // ImageSpan sizes itself from the drawable's bounds, so the bounds must be set
                    // or the marker would take up no space; DP_12 by DP_12 matches a 12 dp square.
                    drawable.setBounds(0, 0, DP_12, DP_12);
                    ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
                    spanText.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mSpannableStringBuilder.append(spanText);
                } else {
                    // Without a thumbnail, the brief body goes through nameMatch, which attaches
                    // nameMatchListener to each mention it recognises.
                    mSpannableStringBuilder.append(JslUtils.nameMatch(briefString,nameMatchListener));

                }

                // prepare parentsWithoutOriginal
                for (int i = 0; i < forwardData.parentsWithoutOriginal.size(); i++) {
                    // Each earlier hop in the chain appends "//@author: body". A brief of "x" with
                    // parents by a and b reads "x//@a: …//@b: …". The @author part is a
                    // MyUserClickableSpan that opens that author's profile.
                    AbstractPostFeedData parent = forwardData.parentsWithoutOriginal.get(i);
                    String feed;
                    mSpannableStringBuilder.append("//");
                    String atStirng = "@" + parent.author.name;
                    MyUserClickableSpan clickableSpan = new MyUserClickableSpan(parent.author.userId,context);
                    SpannableString parentUserSpan = new SpannableString(atStirng);
                    // The exclusive flags keep the link from extending onto the ": " appended
                    // right after it, so only the @name is clickable.
                    parentUserSpan.setSpan(clickableSpan,0,atStirng.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mSpannableStringBuilder.append(parentUserSpan);
                    mSpannableStringBuilder.append(": ");
                    // The text after the colon depends on the parent's runtime type. Replies get
                    // the same marker treatment as the top level, posts show their brief body,
                    // documents their file name, and outsource, recruitment and training posts
                    // their project, description or lesson name. Any other type adds nothing after
                    // the colon.
                    if (parent instanceof ForwardOrReplyPost) {
                        ForwardOrReplyPost tmp = (ForwardOrReplyPost) parent;
                        String thumbnailTmp = getThumbnail(tmp.thumbnail, POST_THUMBNAIL);
                        if(thumbnailTmp.length()>0){
                            feed = TextUtils.isEmpty(tmp.briefBody) ? "  " + "图片评论": "  " + tmp.briefBody;
                            // The marker is set on the nameMatch result, so mentions in a parent
                            // with a thumbnail stay clickable next to the icon.
                            SpannableString spanText = JslUtils.nameMatch(feed, nameMatchListener);
                            final Drawable drawable = context.getResources().getDrawable(R.drawable.imagespan);
                            drawable.setBounds(0, 0, DP_12, DP_12);
                            ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
                            spanText.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            mSpannableStringBuilder.append(spanText);
                        } else {
                            mSpannableStringBuilder.append(JslUtils.nameMatch(tmp.briefBody, nameMatchListener));
                        }
                    } else if (parent instanceof CommonPost) {
                        CommonPost tmp = (CommonPost) parent;
                        mSpannableStringBuilder.append(JslUtils.nameMatch(tmp.briefBody, nameMatchListener));
                    } else if (parent instanceof DocInfo) {
                        DocInfo tmp = (DocInfo) parent;
                        SpannableString docName = new SpannableString(tmp.filename);
                        mSpannableStringBuilder.append(docName);
                    } else if (parent instanceof OutsourcePost) {
                        OutsourcePost tmp = (OutsourcePost) parent;
                        SpannableString desc = new SpannableString(tmp.project);
                        mSpannableStringBuilder.append(desc);
                    } else if (parent instanceof RecruitmentPost) {
                        RecruitmentPost tmp = (RecruitmentPost) parent;
                        SpannableString desc = new SpannableString(tmp.description);
                        mSpannableStringBuilder.append(desc);
                    } else if (parent instanceof TrainingPost) {
                        TrainingPost tmp = (TrainingPost) parent;
                        SpannableString desc = new SpannableString(tmp.lessonName);
                        mSpannableStringBuilder.append(desc);
                    }
                }
                // LinkMovementMethod is what makes ClickableSpans respond to touch. Without it,
                // the @name spans would be drawn in the link color but would not react.
                viewHolder.statusText.setVisibility(View.VISIBLE);
                viewHolder.statusText.setText(mSpannableStringBuilder);
                viewHolder.statusText.setMovementMethod(new LinkMovementMethod());

                viewHolder.statusText.setTag(forwardData);

                View innerView = null;

                // The original post's card is rebuilt on each bind. statusContent is emptied
                // before the new card is added, so a recycled holder does not stack cards. A null
                // original only empties the container.
                if (forwardData.original != null) {

                    // The original's postType picks the layout. VIDEO alone goes to
                    // fillVideoInfoView and must be a DataVideoInfo; the other listed types must
                    // be CommonPost. A postType outside every list leaves innerView null, and then
                    // statusContent is neither cleared nor refilled.
                    if (forwardData.original.postType.equals("ARTICLE") ||
                            forwardData.original.postType.equals("QA") ||
                            forwardData.original.postType.equals("VIDEO") ||
                            forwardData.original.postType.equals("VIDEO_LIKE") ||
                            forwardData.original.postType.equals("VIDEO_COLLECT") ||
                            forwardData.original.postType.equals("VIDEO_COURSE") ||
                            forwardData.original.postType.equals("COURSE_REPLY")
                            ) {
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // The layout is inflated without a parent and added with explicit
                        // MATCH_PARENT by WRAP_CONTENT params, because inflating with a null root
                        // discards the layout's own root layout parameters.
                        innerView = LayoutInflater.from(context).inflate(R.layout.main_page_post_item_innerreplay, null);
                        viewHolder.statusContent.removeAllViews();
                        viewHolder.statusContent.addView(innerView, layoutParams);

                        if (forwardData.original.postType.equals("VIDEO")) {
                            fillVideoInfoView((DataVideoInfo) forwardData.original, innerView, mImageLoader, true);
                        } else {
                            fillCommonPostView((CommonPost) forwardData.original, innerView, mImageLoader, true);
                        }

                    } else if (forwardData.original.postType.equals("DOC")) {
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        innerView = LayoutInflater.from(context).inflate(
                                R.layout.main_page_document_item_layout_inner, null);
                        viewHolder.statusContent.removeAllViews();
                        viewHolder.statusContent.addView(innerView, layoutParams);
                        fillDocInfoView((DocInfo) forwardData.original, innerView, true);
                    } else if (forwardData.original.postType.equals("OUTSOURCE") ||
                            forwardData.original.postType.equals("RECRUITMENT") ||
                            forwardData.original.postType.equals("TRAINING")) {
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        innerView = LayoutInflater.from(context).inflate(
                                R.layout.main_page_adv_job_train_out_item_inner, null);
                        viewHolder.statusContent.removeAllViews();
                        viewHolder.statusContent.addView(innerView, layoutParams);
                        // fillInnerViewByData receives the wrapper rather than the original. For
                        // FORWARD, REPLY and REPLYANDFORWARD it steps to original itself, so the
                        // card shows the forwarded job post.
                        fillInnerViewByData(data, innerView, true);
                    }

                    // The inner card gets its own tag and listener, so tapping it opens the
                    // original post, while a tap elsewhere on the row opens the reply through the
                    // itemView tag.
                    if (innerView != null) {
                        innerView.setTag(forwardData.original);
                        innerView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                viewHolder.actions.onClickCheckDetail(v, context);
                            }
                        });
                    }
                } else {
                    viewHolder.statusContent.removeAllViews();
                }

                // The comment and like areas get the wrapper, which matches what Comment(View)
                // expects to unwrap.
                viewHolder.itemView.setTag(data.data);
                viewHolder.commentLayout.setTag(data);
                viewHolder.likeLayout.setTag(data);

                viewHolder.feedbackButton.setTag(data.actor);

                viewHolder.itemView.findViewById(R.id.actions).setVisibility(View.GONE);

            } else if (data.tag.equals("FOLLOW") || data.tag.equals("UNFOLLOW") || data.tag.equals("LIKE_USER")) {
                // Follow-type rows cast data to FollowPost and embed a user card for
                // follow.author, while the header shows the actor and a subtitle from the tag. The
                // chain text is hidden.
                FollowPost follow = (FollowPost) data.data;

                viewHolder.feedbackButton.setTag(data.actor);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                View follwView = LayoutInflater.from(context).inflate(R.layout.main_page_status_follow_item, null);
                viewHolder.statusContent.removeAllViews();
                viewHolder.statusContent.addView(follwView, layoutParams);
                FollowedItem followedItem = new FollowedItem(follwView);

                loadAvatar(viewHolder.userIcon, mImageLoader, data.actor.avatar.getAvatarByDp(AVATAR_WIDTH_DP_UNIT));
                viewHolder.userName.setText(data.actor.name);
                viewHolder.jobInfo.setText(AbstractPostFeedData.translateStringbyTag(data));
                viewHolder.postTime.setText(data.occurredOn);
                viewHolder.statusText.setVisibility(View.GONE);

                followedItem.userName.setText(follow.author.name);
                // Builds the user line as duty followed by a space and the company. A null duty
                // counts as empty, and a non-null company gets a leading space, so a null duty
                // with company "C" gives " C". Without work experience the line is made INVISIBLE,
                // which keeps its space in the layout.
                if (follow.author.workExperience == null) {
                    followedItem.userInfo.setVisibility(View.INVISIBLE);
                } else {
                    followedItem.userInfo.setVisibility(View.VISIBLE);
                    String duty = "";
                    if(follow.author.workExperience.duty != null) {
                        duty = follow.author.workExperience.duty;
                    }
                    String company = follow.author.workExperience.company;
                    if (company != null) {
                        company = " " + company;
                        duty = duty + company;
                    }
                    followedItem.userInfo.setText(duty);
                }

                JslUtils.avatarLoader(followedItem.userIcon, follow.author.avatar.getAvatarByDp(AVATAR_WIDTH_DP_UNIT));
                viewHolder.userIcon.setTag(data.actor.userId);
                viewHolder.userName.setTag(data.actor.userId);
                viewHolder.usersName.setTag(data.actor.userId);
                // The card's tag is the shown user's id, so onClickCheckOther opens that user's
                // profile rather than the actor's.
                follwView.setTag(follow.author.userId);
                viewHolder.feedbackButton.setTag(data.actor);
                follwView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewHolder.actions.onClickCheckOther(v);
                    }
                });

                viewHolder.itemView.findViewById(R.id.actions).setVisibility(View.GONE);
            } else if (data.tag.equals("MEMBER_RECOMMENDED")) {
                viewHolder.feedbackButton.setTag(data.actor);
                // A recommendation uses the same card layout, filled with the recommended user and
                // a subtitle from toUserSubDescription. Taps on the card open that user; taps on
                // the header open the recommending actor.
                RecommendedMemberPost recommend = (RecommendedMemberPost) data.data;
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                View follwView = LayoutInflater.from(context).inflate(R.layout.main_page_status_follow_item, null);
                viewHolder.statusContent.removeAllViews();
                viewHolder.statusContent.addView(follwView, layoutParams);
                FollowedItem followedItem = new FollowedItem(follwView);
                JslUtils.avatarLoader(viewHolder.userIcon, data.actor.avatar.getAvatarByDp(AVATAR_WIDTH_DP_UNIT));
                viewHolder.userName.setText(data.actor.name);
                viewHolder.jobInfo.setText(AbstractPostFeedData.translateStringbyTag(data));
                viewHolder.postTime.setText(data.occurredOn);
                viewHolder.statusText.setVisibility(View.GONE);
                followedItem.userName.setText(recommend.beRecommendedUser.name);
                followedItem.userInfo.setText(JslUtils.toUserSubDescription(recommend.beRecommendedUser));
                JslUtils.avatarLoader(followedItem.userIcon, recommend.beRecommendedUser.avatar.getAvatarByDp(AVATAR_WIDTH_DP_UNIT));

                viewHolder.userIcon.setTag(data.actor.userId);
                viewHolder.userName.setTag(data.actor.userId);
                viewHolder.usersName.setTag(data.actor.userId);
                viewHolder.feedbackButton.setTag(data.actor);
                follwView.setTag(recommend.beRecommendedUser.userId);
                follwView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewHolder.actions.onClickCheckOther(v);
                    }
                });

                viewHolder.itemView.findViewById(R.id.actions).setVisibility(View.GONE);
            } else if (data.tag.equals("LIKE_POST") || data.tag.equals("VIDEO_LIKE") || data.tag.equals("VIDEO_COLLECT")) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                View innerView = null;
                // data.data may be null. In that case only the header is filled, and statusContent
                // and the actions bar keep the state of the holder's previous bind.
                AbstractPostFeedData tmp = (AbstractPostFeedData) data.data;

                JslUtils.avatarLoader(viewHolder.userIcon, data.actor.avatar.getAvatarByDp(AVATAR_WIDTH_DP_UNIT));
                viewHolder.userName.setText(data.actor.name);
                viewHolder.jobInfo.setText(AbstractPostFeedData.translateStringbyTag(data));
                viewHolder.postTime.setText(data.occurredOn);
                viewHolder.statusText.setVisibility(View.GONE);
                viewHolder.userIcon.setTag(data.actor.userId);
                viewHolder.userName.setTag(data.actor.userId);
                viewHolder.usersName.setTag(data.actor.userId);
                if(tmp != null) {
                    if (tmp.postType.equals("ARTICLE") ||
                            tmp.postType.equals("QA") ||
                            tmp.postType.equals("VIDEO") ||
                            tmp.postType.equals("VIDEO_LIKE") ||
                            tmp.postType.equals("VIDEO_COLLECT")
                            ) {
                        innerView = LayoutInflater.from(context).inflate(R.layout.main_page_post_item_innerreplay, null);
                        viewHolder.statusContent.removeAllViews();
                        viewHolder.statusContent.addView(innerView, layoutParams);
                        if (tmp.postType.equals("VIDEO")) {
                            fillVideoInfoView((DataVideoInfo) tmp, innerView, mImageLoader, true);
                        } else {
                            fillCommonPostView((CommonPost) tmp, innerView, mImageLoader, true);
                        }
                    } else if (tmp.postType.equals("OUTSOURCE") ||
                            tmp.postType.equals("RECRUITMENT") ||
                            tmp.postType.equals("TRAINING")) {
                        innerView = LayoutInflater.from(context).inflate(R.layout.main_page_adv_job_train_out_item_inner, null);
                        // For job posts, this replaces the translateStringbyTag subtitle set a few
                        // lines above with the liked string resource.
                        viewHolder.jobInfo.setText(R.string.liked);
                        viewHolder.statusContent.removeAllViews();
                        viewHolder.statusContent.addView(innerView, layoutParams);
                        // fillAdvJobView is called directly with the post's own createdOn, because
                        // tmp is already the post and not a wrapper that fillInnerViewByData would
                        // unwrap.
                        fillAdvJobView(tmp, innerView, tmp.createdOn, true);
                    } else if (tmp.postType.equals("FORWARD") || tmp.postType.equals("REPLY")) {
                        innerView = LayoutInflater.from(context).inflate(R.layout.main_page_post_item_innerreplay, null);
                        viewHolder.statusContent.removeAllViews();
                        viewHolder.statusContent.addView(innerView, layoutParams);
                        fillForwardOrReplyView((ForwardOrReplyPost) tmp, innerView, mImageLoader, true);
                    } else if (tmp.postType.equals("DOC")) {
                        innerView = LayoutInflater.from(context).inflate(
                                R.layout.main_page_document_item_layout_inner, null);
                        viewHolder.statusContent.removeAllViews();
                        viewHolder.statusContent.addView(innerView, layoutParams);
                        fillDocInfoView((DocInfo) tmp, innerView, true);
                    }
                    if (innerView != null) {
                        innerView.setTag(tmp);
                        innerView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                viewHolder.actions.onClickCheckDetail(v, context);
                            }
                        });
                    }

                    viewHolder.itemView.findViewById(R.id.actions).setVisibility(View.GONE);
                }
            }
        } else if (source instanceof SearchedWrapData) {
            // Search rows have no actor. The header, profile ids and feedback tag come from the
            // post author, and the createdOn time goes to both the inner and the outer time view.
            SearchedWrapData data = (SearchedWrapData) source;
            if (data.tag.equals("REPLY") || data.tag.equals("FORWARD") || data.tag.equals("REPLYANDFORWARD")) {

                ForwardOrReplyPost forward = (ForwardOrReplyPost) data.data;
                viewHolder.feedbackButton.setTag(forward.author);

                JslUtils.avatarLoader(viewHolder.userIcon, forward.author.avatar.getAvatarByDp(AVATAR_WIDTH_DP_UNIT));
                viewHolder.userName.setText(forward.author.name);
                viewHolder.jobInfo.setText(AbstractPostFeedData.translateStringbyTag(data));
                viewHolder.postTime.setText(forward.createdOn);
                viewHolder.outPostTime.setText(forward.createdOn);
                viewHolder.userIcon.setTag(forward.author.userId);
                viewHolder.userName.setTag(forward.author.userId);
                viewHolder.usersName.setTag(forward.author.userId);
                // counter must be non-null on this path. The like slot shows likeCount and the
                // liked flag, whereas the home path shows voteCount.
                viewHolder.commentCount.setText(""+forward.counter.replyCount);
                viewHolder.likeCount.setText(""+forward.counter.likeCount);
                viewHolder.likeIcon.setSelected(false);

                if(forward.counter.liked) {
                    viewHolder.likeIcon.setSelected(true);
                }
                // prepare briefString and thumbnail
                String briefString = forward.briefBody;
                String thumbnail = getThumbnail(forward.thumbnail, POST_THUMBNAIL);

                SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder();

                if(thumbnail.length()>0){

                    // Only one leading space is used here, so the marker replaces it and the text
                    // follows directly, with no fallback label for an empty body.
                    String string = " " + briefString;
                    SpannableString spanText = new SpannableString(string);
                    final Drawable drawable = context.getResources().getDrawable(R.drawable.imagespan);
                    drawable.setBounds(0, 0, DP_12, DP_12);
                    ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
                    spanText.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mSpannableStringBuilder.append(spanText);
                } else {
                    // Mentions are not linked on the search path: plain SpannableStrings are
                    // appended, and only the @author parts below are clickable.
                    SpannableString spanText = new SpannableString(briefString);
                    mSpannableStringBuilder.append(spanText);

                }

                // prepare parentsWithoutOriginal
                for (int i = 0; i < forward.parentsWithoutOriginal.size(); i++) {
                    AbstractPostFeedData parent = forward.parentsWithoutOriginal.get(i);
                    String feed;
                    mSpannableStringBuilder.append("//");
                    String atStirng = "@" + parent.author.name;
                    MyUserClickableSpan clickableSpan = new MyUserClickableSpan(parent.author.userId,context);
                    SpannableString parentUserSpan = new SpannableString(atStirng);
                    parentUserSpan.setSpan(clickableSpan, 0, atStirng.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mSpannableStringBuilder.append(parentUserSpan);
                    mSpannableStringBuilder.append(": ");
                    if (parent instanceof ForwardOrReplyPost) {
                        ForwardOrReplyPost tmp = (ForwardOrReplyPost) parent;
                        String thumbnailTmp = getThumbnail(tmp.thumbnail, POST_THUMBNAIL);
                        if (thumbnailTmp.length() > 0) {
                            feed = " " + tmp.briefBody;
                            SpannableString spanText = new SpannableString(feed);
                            final Drawable drawable = context.getResources().getDrawable(R.drawable.imagespan);
                            drawable.setBounds(0, 0, DP_12, DP_12);
                            ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
                            spanText.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            mSpannableStringBuilder.append(spanText);
                        } else {
                            SpannableString spanText = new SpannableString(tmp.briefBody);
                            mSpannableStringBuilder.append(spanText);
                        }
                    } else if (parent instanceof CommonPost) {
                        CommonPost tmp = (CommonPost) parent;
                        SpannableString spanText = new SpannableString(tmp.briefBody);
                        mSpannableStringBuilder.append(spanText);
                    } else if (parent instanceof DocInfo) {
                        DocInfo tmp = (DocInfo) parent;
                        SpannableString docName = new SpannableString(tmp.filename);
                        mSpannableStringBuilder.append(docName);
                    } else if (parent instanceof OutsourcePost) {
                        OutsourcePost tmp = (OutsourcePost) parent;
                        SpannableString desc = new SpannableString(tmp.project);
                        mSpannableStringBuilder.append(desc);
                    } else if (parent instanceof RecruitmentPost) {
                        RecruitmentPost tmp = (RecruitmentPost) parent;
                        SpannableString desc = new SpannableString(tmp.description);
                        mSpannableStringBuilder.append(desc);
                    } else if (parent instanceof TrainingPost) {
                        TrainingPost tmp = (TrainingPost) parent;
                        SpannableString desc = new SpannableString(tmp.lessonName);
                        mSpannableStringBuilder.append(desc);
                    }
                }
                viewHolder.statusText.setVisibility(View.VISIBLE);
                viewHolder.statusText.setText(mSpannableStringBuilder);
                viewHolder.statusText.setMovementMethod(new LinkMovementMethod());

                viewHolder.statusText.setTag(forward);

                View innerView = null;

                if (forward.original != null) {

                    // Fewer original types get a card here than on the home path. ARTICLE, QA and
                    // VIDEO get a post card, while video-like, collect and course originals match
                    // no branch.
                    if (forward.original.postType.equals("ARTICLE") ||
                            forward.original.postType.equals("QA") ||
                            forward.original.postType.equals("VIDEO")) {
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        innerView = LayoutInflater.from(context).inflate(R.layout.main_page_post_item_innerreplay, null);
                        viewHolder.statusContent.removeAllViews();
                        viewHolder.statusContent.addView(innerView, layoutParams);
                        if (forward.original.postType.equals("VIDEO")) {
                            fillVideoInfoView((DataVideoInfo) forward.original, innerView, mImageLoader, true);
                        } else {
                            fillCommonPostView((CommonPost) forward.original, innerView, mImageLoader, true);
                        }

                    } else if (forward.original.postType.equals("DOC")) {
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        innerView = LayoutInflater.from(context).inflate(
                                R.layout.main_page_document_item_layout_inner, null);
                        viewHolder.statusContent.removeAllViews();
                        viewHolder.statusContent.addView(innerView, layoutParams);
                        fillDocInfoView((DocInfo) forward.original, innerView, true);
                    } else if (forward.original.postType.equals("OUTSOURCE") ||
                            forward.original.postType.equals("RECRUITMENT") ||
                            forward.original.postType.equals("TRAINING")) {
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        innerView = LayoutInflater.from(context).inflate(R.layout.main_page_adv_job_train_out_item_inner, null);
                        viewHolder.statusContent.removeAllViews();
                        viewHolder.statusContent.addView(innerView, layoutParams);
                        // As on the home path, the wrapper is passed and fillInnerViewByData steps
                        // to the forwarded original for the three forward tags.
                        fillInnerViewByData(data, innerView, true);
                    }
                    if (innerView != null) {
                        innerView.setTag(forward.original);
                        innerView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                viewHolder.actions.onClickCheckDetail(v, context);
                            }
                        });
                    }
                } else {
                    viewHolder.statusContent.removeAllViews();
                }

                viewHolder.itemView.setTag(data.data);
                viewHolder.commentLayout.setTag(data);
                viewHolder.likeLayout.setTag(data);

                ForwardOrReplyPost post = (ForwardOrReplyPost) data.data;
                viewHolder.feedbackButton.setTag(post.author);

                viewHolder.itemView.findViewById(R.id.actions).setVisibility(View.GONE);


            } else if (data.tag.equals("FOLLOW") || data.tag.equals("UNFOLLOW") || data.tag.equals("LIKE_USER")) {
                // Search follow rows show the author in both the header and the card. They set no
                // user-info text on the card and no click on it, unlike the home branch.
                FollowPost follow = (FollowPost) data.data;
                viewHolder.feedbackButton.setTag(follow.author);

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                View follwView = LayoutInflater.from(context).inflate(R.layout.main_page_status_follow_item, null);
                viewHolder.statusContent.removeAllViews();
                viewHolder.statusContent.addView(follwView, layoutParams);
                FollowedItem followedItem = new FollowedItem(follwView);

                JslUtils.avatarLoader(viewHolder.userIcon, follow.author.avatar.getAvatarByDp(AVATAR_WIDTH_DP_UNIT));
                viewHolder.userName.setText(follow.author.name);
                viewHolder.jobInfo.setText(AbstractPostFeedData.translateStringbyTag(data));
                viewHolder.postTime.setText(follow.createdOn);
                viewHolder.outPostTime.setText(follow.createdOn);
                viewHolder.statusText.setVisibility(View.GONE);


                followedItem.userName.setText(follow.author.name);
                loadAvatar(followedItem.userIcon, mImageLoader, follow.author.avatar.getAvatarByDp(AVATAR_WIDTH_DP_UNIT));

                viewHolder.userIcon.setTag(follow.author.userId);
                viewHolder.userName.setTag(follow.author.userId);
                viewHolder.usersName.setTag(follow.author.userId);
                viewHolder.itemView.setTag(data.data);

                viewHolder.itemView.findViewById(R.id.actions).setVisibility(View.GONE);


            } else if (data.tag.equals("MEMBER_RECOMMENDED")) {
                // The header comes from the recommendation's author and the card from the
                // recommended user. No user-info text is set, and outPostTime is not updated in
                // this branch.
                RecommendedMemberPost recommend = (RecommendedMemberPost) data.data;
                viewHolder.feedbackButton.setTag(recommend.author);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                View follwView = LayoutInflater.from(context).inflate(R.layout.main_page_status_follow_item, null);
                viewHolder.statusContent.removeAllViews();
                viewHolder.statusContent.addView(follwView, layoutParams);
                FollowedItem followedItem = new FollowedItem(follwView);

                JslUtils.avatarLoader(viewHolder.userIcon, recommend.author.avatar.getAvatarByDp(AVATAR_WIDTH_DP_UNIT));
                viewHolder.userName.setText(recommend.author.name);
                viewHolder.jobInfo.setText(AbstractPostFeedData.translateStringbyTag(data));
                viewHolder.postTime.setText(recommend.createdOn);
                viewHolder.statusText.setVisibility(View.GONE);

                followedItem.userName.setText(recommend.beRecommendedUser.name);
                JslUtils.avatarLoader(followedItem.userIcon, recommend.beRecommendedUser.avatar.getAvatarByDp(AVATAR_WIDTH_DP_UNIT));

                viewHolder.userIcon.setTag(recommend.author.userId);
                viewHolder.userName.setTag(recommend.author.userId);
                viewHolder.usersName.setTag(recommend.author.userId);
                viewHolder.itemView.setTag(data.data);

                viewHolder.itemView.findViewById(R.id.actions).setVisibility(View.GONE);


            }
        } else if (source instanceof LikedWrapData) {
            // Liked rows credit the liking user in the header and on feedbackButton. The counts,
            // chain text and embedded card come from the liked reply itself.
            LikedWrapData data = (LikedWrapData) source;
            viewHolder.feedbackButton.setTag(data.user);
            if (data.tag.equals("REPLY") || data.tag.equals("FORWARD") || data.tag.equals("REPLYANDFORWARD")) {

                ForwardOrReplyPost forward = (ForwardOrReplyPost) data.data;

                JslUtils.avatarLoader(viewHolder.userIcon, data.user.avatar.getAvatarByDp(AVATAR_WIDTH_DP_UNIT));
                viewHolder.userName.setText(data.user.name);
                viewHolder.jobInfo.setText(AbstractPostFeedData.toLikeStringByTag(data));
                viewHolder.postTime.setText(forward.createdOn);
                viewHolder.outPostTime.setText(forward.createdOn);
                viewHolder.userIcon.setTag(data.user.userId);
                viewHolder.userName.setTag(data.user.userId);
                viewHolder.usersName.setTag(data.user.userId);
                viewHolder.commentCount.setText(""+forward.counter.replyCount);
                viewHolder.likeCount.setText(""+forward.counter.likeCount);
                viewHolder.likeIcon.setSelected(false);

                if(forward.counter.liked) {
                    viewHolder.likeIcon.setSelected(true);
                }

                // prepare briefString and thumbnail
                String briefString = forward.briefBody;
                String thumbnail = getThumbnail(forward.thumbnail, POST_THUMBNAIL);

                SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder();

                if(thumbnail.length()>0){

                    String string = " " + briefString;
                    SpannableString spanText = new SpannableString(string);
                    final Drawable drawable = context.getResources().getDrawable(R.drawable.imagespan);
                    drawable.setBounds(0, 0, DP_12, DP_12);
                    ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
                    spanText.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mSpannableStringBuilder.append(spanText);
                } else {
                    SpannableString spanText = new SpannableString(briefString);
                    mSpannableStringBuilder.append(spanText);

                }

                // prepare parentsWithoutOriginal
                for (int i = 0; i < forward.parentsWithoutOriginal.size(); i++) {
                    AbstractPostFeedData parent = forward.parentsWithoutOriginal.get(i);
                    String feed;
                    mSpannableStringBuilder.append("//");
                    String atStirng = "@" + parent.author.name;

                    MyUserClickableSpan clickableSpan = new MyUserClickableSpan(parent.author.userId, context);
                    SpannableString parentUserSpan = new SpannableString(atStirng);
                    parentUserSpan.setSpan(clickableSpan, 0,atStirng.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mSpannableStringBuilder.append(parentUserSpan);
                    mSpannableStringBuilder.append(": ");
                    if (parent instanceof ForwardOrReplyPost) {
                        ForwardOrReplyPost tmp = (ForwardOrReplyPost) parent;
                        String thumbnailTmp = getThumbnail(tmp.thumbnail, POST_THUMBNAIL);
                        if (thumbnailTmp.length() > 0) {
                            feed = " " + tmp.briefBody;
                            SpannableString spanText = new SpannableString(feed);
                            final Drawable drawable = context.getResources().getDrawable(R.drawable.imagespan);
                            drawable.setBounds(0, 0, DP_12, DP_12);
                            ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
                            spanText.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            mSpannableStringBuilder.append(spanText);
                        } else {
                            SpannableString spanText = new SpannableString(tmp.briefBody);
                            mSpannableStringBuilder.append(spanText);
                        }
                    } else if (parent instanceof CommonPost) {
                        CommonPost tmp = (CommonPost) parent;
                        SpannableString spanText = new SpannableString(tmp.briefBody);
                        mSpannableStringBuilder.append(spanText);
                    } else if (parent instanceof DocInfo) {
                        DocInfo tmp = (DocInfo) parent;
                        SpannableString docName = new SpannableString(tmp.filename);
                        mSpannableStringBuilder.append(docName);
                    } else if (parent instanceof OutsourcePost) {
                        OutsourcePost tmp = (OutsourcePost) parent;
                        SpannableString desc = new SpannableString(tmp.project);
                        mSpannableStringBuilder.append(desc);
                    } else if (parent instanceof RecruitmentPost) {
                        RecruitmentPost tmp = (RecruitmentPost) parent;
                        SpannableString desc = new SpannableString(tmp.description);
                        mSpannableStringBuilder.append(desc);
                    } else if (parent instanceof TrainingPost) {
                        TrainingPost tmp = (TrainingPost) parent;
                        SpannableString desc = new SpannableString(tmp.lessonName);
                        mSpannableStringBuilder.append(desc);
                    }
                }
                viewHolder.statusText.setVisibility(View.VISIBLE);
                viewHolder.statusText.setText(mSpannableStringBuilder);
                viewHolder.statusText.setMovementMethod(new LinkMovementMethod());

                viewHolder.statusText.setTag(forward);

                View innerView = null;

                if (forward.original != null) {

                    // Only ARTICLE and QA originals get a post card here. A VIDEO original matches
                    // no branch and leaves statusContent as it was.
                    if (forward.original.postType.equals("ARTICLE") ||
                            forward.original.postType.equals("QA") ) {
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        innerView = LayoutInflater.from(context).inflate(R.layout.main_page_post_item_innerreplay, null);
                        viewHolder.statusContent.removeAllViews();
                        viewHolder.statusContent.addView(innerView, layoutParams);

                        fillCommonPostView((CommonPost) forward.original, innerView, mImageLoader, true);
                    } else if (forward.original.postType.equals("DOC")) {
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        innerView = LayoutInflater.from(context).inflate(
                                R.layout.main_page_document_item_layout_inner, null);
                        viewHolder.statusContent.removeAllViews();
                        viewHolder.statusContent.addView(innerView, layoutParams);
                        fillDocInfoView((DocInfo) forward.original, innerView, true);
                    } else if (forward.original.postType.equals("OUTSOURCE") ||
                            forward.original.postType.equals("RECRUITMENT") ||
                            forward.original.postType.equals("TRAINING")) {
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        innerView = LayoutInflater.from(context).inflate(R.layout.main_page_adv_job_train_out_item_inner, null);
                        viewHolder.statusContent.removeAllViews();
                        viewHolder.statusContent.addView(innerView, layoutParams);
                        fillInnerViewByData(data, innerView, true);
                    }
                    if (innerView != null) {
                        innerView.setTag(forward.original);
                        innerView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                viewHolder.actions.onClickCheckDetail(v, context);
                            }
                        });
                    }
                } else {
                    viewHolder.statusContent.removeAllViews();
                }

                viewHolder.itemView.setTag(data.data);
                viewHolder.commentLayout.setTag(data);
                viewHolder.likeLayout.setTag(data);

                viewHolder.itemView.findViewById(R.id.actions).setVisibility(View.GONE);

            } else if (data.tag.equals("FOLLOW") || data.tag.equals("UNFOLLOW") || data.tag.equals("LIKE_USER")) {
                // Like the search branch, this shows the follow author in the header and the card,
                // with the liked wrapper's own subtitle source not used here.
                FollowPost follow = (FollowPost) data.data;
                viewHolder.feedbackButton.setTag(follow.author);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                View follwView = LayoutInflater.from(context).inflate(R.layout.main_page_status_follow_item, null);
                viewHolder.statusContent.removeAllViews();
                viewHolder.statusContent.addView(follwView, layoutParams);
                FollowedItem followedItem = new FollowedItem(follwView);

                JslUtils.avatarLoader(viewHolder.userIcon, follow.author.avatar.getAvatarByDp(AVATAR_WIDTH_DP_UNIT));
                viewHolder.userName.setText(follow.author.name);
                viewHolder.jobInfo.setText(AbstractPostFeedData.translateStringbyTag(data));
                viewHolder.postTime.setText(follow.createdOn);
                viewHolder.outPostTime.setText(follow.createdOn);
                viewHolder.statusText.setVisibility(View.GONE);

                followedItem.userName.setText(follow.author.name);
                JslUtils.avatarLoader(followedItem.userIcon, follow.author.avatar.getAvatarByDp(AVATAR_WIDTH_DP_UNIT));

                viewHolder.userIcon.setTag(follow.author.userId);
                viewHolder.userName.setTag(follow.author.userId);
                viewHolder.usersName.setTag(follow.author.userId);
                viewHolder.itemView.setTag(data.data);

                viewHolder.itemView.findViewById(R.id.actions).setVisibility(View.GONE);

            } else if (data.tag.equals("MEMBER_RECOMMENDED")) {
                // Same layout as the search recommendation branch: header from the author, card
                // from the recommended user, and no click on the card.
                RecommendedMemberPost recommend = (RecommendedMemberPost) data.data;
                viewHolder.feedbackButton.setTag(recommend.author);

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                View follwView = LayoutInflater.from(context).inflate(R.layout.main_page_status_follow_item, null);
                viewHolder.statusContent.removeAllViews();
                viewHolder.statusContent.addView(follwView, layoutParams);
                FollowedItem followedItem = new FollowedItem(follwView);

                JslUtils.avatarLoader(viewHolder.userIcon, recommend.author.avatar.getAvatarByDp(AVATAR_WIDTH_DP_UNIT));
                viewHolder.userName.setText(recommend.author.name);
                viewHolder.jobInfo.setText(AbstractPostFeedData.translateStringbyTag(data));
                viewHolder.postTime.setText(recommend.createdOn);
                viewHolder.statusText.setVisibility(View.GONE);

                followedItem.userName.setText(recommend.beRecommendedUser.name);
                JslUtils.avatarLoader(followedItem.userIcon, recommend.beRecommendedUser.avatar.getAvatarByDp(AVATAR_WIDTH_DP_UNIT));

                viewHolder.userIcon.setTag(recommend.author.userId);
                viewHolder.userName.setTag(recommend.author.userId);
                viewHolder.usersName.setTag(recommend.author.userId);
                viewHolder.itemView.setTag(data.data);

                viewHolder.itemView.findViewById(R.id.actions).setVisibility(View.GONE);

            }
        }

    }

    /**
     * Fills job-style rows from home, search, interest or liked wrappers by tag. Home and search
     * rows show interestCount and the interested flag in the like slot, while interest and liked
     * rows show likeCount and liked. This builder does not touch the actions bar.
     */
    public static void BuildAdvJobItemHolder(AdvJobItemHolder holder, WrapFeedData source, ImageLoader mImageLoader) {
        // The like slot uses the collection icon here instead of the praise icon used by the other
        // builders.
        holder.likeIcon.setImageResource(R.drawable.collection_btn);
        if(source instanceof HomePageWrapFeedData) {
            HomePageWrapFeedData data = (HomePageWrapFeedData) source;
            // feedbackButton is tagged several times on this path. The setTag after the tag switch
            // runs last, so it ends up holding the whole wrapper, the same as the comment and like
            // areas.
            holder.feedbackButton.setTag(data.actor);
            if(data.tag.equals("OUTSOURCE")) {
                OutsourcePost outsourcePost = (OutsourcePost) data.data;
                JslUtils.avatarLoader(holder.userIcon, data.actor.avatar.getAvatarByDp(AVATAR_WIDTH_DP_UNIT));
                // Profile taps use the post's authorId, while the avatar and name shown are the
                // actor's.
                holder.userIcon.setTag(outsourcePost.authorId);
                holder.userName.setText(data.actor.name);
                holder.userName.setTag(outsourcePost.authorId);
                holder.usersName.setTag(outsourcePost.authorId);

                holder.jobInfo.setText(AbstractPostFeedData.translateStringbyTag(data));

                holder.rightTopCornerTime.setText(data.occurredOn);

                // false hides the card's who-did-what header and leaves its counter line empty,
                // since the row has its own counters.
                fillInnerViewByData(data, holder.innerView, false);

                holder.commentCount.setText(""+outsourcePost.counter.replyCount);
                holder.likeCount.setText(""+outsourcePost.counter.interestCount);
                holder.likeIcon.setSelected(false);
                if(outsourcePost.counter.interested) {
                    holder.likeIcon.setSelected(true);
                }
            } else if(data.tag.equals("TRAINING")) {
                TrainingPost trainingPost = (TrainingPost) data.data;
                holder.feedbackButton.setTag(trainingPost.author);
                JslUtils.avatarLoader(holder.userIcon, data.actor.avatar.getAvatarByDp(AVATAR_WIDTH_DP_UNIT));
                holder.userIcon.setTag(trainingPost.authorId);
                holder.userName.setText(data.actor.name);
                holder.userName.setTag(trainingPost.authorId);
                holder.usersName.setTag(trainingPost.authorId);

                holder.jobInfo.setText(AbstractPostFeedData.translateStringbyTag(data));

                holder.rightTopCornerTime.setText(data.occurredOn);

                fillInnerViewByData(data, holder.innerView,false);

                holder.commentCount.setText(""+trainingPost.counter.replyCount);
                holder.likeCount.setText(""+trainingPost.counter.interestCount);
                holder.likeIcon.setSelected(false);
                if(trainingPost.counter.interested) {
                    holder.likeIcon.setSelected(true);
                }
            } else if(data.tag.equals("RECRUITMENT")) {
                RecruitmentPost recruitmentPost = (RecruitmentPost) data.data;
                holder.feedbackButton.setTag(recruitmentPost.author);
                JslUtils.avatarLoader(holder.userIcon, data.actor.avatar.getAvatarByDp(AVATAR_WIDTH_DP_UNIT));
                holder.userIcon.setTag(recruitmentPost.authorId);
                holder.userName.setText(data.actor.name);
                holder.userName.setTag(recruitmentPost.authorId);
                holder.usersName.setTag(recruitmentPost.authorId);
                holder.jobInfo.setText(AbstractPostFeedData.translateStringbyTag(data));
                holder.rightTopCornerTime.setText(data.occurredOn);

                fillInnerViewByData(data, holder.innerView, false);

                holder.commentCount.setText(""+recruitmentPost.counter.replyCount);
                holder.likeCount.setText(""+recruitmentPost.counter.interestCount);
                holder.likeIcon.setSelected(false);
                if(recruitmentPost.counter.interested)
                    holder.likeIcon.setSelected(true);
            }
            // These tags are set even when the tag matched none of the branches, in which case the
            // texts still come from the previous bind.
            holder.itemView.setTag(data.data);

            holder.likeLayout.setTag(data);
            holder.commentLayout.setTag(data);
            holder.feedbackButton.setTag(data);

        } else if (source instanceof SearchedWrapData) {
            SearchedWrapData data = (SearchedWrapData) source;
            if(data.tag.equals("OUTSOURCE")) {
                OutsourcePost outsourcePost = (OutsourcePost) data.data;
                holder.feedbackButton.setTag(outsourcePost.author);
                JslUtils.avatarLoader(holder.userIcon, outsourcePost.author.avatar.getAvatarByDp(AVATAR_WIDTH_DP_UNIT));

                holder.userIcon.setTag(outsourcePost.authorId);
                holder.userName.setText(outsourcePost.author.name);
                holder.userName.setTag(outsourcePost.authorId);
                holder.usersName.setTag(outsourcePost.authorId);

                holder.jobInfo.setText(AbstractPostFeedData.translateStringbyTag(data));

                holder.rightTopCornerTime.setText(outsourcePost.createdOn);

                fillInnerViewByData(data, holder.innerView,false);
                holder.commentCount.setText(""+outsourcePost.counter.replyCount);
                holder.likeCount.setText(""+outsourcePost.counter.interestCount);
                holder.likeIcon.setSelected(false);
                if(outsourcePost.counter.interested) {
                    holder.likeIcon.setSelected(true);
                }
            } else if(data.tag.equals("TRAINING")) {
                TrainingPost trainingPost = (TrainingPost) data.data;
                holder.feedbackButton.setTag(trainingPost.author);

                JslUtils.avatarLoader(holder.userIcon, trainingPost.author.avatar.getAvatarByDp(AVATAR_WIDTH_DP_UNIT));

                holder.userIcon.setTag(trainingPost.authorId);
                holder.userName.setText(trainingPost.author.name);
                holder.userName.setTag(trainingPost.authorId);
                holder.usersName.setTag(trainingPost.authorId);

                holder.jobInfo.setText(AbstractPostFeedData.translateStringbyTag(data));

                holder.rightTopCornerTime.setText(trainingPost.createdOn);

                fillInnerViewByData(data, holder.innerView,false);
                holder.commentCount.setText(""+trainingPost.counter.replyCount);
                holder.likeCount.setText(""+trainingPost.counter.interestCount);
                holder.likeIcon.setSelected(false);
                if(trainingPost.counter.interested) {
                    holder.likeIcon.setSelected(true);
                }
            } else if(data.tag.equals("RECRUITMENT")) {
                RecruitmentPost recruitmentPost = (RecruitmentPost) data.data;
                holder.feedbackButton.setTag(recruitmentPost.author);

                JslUtils.avatarLoader(holder.userIcon, recruitmentPost.author.avatar.getAvatarByDp(AVATAR_WIDTH_DP_UNIT));

                holder.userIcon.setTag(recruitmentPost.authorId);
                holder.userName.setText(recruitmentPost.author.name);
                holder.userName.setTag(recruitmentPost.authorId);
                holder.usersName.setTag(recruitmentPost.authorId);

                holder.jobInfo.setText(AbstractPostFeedData.translateStringbyTag(data));

                holder.rightTopCornerTime.setText(recruitmentPost.createdOn);

                fillInnerViewByData(data, holder.innerView,false);
                holder.commentCount.setText(""+recruitmentPost.counter.replyCount);
                holder.likeCount.setText(""+recruitmentPost.counter.interestCount);
                holder.likeIcon.setSelected(false);
                if(recruitmentPost.counter.interested) {
                    holder.likeIcon.setSelected(true);
                }
            } else if(data.tag.equals("JOBHOPPING")){
                // Job-hopping, part-time and lesson rows set no counters and build the subtitle
                // from the author. Work experience gives "duty company". Only when that result is
                // exactly one space, meaning both parts were empty strings, are the author's
                // tpoints values appended onto it. A null work experience leaves the subtitle
                // empty and skips tpoints.
                JobHoppingPost job = (JobHoppingPost) data.data;

                JslUtils.avatarLoader(holder.userIcon, job.author.avatar.getAvatarByDp(AVATAR_WIDTH_DP_UNIT));

                holder.userIcon.setTag(job.authorId);
                holder.userName.setText(job.author.name);
                holder.userName.setTag(job.authorId);
                holder.usersName.setTag(job.authorId);

                holder.rightTopCornerTime.setText(job.createdOn);

                String jobInfo = "";
                if(job.author.workExperience != null) {
                    jobInfo = job.author.workExperience.duty+" "+job.author.workExperience.company;
                }
                if(jobInfo.equals(" ")){
                    Iterator<IdNameValue> iterator = job.author.tpoints.iterator();
                    int i = 0;
                    // i counts values already added, so a separator follows every value except the
                    // last. For tpoints A and B the subtitle becomes " A, B", keeping the leading
                    // space from the empty duty and company.
                    while(iterator.hasNext()){
                        jobInfo += iterator.next().value;
                        i++;
                        if(i < job.author.tpoints.size()){
                            jobInfo += ", ";
                        }
                    }
                }
                holder.jobInfo.setText(jobInfo);

                fillInnerViewByData(data, holder.innerView,false);
            } else if(data.tag.equals("PARTTIMEJOB")){
                // Same subtitle rule as the job-hopping branch, applied to a ParttimeJobPost;
                // tpoints must be non-null when the single-space case is reached.
                ParttimeJobPost job = (ParttimeJobPost) data.data;

                JslUtils.avatarLoader(holder.userIcon, job.author.avatar.getAvatarByDp(AVATAR_WIDTH_DP_UNIT));

                holder.userIcon.setTag(job.authorId);
                holder.userName.setText(job.author.name);
                holder.userName.setTag(job.authorId);
                holder.usersName.setTag(job.authorId);

                holder.rightTopCornerTime.setText(job.createdOn);

                String jobInfo = "";
                if(job.author.workExperience != null) {
                    jobInfo = job.author.workExperience.duty+" "+job.author.workExperience.company;
                }
                if(jobInfo.equals(" ")){
                    Iterator<IdNameValue> iterator = job.author.tpoints.iterator();
                    int i = 0;
                    while(iterator.hasNext()){
                        jobInfo += iterator.next().value;
                        i++;
                        if(i < job.author.tpoints.size()){
                            jobInfo += ", ";
                        }
                    }
                }
                holder.jobInfo.setText(jobInfo);

                fillInnerViewByData(data, holder.innerView,false);
            } else if(data.tag.equals("LESSON")){
                // Same subtitle rule again, for a LessonPost. fillAdvJobView shows only its
                // description line.
                LessonPost job = (LessonPost) data.data;

                JslUtils.avatarLoader(holder.userIcon, job.author.avatar.getAvatarByDp(AVATAR_WIDTH_DP_UNIT));

                holder.userIcon.setTag(job.authorId);
                holder.userName.setText(job.author.name);
                holder.userName.setTag(job.authorId);
                holder.usersName.setTag(job.authorId);

                holder.rightTopCornerTime.setText(job.createdOn);

                String jobInfo = "";
                if(job.author.workExperience != null) {
                    jobInfo = job.author.workExperience.duty+" "+job.author.workExperience.company;
                }
                if(jobInfo.equals(" ")){
                    Iterator<IdNameValue> iterator = job.author.tpoints.iterator();
                    int i = 0;
                    while(iterator.hasNext()){
                        jobInfo += iterator.next().value;
                        i++;
                        if(i < job.author.tpoints.size()){
                            jobInfo += ", ";
                        }
                    }
                }
                holder.jobInfo.setText(jobInfo);

                fillInnerViewByData(data, holder.innerView,false);
            }
            // As on the home path, the row, like, comment and feedback views all carry the wrapper
            // after any branch, including an unmatched one.
            holder.itemView.setTag(data.data);

            holder.likeLayout.setTag(data);
            holder.commentLayout.setTag(data);
            holder.feedbackButton.setTag(data);

        } else if(source instanceof InterestWrapData) {
            // Interest rows show the interested user in the header, with a subtitle from
            // toInterestStringByTag. This path sets no profile tags on the avatar or names and no
            // row, like or comment tags, so those keep the values of the holder's previous bind.
            InterestWrapData data = (InterestWrapData) source;
            if(data.tag.equals("OUTSOURCE")) {
                OutsourcePost outsourcePost = (OutsourcePost) data.data;
                JslUtils.avatarLoader(holder.userIcon, data.user.avatar.getAvatarByDp(AVATAR_WIDTH_DP_UNIT));
                holder.userName.setText(data.user.name);
                holder.feedbackButton.setTag(data.user);
                holder.jobInfo.setText(AbstractPostFeedData.toInterestStringByTag(data));

                holder.rightTopCornerTime.setText(outsourcePost.createdOn);

                fillInnerViewByData(data, holder.innerView,false);
                holder.commentCount.setText(""+outsourcePost.counter.replyCount);
                holder.likeCount.setText(""+outsourcePost.counter.likeCount);
                holder.likeIcon.setSelected(false);
                if(outsourcePost.counter.liked) {
                    holder.likeIcon.setSelected(true);
                }
            } else if(data.tag.equals("TRAINING")) {
                TrainingPost trainingPost = (TrainingPost) data.data;
                JslUtils.avatarLoader(holder.userIcon, data.user.avatar.getAvatarByDp(AVATAR_WIDTH_DP_UNIT));
                holder.userName.setText(data.user.name);
                holder.feedbackButton.setTag(data.user);
                holder.jobInfo.setText(AbstractPostFeedData.toInterestStringByTag(data));

                holder.rightTopCornerTime.setText(trainingPost.createdOn);

                fillInnerViewByData(data, holder.innerView,false);
                holder.commentCount.setText(""+trainingPost.counter.replyCount);
                holder.likeCount.setText(""+trainingPost.counter.likeCount);
                holder.likeIcon.setSelected(false);
                if(trainingPost.counter.liked) {
                    holder.likeIcon.setSelected(true);
                }
            } else if(data.tag.equals("RECRUITMENT")) {
                RecruitmentPost recruitmentPost = (RecruitmentPost) data.data;
                JslUtils.avatarLoader(holder.userIcon, data.user.avatar.getAvatarByDp(AVATAR_WIDTH_DP_UNIT));
                holder.userName.setText(data.user.name);
                holder.feedbackButton.setTag(data.user);
                holder.jobInfo.setText(AbstractPostFeedData.toInterestStringByTag(data));

                holder.rightTopCornerTime.setText(recruitmentPost.createdOn);

                fillInnerViewByData(data, holder.innerView,false);
                holder.commentCount.setText(""+recruitmentPost.counter.replyCount);
                holder.likeCount.setText(""+recruitmentPost.counter.likeCount);
                holder.likeIcon.setSelected(false);
                if(recruitmentPost.counter.liked) {
                    holder.likeIcon.setSelected(true);
                }
            }
        } else if(source instanceof LikedWrapData) {
            // Same shape as interest rows, but with the liked subtitle. Likewise, no profile, row,
            // like or comment tags are set here.
            LikedWrapData data = (LikedWrapData) source;
            if(data.tag.equals("OUTSOURCE")) {
                OutsourcePost outsourcePost = (OutsourcePost) data.data;
                JslUtils.avatarLoader(holder.userIcon, data.user.avatar.getAvatarByDp(AVATAR_WIDTH_DP_UNIT));
                holder.userName.setText(data.user.name);
                holder.feedbackButton.setTag(data.user);
                holder.jobInfo.setText(AbstractPostFeedData.toLikeStringByTag(data));

                holder.rightTopCornerTime.setText(outsourcePost.createdOn);

                fillInnerViewByData(data, holder.innerView,false);
                holder.commentCount.setText(""+outsourcePost.counter.replyCount);
                holder.likeCount.setText(""+outsourcePost.counter.likeCount);
                holder.likeIcon.setSelected(false);
                if(outsourcePost.counter.liked) {
                    holder.likeIcon.setSelected(true);
                }
            } else if(data.tag.equals("TRAINING")) {
                TrainingPost trainingPost = (TrainingPost) data.data;
                JslUtils.avatarLoader(holder.userIcon, data.user.avatar.getAvatarByDp(AVATAR_WIDTH_DP_UNIT));
                holder.userName.setText(data.user.name);
                holder.feedbackButton.setTag(data.user);
                holder.jobInfo.setText(AbstractPostFeedData.toLikeStringByTag(data));

                holder.rightTopCornerTime.setText(trainingPost.createdOn);

                fillInnerViewByData(data, holder.innerView,false);
                holder.commentCount.setText(""+trainingPost.counter.replyCount);
                holder.likeCount.setText(""+trainingPost.counter.likeCount);
                holder.likeIcon.setSelected(false);
                if(trainingPost.counter.liked) {
                    holder.likeIcon.setSelected(true);
                }
            } else if(data.tag.equals("RECRUITMENT")) {
                RecruitmentPost recruitmentPost = (RecruitmentPost) data.data;
                JslUtils.avatarLoader(holder.userIcon, data.user.avatar.getAvatarByDp(AVATAR_WIDTH_DP_UNIT));
                holder.userName.setText(data.user.name);
                holder.feedbackButton.setTag(data.user);
                holder.jobInfo.setText(AbstractPostFeedData.toLikeStringByTag(data));

                holder.rightTopCornerTime.setText(recruitmentPost.createdOn);

                fillInnerViewByData(data, holder.innerView,false);
                holder.commentCount.setText(""+recruitmentPost.counter.replyCount);
                holder.likeCount.setText(""+recruitmentPost.counter.likeCount);
                holder.likeIcon.setSelected(false);
                if(recruitmentPost.counter.liked)
                    holder.likeIcon.setSelected(true);
            }
        }
    }

    /**
     * Fills QA, article, course and video rows from home, search or liked wrappers. The actions
     * bar is shown for articles, and for VIDEO_COURSE on the home path, and hidden for QA and
     * video rows. The like slot shows voteCount for home and search posts and likeCount for videos
     * and liked rows.
     */
    public static void BuildPostItemHolder(PostItemHolder holder, WrapFeedData source, ImageLoader mImageLoader) {
        holder.likeIcon.setImageResource(R.drawable.ic_praise_gray);
        if(source instanceof HomePageWrapFeedData) {
            HomePageWrapFeedData data = (HomePageWrapFeedData) source;

            holder.feedbackButton.setTag(data.actor);

            if(data.tag.equals("QA")) {
                CommonPost commonPost = (CommonPost) data.data;

                JslUtils.avatarLoader(holder.userIcon, data.actor.avatar.getAvatarByDp(AVATAR_WIDTH_DP_UNIT));
                holder.userName.setText(data.actor.name);
                holder.jobInfo.setText(AbstractPostFeedData.translateStringbyTag(data));

                // Passing false hides the card's header, time and counter line. The row shows the
                // time in outPostTime and the counts in its own counter views instead.
                fillCommonPostView(commonPost, holder.innerPost, mImageLoader, false);
                holder.commentCount.setText(""+commonPost.counter.replyCount);
                holder.likeCount.setText(""+commonPost.counter.voteCount);
                holder.likeIcon.setSelected(false);
                holder.feedbackButton.setTag(data.actor);
                holder.outPostTime.setText(commonPost.createdOn);

                if(commonPost.counter.liked) {
                    holder.likeIcon.setSelected(true);
                }
                holder.itemView.findViewById(R.id.actions).setVisibility(View.GONE );

            } else if (data.tag.equals("ARTICLE") || data.tag.equals("VIDEO_COURSE")) {
                CommonPost commonPost = (CommonPost) data.data;

                JslUtils.avatarLoader(holder.userIcon, data.actor.avatar.getAvatarByDp(AVATAR_WIDTH_DP_UNIT));
                holder.userName.setText(data.actor.name);
                holder.jobInfo.setText(AbstractPostFeedData.translateStringbyTag(data));

                fillCommonPostView(commonPost, holder.innerPost, mImageLoader, false);
                holder.outPostTime.setText(commonPost.createdOn);
                holder.commentCount.setText(""+commonPost.counter.replyCount);
                holder.likeCount.setText(""+commonPost.counter.voteCount);
                holder.likeIcon.setSelected(false);
                if(commonPost.counter.liked) {
                    holder.likeIcon.setSelected(true);
                }
                holder.itemView.findViewById(R.id.actions).setVisibility(View.VISIBLE );

            }  else if (data.tag.equals("VIDEO")) {
                DataVideoInfo dataVideoInfo = (DataVideoInfo) data.data;

                JslUtils.avatarLoader(holder.userIcon, data.actor.avatar.getAvatarByDp(AVATAR_WIDTH_DP_UNIT));
                holder.userName.setText(data.actor.name);
                holder.jobInfo.setText(AbstractPostFeedData.translateStringbyTag(data));

                fillVideoInfoView(dataVideoInfo, holder.innerPost, mImageLoader, false);
                holder.outPostTime.setText(dataVideoInfo.createdOn);
                holder.commentCount.setText(""+dataVideoInfo.counter.replyCount);
                holder.likeCount.setText(""+dataVideoInfo.counter.likeCount);
                holder.likeIcon.setSelected(false);
                if(dataVideoInfo.counter.liked)
                    holder.likeIcon.setSelected(true);
                holder.itemView.findViewById(R.id.actions).setVisibility(View.GONE );

            }
            // These tags are set after the tag switch, so even an unmatched tag gets the actor's
            // ids and puts the wrapper on the comment and like areas.
            holder.userIcon.setTag(data.actor.userId);
            holder.userName.setTag(data.actor.userId);
            holder.usersName.setTag(data.actor.userId);
            holder.itemView.setTag(data.data);
            holder.commentLayout.setTag(data);
            holder.likeLayout.setTag(data);
            holder.feedbackButton.setTag(data.actor);
        } else if (source instanceof SearchedWrapData) {
            // Search rows tag the profile views with the post author inside each branch. An
            // unmatched tag sets only the row, like and comment tags below.
            SearchedWrapData data = (SearchedWrapData) source;
            if(data.tag.equals("QA")) {
                CommonPost commonPost = (CommonPost) data.data;
                holder.feedbackButton.setTag(commonPost.author);
                JslUtils.avatarLoader(holder.userIcon, commonPost.author.avatar.getAvatarByDp(AVATAR_WIDTH_DP_UNIT));
                holder.userName.setText(commonPost.author.name);
                holder.jobInfo.setText(AbstractPostFeedData.translateStringbyTag(data));

                fillCommonPostView(commonPost, holder.innerPost, mImageLoader, false);
                holder.userIcon.setTag(commonPost.author.userId);
                holder.userName.setTag(commonPost.author.userId);
                holder.usersName.setTag(commonPost.author.userId);
                holder.outPostTime.setText(commonPost.createdOn);

                holder.commentCount.setText(""+commonPost.counter.replyCount);
                holder.likeCount.setText(""+commonPost.counter.voteCount);
                holder.likeIcon.setSelected(false);
                if(commonPost.counter.liked) {
                    holder.likeIcon.setSelected(true);
                }
                holder.itemView.findViewById(R.id.actions).setVisibility(View.GONE );

            } else if (data.tag.equals("ARTICLE")) {
                CommonPost commonPost = (CommonPost) data.data;
                holder.feedbackButton.setTag(commonPost.author);
                JslUtils.avatarLoader(holder.userIcon, commonPost.author.avatar.getAvatarByDp(AVATAR_WIDTH_DP_UNIT));
                holder.userName.setText(commonPost.author.name);
                holder.jobInfo.setText(AbstractPostFeedData.translateStringbyTag(data));

                fillCommonPostView(commonPost, holder.innerPost, mImageLoader, false);
                holder.userIcon.setTag(commonPost.author.userId);
                holder.userName.setTag(commonPost.author.userId);
                holder.usersName.setTag(commonPost.author.userId);
                holder.outPostTime.setText(commonPost.createdOn);

                holder.commentCount.setText(""+commonPost.counter.replyCount);
                holder.likeCount.setText(""+commonPost.counter.voteCount);
                holder.likeIcon.setSelected(false);
                if(commonPost.counter.liked) {
                    holder.likeIcon.setSelected(true);
                }
                holder.itemView.findViewById(R.id.actions).setVisibility(View.VISIBLE );
            }
            holder.itemView.setTag(data.data);
            holder.likeLayout.setTag(data);
            holder.commentLayout.setTag(data);
        } else if (source instanceof LikedWrapData) {
            LikedWrapData data = (LikedWrapData) source;
            // Liked rows tag the profile views with the liking user and show likeCount in the like
            // slot.
            if(data.tag.equals("QA")) {
                CommonPost commonPost = (CommonPost) data.data;

                JslUtils.avatarLoader(holder.userIcon, data.user.avatar.getAvatarByDp(AVATAR_WIDTH_DP_UNIT));
                holder.userName.setText(data.user.name);
                holder.jobInfo.setText(AbstractPostFeedData.toLikeStringByTag(data));

                fillCommonPostView(commonPost, holder.innerPost, mImageLoader, false);
                holder.userIcon.setTag(data.user.userId);
                holder.userName.setTag(data.user.userId);
                holder.usersName.setTag(data.user.userId);
                holder.outPostTime.setText(commonPost.createdOn);

                holder.commentCount.setText(""+commonPost.counter.replyCount);
                holder.likeCount.setText(""+commonPost.counter.likeCount);

                holder.feedbackButton.setTag(data.user);
                holder.likeIcon.setSelected(false);
                if(commonPost.counter.liked) {
                    holder.likeIcon.setSelected(true);
                }
                holder.itemView.findViewById(R.id.actions).setVisibility(View.GONE );


            } else if (data.tag.equals("ARTICLE")) {
                CommonPost commonPost = (CommonPost) data.data;

                JslUtils.avatarLoader(holder.userIcon, data.user.avatar.getAvatarByDp(AVATAR_WIDTH_DP_UNIT));
                holder.userName.setText(commonPost.author.name);
                holder.jobInfo.setText(AbstractPostFeedData.toLikeStringByTag(data));

                fillCommonPostView(commonPost, holder.innerPost, mImageLoader, false);
                holder.userIcon.setTag(data.user.userId);
                holder.userName.setTag(data.user.userId);
                holder.usersName.setTag(data.user.userId);
                holder.outPostTime.setText(commonPost.createdOn);

                holder.commentCount.setText(""+commonPost.counter.replyCount);
                holder.likeCount.setText(""+commonPost.counter.likeCount);

                holder.feedbackButton.setTag(data.user);
                holder.likeIcon.setSelected(false);
                if(commonPost.counter.liked) {
                    holder.likeIcon.setSelected(true);
                }
                holder.itemView.findViewById(R.id.actions).setVisibility(View.VISIBLE );

            }
            holder.itemView.setTag(data.data);
            holder.likeLayout.setTag(data);
            holder.commentLayout.setTag(data);
        }

    }

    /**
     * Fills a post card. With isStatus false, the who-did-what header, the time and the counter
     * line are hidden. With true, the counter line starts with the comment label and the reply
     * count, and adds a vote part for non-QA posts. For example, replyCount 3 and voteCount 7 give
     * the label, "  3  ", then the vote label and "  7  ".
     */
    static void fillCommonPostView(CommonPost post, View innerView, ImageLoader mImageLoader, boolean isStatus) {
        View whoDoWhatView = innerView.findViewById(R.id.ll_whodowaht);

        TextView atPostName = (TextView) innerView.findViewById(R.id.at_post_name);
        FrameLayout frameLayout = (FrameLayout) innerView.findViewById(R.id.thumbnail_layout);
        CubeImageView thumbnail = (CubeImageView) innerView.findViewById(R.id.thumbnail);
        ImageView thumbnailVideo = (ImageView) innerView.findViewById(R.id.thumbnail_video);

        TextView postTitle = (TextView) innerView.findViewById(R.id.post_title);
        TextView postContent = (TextView) innerView.findViewById(R.id.post_contnet);
        TextView postTime = (TextView) innerView.findViewById(R.id.post_time);
        TextView commentForwardLike =(TextView) innerView.findViewById(R.id.comment_forward_like);

        String concat = "";

        if (!isStatus) {
            whoDoWhatView.setVisibility(View.GONE);
            postTime.setVisibility(View.GONE);
            commentForwardLike.setVisibility(View.GONE);
        } else {
            concat += JslApplicationLike.me().getApplication().getString(R.string.comment) + "  " + post.counter.replyCount + "  ";
            String postType = post.postType;
            // QA posts omit the vote part, and so does a null postType.
            if (postType != null && !"QA".equals(postType)) {
                concat += "投票  " + post.counter.voteCount + "  ";
            }
        }

        commentForwardLike.setText(concat);

        // A play overlay is shown for video, video-like, collect, course and course-reply types
        // and hidden for everything else. Hiding matters when a holder-owned card is reused for a
        // different post.
        if(post.postType.equals("VIDEO") ||
                post.postType.equals("VIDEO_LIKE") ||
                post.postType.equals("VIDEO_COLLECT") ||
                post.postType.equals("VIDEO_COURSE")||
                post.postType.equals("COURSE_REPLY")
                ) {
            thumbnailVideo.setVisibility(View.VISIBLE);
        } else {
            thumbnailVideo.setVisibility(View.GONE);
        }

        atPostName.setText("@"+post.author.name);

        if(post.thumbnail.avatar.length()>0) {
            frameLayout.setVisibility(View.VISIBLE);
            thumbnail.setVisibility(View.VISIBLE);
            if (post.thumbnail.avatar.split("\\.")[0].equals("http://img")) {
                thumbnail.loadImage(mImageLoader, post.thumbnail.getAvatarByDp(70));
            } else {
                thumbnail.loadImage(mImageLoader, post.thumbnail.avatar);
            }
        } else {
            frameLayout.setVisibility(View.GONE);
            thumbnail.setVisibility(View.GONE);
        }

        // An empty subject hides the title and gives the body three lines instead of two, so the
        // body takes the title's line. subject must be non-null.
        if (post.subject.length() <= 0) {
            postTitle.setVisibility(View.GONE);
            postContent.setMaxLines(3);
        } else {
            postTitle.setVisibility(View.VISIBLE);
            postTitle.setText(post.subject);
            postContent.setMaxLines(2);
        }

        // The brief body is parsed as HTML, so markup inside it renders as styled text rather than
        // literal tags.
        postContent.setText(Html.fromHtml(post.briefBody));
        postTime.setText(post.createdOn);
    }

    /**
     * Video version of fillCommonPostView with the same header and time handling. Its counter line
     * shows both the comment and like labels, with replyCount and likeCount. It does not toggle a
     * thumbnail frame or play overlay.
     */
    static void fillVideoInfoView(DataVideoInfo info, View innerView, ImageLoader mImageLoader, boolean isStatus) {
        View whoDoWhatView = innerView.findViewById(R.id.ll_whodowaht);

        TextView atPostName = (TextView) innerView.findViewById(R.id.at_post_name);
        CubeImageView thumbnail = (CubeImageView) innerView.findViewById(R.id.thumbnail);
        TextView postTitle = (TextView) innerView.findViewById(R.id.post_title);
        TextView postContent = (TextView) innerView.findViewById(R.id.post_contnet);
        TextView postTime = (TextView) innerView.findViewById(R.id.post_time);
        TextView commentForwardLike = (TextView) innerView.findViewById(R.id.comment_forward_like);
        String concat = "";
        if(!isStatus) {
            whoDoWhatView.setVisibility(View.GONE);
            postTime.setVisibility(View.GONE);
            commentForwardLike.setVisibility(View.GONE);
        } else {
            concat += JslApplicationLike.me().getApplication().getString(R.string.comment)+"  "+info.counter.replyCount+"  ";
            concat += JslApplicationLike.me().getApplication().getString(R.string.great)+"  "+info.counter.likeCount+"  ";
        }

        commentForwardLike.setText(concat);

        atPostName.setText("@" + info.author.name);

        if (info.thumbnail.avatar.length() > 0) {
            thumbnail.setVisibility(View.VISIBLE);
            if (info.thumbnail.avatar.split("\\.")[0].equals("http://img")) {
                thumbnail.loadImage(mImageLoader, info.thumbnail.getAvatarByDp(70));
            } else {
                thumbnail.loadImage(mImageLoader, info.thumbnail.avatar);
            }
        } else {
            thumbnail.setVisibility(View.GONE);
        }

        if (info.subject.length() <= 0) {
            postTitle.setVisibility(View.GONE);
            postContent.setMaxLines(3);
        } else {
            postTitle.setVisibility(View.VISIBLE);
            postTitle.setText(info.subject);
            postContent.setMaxLines(2);
        }

        postContent.setText(Html.fromHtml(info.briefBody));
        postTime.setText(info.createdOn);
    }

    /**
     * Fills a card for a liked reply or forward. The title is hidden in every case, and the
     * counter line pairs replyCount with the vote label and voteCount.
     */
    static void fillForwardOrReplyView(ForwardOrReplyPost post, View innerView, ImageLoader mImageLoader, boolean isStatus) {
        View whoDoWhatView = innerView.findViewById(R.id.ll_whodowaht);

        TextView atPostName = (TextView) innerView.findViewById(R.id.at_post_name);
        CubeImageView thumbnail = (CubeImageView) innerView.findViewById(R.id.thumbnail);
        TextView postTitle = (TextView) innerView.findViewById(R.id.post_title);
        TextView postContent = (TextView) innerView.findViewById(R.id.post_contnet);
        TextView postTime = (TextView) innerView.findViewById(R.id.post_time);
        TextView commentForwardLike = (TextView) innerView.findViewById(R.id.comment_forward_like);
        String concat = "";
        postTitle.setVisibility(View.GONE);
        if(!isStatus) {
            whoDoWhatView.setVisibility(View.GONE);
            postTime.setVisibility(View.GONE);
            commentForwardLike.setVisibility(View.GONE);
        } else {
            concat += JslApplicationLike.me().getApplication().getString(R.string.comment)+"  "+post.counter.replyCount+"  ";
            concat += "投票  "+post.counter.voteCount+"  ";
        }

        commentForwardLike.setText(concat);

        // The thumbnail is first set to the default image, so an earlier bitmap is replaced before
        // loadImage runs. An empty avatar hides the view right after.
        thumbnail.setImageResource(R.drawable.default_img);

        atPostName.setText("@" + post.author.name);

        if (post.thumbnail.avatar.length() > 0) {
            thumbnail.setVisibility(View.VISIBLE);
            if (post.thumbnail.avatar.split("\\.")[0].equals("http://img")) {
                thumbnail.loadImage(mImageLoader, post.thumbnail.getAvatarByDp(70));
            } else {
                thumbnail.loadImage(mImageLoader, post.thumbnail.avatar);
            }
        } else {
            thumbnail.setVisibility(View.GONE);
        }

        postContent.setText(Html.fromHtml(post.briefBody));
        postTime.setText(post.createdOn);
    }

    /**
     * Loads the image only when the URL starts with http, which also covers https. Null, empty or
     * relative values show the default person photo, which also replaces a recycled image.
     */
    public static void loadAvatar(CubeImageView imageView, ImageLoader mImageLoader, String url) {
        if (url != null && url.startsWith("http")) {
            imageView.loadImage(mImageLoader, url);
        } else {
            imageView.setImageDrawable(ContextCompat.getDrawable(JslApplicationLike.me().getApplication(), R.drawable.default_person_photo));
        }
    }

    public static String getThumbnail(Avatar avatar, String type){
        // The dot is escaped because split takes a regular expression. An empty avatar splits into
        // one empty piece, which does not match, so it returns an empty string.
        if(avatar.avatar.split("\\.")[0].equals("http://img")){
            if(USER_ICON.equals(type)){
                return avatar.getAvatarByDp(70);
            }else if(POST_THUMBNAIL.equals(type)){
                return avatar.getAvatarByDp(200);
            }else if(PLAYER_THUMBNAIL.equals(type)){
                return avatar.getAvatarByDp(400);
            }
            return avatar.getAvatarByDp(100);
        }
        return avatar.avatar;
    }


    static void fillDocInfoView(DocInfo docInfo, View innerDocView, boolean isStatus) {
        View whoDoWhatView = innerDocView.findViewById(R.id.ll_whodowaht);
        TextView atPostName = (TextView) innerDocView.findViewById(R.id.at_post_name);

        TextView tvDowhat = (TextView) innerDocView.findViewById(R.id.tv_dowhat);
        ImageView iconTypeIv = (ImageView) innerDocView.findViewById(R.id.document_type_icon);
        tvDowhat.setVisibility(View.INVISIBLE);

        TextView postTime = (TextView) innerDocView.findViewById(R.id.post_time);
        TextView docName = (TextView) innerDocView.findViewById(R.id.doc_name);
        TextView docSize = (TextView) innerDocView.findViewById(R.id.doc_size);
        TextView docDownloadCount = (TextView) innerDocView.findViewById(R.id.doc_download_count);
        if(!isStatus) {
            whoDoWhatView.setVisibility(View.GONE);
        }

        docName.setText(docInfo.filename);
        docSize.setText(JslUtils.fileSizeTransform(docInfo.size));
        // counter must be non-null. The count is turned into text by concatenating it with an
        // empty string, because an int passed to setText would be taken as a resource id.
        docDownloadCount.setText(""+docInfo.counter.downloadCount);
        Utils.displayDocType(iconTypeIv, docInfo.mediaType);
        atPostName.setText("@"+docInfo.author.name);
        tvDowhat.setText(R.string.published_doc);
        postTime.setText(docInfo.createdOn);
    }

    /**
     * Fills the job card. The title and both detail lines are hidden first, and each is shown only
     * when its source field is present, so a line filled by an earlier bind stays hidden unless
     * this post fills it again. With isStatus true, the counter line shows the interest label and
     * likeCount; for example, 4 gives the label followed by "  4  ".
     */
    static void fillAdvJobView(AbstractPostFeedData postData, View innerView, String createOn, boolean isStatus) {
        View whoDoWhatView = innerView.findViewById(R.id.ll_whodowaht);
        TextView atPostName = (TextView) innerView.findViewById(R.id.at_post_name);
        TextView tvDowhat = (TextView) innerView.findViewById(R.id.tv_dowhat);
        tvDowhat.setVisibility(View.INVISIBLE);
        TextView advType = (TextView) innerView.findViewById(R.id.adv_type_title);
        TextView advDes1 = (TextView) innerView.findViewById(R.id.adv_des_1);
        TextView advDes2 = (TextView) innerView.findViewById(R.id.adv_des_2);
        TextView commentForwardLike = (TextView) innerView.findViewById(R.id.comment_forward_like);
        String concat = "";
        advType.setVisibility(View.GONE);
        advDes1.setVisibility(View.GONE);
        advDes2.setVisibility(View.GONE);

        TextView postTime = (TextView) innerView.findViewById(R.id.post_time);
        if(!isStatus) {
            whoDoWhatView.setVisibility(View.GONE);
        } else {
            concat += JslApplicationLike.me().getApplication().getString(R.string.msg_interestme)+"  "+postData.counter.likeCount+"  ";
        }

        commentForwardLike.setText(concat);
        // Which lines are filled depends on postType. OUTSOURCE shows the project, city and
        // description; TRAINING the lesson name, time and city; RECRUITMENT the duty, city and
        // company. The remaining types fill fewer lines.
        if(postData.postType.equals("OUTSOURCE")) {
            OutsourcePost post = (OutsourcePost) postData;
            if(post.project != null && post.project.length() > 0) {
                advType.setText(post.project);
                advType.setVisibility(View.VISIBLE);
            }
            if(post.city != null) {
                advDes1.setText("地区："+post.city.value);
                advDes1.setVisibility(View.VISIBLE);
            }
            if(post.description != null && post.description.length() > 0) {
                advDes2.setText("项目描述："+post.description);
                advDes2.setVisibility(View.VISIBLE);
            }
            postTime.setText(createOn);
            atPostName.setText("@"+post.author.name);
            tvDowhat.setText(R.string.published_outsource);
        } else if(postData.postType.equals("TRAINING")) {
            TrainingPost post = (TrainingPost) postData;
            if(post.lessonName != null && post.lessonName.length() > 0) {
                advType.setText(post.lessonName);
                advType.setVisibility(View.VISIBLE);
            }
            // Training shows the time line unconditionally. Only the place line depends on city
            // being present.
            advDes1.setText("时间："+post.trainingTime);
            advDes1.setVisibility(View.VISIBLE);
            if(post.city != null) {
                advDes2.setText("地点："+post.city.value);
                advDes2.setVisibility(View.VISIBLE);
            }
            postTime.setText(createOn);
            atPostName.setText("@"+post.author.name);
            tvDowhat.setText(R.string.published_trainning);
        } else if(postData.postType.equals("RECRUITMENT")) {
            RecruitmentPost post = (RecruitmentPost) postData;
            if(post.duty!= null) {
                advType.setText(post.duty.value);
                advType.setVisibility(View.VISIBLE);
            }
            if(post.city != null) {
                advDes1.setText("地点: "+post.city.value);
                advDes1.setVisibility(View.VISIBLE);
            }
            if(post.company != null)  {
                advDes2.setText("公司: "+post.company.value);
                advDes2.setVisibility(View.VISIBLE);
            }
            postTime.setText(createOn);
            atPostName.setText("@"+post.author.name);
            tvDowhat.setText(R.string.published_recruitement);
        } else if(postData.postType.equals("JOBHOPPING")){
            JobHoppingPost post = (JobHoppingPost) postData;
            if(post.status != null){
                // The status code is turned into display text by JobHoppingPost.status2desc before
                // the label is prefixed.
                advType.setText("状态: " + JobHoppingPost.status2desc(post.status));
                advType.setVisibility(View.VISIBLE);
            }

            if(post.intention_duties != null){
                advDes1.setText("目标职位: "+post.intention_duties);
                advDes1.setVisibility(View.VISIBLE);
            }

            if(post.description != null){
                advDes2.setText("意愿描述: " + post.description);
                advDes2.setVisibility(View.VISIBLE);
            }
            postTime.setText(createOn);
        } else if(postData.postType.equals("LESSON")){
            LessonPost post = (LessonPost) postData;
            if(post.description != null) {
                advType.setText(post.description);
                advType.setVisibility(View.VISIBLE);
            }
            postTime.setText(createOn);
        } else if(postData.postType.equals("PARTTIMEJOB")){
            ParttimeJobPost post = (ParttimeJobPost) postData;
            if(post.description != null) {
                advType.setText(post.description);
                advType.setVisibility(View.VISIBLE);
            }
            postTime.setText(createOn);
        }
    }

    /**
     * Finds the post to render from a wrapper and passes it to fillAdvJobView. For FORWARD, REPLY
     * and REPLYANDFORWARD it switches to the forwarded original, so data must then be a
     * ForwardOrReplyPost. Home rows pass the wrapper's occurredOn as the shown time, the other
     * wrappers pass the post's createdOn, and unknown wrapper types do nothing.
     */
    static void fillInnerViewByData(WrapFeedData data, View innerView, boolean isStatus) {
        if(data instanceof HomePageWrapFeedData) {
            HomePageWrapFeedData wrap = (HomePageWrapFeedData) data;
            AbstractPostFeedData postData = (AbstractPostFeedData) wrap.data ;
            if(wrap.tag.equals("FORWARD") || wrap.tag.equals("REPLY") || wrap.tag.equals("REPLYANDFORWARD")) {
                postData = ((ForwardOrReplyPost) wrap.data).original;
            }
            fillAdvJobView(postData, innerView, wrap.occurredOn, isStatus);
        } else if(data instanceof SearchedWrapData) {
            SearchedWrapData wrap = (SearchedWrapData) data;
            AbstractPostFeedData postData = (AbstractPostFeedData) wrap.data ;
            if(wrap.tag.equals("FORWARD") || wrap.tag.equals("REPLY") || wrap.tag.equals("REPLYANDFORWARD")) {
                postData = ((ForwardOrReplyPost) wrap.data).original;
            }
            fillAdvJobView(postData, innerView, postData.createdOn, isStatus);
        } else if(data instanceof InterestWrapData) {
            InterestWrapData wrap = (InterestWrapData) data;
            AbstractPostFeedData postData = (AbstractPostFeedData) wrap.data ;
            if (wrap.tag.equals("FORWARD") || wrap.tag.equals("REPLY") || wrap.tag.equals("REPLYANDFORWARD")) {
                postData = ((ForwardOrReplyPost) wrap.data).original;
            }
            fillAdvJobView(postData, innerView, postData.createdOn, isStatus);
        } else if(data instanceof LikedWrapData) {
            LikedWrapData wrap = (LikedWrapData) data;
            AbstractPostFeedData postData = (AbstractPostFeedData) wrap.data ;
            if(wrap.tag.equals("FORWARD") || wrap.tag.equals("REPLY") || wrap.tag.equals("REPLYANDFORWARD")) {
                postData = ((ForwardOrReplyPost) wrap.data).original;
            }
            fillAdvJobView(postData, innerView, postData.createdOn, isStatus);
        }
    }

    /**
     * Opens a screen chosen by the object's runtime type. Replies and forwards go to
     * RorDetailActivity, course types to CoursePlayActivity, and other posts and documents to
     * PostDetailActivity. Job-hopping, part-time and lesson posts go to DetailActivity, and videos
     * to VideoPlayerActivity. A null object is ignored. The checks run in order, so an object
     * matching several types takes the first branch.
     */
    public static void CheckingDetail(FeedModelData sViewedObj, Context context) {
        if (sViewedObj == null) return;
        if (sViewedObj instanceof ForwardOrReplyPost) {
            ForwardOrReplyPost post = (ForwardOrReplyPost) sViewedObj;
            String postId = post.postId;
            String postType = post.postType;
            context.startActivity(RorDetailActivity.intentFor(context, postId, postType));
        } else if (sViewedObj instanceof CommonPost) {
            CommonPost post = (CommonPost) sViewedObj;
            String postId = post.postId;
            String postType = post.postType;
            // Course-related CommonPost types open the player with only the post id. The other
            // types pass their postType along to PostDetailActivity.
            if (post.postType.equals("VIDEO_LIKE") ||
                    post.postType.equals("VIDEO_COLLECT") ||
                    post.postType.equals("VIDEO_COURSE")||
            post.postType.equals("COURSE_REPLY")) {
                context.startActivity(CoursePlayActivity.intentFor(context, postId));
            } else {
                context.startActivity(PostDetailActivity.intentFor(context, postId, postType));
            }
        } else if (sViewedObj instanceof DocInfo) {
            DocInfo info = (DocInfo) sViewedObj;
            String postId = info.postId;
            String authorId = info.authorId;
            // The intent is built from the static context while startActivity uses the argument,
            // so the DocInfo path relies on CreateViewHolder having stored a context.
            context.startActivity(PostDetailActivity.intentFor(MainPageItemBuilder.context, postId, "DOC"));
        } else if (sViewedObj instanceof RecruitmentPost) {
            RecruitmentPost info = (RecruitmentPost) sViewedObj;
            String postId = info.postId;
            String authorId = info.authorId;
        } else if (sViewedObj instanceof OutsourcePost) {
            OutsourcePost info = (OutsourcePost) sViewedObj;
            String postId = info.postId;
            String authorId = info.authorId;
        } else if (sViewedObj instanceof TrainingPost) {
            TrainingPost info = (TrainingPost) sViewedObj;
            String postId = info.postId;
            String authorId = info.authorId;
        } else if(sViewedObj instanceof JobHoppingPost){
            // DetailActivity reads the object from a static field, so it has to be assigned before
            // startActivity is called.
            DetailActivity.sViewedObj = sViewedObj;
            context.startActivity(new Intent(context, DetailActivity.class));
        } else if(sViewedObj instanceof ParttimeJobPost){
            DetailActivity.sViewedObj = sViewedObj;
            context.startActivity(new Intent(context, DetailActivity.class));
        } else if(sViewedObj instanceof LessonPost) {
            DetailActivity.sViewedObj = sViewedObj;
            context.startActivity(new Intent(context, DetailActivity.class));
        } else if(sViewedObj instanceof DataVideoInfo) {
            Intent intent = new Intent(context, VideoPlayerActivity.class);
            // VideoPlayerActivity receives only the post id, under the extra key "postId".
            intent.putExtra("postId", ((DataVideoInfo) sViewedObj).postId);
            context.startActivity(intent);
        }
    }

    /**
     * View-based entry point for the holders' detail taps. It reads the tag set at bind time and
     * forwards any FeedModelData to CheckingDetail. Tags of other kinds, such as the user id
     * strings on avatars, and null tags are ignored.
     */
    public static void CheckingDetial(View view, Context context){
        Object tag = view.getTag();


        if(tag instanceof ForwardOrReplyPost) {
            if (view.getId() == R.id.status) {
                CheckingDetail((FeedModelData) tag, context);
            } else {
                CheckingDetail((FeedModelData) tag, context);
            }
        } else if(tag instanceof FeedModelData) {
            CheckingDetail((FeedModelData) tag, context);
        }
    }

    /**
     * Logged-out users are sent to the login screen before the null check, so even a null item
     * prompts a login. Otherwise the item is handed over through the static
     * CommentForwardFragment.sOperateData, which must be set before CommentForwardActivity starts.
     */
    public static void Comment(FeedModelData sOperateData, Context context) {
        if(!NetAddrManager.isLogin()) {
            context.startActivity(new Intent(context, FragmentLoginSNSActivity.class));
            return;
        }
        if(sOperateData == null) return;
        CommentForwardFragment.sOperateData = sOperateData;
        context.startActivity(new Intent(context, CommentForwardActivity.class));
    }

    /**
     * The tag must be a WrapFeedData, which is what the builders put on the comment and like
     * areas. A tag holding an author or user object, or a bare post, opens nothing after the login
     * check.
     */
    public static void Comment(View view, Context context) {
        if(!NetAddrManager.isLogin()) {
            context.startActivity(new Intent(context, FragmentLoginSNSActivity.class));
            return;
        }
        Object tag = view.getTag();
        if(tag instanceof WrapFeedData) {
            FeedModelData data = ((WrapFeedData) tag).data;
            if(data instanceof ForwardOrReplyPost) {
                Comment(data, context);
            } else if(data instanceof FeedModelData) {
                Comment(data, context);
            }
        }
    }

    /**
     * Same login gate and static hand-off as Comment(FeedModelData), and it starts the same
     * CommentForwardActivity.
     */
    public static void Forward(FeedModelData sOperateData, Context context) {
        if(!NetAddrManager.isLogin()) {
            context.startActivity(new Intent(context, FragmentLoginSNSActivity.class));
            return;
        }
        if(sOperateData == null) return;
        CommentForwardFragment.sOperateData = sOperateData;
        context.startActivity(new Intent(context, CommentForwardActivity.class));
    }

    /**
     * Follows the same tag rules as Comment(View): only a WrapFeedData tag leads to a hand-off,
     * after the login check.
     */
    public static void Forward(View view, Context context)  {
        if(!NetAddrManager.isLogin()) {
            context.startActivity(new Intent(context, FragmentLoginSNSActivity.class));
            return;
        }

        Object tag = view.getTag();
        if(tag instanceof WrapFeedData) {
            FeedModelData data = ((WrapFeedData) tag).data;

            if(data instanceof ForwardOrReplyPost) {
                Forward(data, context);
            } else if(data instanceof FeedModelData) {
                Forward(data, context);
            }
        }
    }

    public static class MyUserClickableSpan extends ClickableSpan {

        String userId;
        Context context;
        public MyUserClickableSpan(String userId,Context context) {
            this.userId = userId;
            this.context = context;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The link color comes from the static context when one is set, and from the span's
            // own context otherwise. The underline is removed so the link shows as colored text
            // only.
            if(null == MainPageItemBuilder.context) {
                ds.setColor(context.getResources().getColor(R.color.title_bg_color));
            } else {
                ds.setColor(MainPageItemBuilder.context.getResources().getColor(R.color.title_bg_color));
            }
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            context.startActivity(OtherFileActivity.intentFor(context, userId));
        }
    }
}
