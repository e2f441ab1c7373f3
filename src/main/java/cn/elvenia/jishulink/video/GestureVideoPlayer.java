/*
 * Turns touches on touchView into a single tap callback: the constructor builds a GestureDetector
 * and installs a touch listener that feeds it events only while gestureOnTouch is true.
 * setPlayerGestureOnTouch opens or closes that gate, and setOnGestureClickListener chooses who
 * hears the tap.
 */
package cn.elvenia.jishulink.video;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.alivc.player.AliVcMediaPlayer;

import cn.elvenia.jishulink.video.listener.OnGestureClickListener;

/**
 * Watches the touch layer over a player: once gestures are on (after play starts), a tap is
 * reported to the OnGestureClickListener. The player itself is driven by its screen.
 */
public class GestureVideoPlayer {
    private final GestureDetector detector;
    private OnGestureClickListener onGestureClickListener;
    private boolean gestureOnTouch;

    public GestureVideoPlayer(Context context, AliVcMediaPlayer player, View touchView) {
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event lets the detector see the rest of the gesture, which it
                // needs to recognise the tap-up.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (onGestureClickListener != null) {
                    onGestureClickListener.onGestureClick();
                }
                return true;
            }
        });
        touchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While gestures are off, this returns false without feeding the detector, so the
                // touch is left unconsumed.
                return gestureOnTouch && detector.onTouchEvent(event);
            }
        });
    }

    public void setOnGestureClickListener(OnGestureClickListener onGestureClickListener) {
        this.onGestureClickListener = onGestureClickListener;
    }

    public void setPlayerGestureOnTouch(boolean gestureOnTouch) {
        this.gestureOnTouch = gestureOnTouch;
    }
}
