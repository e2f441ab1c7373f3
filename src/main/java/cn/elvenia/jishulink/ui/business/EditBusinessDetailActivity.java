/*
 * Edits the description and price of either a paid answer or a paid project, passed in as a
 * Serializable extra together with a type code. initIntentData picks the object by its runtime
 * class and reads the type from the extra. fillData needs both of those, and the views from
 * initViews, before it can fill the form. Tapping the price opens a price editor whose result
 * reaches setPrice through onActivityResult. Saving validates, sends the update chosen by the type
 * code, writes the new values into the same object, closes and posts a ChangePaidBusinessEvent
 * carrying that object.
 */
package cn.elvenia.jishulink.ui.business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.eventdto.ChangePaidBusinessEvent;
import cn.elvenia.jishulink.model.bean.Constants;
import cn.elvenia.jishulink.model.entity.PayAnswer;
import cn.elvenia.jishulink.model.entity.PayProject;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.custom.CountLimitEditText;
import cn.elvenia.jishulink.utils.JslUtils;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.view.HeadRelative;

import com.kyleduo.switchbutton.SwitchButton;
import com.orhanobut.logger.Logger;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;

import vv.cc.tt.misc.ToastInstance;

/**
 * 编辑付费内容（项目接单或者付费回答）
 */
public class EditBusinessDetailActivity extends BaseLayoutActivity implements View.OnClickListener {
    public static final String OPERATE_TYPE = "operate_type";
    public static final String DETAIL_OBJ = "detail_obj";
    /**
     * Request code for the price editor, checked in onActivityResult.
     */
    public static final int REQUEST_PRICE = 8000;
    private int mType;
    /**
     * Current price; it stays 0 until a positive value is set, and checkValid blocks saving while
     * it is 0 or less.
     */
    private float mPrice;
    private PayProject mPayProject;
    private PayAnswer mPayAnswer;

    private CountLimitEditText mEtContent;
    private TextView mTvPrice;
    private TextView mTvDespHint;
    private SwitchButton mSbPublish;
    private LinearLayout mLlyBargainPrice;
    private TextView mTvBargainPrice;

    public static Intent intentFor(Context context, Serializable paidDetail, int type) {
        return new Intent(context, EditBusinessDetailActivity.class)
                .putExtra(DETAIL_OBJ, paidDetail)
                .putExtra(OPERATE_TYPE, type);
    }

    @Override
    protected void initIntentData() {
        // Defaults to the Q&A type when no type is passed. The type and the object's class are
        // read separately, so a project type paired with a PayAnswer reaches updateProject, which
        // returns at its null check without sending a request.
        mType = getIntent().getIntExtra(OPERATE_TYPE, Constants.OPEN_TYPE_QA);
        Serializable serializableExtra = getIntent().getSerializableExtra(DETAIL_OBJ);
        if (serializableExtra != null) {
            if (serializableExtra instanceof PayProject) {
                mPayProject = (PayProject) serializableExtra;
            } else if (serializableExtra instanceof PayAnswer) {
                mPayAnswer = (PayAnswer) serializableExtra;
            }
        }
    }

    @Override
    protected void fillData() {
        // Only one of the two objects can be set, and a PayAnswer is checked first.
        if (mPayAnswer != null) {
            // 付费回答
            mTvPrice.setHint("元/次（约1小时）");
            mPrice = mPayAnswer.price;
            setPrice(mPrice);
            mEtContent.setText(mPayAnswer.description);
            mTvDespHint.setText("答疑内容");
            mEtContent.setHint(getString(R.string.open_qa_desp_hint));
            findViewById(R.id.rl_publish).setVisibility(View.GONE);
            // The discount row is only ever made visible here, when a discount is offered; it is
            // never hidden by this code.
            if (mPayAnswer.discountAvailable) {
                mLlyBargainPrice.setVisibility(View.VISIBLE);
                mTvBargainPrice.setText(JslUtils.getSpannableString(this,
                        R.string.price_per_time, 18, "#fd7b68", String.valueOf(mPayAnswer.discountedPrice)));
            }
        } else if (mPayProject != null) {
            mTvPrice.setHint("元/天 起");
            try {
                // The project price is a String: "300" becomes 300, while "300.5" or an empty
                // value throws and is ignored, leaving mPrice at 0, so setPrice shows nothing and
                // saving is blocked until a price is picked.
                mPrice = Integer.valueOf(mPayProject.price);
            } catch (Exception e) {
            }
            setPrice(mPrice);
            mEtContent.setText(mPayProject.description);
            mTvDespHint.setText("服务内容");
            findViewById(R.id.rl_publish).setVisibility(View.VISIBLE);
            mSbPublish.setChecked(mPayProject.publish);
            mEtContent.setHint(getString(R.string.open_pro_desp_hint));
        }
    }

