/*
 * Plays a stream URL full-screen through AliVcMediaPlayer, drawn on a SurfaceView under an overlay
 * of back, refresh, pause and volume controls. The URL arrives as an intent extra built by
 * intentFor and read back in loadArguments. initListeners wires the surface callbacks, creates the
 * player, sets up volume, overlay toggling and network watching, then starts playback. Player
 * events come back through static listener classes that hold weak references and forward to
 * methods on the activity. onStop pauses a playing stream and records that in pausedInStop so
 * onStart can resume it, and onDestroy stops network watching and tears the player down.
 */
package cn.elvenia.jishulink.ui.live;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;

import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.MediaPlayer;
import com.aliyun.vodplayerview.utils.NetWatchdog;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import java.lang.ref.WeakReference;

public class HorizontalLiveActivity extends BaseLayoutActivity {

    private String url;
    private SurfaceView svHorizontal; // 播放视频载体View
    private ImageView ivBack; // 返回
    private ImageView ivRefresh; // 刷新
    private ImageView ivPause; // 暂停
    private AliVcMediaPlayer mPlayer;
    private NetWatchdog netWatchdog;
    private RelativeLayout rlSetting;
    private boolean isCompleted;
    /**
     * True only between an onStop that paused a playing stream and the next onStart. Playback the
     * user paused on purpose is not playing at onStop, so it is never auto-resumed.
     */
    private boolean pausedInStop;

    private SeekBar sbVolume;

    /**
     * The "url" key must match the one loadArguments reads, because that extra is the only thing
     * telling the player what to open.
     */
    public static Intent intentFor(Context context, String url) {
        return new Intent(context, HorizontalLiveActivity.class).putExtra("url", url);
    }

    @Override
    protected void bindViews() {
        svHorizontal = findViewById(R.id.sv_horizontal);
        ivBack = findViewById(R.id.iv_back);
        rlSetting = findViewById(R.id.rl_setting);
        ivRefresh = findViewById(R.id.iv_refresh);
        ivPause = findViewById(R.id.iv_pause);
        sbVolume = findViewById(R.id.volume_progress);
    }

