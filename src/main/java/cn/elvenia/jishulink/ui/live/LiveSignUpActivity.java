/*
 * Shows six text rows (name, company, duty, email, QQ, phone), each of which opens an editor
 * screen for a result. Tapping a row starts either EditTxtActivity or EditHintsActivity,
 * pre-filled with the row's current text and tagged with a request code. onActivityResult uses
 * that code to find the row and writes the returned text into it. The rows keep the edited values
 * only in their views.
 */
package cn.elvenia.jishulink.ui.live;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.common.EditTxtActivity;
import cn.elvenia.jishulink.ui.mine.EditHintsActivity;
import cn.elvenia.jishulink.utils.JslUtils;
import cn.elvenia.jishulink.utils.Systems;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@Deprecated
public class LiveSignUpActivity extends BaseLayoutActivity implements View.OnClickListener {

    /**
     * 姓名
     */
    private TextView mTvName;
    /**
     * 单位/公司
     */
    private TextView mTvCompany;
    /**
     * 职务
     */
    private TextView mTvDuty;
    /**
     * 邮箱
     */
    private TextView mTvMail;
    /**
     * QQ号码
     */
    private TextView mTvQq;
    /**
     * 手机号
     */
    private TextView mTvPhone;

    /**
     * There is one request code per row, 502 to 507. onActivityResult uses them to route each
     * returned text back to the row that launched the editor.
     */
    public static final int REQUEST_NAME = 502;
    public static final int REQUEST_COMPANY = 503;
    public static final int REQUEST_DUTY = 504;
    public static final int REQUEST_MAIL = 505;
    public static final int REQUEST_QQ = 506;
    public static final int REQUEST_PHONE = 507;

    @Override
    protected void bindViews() {
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvCompany = (TextView) findViewById(R.id.tv_company);
        mTvDuty = (TextView) findViewById(R.id.tv_duty);
        mTvMail = (TextView) findViewById(R.id.tv_mail);
        mTvQq = (TextView) findViewById(R.id.tv_qq);
        mTvPhone = (TextView) findViewById(R.id.tv_phone);
    }

    @Override
    protected void bindListeners() {
        mTvName.setOnClickListener(this);
        mTvCompany.setOnClickListener(this);
        mTvDuty.setOnClickListener(this);
        mTvMail.setOnClickListener(this);
        mTvQq.setOnClickListener(this);
        mTvPhone.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The view id decides the editor. Name, email and QQ use EditTxtActivity with a title;
        // phone uses its TYPE_PHONE form; company and duty use EditHintsActivity with a type
        // constant. Clicks from any other id are ignored.
        switch (view.getId()) {
            case R.id.tv_name:
                startActivityForResult(EditTxtActivity.intentFor(this, "姓名", null, Systems.getTxt(mTvName)), REQUEST_NAME);
                break;
            case R.id.tv_company:
                startActivityForResult(EditHintsActivity.intentFor(this, EditHintsActivity.TYPE_COMPANY, Systems.getTxt(mTvCompany)), REQUEST_COMPANY);
                break;
            case R.id.tv_duty:
                startActivityForResult(EditHintsActivity.intentFor(this, EditHintsActivity.TYPE_DUTY, Systems.getTxt(mTvDuty)), REQUEST_DUTY);
                break;
            case R.id.tv_mail:
                startActivityForResult(EditTxtActivity.intentFor(this, "邮箱", null, Systems.getTxt(mTvMail)), REQUEST_MAIL);
                break;
            case R.id.tv_qq:
                startActivityForResult(EditTxtActivity.intentFor(this, "QQ", null, Systems.getTxt(mTvQq)), REQUEST_QQ);
                break;
            case R.id.tv_phone:
                startActivityForResult(EditTxtActivity.intentFor(this, Systems.getTxt(mTvPhone), EditTxtActivity.TYPE_PHONE), REQUEST_PHONE);
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed editor leaves the row as it was.
        if (resultCode != Activity.RESULT_OK) return;

        switch (requestCode) {
            case REQUEST_NAME:
                // The extra key depends on the editor. EditTxtActivity results are read under
                // intent_result_edit_text, and EditHintsActivity results under hint_result. Using
                // the wrong key for a row would read the wrong extra.
                mTvName.setText(JslUtils.getTxtFromResult(data, "intent_result_edit_text"));
                break;
            case REQUEST_COMPANY:
                mTvCompany.setText(JslUtils.getTxtFromResult(data, "hint_result"));
                break;

            case REQUEST_DUTY:
                mTvDuty.setText(JslUtils.getTxtFromResult(data, "hint_result"));
                break;

            case REQUEST_MAIL:
                mTvMail.setText(JslUtils.getTxtFromResult(data, "intent_result_edit_text")
                );
                break;
            case REQUEST_QQ:
                mTvQq.setText(JslUtils.getTxtFromResult(data, "intent_result_edit_text"));
                break;
            case REQUEST_PHONE:
                mTvPhone.setText(JslUtils.getTxtFromResult(data, "intent_result_edit_text"));
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_live_sign_up;
    }
}
