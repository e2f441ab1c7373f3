/*
 * Shows the screen after a certification succeeds, with a badge image embedded in the advantage
 * text. An education-certification section is visible only when the cert_type extra is 1, which is
 * also the default. The header's right button closes this screen together with the identity and
 * career certification screens. The certify button replaces this screen with education
 * certification.
 */
package cn.elvenia.jishulink.ui.cert;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvenia.jishulink.AppManager;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.view.HeadRelative;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class CertSuccessActivity extends BaseLayoutActivity implements View.OnClickListener {

    public static final String CERT_TYPE="cert_type";
    //类型为 1 时显示学历认证提示
    private  int  mType;
    private View mImageView;
    private LinearLayout mLlEducation;
    private View mLine;

    public static Intent intentFor(Context context, int type) {
        return new Intent(context,CertSuccessActivity.class).putExtra(CERT_TYPE,type);
    }

    @Override
    protected void initHeader() {
        HeadRelative headRelative = (HeadRelative) findViewById(R.id.header_layout);
        headRelative.setLeftImg(-1);
        headRelative.setRightListener(this);

    }

    @Override
    protected void initView() {
        mImageView = findViewById(R.id.image_view);
        mLlEducation = (LinearLayout) findViewById(R.id.ll_education);
        mLine = findViewById(R.id.line);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.btn_cert).setOnClickListener(this);
    }

    @Override
    protected void readExtras() {
        // Defaults to 1, so a launch without the extra shows the education section.
        mType = getIntent().getIntExtra(CERT_TYPE, 1);
    }

    @Override
    protected void initData() {


        TextView tvAdvantage = (TextView) findViewById(R.id.tv_advantage);
        String mEdu_advantage=getString(R.string.advantage_edu_cert);
        SpannableString spannableString = new SpannableString(mEdu_advantage);
        Drawable imgDrawable = ContextCompat.getDrawable(this, R.drawable.ic_badge_identity);
        // The bounds are in pixels, so the badge is drawn 32 by 30 pixels regardless of screen
        // density.
        imgDrawable.setBounds(0, 0, 32, 30);
        int textLocation = mEdu_advantage.indexOf("徽章");
        // The span replaces the two keyword characters with the badge and requires at least one
        // character after them. In a 10-character string, a keyword at index 8 gives 8 + 2 = 10,
        // which is not less than 10, so no badge is shown.
        if (textLocation!=-1 && textLocation+2<mEdu_advantage.length()){
            ImageSpan span = new ImageSpan(imgDrawable);
            spannableString.setSpan(span, textLocation, textLocation + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        tvAdvantage.setText(spannableString);

        if (mType == 1){
            // With the education section shown, the image gets 34dp of top padding; without it,
            // the image gets 144dp.
            mImageView.setPadding(0, Systems.dpToPx(this , 34.0F),0,0);
            mLlEducation.setVisibility(View.VISIBLE);
            mLine.setVisibility(View.VISIBLE);
        }else{
            mImageView.setPadding(0, Systems.dpToPx(this , 144.0F),0,0);
            mLlEducation.setVisibility(View.GONE);
            mLine.setVisibility(View.GONE);
        }


    }



    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.htv_right:
                // Closes the identity and career screens by class through AppManager before
                // finishing itself, which ends the whole certification flow.
                AppManager.finishActivity(CertIdentityActivity.class);
                AppManager.finishActivity(CertCareerActivity.class);
                CertSuccessActivity.this.finish();
                break;

            case R.id.btn_cert:
                finish();
                startActivity(CertEducationActivity.intentFor(this));
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_skill_cert_success;
    }

}
