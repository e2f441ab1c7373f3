/*
 * Opens the rankings screen and checks two things: it shows tabs for both boards, and opening it
 * already sends a ranking request. The second test taps the year period twice and expects the one
 * seeded entry to be listed once, so a repeated tap must replace the list rather than add to it.
 */
package cn.elvenia.jishulink.ui.usermessagepage;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import cn.elvenia.jishulink.AppRunner;
import cn.elvenia.jishulink.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rankings, as a system message's expert_socre_ranking link opens them: one tab a board, the
 * first board asking for its ranking.
 */
@RunWith(RobolectricTestRunner.class)
public class SortActivityTest {
    private AppRunner runner;

    /**
     * The runner is created inside each test, and no user is signed in for these screens.
     */
    @After
    public void tearDown() {
        runner.shutdown();
    }

    @Test
    public void rankingsShowTheirBoards() {
        runner = new AppRunner(null);
        runner.start(new Intent(RuntimeEnvironment.getApplication(), SortActivity.class));
        String screen = runner.describe();
        assertTrue(screen, screen.contains("专家") && screen.contains("粉丝"));
        // Matching on "ranking" alone accepts whichever board's request the first tab sends.
        assertFalse(runner.server.findRequests("ranking").isEmpty());
    }

    @Test
    public void aPeriodTappedTwiceListsItsRankingOnce() {
        runner = new AppRunner("{\"/portal/ranking/year_expert_score\":[{\"userId\":\"e1\",\"name\":\"Wang\",\"score\":90}]}");
        Activity sort = runner.start(new Intent(RuntimeEnvironment.getApplication(), SortActivity.class));
        sort.findViewById(R.id.year).performClick();
        sort.findViewById(R.id.year).performClick();
        // Both taps come before a single settle; if each answer were appended, the count would be
        // 2 instead of 1.
        runner.settle();
        assertEquals(1, ((RecyclerView) sort.findViewById(R.id.recycler_list)).getAdapter().getItemCount());
    }
}
