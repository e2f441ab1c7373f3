/*
 * Collects an expert profile (name, education, student status, and for non-students duty,
 * graduation time and duty level), uploads it and then opens the expert operate web page. On
 * create it reads the user id and starts two requests: the base profile shows or hides the
 * industry row, and the capabilities fill the usage, software and object rows. Choices made on
 * other screens come back through onActivityResult, where the result code, not the request code,
 * decides which field is written. The student answer toggles the duty, year and level rows and
 * decides which upload arguments are sent.
 */
package cn.elvenia.jishulink.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.bean.Constants;
import cn.elvenia.jishulink.model.entity.BaseUserInfo;
import cn.elvenia.jishulink.model.entity.ExpertCapabilitiesRet;
import cn.elvenia.jishulink.model.entity.Tpoint;
import cn.elvenia.jishulink.model.response.ObjResponse;
import cn.elvenia.jishulink.ui.base.activity.BaseActivity;
import cn.elvenia.jishulink.ui.launch.SetPersonInfoActivity;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.SharedPreferenceUtil;
import cn.elvenia.jishulink.utils.Strings;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.view.IDialogCallback;
import cn.elvenia.jishulink.view.JskDatePickerDialog;
import cn.elvenia.jishulink.view.SelectYesDialog;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.Observable;

import java.util.List;

import vv.cc.tt.misc.ToastInstance;

@Deprecated
public class ExpertFileActivity extends BaseActivity implements View.OnClickListener {

    public static Intent intentFor(Context context) {
        return new Intent(context, ExpertFileActivity.class);
    }

    private ImageView mIvLeft;
    private TextView mTvJump;
    private EditText mEtName;
    private TextView mTvEducation;
    private TextView mTvIsStudent;
    private TextView mGraduateYear;
    private TextView mTvDuty;
    private TextView mTvDutyLevel;
    private Button mBtnSubmit;
    private View mRlYear;
    private View mRlDuty;
    private View mRlLevel;

    private View mRlUsage;
    private View mRlSoftware;
    private View mRlObject;
    private View mRlIndustry;

    private TextView mTvUsage;
    private TextView mTvSoftware;
    private TextView mTvObject;
    private TextView mTvIndustry;

    /**
     * Set from the application in onCreate before either request starts; both requests and the
     * upload send it.
     */
    private String userId = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loaded before the views because the student dialog and doSubmit both compare the shown
        // answer against these entries.
        mYesNo = getResources().getStringArray(R.array.yes_no);
        setContentView(R.layout.activity_expert_file);
        findViews();
        initListener();

