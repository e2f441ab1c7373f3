package cn.elvenia.jishulink.ui.business;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.elvenia.jishulink.AppManager;
import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.bean.Constants;
import cn.elvenia.jishulink.model.entity.CertProgress;
import cn.elvenia.jishulink.model.entity.PayProject;
import cn.elvenia.jishulink.model.response.ObjResponse;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.custom.CountLimitEditText;
import cn.elvenia.jishulink.ui.mine.EditGoodAtFieldActivity;
import cn.elvenia.jishulink.utils.ExpertSpUtil;
import cn.elvenia.jishulink.utils.JslUtils;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.EmptyObserver;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.view.HeadRelative;

import com.orhanobut.logger.Logger;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import vv.cc.tt.misc.ToastInstance;

/**
 * Form for opening or editing a paid Q&A or a project service. mType picks the labels and the
 * price rules in EditBusinessPriceActivity. It also picks what the right button does: 10045, 10046
 * and 10047 submit directly, while 10055, 10056 and 10057 store a draft in ExpertSpUtil and move
 * to the next step.
 */
public class OpenPaidBusinessActivity extends BaseLayoutActivity implements View.OnClickListener {
    public static final String OPERATE_TYPE = "operate_type";
    public static final String PRICE = "price";
    public static final String DESCRIPTION = "description";
    public static final String PAY_ANSWER_ID = "pay_answer_id";

    public static final int REQUEST_PRICE = 8000;
    public static final String RULE_DIALOG = "rule_dialog";
    private TextView tvHeadIntro;
    private TextView tvHeadPrice;

    private TextView mTvPrice;
    private TextView mTvDespTitle;
    private CountLimitEditText mEtDesp;
    private Button btnLeft;
    private Button btnRight;

    private float mPrice;
    private int mType;

    /**
     * Callers pass the base type. A non-empty pay answer id switches 10045 to 10047 and 10055 to
     * 10056.
     */
    public static Intent intentFor(Context context, @OperateType int operateType, String description, float price, String payAnswerId) {
        if (operateType == Constants.OPEN_TYPE_QA && !TextUtils.isEmpty(payAnswerId)) {
            operateType = Constants.REOPEN_TYPE_QA;
        }
        if (operateType == Constants.EXPERT_OPEN_QA && !TextUtils.isEmpty(payAnswerId)) {
            operateType = Constants.EXPRET_REOPEN_QA;
        }
        return new Intent(context, OpenPaidBusinessActivity.class)
            .putExtra(PRICE, price)
            .putExtra(DESCRIPTION, description)
            .putExtra(PAY_ANSWER_ID, payAnswerId)
            .putExtra(OPERATE_TYPE, operateType);
    }

    @Override
    protected void initIntentData() {
        // If the extra is missing, the type is treated as 10046.
        mType = getIntent().getIntExtra(OPERATE_TYPE, Constants.OPEN_TYPE_PROJECT);
    }

    @Override
    protected void initViews() {
        tvHeadIntro = findViewById(R.id.tv_intro_head);
        tvHeadPrice = findViewById(R.id.tv_price_head);

        mTvPrice = findViewById(R.id.tv_price);
        mTvDespTitle = findViewById(R.id.tv_desp_hint);
        mEtDesp = findViewById(R.id.et_desp);

        btnLeft = findViewById(R.id.btn_left);
        btnRight = findViewById(R.id.btn_rifht);
    }

    @Override
    protected void initHeader() {
        HeadRelative headRelative = findViewById(R.id.header_layout);
        headRelative.setLeftListener(this);
        // 10046 and 10057 get the project title. Every other type gets the Q&A title.
        headRelative.setCenterTxt(mType == Constants.OPEN_TYPE_PROJECT || mType == Constants.EXPERT_OPEN_PROJECT ? "开通项目接单" : "开通付费答疑");
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.tv_rule).setOnClickListener(this);
        mTvPrice.setOnClickListener(this);

        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        String title;
        String priceHint;
        String deespHint;
        int head_intro;
        int head_price;
        // Same split as the title: 10046 and 10057 use the project (pro) strings, and all others
        // use the Q&A strings.
        if (mType == Constants.OPEN_TYPE_PROJECT || mType == Constants.EXPERT_OPEN_PROJECT) {
            title = "服务内容";
            priceHint = "元/天 起";
            deespHint = getString(R.string.open_pro_desp_hint);
            head_intro = R.string.head_intro_pro;
            head_price = R.string.head_price_pro;
        } else {
            title = "答疑内容";
            priceHint = "元/次（约1小时）";
            deespHint = getString(R.string.open_qa_desp_hint);
            head_intro = R.string.head_intro_qa;
            head_price = R.string.head_price_qa;
        }

        tvHeadIntro.setText(head_intro);
        tvHeadPrice.setText(head_price);
        mTvDespTitle.setText(title);
        mEtDesp.setHint(deespHint);
        mTvPrice.setHint(priceHint);

