/*
 * Shows one course: a video player above a RecyclerView whose header holds the course details and
 * whose rows are chapters (item type 0) followed by comment rows. initData builds the adapter and
 * header, then loadCourse fetches the course detail, and its callback starts the author, follow,
 * purchase and chapter requests; comments arrive page by page through onLoadMoreRequested. Playing
 * a chapter runs getUrl, then replay, then prepareAndPlay; the prepared callback sizes the seek
 * bar and starts a one-second polling loop, and the completed callback either moves to the next
 * chapter or, for previews, asks for purchase or a form. Fields such as mCourseDetail, mUrl, buy,
 * formId, chapterPosition and playedMap carry state between these callbacks, and onDestroy
 * releases the player, subscriptions and receiver before reporting the chapters watched.
 */
package cn.elvenia.jishulink.ui.course;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ThisApplication;
import cn.elvenia.jishulink.adapter.salvage.CourseDetailAdapter;
import cn.elvenia.jishulink.eventdto.RefreshCommentEvent;
import cn.elvenia.jishulink.model.FormData;
import cn.elvenia.jishulink.model.entity.AttachBody;
import cn.elvenia.jishulink.model.entity.BaseUserInfo;
import cn.elvenia.jishulink.model.entity.ChapterData;
import cn.elvenia.jishulink.model.entity.CourseCommentData;
import cn.elvenia.jishulink.model.entity.CourseDetail;
import cn.elvenia.jishulink.model.entity.CoursePlayCommentLayout;
import cn.elvenia.jishulink.model.entity.CourseStarData;
import cn.elvenia.jishulink.model.entity.ListTotalData;
import cn.elvenia.jishulink.model.entity.NewChapterUrlData;
import cn.elvenia.jishulink.model.entity.Tpoint;
import cn.elvenia.jishulink.model.entity.Voter;
import cn.elvenia.jishulink.model.response.ObjResponse;
import cn.elvenia.jishulink.thirdparty.OpenShare;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.base.activity.SimpleWebActivity;
import cn.elvenia.jishulink.ui.community.CommunityGuideActivity;
import cn.elvenia.jishulink.ui.dialog.CheckSetStarPop;
import cn.elvenia.jishulink.ui.dialog.CourseCommentPop;
import cn.elvenia.jishulink.ui.dialog.WritFormPop;
import cn.elvenia.jishulink.ui.login.FragmentLoginSNSActivity;
import cn.elvenia.jishulink.ui.mine.OtherFileActivity;
import cn.elvenia.jishulink.ui.msg.SearchImUserActivity;
import cn.elvenia.jishulink.ui.pay.PayCourseActivity;
import cn.elvenia.jishulink.ui.subscribe.NewSubscribeDetailActivity;
import cn.elvenia.jishulink.ui.userinfopage.VipCourseWebActivity;
import cn.elvenia.jishulink.ui.userinfopage.VipWebActivity;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.DateUtil;
import cn.elvenia.jishulink.utils.DialogUtil;
import cn.elvenia.jishulink.utils.Image.PhotoLoader;
import cn.elvenia.jishulink.utils.JslUtils;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.MeNetException;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.video.GestureVideoPlayer;
import cn.elvenia.jishulink.video.listener.OnGestureClickListener;
import cn.elvenia.jishulink.view.BottomDialog;
import cn.elvenia.jishulink.view.BuyCoursePop;
import cn.elvenia.jishulink.view.HeadRelative;
import cn.elvenia.jishulink.view.LimitPlayCoursePop;
import cn.elvenia.jishulink.view.PlaySpeedPop;
import cn.elvenia.jishulink.view.ScrollRunView;

import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.MediaPlayer;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;
import org.sufficientlysecure.htmltextview.HtmlHttpImageGetter;
import org.sufficientlysecure.htmltextview.HtmlTextView;

import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.net.NetAddrManager;

/**
 * Besides being the screen, the activity is the callback target for four helpers: CheckSetStarPop
 * calls action() to reload ratings, WritFormPop calls onAction with the filled form, PlaySpeedPop
 * calls onSpeedClick, and the adapter's load-more calls onLoadMoreRequested to fetch the next
 * comment page.
 */
