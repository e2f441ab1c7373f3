/*
 * Builds and shows a dialog-style date picker that starts at the current date and hands the chosen
 * Date to the caller's Action1 callback. Each create call makes a fresh picker and keeps no state,
 * and tapping outside does not cancel it.
 */
package cn.elvenia.jishulink.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.adapter.Action1;

import com.bigkoo.pickerview.TimePickerView;

import java.util.Calendar;
import java.util.Date;

public class DateTimePickView {
    public static void create(final Context context, final Action1 listener) {
        TimePickerView view = new TimePickerView.Builder(context, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The Date comes straight from the picker; only its year, month and day were
                // editable.
                listener.call(date);
            }
        }).setOutSideCancelable(false)
                .setBackgroundId(ContextCompat.getColor(context, R.color.white))
                .setType(new boolean[]{true, true, true, false, false, false})
                .setTextColorCenter(ContextCompat.getColor(context, R.color.black_33))
                .setTextColorOut(ContextCompat.getColor(context, R.color.gray_6d))
                .setCancelText("取消")
                .setSubmitText("确认")
                .setDate(Calendar.getInstance())
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false)
                .isDialog(true)
                .build();
        view.show();
    }
}
