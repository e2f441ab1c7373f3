/*
 * Opens the works list for user a9 from a seed holding one work with no images, checks that its
 * name is on screen, then clicks the first row. The click should open the detail screen, which
 * shows the work's description.
 */
package cn.elvenia.jishulink.ui.info;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import cn.elvenia.jishulink.AppRunner;
import cn.elvenia.jishulink.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

/**
 * A user's works: the list (WorkListActivity, as the profile editor opens it) and a work's
 * detail, opened from its row.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkListActivityTest {
    private AppRunner runner;

    @After
    public void tearDown() {
        runner.shutdown();
    }

    @Test
    public void worksAreListedAndOneIsOpened() {
        // The key is a bare path. The single work has an empty imgs array.
        runner = new AppRunner("{\"/portal/user/a9/works\":[{\"worksId\":\"w1\",\"name\":\"Gearbox\","
                + "\"description\":\"A two-stage gearbox\",\"imgs\":[]}]}");
        Activity screen = runner.start(WorkListActivity.intentFor(RuntimeEnvironment.getApplication(), "a9"));
        assertTrue(runner.describe(), runner.describe().contains("Gearbox"));

        // The row is fetched by index 0 of the list's RecyclerView. settle runs before the top
        // activity is checked.
        AppRunner.row((RecyclerView) screen.findViewById(R.id.rcv_content), 0).performClick();
        runner.settle();
        assertTrue(runner.top() instanceof WorkDetailActivity);
        assertTrue(runner.describe(), runner.describe().contains("A two-stage gearbox"));
    }
}
