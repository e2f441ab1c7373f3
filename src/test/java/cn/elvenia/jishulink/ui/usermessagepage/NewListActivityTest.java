package cn.elvenia.jishulink.ui.usermessagepage;

import android.content.Intent;

import cn.elvenia.jishulink.AppRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The activity list, as the page bridge's moreAicitivy opens it (extra "labels").
 */
@RunWith(RobolectricTestRunner.class)
public class NewListActivityTest {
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
        assertEquals("label=LOTTERY", runner.server.findRequests("/portal/management/activity").get(0).query);
        assertTrue(runner.describe(), runner.describe().contains("Spring lottery"));
    }
}
