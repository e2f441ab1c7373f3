/*
 * Concrete long-text editor that is launched for a result. intentFor packs the title, hint,
 * starting text and limit as extras, and the getter overrides read them back when the base class
 * binds the views. confirmEdit returns the edited text. A missing title falls back to a default
 * heading, and a missing hint or starting text to an empty string.
 */
package cn.elvenia.jishulink.ui.common;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Edits a long text and returns it as the activity result.
 * 限制最大可输入字数，超出部分不可输入
 */
public class EditLargeTxtActivity extends BaseLargeTxtActivity {

    public static final String TITLE = "title";
    public static final String HINT = "hint";
    public static final String ORIGINAL = "original";
    public static final String MAX_COUNT = "max_count";

    public static Intent intentFor(Context context, String title,
                                   String hint, String original, int maxCount) {
        return new Intent(context, EditLargeTxtActivity.class)
                .putExtra(TITLE, title)
                .putExtra(HINT, hint)
                .putExtra(ORIGINAL, original)
                .putExtra(MAX_COUNT, maxCount);
    }

    @Override
    protected void confirmEdit() {
        Intent intent = new Intent();
        // Callers read the text under "intent_result_edit_text". Leaving through the back icon
        // sets no result, so the caller receives RESULT_CANCELED.
        intent.putExtra("intent_result_edit_text", editText.getText());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected String getTitleText() {
        String title = getIntent().getStringExtra(TITLE);
        return TextUtils.isEmpty(title) ? "输入内容" : title;
    }

    @Override
    protected String getHintText() {
        String hint = getIntent().getStringExtra(HINT);
        return TextUtils.isEmpty(hint) ? "" : hint;
    }

    @Override
    protected String getOriginalText() {
        String original = getIntent().getStringExtra(ORIGINAL);
        return TextUtils.isEmpty(original) ? "" : original;
    }

    @Override
    protected int getMaxCount() {
        // Without a MAX_COUNT extra the limit is 200, the same as DEFAULT_MAX. A caller that
        // passes 0 gets a limit of 0, not the default.
        return getIntent().getIntExtra(MAX_COUNT, 200);
    }
}
