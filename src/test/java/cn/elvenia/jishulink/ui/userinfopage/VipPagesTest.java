package cn.elvenia.jishulink.ui.userinfopage;

import android.app.Activity;
import android.webkit.WebView;

import cn.elvenia.jishulink.AppRunner;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.mine.SignIn;
import cn.elvenia.jishulink.ui.mine.Ui;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 12: the VIP web page with its record page, and my VIP details. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class VipPagesTest {
    private AppRunner runner;

    @Before
    public void setUp() throws Exception {
        long finish = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse("2030-01-31").getTime();
        runner = new AppRunner("{\"/portal/user/u1/vip_info\": {\"vip\": true, \"vipSort\": \"COMMON_VIP\","
                + " \"vipFinishedOn\": " + finish + ", \"invitedCount\": 1}}");
        SignIn.as("u1", "明工");
    }

    @After
    public void tearDown() {
        runner.shutdown();
    }

    @Test
    public void vipPageLoadsAndOpensItsRecords() {
        Activity vip = runner.start(VipWebActivity.instance(RuntimeEnvironment.getApplication(), "个人中心VIP", null, null, null));
        WebView web = findWebView(vip.getWindow().getDecorView());
        assertEquals("https://m.techforum.example/m/vip/user", shadowOf(web).getLastLoadedUrl());
        Ui.click(vip, R.id.htv_right);
        runner.settle();
        assertEquals(VipRecordWebActivity.class, runner.top().getClass());
    }

    @Test
    public void detailsShowTheMembershipEnd() {
        runner.start(VipDetailInfoActivity.intentFor(RuntimeEnvironment.getApplication()));
        String screen = runner.describe();
        assertTrue(screen, screen.contains("会员截止日期：2030-01-31"));
    }

    private static WebView findWebView(android.view.View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
