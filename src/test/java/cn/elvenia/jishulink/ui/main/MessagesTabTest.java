/*
 * Checks the messages tab, fragment 3 of the main screen: the per-category counters, the total on
 * the bottom-bar badge, and a chat session that opens in P2PMessageCopyActivity. The seeded NIM
 * register reply gives the user account acc_msg_u1. A text message sent through the NIM message
 * service to acc_msg_e1 supplies the chat.
 */
package cn.elvenia.jishulink.ui.main;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.elvenia.jishulink.AppRunner;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.chat.P2PMessageCopyActivity;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class MessagesTabTest {
    private AppRunner runner;

    @After
    public void tearDown() {
        runner.shutdown();
    }

    @Test
    public void messagesTabShowsTheCountsAndTheChatsAndOpensOne() {
        runner = new AppRunner("{\"/portal/privacy_policy\": {\"privacyId\": \"p1\"},"
                + "\"/portal/user/u1/message_count\": {\"replyCount\": 1, \"fansCount\": 2, \"likeCount\": 0,"
                + " \"inviteAnswerCount\": 4, \"systemCount\": 5},"
                + "\"POST /portal/user/u1/nim/register\": {\"accid\": \"acc_msg_u1\", \"token\": \"tk\"}}");
        AppRunner.signIn("u1", "张工");
        MainActivity main = (MainActivity) runner.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // The false argument sends it as a new message rather than a resend.
        NIMClient.getService(MsgService.class).sendMessage(
                MessageBuilder.createTextMessage("acc_msg_e1", SessionTypeEnum.P2P, "周五交付模型"), false);

        main.findViewById(R.id.tab_answer).performClick();
        runner.settle();
        View messages = main.getSupportFragmentManager().getFragments().get(3).getView();

        // About-me sums replyCount 1, fansCount 2 and likeCount 0 to 3; the answer and system
        // counters show the seeded 4 and 5.
        assertEquals("3", AppRunner.text(messages, R.id.tv_about_me_count));
        assertEquals("4", AppRunner.text(messages, R.id.tv_answer_count));
        assertEquals("5", AppRunner.text(messages, R.id.tv_system_count));
        // The bottom badge adds the three counters: 3 + 4 + 5 = 12.
        assertEquals("12", AppRunner.text(main, R.id.tv_msg_count));
        TextView chat = AppRunner.text(messages, "周五交付模型");
        assertNotNull(runner.describe(), chat);
        chat.performClick();
        runner.settle();

        assertTrue(String.valueOf(runner.top()), runner.top() instanceof P2PMessageCopyActivity);
        // Opening the chat must pass the peer account acc_msg_e1 as the account extra and show the
        // sent text.
        assertEquals("acc_msg_e1", runner.top().getIntent().getStringExtra("account"));
        assertNotNull(AppRunner.text(runner.top().getWindow().getDecorView(), "周五交付模型"));
    }
}
