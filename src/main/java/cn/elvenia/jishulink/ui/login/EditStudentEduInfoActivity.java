/*
 * Lets a student enter school, major and education level and submits them through the inherited
 * submitInfo. School and major are edited on a separate hint screen started for a result, and the
 * request code decides which field the returned text fills. Education is picked from a bottom
 * dialog built from a string array. A loaded profile prefills all three fields, and its work
 * fields are passed through unchanged on submit.
 */
package cn.elvenia.jishulink.ui.login;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.BaseUserInfo;
import cn.elvenia.jishulink.ui.base.adapter.Action1;
import cn.elvenia.jishulink.ui.dialog.BottomItemDialog;
import cn.elvenia.jishulink.ui.dialog.BottomRecyclerDialog;
import cn.elvenia.jishulink.ui.mine.EditHintsActivity;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.view.HeadRelative;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class EditStudentEduInfoActivity extends EditRegisterBaseActivity implements View.OnClickListener {

    /**
     * Request codes for the hint screen; onActivityResult uses them to tell which field the
     * returned text belongs to, so they must stay distinct.
     */
    public static final int REQUEST_SCHOOL = 101;
    public static final int REQUEST_MAJOR = 102;

    private TextView mTvSchool;
    private TextView mTvMajor;
    private TextView mTvEducation;

    /**
     * Education choices for the bottom dialog, read in loadUserInfo; the dialog is built from them
     * once and reused, so they must be loaded before the first tap.
     */
    private String[] mEducationTitles;
    /**
     * Created on first use and kept, so later taps reopen the same dialog instead of building a
     * new one.
     */
    private BottomRecyclerDialog mDialog;

    public static Intent intentFor(Context context) {
        return new Intent(context, EditStudentEduInfoActivity.class);
    }

    @Override
    protected void initHeader() {
        HeadRelative headRelative = (HeadRelative) findViewById(R.id.header_layout);
        // Sends the header's left clicks to onClick, where the hiv_left case closes the screen.
        headRelative.setLeftListener(this);
    }

    @Override
    protected void findViews() {
        mTvSchool = (TextView) findViewById(R.id.tv_school);
        mTvMajor = (TextView) findViewById(R.id.tv_major);
        mTvEducation = (TextView) findViewById(R.id.tv_education);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.btn_complete).setOnClickListener(this);
        mTvEducation.setOnClickListener(this);
        mTvMajor.setOnClickListener(this);
        mTvSchool.setOnClickListener(this);
    }

    @Override
    protected void loadUserInfo() {
        super.loadUserInfo();
        mEducationTitles = getResources().getStringArray(R.array.new_education);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_edu_info;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_school:
                startEditHint(REQUEST_SCHOOL, Systems.getTxt(mTvSchool));
                break;
            case R.id.tv_major:
                startEditHint(REQUEST_MAJOR, Systems.getTxt(mTvMajor));
                break;
            case R.id.tv_education:
                showChooseEducation();
                break;
            case R.id.btn_complete:
                doComplete();
                break;
            case R.id.hiv_left:
                finish();
                break;
        }
        // Reports each click to the Sensors Data analytics SDK after handling it, including ids
        // not matched above.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void setUserInfo(BaseUserInfo userInfo) {
        super.setUserInfo(userInfo);

        // Without a profile the fields keep their layout text; otherwise each is filled from the
        // stored values.
        if (userInfo != null) {
            Systems.setTxt(mTvSchool, userInfo.school);
            Systems.setTxt(mTvMajor, userInfo.major);
            Systems.setTxt(mTvEducation, userInfo.education);
        }
    }

    private void doComplete() {
        String school = Systems.getTxt(mTvSchool);
        String major = Systems.getTxt(mTvMajor);
        String education = Systems.getTxt(mTvEducation);

        // Work fields come from the loaded profile so that submitting education does not blank
        // them; with no profile they go as empty strings and a work age of 0. Education is sent as
        // the value Systems.getDegree derives from the shown label, not the label itself.
        if (userInfo == null) {
            submitInfo(school, major, Systems.getDegree(education), "", "", "", 0, false);
        } else {
            submitInfo(school, major, Systems.getDegree(education),
                    userInfo.company, userInfo.industry, userInfo.duties, userInfo.workAge, false);
        }

    }

    private void startEditHint(int requestId, String content) {
        // Any code other than REQUEST_MAJOR opens the school editor; the current text is passed so
        // the editor starts from it.
        int type = requestId == REQUEST_MAJOR ? EditHintsActivity.TYPE_MAJOR : EditHintsActivity.TYPE_SCHOOL;
        Intent intent = EditHintsActivity.intentFor(this, type, content);
        startActivityForResult(intent, requestId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or data-less return leaves both fields untouched, and a null hint_result is
        // skipped too, so existing text is not cleared.
        if (data == null || resultCode != RESULT_OK) return;

        if (requestCode == REQUEST_MAJOR) {
            String result = data.getStringExtra("hint_result");
            if (result != null) {
                mTvMajor.setText(result);
            }
        } else if (requestCode == REQUEST_SCHOOL) {
            String result = data.getStringExtra("hint_result");
            if (result != null) {
                mTvSchool.setText(result);
            }
        }
    }

    private void showChooseEducation() {
        // Repeated taps while the dialog is open do nothing, so it is not shown twice.
        if (mDialog != null && mDialog.isShowing()) return;

        if (mDialog != null) {
            mDialog.show();
        } else {
            mDialog = new BottomItemDialog(this, chooseClick(), mEducationTitles);
            mDialog.show();
        }
    }

    private Action1<String> chooseClick() {
        return new Action1<String>() {
            @Override
            public void call(String text) {
                // The dialog closes before the choice is applied; an empty choice keeps the
                // previous education text.
                if (mDialog != null) {
                    mDialog.dismiss();
                }

                if (!TextUtils.isEmpty(text)) {
                    mTvEducation.setText(text);
                }
            }
        };
    }

}
