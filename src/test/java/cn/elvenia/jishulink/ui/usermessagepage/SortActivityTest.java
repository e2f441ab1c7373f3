package cn.elvenia.jishulink.ui.usermessagepage;

import android.content.Intent;

import cn.elvenia.jishulink.AppRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rankings, as a system message's expert_socre_ranking link opens them: one tab a board, the
 * first board asking for its ranking.
 */
@RunWith(RobolectricTestRunner.class)
public class SortActivityTest {
    private AppRunner runner;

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
        assertFalse(runner.server.findRequests("ranking").isEmpty());
    }
}