    @Override
    protected void initViews() {
        mEtContent = (CountLimitEditText) findViewById(R.id.et_content);
        mTvPrice = (TextView) findViewById(R.id.tv_price);
        mTvDespHint = (TextView) findViewById(R.id.tv_desp_hint);
        mSbPublish = (SwitchButton) findViewById(R.id.sb_publish);
        mTvBargainPrice = (TextView) findViewById(R.id.tv_bargain_price);
        mLlyBargainPrice = (LinearLayout) findViewById(R.id.lly_bargain_price);
    }

    @Override
    protected void initHeader() {
        HeadRelative headerLayout = (HeadRelative) findViewById(R.id.header_layout);
        headerLayout.setLeftListener(this);
        // The title follows the type code, not the object's class.
        headerLayout.setCenterTxt(getString(mType == Constants.OPEN_TYPE_PROJECT ? R.string.project_accept : R.string.paid_qa));
    }

    @Override
    protected void setListeners() {
        mTvPrice.setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The header's left button shares this listener through setLeftListener.
            case R.id.hiv_left:
                finish();
                break;
            case R.id.tv_price:
                // Passes the current price as formatted text along with the type; the chosen price
                // returns under REQUEST_PRICE.
                startActivityForResult(EditBusinessPriceActivity.intentFor(this, JslUtils.getPaidQaPriceStr(mPrice), mType), REQUEST_PRICE);
                break;
            case R.id.btn_confirm:
                doSave();
                break;
            default:
                break;
        }
    }

    private void doSave() {
        String content = mEtContent.getText();
        if (checkValid()) {
            if (mType == Constants.OPEN_TYPE_PROJECT)
                updateProject(content, mPrice);
            else updateQa(content, mPrice);
        }
    }

    /**
     * Both types need a positive price and non-empty content; only the messages differ.
     */
    private boolean checkValid() {
        String content = mEtContent.getText();
        if (mType == Constants.OPEN_TYPE_PROJECT) {
            if (mPrice <= 0) {
                ToastInstance.ShowText("请输入价格标准");
                return false;
            }
            if (TextUtils.isEmpty(content)) {
                ToastInstance.ShowText("请输入服务内容");
                return false;
            }
        } else {
            if (mPrice <= 0) {
                ToastInstance.ShowText("请输入价格标准");
                return false;
            }
            if (TextUtils.isEmpty(content)) {
                ToastInstance.ShowText("请输入答疑内容");
                return false;
            }
        }
        return true;
    }

    private void updateQa(final String content, final float price) {
        if (mPayAnswer == null) return;
        RetrofitUtil.getApi().updatePayAnswer(mPayAnswer.payAnswerId, JslApplicationLike.me().getUserId(), content, price)
                .compose(new ObjTransform<String>(this))
                .filter(createAliveFilter())
                .subscribe(new HttpObserver<String>() {
                    @Override
                    public void onNext(String strings) {
                        super.onNext(strings);
                        mPayAnswer.description = content;
                        mPayAnswer.price = price;
                        changeSuccess(mPayAnswer);
                    }
                });
    }

    private void updateProject(final String content, final float price) {
        if (mPayProject == null) return;
        // Project prices are sent as whole numbers by truncation, so 150.9 becomes 150, and the
        // local object then stores "150".
        final int priceInt = (int) price;
        boolean checked = mSbPublish.isChecked();
        int topFlag;
        // The publish switch is sent as 1 when on and 0 when off.
        if (checked) {
            topFlag = 1;
        } else {
            topFlag = 0;
        }
        RetrofitUtil.getApi()
                .updateCooperation(mPayProject.answerId,JslApplicationLike.me().getUserId(),content,priceInt,topFlag)
                .compose(new ApiTransform<>(this))
                .filter(createAliveFilter())
                .subscribe(new HttpObserver() {
                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        mPayProject.description = content;
                        mPayProject.price = String.valueOf(priceInt);
                        mPayProject.publish = mSbPublish.isChecked();
                        changeSuccess(mPayProject);
                    }
                });
    }

    /**
     * The posted object is the same instance that was just edited in place, so subscribers see the
     * new description and price.
     */
    private void changeSuccess(Serializable object) {
        ToastInstance.ShowText("修改成功");
        finish();
        EventBus.getDefault().post(new ChangePaidBusinessEvent(object));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == REQUEST_PRICE) {
            // A missing or unparsable price, including a null string, is caught and logged, and
            // the previous price stays.
            String stringExtra = Systems.getTxtFromIntent(data, "intent_result_business_price");
            try {
                setPrice(Float.parseFloat(stringExtra));
            } catch (Exception e) {
                Logger.e("parse Error");
            }
        }
    }

    private void setPrice(float price) {
        // Zero or negative values are ignored, so neither the field nor the label can be cleared
        // here. For example, 88 on a project is shown through money_per_day, and on any other type
        // through money_per_time_complete.
        if (price > 0) {
            mPrice = price;
            int resId = mType == Constants.OPEN_TYPE_PROJECT ? R.string.money_per_day : R.string.money_per_time_complete;
            mTvPrice.setText(getString(resId, JslUtils.getPaidQaPriceStr(price)));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_business_detail;
    }
}
