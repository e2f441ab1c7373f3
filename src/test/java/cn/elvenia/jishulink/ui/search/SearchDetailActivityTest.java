/*
 * Drives the search screen by starting it with a search type, typing a keyword and firing the
 * keyboard's search action. It then reads the rows and toasts produced from the seeded search
 * responses. Type 1 is checked against member results and type 2 against question results. The
 * member test also sets up chat login state before it searches, because its second tap opens a
 * chat.
 */
package cn.elvenia.jishulink.ui.search;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import cn.elvenia.jishulink.AppRunner;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.chat.P2PMessageCopyActivity;
import cn.elvenia.jishulink.ui.main.NewMsgFragment;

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
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SearchDetailActivityTest {
    /**
     * Assigned inside each test, and tearDown calls shutdown on it unchecked, so every test must
     * create it.
     */
    private AppRunner runner;

    @After
    public void tearDown() {
        runner.shutdown();
    }

    /**
     * Starts the screen, enters the keyword and sends IME_ACTION_SEARCH as the keyboard's search
     * key would. It then settles, so the results are on screen when it returns.
     */
    private SearchDetailActivity search(int type, String keyword) {
        SearchDetailActivity search = (SearchDetailActivity) runner.start(
                SearchDetailActivity.intentFor(RuntimeEnvironment.getApplication(), type));
        EditText key = search.findViewById(R.id.et_key);
        key.setText(keyword);
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        runner.settle();
        return search;
    }

    @Test
    public void memberSearchFollowsFirstThenOpensTheChat() {
        // The user search returns one member, e6. /portal/im/user/e6 maps that member to the chat
        // account the last assertion expects.
        runner = new AppRunner("{\"POST /portal/search/user\": {\"total\": 1, \"results\": [{\"userId\": \"e6\", \"username\": \"钱工\"}]},"
                + "\"/portal/im/user/e6\": {\"accid\": \"acc_search_e6\"}}");
        AppRunner.signIn("u1", "张工");
        NimUIKit.login(new LoginInfo("acc_search_u1", "tk"), null);
        // loginNimUIKited is a static field, so this value carries into any later test that runs
        // in the same JVM.
        NewMsgFragment.loginNimUIKited = true;
        SearchDetailActivity search = search(1, "钱");

        // rowOf climbs from the matching name text to its row, so iv_operate belongs to that
        // member's row.
        View operate = AppRunner.rowOf(AppRunner.text(search.getWindow().getDecorView(), "钱工")).findViewById(R.id.iv_operate);
        // The first tap must send exactly one follow request. The second tap on the same view then
        // opens the chat instead.
        operate.performClick();
        runner.settle();
        assertEquals(1, runner.server.findRequests("/user/u1/follow_user").size());
        operate.performClick();
        runner.settle();

        assertTrue(String.valueOf(runner.top()), runner.top() instanceof P2PMessageCopyActivity);
        // The chat is opened with the account id served by /portal/im/user/e6, not with the user
        // id.
        assertEquals("acc_search_e6", runner.top().getIntent().getStringExtra("account"));
    }

    @Test
    public void questionSearchListsAnswersAndAnEmptyOneSaysSo() {
        // The question search reads a "responses" array, not the "results" list the other
        // endpoints use.
        runner = new AppRunner("{\"POST /portal/search/qa\": {\"responses\": [{\"postId\": \"q8\", \"subject\": \"模态分析的边界条件\", \"counter\": {}}]}}");
        AppRunner.signIn("u1", "张工");
        SearchDetailActivity search = search(2, "模态");

        assertNotNull(runner.describe(), AppRunner.text(search.getWindow().getDecorView(), "模态分析的边界条件"));
        // Re-seeding the same key changes what later requests get, so the second search comes back
        // empty.
        runner.server.seed("POST /portal/search/qa", "{\"responses\": []}");
        EditText key = search.findViewById(R.id.et_key);
        key.setText("没有的词");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        runner.settle();
        assertEquals("未搜索到数据", ShadowToast.getTextOfLatestToast());
    }
}
