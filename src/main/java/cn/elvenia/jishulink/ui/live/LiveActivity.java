/*
 * Plays a live broadcast with AliVcMediaPlayer on a SurfaceView that moves between a portrait
 * container and a landscape full-screen container, above a ViewPager whose info and dialogue pages
 * stay in step with two radio buttons. initData takes a screen wake lock and registers IM
 * credentials. Each onResume fetches the live detail, and setLiveDetail builds the pager once and
 * creates the surface, whose surfaceCreated callback creates or rebinds the player. setLiveStatus
 * compares the stored status in mLiveDetail with a new LiveStatus to pick release, rebuild, cover
 * or loading. A connectivity receiver and canShow hold playback back after a switch from wifi to
 * mobile data.
 */
package cn.elvenia.jishulink.ui.live;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.LiveDefinition;
import cn.elvenia.jishulink.model.entity.LiveDetail;
import cn.elvenia.jishulink.model.entity.LiveStatus;
import cn.elvenia.jishulink.model.entity.NimInfo;
import cn.elvenia.jishulink.thirdparty.OpenShare;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.base.adapter.Action0;
import cn.elvenia.jishulink.ui.base.adapter.Action1;
import cn.elvenia.jishulink.ui.base.adapter.BaseSimpleAdapter;
import cn.elvenia.jishulink.ui.base.adapter.SimpleFragmentAdapter;
import cn.elvenia.jishulink.ui.dialog.BottomRecyclerDialog;
import cn.elvenia.jishulink.ui.dialog.BottomShareLiveDialog;
import cn.elvenia.jishulink.ui.dialog.holder.BottomShareItem;
import cn.elvenia.jishulink.ui.live.holder.LiveDefinitionItem;
import cn.elvenia.jishulink.utils.AccountSpUtil;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.DialogHelper;
import cn.elvenia.jishulink.utils.DialogUtil;
import cn.elvenia.jishulink.utils.SharedPreferenceUtil;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.utils.http.JslApi;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.MediaPlayer;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.orhanobut.logger.Logger;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LiveActivity extends BaseLayoutActivity implements View.OnClickListener {

    /**
     * Intent extra key for the live id; intentFor writes it, initIntentData reads it into mLiveId,
     * and queryLiveDetail sends that id to the API.
     */
    public static final String LIVE_ID = "live_id";
    private String mLiveId;

    private ViewPager mVpContent;
    private LiveInfoFragment mLiveInfoFragment;
    private LiveDialogueFragment mLiveDialogueFragment;

    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;

    /**
     * Created lazily by acquireWakeLock and nulled by releaseWakeLock, so null means no lock is
     * held; onPause and onDestroy check it before releasing.
     */
    private PowerManager.WakeLock mWakeLock = null;
    /**
     * Whether the last connectivity broadcast saw wifi connected; it starts false, so the first
     * broadcast with wifi up counts as a change and triggers playVideo.
     */
    private boolean isLastWifiConnected = false;
    /**
     * Read by toggleFull and togglePlayer: true selects mFlFullContainer and landscape, false
     * selects mFlNormalContainer and portrait.
     */
    private boolean isFullScreen = false;
    /**
     * Checked by onResume and onPause together with isPausePlayer; while true, neither of them
     * pauses or resumes the player.
     */
    private boolean isStopPlayer = false;
    /**
     * Set when onPause pauses the player, so onResume resumes only a player this activity paused
     * itself, then clears the flag.
     */
    private boolean isPausePlayer = false;

    private FrameLayout mFlNormalContainer;
    private FrameLayout mFlFullContainer;
    private View mFlFullRoot;
    private View mLlNormalRoot;
    private View mIvNormalBack;
    private ImageView mIvCover;
    private ImageView mIvTitleCover;
    private View mLoadFull;
    private View mLoadNormal;
    private View mIvShare;
    private RadioButton rbInfo;
    private RadioButton rbDialogue;
    private View mIvToFull;
    private View mLlToFull;
    private View mIvFullBack;
    private View mTvShowFirst;

    private AliVcMediaPlayer mPlayer;

    private TextView mTvStatus;

    /**
     * queryLiveStatus disposes any earlier subscription held here before doing anything else.
     */
    private Disposable statusDisposable;
    private TextView mTvDefinition;
    /**
     * Definition currently chosen; initDefinition fills it once from the first entry of
     * mTotalDefinition, and getLiveUrl appends its type to the stream URL.
     */
    private LiveDefinition mLiveDefinition;
    private PopupWindow mPopDefinition;
    /**
     * Definitions offered in the popup; setLiveStatus replaces the list only with a non-empty one,
     * and initDefinition falls back to a single entry with an empty type.
     */
    private List<LiveDefinition> mTotalDefinition;
    /**
     * Whether the definition popup is open, so a tap on mTvDefinition can toggle it.
     */
    private boolean mDefinitionShow;
    /**
     * Gate checked first by playVideo: cleared when the network drops from wifi to mobile or the
     * user picks stop, set again when wifi returns or the user picks continue.
     */
    private boolean canShow = true;

    private JslApi mApi = RetrofitUtil.getApi();
    /**
     * setLiveDetail stores this, and changeStatus rewrites its url, push flag, online count and
     * status from each LiveStatus, so it holds the last state applied.
     */
    private LiveDetail mLiveDetail;
    /**
     * Kept so the connectivity receiver can dismiss the mobile-data warning once wifi returns.
     */
    private MaterialDialog mNetDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_live;
    }

    @Override
    protected void initIntentData() {
        // Stays null when the launching intent lacks the extra, as it does unless built with
        // intentFor.
        mLiveId = getIntent().getStringExtra(LIVE_ID);
    }

    @Override
    protected void registerConnectionReceiver() {
        // requestWindowFeature only takes effect before the content view is set, so this hook must
        // run before the layout is inflated.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Paired with unregisterReceiver in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(connectionReceiver, mFilter);
    }

    @Override
    protected void initViews() {
        mVpContent = (ViewPager) findViewById(R.id.vp_content);
        mFlNormalContainer = (FrameLayout) findViewById(R.id.fl_normal_container);
        mFlFullContainer = (FrameLayout) findViewById(R.id.fl_full_container);
        mFlFullRoot = findViewById(R.id.fl_full);
        mLlNormalRoot = findViewById(R.id.ll_normal);
        mIvNormalBack = findViewById(R.id.iv_normal_back);
        mIvCover = (ImageView) findViewById(R.id.iv_cover);
        mIvTitleCover = (ImageView) findViewById(R.id.iv_title_cover);
        // The title cover is sized to 80 percent of the screen width, for example 864 px on a 1080
        // px screen; the params object is changed in place before layout.
        ViewGroup.LayoutParams layoutParams = mIvTitleCover.getLayoutParams();
        layoutParams.width = (int) (Systems.getScreenWidth(this) * 0.8);
        mLoadNormal = findViewById(R.id.ll_normal_load);
        mLoadFull = findViewById(R.id.ll_full_load);
        mIvShare = findViewById(R.id.iv_share);
        mLlToFull = findViewById(R.id.ll_to_full);
        mIvToFull = findViewById(R.id.iv_to_full);
        rbInfo = (RadioButton) findViewById(R.id.rb_info);
        rbDialogue = (RadioButton) findViewById(R.id.rb_dialogue);
        mTvShowFirst = findViewById(R.id.tv_show_first);
        mTvStatus = (TextView) findViewById(R.id.tv_status);
        mIvFullBack = findViewById(R.id.iv_full_back);
        mTvDefinition = (TextView) findViewById(R.id.tv_definition);
    }

    @Override
    protected void initData() {
        DialogUtil.showWaittingDialog(this);
        acquireWakeLock();
        // The hint view is shown only while sp_first_full has not been stored as true; the
        // setTempVisible timer hides it after three seconds.
        boolean isFirstFull = SharedPreferenceUtil.getBoolean("sp_first_full", false);
        Systems.setVisible(mTvShowFirst, !isFirstFull);
        loginLive();
    }

    /**
     * The lock is created once and acquired on every call. It does not count acquires, so a
     * single release frees it.
     */
    private void acquireWakeLock() {
        if (mWakeLock == null) {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "SmsSyncService.sync() wakelock.");
            mWakeLock.setReferenceCounted(false);
        }
        mWakeLock.acquire();
    }

    private void releaseWakeLock() {
        // Callers must check mWakeLock for null first, as onPause and onDestroy do; nulling it
        // lets the next acquireWakeLock build a new lock.
        mWakeLock.release();
        mWakeLock = null;
    }

    @Override
    protected void initListeners() {
        mIvCover.setOnClickListener(this);
        mIvTitleCover.setOnClickListener(this);
        mIvToFull.setOnClickListener(this);
        mIvFullBack.setOnClickListener(this);
        mIvNormalBack.setOnClickListener(this);
        mIvShare.setOnClickListener(this);
        mTvDefinition.setOnClickListener(this);
        // A swipe checks the matching radio button, which fires checkedListener and calls
        // setCurrentItem with the page already shown, so pager and buttons stay in sync without
        // looping.
        mVpContent.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Hiding the keyboard on each page change keeps input opened on the dialogue page
                // from staying up over the info page.
                Systems.hideKeyboard(LiveActivity.this);
                // Only two pages exist, so any index other than 0 means the dialogue page.
                if (position == 0) {
                    rbInfo.setChecked(true);
                } else {
                    rbDialogue.setChecked(true);
                }
            }
        });

        rbInfo.setOnCheckedChangeListener(checkedListener);
        rbDialogue.setOnCheckedChangeListener(checkedListener);
    }

    /**
     * Reads isFullScreen, which callers set first; each branch adds one window flag and clears the
     * other, and the definition popup is dismissed before returning to portrait.
     */
    private void toggleFull() {
        Systems.setVisible(mFlFullRoot, isFullScreen);
        Systems.setVisible(mLlNormalRoot, !isFullScreen);
        if (isFullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            // Entering full screen shows the back button and definition label for three seconds.
            setTempFullVisible();
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            hideDefinitionPop();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            setTempNormalVisible();
        }
    }

    private void setTempFullVisible() {
        setTempVisible(mIvFullBack, mTvDefinition);
    }

    private void setTempNormalVisible() {
    }

    /**
     * Timer subscription that hides temporarily shown controls; disposing it cancels a pending
     * hide, which setTempVisible, the touch handlers and showPop do before changing the controls
     * themselves.
     */
    private Disposable mDisposable;

    /**
     * Each call cancels the earlier timer, so the three seconds count from the latest tap.
     * Example: taps at 0 s and 2 s hide the controls at 5 s, not at 3 s.
     */
    private void setTempVisible(final View... views) {
        if (mDisposable != null) mDisposable.dispose();
        setViewsVisible(true, views);
        // Observable.timer emits on RxJava's computation scheduler, so observeOn moves the view
        // changes back to the main thread.
        mDisposable = Observable.timer(3, TimeUnit.SECONDS)
                .filter(aliveFilter())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        setViewsVisible(false, views);
                        // Nothing in this class shows the hint again, so it disappears for good
                        // when the first timer completes.
                        mTvShowFirst.setVisibility(View.GONE);
                    }
                });
    }

    private void setViewsVisible(boolean visible, View... views) {
        for (View view : views) {
            Systems.setVisible(view, visible);
        }
    }

    /**
     * Each SurfaceView made by createVideoSurface registers this callback, so it runs each time a
     * fresh surface is created.
     */
    private SurfaceHolder.Callback mSurfaceHolderCB = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
            holder.setKeepScreenOn(true);
            // Only a pushing stream gets a player: an existing player is pointed at the new
            // surface, otherwise startToPlay builds one; without the push flag the surface is left
            // unused.
            if (mLiveDetail != null && mLiveDetail.pushStream) {
                if (mPlayer != null) {
                    mPlayer.setVideoSurface(mSurfaceView.getHolder().getSurface());
                } else {
                    startToPlay();
                }
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {

        }
    };

    /**
     * Runs when the player has prepared: it hides both loading views and switches to
     * fit-with-cropping scaling, so the video fills the container and edges are cut instead of
     * letterboxed.
     */
    private class VideoPreparedListener implements MediaPlayer.MediaPlayerPreparedListener {

        @Override
        public void onPrepared() {
            loadingVisible(false);
            setCoverVisible();
            if (mPlayer != null) {
                mPlayer.setVideoScalingMode(MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
            }
        }

    }

    private class VideoSizeChangelistener implements MediaPlayer.MediaPlayerVideoSizeChangeListener {
        @Override
        public void onVideoSizeChange(int width, int height) {
        }
    }

    private class VideoCompletelistener implements MediaPlayer.MediaPlayerCompletedListener {
        @Override
        public void onCompleted() {
        }

    }

    /**
     * Both containers are emptied first, so only one SurfaceView is ever attached. A fresh view
     * means surfaceCreated fires again once it is laid out.
     */
    private void createVideoSurface(FrameLayout parentLayout) {
        // The container turns black so the area behind the surface is dark before the first frame.
        parentLayout.setBackgroundColor(Color.BLACK);
        mSurfaceView = new SurfaceView(this);
        mFlNormalContainer.removeAllViews();
        mFlFullContainer.removeAllViews();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mSurfaceView.setLayoutParams(params);
        parentLayout.addView(mSurfaceView);
        // The touch listener is attached to every new view, because the old view and its listener
        // have just been removed.
        mSurfaceView.setOnTouchListener(surfaceTouch);
        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.addCallback(mSurfaceHolderCB);
    }

    /**
     * Portrait counterpart of the full-screen tap logic: a visible back button means cancel the
     * pending hide and hide the portrait controls and hint at once, otherwise setTempNormalVisible
     * is called.
     */
    private void hideShowNormalOperate() {
        if (mIvNormalBack != null && mIvNormalBack.getVisibility() == View.VISIBLE) {
            if (mDisposable != null) mDisposable.dispose();
            setViewsVisible(false, mIvNormalBack, mIvShare, mLlToFull, mTvShowFirst);
        } else {
            setTempNormalVisible();
        }
    }

    /**
     * Only ACTION_DOWN is consumed; returning true claims the gesture, and any other action that
     * reaches this listener returns false.
     */
    private View.OnTouchListener surfaceTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Any tap on the video closes the definition popup first.
                hideDefinitionPop();
                if (isFullScreen) {
                    // The back button's visibility stands for all full-screen controls: visible
                    // means hide them now, hidden means show them for three seconds.
                    if (mIvFullBack != null && mIvFullBack.getVisibility() == View.VISIBLE) {
                        if (mDisposable != null) mDisposable.dispose();
                        setViewsVisible(false, mIvFullBack, mTvDefinition);
                    } else {
                        setTempFullVisible();
                    }
                } else {
                    hideShowNormalOperate();
                }
                return true;
            }
            return false;
        }
    };

    /**
     * Builds the player once, bound to the current mSurfaceView, with decoder setting 1, a maximum
     * buffer duration of 3000 and the live media type; a later call resets the existing player
     * instead.
     */
    private void startToPlay() {
        if (mPlayer == null) {
            mPlayer = new AliVcMediaPlayer(LiveActivity.this, mSurfaceView);
            mPlayer.setPreparedListener(new VideoPreparedListener());
            mPlayer.setDefaultDecoder(1);
            mPlayer.setMaxBufferDuration(3000);
            mPlayer.setMediaType(com.alivc.player.MediaPlayer.MediaType.Live);
        } else {
            mPlayer.reset();
        }
    }

    /**
     * Building the intent here guarantees the live id is stored under LIVE_ID, where
     * initIntentData looks for it.
     */
    public static Intent intentFor(Context context, String liveId) {
        return new Intent(context, LiveActivity.class)
                .putExtra(LIVE_ID, liveId);
    }

    /**
     * INVISIBLE rather than GONE keeps the covers' space in the layout, so hiding them does not
     * shift neighbouring views.
     */
    private void setCoverVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        mIvCover.setVisibility(visibility);
        mIvTitleCover.setVisibility(visibility);
    }

    private void setCoverVisible() {

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // One switch on the view id; every branch, and any unmatched id, ends with the analytics
        // tracking call below.
        switch (v.getId()) {
            case R.id.iv_cover:
            case R.id.iv_title_cover:
                hideShowNormalOperate();
                break;
            case R.id.iv_normal_back:
                finish();
                break;
            case R.id.iv_share:
                showShare();
                break;
            case R.id.iv_to_full:
                // The flag is set before toggleFull and togglePlayer because both read it to pick
                // the layout and the container.
                isFullScreen = true;
                toggleFull();
                togglePlayer();
                break;
            case R.id.iv_full_back:
                fullToNormal();
                break;
            case R.id.tv_definition:
                // mDefinitionShow, kept current by showPop and hideDefinitionPop, decides whether
                // this tap opens or closes the popup.
                if (mDefinitionShow) {
                    hideDefinitionPop();
                } else {
                    showPop();
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private BottomRecyclerDialog mShareDialog;

    /**
     * The share sheet is built once with five targets, each calling shareAction with its OpenShare
     * type, and reused on later taps.
     */
    private void showShare() {
        if (mShareDialog == null) {
            mShareDialog = new BottomShareLiveDialog(this);
            mShareDialog.addItemHolder(new BottomShareItem(OpenShare.SHARE_WE_CHAT_TIMELINE, shareAction));
            mShareDialog.addItemHolder(new BottomShareItem(OpenShare.SHARE_WE_CHAT, shareAction));
            mShareDialog.addItemHolder(new BottomShareItem(OpenShare.SHARE_QQ, shareAction));
            mShareDialog.addItemHolder(new BottomShareItem(OpenShare.SHARE_QQ_ZONE, shareAction));
            mShareDialog.addItemHolder(new BottomShareItem(OpenShare.SHARE_WEIBO, shareAction));
        }
        mShareDialog.show();
    }

    /**
     * Mirror of the iv_to_full branch, used by the back button, onBackPressed and status changes
     * that end playback while in full screen.
     */
    private void fullToNormal() {
        isFullScreen = false;
        toggleFull();
        togglePlayer();
    }

    /**
     * Both loading views change together, so the indicator matches whichever layout is visible.
     */
    private void loadingVisible(boolean visible) {
        setViewsVisible(visible, mLoadFull, mLoadNormal);
    }

    /**
     * Stored IM credentials that are present and valid end the method at once; otherwise the
     * server registers an IM account for the user and the returned accid and token are saved.
     */
    private void loginLive() {
        LoginInfo nimLoginInfo = AccountSpUtil.getNimLoginInfo();
        if (nimLoginInfo == null || !nimLoginInfo.valid()) {

        } else {
            return;
        }
        mApi.registerNimInfo(JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<NimInfo>(null))
                .filter(aliveFilter())
                .subscribe(new HttpObserver<NimInfo>(){
                    @Override
                    public void onNext(NimInfo result) {
                        super.onNext(result);
                        AccountSpUtil.putNimLoginInfo(result.accid, result.token);

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure is only logged; nothing is retried here.
                        Logger.d("registerNimInfo failed" + e.getMessage());
                    }
                });

    }


    /**
     * Called from every onResume, so returning to the screen refetches the detail and runs
     * setLiveDetail again.
     */
    private void queryLiveDetail() {
        mApi.getLiveDetail(mLiveId, JslApplicationLike.me().getUserId(), null)
                .compose(new ObjTransform<LiveDetail>(null))
                .filter(aliveFilter())
                .subscribe(new HttpObserver<LiveDetail>() {
                    @Override
                    public void onNext(LiveDetail result) {
                        super.onNext(result);
                        setLiveDetail(result);
                    }
                });
    }

    private void setLiveDetail(LiveDetail liveDetail) {
        mLiveDetail = liveDetail;
        // mLiveInfoFragment doubles as a first-time flag: the pager and layout mode are set up
        // only for the first detail, and later refreshes skip this block.
        if (mLiveInfoFragment == null) {
            // toggleFull applies the layout matching isFullScreen, which starts false, so a first
            // load normally lands in portrait.
            toggleFull();
            SimpleFragmentAdapter adapter = new SimpleFragmentAdapter<>(getSupportFragmentManager());
            // Page order matters: index 0 is the info fragment and index 1 the dialogue fragment,
            // matching the indices used by the page and radio listeners.
            List fragments = new ArrayList<>(2);
            mLiveInfoFragment = LiveInfoFragment.newInstance(liveDetail, mLiveId);
            fragments.add(mLiveInfoFragment);
            fragments.add(mLiveDialogueFragment = LiveDialogueFragment.newInstance(liveDetail));
            adapter.setFragments(fragments);
            mVpContent.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
        // pushStream is forced true before the surface is made, so surfaceCreated creates or
        // rebinds the player whatever value the server sent.
        mLiveDetail.pushStream = true;
        // A new surface is built only when nothing is playing, so a refresh on resume does not
        // tear down a running stream.
        if (mPlayer == null || !mPlayer.isPlaying()) {
            createVideoSurface(mFlNormalContainer);
        }
        queryLiveStatus();
    }

    private void queryLiveStatus() {
        if (statusDisposable != null) {
            statusDisposable.dispose();
        }
    }

    private void setLiveStatus(LiveStatus liveStatus) {
        // Only a non-empty list replaces the definitions, so an update without them keeps the
        // earlier choices.
        if (Collections.isNotEmpty(liveStatus.definitions)) {
            mTotalDefinition = liveStatus.definitions;
        }
        // setStatusTxt hides both loading views first; the branches below may show them again.
        setStatusTxt(liveStatus.liveStatus);
        // The outer switch is on the current status, the inner one on the new status
        switch (mLiveDetail.status) {
            // From LIVING: CUT_OFF releases the player and shows loading, the end states release
            // it and show the cover, and LIVING again restarts playback only when the URL or push
            // flag changed or nothing is playing.
            case "LIVING":
                switch (liveStatus.liveStatus) {
                    case "CUT_OFF":
                        if (isFullScreen) {
                            fullToNormal();
                        }
                        releasePlayer();
                        loadingVisible(true);
                        break;
                    case "CANCELED":
                    case "NOT_START":
                    case "FINISH":
                        if (isFullScreen) {
                            fullToNormal();
                        }
                        releasePlayer();
                        setCoverVisible(true);
                        loadingVisible(false);
                        break;
                    case "LIVING":
                        setCoverVisible();
                        // mCurrentUrl is the URL last read by getLiveUrl. Example: mCurrentUrl a
                        // and a new url b lead to changeStatus, releasePlayer and playVideo, so
                        // the stream is rebuilt.
                        if (!TextUtils.equals(mCurrentUrl, liveStatus.url)) {
                            changeStatus(liveStatus);
                            releasePlayer();
                            playVideo();
                        } else if (mLiveDetail.pushStream != liveStatus.push) {
                            if (liveStatus.push) {
                                changeStatus(liveStatus);
                                releasePlayer();
                                playVideo();
                            } else {
                                loadingVisible(true);
                                changeStatus(liveStatus);
                                releasePlayer();
                                playVideo();
                            }
                        } else {
                            // Same URL and same push flag: a pushing stream is restarted only when
                            // the player is not playing, and a non-pushing one only shows loading.
                            if (liveStatus.push) {
                                if (!isPlaying()) {
                                    changeStatus(liveStatus);
                                    releasePlayer();
                                    playVideo();
                                }
                            } else {
                                loadingVisible(true);
                            }
                        }
                        break;
                }
                break;
            // From a stopped or ended state: LIVING starts playback, CUT_OFF only shows loading,
            // and the end states release the player and show the cover.
            case "CUT_OFF":
            case "CANCELED":
            case "NOT_START":
            case "FINISH":
                switch (liveStatus.liveStatus) {
                    case "LIVING":
                        loadingVisible(true);
                        setCoverVisible();
                        // changeStatus must run before playVideo, because playVideo reads
                        // mLiveDetail.pushStream to decide whether to make a surface.
                        changeStatus(liveStatus);
                        releasePlayer();
                        playVideo();
                        break;
                    case "CUT_OFF":
                        loadingVisible(true);
                        break;
                    case "CANCELED":
                    case "NOT_START":
                    case "FINISH":
                        if (isFullScreen) {
                            fullToNormal();
                        }
                        releasePlayer();
                        setCoverVisible(true);
                        loadingVisible(false);
                        break;
                }
                break;
        }

        // The detail is updated after every status, even in branches that already did so, so the
        // next call compares against this one.
        changeStatus(liveStatus);
        if (mLiveInfoFragment != null) {
            // The info fragment gets the online count and then the status string in two separate
            // calls.
            mLiveInfoFragment.setLiveStatus(liveStatus.onlineNumber);
            mLiveInfoFragment.setLiveStatus(liveStatus.liveStatus);
        }
    }

    /**
     * Copies the four fields the status logic compares, so later updates treat this as the current
     * state.
     */
    private void changeStatus(LiveStatus status) {
        mLiveDetail.url = status.url;
        mLiveDetail.pushStream = status.push;
        mLiveDetail.onlineNumber = status.onlineNumber;
        mLiveDetail.status = status.liveStatus;
    }

    /**
     * Null check first, because releasePlayer sets mPlayer to null.
     */
    private boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    /**
     * Resets loading and the status label first, then shows text only for NOT_START and FINISH;
     * any other or empty status leaves the label hidden.
     */
    private void setStatusTxt(String liveStatus) {
        loadingVisible(false);
        Systems.setVisible(mTvStatus, false);
        if (!TextUtils.isEmpty(liveStatus)) {
            switch (liveStatus) {
                case "NOT_START":
                    Systems.setVisible(mTvStatus, true);
                    mTvStatus.setText("未开始");
                    break;
                case "FINISH":
                    Systems.setVisible(mTvStatus, true);
                    mTvStatus.setText("已结束");
                    break;
            }
        }
    }

    /**
     * Moves the existing surface view between containers; both are cleared first because a view
     * can have only one parent, and addView throws if it is still attached elsewhere.
     */
    private void togglePlayer() {
        mFlFullContainer.removeAllViews();
        mFlNormalContainer.removeAllViews();
        if (isFullScreen) {
            mFlFullContainer.addView(mSurfaceView);
        } else {
            mFlNormalContainer.addView(mSurfaceView);
        }
    }

    /**
     * 视频缓冲播放状态监听器
     */
    private class VideoInfolistener implements com.alivc.player.MediaPlayer.MediaPlayerInfoListener{
        @Override
        public void onInfo(int what, int extra) {
            // Code 101 shows the loading views and 102 hides them; other codes are ignored.
            switch (what) {
                case 101:
                    loadingVisible(true);
                    break;
                case 102:
                    loadingVisible(false);
                    break;
            }
        }
    }

    /**
     * Does nothing without a player. Views are detached from both containers before stop and
     * destroy, and mPlayer is nulled so startToPlay builds a new one; an exception is logged and
     * leaves mPlayer set.
     */
    private void releasePlayer() {
        if (mPlayer != null) {
            try {
                mSurfaceView.refreshDrawableState();
                mFlFullContainer.removeAllViews();
                mFlNormalContainer.removeAllViews();
                mPlayer.stop();
                mPlayer.destroy();
                mPlayer = null;
            } catch (Exception e) {
                Logger.d("releasePlayer destroy" + e.getMessage());
            }
        }
    }

    private Action1<Integer> shareAction = new Action1<Integer>() {
        @Override
        public void call(Integer type) {
            // The sheet closes before sharing, and nothing is shared until a live detail has
            // loaded.
            if (mShareDialog != null) {
                mShareDialog.dismiss();
            }
            if (mLiveDetail == null) return;
            OpenShare.shareLive(type, LiveActivity.this, mLiveDetail);
        }
    };

    private Action1<LiveDefinition> definitionAction = new Action1<LiveDefinition>() {
        @Override
        public void call(LiveDefinition liveDefinition) {
            // Choosing any entry closes the popup and the full-screen controls.
            hideDefinitionPop();
            setViewsVisible(false, mIvFullBack, mTvDefinition);
            // mLiveDefinition is non-null here because showPop runs initDefinition before the list
            // can be tapped; only a different type updates the label and rebuilds playback.
            if (liveDefinition != null && !TextUtils.equals(liveDefinition.type, mLiveDefinition.type)) {
                mLiveDefinition = liveDefinition;
                mTvDefinition.setText(mLiveDefinition.name);
                loadingVisible(true);
                releasePlayer();
                playVideo();
            }
        }
    };

    /**
     * Stop releases the player and leaves canShow false; continue sets canShow true first, because
     * playVideo returns at once while it is false.
     */
    private void showNetChangeDialog(){
        mNetDialog = DialogHelper.showMaterialCommon(this, "您正在使用非WIFI网络",
                "继续观看会产生流量费用，建议您在WIFI环境下观看", "停止播放", "继续播放", new Action0() {
                    @Override
                    public void call() {
                        releasePlayer();
                        canShow = false;
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        canShow = true;
                        playVideo();
                    }
                });
    }

    /**
     * Returns early while playback is blocked or before the views exist; otherwise shows loading
     * and, for a pushing stream, builds a surface in the container matching the mode, whose
     * surfaceCreated callback then drives the player.
     */
    private void playVideo() {
        if (!canShow) return;
        if (mFlFullContainer == null) return;
        loadingVisible(true);
        if (mLiveDetail != null && mLiveDetail.pushStream) {
            if (isFullScreen) {
                createVideoSurface(mFlFullContainer);
            } else {
                createVideoSurface(mFlNormalContainer);
            }
        }
    }

    private void initDefinition() {
        // Runs only until a definition is chosen; afterwards the choice is kept.
        if (mLiveDefinition != null) return;
        // With no list from the server, a single entry is offered whose empty type adds no suffix
        // in getLiveUrl.
        if (Collections.isEmpty(mTotalDefinition)) {
            LiveDefinition definition = new LiveDefinition();
            definition.name = "原画";
            definition.type = "";
            mTotalDefinition = new ArrayList<>(1);
            mTotalDefinition.add(definition);
        }
        // The first entry becomes the default.
        mLiveDefinition = mTotalDefinition.get(0);
        mTvDefinition.setText(mLiveDefinition.name);
    }

    private String mCurrentUrl;
    /**
     * Records the raw value in mCurrentUrl, which setLiveStatus compares against new URLs, then
     * prefixes the RTMP scheme; a url s with type t gives the scheme, then s, an underscore and t.
     */
    private String getLiveUrl() {
        // Without a detail the result is an empty string and mCurrentUrl is left unchanged.
        if (mLiveDetail == null) return "";
        mCurrentUrl = mLiveDetail.url;
        String url = "rtmp://" + mLiveDetail.url;
        if (mLiveDefinition != null && !TextUtils.isEmpty(mLiveDefinition.type)) {
            url += "_" + mLiveDefinition.type;
        }
        return url;
    }

    private void showPop() {
        // Cancelling the pending hide keeps the full-screen controls up while the popup is open.
        if (mDisposable != null) mDisposable.dispose();
        initDefinition();
        // Height in dp is 35 per definition plus 8, so three definitions give 113 dp; width is
        // fixed at 55 dp. The popup is built once, so its height and items follow the list at
        // first open.
        int height = (Collections.getSize(mTotalDefinition) * 35 + 8);
        if (mPopDefinition == null) {
            View inflate = LayoutInflater.from(this).inflate(R.layout.popup_live_definitions, null);
            mPopDefinition = new PopupWindow(inflate,
                    Systems.dpToPx(this, 55),
                    Systems.dpToPx(this, height));
            RecyclerView rcvContent = (RecyclerView) inflate.findViewById(R.id.rcv_content);
            rcvContent.setLayoutManager(new LinearLayoutManager(this));
            BaseSimpleAdapter<LiveDefinitionItem> adapter = new BaseSimpleAdapter<>(this);
            rcvContent.setAdapter(adapter);
            for (LiveDefinition definition : mTotalDefinition) {
                adapter.addData(new LiveDefinitionItem(definition, definitionAction));
            }
            adapter.notifyDataSetChanged();
        }
        mDefinitionShow = true;
        mPopDefinition.showAsDropDown(mTvDefinition);
    }

    private void hideDefinitionPop() {
        mDefinitionShow = false;
        if (mPopDefinition != null) {
            mPopDefinition.dismiss();
        }
    }

    /**
     * 网络状态监听
     */
    private BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectionManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobNetInfo = connectionManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetInfo = connectionManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // devices without a mobile or wifi radio report no info for it
            boolean mobConnected = mobNetInfo != null && mobNetInfo.isConnected();
            boolean wifiConnected = wifiNetInfo != null && wifiNetInfo.isConnected();
            // Wifi newly connected: the warning is dismissed, playback is allowed again and
            // restarted if nothing is playing.
            if (!isLastWifiConnected && wifiConnected) {
                hideDialog(mNetDialog);
                canShow = true;
                if (!isPlaying()) {
                    playVideo();
                }
                isLastWifiConnected = true;
            }
            // Leaving wifi for mobile data blocks playback. Example: while playing, canShow goes
            // false, the player is released and the warning shown; while stopped, only canShow
            // changes.
            if (isLastWifiConnected && mobConnected && !wifiConnected) {
                canShow = false;
                isLastWifiConnected = false;
                if (mPlayer != null && mPlayer.isPlaying()) {
                    releasePlayer();
                    showNetChangeDialog();
                }
            }
        }
    };

    CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        @SensorsDataInstrumented
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Unchecking also fires, for the button that loses its check; it is tracked but does
            // not move the pager.
            if (!isChecked) {
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                return;
            }
            switch (buttonView.getId()) {
                case R.id.rb_info:
                    mVpContent.setCurrentItem(0);
                    break;
                case R.id.rb_dialogue:
                    mVpContent.setCurrentItem(1);
                    break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        }
    };

    private void hideDialog(Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * True between onResume and onPause.
     */
    private boolean isActivityValid = false;

    public void setApplyed() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityValid = true;
        // The lock released in onPause is taken again on every resume.
        acquireWakeLock();
        // Resumes only a player that onPause paused, and only while isStopPlayer is false.
        if (mPlayer != null && !isStopPlayer && isPausePlayer) {
            isPausePlayer = false;
            mPlayer.play();
        }
        // Refetching on every resume leads setLiveDetail to rebuild the surface when nothing is
        // playing.
        queryLiveDetail();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityValid = false;
        if (mWakeLock != null) releaseWakeLock();
        if (!isStopPlayer && !isPausePlayer) {
            if (mPlayer != null) {
                // A failing pause is swallowed so onPause still completes; isPausePlayer then
                // stays false and onResume will not try to resume.
                try {
                    mPlayer.pause();
                    isPausePlayer = true;
                } catch (Exception e) {

                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cleanup runs before super.onDestroy: wake lock, receiver, player, then the controls
        // timer.
        if (mWakeLock != null) releaseWakeLock();
        if (connectionReceiver != null) {
            unregisterReceiver(connectionReceiver);
        }
        releasePlayer();
        if (mDisposable != null) mDisposable.dispose();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // In full screen, back only returns to portrait; otherwise the dialogue fragment is told
        // first, the IM session is logged out, and the activity closes.
        if (isFullScreen) {
            fullToNormal();
        } else {
            if (mLiveDialogueFragment != null) {
                mLiveDialogueFragment.onBackPressed();
            }
            NIMClient.getService(AuthService.class).logout();
            super.onBackPressed();
        }
    }
}
