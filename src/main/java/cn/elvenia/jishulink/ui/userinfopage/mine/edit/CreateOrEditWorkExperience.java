/*
 * Fills a work-experience form from the static workExp field, which must be set before the
 * activity starts. When it is null the title bar is still set up, but the form keeps its layout
 * defaults and its items get no listeners. The industries are joined with "," into a single field,
 * and both dates are formatted with Utils.dateToString. The "so far" checkbox switches the
 * leave-date field between the stored date and the "so far" text.
 */
package cn.elvenia.jishulink.ui.userinfopage.mine.edit;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.datastruct.DataWorkExp;
import cn.elvenia.jishulink.utils.JslUtils;

import vv.cc.tt.misc.Utils;

/**
 * 创建或编辑工作经历
 */
public class CreateOrEditWorkExperience extends Activity {
    /**
     * The data is passed in through this static field instead of the intent, and it is read only
     * once, in onCreate.
     */
    public static DataWorkExp workExp;

    /**
     * One listener is shared by all the form items; it reads the clicked view's id.
     */
    private View.OnClickListener itemOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.getId();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.ed_activity_create_work_experience);

        View titleBarView = findViewById(R.id.title_bar);
        View backView = titleBarView.findViewById(R.id.back_btn);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateOrEditWorkExperience.this.onBackPressed();
            }
        });

        TextView tvTitle = (TextView) (titleBarView.findViewById(R.id.title));
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.work_experience);

        TextView tvSave = (TextView) (titleBarView.findViewById(R.id.save_btn));
        tvSave.setText(R.string.save);
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // The static field is passed explicitly and shadowed by the parameter, so the checkbox
        // handler captures this same object.
        workExpViewHolder(workExp);
    }

    private void workExpViewHolder(DataWorkExp workExp) {
        if (workExp == null) {
            return;
        }

        TextView tvVocation = (TextView) (findViewById(R.id.vocation));
        TextView tvDuty = (TextView) (findViewById(R.id.duty));
        TextView tvCompany = (TextView) (findViewById(R.id.company));
        TextView tvEntryDate = (TextView) (findViewById(R.id.entry_date));
        TextView tvLeaveDate = (TextView) (findViewById(R.id.leave_date));
        CheckBox cbSoFar = (CheckBox) (findViewById(R.id.cb_so_far));

        findViewById(R.id.vocation_item).setOnClickListener(itemOnClickListener);
        findViewById(R.id.duty_item).setOnClickListener(itemOnClickListener);
        findViewById(R.id.company_item).setOnClickListener(itemOnClickListener);
        findViewById(R.id.entry_date_item).setOnClickListener(itemOnClickListener);
        findViewById(R.id.leave_date_item).setOnClickListener(itemOnClickListener);

        // A null industry list leaves vocations null, and that null is what arrToString receives.
        String[] vocations = null;
        if (workExp.industries != null) {
            vocations = new String[workExp.industries.size()];
            for (int i = 0; i < workExp.industries.size(); ++i) {
                vocations[i] = workExp.industries.get(i);
            }
        }
        tvVocation.setText(JslUtils.arrToString(vocations, ","));
        tvDuty.setText(workExp.duty);
        tvCompany.setText(workExp.company);
        tvEntryDate.setText(Utils.dateToString(workExp.entryDate));
        tvLeaveDate.setText(Utils.dateToString(workExp.leaveDate));
        // The box has already toggled when the click arrives. Unchecked, the stored leave date is
        // shown again; checked, the leave date shows the "so far" text.
        cbSoFar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!cbSoFar.isChecked()) {
                    cbSoFar.setChecked(false);
                    tvLeaveDate.setText(Utils.dateToString(workExp.leaveDate));
                } else {
                    cbSoFar.setChecked(true);
                    tvLeaveDate.setText(R.string.sofar);
                }

            }
        });
    }
}
