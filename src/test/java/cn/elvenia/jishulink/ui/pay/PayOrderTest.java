/*
 * Pays course and live orders through PayCourseActivity and PayLiveActivity against seeded order,
 * wealth, influence and coin answers, then reads back the JSON body of the pay request. Balance
 * payments wait for runner.confirmSmsCode before any /pay/ request goes out, and without a bound
 * phone they divert to phone binding. In these seeds coins count 100 to the yuan, and the screen
 * cuts coins back when a voucher or balance leaves less to pay. EventCatcher is registered when
 * the pay screen opens and counts PayOrderSuccessEvent posts, so each test can check whether the
 * order was paid.
 */
package cn.elvenia.jishulink.ui.pay;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import cn.elvenia.jishulink.AppRunner;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.eventdto.PayOrderSuccessEvent;
import cn.elvenia.jishulink.model.entity.LoginData;
import cn.elvenia.jishulink.standin.ServerStandIn;
import cn.elvenia.jishulink.ui.live.LiveOrderListActivity;
import cn.elvenia.jishulink.ui.login.BindTelephoneActivity;
import cn.elvenia.jishulink.wxapi.WXPayEntryActivity;

import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static cn.elvenia.jishulink.AppRunner.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Paying an order from the screen the course page opens (PayCourseActivity,
 * started as CoursePlayActivity starts it), against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PayOrderTest {
    private AppRunner runner;
    /**
     * One catcher per test instance; its paid count is the number of success events seen since it
     * was registered.
     */
    private final EventCatcher catcher = new EventCatcher();

    public static class EventCatcher {
        public int paid;

        @Subscribe
        public void onPaid(PayOrderSuccessEvent event) {
            paid++;
        }
    }

    @After
    public void tearDown() {
        // Unregistered first so the catcher does not outlive the test on the default bus; runner
        // may be null if a test fails before building it.
        EventBus.getDefault().unregister(catcher);
        if (runner != null) {
            runner.shutdown();
        }
    }

    /** A course order O1 of ￥20 for user U1, with ￥50 balance, 600 coins and activity score 60. */
    private static JsonObject courseOrder() {
        JsonObject seed = new JsonObject();
        seed.add("GET /portal/course/order/O1", json("{'orderId':'O1','title':'有限元入门','finalPrice':20}"));
        seed.add("GET /portal/user/U1/order/O1/wealth", json("{'balance':'50','frozenBalance':'0','tickets':[]}"));
        seed.add("GET /portal/user/U1/influence", json("{'@body':{'activeScore':60}}"));
        seed.add("GET /portal/user/U1/coin", json("{'goldCoin':600}"));
        // The Alipay order answer is a plain string, not JSON; its out_trade_no PAY1 is the id
        // that the payment lookup seeded below must match.
        seed.addProperty("POST /portal/pay/alipay/video_course", "out_trade_no=\"PAY1\"&subject=\"有限元入门\"");
        // The payment record behind the success screen: ￥20 taken from the balance.
        seed.add("GET /portal/payment/PAY1", json("{'subject':'有限元入门','items':[{'method':'BALANCE','rawValue':20}]}"));
        return seed;
    }

    private Activity openPayCourse(JsonObject seed) {
        runner = new AppRunner(seed.toString());
        // Registered after the runner exists and before the screen starts, so an event posted
        // while loading is counted.
        EventBus.getDefault().register(catcher);
        return runner.start(PayCourseActivity.intentFor(RuntimeEnvironment.getApplication(), "O1",
                "{\"content_type\":\"course\"}"));
    }

    /**
     * Unlike a bare performClick, this settles the runner so requests and screen changes finish
     * before the next assertion.
     */
    private void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        runner.settle();
    }

    @Test
    public void balancePaymentAsksForSmsCodeThenShowsPaySuccess() {
        AppRunner.signIn("U1", null);
        Activity pay = openPayCourse(courseOrder());
        assertEquals("有限元入门", AppRunner.text(pay, R.id.tv_order_title));
        // ￥20.00 is the full price while no balance, coins or voucher apply.
        assertEquals("￥20.00", AppRunner.text(pay, R.id.tv_real_pay));

        click(pay, R.id.cb_balance);
        // A ￥50 balance covers the ￥20 price, so nothing is left to pay and the Alipay row hides.
        assertEquals("￥0.00", AppRunner.text(pay, R.id.tv_real_pay));
        assertEquals(View.GONE, pay.findViewById(R.id.rl_alipay).getVisibility());

        click(pay, R.id.btn_pay);
        // Pressing pay with balance only asks for the SMS code; no path containing /pay/ is
        // requested until the code is confirmed.
        assertTrue("no order before the SMS code", runner.server.findRequests("/pay/").isEmpty());
        runner.confirmSmsCode("123456");

        List<ServerStandIn.Request> orders = runner.server.findRequests("/pay/alipay/video_course");
        assertEquals(1, orders.size());
        JsonObject sent = json(orders.get(0).body).getAsJsonObject();
        assertEquals("O1", sent.get("orderId").getAsString());
        assertEquals("123456", sent.get("smsCode").getAsString());
        // The balance share is the whole ￥20, sent as a two-decimal string.
        assertEquals("20.00", sent.get("balanceAmount").getAsString());

        Activity success = runner.top();
        assertTrue(runner.describe(), success instanceof PaySuccessActivity);
        // Matches the seeded PAY1 record: ￥20 paid by balance.
        assertEquals("20.00", AppRunner.text(success, R.id.tv_money));
        assertEquals("支付方式：账户余额", AppRunner.text(success, R.id.tv_type));
        assertEquals(1, catcher.paid);
    }

    @Test
    public void coinsComeOffBeforeABalanceBelowThePrice() {
        AppRunner.signIn("U1", null);
        JsonObject seed = courseOrder();
        // Raises the price to ￥48 and lowers the balance to ￥45, so the balance alone no longer
        // covers it.
        seed.add("GET /portal/course/order/O1", json("{'orderId':'O1','title':'有限元入门','finalPrice':48}"));
        seed.add("GET /portal/user/U1/order/O1/wealth", json("{'balance':'45','frozenBalance':'0','tickets':[]}"));
        seed.add("GET /portal/user/U1/coin", json("{'goldCoin':900}"));
        Activity pay = openPayCourse(seed);
        // ￥43.2 is nine tenths of the ￥48 price; the amounts paid below still add up to the full
        // 48.
        assertEquals("￥43.2", AppRunner.text(pay, R.id.tv_vip_price));
        click(pay, R.id.cb_balance);
        pay.findViewById(R.id.view_et).performClick();
        ((EditText) pay.findViewById(R.id.et_coin)).setText("900");
        runner.settle();
        assertEquals("￥0.00", AppRunner.text(pay, R.id.tv_real_pay));

        click(pay, R.id.btn_pay);
        runner.confirmSmsCode("123456");
        JsonObject sent = json(runner.server.findRequests("/pay/alipay/video_course").get(0).body).getAsJsonObject();
        // 900 coins are ￥9 at 100 coins to the yuan, so the balance supplies 48 − 9 = ￥39, less
        // than the ￥45 held.
        assertEquals("39.00", sent.get("balanceAmount").getAsString());
        assertEquals(900, sent.get("coins").getAsInt());
    }

    @Test
    public void liveOrderPaidWithVoucherAndCoinsReloadsTheOrderList() {
        AppRunner.signIn("U1", null);
        JsonObject seed = new JsonObject();
        seed.add("GET /portal/user/U1/live/orders", json("{'results':[{'orderId':'L7','title':'直播课','price':10,'status':'Placed'}]}"));
        seed.add("GET /portal/live/order/L7", json("{'orderId':'L7','title':'直播课','finalPrice':10}"));
        seed.add("GET /portal/user/U1/order/L7/wealth", json("{'balance':'0','frozenBalance':'0',"
                + "'tickets':[{'ticketId':'T8','type':'CASH','faceValue':8}]}"));
        seed.add("GET /portal/user/U1/influence", json("{'@body':{'activeScore':90}}"));
        seed.add("GET /portal/user/U1/coin", json("{'goldCoin':1000}"));
        seed.addProperty("POST /portal/pay/alipay/live", "out_trade_no=\"PAY7\"");
        seed.add("GET /portal/payment/PAY7", json("{'subject':'直播课','items':[{'method':'TICKET'}]}"));
        runner = new AppRunner(seed.toString());
        // Starts from the live order list, whose row button opens PayLiveActivity for L7.
        Activity orders = runner.start(LiveOrderListActivity.intentFor(RuntimeEnvironment.getApplication()));
        RecyclerView list = orders.findViewById(R.id.rcv_content);
        list.getChildAt(0).findViewById(R.id.btn_right).performClick();
        runner.settle();

        Activity pay = runner.top();
        assertTrue(runner.describe(), pay instanceof PayLiveActivity);
        assertEquals("－￥8.00", AppRunner.text(pay, R.id.tv_voucher));
        // The most coins usable here is 300, against 1000 held and activity score 90.
        assertEquals("300", AppRunner.text(pay, R.id.tv_max_use));
        pay.findViewById(R.id.view_et).performClick();
        ((EditText) pay.findViewById(R.id.et_coin)).setText("300");
        runner.settle();
        // The voucher leaves ￥2, so only 200 coins can be used, and nothing is left for Alipay.
        assertEquals("200", AppRunner.text(pay, R.id.et_coin));
        assertEquals("￥0.00", AppRunner.text(pay, R.id.tv_real_pay));

        click(pay, R.id.btn_pay);
        runner.confirmSmsCode("654321");
        JsonObject sent = json(runner.server.findRequests("/pay/alipay/live").get(0).body).getAsJsonObject();
        // The voucher goes by its id, T8, and the coins go as the lowered 200.
        assertEquals("T8", sent.get("ticketId").getAsString());
        assertEquals(200, sent.get("coins").getAsInt());
        assertEquals("654321", sent.get("smsCode").getAsString());
        assertTrue(runner.describe(), runner.top() instanceof PaySuccessActivity);
        // Two list requests: the first load and the reload after the payment succeeds.
        assertEquals(2, runner.server.findRequests("/user/U1/live/orders").size());
    }

    @Test
    public void alipayOrderEndsUnpaid() {
        AppRunner.signIn("U1", null);
        Activity pay = openPayCourse(courseOrder());

        click(pay, R.id.btn_pay);

        List<ServerStandIn.Request> orders = runner.server.findRequests("/pay/alipay/video_course");
        assertEquals(1, orders.size());
        JsonObject sent = json(orders.get(0).body).getAsJsonObject();
        // With no method ticked by the test, Alipay is used for the whole ￥20.
        assertEquals("ALIPAY", sent.get("method").getAsString());
        assertEquals("20.00", sent.get("thirdAmount").getAsString());
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(runner.describe(), runner.top() instanceof PayCourseActivity);
        // The Alipay step ends in failure here, so no payment lookup runs and no success event is
        // posted.
        assertTrue(runner.server.findRequests("/payment/").isEmpty());
        assertEquals(0, catcher.paid);
    }

    @Test
    public void wechatOrderIsPaidOnlyWhenWechatAnswersSuccess() {
        AppRunner.signIn("U1", null);
        JsonObject seed = courseOrder();
        seed.add("POST /portal/pay/wechat/video_course", json("{'prepayId':'WX1','out_trade_no':'PAY1'}"));
        Activity pay = openPayCourse(seed);
        click(pay, R.id.rl_wechat_pay);
        click(pay, R.id.btn_pay);
        assertEquals(1, runner.server.findRequests("/pay/wechat/video_course").size());
        // Without the WeChat app nothing answers, and the order stays unpaid.
        assertTrue(runner.top() instanceof PayCourseActivity);

        // −2 and 0 are the WeChat SDK's user-cancel and success codes. The cancel keeps the pay
        // screen; after success, PAY1 is looked up once and one event is posted.
        deliverWechatPayResult(-2);
        assertEquals("您已取消支付", ShadowToast.getTextOfLatestToast());
        assertTrue(runner.top() instanceof PayCourseActivity);

        deliverWechatPayResult(0);
        assertTrue(runner.describe(), runner.top() instanceof PaySuccessActivity);
        assertEquals(1, runner.server.findRequests("/payment/PAY1").size());
        assertEquals(1, catcher.paid);
    }

    /** The pay answer, as WeChat hands it to the app's WXPayEntryActivity. */
    private void deliverWechatPayResult(int errCode) {
        // Built but not created; onResp is called straight on the instance, as the SDK would call
        // it after a payment.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).get();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        entry.onResp(resp);
        runner.settle();
    }

    @Test
    public void balancePaymentWithoutBoundPhoneGoesToBindPhone() {
        LoginData login = AppRunner.user("U1", null);
        // An empty telephone on the login counts as no bound phone.
        login.registerInfo.telephone = "";
        AppRunner.signIn(login);
        Activity pay = openPayCourse(courseOrder());
        click(pay, R.id.cb_balance);
        click(pay, R.id.btn_pay);
        assertTrue(runner.describe(), runner.top() instanceof BindTelephoneActivity);
        assertTrue(runner.server.findRequests("/pay/").isEmpty());
    }

    @Test
    public void aVoucherChosenAfterTheCoinsLowersTheCoinsToThePrice() {
        AppRunner.signIn("U1", null);
        JsonObject seed = courseOrder();
        seed.add("GET /portal/user/U1/order/O1/wealth", json("{'balance':'0','frozenBalance':'0','tickets':["
                + "{'ticketId':'T1','type':'CASH','faceValue':1},{'ticketId':'T8','type':'CASH','faceValue':18}]}"));
        seed.add("GET /portal/user/U1/influence", json("{'@body':{'activeScore':90}}"));
        seed.add("GET /portal/user/U1/coin", json("{'goldCoin':1000}"));
        Activity pay = openPayCourse(seed);
        pay.findViewById(R.id.view_et).performClick();
        ((EditText) pay.findViewById(R.id.et_coin)).setText("600");
        runner.settle();
        assertEquals("￥13.00", AppRunner.text(pay, R.id.tv_real_pay));

        click(pay, R.id.tv_voucher);
        Activity chooser = runner.top();
        assertTrue(runner.describe(), chooser instanceof VoucherChooseActivity);
        // Row 1 of the chooser's list is the ￥18 voucher T8, picked and then confirmed through the
        // button labelled 完成.
        AppRunner.row(AppRunner.find(chooser.getWindow().getDecorView(), RecyclerView.class), 1).performClick();
        AppRunner.tap(chooser, "完成");
        runner.settle();
        // The ￥18 voucher leaves ￥2, so only 200 of the 600 coins can still be used.
        assertEquals("200", AppRunner.text(pay, R.id.et_coin));

        click(pay, R.id.btn_pay);
        runner.confirmSmsCode("123456");
        JsonObject sent = json(runner.server.findRequests("/pay/alipay/video_course").get(0).body).getAsJsonObject();
        assertEquals("T8", sent.get("ticketId").getAsString());
        // The order keeps the voucher and the lowered coin count, not the 600 typed earlier.
        assertEquals(200, sent.get("coins").getAsInt());
    }

    @Test
    public void payWithNoMethodTickedPlacesNoOrder() {
        AppRunner.signIn("U1", null);
        Activity pay = openPayCourse(courseOrder());
        // Alipay is ticked by default, so this click unticks the only method and leaves none.
        click(pay, R.id.cb_alipay);
        click(pay, R.id.btn_pay);
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        assertTrue(runner.server.findRequests("/pay/").isEmpty());
    }

    @Test
    public void orderDetailIsRetriedFiveTimesThenFails() {
        AppRunner.signIn("U1", null);
        JsonObject seed = courseOrder();
        // The order detail answer carries only an '@rc' field, which the screen treats as a
        // failure.
        seed.add("GET /portal/course/order/O1", json("{'@rc':10}"));
        Activity pay = openPayCourse(seed);
        // Six requests: the first try and five retries, after which the failure toast shows and no
        // price is filled in.
        assertEquals(6, runner.server.findRequests("/course/order/O1").size());
        assertEquals("查询订单信息失败", ShadowToast.getTextOfLatestToast());
        assertEquals("", AppRunner.text(pay, R.id.tv_real_pay));
    }
}
