/*
 * Robolectric tests for commenting on and forwarding post p7 through EditInfoActivity. The helper
 * open sets the activity's two statics, the edit type and a parsed post, and then starts it with
 * the tapped button id, because the screen reads those statics while it is created. Every test
 * calls open first. Each test then fills the editor text, presses save or calls onConfirmClick,
 * settles the runner and reads the body the server recorded on the reply or forward path.
 */
package cn.elvenia.jishulink.ui.transmitandcomment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.elvenia.jishulink.AppRunner;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.datastruct.DataPostInfo;
import cn.elvenia.jishulink.ui.userinfopage.EditBabseFragment;
import cn.elvenia.jishulink.ui.userinfopage.EditInfoActivity;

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
import static org.robolectric.Shadows.shadowOf;

/**
 * Commenting on and forwarding one of my posts: EditInfoActivity hosting TransmitPostFragment, as
 * StatusFragment's post rows open it (the post through EditInfoActivity's statics, the tapped
 * button's id as "personal_action").
 */
@RunWith(RobolectricTestRunner.class)
public class TransmitPostFragmentTest {
    private AppRunner runner;

    @Before
    public void setUp() {
        AppRunner.signIn("u1", "Tester");
        runner = new AppRunner(null);
    }

    @After
    public void tearDown() {
        runner.shutdown();
    }

    /**
     * Both statics must be set before start. They keep their values between calls, so each call to
     * open overwrites both of them.
     */
    private Activity open(EditInfoActivity.OPT_TYPE type, int button) {
        EditInfoActivity.sopttype = type;
        EditInfoActivity.sEditObject = DataPostInfo.From("{\"postId\":\"p7\",\"subject\":\"Bearing loads\",\"body\":\"Radial and axial\",\"thumbnail\":\"\"}");
        Activity editor = runner.start(new Intent(RuntimeEnvironment.getApplication(), EditInfoActivity.class)
                .putExtra("personal_action", button));
        // StatusActivity lies under it in the app, so closing it is no exit of the app.
        shadowOf(editor).setIsTaskRoot(false);
        return editor;
    }

    @Test
    public void commentIsSentWithItsForwardChoice() {
        // comment_post with R.id.comment matches what the comment button of a post row passes.
        Activity editor = open(EditInfoActivity.OPT_TYPE.comment_post, R.id.comment);
        // The first save has empty text, and no reply request may be sent for it.
        editor.findViewById(R.id.save_btn).performClick();
        runner.settle();
        assertTrue(runner.server.findRequests("/portal/reply").isEmpty());

        ((EditText) editor.findViewById(R.id.edit_page)).setText("Good summary");
        ((CheckBox) editor.findViewById(R.id.comment_at_once)).setChecked(true);
        // The second save has text and the forward box checked, so it sends one reply.
        editor.findViewById(R.id.save_btn).performClick();
        runner.settle();
        String body = runner.server.findRequests("/portal/reply").get(0).body;
        // The reply body must carry the typed comment and the id of the commented post.
        assertTrue(body, body.contains("Good summary") && body.contains("p7"));
        // (?s) lets the dot cross line breaks, so the value true must follow the forwarding part's
        // name within 120 characters of the body.
        assertTrue(body, body.matches("(?s).*name=\"forwarding\".{0,120}true.*"));
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // A successful publish closes the editor.
        assertTrue(editor.isFinishing());
    }

    @Test
    public void forwardShowsThePostAndIsSent() {
        Activity editor = open(EditInfoActivity.OPT_TYPE.transmit_post, R.id.transmit_post);
        // The forwarded post's subject is shown in the editor before anything is sent.
        assertTrue(runner.describe(), runner.describe().contains("Bearing loads"));
        ((EditText) editor.findViewById(R.id.edit_page)).setText("Worth reading");
        editor.findViewById(R.id.save_btn).performClick();
        runner.settle();
        String body = runner.server.findRequests("/portal/post/forward").get(0).body;
        assertTrue(body, body.contains("Worth reading") && body.contains("p7"));
        // After the forward is sent, the editor is no longer the top screen.
        assertFalse(runner.top() instanceof EditInfoActivity);
    }

    /** The recruitment and training editors, hosted where EditInfoActivity hosts its editors, send their forward too. */
    @Test
    public void otherEditorsSendTheirForward() {
        // Both editors extend EditBabseFragment, so the loop can call onConfirmClick on either of
        // them.
        EditBabseFragment[] fragments = {new TransmitRecruitmentFragment(), new TransmitTrainningFragment()};
        for (int i = 0; i < fragments.length; i++) {
            // Button id 0 is passed because the editor under test is added by hand below, not
            // chosen by a button.
            Activity editor = open(EditInfoActivity.OPT_TYPE.transmit_post, 0);
            ((FragmentActivity) editor).getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, fragments[i]).commitNow();
            ((EditText) editor.findViewById(R.id.edit_page)).setText("Worth reading " + i);
            // onConfirmClick is called directly instead of through a save button.
            fragments[i].onConfirmClick();
            runner.settle();
            // The same runner records requests across the loop, so the forward sent in round i is
            // the i-th one recorded.
            String body = runner.server.findRequests("/portal/post/forward").get(i).body;
            assertTrue(body, body.contains("Worth reading " + i) && body.contains("p7"));
            assertTrue(editor.isFinishing());
        }
    }
}
