package cn.elvenia.jishulink.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * <pre>
 *     desc   : 处理嵌套滑动冲突
 * </pre>
 */

public class RecyclerChildScrollView extends RecyclerView {
    private View childView;

    public RecyclerChildScrollView(Context context) {
        super(context);
    }

    public RecyclerChildScrollView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerChildScrollView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void setChildView(View view) {
        childView = view;
    }

    /**
     * A touch strictly inside childView's bounds is not intercepted, so the child keeps the
     * gesture instead of the list scrolling. With no childView, behavior is the normal one.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (childView != null && childView.getX() < e.getRawX() &&
                (childView.getX() + childView.getWidth()) > e.getRawX() &&
                childView.getY() < e.getRawY() &&
                (childView.getY() + childView.getHeight()) > e.getRawY()) {
            return false;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A touch inside the same bounds is consumed here. It is dispatched neither to children
        // nor to the list's own scrolling, and edge touches count as outside.
        if (childView != null && childView.getX() < event.getRawX() &&
                (childView.getX() + childView.getWidth()) > event.getRawX() &&
                childView.getY() < event.getRawY() &&
                (childView.getY() + childView.getHeight()) > event.getRawY()) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }
}
