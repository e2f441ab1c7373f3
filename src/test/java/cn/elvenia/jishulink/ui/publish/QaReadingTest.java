/*
 * Robolectric tests that open the answer-detail and reply-list screens through their own intent
 * factories, then tap controls and check the server's recorded requests, the latest toast and the
 * view state. Each test builds its own AppRunner from a JSON seed whose keys are request paths,
 * some prefixed with an HTTP method. setUp only signs the user in, and tearDown shuts the runner
 * down. After each tap, runner.settle() lets queued work finish before any assertion reads
 * requests or views.
 */
package cn.elvenia.jishulink.ui.publish;

import android.app.Activity;
import android.widget.EditText;

import cn.elvenia.jishulink.AppRunner;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.standin.ServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Reading a question, an answer and the replies to an answer (QaDetailActivity, RorDetailActivity,
 * MoreCommentActivity), opened the way the feeds and the page bridge open them.
 */
@RunWith(RobolectricTestRunner.class)
public class QaReadingTest {
    /**
     * Stays null until a test assigns it, and tearDown calls shutdown without a null check, so
     * every test in this class must create a runner.
     */
    private AppRunner runner;

    /**
     * Builds the detail body for a post with the given id and type. counter.approved is false, so
     * the praise tap in the test has an approval to make.
     */
    static String detail(String id, String type) {
        return "{\"postId\":\"" + id + "\",\"postType\":\"" + type + "\",\"subject\":\"How to mesh gears?\","
                + "\"authorId\":\"a9\",\"counter\":{\"approved\":false,\"status\":\"NORMAL\"}}";
    }

    @Before
    public void setUp() {
        AppRunner.signIn("u1", "Tester");
    }

    @After
    public void tearDown() {
        runner.shutdown();
    }

    @Test
    public void answerIsApproved() {
        // The seeded path carries the same id, r1, that is passed to intentFor, so the screen's
        // detail request finds this body.
        runner = new AppRunner("{\"/portal/post/r1/detail\":" + detail("r1", "REPLY") + "}");
        Activity screen = runner.start(RorDetailActivity.intentFor(RuntimeEnvironment.getApplication(), "r1", "REPLY"));
        screen.findViewById(R.id.iv_reply_praise).performClick();
        runner.settle();
        // get(0) throws if no approval request was recorded, so a missing request fails here
        // rather than at the method check.
        List<ServerStandIn.Request> sent = runner.server.findRequests("/portal/post/r1/approval");
        assertEquals("PUT", sent.get(0).method);
        assertTrue(screen.findViewById(R.id.iv_reply_praise).isSelected());
        assertEquals("赞同成功", ShadowToast.getTextOfLatestToast());
        // Pins the layout: the praise icon must be a direct child of rl_detail_comment.
        assertSame(screen.findViewById(R.id.rl_detail_comment), screen.findViewById(R.id.iv_reply_praise).getParent());
    }

    @Test
    public void repliesAreListedAndAReplyIsSent() {
        // One reply in reply_list and a canned answer for POST /portal/reply, so both the list and
        // the send have data.
        runner = new AppRunner("{\"/portal/post/r1/reply_list\":{\"total\":1,\"results\":[{\"replyId\":\"c1\","
                + "\"counter\":{\"likeCount\":2},\"userInfo\":{\"userId\":\"a9\",\"realName\":\"Wang\"}}]},"
                + "\"POST /portal/reply\":{\"commentId\":\"c2\"}}");
        Activity screen = runner.start(MoreCommentActivity.instance(RuntimeEnvironment.getApplication(), "r1"));
        // One row in the adapter, matching total 1 and the single result seeded above.
        assertEquals(1, ((com.chad.library.adapter.base.BaseQuickAdapter) ((android.support.v7.widget.RecyclerView)
                screen.findViewById(R.id.rv_comment)).getAdapter()).getData().size());

        // The first tap has an empty comment field. It must only toast, and no request may reach
        // /portal/reply.
        screen.findViewById(R.id.bt_publish).performClick();
        runner.settle();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertTrue(runner.server.findRequests("/portal/reply").isEmpty());

        ((EditText) screen.findViewById(R.id.et_comment)).setText("Use a helical pair");
        screen.findViewById(R.id.bt_publish).performClick();
        runner.settle();
        // The typed text must appear in the body of the first reply request.
        assertTrue(runner.server.findRequests("/portal/reply").get(0).body.contains("Use a helical pair"));
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
    }
}
