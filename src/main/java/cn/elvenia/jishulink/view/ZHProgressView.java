/*
 * Draws a looping ring loader. A green arc grows around a square area of the view, while a white
 * arc in the background colour follows 90 degrees behind and covers it. One repeating
 * ValueAnimator drives both sweep angles and resets them on each repeat. Detaching from the window
 * cancels a running animation and remembers that it was running, and reattaching restarts it from
 * zero.
 */
package cn.elvenia.jishulink.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class ZHProgressView extends View {

    private int mWidth;
    private Paint greenPaint;
    private Paint whitePaint;
    private RectF rectF;
    /**
     * Stroke width in pixels, used both for the paints and to inset the arc bounds.
     */
    private int stroke;

    private int startAngle = 0;
    private int whiteAngle = 0;
    private ValueAnimator animator;
    private boolean resumeOnAttach;
    /**
     * Duration of one cycle in milliseconds; setSpeed only takes effect at the next start().
     */
    private long SPEED_ROUND = 4 * 1000;

    public ZHProgressView(Context context) {
        super(context);
        init();
    }

    public ZHProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ZHProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setBackgroundColor(Color.parseColor("#ffffff"));
        stroke = dip2px(getContext(), 3f);
        greenPaint = new Paint();
        greenPaint.setAntiAlias(true);
        greenPaint.setStyle(Paint.Style.STROKE);
        greenPaint.setStrokeWidth(stroke);
        greenPaint.setColor(Color.parseColor("#3bc1b4"));

        whitePaint = new Paint();
        whitePaint.setAntiAlias(true);
        whitePaint.setStyle(Paint.Style.STROKE);
        whitePaint.setStrokeWidth(stroke);
        // Same white as the background, so drawing this arc over the green one hides it.
        whitePaint.setColor(Color.parseColor("#ffffff"));


    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = getWidth();
        int mHeight = getHeight();
        // The ring uses the smaller side of the view and is anchored at the top-left corner.
        if (mWidth > mHeight) {
            mWidth = mHeight;
        }

        rectF = new RectF();
        // Insetting by half the stroke keeps the whole stroke inside the square; for example, side
        // 100 with stroke 6 gives bounds from 3 to 97.
        rectF.left = stroke / 2;
        rectF.top = stroke / 2;
        rectF.right = mWidth - stroke / 2;
        rectF.bottom = mWidth - stroke / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both arcs start at angle 0, the three o'clock position, and sweep clockwise; the white
        // one is drawn second so it covers the green.
        canvas.drawArc(rectF, 0, startAngle, false, greenPaint);
        canvas.drawArc(rectF, 0, whiteAngle, false, whitePaint);

    }

    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating, so 3 dp at density 2.0 gives 6.5 and then 6 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public void start() {
        // Cancelling the earlier animator first keeps two animators from updating the same angles.
        if (animator != null) {
            animator.cancel();
        }
        // 450 is one full turn plus the 90 degree lag of the white arc, so by the end of a cycle
        // white covers the whole ring.
        animator = ValueAnimator.ofFloat(0f, 450f);
        animator.setDuration(SPEED_ROUND);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Green stops updating once it reaches 360, while white keeps growing as value
                // minus 90; at value 200 green is 200 and white 110, and at value 450 white is
                // 360.
                if (startAngle < 360) {
                    startAngle = (int) ((float) animation.getAnimatedValue() + 0);
                }
                if (startAngle >= 90) {
                    whiteAngle = (int) ((float) animation.getAnimatedValue() - 90f);
                }
                invalidate();
            }
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Log.d("animator", "stop");
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                Log.d("animator", "repeat");
                // Both angles return to 0 so the next cycle grows from an empty ring instead of
                // starting from a full green one.
                whiteAngle = 0;
                startAngle = 0;
            }
        });

        animator.start();
    }

    public void setSpeed(long speed) {
        this.SPEED_ROUND = speed;
    }

    public void end() {
        // Clearing the flag stops a later reattach from restarting an animation the caller ended.
        resumeOnAttach = false;
        if (animator != null && animator.isRunning()) {
            animator.end();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (resumeOnAttach && animator != null) {
            resumeOnAttach = false;
            whiteAngle = 0;
            startAngle = 0;
            // Restarts the existing animator from the beginning, so a speed set while detached is
            // not used here.
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only an animation that was running at detach is resumed later; cancelling stops its
        // updates while the view is off screen.
        resumeOnAttach = animator != null && animator.isRunning();
        if (resumeOnAttach) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

}
