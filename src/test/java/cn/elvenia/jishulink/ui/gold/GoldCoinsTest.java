/*
 * Drives the gold coin centre, its sign-in and tasks, the coin shop's web bridge, the voucher
 * chooser and the gold notice pages. goldCentre builds a seed keyed by "METHOD path", and the
 * other tests reuse it. Each test signs in U1, builds a runner from a seed, starts a screen and
 * then checks the requests it sent, view text, toasts, popups or the top activity. Some tests
 * reseed the server mid-test and start or trigger the screen again, so the app's reaction to a
 * changed reply is checked within one runner. tearDown shuts down only a runner that was created.
 */
package cn.elvenia.jishulink.ui.gold;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import cn.elvenia.jishulink.AppRunner;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.activity.BaseWebActivity;
import cn.elvenia.jishulink.ui.dialog.InvitePopupWindows;
import cn.elvenia.jishulink.ui.pay.VoucherChooseActivity;
import cn.elvenia.jishulink.view.BindWeChatPop;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static cn.elvenia.jishulink.AppRunner.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The gold coin centre (NewGoldActivity, opened from the "me" page), the coin
 * shop and the web pages around it, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GoldCoinsTest {
    private AppRunner runner;

    @After
    public void tearDown() {
        if (runner != null) {
            runner.shutdown();
        }
    }

    /**
     * Returns a JsonObject rather than a string so callers such as LotteryTest can replace single
     * entries before calling toString. signedToday decides whether the screen should send the POST
     * sign-in at all.
     */
    static JsonObject goldCentre(boolean signedToday) {
        JsonObject seed = new JsonObject();
        seed.add("GET /portal/user/U1/coin", json("{'goldCoin':120}"));
        seed.add("GET /portal/user/U1/sign_status", json("{'signed':" + signedToday + "}"));
        StringBuilder signs = new StringBuilder("[");
        // Builds seven day entries. Entries 0 and 1 are signed (i < 2), coins run 1 to 7, and
        // dates run from two days ago (i = 0, offset -2 days) to four days ahead, so entry 2 falls
        // on today.
        for (int i = 0; i < 7; i++) {
            signs.append(i == 0 ? "" : ",").append("{'signed':").append(i < 2).append(",'coins':").append(i + 1)
                    .append(",'date':").append(System.currentTimeMillis() + (i - 2) * 86400000L).append('}');
        }
        // continueCount 2 matches the two signed entries. It is the figure the button should show
        // when today is already signed.
        seed.add("GET /portal/user/U1/series_sign", json("{'continueCount':2,'signs':" + signs + "]}"));
        // A successful sign-in reports 5 coins and a run of 3 days. The button is expected to show
        // this 3, not continueCount.
        seed.add("POST /portal/user/U1/sign_in", json("{'goldCount':5,'continuedDay':3}"));
        seed.add("GET /portal/coin/banner", json("[{'title':'新年抽奖','description':'转盘','targetType':'LOTTERY','appTarget':'L1'}]"));
        // The bind task is 0 of 1 done and the sign-in task is 1 of 1 done, which drives both the
        // badge count and each row's button label.
        seed.add("GET /portal/coin/task", json("[{'title':'绑定服务号','rules':'绑定送金币','finishedCount':0,'fullCount':1,"
                + "'targetType':'BIND_WECHAT_SERVICE'},{'title':'每日签到','rules':'签到送金币','finishedCount':1,'fullCount':1,"
                + "'targetType':'SIGN_IN'}]"));
        return seed;
    }

    @Test
    public void goldCentreSignsInTheDayAndListsTasks() {
        AppRunner.signIn("U1", null);
        runner = new AppRunner(goldCentre(false).toString());
        Activity gold = runner.start(NewGoldActivity.instance(RuntimeEnvironment.getApplication()));

        // With sign_status false, starting the screen alone must send exactly one sign-in.
        assertEquals(1, runner.server.findRequests("/user/U1/sign_in").size());
        assertEquals("已签到3天", AppRunner.text(gold, R.id.bt_sign));
        assertEquals("120", AppRunner.text(gold, R.id.tv_coin_count));
        // The coin shop web page is loaded into the centre's WebView straight away.
        assertTrue(shadowOf((WebView) gold.findViewById(R.id.web_view)).getLastLoadedUrl().contains("goldStore"));

        // One of the two tasks is still open, so the special-rewards badge shows 1.
        assertEquals("1", AppRunner.text(gold, R.id.tv_special_count));
        RecyclerView tasks = gold.findViewById(R.id.rv_task);
        View done = AppRunner.rowOf(AppRunner.text(tasks, "每日签到"));
        assertEquals("已完成", AppRunner.text(done, R.id.bt_go));
        View bind = AppRunner.rowOf(AppRunner.text(tasks, "绑定服务号"));
        assertEquals("去完成", AppRunner.text(bind, R.id.bt_go));
        // Clicking the open task's button should bring up the WeChat binding popup.
        bind.findViewById(R.id.bt_go).performClick();
        runner.settle();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof BindWeChatPop);
    }

    @Test
    public void signedDayOrRefusedSignInLeavesTheCountAlone() {
        AppRunner.signIn("U1", null);
        runner = new AppRunner(goldCentre(true).toString());
        Activity gold = runner.start(NewGoldActivity.instance(RuntimeEnvironment.getApplication()));
        // When today is already signed, no sign-in is sent, and the button shows continueCount
        // (2).
        assertTrue(runner.server.findRequests("/sign_in").isEmpty());
        assertEquals("已签到2天", AppRunner.text(gold, R.id.bt_sign));

        // Reseeding makes the next start send a sign-in that returns goldCount 0. The button then
        // stays on the plain 签到 label instead of showing the returned day count.
        runner.server.seed("GET /portal/user/U1/sign_status", "{\"signed\":false}");
        runner.server.seed("POST /portal/user/U1/sign_in", "{\"goldCount\":0,\"continuedDay\":3}");
        gold = runner.start(NewGoldActivity.instance(RuntimeEnvironment.getApplication()));
        assertEquals(1, runner.server.findRequests("/sign_in").size());
        assertEquals("签到", AppRunner.text(gold, R.id.bt_sign));
    }

    @Test
    public void anInviteCodeTooLongForANumberIsToldWrong() {
        AppRunner.signIn("U1", null);
        runner = new AppRunner(goldCentre(true).toString());
        InvitePopupWindows pop = new InvitePopupWindows(runner.start(NewGoldActivity.instance(RuntimeEnvironment.getApplication())));
        ((EditText) pop.getContentView().findViewById(R.id.et_invite)).setText("r12345678901");
        pop.getContentView().findViewById(R.id.bt_sure).performClick();
        runner.settle();
        assertEquals("邀请码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lotteryBannerOpensTheWheel() {
        AppRunner.signIn("U1", null);
        runner = new AppRunner(goldCentre(true).toString());
        Activity gold = runner.start(NewGoldActivity.instance(RuntimeEnvironment.getApplication()));
        RecyclerView banners = gold.findViewById(R.id.rv_activity);
        // The banner's targetType LOTTERY with appTarget L1 must open the wheel page for L1.
        AppRunner.rowOf(AppRunner.text(banners, "新年抽奖")).performClick();
        runner.settle();
        Activity lottery = runner.top();
        assertTrue(runner.describe(), lottery instanceof LotteryActivity);
        assertTrue(shadowOf((WebView) lottery.findViewById(R.id.web_view)).getLastLoadedUrl().contains("lottery/L1"));
    }

    @Test
    public void storePageOpensProductsAndTheirExchange() {
        AppRunner.signIn("U1", null);
        runner = new AppRunner(goldCentre(true).toString());
        Activity gold = runner.start(NewGoldActivity.instance(RuntimeEnvironment.getApplication()));
        // The shop page talks to the app through the JavaScript interface registered under
        // "android". The test calls its methods directly, as the page's script would.
        NewGoldActivity.BaseInteraction store = (NewGoldActivity.BaseInteraction)
                shadowOf((WebView) gold.findViewById(R.id.web_view)).getJavascriptInterface("android");

        store.h_goToProductDetail("P1");
        runner.settle();
        Activity product = runner.top();
        assertTrue(runner.describe(), product instanceof ProductDetailActivity);
        assertEquals("商品详情", AppRunner.text(product, R.id.htv_title));

        store.h_exchangeProduct("P1");
        runner.settle();
        Activity exchange = runner.top();
        assertTrue(runner.describe(), exchange instanceof ExchangeProductActivity);
        assertTrue(shadowOf((WebView) exchange.findViewById(R.id.web_view)).getLastLoadedUrl().contains("exchangeProduct/P1"));
    }

    @Test
    public void voucherChooserOpensTheShopOnVouchers() {
        AppRunner.signIn("U1", null);
        // The chooser shows spendable coins as coins minus frozenCoins: 100 - 30 = 70.
        runner = new AppRunner("{\"GET /portal/user/U1/order/O1/wealth\": {\"coins\":100,\"frozenCoins\":30}}");
        Activity chooser = runner.start(VoucherChooseActivity.intentFor(RuntimeEnvironment.getApplication(), "O1", 20,
                "VCourse", null));
        assertEquals("70", AppRunner.text(chooser, R.id.tv_count));
        chooser.findViewById(R.id.tv_buy_voucher).performClick();
        runner.settle();
        Activity shop = runner.top();
        assertTrue(runner.describe(), shop instanceof GoldShopActivity);
        // Buying a voucher opens the coin shop on the Ticket type.
        assertTrue(shadowOf((WebView) shop.findViewById(R.id.web_view)).getLastLoadedUrl().endsWith("&type=Ticket"));
    }

    @Test
    public void productExchangeNeedsAVerifiedSmsCode() {
        AppRunner.signIn("U1", null);
        // The verify call first answers with an @rc result instead of a plain body, so the code is
        // rejected.
        runner = new AppRunner("{\"GET /portal/user/U1/sms_code/verify\": {\"@rc\":1002}}");
        Activity product = runner.start(ProductDetailActivity.intentFor(RuntimeEnvironment.getApplication(), "P9"));
        WebView web = product.findViewById(R.id.web_view);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("productDetail/P9"));
        BaseWebActivity.BaseInteraction bridge = (BaseWebActivity.BaseInteraction) shadowOf(web).getJavascriptInterface("android");

        bridge.h_changeProductSmsCert();
        runner.settle();
        runner.confirmSmsCode("1111");
        // The verify request names the exchange purpose in its token.
        assertTrue(runner.server.findRequests("/sms_code/verify").get(0).query.contains("token=EXCHANGE_GOOD"));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // A rejected code must not reload the product page.
        assertEquals(0, shadowOf(web).getReloadInvocations());

        // Once verify returns "ok", the same flow reloads the page exactly once.
        runner.server.seed("GET /portal/user/U1/sms_code/verify", "\"ok\"");
        bridge.h_changeProductSmsCert();
        runner.settle();
        runner.confirmSmsCode("2222");
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }

    @Test
    public void goldNoticeClaimsTheGiftOnlyTheFirstTime() {
        AppRunner.signIn("U1", null);
        runner = new AppRunner(null);
        // TYPE_FIRST claims the gift on open even with no seed, and the receive request is still
        // recorded.
        Activity notice = runner.start(GoldDetailActivity.intentFor(RuntimeEnvironment.getApplication(),
                GoldDetailActivity.TYPE_FIRST));
        assertEquals(1, runner.server.findRequests("/user/U1/gold/receive").size());
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        assertEquals("金币系统上线通知", AppRunner.text(notice, R.id.htv_title));

        Activity intro = runner.start(GoldDetailActivity.intentFor(RuntimeEnvironment.getApplication(),
                GoldDetailActivity.TYPE_NO_FIRST));
        // TYPE_NO_FIRST shows the intro page and sends no second receive request, so the count
        // stays at 1.
        assertEquals(1, runner.server.findRequests("/gold/receive").size());
        assertEquals("金币介绍", AppRunner.text(intro, R.id.htv_title));
    }
}
