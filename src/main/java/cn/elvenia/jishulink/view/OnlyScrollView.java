package cn.elvenia.jishulink.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that, once setIntercept(true), takes every touch itself: the page only scrolls and
 * its children get no taps.
 */
public class OnlyScrollView extends ScrollView {
    private boolean intercept;

    public OnlyScrollView(Context context) {
        super(context);
    }

    public OnlyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OnlyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return intercept || super.onInterceptTouchEvent(ev);
    }
}
