/*
 * Drives the question-publishing flow end to end against a seeded server. The editor in QA mode
 * checks the title, then opens the channel picker, then the tag-point picker, whose done button
 * sends the publish request and opens the success screen. A second test checks that a reward field
 * that was typed in and then cleared reaches the next screen as a coin count of "0". A third
 * checks that the note editor hides its cover area and also goes on to the channel picker. Each
 * test signs in as u1 and builds a fresh runner from the same seed.
 */
package cn.elvenia.jishulink.ui.usermessagepage;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import cn.elvenia.jishulink.AppRunner;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.params.PostReq;
import cn.elvenia.jishulink.ui.publish.ChooseTPointActivity;
import cn.elvenia.jishulink.ui.publish.QaSuccessActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Publishing a question the way the publish dialog starts it: NewPublishActivity with QA, then the
 * channel, then up to five tag points, then the success screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishQuestionTest {
    /**
     * Response bodies keyed by request path: the coin balance, one channel, empty history and
     * keyword lists, six tag-point matches for any fuzzy search, and the publish answer q77, which
     * is also the post id in the invite-users path. Six matches are one more than the picker
     * allows, so the loop below can try a sixth.
     */
    private static final String SEED = "{\"/portal/user/u1/coin\":{\"goldCoin\":50,\"maxRewardCoin\":100},"
            + "\"/portal/channel/list\":[{\"id\":7,\"name\":\"Machines\",\"showText\":\"Machines\"}],"
            + "\"/portal/user/u1/channel/history\":[],"
            + "\"/portal/post/note_keyword\":[],"
            + "\"/portal/tpoint/fuzzy\":[{\"tPointId\":\"t0\",\"name\":\"gear0\"},{\"tPointId\":\"t1\",\"name\":\"gear1\"},"
            + "{\"tPointId\":\"t2\",\"name\":\"gear2\"},{\"tPointId\":\"t3\",\"name\":\"gear3\"},"
            + "{\"tPointId\":\"t4\",\"name\":\"gear4\"},{\"tPointId\":\"t5\",\"name\":\"gear5\"}],"
            + "\"POST /portal/post/publish\":\"q77\","
            + "\"/portal/post/q77/invite_users\":{\"results\":[]}}";
    private AppRunner runner;

    @Before
    public void setUp() {
        // Signing in as u1 before the runner is built makes the app request the u1 paths that the
        // seed answers.
        AppRunner.signIn("u1", "Tester");
        runner = new AppRunner(SEED);
    }

    @After
    public void tearDown() {
        // Each test gets its own runner, so each one is shut down here.
        runner.shutdown();
    }

    @Test
    public void questionIsPublishedWithItsTagPoints() {
        Activity editor = runner.start(NewPublishActivity.instancePublishActivity(RuntimeEnvironment.getApplication(), NewPublishActivity.QA));
        // The QA-specific title hint shows that the editor really opened in question mode.
        assertEquals("问题标题", String.valueOf(((EditText) editor.findViewById(R.id.et_title)).getHint()));
        ((EditText) editor.findViewById(R.id.et_title)).setText("Gears?");
        ((EditText) editor.findViewById(R.id.et_content)).setText("Which pair runs quieter?");
        // "Gears?" has six characters, so this click must stop at the toast and must not open the
        // channel picker.
        editor.findViewById(R.id.tv_next).performClick();
        runner.settle();
        assertEquals("a title under 8 characters is refused", editor.getString(R.string.post_question_title_demand),
                ShadowToast.getTextOfLatestToast());

        ((EditText) editor.findViewById(R.id.et_title)).setText("Which gears mesh best?");
        // The new title has 22 characters, which is enough for the click to go on to the channel
        // picker.
        editor.findViewById(R.id.tv_next).performClick();
        runner.settle();
        Activity channel = runner.top();
        assertTrue(channel instanceof ChooseChannelActivity);
        // Next is clicked without choosing a channel, and the flow still moves on to the tag-point
        // picker.
        channel.findViewById(R.id.tv_next).performClick();
        runner.settle();
        Activity tags = runner.top();
        assertTrue(tags instanceof ChooseTPointActivity);

        // Each pass types the search again and taps row i, so rows 0 to 5 (t0 to t5) are tapped in
        // turn. The first five are taken, and the sixth tap must be refused with the toast checked
        // below.
        for (int i = 0; i < 6; i++) {
            ((EditText) tags.findViewById(R.id.et_search)).setText("gear");
            runner.settle();
            AppRunner.row((RecyclerView) tags.findViewById(R.id.rcv_search), i).performClick();
            runner.settle();
        }
        assertEquals("最多只能选择五个标签", ShadowToast.getTextOfLatestToast());

        // The right-hand title button on the tag picker is what finally sends the publish request.
        tags.findViewById(R.id.tv_right).performClick();
        runner.settle();
        String body = runner.server.findRequests("/portal/post/publish").get(0).body;
        // t4 is the fifth and last accepted pick, and t5 is the refused sixth, so the body must
        // hold one and not the other.
        assertTrue(body, body.contains("Which gears mesh best?") && body.contains("t4") && !body.contains("t5"));
        assertTrue(runner.top() instanceof QaSuccessActivity);
        // Both earlier screens must be finishing, so that after publishing only the success screen
        // is left in the flow.
        assertTrue(editor.isFinishing() && channel.isFinishing());
    }

    @Test
    public void clearedRewardFieldOffersNoReward() {
        Activity editor = runner.start(NewPublishActivity.instancePublishActivity(RuntimeEnvironment.getApplication(), NewPublishActivity.QA));
        ((EditText) editor.findViewById(R.id.et_title)).setText("Which gears mesh best?");
        ((EditText) editor.findViewById(R.id.et_content)).setText("Which pair runs quieter?");
        ((EditText) editor.findViewById(R.id.et_coin)).setText("30");
        ((EditText) editor.findViewById(R.id.et_coin)).setText("");
        editor.findViewById(R.id.tv_next).performClick();
        runner.settle();
        // The editor hands the next screen a serialized PostReq under POST_REQ_BODY, so the coin
        // value can be read straight from that screen's intent.
        assertEquals("0", ((PostReq) runner.top().getIntent().getSerializableExtra("POST_REQ_BODY")).coins);
    }

    @Test
    public void noteEditorShowsNoCoverUntilOneIsUploadedAndGoesOnToTheChannel() {
        Activity editor = runner.start(NewPublishActivity.instancePublishActivity(RuntimeEnvironment.getApplication(), NewPublishActivity.NOTE));
        // A fresh note editor with no uploaded cover must keep the cover area fully hidden, not
        // merely empty.
        assertEquals(View.GONE, editor.findViewById(R.id.cl_cover).getVisibility());
        ((EditText) editor.findViewById(R.id.et_title)).setText("齿轮啮合的八种检查方法");
        ((EditText) editor.findViewById(R.id.et_content)).setText("先看齿面接触斑点。");
        editor.findViewById(R.id.tv_next).performClick();
        runner.settle();
        assertTrue(String.valueOf(runner.top()), runner.top() instanceof ChooseChannelActivity);
    }
}
