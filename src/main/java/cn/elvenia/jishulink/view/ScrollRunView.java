/*
 * Draws the current user's autoId in a blue TextView that slides left to right across this layout
 * and back without end, jumping to a random vertical position at each turn. onMeasure and
 * onSizeChanged cache the text's and the layout's sizes, and runScroll reads them to set the
 * travel range, so it should run after the view is laid out; before that all four sizes are 0.
 * pause and resume act on the running animator, and detaching cancels it.
 */
package cn.elvenia.jishulink.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;

import java.util.Random;

/**
 * 横向往返滚动显示用户 ID.
 *
 */

public class ScrollRunView extends FrameLayout {

    private TextView tvId;
    private ObjectAnimator valueAnimator;
    /**
     * Measured size of tvId, refreshed on each measure pass.
     */
    private int childWid;
    private int childHeight;
    /**
     * Size of this layout, refreshed whenever it changes.
     */
    private int wid;
    private int height;

    public ScrollRunView(@NonNull Context context) {
        this(context,null);
    }

    public ScrollRunView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ScrollRunView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        tvId = new TextView(getContext());
        // Concatenating with an empty string turns autoId into text.
        tvId.setText(""+ JslApplicationLike.me().getUser().autoId);
        tvId.setTextColor(Color.parseColor("#2D7AFF"));
        addView(tvId);
        // addView gave tvId FrameLayout params, so this cast holds; gravity START|TOP pins its
        // untranslated position to the top-left corner.
        LayoutParams layoutParams = (LayoutParams) tvId.getLayoutParams();
        layoutParams.gravity = Gravity.START|Gravity.TOP;
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        tvId.setLayoutParams(layoutParams);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        childWid = tvId.getMeasuredWidth();
        childHeight = tvId.getMeasuredHeight();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        wid = getWidth();
        height = getHeight();
    }

    public void runScroll(){
        // Travel runs from fully hidden past the left edge to just past the right edge. Example:
        // childWid 80 and wid 400 animate translationX from -80 to 400, which is 480 px per leg.
        valueAnimator = ObjectAnimator.ofFloat(tvId,"translationX",-childWid,wid);
        // Each leg lasts 12 seconds.
        valueAnimator.setDuration(1000*12);
        // REVERSE with INFINITE sends the text right, then left, endlessly; onAnimationRepeat
        // fires at each turn.
        valueAnimator.setRepeatMode(ValueAnimator.REVERSE);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                Random random = new Random();
                try {
                    // Picks a new Y on every reversal, in [0, height - childHeight).
                    // For example, height 200 and childHeight 40 gives nextInt(160), so
                    // 0..159. When height <= childHeight, nextInt throws, and the catch keeps the
                    // previous Y.
                    int offsetY = random.nextInt(height - childHeight);
                    tvId.setTranslationY(offsetY);
                }catch (Exception e){

                }
            }

            @Override
            public void onAnimationPause(Animator animation) {
                super.onAnimationPause(animation);
            }

            @Override
            public void onAnimationResume(Animator animation) {
                super.onAnimationResume(animation);
            }
        });
        valueAnimator.start();
    }

    /**
     * Does nothing until runScroll has created the animator; the same holds for resume.
     */
    public void pause(){
        if (valueAnimator != null){
            valueAnimator.pause();
        }
    }

    public void resume(){
        if (valueAnimator != null){
            valueAnimator.resume();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the endless animator so it stops driving tvId once the view leaves the window.
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

}
