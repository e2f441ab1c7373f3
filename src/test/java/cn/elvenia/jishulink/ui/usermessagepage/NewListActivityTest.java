/*
 * Robolectric tests for NewListActivity, which requests the activity list for the label in its
 * labels extra and lists the reply. Each test builds its own runner, so there is no setUp, and
 * tearDown shuts down whichever runner the test made. The second test reseeds the path and fires
 * the refresh listener, then checks that the list reloads and the refreshing state clears.
 */
package cn.elvenia.jishulink.ui.usermessagepage;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;

import cn.elvenia.jishulink.AppRunner;
import cn.elvenia.jishulink.R;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The activity list, as the page bridge's moreAicitivy opens it (extra "labels").
 */
@RunWith(RobolectricTestRunner.class)
public class NewListActivityTest {
    /**
     * Each test assigns this runner, and tearDown relies on every test doing so.
     */
    private AppRunner runner;

    @After
    public void tearDown() {
        runner.shutdown();
    }

    @Test
    public void activitiesOfTheLabelAreListed() {
        runner = new AppRunner("{\"/portal/management/activity\":[{\"id\":\"1\",\"name\":\"Spring lottery\","
                + "\"description\":\"Win a book\",\"linkUrl\":\"http://portal.example/lottery\"}]}");
        runner.start(new Intent(RuntimeEnvironment.getApplication(), NewListActivity.class).putExtra("labels", "LOTTERY"));
        // The label from the extra becomes the request's only query parameter.
        assertEquals("label=LOTTERY", runner.server.findRequests("/portal/management/activity").get(0).query);
        assertTrue(runner.describe(), runner.describe().contains("Spring lottery"));
    }

    @Test
    public void pullingTheListDownReloadsIt() throws Exception {
        runner = new AppRunner("{\"/portal/management/activity\":[{\"id\":\"1\",\"name\":\"Spring lottery\","
                + "\"description\":\"Win a book\",\"linkUrl\":\"http://portal.example/lottery\"}]}");
        Activity list = runner.start(new Intent(RuntimeEnvironment.getApplication(), NewListActivity.class).putExtra("labels", "LOTTERY"));
        // The path is reseeded after the first load, so the reload's reply can be told apart by
        // its name.
        runner.server.seed("/portal/management/activity", "[{\"id\":\"2\",\"name\":\"Summer lottery\","
                + "\"description\":\"Win a ruler\",\"linkUrl\":\"http://portal.example/lottery2\"}]");

        // A pull sets the layout refreshing and then calls the listener it was given.
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) list.findViewById(R.id.refresh_layout);
        // mListener is SwipeRefreshLayout's private field. It is read by reflection so the test
        // can call the listener the screen set while starting.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Setting refreshing first mirrors a real pull, so the check at the end shows the screen
        // cleared it.
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        runner.settle();

        // Two requests were sent: the first load and the reload.
        assertEquals(2, runner.server.findRequests("/portal/management/activity").size());
        // The reloaded list shows the reseeded activity.
        assertTrue(runner.describe(), runner.describe().contains("Summer lottery"));
        // The screen must clear the refreshing state once the reloaded reply is shown.
        assertFalse(refresh.isRefreshing());
    }
}
