/*
 * Tests the web page screen and its bridge to native screens. HtmlActivity loads the given address
 * with a cookie that carries the signed-in user id. It also exposes an object named android, whose
 * pushRoute takes a class name below the ui package, such as login.ExpertIntroductionActivity,
 * plus optional JSON extras. An unknown name only shows a toast. The last test feeds tapped anchor
 * links to the page's WebViewClient, which opens native screens for matching site paths.
 */
package cn.elvenia.jishulink.ui.common;

import android.app.Activity;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.elvenia.jishulink.AppRunner;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.activity.BaseWebActivity;
import cn.elvenia.jishulink.ui.base.activity.VideoWebActivity;
import cn.elvenia.jishulink.ui.login.ExpertIntroductionActivity;
import cn.elvenia.jishulink.ui.software.SoftwareHomePageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A web page loads its URL with the user's cookie, and its pushRoute bridge call opens the named
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
public class HtmlActivityTest {
    private AppRunner runner;

    @After
    public void tearDown() {
        runner.shutdown();
    }

    @Test
    public void pageLoadsWithCookieAndPushRouteOpensTheScreen() {
        runner = new AppRunner(null);
        // Signs in user id 4 with no name; the page cookie must carry this id.
        AppRunner.signIn("4", null);
        String url = runner.server.url() + "/h5/page";
        Activity page = runner.start(HtmlActivity.intentFor(RuntimeEnvironment.getApplication(), url, "Page"));

        WebView webView = (WebView) page.findViewById(R.id.web_view);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        // The cookie is set for this exact URL under the name android_userId.
        assertTrue(CookieManager.getInstance().getCookie(url).contains("android_userId=4"));
        assertTrue(runner.describe(), runner.describe().contains("Page"));

        // The bridge object is registered under the name android. The test calls it directly
        // instead of running script in the page.
        BaseWebActivity.BaseInteraction bridge =
                (BaseWebActivity.BaseInteraction) shadowOf(webView).getJavascriptInterface("android");
        // The JSON string becomes intent extras: from=h5 arrives as a string extra on the screen
        // that opens.
        bridge.pushRoute("login.ExpertIntroductionActivity", "{\"from\":\"h5\"}");
        runner.settle();
        assertTrue(runner.describe(), runner.top() instanceof ExpertIntroductionActivity);
        assertEquals("h5", runner.top().getIntent().getStringExtra("from"));
    }

    @Test
    public void unknownRouteOnlyToasts() {
        runner = new AppRunner(null);
        Activity page = runner.start(HtmlActivity.intentFor(RuntimeEnvironment.getApplication(), runner.server.url() + "/h5", "Page"));
        WebView webView = (WebView) page.findViewById(R.id.web_view);
        ((BaseWebActivity.BaseInteraction) shadowOf(webView).getJavascriptInterface("android"))
                .pushRoute("login.NoSuchActivity", null);
        runner.settle();
        // An unknown class name shows this toast and leaves the page on top.
        assertEquals("类名错误", ShadowToast.getTextOfLatestToast());
        assertTrue(runner.top() == page);
    }

    @Test
    public void pushRouteTakesAParameterWithoutValue() {
        runner = new AppRunner(null);
        Activity page = runner.start(HtmlActivity.intentFor(RuntimeEnvironment.getApplication(), runner.server.url() + "/h5", "Page"));
        ((BaseWebActivity.BaseInteraction) shadowOf((WebView) page.findViewById(R.id.web_view)).getJavascriptInterface("android"))
                .pushRoute("login.ExpertIntroductionActivity", "{\"from\":null}");
        // A null JSON value must not block the route; the screen still opens.
        runner.settle();
        assertTrue(runner.describe(), runner.top() instanceof ExpertIntroductionActivity);
    }

    /** Tapped links of the site: the software list (address ending in a slash) and a live lesson. */
    @Test
    public void tappedSiteLinksOpenTheirScreens() {
        runner = new AppRunner(null);
        Activity page = runner.start(HtmlActivity.intentFor(RuntimeEnvironment.getApplication(), runner.server.url() + "/h5", "Page"));
        WebView webView = (WebView) page.findViewById(R.id.web_view);
        // Sets the hit test result to an anchor so that the URLs below arrive as tapped links.
        shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "a"));
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Returning true means the client handled the link itself. An address ending in a slash
        // under the software path opens the software home screen.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://m.app.example/software/"));
        runner.settle();
        assertTrue(runner.describe(), runner.top() instanceof SoftwareHomePageActivity);
        // A live lesson path opens the video web screen.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://m.app.example/live/L1"));
        runner.settle();
        assertTrue(runner.describe(), runner.top() instanceof VideoWebActivity);
    }
}
