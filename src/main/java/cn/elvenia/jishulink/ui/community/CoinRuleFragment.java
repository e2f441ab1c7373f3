/*
 * Shows a coin-rules text with two tappable links and an embedded video player for one fixed
 * course. onViewReady wires the views, builds the player, fills the text and then chains three
 * requests: course info (cover image), chapter list (first chapter) and chapter URLs (first URL
 * into mUrl), all without starting playback. The play button prepares mUrl; the player's prepared
 * callback sets isPlaying and starts a once-a-second polling loop on an io thread that moves the
 * progress bar, and stop, error and destroy clear isPlaying to end it. Player callbacks reach the
 * fragment through static listeners holding weak references.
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
import cn.elvenia.jishulink.ui.gold.GoldShopActivity;
import cn.elvenia.jishulink.ui.usermessagepage.NewPublishActivity;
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

public class CoinRuleFragment extends BaseFragment implements PlaySpeedPop.OnSpeedClickListener {
    /**
     * Creates the fragment with no arguments; the course shown always comes from the courseId
     * field.
     */
    public static CoinRuleFragment instance() {
        return new CoinRuleFragment();
    }

    /**
     * Course id sent with all three requests (course info, chapter list and chapter URLs).
     */
    private String courseId = "c15391";

    private TextView textView;
    private ImageView ivCover;
    private SurfaceView surfaceView;
    private AliVcMediaPlayer mPlayer;
    private ImageView ivPlay;
    private ConstraintLayout clAction;
    private SeekBar sbVideo;
    private ImageView ivPlaySmall;
    private SeekBar sbVolume;
    private TextView tvSpeed;
    private PlaySpeedPop playSpeedPop;

    /**
     * Volatile because the polling loop in seekBarGo reads it on an io thread while player
     * callbacks and destroy write it elsewhere.
     */
    private volatile boolean isPlaying;
    private boolean isCompleted;
    /**
     * False once the cover and big play button are hidden; surface taps only bring the controls
     * back while it is false.
     */
    private boolean isCover;
    /**
     * Null until getUrl stores the first chapter URL; the play button does nothing and full screen
     * shows a toast while it is null or empty.
     */
    private String mUrl = null;
    /**
     * Last speed chosen in the popup, handed to the full-screen activity so playback continues at
     * the same rate.
     */
    private float speed = 1;
    /**
     * True while the user drags the video bar, so the polling loop does not overwrite the dragged
     * position.
     */
    private boolean sbVideoTouch = false;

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
        ImageView ivFull = (ImageView) findView(R.id.iv_all_screen);

        // The popup reports the chosen speed back through onSpeedClick.
        playSpeedPop = new PlaySpeedPop(getActivity(), this);
        tvSpeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int[] position = new int[2];
                tvSpeed.getLocationOnScreen(position);
                // Places the popup relative to the label's top-left corner on screen: right by
                // 30dp minus 20dp and up by 100dp.
                playSpeedPop.showAtLocation(tvSpeed, Gravity.NO_GRAVITY, position[0] + ScreenUtil.dip2px(30) - ScreenUtil.dip2px(20), position[1] - ScreenUtil.dip2px(100));
            }
        });

        // The surface can be created after the player exists, so the player is given the surface
        // once it is created and told of later size or format changes.
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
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
        // Must run before the volume setup, which calls mPlayer.setVolume without a null check.
        initVodPlayer();
        ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before getUrl has stored a URL are ignored and the cover stays up.
                if (mUrl != null) {
                    start();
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
                // Toggles on the player's own state rather than on isPlaying, which stays true
                // while paused.
                if (mPlayer.isPlaying()) {
                    pause();
                } else {
                    resume();
                }
            }
        });

        // Bar and player start at the same volume of 20 so the slider matches what is heard.
        sbVolume.setProgress(20);
        mPlayer.setVolume(20);
        sbVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags change the volume; programmatic setProgress calls are ignored.
                if (fromUser && mPlayer != null) {
                    mPlayer.setVolume(progress);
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
                // Seeks only after the player has reported prepared; a drag before that just moves
                // the bar. Bar units match the player's, since its max is the duration and the
                // polling loop writes getCurrentPosition.
                if (isPlaying) {
                    if (mPlayer != null) {
                        mPlayer.seekTo(sbVideo.getProgress());
                    }
                }
            }
        });

        // No scheduler is given, so subscribe runs at once on this thread and only installs the
        // surface click listener. Each tap that shows the controls queues an emission 3000 ms
        // later, and the consumer then hides them. Example: a tap at 0 s shows them, a tap at 1 s
        // hides them, a tap at 2 s shows them again, and the emission queued at 0 s hides them at
        // 3 s.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                surfaceView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clAction.getVisibility() == View.VISIBLE) {
                            clAction.setVisibility(View.GONE);
                        } else {
                            if (!isCover) {
                                clAction.setVisibility(View.VISIBLE);
                                // The Handler is created inside the click callback on the main
                                // thread, so the delayed emission and the hide also run there.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        emitter.onNext(true);
                                    }
                                }, 1000 * 3);
                            }
                        }
                    }
                });
            }
        }).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                clAction.setVisibility(View.GONE);
            }
        });
        ivFull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses first, then hands the URL, current bar position and speed to the
                // full-screen activity under request code 1024.
                if (!TextUtils.isEmpty(mUrl)) {
                    pause();
                    startActivityForResult(HorizontalCourseActivity.instance(getContext(), mUrl, sbVideo.getProgress(), speed), 1024);
                } else {
                    ToastInstance.ShowText("无视频播放");
                }
            }
        });
        // The text does not depend on the network, so it is set before the course chain starts.
        initText();
        loadCourse();
    }

    /**
     * The pieces are joined into allContent in this order, and the link ranges in initText are
     * sums of their lengths. Editing any piece moves the links with it, but reordering or renaming
     * pieces needs matching changes there.
     */
    private String text1 = "金币——示例社区的硬通货！可以在支付时直接抵扣现金，1金币可抵扣0.01元。";
    private String text2 = "活跃度";
    private String text3 = "越高，可抵扣的交易金额越多。\n\n金币抵扣规则\n1.活跃度低于50%，最高可抵扣总金额的10%\n2.活跃度达到50%，最高可抵扣总金额的20%\n3.活跃度达到80%，最高可抵扣总金额的30%\n\n此外，金币还可以在";
    private String text4 = "金币商城>>";
    private String text5 = "兑换示例社区特色礼品";
    private String text6 = "";
    private String text7 = "，通过悬赏向论坛高手们";
    private String text8 = "发起提问>>";
    private String text9 = "。\n\n那么，如此珍贵的金币，要如何快速获得呢？";
    private String allContent = text1 + text2 + text3 + text4 + text5 + text6 + text7 + text8 + text9;

    private void initText() {
        SpannableString spannableString = new SpannableString(allContent);
        // The first link covers text4: it starts after text1, text2 and text3 and ends 6
        // characters later, the length of "金币商城>>". Colour and click spans share the same range.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_dd)), (text1.length() + text2.length() + text3.length()), (text1.length() + text2.length() + text3.length()) + text4.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                startActivity(GoldShopActivity.intentFor(getContext(), ""));
            }
        }, (text1.length() + text2.length() + text3.length()), (text1.length() + text2.length() + text3.length()) + text4.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // The second link covers text8, starting after all of text1 through text7.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_dd)), (text1.length() + text2.length() + text3.length()) + text4.length() + text5.length() + text6.length() + text7.length(), (text1.length() + text2.length() + text3.length()) + text4.length() + text5.length() + text6.length() + text7.length() + text8.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                startActivity(NewPublishActivity.instancePublishActivity(getActivity(), "QA"));
            }
        }, (text1.length() + text2.length() + text3.length()) + text4.length() + text5.length() + text6.length() + text7.length(), (text1.length() + text2.length() + text3.length()) + text4.length() + text5.length() + text6.length() + text7.length() + text8.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableString);
    }

    /**
     * Results pass the base class's visible filter before onNext. A non-null course sets the cover
     * and starts the chapter request; a null one ends the chain, so mUrl stays null.
     */
    private void loadCourse() {
        RetrofitUtil.getApi()
                .getCourseInfo(courseId, JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<CourseDetail>(getContext()))
                .filter(createVisibleFilter())
                .subscribe(new HttpObserver<CourseDetail>() {
                    @Override
                    public void onNext(CourseDetail bean) {
                        super.onNext(bean);
                        if (bean != null) {
                            PhotoLoader.display(getContext(), ivCover, bean.cover);
                            getVideoList();
                        }
                    }
                });
    }

    /**
     * Only the first chapter in the returned list is used; an empty or null list leaves mUrl null
     * and the play button inert.
     */
    private void getVideoList() {
        RetrofitUtil.getApi()
                .getChapterList(courseId, "Passed", 0, 150, JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<ListTotalData<ChapterData>>(getContext()))
                .subscribe(new HttpObserver<ListTotalData<ChapterData>>() {
                    @Override
                    public void onNext(ListTotalData<ChapterData> bean) {
                        super.onNext(bean);
                        if (bean.list != null && bean.list.size() > 0) {
                            ChapterData videoData = bean.list.get(0);
                            // autoPlay is false here, so the URL is only stored and playback waits
                            // for the play button.
                            getUrl(false, videoData.videoId);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Stores the first entry's cdnUrl. With autoPlay true it also hides the cover and restarts
     * playback. Errors reach the base handler only when autoPlay is true, so the background fetch
     * at load fails silently.
     */
    private void getUrl(final boolean autoPlay, String videoId) {
        RetrofitUtil.getApi()
                .getChapterUrlList(courseId, videoId, JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<List<ChapterUrlData>>(getContext()))
                .subscribe(new HttpObserver<List<ChapterUrlData>>() {
                    @Override
                    public void onNext(List<ChapterUrlData> bean) {
                        super.onNext(bean);
                        if (bean != null && bean.size() > 0) {
                            mUrl = bean.get(0).cdnUrl;
                            if (autoPlay) {
                                //自动播放
                                ivCover.setVisibility(View.GONE);
                                ivPlay.setVisibility(View.GONE);
                                clAction.setVisibility(View.VISIBLE);
                                isCover = false;
                                replay();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (autoPlay) {
                            super.onError(e);
                        }
                    }
                });
    }

    /**
     * Each listener is a static class holding a weak reference to this fragment and forwards to a
     * fragment method only while the fragment is still reachable.
     */
    private void initVodPlayer() {
        mPlayer = new AliVcMediaPlayer(getContext(), surfaceView);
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
     * isPlaying is not set here; it becomes true only when the prepared callback arrives.
     */
    private void start() {
        if (mPlayer != null && mUrl != null) {
            mPlayer.prepareAndPlay(mUrl);
            ivPlaySmall.setImageDrawable(getResources().getDrawable(R.drawable.icon_video_pause));
        }
    }

    /**
     * Does nothing unless the player is currently playing; the small button then shows the play
     * icon.
     */
    public void pause() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
            ivPlaySmall.setImageDrawable(getResources().getDrawable(R.drawable.icon_video_play));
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
            ivPlaySmall.setImageDrawable(getResources().getDrawable(R.drawable.icon_video_pause));
        }
    }

    /**
     * isPlaying is cleared before the player is stopped and destroyed, so the polling loop exits
     * at its next check.
     */
    private void destroy() {
        if (mPlayer != null) {
            isPlaying = false;
            mPlayer.stop();
            mPlayer.destroy();
        }
    }

    /**
     * Stopping first lets start prepare mUrl afresh from the beginning.
     */
    private void replay() {
        stop();
        start();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pauses when the fragment leaves the screen; pause checks isPlaying again itself.
        if (mPlayer.isPlaying()) {
            pause();
        }
    }

    @Override
    public void onDestroyView() {
        // Releases the player before the base class tears the view down.
        destroy();
        super.onDestroyView();
    }

    /**
     * Forwards "prepared" to onPlayerPrepared.
     */
    private static class MyPreparedListener implements MediaPlayer.MediaPlayerPreparedListener {
        private WeakReference<CoinRuleFragment> activityWeakReference;

        public MyPreparedListener(CoinRuleFragment activity) {
            activityWeakReference = new WeakReference<CoinRuleFragment>(activity);
        }

        @Override
        public void onPrepared() {
            CoinRuleFragment activity = activityWeakReference.get();
            if (activity != null) {
                activity.onPlayerPrepared();
            }
        }
    }

    /**
     * Sizes the bar to the clip duration, resets it to 0, then marks playback running and starts
     * the polling loop, which needs isPlaying set first or it would exit at once.
     */
    void onPlayerPrepared() {
        ToastInstance.ShowText("准备完成");
        sbVideo.setMax(mPlayer.getDuration());
        sbVideo.setProgress(0);
        isPlaying = true;
        seekBarGo();
    }

    /**
     * Forwards frame-info events to the fragment method of the same name.
     */
    private static class MyFrameInfoListener implements MediaPlayer.MediaPlayerFrameInfoListener {
        private WeakReference<CoinRuleFragment> activityWeakReference;

        public MyFrameInfoListener(CoinRuleFragment activity) {
            activityWeakReference = new WeakReference<CoinRuleFragment>(activity);
        }

        @Override
        public void onFrameInfoListener() {
            CoinRuleFragment activity = activityWeakReference.get();
            if (activity != null) {
                activity.onFrameInfoListener();
            }
        }
    }

    /**
     * Forwards player errors with their code and message.
     */
    private static class MyErrorListener implements MediaPlayer.MediaPlayerErrorListener {
        private WeakReference<CoinRuleFragment> activityWeakReference;

        public MyErrorListener(CoinRuleFragment activity) {
            activityWeakReference = new WeakReference<CoinRuleFragment>(activity);
        }

        @Override
        public void onError(int what, String msg) {
            CoinRuleFragment activity = activityWeakReference.get();
            if (activity != null) {
                activity.onError(what, msg);
            }
        }
    }

    /**
     * Forwards "stopped" so the polling loop can end.
     */
    private static class MyStoppedListener implements MediaPlayer.MediaPlayerStoppedListener {
        private WeakReference<CoinRuleFragment> activityWeakReference;

        private MyStoppedListener(CoinRuleFragment activity) {
            activityWeakReference = new WeakReference<CoinRuleFragment>(activity);
        }

        @Override
        public void onStopped() {
            CoinRuleFragment activity = activityWeakReference.get();
            if (activity != null) {
                activity.onPlayerStopped();
            }
        }
    }

    /**
     * Ends the polling loop at its next check.
     */
    void onPlayerStopped() {
        isPlaying = false;
    }

    /**
     * Forwards end of playback to onCompleted.
     */
    private static class MyPlayerCompletedListener implements MediaPlayer.MediaPlayerCompletedListener {
        private WeakReference<CoinRuleFragment> activityWeakReference;

        private MyPlayerCompletedListener(CoinRuleFragment activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onCompleted() {
            CoinRuleFragment activity = activityWeakReference.get();
            if (activity != null) {
                activity.onCompleted();
            }
        }
    }

    /**
     * Forwards seek completion.
     */
    private static class MySeekCompleteListener implements MediaPlayer.MediaPlayerSeekCompleteListener {
        private WeakReference<CoinRuleFragment> activityWeakReference;

        private MySeekCompleteListener(CoinRuleFragment activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onSeekCompleted() {
            CoinRuleFragment activity = activityWeakReference.get();
            if (activity != null) {
                activity.onPlayerSeekCompleted();
            }
        }
    }

    /**
     * Runs the loop on an io thread and delivers positions on the main thread. It sleeps 1 s,
     * rechecks isPlaying so a stop during the sleep emits nothing, then emits the current
     * position. Example: prepared at 0 s, the bar moves at about 1 s, 2 s and so on. Pausing
     * leaves isPlaying true, so the loop keeps emitting the unchanged position.
     */
    private void seekBarGo() {
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                while (isPlaying) {
                    Thread.sleep(1000);
                    if (!isPlaying) {
                        break;
                    }
                    emitter.onNext(mPlayer.getCurrentPosition());
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Integer integer) {
                        // Position updates are dropped during a drag so the thumb stays under the
                        // user's finger.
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

    void onPlayerSeekCompleted() {

    }

    /**
     * Stops the polling loop and shows the player's message in a toast.
     */
    private void onError(int what, String msg) {
        isPlaying = false;
        ToastInstance.ShowText("播放失败：" + msg);
    }

    private void onFrameInfoListener() {
        mPlayer.getAllDebugInfo();
    }

    /**
     * Records that playback reached the end.
     */
    private void onCompleted() {
        isCompleted = true;
    }

    @Override
    public void onSpeedClick(float f, String name) {
        // Shows the speed name between bars, applies the rate to the player and keeps it for the
        // full-screen hand-off.
        tvSpeed.setText("|  " + name + "  |");
        mPlayer.setPlaySpeed(f);
        speed = f;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_coin_rule;
    }
}
