/*
 * Covers publishing a requirement and rating an order. The editor in NEED mode refuses to send
 * while contact details are missing. Once they are filled in, it posts the requirement and opens
 * the detail page for the id the server returns. The rating screen refuses a comment without a
 * star score, then posts the score and text for the order id from its intent, shows a toast and
 * closes.
 */
package cn.elvenia.jishulink.ui.usermessagepage;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;

import cn.elvenia.jishulink.AppRunner;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.cooperation.MyRequirementDetailActivity;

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
 * Requirements: publishing one (NewPublishActivity with NEED, as the page's commitNeed opens it),
 * which then shows its detail page, and rating a finished order (NewCommentServiceActivity, from
 * the page's evaluate).
 */
@RunWith(RobolectricTestRunner.class)
public class RequirementTest {
    private AppRunner runner;

    @Before
    public void setUp() {
        AppRunner.signIn("u1", "Tester");
    }

    @After
    public void tearDown() {
        runner.shutdown();
    }

    @Test
    public void requirementIsPublishedThenShown() {
        // The publish answer n5 is the requirement id the detail page must receive as
        // REQUIREMENT_ID.
        runner = new AppRunner("{\"POST /portal/need/publish\":\"n5\"}");
        Activity editor = runner.start(NewPublishActivity.instancePublishActivity(RuntimeEnvironment.getApplication(), NewPublishActivity.NEED));
        assertEquals("预算范围", String.valueOf(((EditText) editor.findViewById(R.id.et_budget)).getHint()));
        ((EditText) editor.findViewById(R.id.et_budget)).setText("5000");
        // Only the budget is filled in, so this click must stop at the contact-details toast; the
        // empty request list then confirms that nothing was sent.
        editor.findViewById(R.id.tv_next).performClick();
        runner.settle();
        assertEquals("请按要求联系方式", ShadowToast.getTextOfLatestToast());
        assertTrue(runner.server.findRequests("/portal/need/publish").isEmpty());

        ((EditText) editor.findViewById(R.id.et_phone)).setText("13800000000");
        ((EditText) editor.findViewById(R.id.et_content)).setText("Design a two-stage gearbox");
        // With the phone and content now filled in, the same click sends the requirement.
        editor.findViewById(R.id.tv_next).performClick();
        runner.settle();
        String body = runner.server.findRequests("/portal/need/publish").get(0).body;
        assertTrue(body, body.contains("Design a two-stage gearbox") && body.contains("13800000000"));
        assertTrue(runner.top() instanceof MyRequirementDetailActivity);
        assertEquals("n5", runner.top().getIntent().getStringExtra("REQUIREMENT_ID"));
    }

    @Test
    public void orderIsRatedOnlyWithAScoreAndText() {
        // Nothing is seeded, because the test checks only the recorded comment request and the
        // screen's own toasts.
        runner = new AppRunner(null);
        Activity screen = runner.start(new Intent(RuntimeEnvironment.getApplication(), NewCommentServiceActivity.class)
                .putExtra("orderId", "o3"));
        ((EditText) screen.findViewById(R.id.comment)).setText("Quick and careful");
        // The text is there but no rating has been given, so the click must stop at the score
        // toast.
        screen.findViewById(R.id.okButton).performClick();
        runner.settle();
        assertEquals("请确定评价等级", ShadowToast.getTextOfLatestToast());

        ((RatingBar) screen.findViewById(R.id.rating_bar)).setRating(4);
        screen.findViewById(R.id.okButton).performClick();
        runner.settle();
        String body = runner.server.findRequests("/portal/order/o3/comment").get(0).body;
        // The body is sent as form fields, which is why score and content appear as name=value
        // pairs.
        assertTrue(body, body.contains("score=4") && body.contains("content=Quick"));
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        // Once the rating succeeds, the screen closes and is no longer on top.
        assertFalse(runner.top() instanceof NewCommentServiceActivity);
    }
}
