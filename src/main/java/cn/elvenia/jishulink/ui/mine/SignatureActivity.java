/*
 * Small editor for a user signature: the caller builds the Intent with the current text, the
 * screen prefills an input with it, and pressing complete returns the entered text as a signature
 * extra with RESULT_OK and finishes. The back icon finishes without setting a result, and an empty
 * input is refused with a toast so an empty signature is never returned.
 */
package cn.elvenia.jishulink.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import vv.cc.tt.misc.ToastInstance;

public class SignatureActivity extends BaseLayoutActivity {
    /**
     * Stays an empty string when no non-empty str extra was passed, so the input is always given a
     * non-null starting text.
     */
    String signature = "";

    /**
     * Returns the Intent instead of starting it; the signature set in setResult only reaches a
     * caller that launched this screen for a result.
     */
    public static Intent instance(Context context, String signature) {
        Intent intent = new Intent(context, SignatureActivity.class);
        intent.putExtra("str", signature);
        return intent;
    }

    @Override
    protected void readIntentExtras() {
        if (!TextUtils.isEmpty(getIntent().getStringExtra("str"))) {
            signature = getIntent().getStringExtra("str");
        }
    }

    @Override
    protected void initData() {
        TextView tvComplete = findViewById(R.id.tv_complete);
        EditText etSignature = findViewById(R.id.et_signature);

        ImageView ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        tvComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Empty input keeps the screen open with a toast; only non-empty text is returned.
                if (TextUtils.isEmpty(etSignature.getText().toString())) {
                    ToastInstance.ShowText("请输入签名");
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("signature", etSignature.getText().toString());
                    setResult(RESULT_OK, intent);
                    finish();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        etSignature.setText(signature);
        etSignature.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_signature;
    }
}
