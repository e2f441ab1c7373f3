/*
 * Checks posting an answer from a question's detail screen and sending a report. Each test signs
 * in u1 before any runner starts, and builds its own runner with the routes it needs. The answer
 * flow goes from the detail screen to the editor and back; the report flow needs a category before
 * it sends. The last test installs an RxJava error handler, which tear-down resets so it does not
 * reach later tests.
 */
package cn.elvenia.jishulink.ui.publish;

import android.app.Activity;
import android.widget.EditText;
import android.widget.RadioButton;

import cn.elvenia.jishulink.AppRunner;
import cn.elvenia.jishulink.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Answering a question from its detail screen (QaDetailActivity → CommentPostActivity), and
 * reporting content (ReportActivity, as the overflow menus open it).
 */
@RunWith(RobolectricTestRunner.class)
public class CommentPostActivityTest {
    private AppRunner runner;

    @Before
    public void setUp() {
        // Signed in before the runner is built, so request paths carry u1.
        AppRunner.signIn("u1", "Tester");
    }

    @After
    public void tearDown() {
        // Undoes the error handler set in the crash test; without it the handler would stay
        // installed for later tests.
        RxJavaPlugins.reset();
        runner.shutdown();
    }

    @Test
    public void answerIsSentAndTheEditorCloses() {
        // The question detail comes from QaReadingTest.detail, and the reply route answers with a
        // new comment id.
        runner = new AppRunner("{\"/portal/post/q1/detail\":" + QaReadingTest.detail("q1", "QA")
                + ",\"POST /portal/reply\":{\"commentId\":\"c9\"}}");
        runner.start(QaDetailActivity.intentFor(RuntimeEnvironment.getApplication(), "q1", "QA"))
                .findViewById(R.id.rl_publish).performClick();
        runner.settle();
        Activity editor = runner.top();
        assertTrue(runner.describe(), editor instanceof CommentPostActivity);
        // The editor shows the question's subject taken from the seeded detail.
        assertEquals("How to mesh gears?", AppRunner.text(editor, R.id.tv_title));

        // Publishing with an empty field sends no reply request.
        editor.findViewById(R.id.tv_publish).performClick();
        runner.settle();
        assertTrue("blank answers are not sent", runner.server.findRequests("/portal/reply").isEmpty());

        ((EditText) editor.findViewById(R.id.et_comment)).setText("Helical gears run quieter.");
        editor.findViewById(R.id.tv_publish).performClick();
        runner.settle();
        String body = runner.server.findRequests("/portal/reply").get(0).body;
        // The reply body has to carry the answer text, the question id and the user id.
        assertTrue(body.contains("Helical gears run quieter.") && body.contains("q1") && body.contains("u1"));
        // After a successful reply the editor closes and the detail screen is back on top.
        assertTrue(runner.top() instanceof QaDetailActivity);
    }

    @Test
    public void reportNeedsACategory() {
        runner = new AppRunner("{\"/portal/post/p1/detail\":" + QaReadingTest.detail("p1", "ARTICLE") + "}");
        // The report screen loads the post's detail first, so it is seeded.
        Activity report = runner.start(ReportActivity.instance(RuntimeEnvironment.getApplication(), "p1", "POST"));
        report.findViewById(R.id.tv_commit).performClick();
        runner.settle();
        // Committing with no category chosen shows a toast and sends nothing.
        assertEquals("请先选择一个举报的分类", ShadowToast.getTextOfLatestToast());
        assertTrue(runner.server.findRequests("/portal/user/u1/report").isEmpty());

        ((RadioButton) report.findViewById(R.id.rb_ad)).setChecked(true);
        report.findViewById(R.id.tv_commit).performClick();
        runner.settle();
        String body = runner.server.findRequests("/portal/user/u1/report").get(0).body;
        // Checking the ad option puts the reported id and that category's label into the request.
        assertTrue(body, body.contains("\"reportedId\":\"p1\"") && body.contains("广告"));
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        // After a successful report the report screen closes.
        assertFalse(runner.top() instanceof ReportActivity);
    }

    @Test
    public void reportingAPostWithoutATypeDoesNotCrash() {
        List<Throwable> crashes = new ArrayList<>();
        // Errors that reach RxJava's global handler are collected here instead of crashing the
        // test.
        RxJavaPlugins.setErrorHandler(crashes::add);
        // This detail has no postType, which the screen must cope with.
        runner = new AppRunner("{\"/portal/post/p1/detail\":{\"postId\":\"p1\",\"subject\":\"Gear design\"}}");
        Activity report = runner.start(ReportActivity.instance(RuntimeEnvironment.getApplication(), "p1", "POST"));
        // The collected list is printed on failure so the error can be read.
        assertTrue(crashes.toString(), crashes.isEmpty());
        assertTrue(runner.describe(), report instanceof ReportActivity);
    }
}
