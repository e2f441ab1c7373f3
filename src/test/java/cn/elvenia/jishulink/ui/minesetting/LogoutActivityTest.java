/*
 * Covers the account deletion screen, whose steps are each advanced by the same action button. One
 * test shows that a bound QQ account blocks the first step until the settings page unbinds it. The
 * other walks both steps, enters a code, confirms the dialog and checks the DELETE request, the
 * cleared user id and the login screen.
 */
package cn.elvenia.jishulink.ui.minesetting;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.Switch;

import cn.elvenia.jishulink.AppRunner;
import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.LoginData;
import cn.elvenia.jishulink.ui.login.FragmentLoginSNSActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Deleting the account in three steps, as the settings page opens it. */
@RunWith(RobolectricTestRunner.class)
public class LogoutActivityTest {
    private AppRunner runner;

    @Before
    public void setUp() {
        // Only the wealth path is seeded; each test signs in on its own because one needs a QQ
        // binding on the login.
        runner = new AppRunner("{\"/portal/user/u1/wealth\": {}}");
    }

    @After
    public void tearDown() {
        runner.shutdown();
    }

    @Test
    public void boundQqMustBeUnboundFirst() {
        LoginData login = AppRunner.user("u1", "明工");
        // Setting a QQ nickname on the login makes the account count as QQ-bound, as the toast and
        // the checked switch below confirm.
        login.registerInfo.qqNickname = "qq明工";
        AppRunner.signIn(login);
        Activity logout = runner.start(LogoutActivity.instance(RuntimeEnvironment.getApplication()));
        AppRunner.click(logout, R.id.bt_action);
        runner.settle();
        assertEquals("您已绑定QQ，请先解绑", ShadowToast.getTextOfLatestToast());

        // Once QQ is unbound in the settings, the deletion goes on to its next step.
        Activity settings = runner.start(new Intent(RuntimeEnvironment.getApplication(), MineSettingActivity.class));
        assertTrue(((Switch) settings.findViewById(R.id.switch_qq)).isChecked());
        AppRunner.click(settings, R.id.switch_qq);
        runner.settle();
        // The same logout instance, still open under the settings page, now moves past the QQ
        // check, and the button text shows the next step.
        AppRunner.click(logout, R.id.bt_action);
        assertEquals("确认注销", AppRunner.text(logout, R.id.bt_action));
    }

    @Test
    public void codeConfirmedDeletesTheAccount() {
        AppRunner.signIn("u1", "明工");
        Activity logout = runner.start(LogoutActivity.instance(RuntimeEnvironment.getApplication()));
        // Two taps on the action button bring up the code field, checked by its hint.
        AppRunner.click(logout, R.id.bt_action);
        AppRunner.click(logout, R.id.bt_action);
        assertEquals("验证码", ((EditText) logout.findViewById(R.id.et_phone_code)).getHint().toString());
        ((EditText) logout.findViewById(R.id.et_phone_code)).setText("123456");
        AppRunner.click(logout, R.id.bt_sure);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runner.settle();
        // findRequests matches on the path and the DELETE is the second match, so an earlier
        // request under the user's path precedes it; the code travels in the query string.
        assertEquals("DELETE", runner.server.findRequests("/portal/user/u1").get(1).method);
        assertEquals("vcode=123456", runner.server.findRequests("/portal/user/u1").get(1).query);
        assertEquals("", JslApplicationLike.me().getUserId());
        assertEquals(FragmentLoginSNSActivity.class, runner.top().getClass());
    }
}
