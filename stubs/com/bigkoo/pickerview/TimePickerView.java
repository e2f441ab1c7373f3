// Stands in for Bigkoo's Android-PickerView: TimePickerView, a dialog of year/month/day/hour/minute/second
// wheels that hands the chosen Date to an OnTimeSelectListener.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

/**
 * Builds a plain Android dialog with a cancel/confirm bar over six NumberPicker wheels that start
 * at the builder's date, keeping the day wheel within the chosen month; confirm passes the wheels'
 * combined date to the listener and closes the dialog.
 */
public class TimePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final Builder mBuilder;
    private final Dialog mDialog;
    private final NumberPicker[] mPickers = new NumberPicker[6];

    private TimePickerView(Builder builder) {
        mBuilder = builder;
        Context context = builder.context;
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCanceledOnTouchOutside(builder.outSideCancelable);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(builder.backgroundColor);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = barButton(context, builder.cancelText, Gravity.START | Gravity.CENTER_VERTICAL);
        final TextView submit = barButton(context, builder.submitText, Gravity.END | Gravity.CENTER_VERTICAL);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBuilder.listener != null) {
                    mBuilder.listener.onTimeSelect(getSelectedDate(), v);
                }
                dismiss();
            }
        });
        bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar);

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        Calendar date = builder.date != null ? builder.date : Calendar.getInstance();
        int[][] ranges = {{1900, 2100}, {1, 12}, {1, 31}, {0, 23}, {0, 59}, {0, 59}};
        for (int i = 0; i < FIELDS.length; i++) {
            NumberPicker picker = new NumberPicker(context);
            picker.setMinValue(ranges[i][0]);
            picker.setMaxValue(ranges[i][1]);
            int value = date.get(FIELDS[i]) + (FIELDS[i] == Calendar.MONTH ? 1 : 0);
            picker.setValue(Math.max(ranges[i][0], Math.min(ranges[i][1], value)));
            picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            // Wheel text colour is set only on API 29 and later, and textColorOut colours only
            // labels, when isCenterLabel is false; the library colours the outer wheel items with
            // textColorOut.
            if (Build.VERSION.SDK_INT >= 29) {
                picker.setTextColor(builder.textColorCenter);
            }
            mPickers[i] = picker;
            // With no setType call, all six wheels are shown here, while the library shows only
            // year, month and day by default.
            boolean shown = builder.type == null || (i < builder.type.length && builder.type[i]);
            if (!shown) {
                continue;
            }
            wheels.addView(picker);
            String label = builder.labels != null && i < builder.labels.length ? builder.labels[i] : null;
            if (label != null) {
                TextView labelView = new TextView(context);
                labelView.setText(label);
                labelView.setTextColor(builder.isCenterLabel ? builder.textColorCenter : builder.textColorOut);
                labelView.setPadding(0, 0, 8, 0);
                wheels.addView(labelView);
            }
        }
        NumberPicker.OnValueChangeListener monthChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDayRange();
            }
        };
        mPickers[0].setOnValueChangedListener(monthChange);
        mPickers[1].setOnValueChangedListener(monthChange);
        updateDayRange();
        root.addView(wheels);

        mDialog.setContentView(root);
    }

    private static TextView barButton(Context context, String text, int gravity) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(gravity);
        view.setTextColor(0xFF057DFF);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad / 2, pad, pad / 2);
        return view;
    }

    /** The day wheel only offers the days of the chosen month. */
    private void updateDayRange() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(mPickers[0].getValue(), mPickers[1].getValue() - 1, 1);
        int max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        int day = Math.min(mPickers[2].getValue(), max);
        mPickers[2].setMaxValue(max);
        mPickers[2].setValue(day);
    }

    private Date getSelectedDate() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(mPickers[0].getValue(), mPickers[1].getValue() - 1, mPickers[2].getValue(),
                mPickers[3].getValue(), mPickers[4].getValue(), mPickers[5].getValue());
        return c.getTime();
    }

    public void show() {
        mDialog.show();
    }

    private void dismiss() {
        mDialog.dismiss();
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private boolean outSideCancelable = true;
        private int backgroundColor = Color.WHITE;
        private boolean[] type;
        private int textColorCenter = 0xFF2A2A2A;
        private int textColorOut = 0xFFA8A8A8;
        private String cancelText = "Cancel";
        private String submitText = "OK";
        private Calendar date;
        private String[] labels;
        private boolean isCenterLabel = true;
        private boolean isDialog;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            this.outSideCancelable = cancelable;
            return this;
        }

        /** Background colour of the picker. */
        public Builder setBackgroundId(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        /** Which of year, month, day, hour, minute, second are shown. */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setTextColorCenter(int textColorCenter) {
            this.textColorCenter = textColorCenter;
            return this;
        }

        public Builder setTextColorOut(int textColorOut) {
            this.textColorOut = textColorOut;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setSubmitText(String submitText) {
            this.submitText = submitText;
            return this;
        }

        /** The date the wheels start at. */
        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            this.labels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        public Builder isCenterLabel(boolean isCenterLabel) {
            this.isCenterLabel = isCenterLabel;
            return this;
        }

        /** The picker is always a centred dialog (the app passes true). */
        public Builder isDialog(boolean isDialog) {
            // Stored but never read: this stub always shows a centred dialog, whereas the library
            // shows a bottom-anchored view when this is false.
            this.isDialog = isDialog;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
