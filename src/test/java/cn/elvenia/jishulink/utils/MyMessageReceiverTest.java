/*
 * Feeds MyMessageReceiver the extras of an opened notification while no user is signed in. With a
 * saved account, it authenticates first and then opens the Url target in the web screen. With
 * extras that lack a type or an id, it shows a toast, sends no request and opens nothing.
 */
package cn.elvenia.jishulink.utils;

import cn.elvenia.jishulink.AppRunner;
import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.ui.base.activity.SimpleWebActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A notification opened while the app is closed signs in silently, then opens its page.
 */
@RunWith(RobolectricTestRunner.class)
public class MyMessageReceiverTest {
    private AppRunner runner;

    @After
    public void tearDown() {
        runner.shutdown();
    }

    @Test
    public void openedNotificationSignsInThenOpensItsPage() {
        // The authenticate answer carries user id 13, which the app must take on as its signed-in
        // user.
        runner = new AppRunner("{\"POST /portal/user/authenticate\":{\"registerInfo\":{\"userId\":\"13\",\"telephone\":\"13800000000\"},\"baseInfo\":{\"userId\":\"13\"}}}");
        AppRunner.saveAccount("13800000000", "secret1");
        // The target url is built from the server's own address, and its type Url is what should
        // open the web screen.
        new MyMessageReceiver().onNotificationOpened(RuntimeEnvironment.getApplication(), "t", "s",
                "{\"type\":\"Url\",\"id\":\"" + runner.server.url() + "/h5/news\"}");
        runner.settle();

        assertEquals("13", JslApplicationLike.me().getUserId());
        assertTrue(runner.describe(), runner.top() instanceof SimpleWebActivity);
    }

    @Test
    public void extrasWithoutATargetOpenNothing() {
        runner = new AppRunner(null);
        // "{}" has no type, and the second call has a type but no id. Neither may lead anywhere,
        // and only the latest toast is checked.
        new MyMessageReceiver().onNotificationOpened(RuntimeEnvironment.getApplication(), "t", "s", "{}");
        new MyMessageReceiver().onNotificationOpened(RuntimeEnvironment.getApplication(), "t", "s", "{\"type\":\"Url\"}");
        runner.settle();
        assertEquals("无类型，无法定位到准确位置", ShadowToast.getTextOfLatestToast());
        // No account is saved in this test, so no sign-in request is sent either.
        assertEquals(0, runner.server.requests().size());
        assertEquals(null, runner.top());
    }
}
