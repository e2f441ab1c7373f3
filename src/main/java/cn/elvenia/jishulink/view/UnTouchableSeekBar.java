/*
 * SeekBar that ignores touch. onTouchEvent returns false without calling super, so the thumb
 * cannot be dragged and progress changes only through code.
 */
package cn.elvenia.jishulink.view;

import android.content.Context;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class UnTouchableSeekBar extends AppCompatSeekBar {
    public UnTouchableSeekBar(Context context) {
        super(context);
    }

    public UnTouchableSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnTouchableSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
