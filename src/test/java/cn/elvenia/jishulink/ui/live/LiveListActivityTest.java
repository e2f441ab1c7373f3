/*
 * Drives the live list and the course search screens through AppRunner, which serves seeded JSON
 * responses, records each request and settles pending work after each step. Each test seeds
 * responses keyed by path, signs in, starts the screen, then clicks rows and checks the activity
 * on top, its extras and the recorded request queries. The list test scrolls to make rows exist
 * before clicking them, because a RecyclerView only binds holders for laid-out positions. The
 * search test checks that a new search asks for the first page again and opens the picked course.
 */
package cn.elvenia.jishulink.ui.live;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import cn.elvenia.jishulink.AppRunner;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.activity.VideoWebActivity;
import cn.elvenia.jishulink.ui.course.CoursePlayActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The live list (LiveListActivity.instance, from the home page) and its course search: a live opens
 * as the web page VideoWebActivity, a playback as a course.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveListActivityTest {
    /**
     * Assigned inside each test and shut down in tearDown, so every test gets its own runner.
     */
    private AppRunner runner;

    @After
    public void tearDown() {
        // The runner is still null when a test fails before constructing it, so the null check
        // stops tearDown from hiding that failure.
        if (runner != null) {
            runner.shutdown();
        }
    }

    /** The first view of the list's row at position whose view has the given id. */
    private static View row(Activity screen, int listId, int position, int viewId) {
        RecyclerView list = screen.findViewById(listId);
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // callers scroll to the position and settle first.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // Some row layouts carry the wanted id on the row root itself, and findViewById on the row
        // would otherwise be needed only for nested views.
        return row.getId() == viewId ? row : row.findViewById(viewId);
    }

    @Test
    public void livesAndPlaybacksOpenTheLiveRoomAndTheCourse() {
        // Two lives, one LIVING with an online count and one NOT_START with an apply count, plus
        // one playback whose zero finalDiscount should show as free.
        runner = new AppRunner("{"
                + "\"/portal/live/list\": [{\"id\": \"L1\", \"title\": \"CAE直播课\", \"status\": \"LIVING\", \"allOnlineNumber\": 12,"
                + " \"liveTime\": \"今晚 20:00\"},"
                + " {\"id\": \"L2\", \"title\": \"下周直播\", \"status\": \"NOT_START\", \"allApplyNumber\": 30}],"
                + "\"/portal/live/playback\": [{\"id\": \"c9\", \"title\": \"往期回放\", \"finalDiscount\": \"0.00\", \"playCount\": 5}]"
                + "}");
        AppRunner.signIn("u1", null);
        Activity screen = runner.start(LiveListActivity.instance(RuntimeEnvironment.getApplication()));
        // Scrolling to the end loads the playbacks after the lives and the "more" row.
        RecyclerView lives = screen.findViewById(R.id.rv_live);
        // Reaching the last item is what makes the screen request the playback page.
        lives.scrollToPosition(lives.getAdapter().getItemCount() - 1);
        runner.settle();
        // Back to the top so the holder for position 0 exists for the click below.
        lives.scrollToPosition(0);
        runner.settle();
        String text = runner.describe();
        assertTrue(text, text.contains("CAE直播课"));
        assertTrue(text, text.contains("12人正在观看"));
        assertTrue(text, text.contains("30人报名"));
        // The first playback request must start at offset 0.
        assertTrue(runner.server.findRequests("/live/playback").get(0).query.contains("begin=0"));

        row(screen, R.id.rv_live, 0, R.id.ll_live).performClick();
        runner.settle();
        // Taking the intent only from a VideoWebActivity lets the assertion message name whatever
        // activity is on top instead.
        Intent live = runner.top() instanceof VideoWebActivity ? runner.top().getIntent() : null;
        assertTrue(String.valueOf(runner.top()), live != null);
        assertEquals("L1", live.getStringExtra("liveId"));
        assertTrue(live.getStringExtra("param_url").endsWith("m/live/L1"));
        // Closing the live room brings the list back on top for the playback click.
        runner.top().finish();
        runner.settle();

        // Position 3 is the first playback: 0 is L1, 1 is L2, 2 is the "more" row and 3 is c9.
        lives.scrollToPosition(3);
        runner.settle();
        assertTrue(runner.describe(), runner.describe().contains("往期回放"));
        assertTrue(runner.describe(), runner.describe().contains("免费"));
        row(screen, R.id.rv_live, 3, R.id.ll_course).performClick();
        runner.settle();
        assertTrue(runner.top() instanceof CoursePlayActivity);
        assertEquals("c9", runner.top().getIntent().getStringExtra("courseId"));
    }

    @Test
    public void searchingCoursesStartsAgainFromTheFirstPage() {
        runner = new AppRunner("{\"/portal/live/course/search\": {\"total\": 1, \"results\": [{\"courseId\": \"c5\", \"title\": \"网格划分\", \"price\": \"59.00\"}]}}");
        AppRunner.signIn("u1", null);
        Activity screen = runner.start(SearchCourseActivity.instance(RuntimeEnvironment.getApplication()));
        EditText search = screen.findViewById(R.id.et_search);
        search.setText("网格");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        runner.settle();
        // Index 1 is the request sent by the search action, after the one made when the screen
        // opened.
        String query = runner.server.findRequests("/live/course/search").get(1).query;
        assertTrue(query, query.contains("begin=0"));
        assertTrue(query, query.contains("key=%E7%BD%91%E6%A0%BC"));
        // The adapter holds one extra row after the results, so one result gives a count of 2 and
        // this compares 1.
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.recycler_view)).getAdapter().getItemCount() - 1);

        row(screen, R.id.recycler_view, 0, R.id.ll_course).performClick();
        runner.settle();
        assertEquals("c5", runner.top().getIntent().getStringExtra("courseId"));
    }
}
