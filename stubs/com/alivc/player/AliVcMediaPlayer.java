// Plain stand-in for the Aliyun player SDK's AliVcMediaPlayer: keeps play state and reports it on the main thread; decodes and shows nothing.
package com.alivc.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceView;

import java.util.HashMap;
import java.util.Map;

/**
 * States: idle, prepared (while prepareAndPlay's callback is pending), started, paused, stopped,
 * destroyed. No media is decoded, so the duration is 0 and the position is the last one sought.
 * Listeners run on the main thread; callbacks still pending when the player is stopped, reset
 * or destroyed are dropped.
 */
public class AliVcMediaPlayer implements MediaPlayer {

    private static final int IDLE = 0;
    private static final int PREPARED = 1;
    private static final int STARTED = 2;
    private static final int PAUSED = 3;
    private static final int STOPPED = 4;
    private static final int DESTROYED = 5;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private volatile int state = IDLE;
    private volatile int position;
    /** Bumped whenever the source or state is abandoned, so stale callbacks can tell. */
    private volatile int generation;

    private MediaPlayerPreparedListener preparedListener;
    private MediaPlayerCompletedListener completedListener;
    private MediaPlayerErrorListener errorListener;
    private MediaPlayerFrameInfoListener frameInfoListener;
    private MediaPlayerSeekCompleteListener seekCompleteListener;
    private MediaPlayerStoppedListener stoppedListener;

    public AliVcMediaPlayer(Context context, SurfaceView surfaceView) {
    }

    public void setPreparedListener(MediaPlayerPreparedListener listener) {
        preparedListener = listener;
    }

    public void setCompletedListener(MediaPlayerCompletedListener listener) {
        completedListener = listener;
    }

    public void setErrorListener(MediaPlayerErrorListener listener) {
        errorListener = listener;
    }

    public void setFrameInfoListener(MediaPlayerFrameInfoListener listener) {
        frameInfoListener = listener;
    }

    public void setSeekCompleteListener(MediaPlayerSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    public void setStoppedListener(MediaPlayerStoppedListener listener) {
        stoppedListener = listener;
    }

    /** Reports prepared on the main thread, then starts (the url is not read). */
    public synchronized void prepareAndPlay(String url) {
        if (state == DESTROYED) {
            return;
        }
        position = 0;
        state = PREPARED;
        final int expected = ++generation;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                MediaPlayerPreparedListener listener;
                synchronized (AliVcMediaPlayer.this) {
                    if (generation != expected || state != PREPARED) {
                        return;
                    }
                    state = STARTED;
                    listener = preparedListener;
                }
                if (listener != null) {
                    listener.onPrepared();
                }
            }
        });
    }

    public synchronized void play() {
        if (state == PREPARED || state == PAUSED) {
            state = STARTED;
        }
    }

    public synchronized void pause() {
        if (state == STARTED) {
            state = PAUSED;
        }
    }

    public synchronized void stop() {
        if (state == DESTROYED || state == IDLE || state == STOPPED) {
            return;
        }
        state = STOPPED;
        final int expected = ++generation;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                MediaPlayerStoppedListener listener;
                synchronized (AliVcMediaPlayer.this) {
                    if (generation != expected) {
                        return;
                    }
                    listener = stoppedListener;
                }
                if (listener != null) {
                    listener.onStopped();
                }
            }
        });
    }

    public synchronized void reset() {
        if (state == DESTROYED) {
            return;
        }
        ++generation;
        position = 0;
        state = IDLE;
    }

    /** Releases the player: pending callbacks are dropped and later calls do nothing. */
    public synchronized void destroy() {
        ++generation;
        state = DESTROYED;
        preparedListener = null;
        completedListener = null;
        errorListener = null;
        frameInfoListener = null;
        seekCompleteListener = null;
        stoppedListener = null;
    }

    /** Moves the position to msec (not below 0) and reports the seek done on the main thread. */
    public synchronized void seekTo(int msec) {
        if (state == DESTROYED) {
            return;
        }
        position = Math.max(0, msec);
        final int expected = generation;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                MediaPlayerSeekCompleteListener listener;
                synchronized (AliVcMediaPlayer.this) {
                    if (generation != expected) {
                        return;
                    }
                    listener = seekCompleteListener;
                }
                if (listener != null) {
                    listener.onSeekCompleted();
                }
            }
        });
    }

    public boolean isPlaying() {
        return state == STARTED;
    }

    /** No media is decoded, so no length is known. */
    public int getDuration() {
        return 0;
    }

    public int getCurrentPosition() {
        return position;
    }

    public void setVideoSurface(Surface surface) {
    }

    public void setSurfaceChanged() {
    }

    public void setVolume(int volume) {
    }

    public void setPlaySpeed(float speed) {
    }

    public void setMaxBufferDuration(int msec) {
    }

    public void setDefaultDecoder(int decoder) {
    }

    public void setMediaType(MediaType type) {
    }

    public void setVideoScalingMode(VideoScalingMode mode) {
    }

    public void enableNativeLog() {
    }

    public Map<String, String> getAllDebugInfo() {
        return new HashMap<String, String>();
    }
}
