/*
 * Shows a text about user influence, with a tappable link to the influence ranking screen, above
 * an inline video player for one fixed course. onViewReady finds the views, attaches the listeners
 * and creates the AliVcMediaPlayer in initVodPlayer, then starts a request chain. loadCourse shows
 * the cover and calls getVideoList, which takes the first chapter and calls getUrl, which stores
 * that chapter's CDN URL in mUrl. Playback starts only when the user taps the play button. Player
 * callbacks reach the fragment through static listener classes that hold weak references, and the
 * isPlaying flag they set drives the background polling in seekBarGo.
 */
package cn.elvenia.jishulink.ui.community;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.ChapterData;
import cn.elvenia.jishulink.model.entity.ChapterUrlData;
import cn.elvenia.jishulink.model.entity.CourseDetail;
import cn.elvenia.jishulink.model.entity.ListTotalData;
import cn.elvenia.jishulink.ui.base.fragment.BaseFragment;
import cn.elvenia.jishulink.ui.course.HorizontalCourseActivity;
import cn.elvenia.jishulink.ui.subscribe.InfluenceRankingActivity;
import cn.elvenia.jishulink.utils.Image.PhotoLoader;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.view.PlaySpeedPop;

import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.MediaPlayer;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.List;

import vv.cc.tt.misc.ToastInstance;

public class InfluenceRuleFragment extends BaseFragment implements PlaySpeedPop.OnSpeedClickListener {

    private ImageView ivCover;
    private SurfaceView surfaceView;
    private ImageView ivPlay;
    private ImageView ivPlaySmall;
    private ConstraintLayout clAction;

    private TextView textView;

    private SeekBar sbVolume;
    private SeekBar sbVideo;

    /**
     * Fixed course id sent in all three API requests made by loadCourse, getVideoList and getUrl.
     */
    private String courseId  = "c15392";

    /**
     * Stays null until getUrl succeeds; start and the play-button tap check for null, while the
     * full-screen button uses TextUtils.isEmpty, so an empty URL is also refused there.
     */
    private String mUrl = null;

    private TextView tvSpeed;
    private PlaySpeedPop playSpeedPop;
    /**
     * Last rate picked in the speed popup; it is passed to the full-screen activity so playback
     * continues there at the same rate.
     */
    private float speed = 1.0f;

    /**
     * True while the user drags sbVideo; seekBarGo then skips its progress updates so the thumb is
     * not pulled back under the finger.
     */
    private boolean sbVideoTouch = false;
    /**
     * Written on the main thread by the player callbacks and destroy, but read by the polling loop
     * on an io thread, hence volatile. It becomes true only in onVideoPrepared.
     */
    private volatile boolean isPlaying;
    private boolean isCompleted;
    /**
     * When true, tapping the surface leaves the controls hidden.
     */
    private boolean isCover;

    private String text1 = "影响力是衡量用户在技术邻的综合知名度，您可以在个人主页查看自己的影响力，可以在他人主页查看他人的影响力。点击查看";
    private String text2 = "影响力排行榜>>";
    private String text3 = "影响力和四个因子相关：社交因子、内容因子、业务因子和活跃度：";
    /**
     * initText takes its span offsets from text1 and text2 lengths, so the link lands on text2
     * only while allContent keeps this order.
     */
    private String allContent = text1 + text2 + text3;


    private AliVcMediaPlayer mPlayer;


    /**
     * Factory with no arguments; all setup happens in onViewReady.
     */
    public static InfluenceRuleFragment instance() {
        return new InfluenceRuleFragment();
    }


