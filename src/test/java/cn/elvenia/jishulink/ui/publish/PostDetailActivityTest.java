/*
 * Opens the post detail screen as the feeds do, and drives it through praise, collect, deletion,
 * reward and document download. post builds the detail JSON, and extra is spliced in before the
 * counter. Each test opens once, so open builds a new runner from that test's routes. The reward
 * and download tests call the WebView's "android" bridge with reflection the way page script does,
 * and callBridge settles the app after each call.
 */
package cn.elvenia.jishulink.ui.publish;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import cn.elvenia.jishulink.AppRunner;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.LoginData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reading a post: the detail screen as the feeds open it (PostDetailActivity.intentFor), against
 * the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PostDetailActivityTest {
    private AppRunner runner;

    /**
     * extra must be empty or start with a comma, because it is inserted between rewardCoins and
     * counter.
     */
    private static String post(String id, String type, String extra) {
        return "{\"postId\":\"" + id + "\",\"postType\":\"" + type + "\",\"subject\":\"Gear design\","
                + "\"authorId\":\"a9\",\"collected\":false,\"rewardCoins\":80" + extra + ","
                + "\"counter\":{\"liked\":false,\"likeCount\":3,\"status\":\"NORMAL\"}}";
    }

    @Before
    public void setUp() {
        // u1 appears in the praise, collect and coin paths, so sign-in comes before any runner.
        AppRunner.signIn("u1", "Tester");
    }

    @After
    public void tearDown() {
        runner.shutdown();
    }

    /**
     * Each call starts a fresh runner; opening twice in one test would replace the first runner
     * without shutting it down.
     */
    private Activity open(String seed, String postId, String type) {
        runner = new AppRunner(seed);
        return runner.start(PostDetailActivity.intentFor(RuntimeEnvironment.getApplication(), postId, type));
    }

    @Test
    public void readsPostThenPraisesAndCollects() {
        Activity screen = open("{\"/portal/post/p1/detail\":" + post("p1", "ARTICLE", "")
                + ",\"PUT /portal/post/p1/liked/u1\":{\"willBeRewarded\":true}}", "p1", "ARTICLE");
        assertTrue(screen instanceof PostDetailActivity);
        assertFalse(runner.server.findRequests("/portal/post/p1/detail").isEmpty());
        WebView web = (WebView) screen.findViewById(R.id.web_view);
        // The WebView address must carry the post id.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("p1"));

        View praise = screen.findViewById(R.id.iv_comment_praise);
        assertNotNull(((ImageView) praise).getDrawable());
        praise.performClick();
        runner.settle();
        // Praise is sent as PUT to the post's liked path for this user.
        assertEquals("PUT", runner.server.findRequests("/portal/post/p1/liked/u1").get(0).method);
        // The icon is selected only after the server answers.
        assertTrue(praise.isSelected());
        assertEquals("点赞成功，金币+1", ShadowToast.getTextOfLatestToast());

        View collect = screen.findViewById(R.id.iv_comment_collect);
        collect.performClick();
        runner.settle();
        // Collecting is sent as POST to the user's collect path.
        assertEquals("POST", runner.server.findRequests("/portal/user/u1/collect/post/p1").get(0).method);
        assertTrue(collect.isSelected());
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedPraiseLeavesTheIconAsItWas() {
        Activity screen = open("{\"/portal/post/p1/detail\":" + post("p1", "ARTICLE", "")
                + ",\"PUT /portal/post/p1/liked/u1\":{\"@rc\":1005}}", "p1", "ARTICLE");
        View praise = screen.findViewById(R.id.iv_comment_praise);
        praise.performClick();
        runner.settle();
        // The icon stays unselected after the failed praise.
        assertFalse(praise.isSelected());
    }

    @Test
    public void deletedPostClosesTheScreen() {
        // A counter status of DELETE closes the screen with a toast.
        open("{\"/portal/post/p1/detail\":{\"postId\":\"p1\",\"counter\":{\"status\":\"DELETE\"}}}", "p1", "ARTICLE");
        assertFalse(runner.top() instanceof PostDetailActivity);
        assertEquals("所查看的内容已被删除。", ShadowToast.getTextOfLatestToast());
    }

    /** The reward: a preset above the post's limit (80 already + 50 > 100) is refused and nothing is sent. */
    @Test
    public void rewardAboveTheLimitIsRefused() throws Exception {
        // The post has 80 reward coins already, the user holds 500, and the cap is 100.
        Activity screen = open("{\"/portal/post/p1/detail\":" + post("p1", "QA", "")
                + ",\"/portal/user/u1/coin\":{\"goldCoin\":500,\"maxRewardCoin\":100}}", "p1", "QA");
        // The bridge method opens the gold-choice dialog, found by its tag.
        callBridge(screen, "h_addReword");
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentByTag(PostDetailActivity.CHANGE_GOLD_TAG);
        // The 50 preset gives 80 + 50 = 130, above the 100 cap.
        dialog.getDialog().findViewById(R.id.tv_gold50).performClick();
        runner.settle();
        assertEquals("单个问题悬赏不得超过100金币", ShadowToast.getTextOfLatestToast());
        assertTrue(runner.server.findRequests("/portal/post/p1/reward").isEmpty());
    }

    /** The document flow: a user who may download gets the file's address opened outside the app. */
    @Test
    public void downloadableDocumentOpensItsAddress() throws Exception {
        // The document has one attachment; the user may download it, and the URL route returns its
        // address.
        Activity screen = open("{\"/portal/post/d1/detail\":" + post("d1", "DOC",
                ",\"attachments\":[{\"id\":\"f1\",\"name\":\"spec.pdf\"}]")
                + ",\"/portal/user/u1/is_download_doc/d1\":true"
                + ",\"/portal/post/d1/doc/download_url\":\"http://files.example/spec.pdf\"}", "d1", "DOC");
        callBridge(screen, "previewDoc", "x");
        // The last intent sent outside the app is the one just fired.
        Intent view = runner.outsideIntents().get(runner.outsideIntents().size() - 1);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The download address is opened with ACTION_VIEW.
        assertEquals("http://files.example/spec.pdf", view.getDataString());
    }

    /** A VIP user taps download on a document with no form: the page calls the bridge on its own thread. */
    @Test
    public void vipDownloadFromThePageShowsTheVipPopup() throws Exception {
        LoginData vip = AppRunner.user("u1", "Tester");
        vip.baseInfo.isVip = true;
        // The VIP user is signed in before the screen opens, so the screen sees a VIP account.
        AppRunner.signIn(vip);
        Activity screen = open("{\"/portal/post/d1/detail\":" + post("d1", "DOC",
                ",\"attachments\":[{\"id\":\"f1\",\"name\":\"spec.pdf\"}]") + "}", "d1", "DOC");
        // The bridge object is taken from the WebView shadow, as page script would reach it.
        final Object bridge = shadowOf((WebView) screen.findViewById(R.id.web_view)).getJavascriptInterface("android");
        // An exception thrown on another thread would not fail the test, so it is kept here and
        // rethrown after join.
        final Throwable[] thrown = new Throwable[1];
        // previewDoc is called on a new thread, the way a page calls the bridge off the main
        // thread.
        Thread page = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    bridge.getClass().getMethod("previewDoc", String.class).invoke(bridge, "x");
                } catch (Throwable t) {
                    thrown[0] = t;
                }
            }
        });
        page.start();
        page.join();
        // join waits for the call to finish; settle then runs the work the bridge posted back to
        // the main thread.
        runner.settle();
        if (thrown[0] != null) {
            throw new AssertionError("the bridge call threw", thrown[0]);
        }
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(runner.describe(), popup != null && popup.isShowing());
        // The popup shown is the one holding the VIP section.
        assertEquals(View.VISIBLE, popup.getContentView().findViewById(R.id.ll_vip).getVisibility());
    }

    /** Calls a method of the page's "android" bridge as the page would, then lets the app settle. */
    private void callBridge(Activity screen, String name, String... args) throws Exception {
        Object bridge = shadowOf((WebView) screen.findViewById(R.id.web_view)).getJavascriptInterface("android");
        // Every bridge argument is a String, so the lookup signature is one String per argument.
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        Method method = bridge.getClass().getMethod(name, types);
        // setAccessible lets reflection call the method even if its class is not public.
        method.setAccessible(true);
        method.invoke(bridge, (Object[]) args);
        // Settling runs the UI work and requests started by the bridge call before the test checks
        // results.
        runner.settle();
    }
}
