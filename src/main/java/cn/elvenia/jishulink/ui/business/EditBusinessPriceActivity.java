package cn.elvenia.jishulink.ui.business;

import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.utils.JslUtils;
import cn.elvenia.jishulink.view.HeadRelative;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import vv.cc.tt.misc.ToastInstance;

/**
 * Price editor started for a result. The confirmed price goes back as a string under
 * "intent_result_business_price".
 */
public class EditBusinessPriceActivity extends BaseLayoutActivity {
    public static final String OPERATE_TYPE = "operate_type";
    public static final String ORIGINAL_PRICE = "original_price";
    private EditText mEtPrice;
    private int mType;

    public static Intent intentFor(Context context, String priceStr, int operateType) {
        return new Intent(context, EditBusinessPriceActivity.class).putExtra(OPERATE_TYPE, operateType).putExtra(ORIGINAL_PRICE, priceStr);
    }

    @Override
    protected void initIntentData() {
        // If the extra is missing, the type falls back to 10045. Only the project types (10046,
        // and 10057 in the expert guide) get the whole-number keyboard and the 500 minimum.
        mType = getIntent().getIntExtra(OPERATE_TYPE, 10045);
    }

    @Override
    protected void initViews() {
        mEtPrice = findViewById(R.id.et_price);
    }

    @Override
    protected void initData() {
        if (mType == 10046 || mType == 10057) {
            mEtPrice.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            mEtPrice.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }

        String originPrice = getIntent().getStringExtra(ORIGINAL_PRICE);
        if (!TextUtils.isEmpty(originPrice)) {
            String priceStr = "";
            // The integer parse runs first, so whole prices show without decimals. Only
            // non-integers reach the float path, which formats through JslUtils.getTwoDigits. A
            // zero price leaves the field empty so the hint shows instead.
            try {
                int priceInt = Integer.parseInt(originPrice);
                if (priceInt != 0) {
                    priceStr = String.valueOf(priceInt);
                }
            } catch (NumberFormatException e) {
                try {
                    float priceFloat = Float.parseFloat(originPrice);
                    if (priceFloat != 0) {
                        priceStr = JslUtils.getTwoDigits(priceFloat);
                    }
                } catch (Exception ignored) {
                }
            }

            mEtPrice.setText(priceStr);
            // Puts the cursor after the prefilled text.
            mEtPrice.setSelection(priceStr.length());
        }
    }

    @Override
    protected void initHeader() {
        HeadRelative headLayout = findViewById(R.id.header_layout);
        headLayout.setLeftListener(v -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        headLayout.setRightListener(v -> {
            doConfirm();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    private void doConfirm() {
        String priceStr = mEtPrice.getText().toString();
        try {
            // Empty or non-numeric text throws here. The catch logs, shows a message and keeps
            // the screen open.
            float price = Float.parseFloat(priceStr);
            if (mType == 10046 || mType == 10057) {
                if (price < 500) {
                    ToastInstance.ShowText("收费标准不能低于500元");
                    return;
                }
            } else if (price < 100) {
                ToastInstance.ShowText("收费标准不能低于100元");
                return;
            }

            // The launching intent is reused as the result, so its original extras travel back
            // together with the price.
            Intent i = getIntent();
            i.putExtra("intent_result_business_price", String.valueOf(price));
            setResult(RESULT_OK, i);
        } catch (Exception e) {
            Log.e("doConfirm", e.getMessage(), e);
            ToastInstance.ShowText("请输入正确的收费标准");
            return;
        }

        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_business_price;
    }
}
