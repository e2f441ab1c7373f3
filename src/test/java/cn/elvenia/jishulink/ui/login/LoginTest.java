/*
 * Covers the phone-and-password sign-in form. A successful sign-in must send Basic credentials,
 * report the terminal, store the user and password and open the interests screen. The test checks
 * that answer code 1026 opens the set-password dialog and that invalid fields never reach the
 * server. It also checks that answer code 1001 keeps the user on the form. Each test builds its
 * own runner through openLogin, and signIn settles after the tap so every assertion sees the
 * finished request and its callbacks.
 */
package cn.elvenia.jishulink.ui.login;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.widget.EditText;

import cn.elvenia.jishulink.AppRunner;
import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.standin.ServerStandIn;
import cn.elvenia.jishulink.utils.AccountSpUtil;
import cn.elvenia.jishulink.view.SetPasswordPop;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Phone and password sign-in (FragmentLoginSNS in FragmentLoginSNSActivity with "transition").
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * The method prefix makes the seed answer only a POST to this path.
     */
    private static final String LOGIN = "POST /portal/user/authenticate";
    /**
     * A successful answer naming user 42, used with the user_profile seed so the flow can go on to
     * the interests screen.
     */
    private static final String LOGIN_OK = "{\"registerInfo\":{\"userId\":\"42\",\"telephone\":\"13800000000\"},"
            + "\"baseInfo\":{\"userId\":\"42\",\"name\":\"Li\"}}";

    private AppRunner runner;

    @After
    public void tearDown() {
        runner.shutdown();
    }

    /**
     * A null seed leaves the server with no seeded answers, which badFieldsSendNothing relies on
     * since no request should be sent.
     */
    private Activity openLogin(String seed) {
        runner = new AppRunner(seed);
        return runner.start(FragmentLoginSNSActivity.getInstance(RuntimeEnvironment.getApplication()));
    }

    private void signIn(Activity activity, String account, String password) {
        ((EditText) activity.findViewById(R.id.et_account)).setText(account);
        ((EditText) activity.findViewById(R.id.et_pass)).setText(password);
        activity.findViewById(R.id.tv_signin).performClick();
        // Settling runs the queued network and main-thread work so the request log and screen
        // state are final.
        runner.settle();
    }

    @Test
    public void signInReportsTheTerminalAndOpensInterests() {
        Activity login = openLogin("{\"" + LOGIN + "\":" + LOGIN_OK + ","
                + "\"/portal/user/42/user_profile\":{\"showTips\":[]}}");
        signIn(login, "13800000000", "secret1");

        List<ServerStandIn.Request> logins = runner.server.findRequests("/portal/user/authenticate");
        assertEquals(1, logins.size());
        // Basic credentials are Base64 of "account:password", here "13800000000:secret1"; NO_WRAP
        // keeps the encoding free of the trailing newline that would otherwise break the header
        // comparison.
        String basic = "Basic " + Base64.encodeToString("13800000000:secret1".getBytes(), Base64.NO_WRAP);
        assertEquals(basic, logins.get(0).headers.get("Authorization"));
        assertEquals("client=App", logins.get(0).query);
        assertEquals(1, runner.server.findRequests("/portal/user/42/report_terminal_info").size());
        assertEquals("42", JslApplicationLike.me().getUserId());
        // The plain password is kept in account preferences after a successful sign-in.
        assertEquals("secret1", AccountSpUtil.getAccPwd());
        assertTrue(runner.describe(), runner.top() instanceof InterestActivity);
    }

    @Test
    public void accountWithoutPasswordGetsTheSetPasswordDialog() {
        // A body holding only @rc 1026, which the test expects to lead to the set-password dialog
        // rather than a sign-in.
        Activity login = openLogin("{\"" + LOGIN + "\":{\"@rc\":1026}}");
        signIn(login, "13800000000", "secret1");

        // The dialog is shown from the form's fragment, so it is looked up in that fragment's
        // child manager, not the activity's.
        Fragment host = ((FragmentActivity) login).getSupportFragmentManager().getFragments().get(0);
        assertNotNull(host.getChildFragmentManager().findFragmentByTag("TAG_PASSWORD"));
        assertTrue(host.getChildFragmentManager().findFragmentByTag("TAG_PASSWORD") instanceof SetPasswordPop);
        // An empty user id means nothing was signed in.
        assertEquals("", JslApplicationLike.me().getUserId());
        assertTrue(runner.top() instanceof FragmentLoginSNSActivity);
    }

    @Test
    public void badFieldsSendNothing() {
        Activity login = openLogin(null);
        // An empty account is refused with the account-validity toast before any request.
        signIn(login, "", "secret1");
        assertEquals(login.getString(R.string.phonr_or_name_isnt_validate), ShadowToast.getTextOfLatestToast());
        // The five-character password 12345 is refused with the password prompt, while secret1
        // passes in the other tests.
        signIn(login, "13800000000", "12345");
        assertEquals(login.getString(R.string.pls_input_password), ShadowToast.getTextOfLatestToast());
        // Both refused attempts stopped on the client side.
        assertEquals(0, runner.server.findRequests("/portal/user/authenticate").size());
    }

    @Test
    public void serverErrorStaysOnTheFormWithItsMessage() {
        // Answer code 1001 is treated as a failure: the form stays on top, no user is set and some
        // message is toasted.
        Activity login = openLogin("{\"" + LOGIN + "\":{\"@rc\":1001}}");
        signIn(login, "13800000000", "secret1");
        assertTrue(runner.top() instanceof FragmentLoginSNSActivity);
        assertEquals("", JslApplicationLike.me().getUserId());
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }
}
