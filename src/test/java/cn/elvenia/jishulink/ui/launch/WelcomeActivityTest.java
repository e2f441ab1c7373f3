/*
 * Launches the app from scratch and checks where startup ends: the login screen with no saved
 * account, the main screen after a silent sign-in with one, and the agreement popup when the
 * stored policy id differs from the server's. VERSIONS supplies the version check and policy
 * replies that every launch needs, and each test adds its own entries. assertLoginScreen checks
 * both the screen class and the transition extra it was started with.
 */
package cn.elvenia.jishulink.ui.launch;

import android.app.Activity;
import android.widget.PopupWindow;

import cn.elvenia.jishulink.AppRunner;
import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.standin.ServerStandIn;
import cn.elvenia.jishulink.ui.login.FragmentLoginSNSActivity;
import cn.elvenia.jishulink.ui.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    /**
     * A bare list of entries with no braces, so tests can wrap it alone or add more entries after
     * a comma. privacyId p1 is the policy id that the tests store or expect as agreed.
     */
    private static final String VERSIONS = "\"/portal/app_version/check/latest_version\": {\"versionId\": \"5.4.3\", \"status\": 0},"
            + "\"/portal/app_version/check\": {\"versionId\": \"5.4.3\", \"status\": 0},"
            + "\"/portal/privacy_policy\": {\"privacyId\": \"p1\"}";
    private AppRunner runner;

    @After
    public void tearDown() {
        if (runner != null) {
            runner.shutdown();
        }
    }

    private static void assertLoginScreen(Activity top) {
        assertTrue(String.valueOf(top), top instanceof FragmentLoginSNSActivity);
        // The login screen must be reached with the transition extra set to 1. A missing extra
        // reads as 0 and fails.
        assertEquals(1, top.getIntent().getIntExtra("transition", 0));
    }

    @Test
    public void withoutSavedAccountLaunchReachesLogin() {
        runner = new AppRunner("{" + VERSIONS + "}");
        // Storing the same id as the server's privacyId means no agreement popup interrupts the
        // launch.
        JslApplicationLike.me().setAgreeId("p1");

        Activity top = runner.launchApp();

        // One-press sign-in is unavailable here, so the login flow falls back to the password screen.
        assertLoginScreen(top);
        assertNotNull(top.findViewById(R.id.tv_signin));
        // The password screen must show with the one-press failure toast, and no sign-in request
        // may be sent.
        assertEquals("一键登录失败，请使用账号密码登录", ShadowToast.getTextOfLatestToast());
        assertTrue(runner.server.findRequests("/user/authenticate").isEmpty());
    }

    @Test
    public void withSavedAccountLaunchSignsInAndReachesMain() {
        runner = new AppRunner("{" + VERSIONS
                + ", \"/portal/user/authenticate\": {\"baseInfo\": {\"userId\": \"u1\", \"name\": \"张工\"},"
                + " \"registerInfo\": {\"userId\": \"u1\", \"telephone\": \"13800000000\"}},"
                + "\"/portal/user/u1/user_profile\": {\"showTips\": [\"REGISTER_TAGS\"]},"
                + "\"/portal/management/ad/welcome\": {\"expired\": true}}");
        JslApplicationLike.me().setAgreeId("p1");
        AppRunner.saveAccount("13800000000", "secret");

        Activity top = runner.launchApp();

        assertTrue(String.valueOf(top), top instanceof MainActivity);
        assertEquals("u1", JslApplicationLike.me().getUserId());
        List<ServerStandIn.Request> login = runner.server.findRequests("/user/authenticate");
        // The silent sign-in sends the saved account in a Basic Authorization header, compared
        // here against a fixed value.
        assertEquals("Basic MTM4MDAwMDAwMDA6c2VjcmV0", login.get(0).headers.get("Authorization"));
        // The terminal report follows for the signed-in user u1.
        assertFalse(runner.server.findRequests("/user/u1/report_terminal_info").isEmpty());
    }

    @Test
    public void newPolicyShowsAgreementAndAgreeingGoesOn() {
        runner = new AppRunner("{" + VERSIONS + "}");
        // p0 differs from the server's p1, so launch stops at the agreement popup.
        JslApplicationLike.me().setAgreeId("p0");

        runner.launchApp();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(pop);
        assertTrue(pop.isShowing());

        pop.getContentView().findViewById(R.id.bt_agree).performClick();
        runner.settle();

        // Agreeing stores the server's policy id, and launch then goes on to the login screen.
        assertEquals("p1", JslApplicationLike.me().getAgreeId());
        assertLoginScreen(runner.top());
    }
}
