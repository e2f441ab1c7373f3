/*
 * Collects the delivery details for a won lottery prize and sends them to the server. The prize
 * record arrives as a serialized extra built by intentFor. parseIntent closes the screen when that
 * record cannot be claimed. setShowItem shows only the input rows the record asks for, and
 * getDeliveryInfo checks exactly those visible rows before confirmClick posts them as JSON.
 * mStatus decides both the layout that setStatus shows and what the confirm button does: it
 * submits while TYPE_NORMAL and closes the screen once a successful submit has switched it to
 * TYPE_SUCCESS.
 */
package cn.elvenia.jishulink.ui.gold;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.LotteryInfo;
import cn.elvenia.jishulink.model.entity.RequireField;
import cn.elvenia.jishulink.model.params.LotteryReq;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;

import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import vv.cc.tt.misc.ToastInstance;

public class LotteryWinningActivity extends BaseLayoutActivity implements View.OnClickListener {
    public static final String LOTTERY_INFO = "lottery_info";
    private LotteryInfo mInfo;
    public static final int TYPE_SUCCESS = 1;
    public static final int TYPE_NORMAL = 2;

    /**
     * Starts as TYPE_NORMAL, so the form and the submit label show first. Only a successful server
     * reply in confirmClick changes it.
     */
    private int mStatus = TYPE_NORMAL;

    private View mLlInput;
    private View mLlSuccess;
    private View mTilName;
    private View mTilAddress;
    private View mTilPhone;
    private EditText mEtName;
    private EditText mEtPhone;
    private EditText mEtAddress;
    private Button mBtnConfirm;

    public static Intent intentFor(Context context, LotteryInfo info) {
        return new Intent(context, LotteryWinningActivity.class)
                .putExtra(LOTTERY_INFO, info);
    }

    @Override
    protected void parseIntent() {
        mInfo = (LotteryInfo) getIntent().getSerializableExtra(LOTTERY_INFO);
        // A submit needs the record id, and with no required fields the form would have no rows to
        // fill. So a null record, an empty id or an empty field list ends the screen.
        if (mInfo == null
                || TextUtils.isEmpty(mInfo.lotteryRecordId)
                || Collections.isEmpty(mInfo.requiredFields)) {
            finish();
        }
    }

    @Override
    protected void updateView() {
        // parseIntent has already closed the screen when the record can't be claimed.
        if (isFinishing()) {
            return;
        }
        // setStatus and setShowItem use the views cached by findViews, so findViews must have run
        // before this.
        setStatus();
        setShowItem();
        TextView tvName = findViewById(R.id.tv_winning_name);
        tvName.setText(mInfo.awardName);
    }

    private void setShowItem() {
        // This only makes rows visible and never hides one, so any row not named here keeps the
        // visibility set in its layout.
        for (RequireField requireField : mInfo.requiredFields) {
            // Null or blank entries are skipped. Unknown field names fall to the default case, and
            // no row is shown for them.
            if (requireField == null || TextUtils.isEmpty(requireField.field)) {
                continue;
            }
            switch (requireField.field) {
                case "name":
                    mTilName.setVisibility(View.VISIBLE);
                    break;
                case "address":
                    mTilAddress.setVisibility(View.VISIBLE);
                    break;
                case "telephone":
                    mTilPhone.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    private void setStatus() {
        switch (mStatus) {
            case TYPE_SUCCESS:
                mLlInput.setVisibility(View.GONE);
                mLlSuccess.setVisibility(View.VISIBLE);
                mBtnConfirm.setText(R.string.confirm);
                break;
            case TYPE_NORMAL:
                mLlInput.setVisibility(View.VISIBLE);
                mLlSuccess.setVisibility(View.GONE);
                mBtnConfirm.setText(R.string.submit);
                break;
            default:
                break;
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_confirm:
                confirmClick();
                break;
            default:
                break;
        }
        // Called after the switch, so every click is tracked, including back and clicks that fail
        // validation.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void confirmClick() {
        switch (mStatus) {
            case TYPE_SUCCESS:
                finish();
                break;
            case TYPE_NORMAL:
                String deliveryInfo = getDeliveryInfo();
                // A null result means a visible field was empty and a toast has already been
                // shown, so no request is sent.
                if (TextUtils.isEmpty(deliveryInfo)) {
                    return;
                }
                // The request sends the record id, the current user's id and the JSON string of
                // the filled fields.
                RetrofitUtil.getApi()
                        .lotterySubmit(mInfo.lotteryRecordId,
                                JslApplicationLike.me().getUserId(),
                                deliveryInfo)
                        .compose(new ApiTransform<>(this))
                        .filter(lifecycleFilter())
                        .subscribe(new HttpObserver() {
                            @Override
                            public void onNext(Object o) {
                                super.onNext(o);
                                // Runs only when the request succeeds. It hides the keyboard,
                                // switches to the success layout with the confirm label, and
                                // scrolls back to the top so the success panel is in view.
                                mStatus = TYPE_SUCCESS;
                                Systems.hideKeyboard(LotteryWinningActivity.this);
                                setStatus();
                                NestedScrollView scrollView = findViewById(R.id.nsv_root);
                                scrollView.scrollTo(0, 0);
                            }
                        });
                break;
            default:
                break;
        }

    }

    /**
     * Checks the visible rows in a fixed order: name, then phone, then address. The first empty
     * one shows its toast and returns null. For example, with name and phone shown, a name filled
     * in and the phone left blank, only the phone toast appears. Hidden rows are never read, so
     * their request fields are not set.
     */
    private String getDeliveryInfo() {
        LotteryReq deliveryInfo = new LotteryReq();
        if (mTilName.getVisibility() == View.VISIBLE) {
            deliveryInfo.name = mEtName.getText().toString();
            if (TextUtils.isEmpty(deliveryInfo.name)) {
                ToastInstance.ShowText("请填写真实姓名");
                return null;
            }
        }
        if (mTilPhone.getVisibility() == View.VISIBLE) {
            deliveryInfo.telephone = mEtPhone.getText().toString();
            if (TextUtils.isEmpty(deliveryInfo.telephone)) {
                ToastInstance.ShowText("请填写手机号码");
                return null;
            }
        }
        if (mTilAddress.getVisibility() == View.VISIBLE) {
            deliveryInfo.address = mEtAddress.getText().toString();
            if (TextUtils.isEmpty(deliveryInfo.address)) {
                ToastInstance.ShowText("请填写邮寄地址");
                return null;
            }
        }
        // Gson turns the request object into the JSON string that confirmClick sends.
        return new Gson().toJson(deliveryInfo);
    }

    @Override
    protected void findViews() {
        mLlInput = findViewById(R.id.ll_input);
        mLlSuccess = findViewById(R.id.ll_success);
        mTilName = findViewById(R.id.til_name);
        mTilAddress = findViewById(R.id.til_address);
        mTilPhone = findViewById(R.id.til_phone);
        mEtName = findViewById(R.id.et_name);
        mEtPhone = findViewById(R.id.et_phone);
        mEtAddress = findViewById(R.id.et_address);
        mBtnConfirm = findViewById(R.id.btn_confirm);
    }

    @Override
    protected void setListeners() {
        // Only the back icon and the confirm button send clicks to onClick.
        findViewById(R.id.iv_back).setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_lottery_winnning;
    }
}
