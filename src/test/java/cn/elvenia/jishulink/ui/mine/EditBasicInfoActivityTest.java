/*
 * Drives the basic-info editor for user u1. It opens with fields from the cert info and baseinfo
 * answers, then walks the city picker screens and the gender sheet, and finally saves with the
 * header's right button. Each hop ends with settle and a check of which activity is on top, so the
 * test fails at the exact screen where the chain breaks. The save is checked through the single
 * base_identity request body, the success toast and the editor finishing.
 */
package cn.elvenia.jishulink.ui.mine;

import android.app.Activity;

import cn.elvenia.jishulink.AppRunner;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.standin.ServerStandIn;
import cn.elvenia.jishulink.ui.location.ChooseLocationActivity;
import cn.elvenia.jishulink.ui.location.LocationLevelActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Editing the basic info, with the city picker chain and the gender sheet, then saving. */
@RunWith(RobolectricTestRunner.class)
public class EditBasicInfoActivityTest {
    /**
     * The cert info gives gender MALE, which the screen shows as 男. The district level answer
     * lists the one province that LocationLevelActivity offers in the first test.
     */
    private static final String SEED = "{"
            + "\"/portal/user/u1/cert/info\": {\"idCert\": {\"nickname\": \"明工\", \"gender\": \"MALE\", \"age\": 30,"
            + "  \"status\": \"UNSPECIFIED\"}},"
            + "\"/portal/user/u1/baseinfo\": {\"userId\": \"u1\", \"signature\": \"专注仿真\"},"
            + "\"/portal/district/level\": [{\"name\": \"上海\", \"code\": 31}]"
            + "}";
    private AppRunner runner;

    @Before
    public void setUp() {
        runner = new AppRunner(SEED);
        AppRunner.signIn("u1", "明工");
    }

    @After
    public void tearDown() {
        runner.shutdown();
    }

    @Test
    public void cityAndGenderChangesAreSaved() {
        Activity edit = runner.start(EditBasicInfoActivity.intentFor(RuntimeEnvironment.getApplication()));
        String screen = runner.describe();
        assertTrue(screen, screen.contains("明工") && screen.contains("男") && screen.contains("专注仿真"));

        AppRunner.click(edit, R.id.rl_city);
        runner.settle();
        // The city row opens ChooseLocationActivity. The China row there opens
        // LocationLevelActivity, and tapping 上海 returns straight to the editor with the city
        // filled in.
        assertEquals(ChooseLocationActivity.class, runner.top().getClass());
        AppRunner.click(runner.top(), R.id.rl_china);
        runner.settle();
        assertEquals(LocationLevelActivity.class, runner.top().getClass());
        AppRunner.tap(runner.top(), "上海");
        runner.settle();
        assertEquals(edit, runner.top());
        assertTrue(runner.describe().contains("上海"));

        AppRunner.click(edit, R.id.rl_sex);
        runner.settle();
        // 女 is a row of the gender sheet opened by rl_sex. The save body then carries the FEMALE
        // code, not the shown label.
        AppRunner.tap(edit, "女");
        AppRunner.click(edit, R.id.htv_right);
        runner.settle();

        List<ServerStandIn.Request> saved = runner.server.findRequests("/portal/user/u1/cert/base_identity");
        // Exactly one save request is expected, so a double submit would fail here.
        assertEquals(1, saved.size());
        assertTrue(saved.get(0).body, saved.get(0).body.contains("FEMALE"));
        assertTrue(saved.get(0).body, saved.get(0).body.contains("上海"));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());
    }

    @Test
    public void theShownCurrentLocationCanBeChosen() {
        Activity edit = runner.start(EditBasicInfoActivity.intentFor(RuntimeEnvironment.getApplication()));
        AppRunner.click(edit, R.id.rl_city);
        runner.settle();
        assertEquals(ChooseLocationActivity.class, runner.top().getClass());
        // The current-location text is read from the screen rather than fixed, so the test holds
        // for whatever location the picker shows. That same text must then reach tv_city and the
        // save body.
        String current = AppRunner.text(runner.top(), R.id.tv_current);
        AppRunner.click(runner.top(), R.id.tv_current);
        runner.settle();
        assertEquals(edit, runner.top());
        assertEquals(current, AppRunner.text(edit, R.id.tv_city));

        AppRunner.click(edit, R.id.htv_right);
        runner.settle();
        List<ServerStandIn.Request> saved = runner.server.findRequests("/portal/user/u1/cert/base_identity");
        assertEquals(1, saved.size());
        assertTrue(saved.get(0).body, saved.get(0).body.contains(current));
    }
}
