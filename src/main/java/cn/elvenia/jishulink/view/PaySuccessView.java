/*
 * Draws a square status indicator. While a task runs, a green arc sweeps around a ring with a
 * white arc chasing it. Once told the outcome, it draws a full circle and strokes either a green
 * check mark or a red cross. start() launches a repeating ValueAnimator whose update listener
 * writes startAngle and whiteAngle for onDraw; end(type) records the outcome and ends that
 * animator, and the animator's end callback clears inProgress and chains two short animators that
 * extend successPath or failedPath frame by frame. onSizeChanged must run before reset or the
 * outcome animations, because it builds the paths and their anchor points.
 */
package cn.elvenia.jishulink.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 动画
 * 期待中...
 * 成功
 * 失败
 */
public class PaySuccessView
        extends View {
    /**
     * Side of the square drawing area: the smaller of the view's width and height, set in
     * onSizeChanged; every coordinate below is derived from it.
     */
    private int mWidth;
    private Paint greenPaint;
    private Paint whitePaint;
    private Path successPath;
    /**
     * Three anchors of the check mark, in drawing order: left start, bottom vertex, right tip.
     */
    private Point[] successPoints;
    /**
     * Duration in milliseconds of one spinner lap; read only when start() builds the animator.
     */
    private int SPEED_ROUND = 1500;

    /**
     * Chooses which branch onDraw takes: the spinning arcs while true, the outcome circle and path
     * once the spinner has ended.
     */
    boolean inProgress = true;
    /**
     * Sweep angles in degrees for the green arc and for the white arc painted over it; both start
     * at 0 degrees, so the visible green is the band between whiteAngle and startAngle.
     */
    int startAngle = 0, whiteAngle = 0;
    private RectF rectF;
    private int stroke;
    private ValueAnimator animator;
    public static final int SUCCESS = 1;
    public static final int FAILED = 2;
    private Paint redPaint;

    Path failedPath;
    /**
     * Corners of the cross: top-left, bottom-left, top-right, bottom-right; the strokes run from 0
     * to 3 and then from 2 to 1.
     */
    Point[] failedPoint;
    /**
     * Set by reset() so that the next onDraw wipes the canvas once before drawing.
     */
    private boolean clear = false;

    public PaySuccessView(Context context) {
        super(context);
        init();
    }

    public PaySuccessView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PaySuccessView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setBackgroundColor(Color.parseColor("#ffffff"));

        // 3 dp in pixels, shared by all three paints and by the insets in onSizeChanged, so the
        // rings and marks have one thickness.
        stroke = dip2px(getContext(), 3);
        greenPaint = new Paint();
        greenPaint.setAntiAlias(true);
        greenPaint.setStyle(Paint.Style.STROKE);
        greenPaint.setStrokeWidth(stroke);
        greenPaint.setColor(Color.parseColor("#3bc1b4"));

        // Same colour as the background, so drawing it over the green arc hides the trailing part
        // of the sweep.
        whitePaint = new Paint();
        whitePaint.setAntiAlias(true);
        whitePaint.setStyle(Paint.Style.STROKE);
        whitePaint.setStrokeWidth(stroke);
        whitePaint.setColor(Color.parseColor("#ffffff"));

        redPaint = new Paint();
        redPaint.setAntiAlias(true);
        redPaint.setStyle(Paint.Style.STROKE);
        redPaint.setStrokeWidth(stroke);
        redPaint.setColor(Color.parseColor("#ff0000"));


    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh){
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = getWidth();
        int height = getHeight();

        // Clamped to the shorter side so the ring fits; drawing stays anchored at the top-left
        // corner.
        if (mWidth > height) {
            mWidth = height;
        }
        rectF = new RectF();
        // Inset by half the stroke because a stroke is centred on its outline; with stroke 9 px,
        // stroke / 2 is 4 in integer division, so a 300 px side gives an oval from 4 to 296.
        rectF.left = stroke / 2;
        rectF.top = stroke / 2;
        rectF.right = mWidth - stroke / 2;
        rectF.bottom = mWidth - stroke / 2;

        // Both point sets depend on mWidth, so they are rebuilt on every size change, which also
        // discards any partly drawn path.
        getSuccessPoint();

        getFailedPoint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // PorterDuff CLEAR erases the whole canvas; the flag is consumed, so only one frame after
        // reset() is wiped.
        if (clear) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            clear = false;
        }
        if (inProgress) {
            // The white arc is drawn second and covers the start of the green one: startAngle 200
            // and whiteAngle 110 leave green visible from 110 to 200 degrees.
            canvas.drawArc(rectF, 0, startAngle, false, greenPaint);
            canvas.drawArc(rectF, 0, whiteAngle, false, whitePaint);
        } else {
            // type keeps its default 0 until end() sets it, and any value other than SUCCESS takes
            // the red branch.
            if (type == SUCCESS) {
                // For mWidth 300 and stroke 9 the radius is 150 - 9 + 4 = 145.
                canvas.drawCircle(mWidth / 2,mWidth / 2,mWidth / 2 - stroke + stroke / 2,greenPaint);

                canvas.drawPath(successPath, greenPaint);
            } else {
                canvas.drawCircle(mWidth / 2,mWidth / 2,mWidth / 2 - stroke + stroke / 2,redPaint);
                canvas.drawPath(failedPath, redPaint);
            }

        }
    }

    private void getSuccessPoint() {
        // About the inner diameter times 1.41; the anchors are fractions of it. For mWidth 300 and
        // stroke 9, line = 141 * 1.41 = 198.81, giving point1 (75, 150), point2 (125, 199) and
        // point3 (216, 100).
        double line = (((mWidth - stroke * 2) / 2.) * (1.41));

        Point point1 = new Point();
        point1.x = mWidth / 4;
        point1.y = mWidth / 2;
        Point point2 = new Point();
        point2.y = (int) ((mWidth / 2) + (line / 4));
        point2.x = (int) ((mWidth / 2) - (line / 8));

        Point point3 = new Point();
        point3.y = (int) (((mWidth - line) / 2) + (line / 4));
        point3.x = (int) ((mWidth / 2) + (line / 3));


        successPath = new Path();
        // The path holds only its starting point; showSuccess and showSuccess2 append lines to it
        // frame by frame.
        successPath.moveTo(point1.x, point1.y);
        successPoints = new Point[]{point1, point2, point3};
    }

    private void getFailedPoint() {

        int length = mWidth;
        int corner = stroke;
        Point point1 = new Point();
        // Corners sit at one and two thirds of the side, so a 300 px view gets a cross spanning
        // (100, 100) to (200, 200).
        point1.x = mWidth / 3;
        point1.y = mWidth / 3;
        Point point2 = new Point();
        point2.x = mWidth / 3;
        point2.y = mWidth / 3 * 2;

        Point point3 = new Point();
        point3.x = mWidth / 3 * 2;
        point3.y = mWidth / 3;

        Point point4 = new Point();
        point4.x = mWidth / 3 * 2;
        point4.y = mWidth / 3 * 2;


        failedPath = new Path();
        failedPath.moveTo(point1.x, point1.y);
        failedPoint = new Point[]{point1, point2, point3, point4};
    }



    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds a positive result to the nearest pixel: 3 dp at
        // density 2.75 is 8.25 + 0.5, which gives 8.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Rewinds both paths to their first anchor and zeroes the arcs so the view can be shown again.
     * It needs the points built by onSizeChanged, and it leaves inProgress alone, so it is start()
     * that switches back to the spinner.
     */
    public void reset() {
        successPath.reset();
        failedPath.reset();
        successPath.moveTo(successPoints[0].x, successPoints[0].y);
        failedPath.moveTo(failedPoint[0].x, failedPoint[0].y);
        clear = true;
        startAngle = 0;
        whiteAngle = 0;
        invalidate();
    }


    public void start() {
        // A second call while spinning is ignored, so only one animator drives the angles.
        if (animator != null && animator.isRunning()) {
            return;
        }

        inProgress = true;
        // One lap runs from 0 to 450 so that the white arc, lagging by 90 degrees, can catch the
        // full green ring before the lap restarts.
        animator = ValueAnimator.ofFloat(0, 360 + 90);
        animator.setDuration(SPEED_ROUND);
        // Repeats without end; the spinner stops only when end() calls animator.end().
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Green leads: it grows to 360 and holds there for the last 90 degrees of the lap.
                startAngle = (int) (0 + (float) animation.getAnimatedValue());
                if (startAngle > 360) {
                    startAngle = 360;
                }
                // White trails by 90 degrees and is clamped at 0 during the first quarter; at
                // value 420, green is 360 and white is 330, leaving a 30-degree green tail.
                whiteAngle = (int) (0 + (float) animation.getAnimatedValue() - 90);
                if (whiteAngle < 0) {
                    whiteAngle = 0;
                }

                int a = startAngle;

                Log.d("start___white", startAngle + "--" + whiteAngle);
                invalidate();
            }

        });

        animator.addListener(new ViewAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                Log.d("animator", "start");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Log.d("animator", "end");
                // end() has already set type, so the matching outcome animation starts here; any
                // other value starts none.
                inProgress = false;
                switch (type) {
                    case SUCCESS:
                        showSuccess();
                        break;
                    case FAILED:
                        showFailed();
                        break;
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                Log.d("animator", "repeat");
                // Zeroed at each restart so the next lap begins from empty arcs.
                whiteAngle = 0;
                startAngle = 0;
            }
        });
        animator.start();
    }

    /**
     * First stroke of the check mark: over 400 ms it sweeps x from anchor 0 to anchor 1, adds a
     * line to the matching point on that segment each frame, then hands over to showSuccess2.
     */
    final void showSuccess() {

        if (successPoints == null || successPoints.length < 3) {
            return;
        }

        ValueAnimator animator = ValueAnimator.ofFloat(successPoints[0].x, successPoints[1].x);
        animator.setDuration(400);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                // The last frame snaps to the exact anchor, because computeY's result is truncated
                // to an int and the next stroke starts from point 1.
                if (value >= successPoints[1].x) {
                    successPath.lineTo(successPoints[1].x, successPoints[1].y);
                    invalidate();
                } else {
                    // With anchors (75, 150) and (125, 199), x = 100 gives 150 + 49 * 25 / 50 =
                    // 174.5, truncated to 174.
                    int y = (int) computeY(successPoints[0], successPoints[1], value);
                    successPath.lineTo(value, y);
                    invalidate();
                }
            }
        });

        animator.addListener(new ViewAnimatorListener() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                showSuccess2();
            }
        });


        animator.start();


    }

    /**
     * Second stroke, from the bottom vertex up to the right tip over 600 ms; when it ends, the
     * success listener is called if one is set.
     */
    final void showSuccess2() {
        if (successPoints == null || successPoints.length < 3) {
            return;
        }

        ValueAnimator animator = ValueAnimator.ofFloat(successPoints[1].x, successPoints[2].x);
        animator.setDuration(600);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                if (value >= successPoints[2].x) {
                    successPath.lineTo(successPoints[2].x, successPoints[2].y);
                    invalidate();
                } else {
                    int y = (int) computeY(successPoints[1], successPoints[2], value);
                    successPath.lineTo(value, y);
                    invalidate();
                }
            }
        });

        animator.addListener(new ViewAnimatorListener() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (finishAnimatorListener != null) {
                    finishAnimatorListener.successFinished();
                }
            }
        });

        animator.start();
    }

    /**
     * First bar of the cross, top-left to bottom-right over 500 ms; its end moves the pen to the
     * top-right corner without drawing and starts showFailed2.
     */
    final void showFailed() {

        if (failedPoint == null || failedPoint.length < 3) {
            return;
        }

        ValueAnimator animator = ValueAnimator.ofFloat(failedPoint[0].x, failedPoint[3].x);
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                Float value = (Float) animation.getAnimatedValue();
                if (value >= failedPoint[3].x) {
                    failedPath.lineTo(failedPoint[3].x, failedPoint[3].y);
                    invalidate();
                } else {
                    int y = (int) computeY(failedPoint[0], failedPoint[3], value);
                    failedPath.lineTo(value, y);
                    invalidate();
                }
            }
        });

        animator.addListener(new ViewAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // moveTo starts a new contour, so the second bar is not joined to the first.
                failedPath.moveTo(failedPoint[2].x,failedPoint[2].y);
                showFailed2();
            }
        });


        animator.start();


    }

    /**
     * Second bar, from top-right to bottom-left; x falls here, so the end test is <= rather than
     * >=. When it completes, the failure listener is called if one is set.
     */
    final void showFailed2() {
        if (failedPoint == null || failedPoint.length < 3) {
            return;
        }

        ValueAnimator animator = ValueAnimator.ofFloat(failedPoint[2].x, failedPoint[1].x);
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                if (value <= failedPoint[1].x) {
                    failedPath.lineTo(failedPoint[1].x, failedPoint[1].y);
                    invalidate();
                } else {
                    int y = (int) computeY(failedPoint[2], failedPoint[1], value);
                    failedPath.lineTo(value, y);
                    invalidate();
                }
            }
        });

        animator.addListener(new ViewAnimatorListener() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (finishAnimatorListener != null) {
                    finishAnimatorListener.failedFinished();
                }
            }
        });

        animator.start();
    }


    /**
     * 设置旋转速度
     */
    public void setSpeed(int speed) {
        // The value is a lap duration in milliseconds, so larger numbers spin more slowly; it
        // takes effect from the next start().
        SPEED_ROUND = speed;
    }

    FinishAnimatorListener finishAnimatorListener;

    public void setFinishAnimatorListener(FinishAnimatorListener finishAnimatorListener) {
        this.finishAnimatorListener = finishAnimatorListener;
    }

    public interface FinishAnimatorListener {
        void successFinished();

        void failedFinished();
    }

    /**
     * Empty AnimatorListener, so the anonymous listeners above override only the callbacks they
     * need.
     */
    class ViewAnimatorListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        @Override
        public void onAnimationStart(Animator animation) {

        }
    }
    /**
     * @return 过 point1、point2 两点的直线上横坐标为 x 的点的纵坐标
     */
    private float computeY(Point point1, Point point2, float x) {

        // Point-slope interpolation; point1.x and point2.x must differ. The int y difference is
        // multiplied by a float, so the division is done in float.
        return ((point2.y - point1.y) * (x - point1.x)) / (point2.x - point1.x) + point1.y;
    }

    /**
     * Source-only marker that lets lint check that end() receives SUCCESS or FAILED.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({SUCCESS, FAILED})
    public @interface OrientationMode {
    }

    /**
     * Outcome passed to end(); read by the spinner's end callback and by onDraw.
     */
    int type;

    public void end(@OrientationMode int type) {
        // When no spinner is running the call does nothing, and type keeps its old value.
        if (animator != null && animator.isRunning()) {
            this.type = type;
            animator.end();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (animator != null && animator.isPaused()) {
            animator.resume();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pausing rather than ending keeps the end callback, and with it the outcome animation,
        // from firing while detached; onAttachedToWindow resumes it.
        if (animator != null && animator.isRunning()) {
            animator.pause();
        }
        super.onDetachedFromWindow();
    }

}
