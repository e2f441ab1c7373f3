/*
 * Plays one video URL with a seek bar, volume bar, speed picker and auto-hiding control bar, then
 * hands the last position and speed back to the caller as the activity result. Callers build the
 * launch Intent with instance(); initData reads url, start position and speed from it, and
 * setListeners wires the controls, creates the player and starts preparing it. When the player
 * reports it is prepared, onVideoPrepared sizes the seek bar to the duration, seeks to the start
 * position, applies the speed and starts a once-per-second position poll on an io thread. The
 * volatile isPlaying flag is shared between that poll and the main thread. The back button, system
 * back and playback completion each finish with a result holding "time" and "speed".
 */
package cn.elvenia.jishulink.ui.course;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.utils.DateUtil;
import cn.elvenia.jishulink.video.GestureVideoPlayer;
import cn.elvenia.jishulink.video.listener.OnGestureClickListener;
import cn.elvenia.jishulink.view.PlaySpeedPop;
import cn.elvenia.jishulink.view.ScrollRunView;

import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.MediaPlayer;
import com.aliyun.vodplayerview.utils.NetWatchdog;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;

import vv.cc.tt.misc.ToastInstance;

/**
 * Implements the speed popup callback so choices made in PlaySpeedPop arrive in onSpeedClick.
 */
public class HorizontalCourseActivity extends BaseLayoutActivity implements PlaySpeedPop.OnSpeedClickListener {
    private String mUrl = null;           //视频URL
    /**
     * Written on the main thread and read by the polling loop in seekBarGo on an io thread, hence
     * volatile; it also gates seeking when a drag on sbVideo ends.
     */
    private volatile boolean isPlaying = false;
    private boolean isCompleted;
    /**
     * Set in onVideoPrepared and never cleared; until then every result reports time 0 instead of
     * the seek bar progress.
     */
    private boolean prepare = false;

    private AliVcMediaPlayer mPlayer;      //播放器
    private SurfaceView surfaceView;

    private SeekBar sbVideo;
    /**
     * True while the user drags sbVideo, so the polling loop does not move the thumb out from
     * under the finger.
     */
    private boolean sbVideoTouch = false;
    private ImageView ivPlaySmall;
    private SeekBar sbVolume;
    private ImageView ivBack;

    private ConstraintLayout clAction;
    /**
     * Start position from the Intent, in the same units as the player's position and duration,
     * since it is put on a seek bar whose max is getDuration and then passed to seekTo.
     */
    private int currentTime;
    private TextView tvSpeed;
    private ScrollRunView scrollRunView;
    private TextView tvProcessTime, tvAllTime;
    /**
     * Playback rate, 1 unless the Intent or the speed popup sets another; it is returned in every
     * result.
     */
    private float speed = 1f;

    private View ivTouchProgress;

    private NetWatchdog netWatchdog;
    private GestureVideoPlayer videoPlayer;

    private final int VIDEO_CLICK = 111;
    /**
     * Toggles the control bar: a hidden bar is shown and a VIDEO_CLICK is queued for 3000 ms
     * later, and that message then finds the bar visible and hides it. A tap within those 3 s
     * hides the bar at once, because the gesture listener removes the queued message first.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == VIDEO_CLICK) {
                if (clAction.getVisibility() == View.VISIBLE) clAction.setVisibility(View.GONE);
                else {
                    clAction.setVisibility(View.VISIBLE);
                    Message messageDelay = Message.obtain();
                    messageDelay.what = VIDEO_CLICK;
                    handler.sendMessageDelayed(messageDelay, 3000);
                }
            }
        }
    };

    /**
     * The three extras use the keys that initData reads back; time and speed are read with
     * defaults of 0 and 1 if absent.
     */
    public static Intent instance(Context context, String url, int time, float speed) {
        Intent intent = new Intent(context, HorizontalCourseActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("currentTime", time);
        intent.putExtra("speed", speed);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_horizontal_course;
    }

    @Override
    protected void initViews() {
        surfaceView = (SurfaceView) this.findViewById(R.id.surface_view);
        sbVideo = findViewById(R.id.sb_video);
        ivPlaySmall = findViewById(R.id.iv_play_small);
        sbVolume = findViewById(R.id.volume_progress);
        ivBack = findViewById(R.id.iv_back);
        clAction = findViewById(R.id.cl_action);
        tvSpeed = findViewById(R.id.tv_speed);
        scrollRunView = findViewById(R.id.scroll_run_view);
        tvProcessTime = (TextView) findViewById(R.id.tv_process_time);
        tvAllTime = (TextView) findViewById(R.id.tv_all_time);
        ivTouchProgress = findViewById(R.id.iv_touch_process);
    }

    @Override
    protected void initData() {
        mUrl = getIntent().getStringExtra("url");
        currentTime = getIntent().getIntExtra("currentTime", 0);
        speed = getIntent().getFloatExtra("speed", 1);

        // A translucent surface kept out of the top and media-overlay z-orders stays behind the
        // window, so the controls laid out over it remain visible.
        surfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        surfaceView.setZOrderOnTop(false);
        surfaceView.setZOrderMediaOverlay(false);
    }

    @Override
    protected void setListeners() {
        // One popup instance is built here and reused for every tap on tvSpeed.
        PlaySpeedPop speedPop = new PlaySpeedPop(this, this);
        tvSpeed.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                int[] speedLoc = new int[2];
                tvSpeed.getLocationOnScreen(speedLoc);
                // x is the view's left plus 30dp minus 20dp, so 10dp to the right, and y is 100dp
                // above its top; e.g. at (500, 900) with 2 px per dp this gives (520, 700).
                speedPop.showAtLocation(tvSpeed, Gravity.NO_GRAVITY, speedLoc[0] + ScreenUtil.dip2px(30) - ScreenUtil.dip2px(20), speedLoc[1] - ScreenUtil.dip2px(100));
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });


