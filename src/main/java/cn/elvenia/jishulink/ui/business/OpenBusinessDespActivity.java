package cn.elvenia.jishulink.ui.business;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.common.SimpleTextWatcher;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Description editor with a live character counter, capped at MAX_LENGTH characters.
 */
@Deprecated
public class OpenBusinessDespActivity extends BaseLayoutActivity implements View.OnClickListener {
    public static final int MAX_LENGTH = 30;
    private EditText mEtContent;
    private TextView mTvCount;

    @Override
    protected void initViews() {
        mEtContent = findViewById(R.id.et_content);
        mTvCount = findViewById(R.id.tv_count);
    }

    @Override
    protected void initData() {
        TextView tvMaxCount = findViewById(R.id.tv_max_count);
        // Shows the cap beside the counter, e.g. "/30".
        tvMaxCount.setText("/" + MAX_LENGTH);

        // The field starts empty, so the counter starts at 0.
        setCount(0);
    }

    private void setCount(int count) {
        mTvCount.setText(String.valueOf(count));
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.btn_next).setOnClickListener(this);

        mEtContent.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                String content = editable.toString();
                if (!TextUtils.isEmpty(content)) {
                    // Text over the cap is cut to its first 30 characters. The setText call
                    // re-enters afterTextChanged with the shorter text, and that second pass
                    // updates the counter. That is why this branch does not call setCount.
                    if (content.length() > MAX_LENGTH) {
                        String limited = content.substring(0, MAX_LENGTH);
                        mEtContent.setText(limited);
                        // setText moves the cursor to the start, so it is put back at the end
                        // after truncation.
                        mEtContent.setSelection(limited.length());
                    } else {
                        setCount(content.length());
                    }
                } else {
                    setCount(0);
                }
            }
        });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.btn_next) {
            doNext();
        } else if (vId == R.id.hiv_left) {
            finish();
        }
        // The tracking call runs for every click, including ids not matched above.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void doNext() {
        checkValid();
    }

    private boolean checkValid() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_open_business_desp;
    }
}