public class CoursePlayActivity extends BaseLayoutActivity implements CheckSetStarPop.CheckListen, WritFormPop.OnActionListener, PlaySpeedPop.OnSpeedClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    private RecyclerView recyclerView;

    /**
     * Set true only in onVideoPrepared and false on player error, stop and destroy; a drag on the
     * progress bar seeks only while this is true.
     */
    private boolean isPlaying = false;

    /**
     * CDN address of the selected chapter, filled by a successful getUrl; while it is null the big
     * play button fetches the address first instead of starting playback.
     */
    private String mUrl = null;

    private ImageView ivCover, ivPlay, ivPlaySmall, ivAvatar, ivOrganization;

    private TextView tvName, tvIntro, tvAllTime, tvProcessTime, tvPrice, tvVipPrice, tvPlayCount, tvType, tvCourseName, tvMsg, text6, tvChapter;

    private HtmlTextView tvIntroduce;

    private Button btAddPlan, btFollow;

    private AliVcMediaPlayer mPlayer;

    private GestureVideoPlayer videoPlayer;

    /**
     * True while the cover image is showing; the handler checks it so a tap on the video area
     * cannot raise the controls over the cover.
     */
    private boolean isCover = true;

    private SurfaceView surfaceView;

    private SeekBar sbVideo;

    private CourseDetailAdapter detailAdapter;

    private LinearLayout llVip;

    private BuyCoursePop buyCoursePop;

    private RecyclerView rvSubscribe;

    private SubscribeAdapter subscribeAdapter;

    /**
     * Formats the course creation time for the header as a plain year-month-day date.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    private ConstraintLayout clAction;

    /**
     * Comment paging: begin is the offset of the next page and grows by length after each
     * successful page, so the first request asks for 0..19 and the second starts at 20.
     */
    private int begin = 0, length = 20;

    /**
     * Makes the comment title row get added only once, with the total from the first comment page.
     */
    private boolean first = true;

    /**
     * Current playback speed; it is handed to the full-screen activity and replaced by the speed
     * that activity returns.
     */
    private float speed = 1.0F;

    /**
     * Optional extra passed straight through to getCourseInfo; null when the screen was opened
     * with only a course id.
     */
    private String shareId;

    private TextView tvTime;

    private View ivTouchProgress;

    private ScrollRunView scrollRunView;

    /**
     * Taken from the chapter address response; when playback completes it decides between
     * prompting the user and advancing to the next chapter.
     */
    private boolean preview = false;

    /**
     * Starts the screen without a share id, so shareId stays null in initData.
     */
    public static Intent intentFor(Context context, String courseId) {
        return new Intent(context, CoursePlayActivity.class)
                .putExtra("courseId", courseId);
    }

    public static Intent intentFor(Context context, String courseId, String shareId) {
        return new Intent(context, CoursePlayActivity.class)
                .putExtra("courseId", courseId)
                .putExtra("shareId", shareId);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_course_play;
    }

    @Override
    protected void findViews() {
        recyclerView = findViewById(R.id.recycler_view);
    }

    @Override
    protected void initEvents() {
    }

    /**
     * Order matters here: startTime is taken first so view_duration in onDestroy covers the whole
     * visit, courseId is read before initHeadView because getStar runs inside it, and the header
     * is attached before loadCourse because that request's callback writes into header views.
     */
    @Override
    protected void initData() {
        shareId = getIntent().getStringExtra("shareId");
        startTime = System.currentTimeMillis();
        // Registration is matched by unregister in onDestroy; it is what lets onEvent receive
        // RefreshCommentEvent.
        EventBus.getDefault().register(this);
        courseId = getIntent().getStringExtra("courseId");
        // The adapter starts with no data; chapters and comment rows are appended later by
        // getVideoList and getComment.
        detailAdapter = new CourseDetailAdapter(null, courseId);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(detailAdapter);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the adapter adds it as a header view itself.
        View view = inflater.inflate(R.layout.course_play_head_view, null);
        initHeadView(view);
        detailAdapter.addHeaderView(view);
        detailAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MultiItemEntity itemEntity = detailAdapter.getItem(position);
                // Only chapter rows respond to a row tap; the tapped data position is fetched and
                // played at once.
                if (itemEntity.getItemType() == 0) {
                    getUrl(true, position);
                }
            }
        });
        detailAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                MultiItemEntity itemEntity = detailAdapter.getItem(position);
                switch (itemEntity.getItemType()) {
                    case 1:
                        switch (view.getId()) {
                            case R.id.tv_comment:
                                CourseCommentPop pop = new CourseCommentPop(CoursePlayActivity.this, courseId, true, null);
                                pop.showAtLocation(recyclerView, Gravity.CENTER, 0, 0);
                                // setInput is deferred 100 ms on the handler so it runs after
                                // showAtLocation has put the popup on screen.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        pop.setInput();
                                    }
                                }, 100);
                                break;
                            default:
                                break;
                        }
                        break;
                    case 2:
                        // Item type 2 rows are cast to CourseCommentData, so every type 2 row must
                        // hold that class.
                        final CourseCommentData commentData = (CourseCommentData) detailAdapter.getItem(position);
                        switch (view.getId()) {
                            case R.id.iv_avatar:
                            case R.id.tv_user_name:
                                startActivity(OtherFileActivity.intentFor(CoursePlayActivity.this, commentData.author.userId));
                                break;
                            case R.id.tv_show:
                                commentData.showAll = !commentData.showAll;
                                // Adapter positions count the header view while data positions do
                                // not, so with one header the comment at data position 3 is
                                // refreshed at adapter position 4.
                                detailAdapter.notifyItemChanged(position + detailAdapter.getHeaderLayoutCount());
                                break;
                            case R.id.iv_praise:
                                // The current liked flag chooses the request; the flag itself
                                // changes only when that request succeeds.
                                if (commentData.liked) {
                                    unPraise(position);
                                } else {
                                    praise(position);
                                }
                                break;
                            case R.id.iv_comment:
                                final CourseCommentPop pop = new CourseCommentPop(CoursePlayActivity.this, courseId, false, commentData);
                                pop.setListener(new CourseCommentPop.OnCommentSuccessListener() {
                                    @Override
                                    public void onCommentSuccess(CourseCommentData courseCommentData) {
                                        // Replies are kept on the parent comment; the list is
                                        // created on first reply so the refreshed row can show the
                                        // new one without reloading.
                                        if (commentData.children == null) {
                                            commentData.children = new ArrayList<>();
                                        }
                                        commentData.children.add(courseCommentData);
                                        detailAdapter.notifyItemChanged(position + detailAdapter.getHeaderLayoutCount());
                                    }
                                });
                                pop.showAtLocation(recyclerView, Gravity.CENTER, 0, 0);
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        pop.setInput();
                                    }
                                }, 100);
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        // Comment pages are requested only through this listener, which calls getComment.
        detailAdapter.setOnLoadMoreListener(this, recyclerView);

        buyCoursePop = new BuyCoursePop(this);
        // The purchase popup's confirm button and btAddPlan share buyListener, so both follow the
        // same free/paid decision.
        buyCoursePop.setSureOnClickListener(buyListener);

        loadCourse();
    }

    @Override
    protected void initHeader() {
        HeadRelative headRelative = findViewById(R.id.header_layout);
        headRelative.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headRelative.setRightImg(R.drawable.diandiandian);
        headRelative.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs the loaded detail because beginShare reads its collected flag and
                // OpenShare receives the detail object.
                if (mCourseDetail != null) {
                    beginShare();
                } else {
                    ToastInstance.ShowText("未获取到课程数据，请退出后重试");
                }
            }
        });
    }

    private AudioManager mAudioManager;
    private VolumeReceiver mVolumeReceiver;

    /**
     * Must run after initHeadView has found surfaceView and ivTouchProgress. Every player callback
     * goes through a static listener that holds only a weak reference to this activity, and the
     * 8000 buffer limit is passed to the player as is. Taps that the gesture wrapper reports are
     * turned into VIDEO_CLICK messages so the handler decides whether controls show or hide.
     */
    private void initVodPlayer() {
        mPlayer = new AliVcMediaPlayer(this, surfaceView);
        mPlayer.setPreparedListener(new MyPreparedListener(this));
        mPlayer.setFrameInfoListener(new MyFrameInfoListener(this));
        mPlayer.setErrorListener(new MyErrorListener(this));
        mPlayer.setCompletedListener(new MyPlayerCompletedListener(this));
        mPlayer.setSeekCompleteListener(new MySeekCompleteListener(this));
        mPlayer.setStoppedListener(new MyStoppedListener(this));
        mPlayer.enableNativeLog();
        mPlayer.setMaxBufferDuration(8000);
        videoPlayer = new GestureVideoPlayer(this, mPlayer, ivTouchProgress);
        videoPlayer.setOnGestureClickListener(new OnGestureClickListener() {
            @Override
            public void onGestureClick() {
                // Removing any pending VIDEO_CLICK first cancels the scheduled auto-hide, so the
                // tap toggles the controls right away instead of racing the timer.
                handler.removeMessages(VIDEO_CLICK);
                handler.sendEmptyMessage(VIDEO_CLICK);
            }
        });
    }

    private final int VIDEO_CLICK = 111;

    /**
     * Toggles the control bar: if visible it hides; if hidden and the cover is gone it shows and
     * posts another VIDEO_CLICK 3000 ms later, which then finds the bar visible and hides it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == VIDEO_CLICK) {
                if (clAction.getVisibility() == View.VISIBLE) {
                    clAction.setVisibility(View.GONE);
                } else {
                    if (!isCover) {
                        clAction.setVisibility(View.VISIBLE);
                        Message newMsg = Message.obtain();
                        newMsg.what = VIDEO_CLICK;
                        handler.sendMessageDelayed(newMsg, 3000);
                    }
                }
            }
        }
    };

    private TextView tvSpeed;

    private TextView tvStarCount;

    private RatingBar rbCourse, rbCourseStar;

    private RecyclerView rvFile, rvAvatar;

    private CourseFileAdapter fileAdapter;

    private AvatarAdapter avatarAdapter;

    private CheckBox ivAction;

    private Disposable mCollectDispose;

    private TextView tvAction;

    /**
     * Player controls are looked up on the activity because they sit outside the list, while
     * course details come from the inflated header view. The method wires the header widgets,
     * creates the player through initVodPlayer, and only after that attaches listeners and volume
     * setup that dereference mPlayer.
     */
    private void initHeadView(View view) {
        ivTouchProgress = findViewById(R.id.iv_touch_process);
        tvProcessTime = findViewById(R.id.tv_process_time);
        tvAllTime = findViewById(R.id.tv_all_time);
        scrollRunView = findViewById(R.id.scroll_run_view);
        ivCover = findViewById(R.id.iv_cover);
        surfaceView = findViewById(R.id.surface_view);
        ivPlay = findViewById(R.id.iv_play);
        clAction = findViewById(R.id.cl_action);
        sbVideo = findViewById(R.id.sb_video);
        ivPlaySmall = findViewById(R.id.iv_play_small);
        SeekBar sbVolume = findViewById(R.id.volume_progress);
        tvIntroduce = view.findViewById(R.id.tv_introduce);
        tvPrice = view.findViewById(R.id.tv_price);
        tvCourseName = view.findViewById(R.id.tv_course_name);
        tvTime = view.findViewById(R.id.tv_time);
        tvMsg = view.findViewById(R.id.tv_msg);
        rvSubscribe = view.findViewById(R.id.rv_subscribe);
        ImageView ivAllScreen = findViewById(R.id.iv_all_screen);
        tvPlayCount = view.findViewById(R.id.tv_play_count);
        ivAvatar = view.findViewById(R.id.iv_avatar);
        tvName = view.findViewById(R.id.tv_name);
        tvIntro = view.findViewById(R.id.tv_intro);
        tvChapter = view.findViewById(R.id.tv_chapter);
        btAddPlan = view.findViewById(R.id.bt_add_plan);
        tvVipPrice = view.findViewById(R.id.tv_vip_price);
        btFollow = view.findViewById(R.id.bt_follow);
        rvAvatar = view.findViewById(R.id.rv_avatar);
        rbCourse = view.findViewById(R.id.rb_course);
        tvType = findViewById(R.id.tv_type);
        tvType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(VipCourseWebActivity.instance(CoursePlayActivity.this, "课程角标"));
            }
        });
        // The third argument reverses the layout, so the first voter is drawn at the right end of
        // the row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true);
        rvAvatar.setLayoutManager(layoutManager);
        rvAvatar.setNestedScrollingEnabled(false);
        // 表示控件不需要获取焦点，但不影响子控件获取。
        rvAvatar.setFocusableInTouchMode(false);
        tvStarCount = view.findViewById(R.id.tv_star_count);
        rbCourseStar = view.findViewById(R.id.rb_course_star);
        ivOrganization = view.findViewById(R.id.iv_organization);
        text6 = view.findViewById(R.id.text6);
        rvFile = view.findViewById(R.id.rv_file);
        rvFile.setNestedScrollingEnabled(false);
        // 表示控件不需要获取焦点，但不影响子控件获取。
        rvFile.setFocusableInTouchMode(false);
        LinearLayoutManager fileManager = new LinearLayoutManager(this);
        rvFile.setLayoutManager(fileManager);
        fileAdapter = new CourseFileAdapter();
        fileAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Attachments of a paid course are blocked only when buy is false; while buy is
                // still null because checkBuy has not answered, the tap goes through. A price text
                // of "0" or "0.00" parses to zero and counts as free.
                if (Double.parseDouble(mCourseDetail.price) != 0 && buy != null && !buy) {
                    ToastInstance.ShowText("请先购买课程");
                    return;
                }
                AttachBody attachBody = fileAdapter.getItem(position);
                String url = attachBody.url;
                // Rows with an empty address do nothing; otherwise the address is handed to
                // whatever app handles ACTION_VIEW for it.
                if (!TextUtils.isEmpty(url)) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    startActivity(intent);
                }
            }
        });
        rvFile.setAdapter(fileAdapter);
        tvType = findViewById(R.id.tv_type);
        RelativeLayout rlUser = view.findViewById(R.id.rl_user);
        ConstraintLayout clBenefit = view.findViewById(R.id.cl_benefit);
        llVip = view.findViewById(R.id.ll_vip);
        llVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored until the course detail has loaded because the web page needs the course
                // title.
                if (mCourseDetail != null) {
                    startActivity(VipWebActivity.instance(CoursePlayActivity.this, "课程详情页VIP按钮", courseId, mCourseDetail.title, "课程"));
                }
            }
        });
        clBenefit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(CommunityGuideActivity.instance(CoursePlayActivity.this));
            }
        });

        tvSpeed = findViewById(R.id.tv_speed);
        PlaySpeedPop speedPop = new PlaySpeedPop(this, this);
        tvSpeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int[] location = new int[2];
                tvSpeed.getLocationOnScreen(location);
                // The popup x is the button's left edge plus 30 dp minus 20 dp, that is 10 dp to
                // the right, and y is 100 dp above its top; on a 2x screen with the button at
                // (500, 800) px it lands at (520, 600).
                speedPop.showAtLocation(tvSpeed, Gravity.NO_GRAVITY, location[0] + ScreenUtil.dip2px(30) - ScreenUtil.dip2px(20), location[1] - ScreenUtil.dip2px(100));
            }
        });

        avatarAdapter = new AvatarAdapter(R.layout.item_avatar, null);
        // Runs during header setup, before the course detail arrives; it only needs courseId,
        // which initData has already read.
        getStar();
        rvAvatar.setAdapter(avatarAdapter);
        // The callback is added before initVodPlayer creates mPlayer, hence the null checks; once
        // the surface exists it is handed to the player, and size changes are reported to it.
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
                surfaceHolder.setKeepScreenOn(true);
                if (mPlayer != null) {
                    mPlayer.setVideoSurface(surfaceView.getHolder().getSurface());
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int w, int h) {
                Log.d("svLive", "onSurfaceChanged is valid ? " + surfaceHolder.getSurface().isValid());
                if (mPlayer != null) {
                    mPlayer.setSurfaceChanged();
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                Log.d("svLive", "onSurfaceDestroy.");
            }
        });
        initVodPlayer();
        ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A required form always comes first; otherwise a known address starts playback
                // and shows the controls and scrolling view, and with no address the chapter at
                // chapterPosition (0 at first) is fetched and auto-played.
                if (mCourseDetail != null && mCourseDetail.formRequired) {
                    WritFormPop pop = new WritFormPop(CoursePlayActivity.this, CoursePlayActivity.this, courseId);
                    pop.showAtLocation(recyclerView, Gravity.CENTER, 0, 0);
                } else {
                    if (mUrl != null) {
                        start();
                        ivCover.setVisibility(View.GONE);
                        ivPlay.setVisibility(View.GONE);
                        clAction.setVisibility(View.VISIBLE);
                        isCover = false;
                        scrollRunView.setVisibility(View.VISIBLE);
                        scrollRunView.runScroll();
                    } else {
                        // With no chapters loaded yet the data list is shorter than
                        // chapterPosition + 1, so the user gets the chapter error toast instead of
                        // a crash in getUrl.
                        if (detailAdapter.getData().size() > chapterPosition) {
                            MultiItemEntity entity = detailAdapter.getItem(chapterPosition);
                            if (entity != null && entity.getItemType() == 0) {
                                getUrl(true, chapterPosition);
                            } else {
                                ToastInstance.ShowText("章节异常");
                            }
                        } else {
                            ToastInstance.ShowText("章节异常");
                        }
                    }
                }
            }
        });
        ivPlaySmall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The player's own state picks pause or resume, and the scrolling view is paused
                // or resumed with it so both stay in step.
                if (mPlayer.isPlaying()) {
                    pause();
                    scrollRunView.pause();
                } else {
                    resume();
                    scrollRunView.resume();
                }
            }
        });
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Stream volume is mapped to a 0-100 scale with truncation; volume 7 of a maximum 15 gives
        // 46.
        int tv = (int) (volume * 1.0 / maxVolume * 100);
        sbVolume.setProgress(tv);
        sbVolume.setMax(100);
        // The player receives the same 0-100 value the volume bar shows, so bar and player start
        // in agreement.
        mPlayer.setVolume(tv);

        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
        // Each volume broadcast rereads the music stream volume and moves the bar, using the
        // maximum read once above.
        mVolumeReceiver = new VolumeReceiver(new VolumeChangeObserver() {
            @Override
            public void onVoiceChange() {
                int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                Log.d("voice receive", "收到" + currentVolume);
                sbVolume.setProgress((int) (currentVolume * 1.0 / maxVolume * 100));
            }
        });
        // Matched by unregisterReceiver in onDestroy.
        registerReceiver(mVolumeReceiver, mIntentFilter);
        sbVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Only drags by the user change the player volume; progress set by the volume
                // broadcast has fromUser false, so it does not feed back into the player.
                if (b && mPlayer != null) {
                    mPlayer.setVolume(i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        sbVideo.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // While the thumb is held, seekBarGo skips its progress updates so the polling
                // loop does not pull the thumb away from the finger.
                sbVideoTouch = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                sbVideoTouch = false;
                // The seek uses the bar's value directly, which works because onVideoPrepared set
                // the bar maximum to the player's duration, so both share the player's position
                // units.
                if (isPlaying && mPlayer != null) {
                    mPlayer.seekTo(sbVideo.getProgress());
                    tvProcessTime.setText(DateUtil.getVideoTime(sbVideo.getProgress()));
                }
            }
        });

        // Tags flow left to right and wrap onto new lines.
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(this);
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
        rvSubscribe.setLayoutManager(flexboxLayoutManager);
        rvSubscribe.setNestedScrollingEnabled(false);
        // 表示控件不需要获取焦点，但不影响子控件获取。
        rvSubscribe.setFocusableInTouchMode(false);
        subscribeAdapter = new SubscribeAdapter(R.layout.major_pop_item, null);
        rvSubscribe.setAdapter(subscribeAdapter);
        subscribeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                startActivity(NewSubscribeDetailActivity.instance(CoursePlayActivity.this, subscribeAdapter.getItem(position).tPointId));
            }
        });

        // btAddPlan shares buyListener with the purchase popup.
        btAddPlan.setOnClickListener(buyListener);
        rlUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // userId is null until loadCourse has answered, so the author row does nothing
                // before then.
                if (userId != null) {
                    startActivity(OtherFileActivity.intentFor(CoursePlayActivity.this, userId));
                }
            }
        });
        btFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userId != null) {
                    // The follow button hides only after the server accepts the follow.
                    RetrofitUtil.getApi().followUser(JslApplicationLike.me().getUserId(), userId)
                            .compose(new ApiTransform<>(CoursePlayActivity.this))
                            .subscribe(new HttpObserver() {
                                @Override
                                public void onNext(Object o) {
                                    super.onNext(o);
                                    btFollow.setVisibility(View.GONE);
                                }
                            });
                }
            }
        });
        ivAllScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback pauses here and the full-screen activity receives the address, current
                // position and speed; request code 1024 is the one onActivityResult restores from.
                if (!TextUtils.isEmpty(mUrl)) {
                    pause();
                    scrollRunView.pause();
                    startActivityForResult(HorizontalCourseActivity.instance(CoursePlayActivity.this, mUrl, sbVideo.getProgress(), speed), 1024);
                } else {
                    ToastInstance.ShowText("无视频播放");
                }
            }
        });
    }

    private Disposable seekDis;

    /**
     * Disposes any earlier loop first so only one poll runs. Every second the position is read on
     * an io thread and applied on the main thread; it moves the bar and the time label and marks
     * the chapter as finished once it reaches 80 percent.
     */
    private void seekBarGo() {
        if (seekDis != null && !seekDis.isDisposed()) {
            seekDis.dispose();
        }
        Observable.interval(1000, TimeUnit.MILLISECONDS).map(new Function<Long, Integer>() {
            @Override
            public Integer apply(Long aLong) throws Exception {
                return mPlayer.getCurrentPosition();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Keeping the Disposable lets the next call and onDestroy stop this loop.
                seekDis = d;
            }

            @Override
            public void onNext(Integer value) {
                if (!sbVideoTouch) {
                    sbVideo.setProgress(value);
                    // Integer percentage: with a maximum of 600000 a value of 480000 gives 80 and
                    // marks the chapter; 479000 gives 79 and does not. The check on a positive
                    // maximum avoids dividing by zero before the player is prepared.
                    if (sbVideo.getMax() > 0 && value * 100 / sbVideo.getMax() >= 80) {
                        playedMap.put(detailAdapter.getChooseChapter(), 1);
                    }
                    tvProcessTime.setText(DateUtil.getVideoTime(value));
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    private CourseDetail mCourseDetail;

    private String courseId;

    private String userId = null;

    private long startTime;

    private int chapterPosition = 0;

    /**
     * The lifecycle filter drops the result if the screen is no longer active. On success the
     * detail fills the header, and because userId, price and tvPrice are set here, the follow-up
     * calls to checkBuy, getUserData, getVideoList and isFollow all depend on this callback having
     * run first.
     */
    private void loadCourse() {
        RetrofitUtil.getApi().getCourseInfo(courseId, JslApplicationLike.me().getUserId(), shareId)
                .compose(new ObjTransform<CourseDetail>(this))
                .filter(lifecycleFilter())
                .subscribe(new HttpObserver<CourseDetail>() {
                    @Override
                    public void onNext(CourseDetail value) {
                        super.onNext(value);
                        if (value != null) {
                            mCourseDetail = value;
                            // A course with no attachments hides both the attachment title and the
                            // list.
                            if (Collections.isNotEmpty(mCourseDetail.videoAttachBody)) {
                                if (fileAdapter != null) {
                                    fileAdapter.setNewData(mCourseDetail.videoAttachBody);
                                }
                            } else {
                                text6.setVisibility(View.GONE);
                                rvFile.setVisibility(View.GONE);
                            }
                            if (mCourseDetail.category != null && !TextUtils.isEmpty(mCourseDetail.category.tagName)) {
                                tvType.setText(mCourseDetail.category.tagName);
                            } else {
                                tvType.setVisibility(View.GONE);
                            }
                            String url = mCourseDetail.cover;
                            // The cover is drawn from the unmodified address; the image-processing
                            // query is appended afterwards, so only later readers of
                            // mCourseDetail, such as sharing, see the changed address.
                            PhotoLoader.display(CoursePlayActivity.this, ivCover, url);
                            HtmlHttpImageGetter imageGetter = new HtmlHttpImageGetter(tvIntroduce);
                            imageGetter.enableCompressImage(true, 25);
                            tvIntroduce.setHtml(mCourseDetail.description, imageGetter);
                            JslUtils.htmlClick(tvIntroduce);
                            mCourseDetail.cover = mCourseDetail.cover + "?x-oss-process=image/resize,w_200,h_200,m_fill/watermark,image_c3RhdGljL3BsYXlfYnV0dG9uLnBuZz94LW9zcy1wcm9jZXNzPWltYWdlL3Jlc2l6ZSxQXzEwMA==,g_center,fill_0";
                            // The description is flattened to plain text only after the HTML
                            // version has been rendered, so the header keeps the rich text while
                            // later readers of the detail get plain text.
                            mCourseDetail.description = JslUtils.htmlToText(mCourseDetail.description);
                            subscribeAdapter.setNewData(value.videoPointsBody);
                            tvCourseName.setText(mCourseDetail.title);
                            tvTime.setText(dateFormat.format(new Date(value.createdTime)));
                            // The chapter count shown is the larger of totalChapter and
                            // totalVideoCount; with 12 and 8 it reads 12 chapters, updated to 8.
                            String msg = "共" + (mCourseDetail.totalChapter > mCourseDetail.totalVideoCount ? mCourseDetail.totalChapter : mCourseDetail.totalVideoCount) + "章节,(更新到第" + mCourseDetail.totalVideoCount + ")";
                            // The casts below truncate, so a totalDuration of 5430 shows as 1 hour
                            // 30 minutes (5430 / 3600 = 1, 5430 % 3600 = 1830, 1830 / 60 = 30).
                            double hour = mCourseDetail.totalDuration / 3600;
                            double miniute = mCourseDetail.totalDuration % 3600 / 60;
                            msg = msg + "," + ((int) hour) + "小时" + ((int) miniute) + "分钟";
                            tvMsg.setText(msg);
                            tvPlayCount.setText(mCourseDetail.playCount + "");
                            rbCourse.setRating(mCourseDetail.finalStar);
                            // A zero price turns the main button into join learning plan and hides
                            // the VIP parts; any other price asks checkBuy for purchase state,
                            // which then shows or hides the buy button.
                            if (Double.parseDouble(mCourseDetail.price) == 0) {
                                tvPrice.setText("免费");
                                btAddPlan.setText("加入学习计划");
                                llVip.setVisibility(View.GONE);
                                if (mCourseDetail.joinLearnPlan) {
                                    btAddPlan.setVisibility(View.INVISIBLE);
                                } else {
                                    btAddPlan.setVisibility(View.VISIBLE);
                                }
                                tvVipPrice.setVisibility(View.GONE);
                            } else {
                                checkBuy();
                                tvPrice.setText(mCourseDetail.price);
                                btAddPlan.setText("立即购买");
                                tvVipPrice.setText(mCourseDetail.vipPrice);
                            }
                            // userId has to be set before getUserData and isFollow, which read it.
                            userId = mCourseDetail.userId;
                            getUserData();
                            getVideoList();
                            isFollow();
                        }
                    }
                });
    }

    private String formId;

    /**
     * Runs on every onResume. It requests the course info with a raw OkHttp call and reads only
     * the form header: the value is URL-decoded and parsed as JSON, formCode becomes formId, and a
     * filled form or a parse failure leaves formId null. A missing or empty header leaves formId
     * as it was. The callback runs on an OkHttp worker thread and touches only formId.
     */
    private void getForm() {
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(NetAddrManager.server("http://cloud.course.example:8002/jishulink/vcourse/") + courseId + "/info?visitUserId=" + JslApplicationLike.me().getUserId())
                .addHeader("Content-Type", "application/json")
                .addHeader("Cache-Control", "no-cache")
                .addHeader("from", "android")
                .addHeader("Authorization", "Bearer " + JslApplicationLike.me().getToken())
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String formInfo = response.header("X-Jishulink-FormInfo");
                // Only the header is needed, so the response is closed before the header is
                // processed.
                response.close();
                if (!TextUtils.isEmpty(formInfo)) {
                    String result = URLDecoder.decode(formInfo, "UTF-8");
                    Gson gson = new Gson();
                    try {
                        JsonObject jsonObject = gson.fromJson(result, JsonObject.class);
                        formId = jsonObject.get("formCode").getAsString();
                        if (jsonObject.get("filled").getAsBoolean()) {
                            // 已填
                            formId = null;
                        }
                    } catch (Exception e) {
                        formId = null;
                    }
                }
            }
        });
    }

    /**
     * Fills the author block. An approved organization gets the official label and badge;
     * otherwise industry and duties are joined with a space, so industry null and duties "X" shows
     * " X".
     */
    private void getUserData() {
        RetrofitUtil.getApi().getBaseInfo(userId, JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<BaseUserInfo>(this))
                .filter(lifecycleFilter())
                .subscribe(new HttpObserver<BaseUserInfo>() {
                    @Override
                    public void onNext(BaseUserInfo value) {
                        super.onNext(value);
                        if (value != null) {
                            PhotoLoader.displayRound(CoursePlayActivity.this, ivAvatar, value.avatar);
                            tvName.setText(value.realName);
                            if (value.organizationCert != null && value.organizationCert.equals("APPROVED")) {
                                tvIntro.setText("已认证的官方账号");
                                ivOrganization.setVisibility(View.VISIBLE);
                            } else {
                                ivOrganization.setVisibility(View.GONE);
                                String industry = "";
                                if (value.industry != null) {
                                    industry = value.industry;
                                }
                                if (value.duties != null) {
                                    industry = industry + " " + value.duties;
                                }
                                tvIntro.setText(industry);
                            }
                        }
                    }
                });
    }

    /**
     * Returns early while userId is unknown; the answer decides whether the follow button shows.
     */
    private void isFollow() {
        if (userId == null) {
            return;
        }
        RetrofitUtil.getApi().isFollowed(JslApplicationLike.me().getUserId(), userId)
                .compose(new ObjTransform<Boolean>(null))
                .filter(lifecycleFilter())
                .subscribe(new HttpObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean value) {
                        super.onNext(value);
                        if (value) {
                            btFollow.setVisibility(View.GONE);
                        } else {
                            btFollow.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Fetches up to 1000 chapters with status "Passed" in one request. The free check reads the
     * price label that loadCourse set before calling here, and it marks every chapter free. The
     * first chapter becomes the selected one, matching chapterPosition 0, and the chapters are
     * appended to the adapter data.
     */
    private void getVideoList() {
        RetrofitUtil.getApi().getChapterList(courseId, "Passed", 0, 1000, JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<ListTotalData<ChapterData>>(this))
                .subscribe(new HttpObserver<ListTotalData<ChapterData>>() {
                    @Override
                    public void onNext(ListTotalData<ChapterData> value) {
                        super.onNext(value);
                        if (value.list != null && value.list.size() > 0) {
                            if (tvPrice.getText().toString().equals("免费")) {
                                for (ChapterData chapterData : value.list) {
                                    chapterData.free = true;
                                }
                            }
                            detailAdapter.setChooseChapter(value.list.get(0));
                            detailAdapter.addData(value.list);
                            tvChapter.setText("当前：章节" + 1);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Parses the digit groups of a time text (s, m:s or h:m:s) into seconds.
     */
    private long getTime(String time) {
        try {
            List<String> parts = new ArrayList<>();
            StringBuilder builder = new StringBuilder();
            // Each run of digits becomes one group; any non-digit ends the current group, and
            // repeated separators add no empty groups.
            for (int i = 0; i < time.length(); i++) {
                if (Character.isDigit(time.charAt(i))) {
                    builder.append(time.charAt(i));
                } else if (!builder.toString().equals("")) {
                    parts.add(builder.toString());
                    builder = new StringBuilder();
                }
            }
            if (!builder.toString().equals("")) {
                parts.add(builder.toString());
            }
            // Group count decides the form: "45" gives 45, "2:30" gives 150, "1:02:03" gives 3723;
            // zero groups or four or more fall through to 0, and a null or unparsable input is
            // caught and also gives 0.
            long seconds = parts.size() == 1 ? Long.parseLong(parts.get(0)) : 0;
            long minuteSeconds = parts.size() == 2
                    ? Long.parseLong(parts.get(0)) * 60 + Long.parseLong(parts.get(1)) : seconds;
            return parts.size() == 3
                    ? Long.parseLong(parts.get(0)) * 3600 + Long.parseLong(parts.get(1)) * 60
                    + Long.parseLong(parts.get(2)) : minuteSeconds;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * On success the button hides and joinLearnPlan is set, so a later tap on buyListener no
     * longer calls this for a free course.
     */
    private void addPlan() {
        RetrofitUtil.getApi().addCoursePlan(courseId, JslApplicationLike.me().getUserId())
                .compose(new ApiTransform<Object>(this))
                .subscribe(new HttpObserver<Object>() {
                    @Override
                    public void onNext(Object value) {
                        super.onNext(value);
                        try {
                            JslUtils.track("addLearnPlan", buildTrackProperties());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        btAddPlan.setVisibility(View.INVISIBLE);
                        mCourseDetail.joinLearnPlan = true;
                        ToastInstance.ShowText("添加成功");
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    private boolean isCompleted;

    /**
     * position is a data position that must hold a ChapterData, as both callers check. On success
     * the chapter becomes current and, with autoPlay, the cover is hidden and the new address
     * replayed. Errors with a server code choose between the play-limit popup, the form prompt and
     * the purchase popup.
     */
    private void getUrl(boolean autoPlay, int position) {
        ChapterData data = (ChapterData) detailAdapter.getItem(position);
        RetrofitUtil.getApi().getNewChapterUrl(courseId, data.videoId, JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<NewChapterUrlData>(this))
                .filter(lifecycleFilter())
                .subscribe(new HttpObserver<NewChapterUrlData>() {
                    @Override
                    public void onNext(NewChapterUrlData value) {
                        super.onNext(value);

                        // chapterPosition moves even when the response has no play entries, so the
                        // play button's next fetch targets this chapter.
                        chapterPosition = position;
                        if (value.plays != null && value.plays.size() > 0) {
                            preview = value.preview;
                            mUrl = value.plays.get(0).cdnUrl;
                            ChapterData data = (ChapterData) detailAdapter.getItem(position);
                            detailAdapter.setChooseChapter(data);
                            tvChapter.setText("当前：章节" + (position + 1));
                            detailAdapter.notifyDataSetChanged();
                            if (autoPlay) {
                                // A chapter is recorded as started (0) only the first time, so a
                                // chapter already marked finished (1) keeps its mark when
                                // replayed.
                                if (!playedMap.containsKey(data)) {
                                    playedMap.put(data, 0);
                                }
                                ivCover.setVisibility(View.GONE);
                                ivPlay.setVisibility(View.GONE);
                                clAction.setVisibility(View.VISIBLE);
                                isCover = false;
                                replay();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        if (autoPlay) {
                            // With autoPlay the previous chapter may still be playing, so it is
                            // paused while the error is shown.
                            mPlayer.pause();
                        }
                        if (t instanceof MeNetException) {
                            DialogUtil.closeWaittingDialog();
                            MeNetException exception = (MeNetException) t;
                            if (exception.getRc() == 18008) {
                                LimitPlayCoursePop pop = new LimitPlayCoursePop(CoursePlayActivity.this, mCourseDetail.courseId, mCourseDetail.title);
                                pop.showAtLocation(recyclerView, Gravity.CENTER, 0, 0);
                            } else if (exception.getRc() == 21001) {
                                // formId comes from getForm; when it is empty there is no form
                                // page to open, so only a toast is shown.
                                if (TextUtils.isEmpty(formId)) {
                                    ToastInstance.ShowText("未获取到表单，请重新打开课程");
                                } else {
                                    ToastInstance.ShowText("请先填写表单，才可观看课程");
                                    startActivity(SimpleWebActivity.intentFor(CoursePlayActivity.this, "https://m.course.example/m/reactive?code=" + formId, "表单"));
                                }
                            } else {
                                buyCoursePop.showAtLocation(btAddPlan, Gravity.CENTER, 0, 0);
                            }
                        } else {
                            // Errors that carry no server code get the observer's default
                            // handling.
                            super.onError(t);
                        }
                    }
                });
    }

    /**
     * The returned string goes to the payment screen along with the tracking properties as JSON;
     * if building them throws, json stays null and the payment screen opens anyway.
     */
    private void createOrder() {
        RetrofitUtil.getApi().createCourseOrder(courseId, JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<String>(this))
                .subscribe(new HttpObserver<String>() {
                    @Override
                    public void onNext(String value) {
                        super.onNext(value);
                        Gson gson = new Gson();
                        String json = null;
                        try {
                            json = gson.toJson(buildTrackProperties());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        startActivity(PayCourseActivity.intentFor(CoursePlayActivity.this, value, json));
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    private void getComment() {
        RetrofitUtil.getApi().getCourseReplyByTree(courseId, JslApplicationLike.me().getUserId(), begin, length)
                .compose(new ObjTransform<ListTotalData<CourseCommentData>>(this))
                .subscribe(new HttpObserver<ListTotalData<CourseCommentData>>() {
                    @Override
                    public void onNext(ListTotalData<CourseCommentData> value) {
                        super.onNext(value);
                        // The offset moves before the rows are handled, so the next load-more asks
                        // for the following page; on error it does not move and the same page is
                        // asked for again.
                        begin += length;
                        // The title row goes in ahead of the first page's comments and carries the
                        // total comment count.
                        if (first) {
                            CoursePlayCommentLayout titleLayout = new CoursePlayCommentLayout();
                            titleLayout.total = value.total;
                            detailAdapter.addData(titleLayout);
                            first = false;
                        }
                        detailAdapter.loadMoreComplete();
                        if (value.list != null && value.list.size() > 0) {
                            detailAdapter.addData(value.list);
                            // Loading more stays on only after a full page; with 45 comments the
                            // pages hold 20, 20 and 5, and the short third page turns it off.
                            detailAdapter.setEnableLoadMore(value.list.size() == length);
                        } else {
                            detailAdapter.setEnableLoadMore(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        detailAdapter.loadMoreFail();
                    }
                });
    }

    /**
     * Asks for the first 5 raters of this course. Without rating records the count label is blank.
     * If the user has not rated (no voter or star 0), moving the bar opens the confirm popup with
     * the chosen rating; otherwise the bar becomes read-only and shows the user's own star.
     */
    private void getStar() {
        RetrofitUtil.getApi().getCourseStar(courseId, "BC_COURSE", JslApplicationLike.me().getUserId(), 0, 5)
                .compose(new ObjTransform<CourseStarData>(this))
                .subscribe(new HttpObserver<CourseStarData>() {
                    @Override
                    public void onNext(CourseStarData value) {
                        super.onNext(value);
                        if (value.records == null) {
                            tvStarCount.setText("");
                        } else {
                            avatarAdapter.setNewData(value.records.voters);
                            tvStarCount.setText("等" + value.records.voterCount + "位已评价");
                        }
                        if (value.voter == null || value.voter.star == 0) {
                            rbCourseStar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                                @Override
                                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                                    try {
                                        CheckSetStarPop checkSetStarPop = new CheckSetStarPop(CoursePlayActivity.this, courseId, rating, CoursePlayActivity.this, buildTrackProperties());
                                        checkSetStarPop.showAtLocation(recyclerView, Gravity.CENTER, 0, 0);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            rbCourseStar.setIsIndicator(true);
                            rbCourseStar.setRating(value.voter.star);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Chapter to status: 0 once started, 1 once playback passed 80 percent; onDestroy reports
     * every entry.
     */
    private Map<ChapterData, Integer> playedMap = new HashMap<>();

    /**
     * tvAction and ivAction are kept in fields so changeStatus and toggleError can update the
     * dialog later. The checkbox starts from collected, and a change by a logged-out user opens
     * login; otherwise collected is set at once and the request follows, with toggleError undoing
     * it on failure.
     */
    private void beginShare() {
        final BottomDialog bottomDialog = new BottomDialog(this);
        bottomDialog.setLayout(R.layout.dialog_share_layout);
        bottomDialog.show();
        tvAction = (TextView) bottomDialog.findViewById(R.id.post_action_text);
        ivAction = (CheckBox) bottomDialog.findViewById(R.id.post_action);
        ivAction.setChecked(mCourseDetail.collected);
        ivAction.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton iv, boolean isCollect) {
                if (!NetAddrManager.isLogin()) {
                    startActivity(new Intent(CoursePlayActivity.this, FragmentLoginSNSActivity.class));
                } else {
                    mCourseDetail.collected = isCollect;
                    if (isCollect) {
                        doCollect();
                    } else {
                        unCollect();
                    }
                }
            }
        });
        changeStatus();
        bottomDialog.findViewById(R.id.share_wechat_layout).setOnClickListener(shareOnClickListener);
        bottomDialog.findViewById(R.id.share_friends_in_wechat_layout).setOnClickListener(shareOnClickListener);
        bottomDialog.findViewById(R.id.share_with_qq_layout).setOnClickListener(shareOnClickListener);
        bottomDialog.findViewById(R.id.share_with_qqzone_layout).setOnClickListener(shareOnClickListener);
        bottomDialog.findViewById(R.id.share_with_weibo_layout).setOnClickListener(shareOnClickListener);
        bottomDialog.findViewById(R.id.share_with_email_layout).setOnClickListener(shareOnClickListener);
        bottomDialog.findViewById(R.id.share_im_layout).setOnClickListener(shareOnClickListener);
        bottomDialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });
    }

    private void doCollect() {
        // A request already in flight makes further toggles return without sending anything.
        if (mCollectDispose != null && !mCollectDispose.isDisposed()) {
            return;
        }

        mCollectDispose = RetrofitUtil.getApi()
                .collectCourse(JslApplicationLike.me().getUserId(), mCourseDetail.courseId)
                .compose(new ApiTransform<ObjResponse>(this))
                .filter(lifecycleFilter())
                .subscribe(new Consumer<ObjResponse>() {
                               @Override
                               public void accept(ObjResponse objResponse) throws Exception {
                                   DialogUtil.closeWaittingDialog();
                                   // Only rc 0 counts as success; any other result is tracked as a
                                   // failure and the optimistic flag and checkbox are turned back.
                                   if (objResponse != null && objResponse.rc == 0) {
                                       changeStatus();
                                       ToastInstance.ShowText("收藏成功");
                                       JSONObject object = buildTrackProperties();
                                       object.put("collection_count", mCourseDetail.collectCount);
                                       object.put("is_success", true);
                                       JslUtils.track("collectContent", object);
                                   } else {
                                       JSONObject object = buildTrackProperties();
                                       object.put("collection_count", mCourseDetail.collectCount);
                                       object.put("is_success", false);
                                       JslUtils.track("collectContent", object);
                                       ToastInstance.ShowText("收藏失败");
                                       toggleError();
                                   }
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable e) throws Exception {
                                   ToastInstance.ShowText(e.getMessage());
                                   toggleError();
                                   Log.e(CoursePlayActivity.class.getSimpleName(), "collect: accept");
                               }
                           }

                );
    }

    /**
     * Flips the optimistic collected flag back and moves the checkbox to match.
     */
    private void toggleError() {
        mCourseDetail.collected = !mCourseDetail.collected;
        ivAction.setChecked(mCourseDetail.collected);
    }

    private void unCollect() {
        if (mCollectDispose != null && !mCollectDispose.isDisposed()) {
            return;
        }

        mCollectDispose = RetrofitUtil.getApi()
                .unCollectCourse(JslApplicationLike.me().getUserId(), mCourseDetail.courseId)
                .compose(new ApiTransform<ObjResponse>(this))
                .filter(lifecycleFilter())
                .subscribe(new Consumer<ObjResponse>() {
                               @Override
                               public void accept(ObjResponse objResponse) throws Exception {
                                   DialogUtil.closeWaittingDialog();
                                   if (objResponse != null && objResponse.rc == 0) {
                                       ToastInstance.ShowText("已取消收藏");
                                       changeStatus();
                                       JSONObject object = buildTrackProperties();
                                       object.put("collection_count", mCourseDetail.collectCount);
                                       object.put("is_success", true);
                                       JslUtils.track("cancelCollectContent", object);
                                   } else {
                                       JSONObject object = buildTrackProperties();
                                       object.put("collection_count", mCourseDetail.collectCount);
                                       object.put("is_success", false);
                                       JslUtils.track("cancelCollectContent", object);
                                       ToastInstance.ShowText("收藏失败");
                                       toggleError();
                                   }
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable e) throws Exception {
                                   ToastInstance.ShowText(e.getMessage());
                                   Log.e(CoursePlayActivity.class.getSimpleName(), "accept");
                                   toggleError();
                               }
                           }

                );
    }

    /**
     * Does nothing until beginShare has created the dialog views.
     */
    private void changeStatus() {
        if (ivAction != null && tvAction != null) {
            if (mCourseDetail.collected) {
                tvAction.setText("取消收藏");
            } else {
                tvAction.setText("收藏");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Free courses skip the purchase check; for paid ones it runs on each resume, so a
        // purchase made on another screen shows up when this one returns.
        if (mCourseDetail != null && Double.parseDouble(mCourseDetail.price) != 0) {
            checkBuy();
        }
        getForm();
    }

    /**
     * The answer goes into buy. Until it arrives buy is null: the attachment list lets a null
     * through, while buyListener creates an order only when buy is false.
     */
    private void checkBuy() {
        RetrofitUtil.getApi().checkCourseBuy(courseId, JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<Boolean>(null))
                .subscribe(new HttpObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean value) {
                        super.onNext(value);
                        buy = value;
                        if (buy) {
                            btAddPlan.setVisibility(View.INVISIBLE);
                        } else {
                            btAddPlan.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Lists course attachments by file name; clicks are handled where the adapter is created.
     */
    private class CourseFileAdapter extends BaseQuickAdapter<AttachBody, BaseViewHolder> {

        public CourseFileAdapter() {
            super(R.layout.item_course_file, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, AttachBody item) {
            TextView name = helper.getView(R.id.tv_name);
            name.setText(item.filename);
        }
    }

    /**
     * Shows the round avatar of each rater in the horizontal rater row.
     */
    private class AvatarAdapter extends BaseQuickAdapter<Voter, BaseViewHolder> {

        public AvatarAdapter(int layoutResId, @Nullable List<Voter> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Voter item) {
            ImageView ivAvatar = helper.getView(R.id.iv_avatar);
            PhotoLoader.displayRound(mContext, ivAvatar, item.avatar);
        }
    }

    /**
     * Called by CheckSetStarPop; reloading the ratings lets getStar lock the bar once the user's
     * rating is stored.
     */
    @Override
    public void action() {
        getStar();
    }

    /**
     * Shows each topic name as a tag; tapping one opens that topic's detail screen.
     */
    private class SubscribeAdapter extends BaseQuickAdapter<Tpoint, BaseViewHolder> {

        private SubscribeAdapter(int layoutResId, @Nullable List<Tpoint> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, Tpoint major) {
            holder.setText(R.id.text_major, major.name);
        }
    }

    /**
     * shareMethod starts as "QQ", which the QQ case keeps; the email layout has no case, so a tap
     * there only sends the tracking event, labelled QQ. Every tap is tracked as contentShare after
     * the share call.
     */
    private View.OnClickListener shareOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String shareMethod = "QQ";
            switch (v.getId()) {
                case R.id.share_wechat_layout:
                    shareMethod = "微信";
                    OpenShare.shareVideo(OpenShare.SHARE_WE_CHAT, CoursePlayActivity.this, mCourseDetail);
                    break;
                case R.id.share_friends_in_wechat_layout:
                    shareMethod = "微信朋友圈";
                    OpenShare.shareVideo(OpenShare.SHARE_WE_CHAT_TIMELINE, CoursePlayActivity.this, mCourseDetail);
                    break;
                case R.id.share_with_qq_layout:
                    OpenShare.shareVideo(OpenShare.SHARE_QQ, CoursePlayActivity.this, mCourseDetail);
                    break;
                case R.id.share_with_qqzone_layout:
                    shareMethod = "QQ空间";
                    OpenShare.shareVideo(OpenShare.SHARE_QQ_ZONE, CoursePlayActivity.this, mCourseDetail);
                    break;
                case R.id.share_with_weibo_layout:
                    shareMethod = "微博";
                    OpenShare.shareVideo(OpenShare.SHARE_WEIBO, CoursePlayActivity.this, mCourseDetail);
                    break;
                case R.id.share_im_layout:
                    shareMethod = "私信";
                    startActivity(SearchImUserActivity.instance(CoursePlayActivity.this, mCourseDetail.courseId, "COURSE"));
                    break;
                default:
                    break;
            }
            try {
                JSONObject object = buildTrackProperties();
                object.put("share_method", shareMethod);
                JslUtils.track("contentShare", object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Purchase state from checkBuy: null until it answers, then true or false.
     */
    private Boolean buy = null;

    /**
     * Closes the purchase popup first. A free course not yet in the plan is added to it; otherwise
     * an order is created only when buy is known to be false, so a free course already in the
     * plan, a bought course, or a pending check does nothing.
     */
    private View.OnClickListener buyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (buyCoursePop.isShowing()) {
                buyCoursePop.dismiss();
            }
            if (mCourseDetail != null) {
                if (Double.parseDouble(mCourseDetail.price) == 0 && !mCourseDetail.joinLearnPlan) {
                    addPlan();
                } else {
                    if (buy != null && !buy) {
                        createOrder();
                    }
                }
            } else {
                ToastInstance.ShowText("请稍后");
            }
        }
    };

    @Override
    public void onLoadMoreRequested() {
        getComment();
    }

    /**
     * The bounds check skips stale positions; on success the like flag and count change locally
     * and the row is refreshed with the header offset added.
     */
    private void praise(int position) {
        if (position < detailAdapter.getData().size()) {
            final CourseCommentData commentData = (CourseCommentData) detailAdapter.getItem(position);
            RetrofitUtil.getApi().praiseCourseComment(JslApplicationLike.me().getUserId(), commentData.author.userId, commentData.replyId)
                    .compose(new ApiTransform<>(this))
                    .subscribe(new HttpObserver() {
                        @Override
                        public void onNext(Object value) {
                            super.onNext(value);
                            commentData.liked = true;
                            commentData.likeCount++;
                            ToastInstance.ShowText("点赞成功");
                            detailAdapter.notifyItemChanged(position + detailAdapter.getHeaderLayoutCount());
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }
                    });
        }
    }

    /**
     * Mirror of praise: on success the like is cleared and the count goes down by one.
     */
    private void unPraise(int position) {
        if (position < detailAdapter.getData().size()) {
            final CourseCommentData commentData = (CourseCommentData) detailAdapter.getItem(position);
            RetrofitUtil.getApi().unPraiseCourseComment(JslApplicationLike.me().getUserId(), commentData.author.userId, commentData.replyId)
                    .compose(new ApiTransform<>(this))
                    .subscribe(new HttpObserver() {
                        @Override
                        public void onNext(Object value) {
                            super.onNext(value);
                            commentData.liked = false;
                            commentData.likeCount--;
                            ToastInstance.ShowText("您已取消点赞");
                            detailAdapter.notifyItemChanged(position + detailAdapter.getHeaderLayoutCount());
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }
                    });
        }
    }

    /**
     * The label is wrapped in bars, and the speed is kept so the full-screen activity can receive
     * it.
     */
    @Override
    public void onSpeedClick(float speed, String speedText) {
        tvSpeed.setText("|  " + speedText + "  |");
        mPlayer.setPlaySpeed(speed);
        this.speed = speed;
    }

    /**
     * True while the progress thumb is held; read by the polling loop in seekBarGo.
     */
    private boolean sbVideoTouch = false;

    /**
     * The player holds only this wrapper, and the weak reference means it does not keep the
     * activity alive; once the activity is gone the callback is dropped.
     */
    private static class MyFrameInfoListener implements MediaPlayer.MediaPlayerFrameInfoListener {
        private WeakReference<CoursePlayActivity> activityWeakReference;

        public MyFrameInfoListener(CoursePlayActivity activity) {
            activityWeakReference = new WeakReference<CoursePlayActivity>(activity);
        }

        @Override
        public void onFrameInfoListener() {
            CoursePlayActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onFrameInfoListener();
            }
        }
    }

    private static class MyPlayerCompletedListener implements MediaPlayer.MediaPlayerCompletedListener {
        private WeakReference<CoursePlayActivity> activityWeakReference;

        private MyPlayerCompletedListener(CoursePlayActivity activity) {
            activityWeakReference = new WeakReference<CoursePlayActivity>(activity);
        }

        @Override
        public void onCompleted() {
            CoursePlayActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onCompleted();
            }
        }
    }

    private static class MySeekCompleteListener implements MediaPlayer.MediaPlayerSeekCompleteListener {
        private WeakReference<CoursePlayActivity> activityWeakReference;

        private MySeekCompleteListener(CoursePlayActivity activity) {
            activityWeakReference = new WeakReference<CoursePlayActivity>(activity);
        }

        @Override
        public void onSeekCompleted() {
            CoursePlayActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onVideoSeekCompleted();
            }
        }
    }

    private static class MyStoppedListener implements MediaPlayer.MediaPlayerStoppedListener {
        private WeakReference<CoursePlayActivity> activityWeakReference;

        private MyStoppedListener(CoursePlayActivity activity) {
            activityWeakReference = new WeakReference<CoursePlayActivity>(activity);
        }

        @Override
        public void onStopped() {
            CoursePlayActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onVideoStopped();
            }
        }
    }

    private static class MyPreparedListener implements MediaPlayer.MediaPlayerPreparedListener {
        private WeakReference<CoursePlayActivity> activityWeakReference;

        public MyPreparedListener(CoursePlayActivity activity) {
            activityWeakReference = new WeakReference<CoursePlayActivity>(activity);
        }

        @Override
        public void onPrepared() {
            CoursePlayActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onVideoPrepared();
            }
        }
    }

    private static class MyErrorListener implements MediaPlayer.MediaPlayerErrorListener {
        private WeakReference<CoursePlayActivity> activityWeakReference;

        public MyErrorListener(CoursePlayActivity activity) {
            activityWeakReference = new WeakReference<CoursePlayActivity>(activity);
        }

        @Override
        public void onError(int what, String extra) {
            CoursePlayActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onError(what, extra);
            }
        }
    }

    /**
     * Clears isPlaying so drags on the progress bar stop seeking, and shows the player's extra
     * text to the user.
     */
    private void onError(int what, String extra) {
        isPlaying = false;
        ToastInstance.ShowText("播放失败：" + extra);
    }

    void onVideoPrepared() {
        ToastInstance.ShowText("准备完成");
        // The bar maximum is the player's duration, so the polled position and seek values share
        // one scale.
        sbVideo.setMax(mPlayer.getDuration());
        tvAllTime.setText("/" + DateUtil.getVideoTime(mPlayer.getDuration()));
        tvProcessTime.setText(DateUtil.getVideoTime(0));
        sbVideo.setProgress(0);
        isPlaying = true;
        // The polling loop starts only after preparation, when duration and position are known.
        seekBarGo();
    }

    void onVideoStopped() {
        isPlaying = false;
    }

    /**
     * A preview chapter ends in a prompt: the purchase popup when no form is pending, else the
     * form page. A full chapter moves to the next row if that row is a chapter; a comment row or
     * no row ends with the last-chapter toast.
     */
    private void onCompleted() {
        if (preview) {
            if (TextUtils.isEmpty(formId)) {
                buyCoursePop.showAtLocation(btAddPlan, Gravity.CENTER, 0, 0);
            } else {
                ToastInstance.ShowText("请先填写表单，才可观看课程");
                startActivity(SimpleWebActivity.intentFor(CoursePlayActivity.this, "https://m.course.example/m/reactive?code=" + formId, "表单"));
            }
        } else {
            isCompleted = true;
            MultiItemEntity next = detailAdapter.getItem(chapterPosition + 1);
            if (next != null && next.getItemType() == 0) {
                // chapterPosition moves before the fetch, so the play button and the next
                // completion both use the new chapter.
                chapterPosition++;
                getUrl(true, chapterPosition);
            } else {
                ToastInstance.ShowText("已播放到最后一章节");
            }
        }
    }

    void onVideoSeekCompleted() {

    }

    /**
     * Forwards every broadcast it receives to the observer; the action filter used at registration
     * limits which broadcasts arrive.
     */
    private class VolumeReceiver extends BroadcastReceiver {
        private static final String ACTION_VOLUME_CHANGED = "android.media.VOLUME_CHANGED_ACTION";
        private static final String EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE";
        VolumeChangeObserver mVolumeChangeObserver;

        VolumeReceiver(VolumeChangeObserver observer) {
            this.mVolumeChangeObserver = observer;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("voice receive", "广播");
            if (mVolumeChangeObserver == null) {
                return;
            }
            //如果音量发生变化则更改seekbar的位置
            mVolumeChangeObserver.onVoiceChange();
        }

        /**
         * True only for the volume-change action on the music stream; a missing stream extra falls
         * back to -1 and so fails the check.
         */
        private boolean isReceiveVolumeChange(Intent intent) {
            if (intent.getAction() != null && intent.getAction().equals(ACTION_VOLUME_CHANGED)
                    && intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, -1) == AudioManager.STREAM_MUSIC) {
                return true;
            }
            return false;
        }
    }

    public interface VolumeChangeObserver {
        void onVoiceChange();
    }

    /**
     * Runs on each frame info callback from the player and asks it for its debug info.
     */
    private void onFrameInfoListener() {
        mPlayer.getAllDebugInfo();
    }

    /**
     * Shared by every tracking event. With no course loaded it returns an empty object. Topics
     * come from videoPointsBody; of the channel labels the first becomes the channel and the rest
     * become topics, and site_entrance and play_count are added only when at least one channel
     * label exists.
     */
    protected JSONObject buildTrackProperties() throws JSONException {
        JSONObject props = new JSONObject();
        if (mCourseDetail == null) {
            return props;
        }
        props.put("content_id", mCourseDetail.courseId);
        props.put("content_name", mCourseDetail.title);
        props.put("content_type", "课程");
        List<String> tags = new ArrayList<>();
        if (mCourseDetail.videoPointsBody != null) {
            for (Tpoint major : mCourseDetail.videoPointsBody) {
                tags.add(major.name);
            }
        }
        props.put("content_tag", tags);
        props.put("publish_time", DateUtil.getExactTime(mCourseDetail.createdTime));
        props.put("author_id", mCourseDetail.userId);
        props.put("author_name", mCourseDetail.realname);

        if (Collections.isNotEmpty(mCourseDetail.channelLabels)) {
            List<String> channelIds = new ArrayList<>();
            List<String> channelNames = new ArrayList<>();
            channelIds.add(mCourseDetail.channelLabels.get(0).id + "");
            channelNames.add(mCourseDetail.channelLabels.get(0).name);
            props.put("channel_id", channelIds);
            props.put("channel_name", channelNames);
            if (mCourseDetail.channelLabels.size() > 1) {
                List<String> topicIds = new ArrayList<>();
                List<String> topicNames = new ArrayList<>();
                for (int i = 1; i < mCourseDetail.channelLabels.size(); i++) {
                    topicIds.add(mCourseDetail.channelLabels.get(i).id + "");
                    topicNames.add(mCourseDetail.channelLabels.get(i).name);
                }
                props.put("topic_id", topicIds);
                props.put("topic_name", topicNames);
            }
            props.put("site_entrance", ThisApplication.site_entrance);
            props.put("play_count", mCourseDetail.playCount);
        }
        return props;
    }

    /**
     * Posted elsewhere through EventBus; the adapter inserts the new comment, and the subscription
     * lasts from initData until onDestroy.
     */
    @Subscribe
    public void onEvent(RefreshCommentEvent event) {
        detailAdapter.addComment(event.courseCommentData);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1024 is the full-screen screen; its returned position and speed are applied to
        // the bar, the player and the label, such as "|  1.5x  |", and playback and the scrolling
        // view resume.
        if (resultCode == Activity.RESULT_OK && requestCode == 1024) {
            int time = data.getIntExtra("time", 0);
            sbVideo.setProgress(time);
            mPlayer.seekTo(sbVideo.getProgress());
            tvProcessTime.setText(DateUtil.getVideoTime(sbVideo.getProgress()));
            float s = data.getFloatExtra("speed", 1.0F);
            speed = s;
            tvSpeed.setText("|  " + s + "x  |");
            mPlayer.setPlaySpeed(s);
            resume();
            scrollRunView.resume();
        }
    }

    /**
     * The player is stopped and destroyed and the poll loop, collect request and volume receiver
     * are released before tracking. The three played lists come from one pass over playedMap, so
     * their entries line up index by index, and view_duration is whole seconds since initData, for
     * example 125400 ms gives 125.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        stop();
        destroyPlayer();
        if (seekDis != null && !seekDis.isDisposed()) {
            seekDis.dispose();
        }
        if (mCollectDispose != null && !mCollectDispose.isDisposed()) {
            mCollectDispose.dispose();
        }
        if (mVolumeReceiver != null) {
            unregisterReceiver(mVolumeReceiver);
        }
        try {
            JSONObject jsonObject = buildTrackProperties();
            List<String> videoNames = new ArrayList<>();
            List<String> videoIds = new ArrayList<>();
            List<String> finish = new ArrayList<>();
            Set<ChapterData> keys = playedMap.keySet();
            for (ChapterData key : keys) {
                videoNames.add(key.title);
                videoIds.add(key.videoId);
                finish.add(playedMap.get(key) + "");
            }
            jsonObject.put("played_video_ids", videoIds);
            jsonObject.put("played_video_names", videoNames);
            jsonObject.put("played_video_is_finisheds", finish);
            jsonObject.put("view_duration", (System.currentTimeMillis() - startTime) / 1000);
            JslUtils.track("courseDetailView", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Needs both a player and an address; prepareAndPlay loads the address from scratch, the small
     * button switches to the pause icon, and gestures on the video are enabled.
     */
    private void start() {
        if (mPlayer != null && mUrl != null) {
            mPlayer.prepareAndPlay(mUrl);
            ivPlaySmall.setImageDrawable(getResources().getDrawable(R.drawable.icon_video_pause));
            videoPlayer.setPlayerGestureOnTouch(true);
        }
    }

    private void pause() {
        if (mPlayer != null) {
            mPlayer.pause();
            ivPlaySmall.setImageDrawable(getResources().getDrawable(R.drawable.icon_video_play));
        }
    }

    private void stop() {
        if (mPlayer != null) {
            mPlayer.stop();
        }
    }

    /**
     * Continues the prepared stream without reloading it, unlike start.
     */
    private void resume() {
        if (mPlayer != null) {
            mPlayer.play();
            ivPlaySmall.setImageDrawable(getResources().getDrawable(R.drawable.icon_video_pause));
        }
    }

    private void destroyPlayer() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.destroy();
            isPlaying = false;
        }
    }

    /**
     * Stopping before starting makes the player load the newly chosen address rather than continue
     * the old one.
     */
    private void replay() {
        stop();
        start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Playback pauses when the screen is no longer visible; the user resumes it with the small
        // button.
        if (mPlayer.isPlaying()) {
            pause();
        }
    }

    /**
     * Sends the course id, user id and answers as one map. On success formRequired is cleared, so
     * the next tap on the big play button goes to playback instead of showing the form again, and
     * the form popup is closed.
     */
    @Override
    public void onAction(List<FormData> list, WritFormPop pop) {
        Map<String, Object> formMap = new HashMap<>();
        formMap.put("contentId", courseId);
        formMap.put("userId", JslApplicationLike.me().getUserId());
        formMap.put("values", list);
        RetrofitUtil.getApi().formCourse(formMap)
                .compose(new ApiTransform<>(this))
                .subscribe(new HttpObserver() {
                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        mCourseDetail.formRequired = false;
                        ToastInstance.ShowText("提交成功，您可以观看该课程了。");
                        if (pop != null) {
                            pop.dismiss();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }
}
