/*
 * Plays one live broadcast in a video view and shows its detail pages in tabs beside it.
 * setupViewsAndListeners starts two independent chains. The first is getLiveDetail, which builds
 * the pager once and shows the cover and status, then runs getLiveStatus. getLiveStatus stores the
 * stream address in mUrl and calls getIsApply, which starts the player only when the user has
 * applied and the status is "LIVING". The second is loginIm, which signs in to the NIM chat
 * service, fetching new credentials on failure. Player events reach the activity through weakly
 * referenced listener classes; onResume, onStop and onDestroy re-check the application, pause
 * playback and release the player.
 */
package cn.elvenia.jishulink.ui.live;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.LiveDetail;
import cn.elvenia.jishulink.model.entity.LiveStatus;
import cn.elvenia.jishulink.model.entity.NimInfo;
import cn.elvenia.jishulink.thirdparty.OpenShare;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.base.adapter.Action1;
import cn.elvenia.jishulink.ui.base.fragment.BaseFragment;
import cn.elvenia.jishulink.ui.dialog.BottomShareLiveDialog;
import cn.elvenia.jishulink.ui.dialog.holder.BottomShareItem;
import cn.elvenia.jishulink.utils.AccountSpUtil;
import cn.elvenia.jishulink.utils.DialogUtil;
import cn.elvenia.jishulink.utils.Image.PhotoLoader;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;

import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.MediaPlayer;
import com.aliyun.vodplayerview.utils.NetWatchdog;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import vv.cc.tt.misc.ToastInstance;

/**
 * Screen for a single live session, opened through intentFor with the live ID that every request
 * in this class sends.
 */
public class AppLiveActivity extends BaseLayoutActivity {

    private String mUrl = "rtmp://live.hkstv.hk.lxdns.com/live/hks";
    /**
     * Created once in initVodPlayer during setup; releasePlayer stops and destroys it in
     * onDestroy.
     */
    private AliVcMediaPlayer mPlayer;
    private SeekBar sbVolume;
    private RelativeLayout rlSetting;
    private ImageView ivRefresh;
    private ImageView ivPause;
    private SurfaceView svLive;
    private ImageView ivAllScreen;
    private ViewPager vpContent;
    private ImageView ivCover;
    private TabLayout tlSelect;
    private TextView tvStatus;
    /**
     * Set to true by onCompleted when the player reports the end of the stream.
     */
    private boolean isCompleted;

    private LiveInfoFragment infoFragment;
    private LiveDialogueFragment dialogueFragment;

    /**
     * Stays true until the first detail response builds the pager, so onResume skips the apply
     * check until mLiveDetail has been loaded.
     */
    private boolean first = true;

