/*
 * Lets the user type a profession and send it as feedback. A text watcher copies the field into
 * content after each edit. The complete button passes content to send_feedback, using the
 * add_new_profession string as the label, and then closes the screen. If nothing has been typed,
 * it shows a prompt and stays open. The back button simply closes the screen.
 */
package cn.elvenia.jishulink.ui.launch;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.ui.base.MMintsBaseActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import vv.cc.tt.misc.ToastInstance;

public class InputProfessionActivity extends MMintsBaseActivity {

    private EditText mSearchEditText = null;
    /**
     * Stays null until the first edit, so the complete button treats null as nothing typed.
     */
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_profession_add_layout);
        mSearchEditText = (EditText) this.findViewById(R.id.personal_profession_edit);
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit. If text is typed and then deleted, content becomes ""
                // rather than null, and "" passes the check below.
                content = editable.toString();

            }
        });

        this.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        this.findViewById(R.id.title_complete).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Only null is rejected here, so an empty string is still sent as feedback.
                if (content != null) {
                    CFactory.getInstance().mCacheMiscs.send_feedback(
                            JslApplicationLike.me().getUserId(),
                            getResources().getString(R.string.add_new_profession),
                            content,
                            null,
                            null
                    );
                    // The screen closes right after the feedback call is made; this code does not
                    // wait for a result.
                    finish();
                } else {
                    // While content is null, the screen stays open and only shows the input
                    // prompt.
                    ToastInstance.ShowText(R.string.input_a_profession);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    protected int getContainerId() {
        // Gives the base activity the id of the container in the inflated layout.
        return R.id.fragment_container;
    }
}
