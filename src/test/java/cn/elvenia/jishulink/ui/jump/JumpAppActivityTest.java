/*
 * Opens a jishulink link with a saved account and no signed-in user. The app should sign in
 * silently through the authenticate call and then go to the linked screen. On success the user id
 * comes from the reply and the invitations screen opens; when authenticate is refused, no user id
 * is set and the sign-in form opens. openLink builds the runner, saves the account and starts the
 * link for both tests.
 */
package cn.elvenia.jishulink.ui.jump;

import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;

import cn.elvenia.jishulink.AppRunner;
import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.ui.login.FragmentLoginSNSActivity;
import cn.elvenia.jishulink.ui.login.NewInviteActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A link (jishulink:?type=&id=) signs the saved account in silently, then opens the linked screen.
 */
@RunWith(RobolectricTestRunner.class)
public class JumpAppActivityTest {
    private AppRunner runner;

    @After
    public void tearDown() {
        runner.shutdown();
    }

    /**
     * The account is saved before the link activity starts, so the silent sign-in has credentials
     * to send. The intent is pinned to JumpAppActivity by class while keeping the VIEW action and
     * URI.
     */
    private void openLink(String seed) {
        runner = new AppRunner(seed);
        AppRunner.saveAccount("13800000000", "secret1");
        // A browser adds extras of its own to the link.
        runner.start(new Intent(Intent.ACTION_VIEW, Uri.parse("jishulink://open?type=invite&id=1"))
                .putExtra(Browser.EXTRA_APPLICATION_ID, "com.android.chrome")
                .setClass(RuntimeEnvironment.getApplication(), JumpAppActivity.class));
    }

    @Test
    public void inviteLinkSignsInThenOpensInvitations() {
        // After authenticate succeeds, the terminal report is sent for the returned id 12, and
        // that id becomes the current user.
        openLink("{\"POST /portal/user/authenticate\":{\"registerInfo\":{\"userId\":\"12\"},\"baseInfo\":{\"userId\":\"12\"}}}");
        assertEquals(1, runner.server.findRequests("/portal/user/authenticate").size());
        assertEquals(1, runner.server.findRequests("/portal/user/12/report_terminal_info").size());
        assertEquals("12", JslApplicationLike.me().getUserId());
        assertTrue(runner.describe(), runner.top() instanceof NewInviteActivity);
    }

    @Test
    public void refusedSilentLoginLeadsToTheSignInForm() {
        openLink("{\"POST /portal/user/authenticate\":{\"@rc\":1004}}");
        // A refused sign-in leaves the user id empty instead of null.
        assertEquals("", JslApplicationLike.me().getUserId());
        assertTrue(runner.describe(), runner.top() instanceof FragmentLoginSNSActivity);
    }
}
