// Stands in for warkiz's IndicatorSeekBar (1.x API): a seek bar that reports progress through its own listener.
package com.warkiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class IndicatorSeekBar extends SeekBar {

    private OnSeekBarChangeListener mListener;

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.seekBarStyle);
        // Calling the inherited setOnSeekBarChangeListener would replace this bridge and silence
        // the listener set through setOnSeekChangeListener; the library's bar extends View rather
        // than SeekBar and has no such method.
        super.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mListener != null) {
                    // progressFloat gets the same whole number as progress, so it never carries
                    // the fraction the library's float progress can.
                    mListener.onProgressChanged(IndicatorSeekBar.this, progress, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mListener != null) {
                    mListener.onStartTrackingTouch(IndicatorSeekBar.this, getProgress());
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mListener != null) {
                    mListener.onStopTrackingTouch(IndicatorSeekBar.this);
                }
            }
        });
    }

    public void setOnSeekChangeListener(OnSeekBarChangeListener listener) {
        mListener = listener;
    }

    public Builder getBuilder() {
        return new Builder();
    }

    /** Collects new settings; apply() puts them on this seek bar. */
    public class Builder {
        private int mMax = getMax();

        public Builder setMax(int max) {
            mMax = max;
            return this;
        }

        public IndicatorSeekBar apply() {
            IndicatorSeekBar.this.setMax(mMax);
            return IndicatorSeekBar.this;
        }
    }

    public interface OnSeekBarChangeListener {
        void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUserTouch);

        /** Called for seek bars divided by ticks; this one has none, so it is never called. */
        void onSectionChanged(IndicatorSeekBar seekBar, int thumbPosOnTick, String textBelowTick, boolean fromUserTouch);

        void onStartTrackingTouch(IndicatorSeekBar seekBar, int thumbPosOnTick);

        void onStopTrackingTouch(IndicatorSeekBar seekBar);
    }
}
