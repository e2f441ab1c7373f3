// Stands in for kyleduo's SwitchButton: a checkable switch drawn as a rounded track with a round thumb.
package com.kyleduo.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

public class SwitchButton extends CompoundButton {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private OnCheckedChangeListener mListener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setFocusable(true);
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    /** Changes the state without calling the OnCheckedChangeListener. */
    public void setCheckedNoEvent(boolean checked) {
        super.setOnCheckedChangeListener(null);
        setChecked(checked);
        super.setOnCheckedChangeListener(mListener);
    }

    /** Flips the state without calling the OnCheckedChangeListener. */
    public void toggleNoEvent() {
        setCheckedNoEvent(!isChecked());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int w = (int) (48 * density) + getPaddingLeft() + getPaddingRight();
        int h = (int) (28 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float height = bottom - top;
        if (right <= left || height <= 0) {
            return;
        }
        float radius = height / 2;
        mRect.set(left, top, right, bottom);
        // The colours are fixed and the thumb jumps without animation. Kyleduo's SwitchButton
        // takes its colours from attributes such as its tint colour, and slides the thumb.
        mPaint.setColor(isChecked() ? 0xFF3F7FFF : 0xFFDDDDDD);
        if (!isEnabled()) {
            mPaint.setAlpha(128);
        }
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        float inset = height / 12;
        float cx = isChecked() ? right - radius : left + radius;
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, top + radius, radius - inset, mPaint);
    }
}