        userId = JslApplicationLike.me().getUserId();
        // The two requests update separate rows, so whichever answers first does not affect the
        // other.
        getBaseInfo();
        getCapality();
    }

    private void getCapality() {
        RetrofitUtil.getApi().getCapabilities(userId)
                .compose(new ObjTransform<ExpertCapabilitiesRet>(this))
                .filter(lifecycleFilter())
                .subscribe(new HttpObserver<ExpertCapabilitiesRet>(){
                    @Override
                    public void onNext(ExpertCapabilitiesRet ret) {
                        super.onNext(ret);
                        // A null capabilities result is ignored inside handleData, leaving the
                        // rows as laid out.
                        handleData(ret);
                    }
                });
    }

    private void getBaseInfo() {
        RetrofitUtil.getApi().getBaseInfo(userId, userId)
                .compose(new ObjTransform<BaseUserInfo>(null))
                .filter(lifecycleFilter())
                .subscribe(new HttpObserver<BaseUserInfo>(){
                    @Override
                    public void onNext(BaseUserInfo ret) {
                        super.onNext(ret);
                        // The industry row shows only when the profile has a non-empty industry; a
                        // null profile or blank industry hides it.
                        if (ret != null && Strings.isNotEmpty(ret.industry)) {
                            Systems.setTxt(mTvIndustry, ret.industry);
                            mRlIndustry.setVisibility(View.VISIBLE);
                        } else {
                            mRlIndustry.setVisibility(View.GONE);
                        }
                    }
                });
    }

    private void handleData(ExpertCapabilitiesRet ret) {
        if (ret == null) return;

        // Each capability list drives one row: shown with joined names when the list has items,
        // hidden when it is empty.
        setCapality(ret.applyOrients, mRlUsage, mTvUsage);
        setCapality(ret.softUseds, mRlSoftware, mTvSoftware);
        setCapality(ret.studyObjects, mRlObject, mTvObject);
    }

    private void setCapality(List<Tpoint> tpoints, View rl, TextView textView) {
        if (Collections.isNotEmpty(tpoints)) {
            // Joins the non-empty names with a 、 separator and then drops the trailing one: names
            // A and B build A、B、 and become A、B.
            StringBuilder builder = new StringBuilder();
            for (Tpoint tpoint: tpoints) {
                if (tpoint != null && Strings.isNotEmpty(tpoint.name)) {
                    builder.append(tpoint.name).append("、");
                }
            }

            if (Strings.isNotEmpty(builder.toString())) {
                Systems.setTxt(textView, builder.substring(0, builder.length()-1));
            }

            // The row shows whenever the list has items, even if every entry was null or blank and
            // the text was left unchanged.
            rl.setVisibility(View.VISIBLE);
        } else {
            rl.setVisibility(View.GONE);
        }
    }

    private void initListener() {
        mIvLeft.setOnClickListener(this);
        mTvJump.setOnClickListener(this);
        // The education and student rows are not kept as fields; they are only looked up here to
        // attach the listener.
        findViewById(R.id.rl_education).setOnClickListener(this);
        findViewById(R.id.rl_student).setOnClickListener(this);
        mRlYear.setOnClickListener(this);
        mRlDuty.setOnClickListener(this);
        mRlLevel.setOnClickListener(this);
        mBtnSubmit.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            // Skips the form: this screen closes and the operate page opens.
            case R.id.tv_jump:
                finish();
                startActivity(ExpertOperateActivity.intentFor(this));
                break;
            case R.id.rl_education:
                // The current education text is passed so the chooser can start from it; its reply
                // is recognised by result code in onActivityResult.
                startActivityForResult(ChooseEducationActivity.intentFor(this, Systems.getTxt(mTvEducation)), Constants.ExpertComplete.COMPLETE_REQUEST_CODE);
                break;
            case R.id.rl_student:
                showYesDialog();
                break;
            case R.id.rl_year:
                // The graduation year view is handed to the picker; doSubmit later reads its text
                // back through Systems.getYearMonth.
                JskDatePickerDialog.DateBuilder(this, mGraduateYear);
                break;
            case R.id.rl_duty:
                Intent intent = new Intent(this, SetPersonInfoActivity.class);
                intent.putExtra("personal_action", R.id.profession_set);
                intent.putExtra("title_name", getString(R.string.profession));
                intent.putExtra("content", Systems.getTxt(mTvDuty));
                // Request code 0 is not checked on return; any RESULT_OK reply with data is read
                // as the duty under the key set_result.
                startActivityForResult(intent, 0);
                break;
            case R.id.rl_level:
                startActivityForResult(ChooseDutyLevelActivity.intentFor(this, Systems.getTxt(mTvDutyLevel)), 1008);
                break;
            case R.id.btn_submit:
                doSubmit();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Answer labels from R.array.yes_no: an answer equal to the first entry counts as student, and
     * the duty, year and level rows show only when it equals the second.
     */
    private String[] mYesNo;

    private void doSubmit() {
        String name = Systems.getTxt(mEtName);
        // Name is the only required field; an empty name shows a toast asking for a name and
        // nothing is sent.
        if (Strings.isEmpty(name)) {
            ToastInstance.ShowText("请输入姓名");
            return;
        }

        String education = Systems.getDegree(Systems.getTxt(mTvEducation));
        Observable observable;

        // A student uploads an empty duty, an empty level and graduation time 0L; any other
        // answer, including none chosen yet, takes the second branch and reads all three fields.
        if (mYesNo[0].equals(Systems.getTxt(mTvIsStudent))) {
            observable = RetrofitUtil.getApi().uploadExpertFile(userId, name, "", education, 0L, "");
        } else {
            long graduateYear = Systems.getYearMonth(Systems.getTxt(mGraduateYear));
            // The parsed graduation time is compared with the current time in milliseconds, so a
            // value later than now is refused with a toast asking for a correct time.
            if (graduateYear > System.currentTimeMillis()) {
                ToastInstance.ShowText("请输入正确时间");
                return;
            }

            observable = RetrofitUtil.getApi().uploadExpertFile(userId, name, Systems.getTxt(mTvDuty),
                    education, graduateYear, Systems.getTxt(mTvDutyLevel));
        }

        observable.compose(new ApiTransform<>(this))
                .filter(lifecycleFilter())
                .subscribe(new HttpObserver<ObjResponse>(){
                    @Override
                    public void onNext(ObjResponse ret) {
                        super.onNext(ret);
                        // On success the operate page opens; unlike the skip path, this screen is
                        // not finished here.
                        startActivity(ExpertOperateActivity.intentFor(ExpertFileActivity.this));
                    }
                });
    }

    private void showYesDialog() {
        SelectYesDialog dialog = new SelectYesDialog();
        dialog.setSelectCallback(new IDialogCallback() {
            @Override
            public void onResult(String text) {
                Systems.setTxt(mTvIsStudent, text);
                // Visibility is refreshed right after the answer is written so the hidden rows
                // match the new choice.
                setNotStudentVisible();
            }

        });
        dialog.show(getSupportFragmentManager(), "YES_DIALOG");
    }

    private void setNotStudentVisible() {
        boolean notStudent = mYesNo[1].equals(Systems.getTxt(mTvIsStudent));
        Systems.setVisible(mRlDuty, notStudent);
        Systems.setVisible(mRlYear, notStudent);
        Systems.setVisible(mRlLevel, notStudent);
    }

    private void findViews() {
        mIvLeft = (ImageView) findViewById(R.id.iv_left);
        mTvJump = (TextView) findViewById(R.id.tv_jump);
        mEtName = (EditText) findViewById(R.id.et_name);
        mTvEducation = (TextView) findViewById(R.id.tv_education);
        mTvIsStudent = (TextView) findViewById(R.id.tv_is_student);
        mGraduateYear = (TextView) findViewById(R.id.tv_graduation_year);
        mTvDuty = (TextView) findViewById(R.id.tv_duty);
        mTvDutyLevel = (TextView) findViewById(R.id.tv_duty_level);
        mTvUsage  = (TextView) findViewById(R.id.tv_usage);
        mTvSoftware = (TextView) findViewById(R.id.tv_software);
        mTvObject = (TextView) findViewById(R.id.tv_object);
        mTvIndustry = (TextView) findViewById(R.id.tv_industry);
        mRlYear = findViewById(R.id.rl_year);
        mRlDuty = findViewById(R.id.rl_duty);
        mRlLevel = findViewById(R.id.rl_level);
        mRlUsage = findViewById(R.id.rl_usage);
        mRlSoftware = findViewById(R.id.rl_software);
        mRlObject = findViewById(R.id.rl_object);
        mRlIndustry = findViewById(R.id.rl_industry);
        mBtnSubmit = (Button) findViewById(R.id.btn_submit);
        // The name field starts from the value saved under sp_register_name, with a fixed default
        // when nothing is stored.
        Systems.setTxt(mEtName, SharedPreferenceUtil.getString("sp_register_name", "示例用户"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Replies without data are ignored whatever their result code.
        if (data == null) return;

        // Each chooser must reply with its own result code: RESULT_OK is read as the duty, and the
        // education and level screens must return RESPONSE_CODE_EDUCATION and RESPONSE_CODE_LEVEL
        // with their own extra keys.
        switch (resultCode) {
            case RESULT_OK: {
                String duty = data.getStringExtra("set_result");
                Systems.setTxt(mTvDuty, duty);
                break;
            }
            case Constants.ExpertComplete.RESPONSE_CODE_EDUCATION: {
                String education = data.getStringExtra("intent_response_education");
                Systems.setTxt(mTvEducation, education);
                break;
            }
            case Constants.ExpertComplete.RESPONSE_CODE_LEVEL: {
                String level = data.getStringExtra("INTENT_RESPONSE_LEVEL");
                Systems.setTxt(mTvDutyLevel, level);
                break;
            }
        }
    }

}