        // A price of 0 means none was given, and setPrice would ignore it anyway, so the price
        // hint stays.
        mPrice = getIntent().getFloatExtra(PRICE, 0);
        if (mPrice > 0) setPrice(mPrice);

        String description = getIntent().getStringExtra(DESCRIPTION);
        if (!TextUtils.isEmpty(description)) mEtDesp.setText(description);

        // Guide flow types show a "next step" button instead of submitting
        if (mType > 10050) {
            btnRight.setText(R.string.next_step);
            // Left button visibility follows whether a description was passed in.
            Systems.setVisible(btnLeft, TextUtils.isEmpty(description));
        } else {
            btnRight.setText("提交申请");
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hiv_left:
                finish();
                break;
            case R.id.btn_left:
                leftClick();
                break;
            case R.id.btn_rifht:
                rightClick();
                break;
            case R.id.tv_rule:
                showRuleActivity();
                break;
            case R.id.tv_price:
                // Passes the current price, formatted by JslUtils.getPaidQaPriceStr, together with
                // mType. The edited value comes back in onActivityResult under REQUEST_PRICE.
                startActivityForResult(EditBusinessPriceActivity.intentFor(this, JslUtils.getPaidQaPriceStr(mPrice), mType), REQUEST_PRICE);
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Left button in guide types. 10055 and 10056 drop the stored Q&A draft and go to the project
     * step. 10057 drops the stored project draft and goes to expertise editing.
     */
    private void leftClick() {
        switch (mType) {
            case Constants.EXPERT_OPEN_QA:
            case Constants.EXPRET_REOPEN_QA:
                ExpertSpUtil.clearQa();
                toEditPro();
                break;
            case Constants.EXPERT_OPEN_PROJECT:
                ExpertSpUtil.clearPro();
                afterExpertEdit();
            default:
                break;
        }
    }

    /**
     * Runs only after checkValid passes. Guide types save the description and price in
     * ExpertSpUtil before moving on. Types without a case do nothing.
     */
    private void rightClick() {
        if (checkValid()) {
            switch (mType) {
                case Constants.OPEN_TYPE_QA:
                    openQA();
                    break;
                case Constants.REOPEN_TYPE_QA:
                    reOpenQa();
                    break;
                case Constants.OPEN_TYPE_PROJECT:
                    openProject();
                    break;
                case Constants.EXPERT_OPEN_QA:
                case Constants.EXPRET_REOPEN_QA:
                    ExpertSpUtil.putString(ExpertSpUtil.SP_GUIDE_QA_ID,getIntent().getStringExtra(PAY_ANSWER_ID));
                    ExpertSpUtil.putString(ExpertSpUtil.SP_GUIDE_QA_DESP, mEtDesp.getText());
                    ExpertSpUtil.putFloat(ExpertSpUtil.SP_GUIDE_QA_PRICE, mPrice);
                    toEditPro();
                    break;
                case Constants.EXPERT_OPEN_PROJECT:
                    ExpertSpUtil.putString(ExpertSpUtil.SP_GUIDE_PRO_DESP, mEtDesp.getText());
                    ExpertSpUtil.putFloat(ExpertSpUtil.SP_GUIDE_PRO_PRICE, mPrice);
                    afterExpertEdit();
                    break;
            }
        }
    }

    private void toEditPro() {
        ExpertSpUtil.clearPro();
        PayProject pro = ExpertSpUtil.getPro();
        // A stored project with status 0 skips the project form. Otherwise the form opens
        // prefilled from pro, or empty when pro is null.
        if (pro != null && pro.status == 0) {
            afterExpertEdit();
        } else {
            String desp = null;
            float price = 0;
            if (pro != null) {
                desp = pro.description;
                try {
                    // A non-numeric price leaves 0, so the form shows the price hint.
                    price = Float.parseFloat(pro.price);
                } catch (NumberFormatException ignored) {
                }
            }
            // With a null pay answer id, intentFor keeps 10057 unchanged.
            startActivity(intentFor(this, Constants.EXPERT_OPEN_PROJECT, desp, price, null));
        }
    }

    private void afterExpertEdit() {
        CertProgress progressData = ExpertSpUtil.getProgress();
        // Passes the saved progress description, or null when no progress is stored.
        startActivity(EditGoodAtFieldActivity.intentFor(this, progressData != null ? progressData.description : null, EditGoodAtFieldActivity.TYPE_EXPERT));
    }

    private void openQA() {
        RetrofitUtil.getApi().openPayAnswer(JslApplicationLike.me().getUserId(), mEtDesp.getText(), mPrice)
            .compose(new ApiTransform<>(this))
            .filter(aliveFilter())
            .subscribe(new HttpObserver<ObjResponse<String> >(){
                @Override
                public void onNext(ObjResponse<String> response) {
                    super.onNext(response);
                    openSuccessActivity();
                }
            });
    }

    private void reOpenQa() {
        String payAnswerId = getIntent().getStringExtra(PAY_ANSWER_ID);
        // With no id there is no record to update, so the request is sent as a new open instead.
        if (TextUtils.isEmpty(payAnswerId)) {
            openQA();
            return;
        }

        // updatePayAnswer is followed by changAuditQaStatus(payAnswerId, 0), which runs on an io
        // thread. The success screen opens only after the second response.
        RetrofitUtil.getApi().updatePayAnswer(payAnswerId, JslApplicationLike.me().getUserId(), mEtDesp.getText(), mPrice)
            .compose(new ApiTransform<>(this))
            .filter(aliveFilter())
            .observeOn(Schedulers.io())
            .flatMap(new Function<ObjResponse<String>, ObservableSource<ObjResponse<String>>>() {

                @Override
                public ObservableSource<ObjResponse<String>> apply(ObjResponse<String> response) throws Exception {
                    return RetrofitUtil.getApi().changAuditQaStatus(payAnswerId, 0);
                }
            })
            .compose(new ApiTransform<>(null))
            .filter(aliveFilter())
            .subscribe(new HttpObserver<ObjResponse<String> >(){
                @Override
                public void onNext(ObjResponse<String> response) {
                    super.onNext(response);
                    openSuccessActivity();
                }
            });

        // This request is sent alongside the chain above, not after it. EmptyObserver ignores its
        // outcome.
        RetrofitUtil.getApi().changeAuditStatus(payAnswerId, 0)
            .compose(new ObjTransform<>(null))
            .subscribe(new EmptyObserver());
    }

    private void openSuccessActivity() {
        // Closes BusinessInfoActivity and this form before showing the success screen.
        AppManager.finishActivity(BusinessInfoActivity.class);
        finish();
        startActivity(OpenApplySuccessActivity.intentFor(this));
    }

    private void openProject() {
        // The project price is sent as an int, so decimals are truncated, e.g. 999.99 becomes 999.
        RetrofitUtil.getApi().openNewProject(JslApplicationLike.me().getUserId(), mEtDesp.getText(), (int) mPrice, true)
            .compose(new ApiTransform<>(this))
            .filter(aliveFilter())
            .subscribe(new HttpObserver<ObjResponse<String> >(){
                @Override
                public void onNext(ObjResponse<String> response) {
                    super.onNext(response);
                    openSuccessActivity();
                }
            });
    }

    private void showRuleActivity() {
        // Only 10046 passes EXPERT_PRO. Every other type, 10057 included, passes EXPERT_QA.
        startActivity(BusinessDescriptionActivity.intentFor(this, mType == Constants.OPEN_TYPE_PROJECT ? BusinessDescriptionActivity.EXPERT_PRO : BusinessDescriptionActivity.EXPERT_QA));
    }

    /**
     * Both branches need a price above 0 and a non-empty description. Only the toast wording
     * differs. The 100 and 500 minimums are enforced in EditBusinessPriceActivity.
     */
    private boolean checkValid() {
        String desp = mEtDesp.getText();
        if (mType == Constants.OPEN_TYPE_PROJECT) {
            if (mPrice <= 0) {
                ToastInstance.ShowText("请输入价格标准");
                return false;
            } else if (TextUtils.isEmpty(desp)) {
                ToastInstance.ShowText("请输入服务内容");
                return false;
            }
        } else {
            if (mPrice <= 0) {
                ToastInstance.ShowText("请输入价格标准");
                return false;
            } else if (TextUtils.isEmpty(desp)) {
                ToastInstance.ShowText("请输入答疑内容");
                return false;
            }
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored, so the previous price stays.
        if ( resultCode != RESULT_OK ) return;

        if ( requestCode == REQUEST_PRICE ){
            String priceStr = Systems.getTxtFromIntent(data, "intent_result_business_price");
            try {
                // The price arrives as String.valueOf(float), e.g. "500.0". A missing or bad
                // string is only logged, and the old price is kept.
                float parseFloat = Float.parseFloat(priceStr);
                setPrice(parseFloat);
            } catch (Exception e) {
                Logger.e("parse Error");
            }
        }
    }

    private void setPrice(float price) {
        // Non-positive prices change nothing. Only 10046 uses the per-day format.
        if (price > 0) {
            mPrice = price;
            int priceHint = mType == Constants.OPEN_TYPE_PROJECT ? R.string.money_per_day : R.string.money_per_time_complete;
            mTvPrice.setText(getString(priceHint, JslUtils.getPaidQaPriceStr(price)));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_open_paid_qa;
    }


    /**
     * Source-only marker on the operateType parameter. It lists no allowed values.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface OperateType{}
}
