/*
 * Opens trade-related web screens and checks the address each one loads. The cooperation screen's
 * checks also drive the JavaScript interface it registers. The runner starts unseeded, and each
 * test seeds the cert-progress answer it needs. Whether the interface call opens the cooperation
 * screen or a completion prompt depends on which progress flags are true.
 */
package cn.elvenia.jishulink.ui.techpoint;

import android.app.Activity;
import android.webkit.WebView;

import cn.elvenia.jishulink.AppRunner;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.activity.BaseWebActivity;
import cn.elvenia.jishulink.ui.business.OpenPaidBusinessActivity;
import cn.elvenia.jishulink.ui.cert.CertCareerActivity;
import cn.elvenia.jishulink.ui.college.CourseTradeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Cooperation, order and course-trade web pages, opened from the trade menu. */
@RunWith(RobolectricTestRunner.class)
public class TradeWebPagesTest {
    private AppRunner runner;

    @Before
    public void setUp() {
        // No seed is given. Paths are added per test with server.seed before the screen starts.
        runner = new AppRunner(null);
        AppRunner.signIn("u9", "我");
    }

    @After
    public void tearDown() {
        runner.shutdown();
    }

    @Test
    public void theServicePageOpensProjectCooperationForACertifiedExpert() {
        // All four progress flags are true, so the interface call should go straight to the
        // cooperation screen.
        runner.server.seed("/portal/user/u9/cert/progress", "{\"completeDescription\": true, \"completeTPoints\": true,"
                + " \"completeIdentity\": true, \"completeEducation\": true}");
        Activity page = runner.start(TechCooperationActivity.intentFor(RuntimeEnvironment.getApplication(),
                TechCooperationActivity.COOPERATION_SERVICE));
        assertTrue(runner.describe(), runner.describe().contains("我的技术交易"));
        WebView web = page.findViewById(R.id.web_view);
        // Only checks that some address was loaded, not which one.
        assertNotNull(shadowOf(web).getLastLoadedUrl());

        ((BaseWebActivity.BaseInteraction) shadowOf(web).getJavascriptInterface("android")).h_openCooperation("coop1");
        // The call above goes straight to the object the page registered as "android", as page
        // script would. Settling lets any request it triggers finish.
        runner.settle();
        assertTrue(runner.describe(), runner.top() instanceof OpenPaidBusinessActivity);
        // Defaults to 0, so a missing operate-type extra fails this check.
        assertEquals(10046, runner.top().getIntent().getIntExtra(OpenPaidBusinessActivity.OPERATE_TYPE, 0));
    }

    @Test
    public void withoutCareerOrEducationTheExpertIsAskedToCompleteThemFirst() {
        // completeEducation is absent from this progress answer, so the same call must not open
        // cooperation.
        runner.server.seed("/portal/user/u9/cert/progress", "{\"completeDescription\": true, \"completeTPoints\": true,"
                + " \"completeIdentity\": true}");
        Activity page = runner.start(TechCooperationActivity.intentFor(RuntimeEnvironment.getApplication(),
                TechCooperationActivity.COOPERATION_SERVICE));
        WebView web = page.findViewById(R.id.web_view);
        ((BaseWebActivity.BaseInteraction) shadowOf(web).getJavascriptInterface("android")).h_openCooperation("coop1");
        runner.settle();
        // The page stays on top, with a dialog showing instead.
        assertTrue(runner.describe(), runner.top() == page);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Confirming the dialog leads to the career completion screen.
        AppRunner.tapDialog("确定");
        runner.settle();
        assertTrue(runner.describe(), runner.top() instanceof CertCareerActivity);
    }

    @Test
    public void orderDetailAndCourseTradePagesLoadTheirAddresses() {
        Activity detail = runner.start(TpointOrderDetailActivity.intentFor(RuntimeEnvironment.getApplication(), "QA", "o77"));
        String url = shadowOf((WebView) detail.findViewById(R.id.web_view)).getLastLoadedUrl();
        // The order id passed to intentFor must appear in the loaded address.
        assertTrue(url, url.contains("o77"));

        Activity trade = runner.start(CourseTradeActivity.intentFor(RuntimeEnvironment.getApplication(), CourseTradeActivity.SELL_COURSE));
        assertTrue(runner.describe(), runner.describe().contains("我的视频交易"));
        assertNotNull(shadowOf((WebView) trade.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
