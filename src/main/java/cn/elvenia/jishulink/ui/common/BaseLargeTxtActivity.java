/*
 * Base screen for editing a long text under a character limit. Subclasses must supply the title
 * and the save action, and can override the hint, the right button label, the limit and the
 * starting text. initHeader registers this activity as both header listeners, so the left icon
 * finishes without saving and the right text calls confirmEdit. bindViews uses editText, so
 * findViews must have run before it.
 */
package cn.elvenia.jishulink.ui.common;

import android.view.View;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.custom.CountLimitEditText;
import cn.elvenia.jishulink.view.HeadRelative;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Base screen for editing a long text with a limited number of characters.
 */

public abstract class BaseLargeTxtActivity extends BaseLayoutActivity implements View.OnClickListener {

    /**
     * This limit applies when a subclass does not override getMaxCount.
     */
    public static final int DEFAULT_MAX = 200;

    @Override
    protected void initHeader() {
        HeadRelative headerH = findViewById(R.id.header_layout);
        headerH.setLeftListener(this);
        headerH.setRightListener(this);
        headerH.setCenterTxt(getTitleText());
        headerH.setRightTxt(getRightButtonText());
    }

    protected abstract String getTitleText();

    protected CountLimitEditText editText;

    @Override
    protected void findViews() {
        editText = findViewById(R.id.et_content);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Both header controls end up here because initHeader set this activity as the left and
        // the right listener; any other id is ignored and only tracked.
        switch (v.getId()) {
            case R.id.hiv_left: // 返回
                finish();
                break;
            case R.id.htv_right: // 保存
                confirmEdit();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    protected abstract void confirmEdit();

    @Override
    protected void bindViews() {
        // With no overrides the editor starts empty, with an empty hint and a limit of 200.
        editText.setHint(getHintText());
        editText.setMaxCount(getMaxCount());
        editText.setText(getOriginalText());
    }

    protected String getHintText() {
        return "";
    }

    protected String getRightButtonText() {
        return getString(R.string.save);
    }

    protected int getMaxCount() {
        return DEFAULT_MAX;
    }

    protected String getOriginalText() {
        return "";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_large;
    }
}
