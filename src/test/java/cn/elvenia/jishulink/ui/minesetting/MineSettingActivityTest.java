/*
 * Opens the settings page for a signed-in u1 before every test, with nothing seeded, and drives
 * its rows. Feedback posts its text and closes the page. The e-mail editor rejects a bad address
 * before any request. The recommend row opens a share dialog, and logging out clears the user and
 * shows the login screen. One test opens a second settings page for a login whose register info is
 * null.
 */
package cn.elvenia.jishulink.ui.minesetting;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import cn.elvenia.jishulink.AppRunner;
import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.LoginData;
import cn.elvenia.jishulink.ui.login.FragmentLoginSNSActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The settings page the Me tab opens, its feedback page, the e-mail check and logging out. */
@RunWith(RobolectricTestRunner.class)
public class MineSettingActivityTest {
    private AppRunner runner;
    private Activity settings;

    @Before
    public void setUp() {
        runner = new AppRunner(null);
        AppRunner.signIn("u1", "明工");
        settings = runner.start(new Intent(RuntimeEnvironment.getApplication(), MineSettingActivity.class));
    }

    @After
    public void tearDown() {
        runner.shutdown();
    }

    @Test
    public void feedbackIsSentAndClosesTheSettings() {
        // The settings page must show this phone number, read from the screen's text dump.
        assertTrue(runner.describe().contains("13800000000"));
        AppRunner.click(settings, R.id.rl_feedback);
        runner.settle();
        // The feedback field is looked up on the settings activity itself, so the feedback form
        // lives in that window; its container must carry a background.
        assertNotNull(((View) settings.findViewById(R.id.et_feedback).getParent()).getBackground());
        ((EditText) settings.findViewById(R.id.et_feedback)).setText("希望增加暗色模式");
        AppRunner.click(settings, R.id.tv_submit);
        runner.settle();
        assertTrue(runner.server.findRequests("/portal/user/u1/send_feedback").get(0).body.contains("\"content\":\"希望增加暗色模式\""));
        assertEquals(settings.getString(R.string.feedback_ok), ShadowToast.getTextOfLatestToast());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void settingsOpenForALoginWithoutRegisterInfo() {
        LoginData login = AppRunner.user("u2", "明工");
        // With register info null the page must still open, with the WeChat switch hidden and its
        // icon shown instead.
        login.registerInfo = null;
        AppRunner.signIn(login);
        Activity page = runner.start(new Intent(RuntimeEnvironment.getApplication(), MineSettingActivity.class));
        assertEquals(View.GONE, page.findViewById(R.id.switch_wx).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_wx).getVisibility());
    }

    @Test
    public void badEmailIsRefusedBeforeAnyRequest() {
        AppRunner.click(settings, R.id.person_mail_layout);
        runner.settle();
        Activity email = runner.top();
        assertEquals(ModifyEmailActivity.class, email.getClass());
        assertEquals("邮箱", ((EditText) email.findViewById(R.id.et_email)).getHint().toString());
        ((EditText) email.findViewById(R.id.et_email)).setText("liming@localhost");
        AppRunner.click(email, R.id.htv_right);
        runner.settle();
        assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
        assertEquals(0, runner.server.findRequests("/email").size());
    }

    @Test
    public void recommendOpensTheShareDialogOnTheFirstTap() {
        // The confirm button is not shown before the tap, and the share dialog appears after a
        // single tap with no settle.
        assertFalse(settings.findViewById(R.id.confirm_btn).isShown());
        AppRunner.click(settings, R.id.rl_tuijian);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.share_with_qq_layout).isShown());
    }

    @Test
    public void logoutSignsOutAndShowsTheLogin() {
        AppRunner.click(settings, R.id.next_step_btn);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        runner.settle();
        assertEquals("", JslApplicationLike.me().getUserId());
        assertEquals(FragmentLoginSNSActivity.class, runner.top().getClass());
    }
}
