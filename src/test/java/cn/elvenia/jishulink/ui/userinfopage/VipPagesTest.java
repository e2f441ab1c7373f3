/*
 * Robolectric tests for the VIP screens: the VIP web page and the record page it opens, the
 * details screen that reads u1's vip_info, and the course draw page. On the course draw page, back
 * walks the web history before the screen closes. setUp seeds vip_info with a membership end time
 * in epoch milliseconds.
 */
package cn.elvenia.jishulink.ui.userinfopage;

import android.app.Activity;
import android.webkit.WebView;

import cn.elvenia.jishulink.AppRunner;
import cn.elvenia.jishulink.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The VIP web page with its record page, and my VIP details. */
@RunWith(RobolectricTestRunner.class)
public class VipPagesTest {
    private AppRunner runner;

    @Before
    public void setUp() throws Exception {
        // The end date is parsed in the default time zone into epoch milliseconds, the form
        // vipFinishedOn is seeded in. The details screen is expected to format it back to the same
        // day.
        long finish = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse("2030-01-31").getTime();
        runner = new AppRunner("{\"/portal/user/u1/vip_info\": {\"vip\": true, \"vipSort\": \"COMMON_VIP\","
                + " \"vipFinishedOn\": " + finish + ", \"invitedCount\": 1}}");
        AppRunner.signIn("u1", "明工");
    }

    @After
    public void tearDown() {
        runner.shutdown();
    }

    @Test
    public void vipPageLoadsAndOpensItsRecords() {
        Activity vip = runner.start(VipWebActivity.instance(RuntimeEnvironment.getApplication(), "个人中心VIP", null, null, null));
        WebView web = AppRunner.find(vip.getWindow().getDecorView(), WebView.class);
        // The WebView shadow records the address the page loaded on start.
        assertEquals("https://m.techforum.example/m/vip/user", shadowOf(web).getLastLoadedUrl());
        // htv_right opens the record page on top.
        AppRunner.click(vip, R.id.htv_right);
        runner.settle();
        assertEquals(VipRecordWebActivity.class, runner.top().getClass());
    }

    @Test
    public void detailsShowTheMembershipEnd() {
        runner.start(VipDetailInfoActivity.intentFor(RuntimeEnvironment.getApplication()));
        String screen = runner.describe();
        // The details text shows the seeded end time as yyyy-MM-dd after its label.
        assertTrue(screen, screen.contains("会员截止日期：2030-01-31"));
    }

    @Test
    public void backLeavesTheCourseDrawAfterGoingBackAPage() {
        Activity draw = runner.start(VipCourseWebActivity.instance(RuntimeEnvironment.getApplication(), "首页"));
        WebView web = AppRunner.find(draw.getWindow().getDecorView(), WebView.class);
        // Two history entries give the page somewhere to go back to, so the first back press
        // should go back a page.
        shadowOf(web).pushEntryToHistory("https://m.service.example/m/vip/draw");
        shadowOf(web).pushEntryToHistory("https://m.service.example/m/vip/rule");
        draw.onBackPressed();
        runner.settle();
        // One goBack call shows that the first back press stayed on the screen.
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        draw.onBackPressed();
        runner.settle();
        // The test expects the second back press to finish the screen instead of going back again.
        assertTrue(draw.isFinishing());
    }
}
