/*
 * Robolectric tests for StatusActivity opened on one's own content (is_check_self), with
 * personal_action naming the row that chose the list. setUp seeds one recruitment, r1, for u1's
 * recruitment search and signs u1 in. The tests check the list request and its row, delete that
 * row through the delete tools, and publish a job hunt. The job-hunt form's rows each open a
 * one-field editor whose value returns to the form.
 */
package cn.elvenia.jishulink.ui.userinfopage;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;

import cn.elvenia.jishulink.AppRunner;
import cn.elvenia.jishulink.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** My published recruitments open in StatusActivity (an older screen), as the old content tab starts it. */
@RunWith(RobolectricTestRunner.class)
public class StatusActivityTest {
    private AppRunner runner;

    @Before
    public void setUp() {
        runner = new AppRunner("{\"POST /portal/search/u1/recruitment\": {\"responses\": [{\"postType\": \"RECRUITMENT\","
                + " \"postId\": \"r1\", \"duty\": {\"value\": \"齿轮工程师\"}}]}}");
        AppRunner.signIn("u1", "明工");
    }

    @After
    public void tearDown() {
        runner.shutdown();
    }

    @Test
    public void recruitmentListIsRequested() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StatusActivity.class)
                .putExtra("is_check_self", true)
                .putExtra("personal_action", R.id.rl_recruit);
        runner.start(intent);
        // The screen stays on top after start, so the checks below read StatusActivity itself.
        assertEquals(StatusActivity.class, runner.top().getClass());
        // Exactly one recruitment list request is sent on start.
        assertEquals(1, runner.server.findRequests("/portal/search/u1/recruitment").size());
        String screen = runner.describe();
        // The row shows the seeded duty value and the 编辑 label offered to the owner.
        assertTrue(screen, screen.contains("齿轮工程师") && screen.contains("编辑"));
        // The back button must have an image.
        assertNotNull(((ImageView) runner.top().findViewById(R.id.back_btn)).getDrawable());
    }

    @Test
    public void deletedRecruitmentLeavesTheList() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StatusActivity.class)
                .putExtra("is_check_self", true)
                .putExtra("personal_action", R.id.rl_recruit);
        Activity activity = runner.start(intent);
        // ll_del opens the delete tools, and delete_btn is then pressed inside del_tools.
        activity.findViewById(R.id.ll_del).performClick();
        activity.findViewById(R.id.del_tools).findViewById(R.id.delete_btn).performClick();
        runner.settle();
        // The delete goes once to r1's own delete path.
        assertEquals(1, runner.server.findRequests("/portal/recruitment/r1/delete").size());
        String screen = runner.describe();
        // After the reply, the deleted row's duty text no longer appears on screen.
        assertFalse(screen, screen.contains("齿轮工程师"));
    }

    /** Publishing my job hunting from its list sends the status entered on the form, with the wish and intentions. */
    @Test
    public void publishedJobHuntingKeepsItsStatus() {
        Activity list = runner.start(new Intent(RuntimeEnvironment.getApplication(), StatusActivity.class)
                .putExtra("is_check_self", true)
                .putExtra("personal_action", R.id.rl_huntjob));
        // rl_publish opens the job-hunting form, which stays underneath the editors opened from
        // it.
        list.findViewById(R.id.rl_publish).performClick();
        runner.settle();
        Activity form = runner.top();
        // rows and texts pair by index: the status, the wished duty and the description.
        int[] rows = {R.id.adv_hunt_job_set, R.id.hope_hunt_job_set, R.id.hope_hunt_job_desc_layout};
        String[] texts = {"在职正在换工作", "齿轮工程师", "五年减速器设计"};
        for (int i = 0; i < rows.length; i++) {
            // Each row opens an editor on top. Its text goes into personal_info_edit, and
            // title_complete hands the value back to the form.
            form.findViewById(rows[i]).performClick();
            runner.settle();
            ((EditText) runner.top().findViewById(R.id.personal_info_edit)).setText(texts[i]);
            runner.top().findViewById(R.id.title_complete).performClick();
            runner.settle();
        }
        AppRunner.click(form, R.id.save_btn);
        runner.settle();
        // The first publish request on u1's job path carries the form's values.
        String body = runner.server.findRequests("/portal/user/u1/job/publish").get(0).body;
        // The typed status text is expected to go out as the value WorkingAndWantChangeJob,
        // together with the typed duty.
        assertTrue(body, body.contains("WorkingAndWantChangeJob") && body.contains("齿轮工程师"));
    }
}
