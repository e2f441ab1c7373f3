/*
 * Tests the one-to-one chat screen and the ways into it. The cases cover sending a typed message
 * and seeing it return with the history, the publish picker, the share text fetched for an item,
 * and the refusal when the chat login has not happened. Each test builds its own AppRunner,
 * because some seed replies, then calls chatSignedIn to set both the app user and the chat
 * account. tearDown shuts the runner down.
 */
package cn.elvenia.jishulink.ui.chat;

import android.app.Activity;
import android.widget.EditText;

import cn.elvenia.jishulink.AppRunner;
import cn.elvenia.jishulink.ui.main.NewMsgFragment;
import cn.elvenia.jishulink.ui.usermessagepage.AllPublishActivity;
import cn.elvenia.jishulink.utils.JslUtils;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.auth.LoginInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class P2PMessageCopyActivityTest {
    private AppRunner runner;

    @After
    public void tearDown() {
        runner.shutdown();
    }

    /** As the messages tab leaves it: the chat account signed in. */
    private void chatSignedIn(String account, boolean loggedIn) {
        AppRunner.signIn("u1", "张工");
        // Logs the chat kit in with this account and a token, passing no callback.
        NimUIKit.login(new LoginInfo(account, "tk"), null);
        // The static flag is set by hand. The last test sets it false and expects enterIm to open
        // no chat.
        NewMsgFragment.loginNimUIKited = loggedIn;
    }

    @Test
    public void typedMessagesAreSentShownAndComeBackWithTheHistory() {
        runner = new AppRunner(null);
        chatSignedIn("acc_chat_u1", true);
        // The account extra names the peer. The same intent is reused below to reopen the chat.
        android.content.Intent open = new android.content.Intent(RuntimeEnvironment.getApplication(), P2PMessageCopyActivity.class)
                .putExtra("account", "acc_chat_e2");

        Activity chat = runner.start(open);
        // The screen's text field is found by type and the send button by its label.
        AppRunner.find(chat.getWindow().getDecorView(), EditText.class).setText("明天评审网格");
        AppRunner.text(chat.getWindow().getDecorView(), "发送").performClick();
        runner.settle();
        // The sent text must appear in the message list straight away.
        assertNotNull(runner.describe(), AppRunner.text(chat.getWindow().getDecorView(), "明天评审网格"));
        // The screen is closed and then reopened with the same intent, so the second check finds
        // the message only in the history the chat reloads.
        chat.finish();
        runner.settle();

        Activity again = runner.start(open);
        assertNotNull(runner.describe(), AppRunner.text(again.getWindow().getDecorView(), "明天评审网格"));
    }

    @Test
    public void thePublishPickerAsksForTheUsersOwnPosts() {
        runner = new AppRunner(null);
        chatSignedIn("acc_chat_u1", true);
        Activity chat = runner.start(new android.content.Intent(RuntimeEnvironment.getApplication(), P2PMessageCopyActivity.class)
                .putExtra("account", "acc_chat_e2"));

        AppRunner.tap(chat, "发布");
        runner.settle();
        assertTrue(runner.describe(), runner.top() instanceof AllPublishActivity);
        // The picker searches the signed-in user's notes and names u1 as currentUserId in the JSON
        // body.
        String body = runner.server.findRequests("/portal/search/u1/note").get(0).body;
        assertTrue(body, body.contains("\"currentUserId\":\"u1\""));
    }

    @Test
    public void withoutTheChatLoginEnterImOnlyTellsSo() {
        // The server knows e3's chat account, yet the chat must not open because the login flag is
        // false.
        runner = new AppRunner("{\"/portal/im/user/e3\": {\"accid\": \"acc_chat_e3\"}}");
        chatSignedIn("acc_chat_u1", false);

        JslUtils.enterIm("e3", RuntimeEnvironment.getApplication());
        runner.settle();

        // No activity was started; only the toast appears.
        assertNull(runner.top());
        assertEquals("聊天登录失败，请尝试重启App", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startedWithAnItemTheChatSendsTheServersShareText() {
        // The share-message endpoint returns the text that the chat sends when it is opened with
        // an item.
        runner = new AppRunner("{\"/portal/im/share_message\": \"分享帖子：焊接工艺讨论\"}");
        chatSignedIn("acc_chat_u1", true);
        android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(), P2PMessageCopyActivity.class)
                .putExtra("account", "acc_chat_e4").putExtra("id", "p9").putExtra("type", "POST");

        Activity chat = runner.start(intent);

        // The item's id and type extras reach the server as the query, in that order.
        assertEquals("id=p9&type=POST", runner.server.findRequests("/im/share_message").get(0).query);
        // The text the server returned shows up in the conversation.
        assertNotNull(runner.describe(), AppRunner.text(chat.getWindow().getDecorView(), "分享帖子：焊接工艺讨论"));
    }
}