    /**
     * Holds the tap-to-toggle stream built in getIsApply; it is replaced each time the user is
     * found to be applied to a live session.
     */
    private Observable<Boolean> observableVisible;
    /**
     * Set by setTvStatus only for "LIVING" and "NOT_START"; getIsApply shows its "not applied"
     * toast only when this is true.
     */
    private boolean alive = false;
    private LiveDetail mLiveDetail;
    private LoginInfo mLoginInfo;
    /**
     * Counts chat login retries; after five, loginNim stops retrying and shows a toast instead.
     */
    private int mLoginTimes = 0;
    /**
     * Tab labels, read by position in SimpleFragmentAdapter.getPageTitle.
     */
    private String[] titles = {"简介", "聊天", "目录"};
    private ImageView ivShare;
    /**
     * Started at the end of setup and stopped first in onDestroy.
     */
    private NetWatchdog netWatchdog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_app_live;
    }

    private String mLiveId;
    private ImageView ivBack;
    /**
     * Extra key shared by intentFor, which writes the ID, and readIntentParams, which reads it
     * back.
     */
    private static final String LIVE_ID = "live_id";

    @Override
    protected void readIntentParams() {
        mLiveId = getIntent().getStringExtra(LIVE_ID);
    }

    /**
     * Only builds the Intent; the caller has to start the activity with it.
     */
    public static Intent intentFor(Context context, String liveId) {
        return new Intent(context, AppLiveActivity.class).putExtra(LIVE_ID, liveId);
    }


    @Override
    protected void initTopViews() {
        ivShare = findViewById(R.id.iv_share);
        ivBack = ((ImageView) findViewById(R.id.iv_back));
    }

    @Override
    protected void findViews() {
        svLive = (SurfaceView) findViewById(R.id.normal_sv);
        rlSetting = (RelativeLayout) findViewById(R.id.rl_setting);
        ivRefresh = (ImageView) findViewById(R.id.iv_refresh);
        ivPause = (ImageView) findViewById(R.id.iv_pause);
        sbVolume = (SeekBar) findViewById(R.id.volume_progress);
        vpContent = (ViewPager) findViewById(R.id.vp_content);
        ivCover = ((ImageView) findViewById(R.id.iv_cover));
        tlSelect = ((TabLayout) findViewById(R.id.tl_select));
        tvStatus = ((TextView) findViewById(R.id.tv_status));
        ivAllScreen = ((ImageView) findViewById(R.id.iv_all_screen));
    }

    /**
     * Shows a waiting dialog that getLiveDetail closes on both success and error, then starts the
     * detail and chat-login requests before wiring the views.
     */
    @Override
    protected void setupViewsAndListeners() {
        DialogUtil.showWaittingDialog(this);
        getLiveDetail();
        loginIm();

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare();
            }
        });

        // The surface can be created after the player exists, so it is attached to the player
        // here; surfaceChanged informs the player of size and format changes.
        svLive.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
                holder.setKeepScreenOn(true);
                if (mPlayer != null) {
                    mPlayer.setVideoSurface(svLive.getHolder().getSurface());
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width,
                    int height) {
                Log.d("svLive", "onSurfaceChanged is valid ? "
                        + holder.getSurface().isValid());
                if (mPlayer != null) {
                    mPlayer.setSurfaceChanged();
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                Log.d("svLive", "onSurfaceDestroy.");
            }
        });

        ivAllScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes whatever mUrl holds at tap time, which is the starting address until
                // getLiveStatus has replaced it.
                HorizontalLiveActivity.intentFor(AppLiveActivity.this, mUrl);
            }
        });

        // Must run before the volume lines below, because mPlayer is created here; the slider and
        // the player both start at 20 so they agree.
        initVodPlayer();
        sbVolume.setProgress(20);
        mPlayer.setVolume(20);

        sbVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only touches made by the user change the volume, so setProgress(20) above does
                // not call the player a second time.
                if (fromUser) {
                    if (mPlayer != null) mPlayer.setVolume(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        netWatchdog = new NetWatchdog(this);
        // When WiFi drops to 4G, playback is paused and the user is asked whether to continue. The
        // positive button replays from mUrl, and the negative button only closes the dialog, so
        // playback stays paused.
        netWatchdog.setNetChangeListener(new NetWatchdog.NetChangeListener() {
            @Override
            public void onWifiTo4G() {
                if (mPlayer.isPlaying()) {
                    pause();
                }
                AlertDialog.Builder builder =
                        new AlertDialog.Builder(AppLiveActivity.this);
                builder.setTitle("网络切换为4G");
                builder.setMessage("是否继续播放？");
                builder.setPositiveButton(getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                replay();
                            }
                        });
                builder.setNegativeButton("否", null);
                builder.create().show();
                Toast.makeText(getApplicationContext(), "网络切换为4G", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void on4GToWifi() {
                Toast.makeText(getApplicationContext(), "网络切换为Wifi", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNetDisconnected() {
                Toast.makeText(getApplicationContext(), "网络已断开", Toast.LENGTH_SHORT).show();
            }
        });

        netWatchdog.startWatch();
        ivRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replay();
            }
        });

        ivPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pause();
            }
        });

        // Controls stay hidden until getIsApply finds the user applied to a live session.
        rlSetting.setVisibility(View.GONE);
    }

    /**
     * Each listener wraps the activity in a WeakReference, so the player holds only weak
     * references back to this screen; 8000 is passed unchanged as the player's maximum buffer
     * duration.
     */
    private void initVodPlayer() {
        mPlayer = new AliVcMediaPlayer(this, svLive);
        //设置播放器view
        mPlayer.setPreparedListener(new MyPreparedListener(this));
        mPlayer.setFrameInfoListener(new MyFrameInfoListener(this));
        mPlayer.setErrorListener(new MyErrorListener(this));
        mPlayer.setCompletedListener(new MyPlayerCompletedListener(this));
        mPlayer.setSeekCompleteListener(new MySeekCompleteListener(this));
        mPlayer.setStoppedListener(new MyStoppedListener(this));
        mPlayer.enableNativeLog();
        mPlayer.setMaxBufferDuration(8000);
    }

    /**
     * Fetches the detail for mLiveId and the current user. On success it fills the tabs (first
     * time only), cover and status, then chains into getLiveStatus.
     */
    private void getLiveDetail() {
        Log.d("mLiveId", mLiveId);
        Log.d("userId", JslApplicationLike.me().getUserId());
        RetrofitUtil.getApi().getLiveDetail(mLiveId, JslApplicationLike.me().getUserId(), null).compose(new
                ObjTransform<LiveDetail>(this)).subscribe
                (new HttpObserver<LiveDetail>() {
                    @Override
                    public void onNext(LiveDetail liveDetail) {
                        mLiveDetail = liveDetail;
                        // The adapter and fragments are built only on the first response, so a
                        // later detail result updates the cover and status without recreating the
                        // pager.
                        if (first) {
                            SimpleFragmentAdapter adapter =
                                    new SimpleFragmentAdapter(getSupportFragmentManager());

                            infoFragment = LiveInfoFragment.newInstance
                                    (mLiveDetail, mLiveId);
                            dialogueFragment = LiveDialogueFragment.newInstance
                                    (mLiveDetail);

                            List<BaseFragment> fragments = new ArrayList<>(3);
                            fragments.add(infoFragment);
                            fragments.add(dialogueFragment);

                            adapter.setFragments(fragments);
                            vpContent.setAdapter(adapter);
                            // Keeps up to two pages on either side of the current one, so the
                            // fragments are not torn down when the user switches tabs.
                            vpContent.setOffscreenPageLimit(2);
                            adapter.notifyDataSetChanged();
                            tlSelect.setupWithViewPager(vpContent);
                            first = false;
                        }

                        // The cover covers the video area until getIsApply hides it when playback
                        // starts.
                        PhotoLoader.displayWithoutCache(AppLiveActivity.this, ivCover,
                                mLiveDetail.appImg, R.drawable.default_img);
                        // Runs before getLiveStatus so that alive is already set when getIsApply
                        // decides whether to show its toast.
                        setTvStatus(mLiveDetail.liveContent.liveStatus);
                        rlSetting.setVisibility(View.GONE);
                        getLiveStatus();
                        DialogUtil.closeWaittingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        DialogUtil.closeWaittingDialog();
                    }
                });
    }

    /**
     * Once the detail has loaded, each resume re-runs getIsApply; for an applied user on a
     * "LIVING" session this calls start() again, restarting playback that onStop paused.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!first) {
            getIsApply();
        }
    }

    private void getLiveStatus() {
        RetrofitUtil.getApi().getLiveStatus(mLiveId).compose(new ObjTransform<LiveStatus>
                (this)).subscribe(new HttpObserver<LiveStatus>() {

            @Override
            public void onNext(LiveStatus status) {
                mUrl = "rtmp://" + status.url;
                getIsApply();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });

    }

    /**
     * Asks whether the registered phone number has applied for this live session. Only a true
     * answer combined with a "LIVING" status uncovers the video and starts playback.
     */
    private void getIsApply() {
        RetrofitUtil.getApi().getIsApply(JslApplicationLike.me().getRegisterInfo().telephone,
                mLiveId).compose(new
                ObjTransform<Boolean>(this)).subscribe
                (new HttpObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean ifApply) {
                        if (ifApply) {
                            if (mLiveDetail.liveContent.liveStatus.equals("LIVING")) {
                                ivCover.setVisibility(View.GONE);
                                tvStatus.setVisibility(View.GONE);
                                rlSetting.setVisibility(View.VISIBLE);
                                start();

                                // Hides the controls three seconds after start() has made them
                                // visible.
                                Observable.timer(3, TimeUnit.SECONDS).observeOn
                                        (AndroidSchedulers
                                                .mainThread())
                                        .subscribe(new Consumer<Long>() {
                                            @Override
                                            public void accept(Long aLong) throws Exception {
                                                rlSetting.setVisibility(View.GONE);
                                            }
                                        });

                                // Tapping the video toggles the controls; once shown they hide again after 3 seconds
                                observableVisible = Observable.create(new ObservableOnSubscribe<Boolean>() {
                                    @Override
                                    public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                                        // Observable.create runs this block once per subscriber,
                                        // so the subscribe call below installs the click listener;
                                        // every later getIsApply replaces it on svLive with a new
                                        // one.
                                        svLive.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                if (rlSetting.getVisibility() == View.VISIBLE) {
                                                    rlSetting.setVisibility(View.GONE);
                                                } else {
                                                    rlSetting.setVisibility(View.VISIBLE);
                                                    // The Handler is created inside a click on the main
                                                    // thread, so the delayed emit and the consumer's
                                                    // hide both run on the main thread.
                                                    new Handler().postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            emitter.onNext(true);
                                                        }
                                                    }, 3000);
                                                }
                                            }
                                        });
                                    }
                                });
                                observableVisible.subscribe(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean aBoolean) throws Exception {
                                        rlSetting.setVisibility(View.GONE);
                                    }
                                });
                            }
                        } else {
                            // Not applied: the toast appears only for sessions that are live or
                            // not yet started, so finished or cancelled sessions stay silent.
                            if (alive) {
                                ToastInstance.ShowText("您未报名");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Maps the server status to the overlay text. "FINISH" and "CANCELED" also hide the share
     * button; an unknown status is shown as-is. liveStatus must be non-null, because a Java switch
     * on a null String throws NullPointerException.
     */
    private void setTvStatus(String liveStatus) {
        tvStatus.setVisibility(View.VISIBLE);
        switch (liveStatus) {
            case "LIVING":
                tvStatus.setText("直播中....");
                alive = true;
                break;
            case "NOT_START":
                tvStatus.setText("直播未开始");
                alive = true;
                break;
            case "FINISH":
                tvStatus.setText("直播以结束");
                ivShare.setVisibility(View.GONE);
                break;
            case "CUT_OFF":
                tvStatus.setText("直播已切断");
                break;
            case "CANCELED":
                tvStatus.setText("直播已取消");
                ivShare.setVisibility(View.GONE);
                break;
            default:
                tvStatus.setText(liveStatus);
                break;
        }
    }

    private BottomShareLiveDialog mShareDialog;
    /**
     * Shared by all five share items: it closes the dialog first and does nothing else if the
     * detail has not loaded yet.
     */
    private Action1<Integer> shareAction = new Action1<Integer>() {
        @Override
        public void call(Integer shareType) {
            if (mShareDialog != null) mShareDialog.dismiss();
            if (mLiveDetail == null) return;
            OpenShare.shareLive(shareType, AppLiveActivity.this, mLiveDetail);
        }
    };

    /**
     * The dialog is built on first use and then reused, so the five items are added only once.
     */
    private void showShare() {
        if (mShareDialog == null) {
            mShareDialog = new BottomShareLiveDialog(this);
            mShareDialog.addItemHolder(new BottomShareItem(OpenShare.SHARE_WE_CHAT_TIMELINE,
                    shareAction));
            mShareDialog.addItemHolder(new BottomShareItem(OpenShare.SHARE_WE_CHAT, shareAction));
            mShareDialog.addItemHolder(new BottomShareItem(OpenShare.SHARE_QQ,
                    shareAction));
            mShareDialog.addItemHolder(new BottomShareItem(OpenShare.SHARE_QQ_ZONE,
                    shareAction));
            mShareDialog.addItemHolder(new BottomShareItem(OpenShare.SHARE_WEIBO, shareAction));
        }
        mShareDialog.show();
    }

    /**
     * Reuses cached chat credentials when they are present and valid; otherwise it asks the server
     * to register new ones.
     */
    private void loginIm() {
        mLoginInfo = AccountSpUtil.getNimLoginInfo();
        if (mLoginInfo != null && mLoginInfo.valid()) {
            loginNim();
        } else {
            getNimInfo();
        }
    }

    /**
     * A successful login needs no further action here; failures and exceptions share the retry
     * path below.
     */
    private void loginNim() {
        NIMClient.getService(AuthService.class).login(mLoginInfo).setCallback(new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
            }

            @Override
            public void onFailed(int code) {
                // Worked count: retries run while the counter is 0 through 4, each one raising it
                // by one. The sixth consecutive failure, with the counter at 5, shows a toast
                // instead of retrying.
                if (mLoginTimes < 5) {
                    loginNimFailResponse();
                } else {
                    // Code 302 gets its own message; every other failure code is shown with a
                    // generic chat-login message.
                    if (code == 302) {
                        ToastInstance.ShowText("请先创建订单" + code);
                    } else
                        ToastInstance.ShowText("聊天登陆失败" + code);
                }
            }

            @Override
            public void onException(Throwable throwable) {
                if (mLoginTimes < 5) {
                    loginNimFailResponse();
                } else {
                    ToastInstance.ShowText("聊天服务器异常" + throwable);
                }
            }
        });
    }

    /**
     * Each retry fetches new credentials from the server instead of repeating the login with the
     * same ones.
     */
    private void loginNimFailResponse() {
        mLoginTimes++;
        getNimInfo();
    }

    /**
     * Registers or fetches chat credentials for the current user. The result passes through
     * filter(aliveFilter()), a predicate not defined in this class, before it reaches the
     * observer.
     */
    private void getNimInfo() {
        RetrofitUtil.getApi().registerNimInfo(JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<NimInfo>(null))
                .filter(aliveFilter())
                .subscribe(new HttpObserver<NimInfo>() {
                    @Override
                    public void onNext(NimInfo nimInfo) {
                        super.onNext(nimInfo);
                        mLoginInfo = new LoginInfo(nimInfo.accid, nimInfo.token);

                        loginNim();
                        // The credentials are cached after the login call, so the next loginIm can
                        // skip this request if they are still valid.
                        AccountSpUtil.putNimLoginInfo(nimInfo.accid, nimInfo.token);
                    }

                    @Override
                    public void onError(Throwable e) {
                            // The error text is shown directly, without calling super.onError.
                            ToastInstance.ShowText(e.toString());
                    }
                });
    }


    /**
     * Prepares and plays whatever mUrl currently holds, and shows the controls if they are hidden.
     */
    private void start() {
        if (mPlayer != null) {
            mPlayer.prepareAndPlay(mUrl);
            if (rlSetting.getVisibility() == View.GONE) {
                rlSetting.setVisibility(View.VISIBLE);
            }
        }
    }

    private void pause() {
        if (mPlayer != null) {
            mPlayer.pause();
        }
    }

    private void stop() {
        if (mPlayer != null) {
            mPlayer.stop();
        }
    }

    private void resume() {
        if (mPlayer != null) {
            mPlayer.play();
        }
    }

    /**
     * Stops and then destroys the player; onDestroy also calls stop() just before this.
     */
    private void releasePlayer() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.destroy();
        }
    }

    /**
     * Stops playback and prepares again from mUrl, so a refresh picks up the current address.
     */
    private void replay() {
        stop();
        start();
    }

    /**
     * Pauses only while playing; playback comes back through onResume's apply check, not through
     * resume().
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mPlayer.isPlaying()) {
            pause();
        }
    }

    /**
     * Shows the player's error message in a toast.
     */
    private void onError(int errorCode, String errorMessage) {
        Toast.makeText(getApplicationContext(), "播放失败：" + errorMessage, Toast.LENGTH_SHORT)
                .show();
    }

    void onPlayerPrepared() {
        Toast.makeText(getApplicationContext(), "准备完成", Toast.LENGTH_SHORT)
                .show();
    }

    void onPlayerStopped() {

    }

    /**
     * Records that the stream reported completion.
     */
    private void onCompleted() {
        isCompleted = true;
    }

    /**
     * Called through MyFrameInfoListener on each frame-info event.
     */
    private void onFrameInfoListener() {
        mPlayer.getAllDebugInfo();
    }

    void onPlayerSeekCompleted() {

    }

    /**
     * The network watch stops first, because its 4G callback calls into mPlayer, and the player is
     * released before super.onDestroy().
     */
    @Override
    protected void onDestroy() {
        netWatchdog.stopWatch();
        stop();
        releasePlayer();
        super.onDestroy();
    }


    /**
     * Each static listener below holds only a weak reference to the activity and forwards the
     * event when the activity is still reachable; an event that arrives after collection is
     * dropped.
     */
    private static class MyFrameInfoListener implements MediaPlayer
            .MediaPlayerFrameInfoListener {
        private WeakReference<AppLiveActivity> activityWeakReference;

        public MyFrameInfoListener(AppLiveActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onFrameInfoListener() {
            AppLiveActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onFrameInfoListener();
            }
        }
    }

    /**
     * Forwards stream completion to onCompleted.
     */
    private static class MyPlayerCompletedListener implements MediaPlayer
            .MediaPlayerCompletedListener {
        private WeakReference<AppLiveActivity> activityWeakReference;

        public MyPlayerCompletedListener(AppLiveActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onCompleted() {
            AppLiveActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onCompleted();
            }
        }
    }

    /**
     * Forwards seek completion to the empty onPlayerSeekCompleted.
     */
    private static class MySeekCompleteListener implements MediaPlayer
            .MediaPlayerSeekCompleteListener {

        private WeakReference<AppLiveActivity> activityWeakReference;

        public MySeekCompleteListener(AppLiveActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onSeekCompleted() {
            AppLiveActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onPlayerSeekCompleted();
            }
        }
    }

    /**
     * Forwards the stopped event to the empty onPlayerStopped.
     */
    private static class MyStoppedListener implements MediaPlayer
            .MediaPlayerStoppedListener {

        private WeakReference<AppLiveActivity> activityWeakReference;

        public MyStoppedListener(AppLiveActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onStopped() {
            AppLiveActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onPlayerStopped();
            }
        }
    }

    /**
     * Forwards the prepared event, which shows a toast.
     */
    private static class MyPreparedListener implements MediaPlayer
            .MediaPlayerPreparedListener {

        private WeakReference<AppLiveActivity> activityWeakReference;

        public MyPreparedListener(AppLiveActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onPrepared() {
            AppLiveActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onPlayerPrepared();
            }
        }
    }

    /**
     * Forwards the error code and message to the activity's onError.
     */
    private static class MyErrorListener implements MediaPlayer
            .MediaPlayerErrorListener {

        private WeakReference<AppLiveActivity> activityWeakReference;

        public MyErrorListener(AppLiveActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onError(int i, String s) {
            AppLiveActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onError(i, s);
            }
        }
    }

    /**
     * Inner (non-static) class so that getPageTitle can read the activity's titles; setFragments
     * must be called before the pager asks for pages.
     */
    public class SimpleFragmentAdapter<T extends BaseFragment> extends FragmentPagerAdapter {
        private List<T> fragments;

        public SimpleFragmentAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        public void setFragments(List<T> fragments) {
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only for positions whose fragment the
            // FragmentManager does not already hold.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // Reports zero pages until setFragments has supplied a list.
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
