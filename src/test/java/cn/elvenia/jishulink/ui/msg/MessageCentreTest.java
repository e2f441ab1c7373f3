/*
 * Tests the comments-and-likes list, the centre screen and the invite flow. Each test builds its
 * own AppRunner from a seed, since the seeds differ, after setUp signs in u1. Tapping an unread
 * item must send a PUT that marks it read before the post opens, and deleting sends a DELETE for
 * that item only. A question page's JavaScript bridge leads to the invite screen, whose invited
 * mark must survive a search.
 */
package cn.elvenia.jishulink.ui.msg;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;

import cn.elvenia.jishulink.AppRunner;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.activity.BaseWebActivity;
import cn.elvenia.jishulink.ui.publish.PostDetailActivity;
import cn.elvenia.jishulink.ui.publish.QaDetailActivity;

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
 * The message centre: comments on me (AboutMeActivity, as the messages tab opens it with its
 * counts) and the centre's own screen (MainMsgActivity, from the headers' message icon).
 */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {
    /**
     * Two comments for u1: c1 on p1 is unread (status false) and c2 on p2 is read (status true);
     * tests join this fragment into their own seed object.
     */
    private static final String COMMENTS = "\"/portal/user/u1/about_me/comments\":{\"total\":2,\"results\":["
            + "{\"replyId\":\"c1\",\"rootId\":\"p1\",\"postType\":\"ARTICLE\",\"userId\":\"a9\",\"userName\":\"Wang\",\"status\":false},"
            + "{\"replyId\":\"c2\",\"rootId\":\"p2\",\"postType\":\"ARTICLE\",\"userId\":\"a8\",\"userName\":\"Li\",\"status\":true}]}";
    private AppRunner runner;

    @Before
    public void setUp() {
        // Only signs in; each test builds runner from its own seed, which tearDown then shuts
        // down.
        AppRunner.signIn("u1", "Tester");
    }

    @After
    public void tearDown() {
        runner.shutdown();
    }

    @Test
    public void unreadCommentIsMarkedReadThenOpensItsPost() {
        runner = new AppRunner("{" + COMMENTS + ",\"/portal/post/p1/detail\":{\"postId\":\"p1\",\"counter\":{\"status\":\"NORMAL\"}}}");
        Activity screen = runner.start(AboutMeActivity.instance(RuntimeEnvironment.getApplication(), 2, 0, 0));
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv_about_me);
        assertEquals(2, ((com.chad.library.adapter.base.BaseQuickAdapter) list.getAdapter()).getData().size());

        // Row 0 is c1, the unread one, so the tap must mark it read through a PUT and then open
        // p1, whose detail is seeded.
        AppRunner.row(list, 0).findViewById(R.id.content).performClick();
        runner.settle();
        assertEquals("PUT", runner.server.findRequests("/portal/user/u1/about_me/comment/c1/read").get(0).method);
        assertTrue(runner.top() instanceof PostDetailActivity);
    }

    @Test
    public void unreadLikeIsMarkedReadThenOpensItsPost() {
        runner = new AppRunner("{\"/portal/user/u1/about_me/praises\":{\"total\":1,\"results\":["
                + "{\"replyId\":\"r1\",\"rootId\":\"p1\",\"postType\":\"ARTICLE\",\"userId\":\"a9\",\"userName\":\"Wang\",\"status\":false}]},"
                + "\"/portal/post/p1/detail\":{\"postId\":\"p1\",\"counter\":{\"status\":\"NORMAL\"}}}");
        // Started with a single count argument; the rows come from the praises path.
        Activity screen = runner.start(AboutMeActivity.instance(RuntimeEnvironment.getApplication(), 2));
        AppRunner.row((RecyclerView) screen.findViewById(R.id.rv_about_me), 0).findViewById(R.id.content).performClick();
        runner.settle();
        assertEquals("PUT", runner.server.findRequests("/portal/user/u1/about_me/praise/r1/read").get(0).method);
        // The opened screen carries the liked post's id, p1 from the seed's rootId, under post_id.
        assertEquals("p1", runner.top().getIntent().getStringExtra("post_id"));
    }

    @Test
    public void commentIsDeleted() {
        runner = new AppRunner("{" + COMMENTS + "}");
        Activity screen = runner.start(AboutMeActivity.instance(RuntimeEnvironment.getApplication(), 2, 0, 0));
        // Row 1 is c2. Its right-hand view deletes it, and only c2's path may be hit, so no
        // request under c1 is allowed.
        AppRunner.row((RecyclerView) screen.findViewById(R.id.rv_about_me), 1).findViewById(R.id.right).performClick();
        runner.settle();
        assertEquals("DELETE", runner.server.findRequests("/portal/user/u1/about_me/comment/c2").get(0).method);
        assertFalse(runner.server.findRequests("/portal/user/u1/about_me/comment/c1").size() > 0);
    }

    @Test
    public void centreScreenAsksForTheCounts() {
        runner = new AppRunner("{\"/portal/user/u1/message_count\":{\"replyCount\":2,\"likeCount\":1,\"fansCount\":0}}");
        runner.start(MainMsgActivity.intentFor(RuntimeEnvironment.getApplication()));
        assertTrue(runner.top() instanceof MainMsgActivity);
        assertFalse(runner.server.findRequests("/portal/user/u1/message_count").isEmpty());
        // 3 is the sum of the seeded counts, 2 + 1 + 0, and must appear in the screen's text dump;
        // the dump is also the failure message.
        assertTrue(runner.describe(), runner.describe().contains("3"));
    }

    /** A question page's bridge call h_inviteToAnwer opens the invite screen, which lists experts for the question. */
    @Test
    public void questionPageOpensTheInviteList() {
        runner = new AppRunner("{\"/portal/post/q1/detail\":{\"postId\":\"q1\",\"postType\":\"QA\",\"counter\":{\"status\":\"NORMAL\"}},"
                + "\"/portal/post/q1/invite_users\":{\"invitedCount\":1,\"results\":[{\"userId\":\"a9\",\"realName\":\"Wang\"}]}}");
        Activity page = runner.start(QaDetailActivity.intentFor(RuntimeEnvironment.getApplication(), "q1", "QA"));
        ((BaseWebActivity.BaseInteraction) shadowOf((WebView) page.findViewById(R.id.web_view)).getJavascriptInterface("android"))
                .h_inviteToAnwer("q1", "How to mesh gears?");
        runner.settle();
        assertTrue(runner.top() instanceof FromWebInviteActivity);
        // One row, the single expert seeded under q1's invite_users path.
        assertEquals(1, ((com.chad.library.adapter.base.BaseQuickAdapter) ((RecyclerView) runner.top().findViewById(R.id.rv_invite)).getAdapter()).getData().size());
    }

    @Test
    public void inviteTappedBeforeASearchMarksTheRowItWasTappedIn() {
        runner = new AppRunner("{\"/portal/post/q1/invite_users\":{\"invitedCount\":0,\"results\":[{\"userId\":\"a9\",\"realName\":\"Wang\"}]}}");
        Activity screen = runner.start(FromWebInviteActivity.instance(RuntimeEnvironment.getApplication(), "q1", "How to mesh gears?"));
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv_invite);
        EditText search = (EditText) screen.findViewById(R.id.et_search);
        // The invite is tapped before any search; after searching Li and clearing the box, row 0
        // must still show the invited label.
        AppRunner.row(list, 0).findViewById(R.id.bt_invite_expert).performClick();
        search.setText("Li");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        runner.settle();
        search.setText("");
        assertEquals("已邀请", AppRunner.text(AppRunner.row(list, 0), R.id.bt_invite_expert));
    }
}
