/*
 * Opens a holo-light picker seeded from a TextView's text, hides the day column, and on confirm
 * writes the picked year and month back to that TextView as "yyyy-MM". DateBuilder, the shared
 * listener and getDateString talk only through the static fields date and tv, so the TextView
 * given to the most recent DateBuilder call is the one that receives the result.
 */
package cn.elvenia.jishulink.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.elvenia.jishulink.R;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import vv.cc.tt.misc.Utils;

public class JskDatePickerDialog extends DatePickerDialog {

    /**
     * Holds the date parsed in DateBuilder until confirm replaces it with the picked one;
     * getDateString formats whatever is here.
     */
    private static Date date;
    private static TextView tv;

    /**
     * One listener serves both buttons and tells them apart by which.
     */
    private static DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(DialogInterface dialog, int which) {
            // The cast holds because this listener is attached only to dialogs built in
            // DateBuilder.
            JskDatePickerDialog datePickerDialog = (JskDatePickerDialog) dialog;
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    int year = datePickerDialog.getDatePicker().getYear();
                    int month = datePickerDialog.getDatePicker().getMonth();
                    int dayOfMonth = datePickerDialog.getDatePicker().getDayOfMonth();
                    Calendar c = Calendar.getInstance();
                    // The month is zero-based, as DatePicker reports it, and the time of day stays
                    // at the current time; a month of 2 formats as "03".
                    c.set(year, month, dayOfMonth);
                    date = c.getTime();
                    Log.d("ALERT", "I am BUTTON of Positive");
                    // The day is stored in date but dropped by the "yyyy-MM" format.
                    tv.setText(getDateString());
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    Log.d("ALERT", "I am BUTTON of Negative");
                    break;
                default:
                    break;
            }
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        }


    };

    public static void DateBuilder(Context context, TextView tv) {


        // The TextView's current text must parse to a date, since it seeds the picker's starting
        // year, month and day.
        date = Utils.getDateFromString(tv.getText().toString());
        JskDatePickerDialog.tv = tv;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // The callback is null, so the result reaches tv only through listener.
        JskDatePickerDialog datePickerDialog = new JskDatePickerDialog(context, null, year, month, day);
        datePickerDialog.show();
        // Both buttons are routed to the shared listener with the app's own confirm and cancel
        // labels.
        datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.confirm), listener);
        datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel), listener);


    }

    public static String getDateString() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
        return simpleDateFormat.format(date);
    }

    private JskDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
        super(context, DatePickerDialog.THEME_HOLO_LIGHT, callBack, year, monthOfYear, dayOfMonth);

        // Hides the day column so only year and month can be picked
        ViewGroup parent1 = (ViewGroup) (this.getDatePicker().getChildAt(0));
        // The day column is reached by position: the first child, its first child, then the child
        // at index 2.
        ViewGroup parent2 = (ViewGroup) (parent1.getChildAt(0));
        View remove = parent2.getChildAt(2);
        remove.setVisibility(View.GONE);
    }
}
