/*
 * Edits one text value and returns it to the caller. The caller supplies the title, the starting
 * text and the line count as extras. The save button is enabled only while the text is non-empty
 * and differs from the starting text, and saving returns the text under CONTENT with RESULT_OK.
 * Back closes the screen without setting a result, so the caller sees a cancel.
 */
package cn.elvenia.jishulink.ui.userinfopage;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.activity.BaseActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ItemEditActivity extends BaseActivity{
    private final String TAG = ItemEditActivity.class.getSimpleName();
    public final static int JOB_HOPPING_TARGET_DUTY = 1;
    public final static int JOB_HOPPING_INTENTION = 2;
    public final static int PART_TIME_DESCRIPTION = 3;
    public final static int LESSON_DESCRIPTION = 4;
    /**
     * Extra keys shared with callers: TITLE and CONTENT are read on entry, CONTENT also carries
     * the edited text back, and TEXT_LINE sets the height of the field.
     */
    public final static String TITLE = "TITLE";
    public final static String CONTENT = "CONTENT";
    public final static String TEXT_LINE = "TEXT_LINE";
    private TextView tvTitle;
    private EditText etContent;
    private ImageView ivBack;
    private TextView tvSave;
    private String title;
    private String content;
    private int line = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_info_layout);
        Intent intent = getIntent();
        // With no intent, setup stops here and none of the views or listeners are bound.
        if (intent == null) return;
        title = intent.getStringExtra(TITLE);
        content = intent.getStringExtra(CONTENT);
        // Defaults to 1; any value above 1 makes the field multi-line with that many visible
        // lines, so 4 gives a four-line box, while 1 or less keeps the layout's own setting.
        line = intent.getIntExtra(TEXT_LINE, 1);
        tvTitle = (TextView) findViewById(R.id.title);
        etContent = (EditText) findViewById(R.id.edit_info);
        ivBack = (ImageView) findViewById(R.id.back_btn);
        tvSave = (TextView) findViewById(R.id.finish);
        tvTitle.setText(title);
        etContent.setText(content);
        if (line > 1) {
            etContent.setSingleLine(false);
            etContent.setLines(line);
        }
        // Gaining focus selects the whole starting text, so typing replaces it.
        etContent.setSelectAllOnFocus(true);
        // Applies the same enable rule as the text watcher, so the save button reflects the text
        // as soon as focus changes, before any typing.
        etContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (TextUtils.isEmpty(etContent.getText())|| TextUtils.equals(etContent.getText(), content)) {
                    tvSave.setEnabled(false);
                } else {
                    tvSave.setEnabled(true);
                }
            }
        });
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // TextUtils.equals compares contents: with starting text "abc", clearing the field
                // or retyping "abc" disables save, while "abcd" enables it.
                if (TextUtils.isEmpty(etContent.getText()) || TextUtils.equals(etContent.getText(), content)) {
                    tvSave.setEnabled(false);
                } else {
                    tvSave.setEnabled(true);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // A click is ignored while the button is disabled, so no result is set for empty
                // or unchanged text.
                if (tvSave.isEnabled()) {
                    Intent intent = new Intent();
                    intent.putExtra(CONTENT, etContent.getText().toString());
                    setResult(RESULT_OK, intent);
                    finish();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }
}
