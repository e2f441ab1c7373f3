/*
 * Shows one of four rule explanation screens, each an image, a title and a body text, picked by an
 * int show type in the starting intent. initIntentData reads the type, initData maps it to
 * drawable and string resources, and initHeader sets the matching header title. The header back
 * arrow and the confirm button share one click handler that closes the screen.
 */
package cn.elvenia.jishulink.ui.business;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.IntDef;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.view.HeadRelative;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BusinessDescriptionActivity extends BaseLayoutActivity implements View.OnClickListener {

    /**
     * Lint checks intentFor callers against these four constants; SOURCE retention keeps the
     * annotation out of compiled classes.
     */
    @IntDef({EXPERT_PRO, EXPERT_QA, CUSTOMER_PRO, CUSTOMER_QA})
    @Retention(RetentionPolicy.SOURCE)
    @interface ShowType {
    }

    private int mShowType;
    public static final int EXPERT_PRO = 0;
    public static final int EXPERT_QA = 1;
    public static final int CUSTOMER_PRO = 2;
    public static final int CUSTOMER_QA = 3;
    public static final String SHOW_TYPE = "show_type";

    public static Intent intentFor(Context context, @ShowType int showType) {
        return new Intent(context, BusinessDescriptionActivity.class)
                .putExtra(SHOW_TYPE, showType);
    }

    @Override
    protected void initIntentData() {
        // A missing extra gives 0, which is EXPERT_PRO.
        mShowType = getIntent().getIntExtra(SHOW_TYPE, 0);
    }

    @Override
    protected void initData() {
        TextView title = (TextView) findViewById(R.id.tv_title);
        TextView desp = (TextView) findViewById(R.id.tv_desp);
        ImageView image = (ImageView) findViewById(R.id.iv_image);
        int imgId, titleId, despId;
        // Any value outside the four constants falls back to the EXPERT_PRO resources, so a type
        // of 7 shows the expert project screen.
        switch (mShowType) {
            case EXPERT_PRO:
                imgId = R.drawable.ic_business_rule_expert_pro;
                titleId = R.string.title_business_rule_expert_pro;
                despId = R.string.desp_business_rule_expert_pro;
                break;
            case EXPERT_QA:
                imgId = R.drawable.ic_business_rule_expert_qa;
                titleId = R.string.title_business_rule_expert_qa;
                despId = R.string.desp_business_rule_expert_qa;
                break;
            case CUSTOMER_PRO:
                imgId = R.drawable.ic_business_rule_customer_pro;
                titleId = R.string.title_business_rule_customer_pro;
                despId = R.string.desp_business_rule_customer_pro;
                break;
            case CUSTOMER_QA:
                imgId = R.drawable.ic_business_rule_customer_qa;
                titleId = R.string.title_business_rule_customer_qa;
                despId = R.string.desp_business_rule_customer_qa;
                break;
            default:
                imgId = R.drawable.ic_business_rule_expert_pro;
                titleId = R.string.title_business_rule_expert_pro;
                despId = R.string.desp_business_rule_expert_pro;
                break;
        }
        title.setText(titleId);
        desp.setText(despId);
        image.setImageResource(imgId);
    }

    @Override
    protected void initHeader() {
        HeadRelative headerRelative = (HeadRelative) findViewById(R.id.header_layout);
        String headerTitle = "";
        // Both project types share one header title and both Q&A types share the other; an unknown
        // type leaves the header empty even though the body falls back to EXPERT_PRO.
        switch (mShowType) {
            case EXPERT_PRO:
                headerTitle = "项目接单";
                break;
            case EXPERT_QA:
                headerTitle = "付费答疑";
                break;
            case CUSTOMER_PRO:
                headerTitle = "项目接单";
                break;
            case CUSTOMER_QA:
                headerTitle = "付费答疑";
                break;
        }
        headerRelative.setCenterTxt(headerTitle);

        // The activity is the listener for both the back arrow and the confirm button.
        headerRelative.setLeftListener(this);
    }

    @Override
    protected void setListeners() {
        findViewById(R.id.btn_know).setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_business_desp;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