        netWatchdog = new NetWatchdog(this);
        netWatchdog.setNetChangeListener(new NetWatchdog.NetChangeListener() {
            @Override
            public void onWifiTo4G() {
                // On a switch to mobile data, playback is paused and the user is asked whether to
                // go on; "否" just closes the dialog and leaves the video paused.
                if (mPlayer.isPlaying()) pause();//暂停播放
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(HorizontalCourseActivity.this);
                builder.setTitle("网络切换为4G");
                builder.setMessage("是否继续播放？");
                builder.setPositiveButton(HorizontalCourseActivity.this.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        // replay() prepares the stream again, and onVideoPrepared then seeks back
                        // to currentTime, the position passed in at launch, not to where playback
                        // paused.
                        replay();//重新播放
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                });
                builder.setNegativeButton("否", null);
                builder.create().show();
            }

            @Override
            public void onNetDisconnected() {
                // A disconnect only shows a toast; the player is left as it is.
                ToastInstance.ShowText("网络已断开");
            }

            @Override
            public void on4GToWifi() {
            }
        });
        netWatchdog.startWatch();

        sbVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags change the volume, and the bar's progress is passed to the
                // player unscaled.
                if (fromUser && mPlayer != null) {
                    mPlayer.setVolume(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });

        sbVideo.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                sbVideoTouch = true;
            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                sbVideoTouch = false;
                // A drag released while isPlaying is false leaves the thumb where it was dropped
                // but does not move the player.
                if (isPlaying && mPlayer != null) {
                    mPlayer.seekTo(sbVideo.getProgress());
                    tvProcessTime.setText(DateUtil.getVideoTime(sbVideo.getProgress()));
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });

        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
                holder.setKeepScreenOn(true);
                // Binds the new surface to an existing player so video keeps rendering after the
                // surface is recreated.
                if (mPlayer != null) {
                    mPlayer.setVideoSurface(surfaceView.getHolder().getSurface());
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                Log.d("svLive", "onSurfaceChanged is valid ? " + holder.getSurface().isValid());
                if (mPlayer != null) {
                    // Tells the player the surface size or format changed so it can adjust its
                    // output.
                    mPlayer.setSurfaceChanged();
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                Log.d("svLive", "onSurfaceDestroy.");
            }
        });

        /**
         * 设置回调
         */
        initVodPlayer();
        // Must follow initVodPlayer, since the gesture handler is given mPlayer and would
        // otherwise get null.
        videoPlayer = new GestureVideoPlayer(this, mPlayer, ivTouchProgress);
        videoPlayer.setOnGestureClickListener(new OnGestureClickListener() {
            @Override
            public void onGestureClick() {
                // Removing any queued VIDEO_CLICK first makes the tap toggle at once rather than
                // racing the pending 3-second hide.
                handler.removeMessages(VIDEO_CLICK);
                handler.sendEmptyMessage(VIDEO_CLICK);
            }
        });
        // Runs after all player listeners are registered so the prepared callback reaches
        // onVideoPrepared.
        start();
        // The scrolling view is started 300 ms later on a separate Handler, independent of whether
        // the video is playing yet.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollRunView.runScroll();
            }
        },300);
        ivPlaySmall.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The scrolling view is paused and resumed together with the player so the two
                // stay in step.
                if (mPlayer.isPlaying()){
                    pause();
                    scrollRunView.pause();
                }else{
                    resume();
                    scrollRunView.resume();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Same result as onBackPressed: progress if prepared, otherwise 0, together with
                // the current speed.
                Intent intent = new Intent();
                if (prepare)
                    intent.putExtra("time",sbVideo.getProgress());
                else
                    intent.putExtra("time",0);
                intent.putExtra("speed",speed);
                setResult(Activity.RESULT_OK,intent);
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * 实例化播放器，设置回调
     */
    private void initVodPlayer() {

        // Each listener holds the activity only through a WeakReference, so the player's callbacks
        // do not keep a finished activity alive.
        mPlayer = new AliVcMediaPlayer(this, surfaceView);

        mPlayer.setPreparedListener(new MyPreparedListener(this));
        mPlayer.setFrameInfoListener(new MyFrameInfoListener(this));
        mPlayer.setErrorListener(new MyErrorListener(this));
        mPlayer.setCompletedListener(new MyPlayerCompletedListener(this));
        mPlayer.setSeekCompleteListener(new MySeekCompleteListener(this));
        mPlayer.setStoppedListener(new MyStoppedListener(this));


        mPlayer.enableNativeLog(); //打开Log

        mPlayer.setMaxBufferDuration(8000);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        if (prepare)
            intent.putExtra("time",sbVideo.getProgress());
        else
            intent.putExtra("time",0);
        intent.putExtra("speed",speed);
        setResult(Activity.RESULT_OK,intent);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {

        // Stop network watching first, so no 4G dialog can be raised for a destroyed activity.
        // destroyPlayer() then stops the player again before destroying it.
        netWatchdog.stopWatch();

        // Stops playback before destroyPlayer releases the player.
        stop();

        destroyPlayer();

        super.onDestroy();
    }

    /**
     * 播放视频
     */
    private void start() {
        // Does nothing without a player or URL; otherwise preparation starts and the icon shows
        // pause because playback will begin on its own.
        if (mPlayer == null) {
            return;
        }
        if (mUrl != null) {
            /**
             * mUrl是播放地址.
             */
            mPlayer.prepareAndPlay(mUrl);
            ivPlaySmall.setImageDrawable(getResources().getDrawable(R.drawable.icon_video_pause));
        }
    }

    /**
     * Switches the icon to "play" so the next tap on ivPlaySmall resumes.
     */
    private void pause() {
        if (mPlayer != null) {
            mPlayer.pause();
            ivPlaySmall.setImageDrawable(getResources().getDrawable(R.drawable.icon_video_play));
        }
    }

    /**
     * 停止视频
     */
    private void stop() {
        if (mPlayer != null) {
            mPlayer.stop();
        }
    }

    /**
     * Continues from the paused position, unlike start, which prepares the URL again.
     */
    private void resume() {
        if (mPlayer != null) {

            mPlayer.play();

            ivPlaySmall.setImageDrawable(getResources().getDrawable(R.drawable.icon_video_pause));
        }
    }

    /**
     * Clearing isPlaying first lets the loop in seekBarGo end at its next check.
     */
    private void destroyPlayer() {
        if (mPlayer != null) {
            isPlaying = false;
            mPlayer.stop();
            mPlayer.destroy();
        }
    }

    /**
     * Full stop and re-prepare, so onVideoPrepared runs again and starts a new polling loop.
     */
    private void replay() {
        stop();
        start();
    }

    private void seekBarGo() {
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                // This polls the player position once per second on an io thread. The loop ends
                // only after isPlaying turns false, which onError, onVideoStopped and onDestroy do.
                // Each onVideoPrepared starts another loop.
                while (isPlaying) {
                    Thread.sleep(1000);
                    if (!isPlaying) {
                        break;
                    }
                    // Positions are emitted here on the io thread and delivered to the Observer on
                    // the main thread.
                    emitter.onNext(mPlayer.getCurrentPosition());
                }
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Integer integer) {
                        // Updates that arrive during a drag are dropped, not queued; the next poll
                        // after release corrects the thumb.
                        if (!sbVideoTouch) {
                            sbVideo.setProgress(integer);
                            tvProcessTime.setText(DateUtil.getVideoTime(integer));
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

    @Override
    public void onSpeedClick(float speed, String label) {
        // The label is shown between bars, and the rate goes to the player and into the result.
        tvSpeed.setText("|  " + label + "  |");
        mPlayer.setPlaySpeed(speed);
        this.speed = speed;
    }

    private void onError(int errorCode, String errorMsg) {
        isPlaying = false;
        ToastInstance.ShowText("播放失败：" + errorMsg);
    }

    void onVideoPrepared() {
        ToastInstance.ShowText("准备完成");
        // Setting max to the duration makes progress values player positions, so they can be
        // passed to seekTo unchanged.
        sbVideo.setMax(mPlayer.getDuration());
        sbVideo.setProgress(currentTime);
        tvAllTime.setText("/" + DateUtil.getVideoTime(mPlayer.getDuration()));
        // The elapsed label starts at 0 even though playback seeks to currentTime; the first poll,
        // about a second later, corrects it.
        tvProcessTime.setText(DateUtil.getVideoTime(0));
        mPlayer.seekTo(sbVideo.getProgress());
        // Must be true before seekBarGo, or the polling loop would finish without running once.
        isPlaying = true;
        seekBarGo();
        prepare = true;
        tvSpeed.setText("|  " + speed + "x  |");
        mPlayer.setPlaySpeed(speed);

        // Touch gestures on the video are enabled only once the player is prepared.
        videoPlayer.setPlayerGestureOnTouch(true);
    }

    void onVideoStopped() {
        isPlaying = false;
    }


    /**
     * Returns the position 5 units before the end so the caller does not resume exactly at
     * completion, e.g. progress 120000 yields 119995; a progress below 5, such as 3, yields -2.
     */
    private void onCompleted() {
        isCompleted = true;
        Intent intent = new Intent();
        if (prepare)
            intent.putExtra("time",sbVideo.getProgress() - 5);
        else
            intent.putExtra("time",0);
        intent.putExtra("speed",speed);
        setResult(Activity.RESULT_OK,intent);
        finish();
    }

    void onVideoSeekCompleted() {

    }

    private void onFrameInfoListener() {
        mPlayer.getAllDebugInfo();
    }


    /**
     * Forwards the prepared event; if the activity has already been collected, the event is
     * dropped.
     */
    private static class MyPreparedListener implements MediaPlayer.MediaPlayerPreparedListener {
        private WeakReference<HorizontalCourseActivity> activityWeakReference;

        private MyPreparedListener(HorizontalCourseActivity activity) {
            activityWeakReference = new WeakReference<HorizontalCourseActivity>(activity);
        }

        @Override
        public void onPrepared() {
            HorizontalCourseActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onVideoPrepared();
            }
        }
    }


    /**
     * Forwards the stop event, which clears isPlaying and ends the polling loop.
     */
    private static class MyStoppedListener implements MediaPlayer.MediaPlayerStoppedListener {
        private WeakReference<HorizontalCourseActivity> activityWeakReference;

        public MyStoppedListener(HorizontalCourseActivity activity) {
            activityWeakReference = new WeakReference<HorizontalCourseActivity>(activity);
        }

        @Override
        public void onStopped() {
            HorizontalCourseActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onVideoStopped();
            }
        }
    }

    /**
     * Forwards seek completion to an activity method that takes no action.
     */
    private static class MySeekCompleteListener implements MediaPlayer.MediaPlayerSeekCompleteListener {
        private WeakReference<HorizontalCourseActivity> activityWeakReference;

        public MySeekCompleteListener(HorizontalCourseActivity activity) {
            activityWeakReference = new WeakReference<HorizontalCourseActivity>(activity);
        }

        @Override
        public void onSeekCompleted() {
            HorizontalCourseActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onVideoSeekCompleted();
            }
        }
    }


    /**
     * Forwards frame-info events, on which the activity asks the player for its debug info.
     */
    private static class MyFrameInfoListener implements MediaPlayer.MediaPlayerFrameInfoListener {
        private WeakReference<HorizontalCourseActivity> activityWeakReference;

        public MyFrameInfoListener(HorizontalCourseActivity activity) {
            activityWeakReference = new WeakReference<HorizontalCourseActivity>(activity);
        }

        @Override
        public void onFrameInfoListener() {
            HorizontalCourseActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onFrameInfoListener();
            }
        }
    }

    /**
     * Forwards completion, which finishes the activity with a result.
     */
    private static class MyPlayerCompletedListener implements MediaPlayer.MediaPlayerCompletedListener {


        private WeakReference<HorizontalCourseActivity> activityWeakReference;

        private MyPlayerCompletedListener(HorizontalCourseActivity activity) {
            activityWeakReference = new WeakReference<HorizontalCourseActivity>(activity);
        }

        @Override
        public void onCompleted() {
            HorizontalCourseActivity activity = activityWeakReference.get();
            if (activity != null)
                activity.onCompleted();

        }

    }

    /**
     * Forwards the error code and message; the activity clears isPlaying and shows only the
     * message.
     */
    private static class MyErrorListener implements MediaPlayer.MediaPlayerErrorListener {

        private WeakReference<HorizontalCourseActivity> activityWeakReference;

        private MyErrorListener(HorizontalCourseActivity activity) {
            activityWeakReference = new WeakReference<HorizontalCourseActivity>(activity);
        }

        @Override
        public void onError(int i, String s) {
            HorizontalCourseActivity activity = activityWeakReference.get();
            if (activity != null)
                activity.onError(i, s);
        }
    }
}
