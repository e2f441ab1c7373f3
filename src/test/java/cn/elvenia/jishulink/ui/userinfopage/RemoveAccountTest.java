/*
 * A Robolectric test that starts the account-unbind screen with an account's extras and confirms
 * the unbind in the dialog. It then shuts the runner down while the server's reply is still queued
 * on the main looper. Last, it runs that queue so the late reply reaches screens that are already
 * destroyed, and the test fails if that throws.
 */
package cn.elvenia.jishulink.ui.userinfopage;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import cn.elvenia.jishulink.AppRunner;
import cn.elvenia.jishulink.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Unbinding the wallet's account in RemoveAccountAvtivity, as the wallet's Alipay row opens it. */
@RunWith(RobolectricTestRunner.class)
public class RemoveAccountTest {
    private AppRunner runner;

    @Before
    public void setUp() {
        AppRunner.signIn("u1", "Tester");
        runner = new AppRunner(null);
    }

    @After
    public void tearDown() {
        runner.shutdown();
    }

    @Test
    public void leavingBeforeTheUnbindReplyDoesNotCrash() throws InterruptedException {
        Activity screen = runner.start(new Intent(RuntimeEnvironment.getApplication(), RemoveAccountAvtivity.class)
                .putExtra("account", "tester@example.com").putExtra("name", "Tester").putExtra("accountType", "ALIPAY"));
        screen.findViewById(R.id.remove_account).performClick();
        runner.settle();
        // forward_to_download is the confirm button of the dialog that remove_account opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.forward_to_download).performClick();
        // The reply reaches the main thread's queue; the screens close before it is handled.
        Looper main = Looper.getMainLooper();
        String unbind = "/portal/wallet/u1/remove_bind";
        // The wait is bounded at 5000 ms so the test cannot hang if the reply never gets queued.
        long deadline = System.currentTimeMillis() + 5000;
        // The loop polls every 10 ms until the unbind request is recorded and the main looper has
        // pending work, that is, until the reply is queued but not yet handled.
        while ((runner.server.findRequests(unbind).isEmpty() || shadowOf(main).isIdle())
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        // Exactly one unbind request was sent.
        assertEquals(1, runner.server.findRequests(unbind).size());
        // Shutting down before idling destroys the screens first, which is the order under test.
        runner.shutdown();
        assertTrue(screen.isDestroyed());
        // This runs the queued reply against the destroyed screen.
        shadowOf(main).idle();
    }
}
