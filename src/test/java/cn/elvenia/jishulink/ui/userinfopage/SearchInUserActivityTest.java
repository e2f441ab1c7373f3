/*
 * Robolectric tests for SearchInUserActivity. With the extras search_type and otherId, it hosts a
 * MainPageSearchFragment for that user. Without extras, it searches members. A search is triggered
 * by putting text in the search box and sending it the IME search action. Replies are seeded by
 * method and path before the screen starts, and runner.settle lets them arrive before the list is
 * read.
 */
package cn.elvenia.jishulink.ui.userinfopage;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import cn.elvenia.jishulink.AppRunner;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.usermessagepage.MainPageSearchFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The search inside one user's content, as OtherFileActivity's menu starts it. */
@RunWith(RobolectricTestRunner.class)
public class SearchInUserActivityTest {
    private AppRunner runner;

    @Before
    public void setUp() {
        runner = new AppRunner(null);
        AppRunner.signIn("u1", "明工");
    }

    @After
    public void tearDown() {
        runner.shutdown();
    }

    @Test
    public void hostsTheSearchForThatUser() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchInUserActivity.class)
                .putExtra("search_type", "oldBitchSearch")
                .putExtra("otherId", "u2");
        FragmentActivity search = (FragmentActivity) runner.start(intent);
        // The first fragment in the support manager is the search the screen hosts.
        assertTrue(search.getSupportFragmentManager().getFragments().get(0) instanceof MainPageSearchFragment);
    }

    /** Without extras the screen searches members; both searches are sent before either answers. */
    @Test
    public void aSecondSearchSentBeforeTheFirstAnswersListsOnlyItsOwnRows() {
        // The reply is seeded once, so both member searches get the same one-row reply.
        runner.server.seed("GET /portal/search/userAppSearch",
                "{\"responses\": [{\"userInfo\": {\"userId\": \"u3\", \"name\": \"王工\", \"profile\": {}}, \"followed\": false}]}");
        // No extras are passed, so this instance searches members.
        FragmentActivity search = (FragmentActivity) runner.start(new Intent(RuntimeEnvironment.getApplication(), SearchInUserActivity.class));
        EditText box = (EditText) search.findViewById(R.id.personal_profession_edit);
        box.setText("齿轮");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The second search goes out before any settle, so both replies are still pending when the
        // first one lands.
        box.setText("减速器");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        runner.settle();
        // Each reply carries one row, so a count of 1 shows the list holds only one reply's rows,
        // not both.
        assertEquals(1, ((RecyclerView) search.findViewById(R.id.search_list)).getAdapter().getItemCount());
        String screen = runner.describe();
        assertTrue(screen, screen.contains("王工"));
    }

    @Test
    public void aUsersQuestionsFoundAreListed() {
        // The question search for u2 is seeded on a POST to a path that carries that user's id.
        runner.server.seed("POST /portal/search/u2/qa",
                "{\"responses\": [{\"postType\": \"QA\", \"postId\": \"q1\", \"subject\": \"齿轮怎么选\", \"briefBody\": \"模数\"}]}");
        FragmentActivity search = (FragmentActivity) runner.start(new Intent(RuntimeEnvironment.getApplication(), SearchInUserActivity.class)
                .putExtra("search_type", "oldBitchSearch")
                .putExtra("otherId", "u2"));
        EditText box = (EditText) search.findViewById(R.id.personal_profession_edit);
        box.setText("齿轮");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // settle lets the seeded question reply arrive before the screen text is read.
        runner.settle();
        String screen = runner.describe();
        // The seeded question's subject must appear in the listed results.
        assertTrue(screen, screen.contains("齿轮怎么选"));
    }
}
