/*
 * RelativeLayout container for a verification form. Once its XML children are inflated, it looks
 * up the source input, code input, resend button and next-step button by id. The four fields stay
 * null when the layout is built in code, because onFinishInflate runs only after XML inflation.
 */
package cn.elvenia.jishulink.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import cn.elvenia.jishulink.R;

public class VertificationLayout extends RelativeLayout {
    // 验证源输入框
    private EditText mVertifySourceEdit = null;
    // 验证码输入框
    private EditText mSecurityCodeEdit = null;
    // 重新获取验证码
    private Button mRetrieveSecurityCodeBtn = null;
    // 确认按钮
    private Button mNextStepBtn = null;

    public VertificationLayout(Context context) {
        super(context);
    }

    public VertificationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VertificationLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // A child missing from the inflated layout leaves its field null.
        mVertifySourceEdit = findViewById(R.id.vertify_source_edit);
        mSecurityCodeEdit = findViewById(R.id.security_code_edt);
        mRetrieveSecurityCodeBtn = findViewById(R.id.retrieve_security_code_btn);
        mNextStepBtn = findViewById(R.id.next_step_btn);

    }
}
