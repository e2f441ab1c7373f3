package cn.elvenia.jishulink;

import android.app.Activity;
import android.content.Intent;

import cn.elvenia.jishulink.ui.common.HtmlActivity;
import cn.elvenia.jishulink.ui.login.BindTelephoneActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** AppManager knows the open activities through the Application's lifecycle callbacks. */
@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {
    private final AppRunner runner = new AppRunner(null);

    @After
    public void tearDown() {
        runner.shutdown();
    }

    @Test
    public void tracksOpenActivitiesAndFinishesByClass() {
        Activity html = runner.start(HtmlActivity.intentFor(RuntimeEnvironment.getApplication(), "http://127.0.0.1/", "t"));
        Activity bind = runner.start(new Intent(RuntimeEnvironment.getApplication(), BindTelephoneActivity.class));
        assertTrue(AppManager.containActivity(HtmlActivity.class));

        AppManager.finishAllActivityExceptClass(BindTelephoneActivity.class);
        assertTrue(html.isFinishing());
        assertFalse(bind.isFinishing());
        runner.settle();
        assertFalse(AppManager.containActivity(HtmlActivity.class));

        AppManager.finishActivity(BindTelephoneActivity.class);
        assertTrue(bind.isFinishing());
    }
}
