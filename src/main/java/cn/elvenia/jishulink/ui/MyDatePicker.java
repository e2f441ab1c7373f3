/*
 * Shows a dialog in which the user picks a year and month, starting from a "yyyy-MM" string or
 * from today. On confirm it passes the choice, formatted as "yyyy-MM", to the caller's
 * DataRetriver. The static mDlgPicktime holds the open dialog and is cleared on confirm or cancel.
 */
package cn.elvenia.jishulink.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import cn.elvenia.jishulink.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyDatePicker {
	/**
	 * Set when the dialog is shown and reset to null by both the confirm and the cancel listeners.
	 */
	static Dialog mDlgPicktime = null;
	/**
	 * Callers override onDateStringChanged; strTime is set to the same string just before that
	 * callback runs.
	 */
	public static class DataRetriver {
		String strTime;
		public void onDateStringChanged(String str){
		}
	};

	public static void getTime(final Context mDstActivity, String oldTime,final DataRetriver dr) {

		AlertDialog.Builder builder = new AlertDialog.Builder(
				mDstActivity, AlertDialog.THEME_HOLO_LIGHT);
		final View view = View.inflate(mDstActivity,
				R.layout.dlg_date_time_picker, null);
		final DatePicker datePicker = (DatePicker) view
				.findViewById(R.id.date_picker);

		// hide the day column, only year and month are picked
		((ViewGroup) ((ViewGroup) datePicker.getChildAt(0)).getChildAt(0))
				.getChildAt(2).setVisibility(View.GONE);
		builder.setView(view);
		Date dates = null;

		if (oldTime != null) {

			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
				dates = sdf.parse(oldTime);
			} catch (ParseException e) {
				System.out.println(e.getMessage());
			}

		}

		// A null oldTime or a parse failure makes the picker start at the current date.
		if (dates == null)
			dates = new Date();

		// getYear counts from 1900 and getMonth starts at 0, so "xxxx-03" sets month index 2, and
		// the parsed day is 1.
		datePicker.init(dates.getYear() + 1900,
				dates.getMonth(), dates.getDate(), null);

		builder.setTitle(mDstActivity.getString(R.string.pls_choose_time));
		builder.setPositiveButton(mDstActivity.getString(R.string.confirm),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						datePicker.clearFocus();

						StringBuffer sb = new StringBuffer();

						// Adds 1 to the zero-based month and pads it, so index 2 gives "-03".
						sb.append(String.format("%04d-%02d", datePicker.getYear(),
								datePicker.getMonth() + 1));

						// cancel also fires the OnCancelListener, which clears mDlgPicktime before
						// the assignment below.
						dialog.cancel();
						dr.strTime = sb.toString();
						dr.onDateStringChanged(dr.strTime);
						mDlgPicktime = null;
					}

				});

		Dialog dlg = builder.create();
		dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialogInterface) {
				mDlgPicktime = null;
			}

		});
		mDlgPicktime = dlg;
		mDlgPicktime.show();
	}
}
