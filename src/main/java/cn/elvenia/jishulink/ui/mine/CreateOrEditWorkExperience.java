/*
 * Shows the work experience held in the static workExp field on a form with a title bar, a back
 * button and a save button. The field must be set before the activity starts. When it is null, the
 * form is left unfilled and the row listeners are not attached. Industries are shown joined with
 * commas. The "so far" checkbox switches the leave-date text between the stored leave date and the
 * sofar string.
 */
package cn.elvenia.jishulink.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.datastruct.DataWorkExp;
import cn.elvenia.jishulink.ui.base.activity.BaseActivity;
import cn.elvenia.jishulink.utils.JslUtils;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import vv.cc.tt.misc.Utils;

public class CreateOrEditWorkExperience extends BaseActivity {

    /**
     * Static hand-off read once in onCreate; whichever value was assigned last is the one shown.
     */
    public static DataWorkExp workExp;

    /**
     * Shared by the five item rows; it reports each click to the analytics tracker.
     */
    private View.OnClickListener itemOnClickListener = new View.OnClickListener() {

        @SensorsDataInstrumented
        @Override
        public void onClick(View v) {
            v.getId();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ed_activity_create_work_experience);

        View titleBar = findViewById(R.id.title_bar);
        titleBar.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        TextView title = (TextView) titleBar.findViewById(R.id.title);
        title.setVisibility(View.VISIBLE);
        title.setText(R.string.work_experience);
        TextView save = (TextView) titleBar.findViewById(R.id.save_btn);
        save.setText(R.string.save);
        save.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // Reports the save click to the analytics tracker.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        workExpViewHolder(workExp);
    }

    /**
     * Fills the views from workExp; everything below, including the listeners, runs only for a
     * non-null value.
     */
    private void workExpViewHolder(final DataWorkExp workExp) {
        if (workExp == null) {
            return;
        }

        TextView vocation = (TextView) findViewById(R.id.vocation);
        TextView duty = (TextView) findViewById(R.id.duty);
        TextView company = (TextView) findViewById(R.id.company);
        final TextView entryDate = (TextView) findViewById(R.id.entry_date);
        final TextView leaveDate = (TextView) findViewById(R.id.leave_date);
        final CheckBox cb = (CheckBox) findViewById(R.id.cb_so_far);


        findViewById(R.id.vocation_item).setOnClickListener(itemOnClickListener);
        findViewById(R.id.duty_item).setOnClickListener(itemOnClickListener);
        findViewById(R.id.company_item).setOnClickListener(itemOnClickListener);
        findViewById(R.id.entry_date_item).setOnClickListener(itemOnClickListener);
        findViewById(R.id.leave_date_item).setOnClickListener(itemOnClickListener);

        String[] arr = null;
        if(workExp.industries!=null){
            // Copies the list into an array so it can go to JslUtils.arrToString with "," as the
            // separator; arr stays null when industries is null.
            arr = new String[workExp.industries.size()];
            for (int i = 0; i < workExp.industries.size(); i++) {
                arr[i]= workExp.industries.get(i);
            }
        }

        vocation.setText(JslUtils.arrToString(arr, ","));
        duty.setText(workExp.duty);
        company.setText(workExp.company);
        entryDate.setText(Utils.dateToString(workExp.entryDate));
        leaveDate.setText(Utils.dateToString(workExp.leaveDate));

        // The checkbox has already toggled when onClick runs, so isChecked is the new state.
        // Checked shows the sofar text, and unchecked restores the stored leave date.
        cb.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if (!cb.isChecked()) {
                    cb.setChecked(false);

                    leaveDate.setText(Utils.dateToString(workExp.leaveDate));
                } else {
                    cb.setChecked(true);

                    leaveDate.setText(R.string.sofar);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


    }
}
