/*
 * Covers the college tab and the learning-record screen. Opening the tab from MainActivity lists
 * courses, shows the sign-in icon and requests ads. From the tab, "my course" opens
 * CoursePlanActivity with the seeded plan. On that screen, deleting a record by long press removes
 * its row only once the server answers without an error code. A refresh answered with no results
 * must still end the refreshing state. PLAN is shared by the seeds so both screens load the same
 * single record, c7.
 */
package cn.elvenia.jishulink.ui.main;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import cn.elvenia.jishulink.AppRunner;
import cn.elvenia.jishulink.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A 2000dp-tall screen lets more of the tab be laid out at once for the text lookups.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class CollegeTabTest {
    /**
     * Seed entry for the signed-in user's course plan: a single free course with id c7.
     */
    private static final String PLAN = "\"GET /portal/user/u1/course_plan\": {\"results\": [{\"id\": \"c7\", \"title\": \"ANSYS 入门\", \"price\": \"0.00\"}]}";
    private AppRunner runner;

    @After
    public void tearDown() {
        runner.shutdown();
    }

    @Test
    public void collegeTabListsCoursesAndOpensTheLearningRecord() {
        // MainActivityTest's seed supplies what the main screen needs, and the course list and
        // plan are added to it.
        runner = new AppRunner("{" + MainActivityTest.SEED + ","
                + "\"/portal/course/list\": {\"total\": 1, \"results\": [{\"courseId\": \"c1\", \"title\": \"有限元基础\", \"price\": \"12.00\", \"playCount\": 12}]},"
                + PLAN + "}");
        AppRunner.signIn("u1", "张工");
        MainActivity main = (MainActivity) runner.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.tab_college).performClick();
        runner.settle();
        // The college tab's fragment is looked up as the third one in the manager once the tab has
        // been tapped.
        View college = main.getSupportFragmentManager().getFragments().get(2).getView();

        assertNotNull(runner.describe(), AppRunner.text(college, "有限元基础"));
        assertNotNull(((ImageView) college.findViewById(R.id.iv_sign).findViewById(R.id.iv_icon)).getDrawable());
        // At least one ad request shows the tab loaded its ad area.
        assertTrue(runner.server.findRequests("/management/ad").size() > 0);
        college.findViewById(R.id.tv_my_course).performClick();
        runner.settle();

        assertTrue(String.valueOf(runner.top()), runner.top() instanceof CoursePlanActivity);
        assertNotNull(runner.describe(), AppRunner.text(runner.top().getWindow().getDecorView(), "ANSYS 入门"));
    }

    @Test
    public void deletingALearningRecordRemovesItOnlyAfterTheServerAgrees() {
        // The first delete is answered with @rc 1000, which the test expects to leave the row in
        // place.
        runner = new AppRunner("{" + PLAN + ", \"DELETE /portal/course_plan/c7\": {\"@rc\": 1000}}");
        AppRunner.signIn("u1", "张工");
        CoursePlanActivity plan = (CoursePlanActivity) runner.start(CoursePlanActivity.instance(RuntimeEnvironment.getApplication()));
        View root = plan.getWindow().getDecorView();

        // A long press on the row opens a confirm popup, and its bt_next button confirms the
        // delete.
        AppRunner.rowOf(AppRunner.text(root, "ANSYS 入门")).performLongClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.bt_next).performClick();
        runner.settle();
        assertEquals(1, runner.server.findRequests("/course_plan/c7").size());
        // The row survives because the server did not agree to the delete.
        assertNotNull(AppRunner.text(root, "ANSYS 入门"));

        // Reseeding with an empty body makes the next delete succeed, and only then is the row
        // removed.
        runner.server.seed("DELETE /portal/course_plan/c7", "{}");
        AppRunner.rowOf(AppRunner.text(root, "ANSYS 入门")).performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.bt_next).performClick();
        runner.settle();
        assertNull(AppRunner.text(root, "ANSYS 入门"));
    }

    @Test
    public void aRefreshAnsweredWithoutResultsEnds() {
        // The plan answer has no results field at all.
        runner = new AppRunner("{\"GET /portal/user/u1/course_plan\": {}}");
        AppRunner.signIn("u1", "张工");
        CoursePlanActivity plan = (CoursePlanActivity) runner.start(CoursePlanActivity.instance(RuntimeEnvironment.getApplication()));
        SwipeRefreshLayout refresh = plan.findViewById(R.id.refresh_layout);
        // The refresh indicator is set and onRefresh is called directly, as a swipe would do.
        refresh.setRefreshing(true);
        plan.onRefresh();
        runner.settle();
        // Two plan requests: the initial load and the refresh.
        assertEquals(2, runner.server.findRequests("/course_plan").size());
        // Even an answer without results must clear the refreshing indicator.
        assertFalse(refresh.isRefreshing());
    }
}
