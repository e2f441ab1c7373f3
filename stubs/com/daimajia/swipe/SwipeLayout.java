// Stands in for daimajia's AndroidSwipeLayout: the last child is the surface, dragged sideways to show the
// bottom views laid at the left or right edge under it.
package com.daimajia.swipe;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SwipeLayout extends FrameLayout {

    private final ViewDragHelper mDragHelper;
    private boolean mRightSwipeEnabled = true;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return child == getSurfaceView();
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return getWidth();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                int start = getPaddingLeft();
                return Math.max(start + minOffset(), Math.min(start + maxOffset(), left));
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                // Vertical drag is always held at the child's current top. The library can also
                // open bottom views placed at the top or bottom edge, which this stub never does.
                return child.getTop();
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                int offset = releasedChild.getLeft() - getPaddingLeft();
                int target = 0;
                if (offset > 0 && (xvel > 0 || offset > maxOffset() / 2)) {
                    target = maxOffset();
                } else if (offset < 0 && (xvel < 0 || -offset > -minOffset() / 2)) {
                    target = minOffset();
                }
                mDragHelper.settleCapturedViewAt(getPaddingLeft() + target, releasedChild.getTop());
                invalidate();
            }
        });
    }

    /** false stops the surface from being dragged leftwards to show the right-hand bottom view. */
    public void setRightSwipeEnabled(boolean rightSwipeEnabled) {
        mRightSwipeEnabled = rightSwipeEnabled;
    }

    private View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    /**
     * Bottom views are never moved here. They stay where FrameLayout gravity placed them, so the
     * surface slides over them. In the library's default PullOut show mode, the bottom views move
     * with the surface.
     */
    private View getBottomView(int horizontalGravity) {
        for (int i = 0; i < getChildCount() - 1; i++) {
            View child = getChildAt(i);
            int gravity = Gravity.getAbsoluteGravity(((LayoutParams) child.getLayoutParams()).gravity,
                    ViewCompat.getLayoutDirection(this)) & Gravity.HORIZONTAL_GRAVITY_MASK;
            if (gravity == horizontalGravity) {
                return child;
            }
        }
        return null;
    }

    private int maxOffset() {
        View left = getBottomView(Gravity.LEFT);
        return left == null ? 0 : left.getWidth();
    }

    private int minOffset() {
        View right = mRightSwipeEnabled ? getBottomView(Gravity.RIGHT) : null;
        return right == null ? 0 : -right.getWidth();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mDragHelper.shouldInterceptTouchEvent(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mDragHelper.processTouchEvent(event);
        if (mDragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING) {
            // A drag is no tap: the pressed state and pending click are dropped.
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            return true;
        }
        super.onTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
}
