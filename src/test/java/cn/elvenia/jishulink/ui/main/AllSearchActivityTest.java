/*
 * Covers the global search screen in three modes. A question search sends the typed key and lists
 * the match, and a tap on the row opens QaDetailActivity. An expert search started with a key
 * shows results whose follow button toggles through the follow and unfollow endpoints. A later
 * search shows each new result's own follow state, not the previous result's. Searches run from
 * the IME search action on the screen's edit field, and a settle follows each one so the server's
 * answers are displayed.
 */
package cn.elvenia.jishulink.ui.main;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.elvenia.jishulink.AppRunner;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.publish.QaDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AllSearchActivityTest {
    private AppRunner runner;

    @After
    public void tearDown() {
        runner.shutdown();
    }

    @Test
    public void questionSearchFromTheQaPageListsMatchesAndOpensOne() {
        // One QA result with an empty counter, enough for the list to render a row.
        runner = new AppRunner("{\"/portal/word/list\": {\"total\": 1, \"results\": [{\"postId\": \"q3\", \"postType\": \"QA\", \"title\": \"网格无关性验证\","
                + " \"counter\": {}}]}}");
        AppRunner.signIn("u1", "张工");
        AllSearchActivity search = (AllSearchActivity) runner.start(
                AllSearchActivity.instance(RuntimeEnvironment.getApplication(), "QA", null));
        EditText key = AppRunner.find(search.getWindow().getDecorView(), EditText.class);

        key.setText("网格");
        // The IME search action on the field triggers the search; no button is tapped.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        runner.settle();

        // The key is percent-encoded as UTF-8 in the query, so the two typed characters become six
        // escaped bytes.
        assertTrue(runner.server.findRequests("/word/list").get(0).query.contains("key=%E7%BD%91%E6%A0%BC"));
        TextView row = AppRunner.text(search.getWindow().getDecorView(), "网格无关性验证");
        assertNotNull(runner.describe(), row);
        // The title text is resolved to its list row, and the whole row is tapped.
        AppRunner.rowOf(row).performClick();
        runner.settle();
        assertTrue(String.valueOf(runner.top()), runner.top() instanceof QaDetailActivity);
    }

    @Test
    public void userSearchFollowsAndUnfollowsAResult() {
        runner = new AppRunner("{\"POST /portal/search/user\": {\"total\": 1, \"results\": [{\"userId\": \"e5\", \"username\": \"赵工\"}]}}");
        AppRunner.signIn("u1", "张工");
        AllSearchActivity search = (AllSearchActivity) runner.start(
                AllSearchActivity.instance(RuntimeEnvironment.getApplication(), AllSearchActivity.TYPE_EXPERT, "赵"));
        View root = search.getWindow().getDecorView();

        TextView follow = AppRunner.rowOf(AppRunner.text(root, "赵工")).findViewById(R.id.bt_invite_expert);
        follow.performClick();
        runner.settle();
        // The follow call names the result's userId in its query and goes to the signed-in user's
        // path.
        assertEquals("followedUserId=e5", runner.server.findRequests("/user/u1/follow_user").get(0).query);
        // The button is looked up again from the row so the assertion reads the row as it is shown
        // now.
        follow = AppRunner.rowOf(AppRunner.text(root, "赵工")).findViewById(R.id.bt_invite_expert);
        assertEquals("已关注", follow.getText().toString());

        // A second tap on a followed result must go to the unfollow endpoint and restore the
        // follow label.
        follow.performClick();
        runner.settle();
        assertEquals(1, runner.server.findRequests("/user/u1/unfollow_user").size());
        follow = AppRunner.rowOf(AppRunner.text(root, "赵工")).findViewById(R.id.bt_invite_expert);
        assertEquals("关注", follow.getText().toString());
    }

    @Test
    public void aNewUserSearchShowsEachNewResultsOwnFollowState() {
        // The first result arrives already followed, so its button starts with the followed label.
        runner = new AppRunner("{\"POST /portal/search/user\": {\"total\": 1, \"results\": [{\"userId\": \"e5\", \"username\": \"赵工\","
                + " \"followed\": true}]}}");
        AppRunner.signIn("u1", "张工");
        AllSearchActivity search = (AllSearchActivity) runner.start(
                AllSearchActivity.instance(RuntimeEnvironment.getApplication(), AllSearchActivity.TYPE_EXPERT, "赵"));
        View root = search.getWindow().getDecorView();
        TextView follow = AppRunner.rowOf(AppRunner.text(root, "赵工")).findViewById(R.id.bt_invite_expert);
        assertEquals("已关注", follow.getText().toString());

        // Reseeding the same key swaps the answer for the next search: a different user with no
        // followed flag.
        runner.server.seed("POST /portal/search/user", "{\"total\": 1, \"results\": [{\"userId\": \"e6\", \"username\": \"钱工\"}]}");
        EditText key = AppRunner.find(root, EditText.class);
        key.setText("钱");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        runner.settle();

        follow = AppRunner.rowOf(AppRunner.text(root, "钱工")).findViewById(R.id.bt_invite_expert);
        // The new row must read unfollowed; carrying over the earlier row's followed state would
        // fail here.
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        runner.settle();
        // Tapping it follows e6, proving the button is bound to the new result's id.
        assertEquals("followedUserId=e6", runner.server.findRequests("/user/u1/follow_user").get(0).query);
    }
}
