package cn.elvenia.jishulink.ui.cert;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import cn.elvenia.jishulink.AppRunner;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.common.EditTxtActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Identity certification as the Me tab opens it (openType -1), then on to the career step. */
@RunWith(RobolectricTestRunner.class)
public class CertIdentityActivityTest {
    private AppRunner runner;

    @Before
    public void setUp() {
        runner = new AppRunner("{\"/portal/user/u1/cert/info\": {}}");
        AppRunner.signIn("u1", "明工");
    }

    @After
    public void tearDown() {
        runner.shutdown();
    }

    @Test
    public void wrongIdNumberBlocksTheUploadAndAGoodOneGoesOn() {
        Activity cert = runner.start(CertIdentityActivity.intentFor(RuntimeEnvironment.getApplication(), -1));
        assertTrue(runner.describe().contains("13800000000"));
        edit(cert, R.id.tv_name, "李明");
        edit(cert, R.id.tv_number, "440304199001011234");
        assertEquals(View.VISIBLE, cert.findViewById(R.id.tv_wrong).getVisibility());
        AppRunner.click(cert, R.id.btn_next);
        runner.settle();
        assertEquals(0, runner.server.findRequests("/cert/identity").size());

        edit(cert, R.id.tv_number, "440304199001011233");
        assertEquals(View.INVISIBLE, cert.findViewById(R.id.tv_wrong).getVisibility());
        AppRunner.click(cert, R.id.btn_next);
        runner.settle();
        String body = runner.server.findRequests("/portal/user/u1/cert/identity").get(0).body;
        assertTrue(body, body.contains("李明") && body.contains("440304199001011233"));
        assertEquals(CertCareerActivity.class, runner.top().getClass());
    }

    private void edit(Activity cert, int row, String text) {
        AppRunner.click(cert, row);
        runner.settle();
        Activity edit = runner.top();
        assertEquals(EditTxtActivity.class, edit.getClass());
        ((EditText) edit.findViewById(R.id.et_content)).setText(text);
        AppRunner.click(edit, R.id.htv_right);
        runner.settle();
    }
}
