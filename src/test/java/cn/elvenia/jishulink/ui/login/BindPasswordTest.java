/*
 * Starts BindPasswordActivity for a signed-in account and drives its SetPasswordPop dialog
 * fragment, found by the tag "TAG_PASSWORD". The success test requests a code, confirms the
 * captcha, enters matching passwords and checks the sent body, the toast, the stored password and
 * that no activity is left on top. The failure test checks that mismatched passwords are refused
 * without any request and that the close icon also ends the screen.
 */
package cn.elvenia.jishulink.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.elvenia.jishulink.AppRunner;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.utils.AccountSpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Setting a password from settings (an account with a bound phone): SetPasswordPop for the
 * account's phone; the screen closes with the dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class BindPasswordTest {
    private AppRunner runner;

    /**
     * Signing in before each test gives the account whose phone the password request uses.
     */
    @Before
    public void signIn() {
        AppRunner.signIn("5", null);
    }

    @After
    public void tearDown() {
        // No null check: both tests call open(), which assigns the runner.
        runner.shutdown();
    }

    private View open() {
        // No responses are seeded for this screen.
        runner = new AppRunner(null);
        Activity screen = runner.start(new Intent(RuntimeEnvironment.getApplication(), BindPasswordActivity.class));
        DialogFragment pop = (DialogFragment) ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag("TAG_PASSWORD");
        return pop.getView();
    }

    @Test
    public void newPasswordIsSetForTheAccountsPhone() {
        View pop = open();
        // The code's countdown is still running when the pop closes.
        pop.findViewById(R.id.bt_get_code).performClick();
        // Confirming the captcha is what sends the code request after the button click.
        runner.confirmCaptcha("abcd");
        assertEquals("再次输入密码", String.valueOf(((EditText) pop.findViewById(R.id.et_password2)).getHint()));
        ((EditText) pop.findViewById(R.id.et_password)).setText("secret2");
        ((EditText) pop.findViewById(R.id.et_password2)).setText("secret2");
        ((EditText) pop.findViewById(R.id.et_code)).setText("1234");
        pop.findViewById(R.id.bt_sure).performClick();
        runner.settle();

        String body = runner.server.findRequests("/portal/user/password").get(0).body;
        // The telephone comes from the signed-in account, not from anything typed into the pop.
        assertTrue(body, body.contains("\"telephone\":\"13800000000\"") && body.contains("\"password\":\"secret2\""));
        assertEquals("密码设置成功", ShadowToast.getTextOfLatestToast());
        // A successful set also stores the new password locally.
        assertEquals("secret2", AccountSpUtil.getAccPwd());
        // A null top means the screen finished together with the dialog.
        assertEquals(null, runner.top());
    }

    @Test
    public void differentPasswordsAreRefusedAndClosingLeaves() {
        View pop = open();
        ((EditText) pop.findViewById(R.id.et_password)).setText("secret2");
        ((EditText) pop.findViewById(R.id.et_password2)).setText("secret3");
        pop.findViewById(R.id.bt_sure).performClick();
        runner.settle();
        assertEquals("两次输入密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());
        // The mismatch is caught before sending, so the server saw no request at all.
        assertEquals(0, runner.server.requests().size());

        assertNotNull(((ImageView) pop.findViewById(R.id.iv_close)).getDrawable());
        pop.findViewById(R.id.iv_close).performClick();
        runner.settle();
        assertEquals(null, runner.top());
    }
}
