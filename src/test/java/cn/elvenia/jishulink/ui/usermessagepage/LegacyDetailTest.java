/*
 * Robolectric tests for the legacy detail screens. Each screen takes its item from a static
 * sViewedObj that must be set before the screen is started. Items are parsed from JSON by the data
 * classes' From methods. Each test starts the screen and reads its rendered text; for the
 * recruitment, it also checks that the reply list was requested.
 */
package cn.elvenia.jishulink.ui.usermessagepage;

import android.content.Intent;

import cn.elvenia.jishulink.AppRunner;
import cn.elvenia.jishulink.datastruct.DataRecruitmentInfo;
import cn.elvenia.jishulink.datastruct.homepage.AbstractPostFeedData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The legacy detail screens: DetailActivity for a job-seeking feed item (handed over through its
 * static sViewedObj, as MainPageItemBuilder.CheckingDetail does) and DetailROTActivity for one of my recruitments (handed over
 * through its static sViewedObj, as StatusFragment's rows do), whose first page lists the replies.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyDetailTest {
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

    @Test
    public void jobSeekingItemOpensItsDetail() {
        // A JOBHOPPING item: its name, intended duty and creation date are expected on screen.
        DetailActivity.sViewedObj = AbstractPostFeedData.From("{\"postId\":\"j1\",\"postType\":\"JOBHOPPING\","
                + "\"name\":\"Zhao\",\"status\":\"WorkingAndWantChangeJob\",\"intention_duties\":\"Gear design\","
                + "\"createdOn\":\"2017-07-14\"}");
        runner.start(new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class));
        String screen = runner.describe();
        assertTrue(screen, screen.contains("Zhao") && screen.contains("Gear design") && screen.contains("2017-07-14"));
    }

    @Test
    public void outsourceItemShowsItsCounts() {
        // An OUTSOURCE item with counters: its project and like count should appear.
        DetailActivity.sViewedObj = AbstractPostFeedData.From("{\"postId\":\"o1\",\"postType\":\"OUTSOURCE\","
                + "\"project\":\"Gearbox\",\"counter\":{\"replyCount\":4,\"forwardCount\":1,\"likeCount\":97}}");
        runner.start(new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class));
        String screen = runner.describe();
        // The like count 97 differs from the reply count 4 and the forward count 1, so finding it
        // shows the like counter is rendered.
        assertTrue(screen, screen.contains("Gearbox") && screen.contains("97"));
    }

    @Test
    public void recruitmentDetailShowsItAndAsksForItsReplies() {
        // The recruitment is handed over through DetailROTActivity's own static, not
        // DetailActivity's.
        DetailROTActivity.sViewedObj = DataRecruitmentInfo.From("{\"recruitmentId\":\"r5\",\"duty\":{\"value\":\"Gear engineer\"},"
                + "\"company\":{\"value\":\"Acme\"},\"contact\":\"13800000000\",\"description\":\"Design reducers\","
                + "\"counter\":{\"replyCount\":4,\"forwardCount\":1,\"likeCount\":9}}");
        runner.start(new Intent(RuntimeEnvironment.getApplication(), DetailROTActivity.class));
        String screen = runner.describe();
        // 9 is the seeded like count, shown along with the duty and company values.
        assertTrue(screen, screen.contains("Gear engineer") && screen.contains("Acme") && screen.contains("9"));
        // Starting the screen asks for r5's replies on its reply_list path.
        assertFalse(runner.server.findRequests("/portal/post/r5/reply_list").isEmpty());
    }
}
