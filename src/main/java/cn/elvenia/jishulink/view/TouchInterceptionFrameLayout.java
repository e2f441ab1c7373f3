package cn.elvenia.jishulink.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A FrameLayout that asks its listener whether to take a drag from its children and then reports the
 * drag's movement to it.
 */
public class TouchInterceptionFrameLayout extends FrameLayout {

    public interface TouchInterceptionListener {
        boolean shouldInterceptTouchEvent(MotionEvent ev, boolean moving, float diffX, float diffY);

        void onDownMotionEvent(MotionEvent ev);

        void onMoveMotionEvent(MotionEvent ev, float diffX, float diffY);

        void onUpOrCancelMotionEvent(MotionEvent ev);
    }

    private TouchInterceptionListener listener;
    private float lastX;
    private float lastY;
    private boolean intercepting;

    public TouchInterceptionFrameLayout(Context context) {
        super(context);
    }

    public TouchInterceptionFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchInterceptionFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollInterceptionListener(TouchInterceptionListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (listener == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getRawX();
                lastY = ev.getRawY();
                intercepting = listener.shouldInterceptTouchEvent(ev, false, 0, 0);
                break;
            case MotionEvent.ACTION_MOVE:
                intercepting = listener.shouldInterceptTouchEvent(ev, true, ev.getRawX() - lastX, ev.getRawY() - lastY);
                break;
        }
        return intercepting;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (listener == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getRawX();
                lastY = ev.getRawY();
                listener.onDownMotionEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                float diffX = ev.getRawX() - lastX;
                float diffY = ev.getRawY() - lastY;
                lastX = ev.getRawX();
                lastY = ev.getRawY();
                listener.onMoveMotionEvent(ev, diffX, diffY);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                intercepting = false;
                listener.onUpOrCancelMotionEvent(ev);
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
