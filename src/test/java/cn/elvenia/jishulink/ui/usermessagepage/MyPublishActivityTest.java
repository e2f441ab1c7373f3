/*
 * Robolectric tests for MyPublishActivity, built by MyPublishActivity.instance from a type and a
 * user id, listing that user's notes or answers. NOTES seeds two articles for u1, one for a9, and
 * the detail of p1. Tests long-press a row to open a popup whose bt_next sends a DELETE, then
 * check that the adapter's data shrinks. One test opens a row to reach PostDetailActivity. For a9,
 * who is not the signed-in u1, the long press is not handled.
 */
package cn.elvenia.jishulink.ui.usermessagepage;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;

import cn.elvenia.jishulink.AppRunner;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.publish.PostDetailActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My published posts (MyPublishActivity with NOTE, as the "me" page opens it): listed, opened,
 * and deleted by their owner only.
 */
@RunWith(RobolectricTestRunner.class)
public class MyPublishActivityTest {
    /**
     * Keys with a POST prefix match the note searches. p1's detail is seeded because row 0 is
     * opened after the delete.
     */
    private static final String NOTES = "{\"POST /portal/search/u1/note\":{\"numFound\":2,\"responses\":["
            + "{\"postId\":\"p1\",\"postType\":\"ARTICLE\",\"subject\":\"Gear notes\",\"counter\":{}},"
            + "{\"postId\":\"p2\",\"postType\":\"ARTICLE\",\"subject\":\"Shaft notes\",\"counter\":{}}]},"
            + "\"POST /portal/search/a9/note\":{\"numFound\":1,\"responses\":[{\"postId\":\"p3\",\"postType\":\"ARTICLE\",\"subject\":\"Other\",\"counter\":{}}]},"
            + "\"/portal/post/p1/detail\":{\"postId\":\"p1\",\"counter\":{\"status\":\"NORMAL\"}}}";
    private AppRunner runner;

    @Before
    public void setUp() {
        AppRunner.signIn("u1", "Tester");
        runner = new AppRunner(NOTES);
    }

    @After
    public void tearDown() {
        runner.shutdown();
    }

    @Test
    public void ownPostIsOpenedAndDeleted() {
        Activity screen = runner.start(MyPublishActivity.instance(RuntimeEnvironment.getApplication(), "NOTE", "u1"));
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv_content);
        // Both seeded notes for u1 are in the adapter data.
        assertEquals(2, ((BaseQuickAdapter) list.getAdapter()).getData().size());

        // Row 1 is p2. The long press shows a popup that is read back from the application's
        // shadow.
        AppRunner.row(list, 1).performLongClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.bt_next).performClick();
        runner.settle();
        // The delete goes to the post's own path with the method DELETE.
        assertEquals("DELETE", runner.server.findRequests("/portal/post/p2").get(0).method);
        // The count goes from 2 rows to 1, so the deleted row is removed from the adapter data.
        assertEquals(1, ((BaseQuickAdapter) list.getAdapter()).getData().size());

        // Row 0 is still p1 after p2's removal, and opening it loads the seeded detail.
        AppRunner.row(list, 0).performClick();
        runner.settle();
        assertTrue(runner.top() instanceof PostDetailActivity);
    }

    @Test
    public void ownAnswerIsDeleted() {
        // Answers come from their own path and are listed in rv_qa; the delete is keyed by replyId
        // r1.
        runner.server.seed("/portal/user/u1/answers", "{\"total\":1,\"results\":[{\"replyId\":\"r1\",\"qa\":{\"subject\":\"Gear?\"}}]}");
        Activity screen = runner.start(MyPublishActivity.instance(RuntimeEnvironment.getApplication(), "Answer", "u1"));
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv_qa);

        AppRunner.row(list, 0).performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.bt_next).performClick();
        runner.settle();
        // An answer is deleted through the post path, using its reply id.
        assertEquals("DELETE", runner.server.findRequests("/portal/post/r1").get(0).method);
        // The only answer is gone, which leaves the list empty.
        assertEquals(0, ((BaseQuickAdapter) list.getAdapter()).getData().size());
    }

    @Test
    public void othersPostsCannotBeDeleted() {
        Activity screen = runner.start(MyPublishActivity.instance(RuntimeEnvironment.getApplication(), "NOTE", "a9"));
        // performLongClick returns false when nothing handles the long press, so no delete popup
        // is offered for a9's notes.
        assertFalse(AppRunner.row((RecyclerView) screen.findViewById(R.id.rv_content), 0).performLongClick());
    }
}
