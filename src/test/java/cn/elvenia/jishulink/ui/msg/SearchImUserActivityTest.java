/*
 * Opens the followed-users picker for u1 and taps a row. Whether a chat opens depends on the
 * static NewMsgFragment.loginNimUIKited flag, which each chat test sets and tearDown resets. The
 * last test runs a seeded search, then a failing one, and checks that the earlier result is gone
 * from the list.
 */
package cn.elvenia.jishulink.ui.msg;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import cn.elvenia.jishulink.AppRunner;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.chat.P2PMessageCopyActivity;
import cn.elvenia.jishulink.ui.main.NewMsgFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Picking a chat partner among the users I follow (SearchImUserActivity, as the messages tab
 * opens it): the chat opens only once the chat SDK has signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchImUserActivityTest {
    /**
     * One followed user, a9, plus the IM record the chat needs for a9.
     */
    private static final String SEED = "{\"/portal/user/u1/follows_list\":{\"total\":1,\"results\":["
            + "{\"followed\":true,\"userInfo\":{\"userId\":\"a9\",\"name\":\"Wang\"}}]},"
            + "\"/portal/im/user/a9\":{\"accid\":\"im-a9\",\"userId\":\"a9\"}}";
    private AppRunner runner;

    @Before
    public void setUp() {
        AppRunner.signIn("u1", "Tester");
        runner = new AppRunner(SEED);
    }

    @After
    public void tearDown() {
        runner.shutdown();
        // The flag is static, so it is reset here or a true value would carry into the next test.
        NewMsgFragment.loginNimUIKited = false;
    }

    private void pickFirst() {
        Activity screen = runner.start(SearchImUserActivity.instance(RuntimeEnvironment.getApplication()));
        // Row 0 is a9, the only followed user in the seed.
        AppRunner.row((RecyclerView) screen.findViewById(R.id.rv_user), 0).performClick();
        runner.settle();
    }

    @Test
    public void followedUserOpensAChat() {
        NewMsgFragment.loginNimUIKited = true;
        pickFirst();
        assertTrue(runner.top() instanceof P2PMessageCopyActivity);
    }

    @Test
    public void noChatWithoutTheChatSignIn() {
        NewMsgFragment.loginNimUIKited = false;
        pickFirst();
        assertTrue(runner.top() instanceof SearchImUserActivity);
        assertEquals("聊天登录失败，请尝试重启App", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedNewSearchLeavesNoOldRowToTap() {
        runner.server.seed("POST /portal/search/user", "{\"results\": [{\"userId\": \"a7\", \"username\": \"Qian\"}]}");
        Activity screen = runner.start(SearchImUserActivity.instance(RuntimeEnvironment.getApplication()));
        EditText search = (EditText) screen.findViewById(R.id.et_search);
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv_user);
        search.setText("Q");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        runner.settle();
        assertEquals("Qian", AppRunner.text(AppRunner.row(list, 0), R.id.tv_name));
        // Reseeds the search to answer with an '@rc' field only and no results.
        runner.server.seed("POST /portal/search/user", "{\"@rc\": 1}");
        search.setText("Zhao");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        runner.settle();
        // Measures and lays out the list so the text dump reflects the rows the adapter now holds.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        // After the failed search, the old Qian row must not be visible to tap.
        assertFalse(runner.describe().contains("Qian"));
    }
}
