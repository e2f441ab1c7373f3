/*
 * Checks that the push switches on SwitchPushActivity survive a close and reopen. The screen is
 * opened once with no server seed and the all-push switch must start on. The post switch is then
 * turned off and the screen is finished. After that, the saved "switch" preference must read as a
 * comma list of four flags, and a second start of the same intent must show the switches from that
 * saved list.
 */
package cn.elvenia.jishulink.ui.major;

import android.app.Activity;
import android.content.Intent;
import android.widget.Switch;

import cn.elvenia.jishulink.AppRunner;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.utils.SharedPreferenceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The four push switches (SwitchPushActivity, from the settings), kept on the device when the screen closes. */
@RunWith(RobolectricTestRunner.class)
public class SwitchPushActivityTest {
    private AppRunner runner;

    @After
    public void tearDown() {
        // The runner is only assigned inside the test, so it can still be null here if the test
        // failed before or during construction.
        if (runner != null) {
            runner.shutdown();
        }
    }

    @Test
    public void aSwitchTurnedOffStaysOffNextTime() {
        // No seed is passed because this screen's state comes from the shared preference, not from
        // any request.
        runner = new AppRunner(null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SwitchPushActivity.class);
        Activity screen = runner.start(intent);
        // All push starts on, which shows the screen opens with every switch on when nothing has
        // been saved yet.
        assertTrue(((Switch) screen.findViewById(R.id.sw_all_push)).isChecked());
        ((Switch) screen.findViewById(R.id.sw_post_push)).setChecked(false);
        screen.finish();
        runner.settle();
        // Only the post switch was turned off and only the second flag is 0, so the list keeps the
        // post switch in second place. Each flag is 1 for on and 0 for off.
        assertEquals("1,0,1,1", SharedPreferenceUtil.getString("switch", null));

        Activity again = runner.start(intent);
        // The reopened screen reads the saved list back, so post stays off while a switch that was
        // never touched, such as IM, stays on.
        assertFalse(((Switch) again.findViewById(R.id.sw_post_push)).isChecked());
        assertTrue(((Switch) again.findViewById(R.id.sw_im_push)).isChecked());
    }
}
