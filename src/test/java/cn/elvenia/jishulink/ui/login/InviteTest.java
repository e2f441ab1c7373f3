/*
 * Drives the invite screen end to end under Robolectric. The server is seeded with one invitation,
 * no claims yet and two claimable courses. The test checks the count and the remaining-claims
 * line, then claims the first course and confirms the counts are fetched again. It then opens the
 * poster screen and runs its share and save actions. The runner is built inside the test, and
 * tearDown only shuts it down.
 */
package cn.elvenia.jishulink.ui.login;

import android.Manifest;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import cn.elvenia.jishulink.AppRunner;
import cn.elvenia.jishulink.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Invite friends: the counts and the courses an invitation earns, taking one, and the poster.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteTest {
    /**
     * Built by the test from a JSON seed; its server records each request the assertions count.
     */
    private AppRunner runner;

    @After
    public void tearDown() {
        runner.shutdown();
    }

    /**
     * Native graphics makes Robolectric draw with real bitmaps, so the poster's cover can produce
     * a drawable to check.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void countsCoursesDrawAndPoster() {
        runner = new AppRunner("{\"/portal/user/3/invite/courses\":[{\"courseId\":\"c1\",\"title\":\"FEA\",\"price\":99,\"liked\":false},"
                + "{\"courseId\":\"c2\",\"title\":\"CFD\",\"price\":88,\"liked\":false}],"
                + "\"/portal/user/3/invite/count\":{\"inviteCount\":1,\"takeCount\":0}}");
        AppRunner.signIn("3", null);
        Activity invite = runner.start(NewInviteActivity.instance(RuntimeEnvironment.getApplication()));

        // With inviteCount 1 and takeCount 0 the person count reads 1, and the next line expects
        // one course left to claim.
        assertEquals("1", AppRunner.text(invite, R.id.tv_person_count));
        assertEquals("还可以领取1门课程", AppRunner.text(invite, R.id.tv_no_get));
        RecyclerView courses = (RecyclerView) invite.findViewById(R.id.rv_course);
        // A RecyclerView creates no view holders until it is measured and laid out, so without
        // these two calls findViewHolderForAdapterPosition(0) below would return null.
        courses.measure(0, 0);
        courses.layout(0, 0, 480, 2000);
        // describe() is the failure message, so a missing course title shows what the screen held
        // instead.
        assertTrue(runner.describe(), runner.describe().contains("FEA"));

        // Position 0 is course c1, so the claim must go to the c1 draw path.
        courses.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.bt_draw_course).performClick();
        runner.settle();
        assertEquals(1, runner.server.findRequests("/portal/user/3/course/c1/draw").size());
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        // Two count requests: the one made when the screen opened and the one made after the claim
        // succeeded.
        assertEquals(2, runner.server.findRequests("/portal/user/3/invite/count").size());

        // Storage permission is granted up front so neither opening the poster nor saving it stops
        // at a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        invite.findViewById(R.id.bt_invite).performClick();
        runner.settle();
        Activity bill = runner.top();
        assertTrue(runner.describe(), bill instanceof NewBillActivity);
        assertNotNull(((ImageView) bill.findViewById(R.id.iv_cover)).getDrawable());
        bill.findViewById(R.id.ll_wechat).performClick();
        runner.settle();
        // Sharing to WeChat must leave the poster screen on top rather than open or finish
        // anything.
        assertTrue(runner.top() == bill);
        bill.findViewById(R.id.ll_save).performClick();
        runner.settle();
        // Only the prefix is compared because the toast ends with the saved file's path.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("保存成功，保存在："));
    }
}
