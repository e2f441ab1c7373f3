/*
 * Edits the user's career details. It loads them with getCertInfo, shows company, duty, work age,
 * industry and a public switch, and sends them back with updateCareerInfo. Each row opens a
 * separate editor activity with its own request code. onActivityResult writes the returned string
 * into the matching TextView. The TextViews are the only state between loading and saving, because
 * doSave reads its values straight back from them.
 */
package cn.elvenia.jishulink.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.CertInfo;
import cn.elvenia.jishulink.model.entity.CertTotalInfo;
import cn.elvenia.jishulink.model.response.ObjResponse;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.common.EditTxtActivity;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.view.HeadRelative;

import com.kyleduo.switchbutton.SwitchButton;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;

import vv.cc.tt.misc.ToastInstance;

/**
 * 编辑 职位信息 activity
 */
public class EditBaseJobActivity extends BaseLayoutActivity implements View.OnClickListener {

    /**
     * Request codes that tell onActivityResult which editor returned.
     */
    public static final int REQUEST_COMPANY = 503;
    public static final int REQUEST_DUTY = 504;
    public static final int REQUEST_INDUSTRY = 505;
    public static final int REQUEST_YEAR = 506;
    private TextView mTvCompany;
    private TextView mTvCareer;
    private TextView mTvYear;
    private TextView mTvIndustry;
    private SwitchButton mSbPublic;

    public static Intent intentFor(Context context) {

        return new Intent(context, EditBaseJobActivity.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_base_job;

    }

    @Override
    protected void bindViews() {
        mTvCompany = (TextView) findViewById(R.id.tv_company);
        mTvCareer = (TextView) findViewById(R.id.tv_career);
        mTvYear = (TextView) findViewById(R.id.tv_year);
        mTvIndustry = (TextView) findViewById(R.id.tv_industry);
        mSbPublic = (SwitchButton) findViewById(R.id.sb_public);
    }

    @Override
    protected void setHeaderListeners() {
        HeadRelative header = (HeadRelative) findViewById(R.id.header_layout);
        header.setLeftListener(this);
        header.setRightListener(this);
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.rl_company).setOnClickListener(this);
        findViewById(R.id.rl_career).setOnClickListener(this);
        findViewById(R.id.rl_year).setOnClickListener(this);
        findViewById(R.id.rl_industry).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        queryCertInfo();
    }

    private void queryCertInfo() {
        RetrofitUtil.getApi().getCertInfo(JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<CertTotalInfo>(this))
                .filter(lifecycleFilter())
                .subscribe(new HttpObserver<CertTotalInfo>() {
                    @Override
                    public void onNext(CertTotalInfo certInfo) {
                        super.onNext(certInfo);
                        // Only the careerCert part of the response fills the form.
                        setCertInfo(certInfo.careerCert);
                    }
                });
    }

    private void setCertInfo(CertInfo certInfo) {
        if (certInfo != null) {
            Systems.setTxt(mTvCompany, certInfo.workUnit);
            Systems.setTxt(mTvCareer, certInfo.duty);
            // A work age of 0 leaves the year view as the layout set it, so 0 is never shown.
            if (certInfo.workAge != 0) {
                Systems.setTxt(mTvYear, certInfo.workAge + "");
            }

            Systems.setTxt(mTvIndustry, certInfo.vocation);
            // Sets the switch without firing its change listener.
            mSbPublic.setCheckedNoEvent(certInfo.allowPublic);
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Rows reach here through initListeners, and the header arrows hiv_left and htv_right
        // through setHeaderListeners.
        switch (v.getId()) {
            case R.id.rl_company:
                startEditActivity(REQUEST_COMPANY, mTvCompany);
                break;
            case R.id.rl_career:
                startEditActivity(REQUEST_DUTY, mTvCareer);
                break;
            case R.id.rl_year:
                // The year editor returns its text under "intent_result_edit_text".
                startActivityForResult(EditTxtActivity.intentFor(this, "工作年限",
                        null, Systems.getTxt(mTvYear), EditTxtActivity.TYPE_WORK_YEAR), REQUEST_YEAR);
                break;
            case R.id.rl_industry:
                // The current industry text is passed as the preselection; the chooser returns the
                // name under "intent_result_industry".
                startActivityForResult(ChooseIndustryListActivity.intentFor(this,
                        Systems.getTxt(mTvIndustry)), REQUEST_INDUSTRY);
                break;
            case R.id.hiv_left:
                finish();
                break;
            case R.id.htv_right:
                doSave();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Sends all five keys on every save: empty text goes as "" and workAge as a string, while the
     * switch state goes as a boolean. The form closes with RESULT_OK only from onNext.
     */
    private void doSave() {
        HashMap<String, Object> map = new HashMap<>(5);
        addParamReq(mTvCompany, "company", map);
        addParamReq(mTvIndustry, "industry", map);
        addParamReq(mTvCareer, "duty", map);
        addParamReq(mTvYear, "workAge", map);
        map.put("companyAllowPublic", mSbPublic.isChecked());
        RetrofitUtil.getApi().updateCareerInfo(JslApplicationLike.me().getUserId(), map)
                .compose(new ApiTransform<ObjResponse>(this))
                .filter(lifecycleFilter())
                .subscribe(new HttpObserver<ObjResponse>() {
                    @Override
                    public void onNext(ObjResponse objResponse) {
                        super.onNext(objResponse);
                        ToastInstance.ShowText("修改成功");
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }

    /**
     * Null and empty text both become "".
     */
    private void addParamReq(TextView view, String key, HashMap<String, Object> map) {
        String txt = Systems.getTxt(view);
        txt = TextUtils.isEmpty(txt) ? "" : txt;
        map.put(key, txt);
    }

    /**
     * Only the company and duty codes are passed here; any code other than REQUEST_DUTY opens the
     * company editor.
     */
    public void startEditActivity(int requestCode, TextView view) {
        int type = EditHintsActivity.TYPE_COMPANY;
        switch (requestCode) {
            case REQUEST_DUTY:
                type = EditHintsActivity.TYPE_DUTY;
                break;
        }
        startActivityForResult(EditHintsActivity.intentFor(this, type,
                Systems.getTxt(view)), requestCode);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled editors leave every view as it was.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_COMPANY:
                // Both hint editors return their text under "hint_result".
                String companyResult = data.getStringExtra("hint_result");
                Systems.setTxt(mTvCompany, companyResult);
                break;
            case REQUEST_DUTY:
                String dutyResult = data.getStringExtra("hint_result");
                Systems.setTxt(mTvCareer, dutyResult);
                break;
            case REQUEST_INDUSTRY:
                String  industry = data.getStringExtra("intent_result_industry");
                Systems.setTxt(mTvIndustry, industry);
                break;
            case REQUEST_YEAR:
                String year = data.getStringExtra("intent_result_edit_text");
                // Integer.valueOf is used only as a check. "12" is shown, while "abc", null or a
                // value beyond int range such as "99999999999" throws, and the old text stays.
                try {
                    Integer.valueOf(year);
                    mTvYear.setText(year);
                } catch (Exception e) {
                    // not a number, keep the previous value
                }


                break;
        }

    }


}
