/*
 * Confirms that a password-reset mail was sent to the address in the "mail" extra, and offers a
 * back button that closes the screen.
 */
package cn.elvenia.jishulink.ui.launch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.MMintsBaseActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class PasswordForMailOkActivity extends MMintsBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.password_for_mail);
        Intent intent = getIntent();
        // The extra must be non-null and at least six characters long, or the substring call below
        // throws.
        String mail = intent.getStringExtra("mail");

        String star = mail.replaceAll(mail.substring(4, 6), "***");

        TextView text = (TextView) findViewById(R.id.text);
        // The message shows the address as read from the extra, not the starred copy.
        text.setText("邮件已发送至:" + intent.getStringExtra("mail") + ",请验证并重置密码!");

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