    @Override
    protected void initListeners() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The player renders onto this view's surface. A newly created surface is handed to the
        // player again and size or format changes are reported to it, with each call guarded by a
        // null check on mPlayer.
        svHorizontal.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
                holder.setKeepScreenOn(true);
                if (mPlayer != null) {
                    mPlayer.setVideoSurface(svHorizontal.getHolder()
                            .getSurface());
                }

            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                Log.d("svLive", "onSurfaceChanged is valid ? " + holder.getSurface().isValid());
                if (null != mPlayer) {
                    mPlayer.setSurfaceChanged();
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                Log.d("svLive", "onSurfaceDestroy.");
            }
        });
        // The player must exist before the next lines, which call mPlayer.setVolume with no null
        // check.
        this.initVodPlayer();

        // The seek bar and the player start at the same level, 20, so the bar matches the real
        // volume before any touch. After that, only user drags reach the player, because the
        // listener ignores changes where fromUser is false.
        sbVolume.setProgress(20);
        mPlayer.setVolume(20);
        sbVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    if (mPlayer != null) {
                        mPlayer.setVolume(progress);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Tapping the video toggles the controls; once shown they hide again after 3 seconds
        Observable.create((ObservableOnSubscribe<Boolean>) emitter -> svHorizontal.setOnClickListener(v -> {
            if (rlSetting.getVisibility() == View.VISIBLE) {
                rlSetting.setVisibility(View.GONE);
            } else {
                rlSetting.setVisibility(View.VISIBLE);
                // Each time the overlay is shown, a separate 3-second timer posts onNext and the
                // subscriber hides the overlay. Earlier timers are not cancelled. If the overlay
                // is shown at 0 s, hidden by a tap at 1 s and shown again at 2 s, the first timer
                // still hides it at 3 s, one second after it reappeared.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        emitter.onNext(true);
                    }
                }, 3000);
            }
        })).subscribe(aBoolean -> rlSetting.setVisibility(View.GONE));

        // NetWatchdog reports network switches to this listener once startWatch runs below, and
        // stops when onDestroy calls stopWatch.
        netWatchdog = new NetWatchdog(this);
        netWatchdog.setNetChangeListener(new NetWatchdog.NetChangeListener() {
            @Override
            public void onWifiTo4G() {
                // A switch from Wi-Fi to mobile data pauses a playing stream and asks whether to
                // continue. OK restarts the stream from url through replay. 否 only closes the
                // dialog and leaves playback paused.
                if (mPlayer.isPlaying()) {
                    pause();
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(HorizontalLiveActivity.this);
                builder.setTitle("网络切换为4G");
                builder.setMessage("是否继续播放？");
                builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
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

        // Playback starts last, after every listener is in place. start shows the overlay without
        // scheduling the 3-second auto-hide, so the controls stay visible until the video is
        // tapped.
        start();
    }

    /**
     * The listeners are static classes holding weak references, so the player's callbacks do not
     * keep the activity reachable after it finishes.
     */
    private void initVodPlayer() {
        mPlayer = new AliVcMediaPlayer(this, svHorizontal);

        mPlayer.setPreparedListener(new MyPreparedListener(this));
        mPlayer.setFrameInfoListener(new MyFrameInfoListener(this));
        mPlayer.setErrorListener(new MyErrorListener(this));
        mPlayer.setCompletedListener(new MyPlayerCompletedListener(this));
        mPlayer.setSeekCompleteListener(new MySeekCompleteListener(this));
        mPlayer.setStoppedListener(new MyStoppedListener(this));
        mPlayer.enableNativeLog();
        mPlayer.setMaxBufferDuration(8000);
    }

    @Override
    protected void loadArguments() {
        // Reads the extra set by intentFor. start passes this value to prepareAndPlay each time
        // playback begins or restarts.
        url = getIntent().getStringExtra("url");
    }

    /**
     * Every call prepares url again, so the first start and each replay both open the stream anew.
     * The overlay is forced visible so the controls can be reached after a restart.
     */
    private void start() {
        if (null != mPlayer) {
            mPlayer.prepareAndPlay(url);
            if (rlSetting.getVisibility() == View.GONE) {
                rlSetting.setVisibility(View.VISIBLE);
            }
        }

    }

    private void pause() {
        if (null != mPlayer) {
            mPlayer.pause();
        }
    }

    private void stop() {
        if (null != mPlayer) {
            mPlayer.stop();
        }
    }

    /**
     * Continues a paused stream with play() and, unlike start, does not prepare url again.
     */
    private void resume() {
        if (null != mPlayer) {
            mPlayer.play();
        }
    }

    /**
     * The player is stopped before destroy releases it.
     */
    private void releasePlayer() {
        if (null != mPlayer) {
            mPlayer.stop();
            mPlayer.destroy();
        }
    }

    /**
     * Stopping and then starting reopens the same url. The refresh button and the OK button of the
     * 4G dialog both use this.
     */
    private void replay() {
        stop();
        start();
    }


    /**
     * Shows the player's error message in a toast. Playback is not retried automatically.
     */
    private void onError(int arg1, String msg) {
        Toast.makeText(getApplicationContext(), "播放失败：" + msg, Toast.LENGTH_SHORT).show();
    }

    void onPlayerPrepared() {
        Toast.makeText(getApplicationContext(), "准备完成", Toast.LENGTH_SHORT).show();
    }

    private void onCompleted() {
        isCompleted = true;
    }


    private void onFrameInfoListener() {
        mPlayer.getAllDebugInfo();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Resumes only playback that onStop paused. Clearing the flag first means each stop leads
        // to at most one resume.
        if (pausedInStop) {
            pausedInStop = false;
            resume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The player pauses when the activity leaves the foreground, and only if it is currently
        // playing. onStart resumes it when the activity returns.
        if (mPlayer.isPlaying()) {
            pause();
            pausedInStop = true;
        }
    }

    void onPlayerStopped() {

    }

    void onPlayerSeekCompleted() {

    }

    @Override
    protected void onDestroy() {
        // Network watching stops before the player is torn down, so the 4G dialog path is no
        // longer triggered during teardown. The player is then stopped and destroyed before
        // super.onDestroy.
        netWatchdog.stopWatch();
        this.stop();
        this.releasePlayer();
        super.onDestroy();
    }


    private static class MyPreparedListener implements MediaPlayer.MediaPlayerPreparedListener {
        private WeakReference<HorizontalLiveActivity> activityWeakReference;

        public MyPreparedListener(HorizontalLiveActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onPrepared() {
            // get() returns null once the activity has been garbage-collected, and the event is
            // then dropped. Each listener below follows the same pattern.
            HorizontalLiveActivity activity = activityWeakReference.get();
            if (null != activity) {
                activity.onPlayerPrepared();
            }
        }
    }

    private static class MyFrameInfoListener implements MediaPlayer.MediaPlayerFrameInfoListener {
        private WeakReference<HorizontalLiveActivity> activityWeakReference;

        public MyFrameInfoListener(HorizontalLiveActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onFrameInfoListener() {
            HorizontalLiveActivity activity = activityWeakReference.get();
            if (null != activity) {
                activity.onFrameInfoListener();
            }
        }
    }

    private static class MyErrorListener implements MediaPlayer.MediaPlayerErrorListener {

        private WeakReference<HorizontalLiveActivity> activityWeakReference;

        public MyErrorListener(HorizontalLiveActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onError(int arg1, String msg) {
            HorizontalLiveActivity activity = activityWeakReference.get();
            if (null != activity) {
                activity.onError(arg1, msg);
            }
        }
    }

    private static class MySeekCompleteListener implements MediaPlayer.MediaPlayerSeekCompleteListener {

        private WeakReference<HorizontalLiveActivity> activityWeakReference;

        public MySeekCompleteListener(HorizontalLiveActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onSeekCompleted() {
            HorizontalLiveActivity activity = activityWeakReference.get();
            if (null != activity) {
                activity.onPlayerSeekCompleted();
            }
        }
    }

    private static class MyStoppedListener implements MediaPlayer.MediaPlayerStoppedListener {
        private WeakReference<HorizontalLiveActivity> activityWeakReference;

        public MyStoppedListener(HorizontalLiveActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onStopped() {
            HorizontalLiveActivity activity = activityWeakReference.get();
            if (null != activity) {
                activity.onPlayerStopped();
            }
        }
    }

    private static class MyPlayerCompletedListener implements MediaPlayer.MediaPlayerCompletedListener {

        private WeakReference<HorizontalLiveActivity> activityWeakReference;

        public MyPlayerCompletedListener(HorizontalLiveActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onCompleted() {
            HorizontalLiveActivity activity = activityWeakReference.get();
            if (null != activity) {
                activity.onCompleted();
            }
        }

    }

    /**
     * The layout must contain every id that bindViews looks up (sv_horizontal, iv_back,
     * rl_setting, iv_refresh, iv_pause and volume_progress), because those views are used without
     * null checks.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_horizontal_live;
    }
}
