package cn.elvenia.jishulink.ui.login;

import android.content.Intent;

import cn.elvenia.jishulink.AppRunner;
import cn.elvenia.jishulink.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * One-press sign-in: the sign-in screen without "transition" (as logout starts it) goes to
 * TransitionLoginActivity; with one-press unavailable it falls back to the password form.
 */
@RunWith(RobolectricTestRunner.class)
public class TransitionLoginTest {
    private AppRunner runner;

    @After
    public void tearDown() {
        runner.shutdown();
    }

    @Test
    public void unavailableOnePressFallsBackToThePasswordForm() {
        runner = new AppRunner(null);
        runner.start(new Intent(RuntimeEnvironment.getApplication(), FragmentLoginSNSActivity.class));

        assertTrue(runner.describe(), runner.top() instanceof FragmentLoginSNSActivity);
        assertEquals(1, runner.top().getIntent().getIntExtra("transition", 0));
        assertNotNull(runner.top().findViewById(R.id.tv_signin));
        assertEquals("一键登录失败，请使用账号密码登录", ShadowToast.getTextOfLatestToast());
    }
}
