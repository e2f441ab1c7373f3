/*
 * A CoordinatorLayout behavior that reacts to vertical nested scrolling by moving the attached
 * view. When content scrolls down, the view slides right and tilts; when content scrolls back up,
 * it returns. Both animations share one in-progress flag, so no new animation starts while one
 * runs. isHide records which end state was last reached. Each finished animation sets the view's
 * alpha, or a HomeIconView's icon alpha and label, and posts a SignActionEvent on the default
 * EventBus: true when restored, false when tucked away.
 */
package cn.elvenia.jishulink.ui.main;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import cn.elvenia.jishulink.eventdto.SignActionEvent;
import cn.elvenia.jishulink.view.HomeIconView;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;

import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

public class JslSignBehavior extends CoordinatorLayout.Behavior<View> {
    private static final Interpolator INTERPOLATOR = new FastOutSlowInInterpolator();
    /**
     * Set true in an animation's start callback and false on its end or cancel; onNestedScroll
     * starts nothing while it is true.
     */
    private final AtomicBoolean mIsAnimatingOut = new AtomicBoolean(false);
    static boolean enabled = true;
    /**
     * Changes only in the end callbacks. A cancelled animation leaves it unchanged, so the next
     * qualifying scroll retries the same direction.
     */
    private boolean isHide = false;

    public JslSignBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild,
                                       View target, int nestedScrollAxes) {
        // Only an axes mask exactly equal to vertical is accepted here; any other mask, including
        // vertical combined with horizontal, is left to the base class.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL || super.onStartNestedScroll(coordinatorLayout,
                child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dxConsumed,
                               int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        // Each scroll step must consume more than 30 pixels to count. For example, -31 while
        // hidden restores the view, +31 while shown hides it, and a step of 20 does nothing.
        if (dyConsumed < -30 && !mIsAnimatingOut.get() && isHide) {
            animateOut(child);
        } else if (dyConsumed > 30 && !mIsAnimatingOut.get() && !isHide) {
            animateIn(child);
        }
    }

    public void animateOut(final View child) {
        // Returning translation and rotation to zero undoes what animateIn applied.
        ViewCompat.animate(child).translationX(0).rotation(0).setInterpolator(INTERPOLATOR).withLayer()
                .setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {
                        mIsAnimatingOut.set(true);
                    }

                    @Override
                    public void onAnimationCancel(View view) {
                        mIsAnimatingOut.set(false);
                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        mIsAnimatingOut.set(false);
                        // Clearing isHide here, rather than at start, lets the next hide gesture
                        // trigger only once the view is fully back.
                        isHide = false;
                        if (view instanceof HomeIconView) {
                            HomeIconView homeIconView = (HomeIconView) view;
                            homeIconView.setTvVisibility(View.VISIBLE);
                            homeIconView.setIvAlpha(1f);
                        } else {
                            view.setAlpha(1f);
                        }
                        // true tells subscribers the view is back in its normal place.
                        EventBus.getDefault().post(new SignActionEvent(true));
                    }
                }).start();
    }

    public void animateIn(final View child) {
        // 38 dp is converted to pixels for the sideways shift, and -45 degrees tilts the view
        // counterclockwise.
        ViewCompat.animate(child).translationX(ScreenUtil.dip2px(38)).rotation(-45).setInterpolator
                (INTERPOLATOR).withLayer().setListener(new ViewPropertyAnimatorListener() {
            @Override
            public void onAnimationStart(View view) {
                mIsAnimatingOut.set(true);
                if (view instanceof HomeIconView) {
                    HomeIconView homeIconView = (HomeIconView) view;
                    // The label is hidden at the start, so it is gone during the slide; animateOut
                    // makes it visible again only when its own animation ends.
                    homeIconView.setTvVisibility(View.GONE);
                }

            }

            @Override
            public void onAnimationCancel(View view) {
                mIsAnimatingOut.set(false);
            }

            @Override
            public void onAnimationEnd(View view) {
                mIsAnimatingOut.set(false);
                isHide = true;
                if (view instanceof HomeIconView) {
                    HomeIconView homeIconView = (HomeIconView) view;
                    // Half alpha marks the tucked-away state; animateOut restores it to 1.
                    homeIconView.setIvAlpha(0.5f);
                } else {
                    view.setAlpha(0.5f);
                }
                EventBus.getDefault().post(new SignActionEvent(false));
            }
        }).start();
    }

    public boolean isHide() {
        return isHide;
    }

    private int getMarginBottom(View v) {
        int marginBottom = 0;
        final ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            marginBottom = ((ViewGroup.MarginLayoutParams) layoutParams)
                    .bottomMargin;
        }
        return marginBottom;
    }
}