    @Override
    protected void onViewReady() {


        textView = (TextView) findView(R.id.text2);
        ivCover = (ImageView) findView(R.id.iv_cover);
        surfaceView = (SurfaceView) findView(R.id.surface_view);
        ivPlay = (ImageView) findView(R.id.iv_play);
        clAction = (ConstraintLayout) findView(R.id.cl_action);
        sbVideo = (SeekBar) findView(R.id.sb_video);
        ivPlaySmall = (ImageView) findView(R.id.iv_play_small);
        sbVolume = (SeekBar) findView(R.id.volume_progress);
        tvSpeed = (TextView) findView(R.id.tv_speed);
        ImageView ivAllScreen = (ImageView) findView(R.id.iv_all_screen);

        // Passing this as the listener routes the chosen rate to onSpeedClick.
        playSpeedPop = new PlaySpeedPop(getActivity(), this);
        tvSpeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int[] location = new int[2];
                tvSpeed.getLocationOnScreen(location);
                // x is tvSpeed's left edge plus dip2px(30) minus dip2px(20); y is dip2px(100)
                // above its top edge, so the popup opens above the label.
                playSpeedPop.showAtLocation(tvSpeed, Gravity.NO_GRAVITY, location[0] + ScreenUtil.dip2px(30) - ScreenUtil.dip2px(20), location[1] - ScreenUtil.dip2px(100));
            }
        });

        SurfaceHolder holder = surfaceView.getHolder();

        // The surface may be created after the player exists, so surfaceCreated attaches it then;
        // the null checks cover callbacks that come before initVodPlayer has run.
        holder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {

                holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
                holder.setKeepScreenOn(true);
                if (mPlayer != null) {
                    mPlayer.setVideoSurface(surfaceView.getHolder().getSurface());
                }

            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

                Log.d("svLive", "onSurfaceChanged is valid ? " + holder.getSurface().isValid());
                if (mPlayer != null) {
                    mPlayer.setSurfaceChanged();
                }

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                Log.d("svLive", "onSurfaceDestroy.");

            }
        });
        // Must run before the later mPlayer.setVolume call, which has no null check.
        initVodPlayer();

        ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before getUrl has stored a URL does nothing; otherwise start prepares the
                // URL and plays it from the beginning.
                if (mUrl != null) {
                    InfluenceRuleFragment.this.start();
                    ivCover.setVisibility(View.GONE);
                    ivPlay.setVisibility(View.GONE);
                    clAction.setVisibility(View.VISIBLE);
                    isCover = false;
                }

            }
        });


        ivPlaySmall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dereferences mPlayer without a check, relying on initVodPlayer having run in
                // onViewReady.
                if (mPlayer.isPlaying()) {
                    InfluenceRuleFragment.this.pause();
                } else {
                    InfluenceRuleFragment.this.resume();
                }
            }
        });

        // The bar and the player start at the same volume. Only changes with fromUser set are
        // forwarded, so setting the progress from code does not reset the volume.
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

        sbVideo.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                sbVideoTouch = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                sbVideoTouch = false;
                // The seek is applied only while isPlaying. Before preparation, or after a stop or
                // error, the drag moves the bar but not the video, and no later poll corrects it.
                // The progress is in the same units as getDuration because onVideoPrepared sets
                // that as the bar's maximum.
                if (isPlaying) {
                    if (mPlayer != null) {
                        mPlayer.seekTo(sbVideo.getProgress());
                    }
                }

            }
        });

        // Tapping the video shows the controls and hides them again after three seconds
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {

                // The click listener is installed when subscribe runs below. Each tap that shows
                // the controls schedules its own hide, so a timer from an earlier tap can hide
                // controls shown by a later tap in under three seconds.
                surfaceView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clAction.getVisibility() == View.VISIBLE) {
                            clAction.setVisibility(View.GONE);
                        } else {
                            if (isCover) {

                            } else {
                                clAction.setVisibility(View.VISIBLE);
                                // The Handler is created on the main thread during the tap, so the
                                // emission and the consumer that hides the views also run there.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        emitter.onNext(true);
                                    }
                                }, 3000);
                            }
                        }
                    }
                });

            }
        }).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean o) throws Exception {
                clAction.setVisibility(View.GONE);

            }
        });

        ivAllScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pauses first so the two players do not both sound. It then hands the URL, the
                // bar's current position and the chosen speed to HorizontalCourseActivity under
                // request code 1024.
                if (!TextUtils.isEmpty(mUrl)) {
                    pause();
                    startActivityForResult(HorizontalCourseActivity.instance(getContext(), mUrl, sbVideo.getProgress(), speed), 1024);
                } else {
                    ToastInstance.ShowText("无视频播放");
                }

            }
        });

        initText();
        loadCourse();
    }

    /**
     * Styles text2, the part of allContent running from text1.length() to text1.length() +
     * text2.length(), as a blue link that opens InfluenceRankingActivity. Both spans share that
     * range.
     */
    private void initText() {

        SpannableString spannable = new SpannableString(allContent);

        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_dd))
                , text1.length(), text1.length() + text2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {

                startActivity(InfluenceRankingActivity.instance(getContext()));


            }
        }, text1.length(), text1.length() + text2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the TextView would not send taps to the ClickableSpan.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannable);
    }


    /**
     * First step of the chain. The filter from createVisibleFilter can drop the result, and a null
     * detail also stops here, so the cover and video stay unloaded.
     */
    private void loadCourse() {
        RetrofitUtil.getApi().getCourseInfo(courseId, JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<CourseDetail>(getContext()))
                .filter(createVisibleFilter())
                .subscribe(new HttpObserver<CourseDetail>() {
                    @Override
                    public void onNext(CourseDetail detail) {
                        super.onNext(detail);
                        if (detail != null) {
                            PhotoLoader.display(InfluenceRuleFragment.this.getContext(), ivCover, detail.cover);
                            getVideoList();
                        }
                    }
                });
    }

    private void getVideoList() {
        // Requests page 0 with up to 150 chapters in the "Passed" state but uses only the first.
        // An empty or null list leaves mUrl null, so the play button stays inert.
        RetrofitUtil.getApi().getChapterList(courseId, "Passed", 0, 150, JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<ListTotalData<ChapterData>>(getContext()))
                .subscribe(new HttpObserver<ListTotalData<ChapterData>>() {

                    @Override
                    public void onNext(ListTotalData<ChapterData> objects) {
                        super.onNext(objects);
                        if (objects.list != null && objects.list.size() > 0) {
                            ChapterData data = objects.list.get(0);
                            getUrl(false, data.videoId);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Stores the cdnUrl of the first entry. When autoPlay is true it also hides the cover and
     * restarts playback with the new URL. The only call shown passes false.
     */
    private void getUrl(final boolean autoPlay, String id) {
        RetrofitUtil.getApi().getChapterUrlList(courseId, id, JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<List<ChapterUrlData>>(getContext()))
                .subscribe(new HttpObserver<List<ChapterUrlData>>() {
                    @Override
                    public void onNext(List<ChapterUrlData> chapterUrlDatas) {
                        super.onNext(chapterUrlDatas);
                        if (chapterUrlDatas != null && chapterUrlDatas.size() > 0) {
                            mUrl = chapterUrlDatas.get(0).cdnUrl;
                            if (autoPlay) {
                                ivCover.setVisibility(View.GONE);
                                ivPlay.setVisibility(View.GONE);
                                clAction.setVisibility(View.VISIBLE);
                                isCover = false;
                                // replay stops the player before starting, so the newly stored URL
                                // replaces whatever was loaded.
                                replay();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only reported when playback was requested
                        if (autoPlay) {
                            super.onError(e);
                        }
                    }
                });
    }

    /**
     * Each listener is a static nested class holding only a weak reference, so the player's hold
     * on its listeners does not keep the fragment alive. Events that come after the fragment has
     * been collected are dropped.
     */
    private void initVodPlayer() {

        mPlayer = new AliVcMediaPlayer(getContext(), surfaceView);

        MyPreparedListener myPreparedListener2 = new MyPreparedListener(this);
        mPlayer.setPreparedListener(myPreparedListener2);

        MyFrameInfoListener myFrameInfoListener2 = new MyFrameInfoListener(this);
        mPlayer.setFrameInfoListener(myFrameInfoListener2);

        MyErrorListener myErrorListener2 = new MyErrorListener(this);
        mPlayer.setErrorListener(myErrorListener2);

        MyPlayerCompletedListener completedListener = new MyPlayerCompletedListener(this);
        mPlayer.setCompletedListener(completedListener);

        MySeekCompleteListener seekCompleteListener = new MySeekCompleteListener(this);
        mPlayer.setSeekCompleteListener(seekCompleteListener);

        MyStoppedListener stoppedListener = new MyStoppedListener(this);
        mPlayer.setStoppedListener(stoppedListener);

        mPlayer.enableNativeLog();
        mPlayer.setMaxBufferDuration(8000);
    }

    /**
     * Every wrapper below follows the same pattern: fetch the fragment from the weak reference and
     * forward the event only if it still exists.
     */
    private static class MyFrameInfoListener implements MediaPlayer.MediaPlayerFrameInfoListener {

        private WeakReference<InfluenceRuleFragment> activityWeakReference;

        public MyFrameInfoListener(InfluenceRuleFragment activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onFrameInfoListener() {
            InfluenceRuleFragment activity = activityWeakReference.get();
            if (activity != null) {
                activity.onFrameInfoListener();
            }
        }
    }

    /**
     * Completion only sets isCompleted; isPlaying stays true, so polling goes on.
     */
    private static class MyPlayerCompletedListener implements MediaPlayer.MediaPlayerCompletedListener {
        private WeakReference<InfluenceRuleFragment> activityWeakReference;

        private MyPlayerCompletedListener(InfluenceRuleFragment activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onCompleted() {
            InfluenceRuleFragment activity = activityWeakReference.get();
            if (activity != null) {
                activity.onCompleted();
            }
        }
    }

    private static class MySeekCompleteListener implements MediaPlayer.MediaPlayerSeekCompleteListener {
        private WeakReference<InfluenceRuleFragment> activityWeakReference;

        private MySeekCompleteListener(InfluenceRuleFragment activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onSeekCompleted() {
            InfluenceRuleFragment activity = activityWeakReference.get();
            if (activity != null) {
                activity.onVideoSeekCompleted();
            }
        }
    }

    private static class MyStoppedListener implements MediaPlayer.MediaPlayerStoppedListener {
        private WeakReference<InfluenceRuleFragment> activityWeakReference;

        private MyStoppedListener(InfluenceRuleFragment activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onStopped() {
            InfluenceRuleFragment activity = activityWeakReference.get();
            if (activity != null) {
                activity.onVideoStopped();
            }
        }
    }

    private static class MyPreparedListener implements MediaPlayer.MediaPlayerPreparedListener {

        private WeakReference<InfluenceRuleFragment> activityWeakReference;


        public MyPreparedListener(InfluenceRuleFragment activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onPrepared() {
            InfluenceRuleFragment activity = activityWeakReference.get();
            if (activity != null) {
                activity.onVideoPrepared();
            }
        }
    }

    /**
     * Sets the bar's maximum to the duration so that bar progress, getCurrentPosition and seekTo
     * share units. isPlaying must be true before seekBarGo runs, because the loop ends at once
     * when it is false.
     */
    void onVideoPrepared() {

        ToastInstance.ShowText("准备完成");
        sbVideo.setMax(mPlayer.getDuration());
        sbVideo.setProgress(0);
        isPlaying = true;

        seekBarGo();

    }

    /**
     * Clearing isPlaying ends the polling loop within about one second and blocks further seeks
     * from the bar.
     */
    void onVideoStopped() {

        isPlaying = false;

    }

    /**
     * Also clears isPlaying, stopping polling and seeking; only msg is shown to the user.
     */
    private void onError(int errorCode, String msg) {

        isPlaying = false;
        ToastInstance.ShowText("播放失败：" + msg);

    }

    private void onCompleted() {
        isCompleted = true;
    }

    private static class MyErrorListener implements MediaPlayer.MediaPlayerErrorListener {

        private WeakReference<InfluenceRuleFragment> activityWeakReference;

        public MyErrorListener(InfluenceRuleFragment activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onError(int errorCode, String msg) {
            InfluenceRuleFragment activity = activityWeakReference.get();
            if (activity != null) {
                activity.onError(errorCode, msg);
            }

        }
    }

    private void onFrameInfoListener() {

        mPlayer.getAllDebugInfo();

    }

    void onVideoSeekCompleted() {
    }

    /**
     * isPlaying becomes true only later, in onVideoPrepared, so seeks before preparation finishes
     * are ignored. The icon changes to pause immediately.
     */
    private void start() {

        if (mPlayer != null) {
            if (mUrl != null) {
                mPlayer.prepareAndPlay(mUrl);
                ivPlaySmall.setImageDrawable(getResources().getDrawable(R.drawable.icon_video_pause));
            }
        }

    }

    /**
     * Acts only while the player reports playing, so a second pause has no effect. isPlaying is
     * not changed, so polling continues and keeps reporting the paused position.
     */
    public void pause() {
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.pause();
                ivPlaySmall.setImageDrawable(getResources().getDrawable(R.drawable.icon_video_play));
            }
        }

    }

    private void stop() {
        if (mPlayer != null) {
            mPlayer.stop();
        }
    }

    /**
     * Calls play without checking the state and shows the pause icon.
     */
    private void resume() {
        if (mPlayer != null) {
            mPlayer.play();
            ivPlaySmall.setImageDrawable(getResources().getDrawable(R.drawable.icon_video_pause));
        }
    }

    /**
     * Clearing isPlaying lets the polling loop end; the player is then stopped and released.
     */
    private void destroy()

    {
        if (mPlayer != null) {
            isPlaying = false;
            mPlayer.stop();
            mPlayer.destroy();
        }
    }

    /**
     * Stopping first lets start call prepareAndPlay on a freshly stopped player, whatever it held
     * before.
     */
    private void replay() {
        stop();
        start();
    }

    /**
     * Pauses when the screen is left; mPlayer is dereferenced without a check, assuming
     * onViewReady ran.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mPlayer.isPlaying()) {
            pause();
        }
    }

    /**
     * The player is tied to this view's surfaceView, so it is released along with the view; if the
     * view is rebuilt, onViewReady creates a new player.
     */
    @Override
    public void onDestroyView() {
        destroy();

        super.onDestroyView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_influence_rule;
    }

    // Polls the playback position once a second while playing and moves the progress bar
    private void seekBarGo() {
        // Each call starts a new loop on an io thread, and that loop lasts until isPlaying turns
        // false.
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                while (isPlaying) {

                    Thread.sleep(1000);
                    // Checking again after the sleep means no position is sent after a stop: a
                    // stop 0.4 s into the sleep ends the loop at the 1 s mark without an emission.
                    if (!isPlaying) {
                        break;
                    }
                    // Read on the io thread; observeOn moves each value to the main thread before
                    // the SeekBar is touched.
                    e.onNext(mPlayer.getCurrentPosition());
                }

                e.onComplete();

            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Integer integer) {

                if (!sbVideoTouch) {
                    sbVideo.setProgress(integer);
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

    /**
     * Shows the label between bars, applies the rate to the player at once, and keeps it in speed
     * for the full-screen hand-off.
     */
    @Override
    public void onSpeedClick(float f, String s) {
        tvSpeed.setText("|  " + s + "  |");
        mPlayer.setPlaySpeed(f);
        speed = f;
    }
}
