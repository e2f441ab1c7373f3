/*
 * Calls onSysNoticeOpened on the push popup screen with hand-built extras. It checks that the
 * popup finishes and where the app goes next: a Url push for a signed-in user opens a web page,
 * and a failed silent sign-in opens the login form. A push with no type only shows a toast. Each
 * test builds its own runner and starts the popup by class, and tearDown shuts the runner down.
 */
package cn.elvenia.jishulink.ui.jump;

import android.content.Intent;

import cn.elvenia.jishulink.AppRunner;
import cn.elvenia.jishulink.ui.base.activity.SimpleWebActivity;
import cn.elvenia.jishulink.ui.login.FragmentLoginSNSActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A tapped push (the push SDK's popup screen) opens the page it names for a signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class PopupPushActivityTest {
    private AppRunner runner;

    @After
    public void tearDown() {
        runner.shutdown();
    }

    @Test
    public void urlPushOpensTheWebPage() {
        runner = new AppRunner(null);
        // Signing in after the runner is built still counts for the popup started next.
        AppRunner.signIn("6", null);
        PopupPushActivity popup = (PopupPushActivity) runner.start(
                new Intent(RuntimeEnvironment.getApplication(), PopupPushActivity.class));
        // type Url makes id the page address, here a page on the test server's own URL.
        Map<String, String> extras = new HashMap<>();
        extras.put("type", "Url");
        extras.put("id", runner.server.url() + "/h5/news");
        popup.onSysNoticeOpened("t", "c", extras);
        runner.settle();

        assertTrue(popup.isFinishing());
        assertTrue(runner.describe(), runner.top() instanceof SimpleWebActivity);
    }

    @Test
    public void failedSilentLoginOpensLoginAndCloses() {
        // No signIn here; only a saved account, so the popup must try authenticate. The seeded @rc
        // reply makes that fail.
        runner = new AppRunner("{\"POST /portal/user/authenticate\": {\"@rc\": 1026}}");
        AppRunner.saveAccount("13800000000", "secret");
        PopupPushActivity popup = (PopupPushActivity) runner.start(
                new Intent(RuntimeEnvironment.getApplication(), PopupPushActivity.class));
        Map<String, String> extras = new HashMap<>();
        extras.put("type", "Url");
        extras.put("id", runner.server.url() + "/h5/news");
        popup.onSysNoticeOpened("t", "c", extras);
        runner.settle();

        // Exactly one sign-in attempt is made, after which the popup finishes and the login form
        // is on top.
        assertEquals(1, runner.server.findRequests("/user/authenticate").size());
        assertTrue(popup.isFinishing());
        assertTrue(runner.describe(), runner.top() instanceof FragmentLoginSNSActivity);
    }

    @Test
    public void pushWithoutTargetOnlyTells() {
        runner = new AppRunner(null);
        PopupPushActivity popup = (PopupPushActivity) runner.start(
                new Intent(RuntimeEnvironment.getApplication(), PopupPushActivity.class));
        // Empty extras mean no type, so the popup only toasts and closes.
        popup.onSysNoticeOpened("t", "c", new HashMap<String, String>());
        runner.settle();
        assertEquals("无类型，无法定位到准确位置", ShadowToast.getTextOfLatestToast());
        assertTrue(popup.isFinishing());
        // No request of any kind reaches the server for a push without a target.
        assertEquals(0, runner.server.requests().size());
    }
}
