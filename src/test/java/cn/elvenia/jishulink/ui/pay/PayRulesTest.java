/*
 * Drives the course pay screen through the seeded server and checks the prices it shows and the
 * Alipay request it sends. order builds the server routes for one order; open starts the pay
 * screen for order O1 on them, reusing one runner when a test opens the screen more than once.
 * Each test signs in U1 first, because the routes are keyed by that user. The last test reads
 * PayResult directly and starts no screen.
 */
package cn.elvenia.jishulink.ui.pay;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvenia.jishulink.AppRunner;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.LoginData;
import cn.elvenia.jishulink.utils.PayResult;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static cn.elvenia.jishulink.AppRunner.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The price rules of the pay screen: the VIP price, the coin cap by activity score, the voucher
 * choice, and the Alipay answer that decides "paid".
 */
@RunWith(RobolectricTestRunner.class)
public class PayRulesTest {
    /**
     * Created on the first open and left null when a test opens no screen, as in the PayResult
     * test.
     */
    private AppRunner runner;

    @After
    public void tearDown() {
        // The null check lets the PayResult test, which never creates a runner, pass tear-down.
        if (runner != null) {
            runner.shutdown();
        }
    }

    private static JsonObject order(String detail, String tickets, int activeScore, int goldCoin) {
        JsonObject seed = new JsonObject();
        seed.add("GET /portal/course/order/O1", json(detail));
        seed.add("GET /portal/user/U1/order/O1/wealth",
                json("{'balance':'0','frozenBalance':'0','coins':" + goldCoin + ",'tickets':" + tickets + "}"));
        seed.add("GET /portal/user/U1/influence", json("{'@body':{'activeScore':" + activeScore + "}}"));
        seed.add("GET /portal/user/U1/coin", json("{'goldCoin':" + goldCoin + "}"));
        // Added as a plain string rather than JSON, so the pay request gets a non-JSON text
        // answer.
        seed.addProperty("POST /portal/pay/alipay/video_course", "out_trade_no=\"PAY1\"");
        return seed;
    }

    /**
     * Opening again in the same test overwrites the changed routes on the running server instead
     * of starting a second one.
     */
    private Activity open(JsonObject seed) {
        if (runner == null) {
            runner = new AppRunner(seed.toString());
        } else {
            for (String key : seed.keySet()) {
                // Each value is re-serialised with toString because seed takes the route's JSON
                // text.
                runner.server.seed(key, seed.get(key).toString());
            }
        }
        return runner.start(PayCourseActivity.intentFor(RuntimeEnvironment.getApplication(), "O1"));
    }

    @Test
    public void nonMemberSeesNinetyPercentMemberPriceRoundedUp() {
        // Passing null as the second argument signs U1 in without a display name; the account is
        // not VIP, so the VIP offer row shows.
        AppRunner.signIn("U1", null);
        Activity pay = open(order("{'title':'课','finalPrice':19.99}", "[]", 60, 0));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.ll_vip).getVisibility());
        // 19.99 × 0.9 = 17.991, which is rounded up to 18.0 rather than down to 17.99.
        assertEquals("￥18.0", AppRunner.text(pay, R.id.tv_vip_price));
        // For a non-member no price label is shown.
        assertEquals("", AppRunner.text(pay, R.id.tv_price_type));
        // With no voucher and no coins the amount to pay is the full price.
        assertEquals("￥19.99", AppRunner.text(pay, R.id.tv_real_pay));
    }

    @Test
    public void memberBuyingVipCourseGetsNoVoucher() {
        LoginData login = AppRunner.user("U1", null);
        // The account must be VIP before signIn so the pay screen sees a member.
        login.baseInfo.isVip = true;
        AppRunner.signIn(login);
        // The order is both vipMember and vipCourse and carries a 5-yuan cash voucher, which the
        // screen is expected to hide.
        Activity pay = open(order("{'title':'课','finalPrice':20,'vipMember':true,'vipCourse':true}",
                "[{'ticketId':'T1','type':'CASH','faceValue':5}]", 60, 0));
        assertEquals(View.GONE, pay.findViewById(R.id.ll_vip).getVisibility());
        assertEquals("会员价：", AppRunner.text(pay, R.id.tv_price_type));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pay.findViewById(R.id.lly_price).getLayoutParams();
        // A non-zero rule means the price block is pinned to the left edge once the VIP row is
        // gone.
        assertTrue(params.getRules()[RelativeLayout.ALIGN_PARENT_LEFT] != 0);
        assertEquals(View.GONE, pay.findViewById(R.id.rl_voucher).getVisibility());
        // The price stays 20.00 rather than 15.00 because the hidden voucher is not applied.
        assertEquals("￥20.00", AppRunner.text(pay, R.id.tv_real_pay));

        pay.findViewById(R.id.btn_pay).performClick();
        runner.settle();
        // The first Alipay request is read back as JSON to check what the app actually charged.
        JsonObject sent = json(runner.server.findRequests("/pay/alipay/video_course").get(0).body).getAsJsonObject();
        assertEquals("20.00", sent.get("thirdAmount").getAsString());
        assertTrue("the hidden voucher is not spent", !sent.has("ticketId"));
    }

    /**
     * With a 20-yuan course the cap grows with activity score, and the coins the user holds limit
     * it further.
     */
    @Test
    public void coinCapFollowsActivityScoreAndHeldCoins() {
        AppRunner.signIn("U1", null);
        String detail = "{'title':'课','finalPrice':20}";
        // Each open reseeds the same server with a new score: 49 gives 200, 50 gives 400, 80 gives
        // 600, all with 5000 coins held.
        assertEquals("200", AppRunner.text(open(order(detail, "[]", 49, 5000)), R.id.tv_max_use));
        assertEquals("400", AppRunner.text(open(order(detail, "[]", 50, 5000)), R.id.tv_max_use));
        assertEquals("600", AppRunner.text(open(order(detail, "[]", 80, 5000)), R.id.tv_max_use));
        // At score 80 the cap would be 600, but only 500 coins are held, so 500 is shown.
        Activity pay = open(order(detail, "[]", 80, 500));
        assertEquals("500", AppRunner.text(pay, R.id.tv_max_use));

        // Tapping view_et turns on coin use; typing 900, more than the cap, is expected to be cut
        // back to 500.
        pay.findViewById(R.id.view_et).performClick();
        ((EditText) pay.findViewById(R.id.et_coin)).setText("900");
        runner.settle();
        assertEquals("500", AppRunner.text(pay, R.id.et_coin));
        // 500 coins show as 5.0 yuan, so 100 coins count as one yuan here.
        assertEquals("￥5.0", AppRunner.text(pay, R.id.tv_replace_money));
        // 20.00 − 5.00 = 15.00 left to pay through Alipay.
        assertEquals("￥15.00", AppRunner.text(pay, R.id.tv_real_pay));

        pay.findViewById(R.id.btn_pay).performClick();
        runner.settle();
        JsonObject sent = json(runner.server.findRequests("/pay/alipay/video_course").get(0).body).getAsJsonObject();
        // The request carries the clamped coin count, not the 900 that was typed.
        assertEquals(500, sent.get("coins").getAsInt());
        assertEquals("15.00", sent.get("thirdAmount").getAsString());
    }

    @Test
    public void withoutActivityScoreNoCoinsCanBeUsed() {
        AppRunner.signIn("U1", null);
        JsonObject seed = order("{'title':'课','finalPrice':20}", "[]", 80, 5000);
        // An influence body that is a bare string instead of an object means no activity score is
        // known.
        seed.add("GET /portal/user/U1/influence", json("{'@body':'unavailable'}"));
        Activity pay = open(seed);
        // Without a score the screen does not ask for the user's coin balance at all.
        assertTrue(runner.server.findRequests("/user/U1/coin").isEmpty());
        pay.findViewById(R.id.view_et).performClick();
        ((EditText) pay.findViewById(R.id.et_coin)).setText("300");
        runner.settle();
        // Any typed amount is reset to 0, and the full 20.00 stays to pay.
        assertEquals("0", AppRunner.text(pay, R.id.et_coin));
        assertEquals("￥20.00", AppRunner.text(pay, R.id.tv_real_pay));
    }

    @Test
    public void switchedOnCoinsWithoutAmountPlaceNoOrder() {
        AppRunner.signIn("U1", null);
        Activity pay = open(order("{'title':'课','finalPrice':20}", "[]", 60, 600));
        pay.findViewById(R.id.view_et).performClick();
        ((EditText) pay.findViewById(R.id.et_coin)).setText("");
        pay.findViewById(R.id.btn_pay).performClick();
        runner.settle();
        // Paying is refused with a toast, and no request under /pay/ is made.
        assertEquals("请输入金币数或取消金币抵扣", ShadowToast.getTextOfLatestToast());
        assertTrue(runner.server.findRequests("/pay/").isEmpty());
    }

    @Test
    public void chosenVoucherReplacesThePreselectedOne() {
        AppRunner.signIn("U1", null);
        // A cash voucher worth 5 and a discount voucher of 20 are offered; the cash one is picked
        // first.
        Activity pay = open(order("{'title':'课','finalPrice':20}",
                "[{'ticketId':'T1','type':'CASH','faceValue':5},{'ticketId':'T2','type':'DISCOUNT','discount':20}]", 60, 0));
        assertEquals("－￥5.00", AppRunner.text(pay, R.id.tv_voucher));
        assertEquals("￥15.00", AppRunner.text(pay, R.id.tv_real_pay));

        // Tapping the voucher line opens the voucher chooser on top of the pay screen.
        pay.findViewById(R.id.tv_voucher).performClick();
        runner.settle();
        Activity chooser = runner.top();
        assertTrue(runner.describe(), chooser instanceof VoucherChooseActivity);
        RecyclerView list = chooser.findViewById(R.id.rcv_content);
        View discountRow = null;
        // Rows are located by their type label; if several match, the last one found is used.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView type = list.getChildAt(i).findViewById(R.id.tv_type);
            if (type != null && type.getText().toString().contains("打折券")) {
                discountRow = list.getChildAt(i);
            }
        }
        assertTrue(runner.describe(), discountRow != null);
        discountRow.performClick();
        // htv_right confirms the choice and returns to the pay screen.
        chooser.findViewById(R.id.htv_right).performClick();
        runner.settle();

        assertTrue(runner.top() == pay);
        // A discount of 20 on 20 yuan is 20 × 20% = 4.00, so 16.00 is left to pay.
        assertEquals("－￥4.00", AppRunner.text(pay, R.id.tv_voucher));
        assertEquals("￥16.00", AppRunner.text(pay, R.id.tv_real_pay));
        pay.findViewById(R.id.btn_pay).performClick();
        runner.settle();
        JsonObject sent = json(runner.server.findRequests("/pay/alipay/video_course").get(0).body).getAsJsonObject();
        // The sent ticket is the chosen T2, replacing the preselected T1.
        assertEquals("T2", sent.get("ticketId").getAsString());
    }

    @Test
    public void onlyAlipayStatus9000CountsAsPaid() {
        // Only the parsing is checked: the status is taken from the braces after resultStatus=.
        assertEquals("9000", new PayResult("resultStatus={9000};memo={};result={partner=\"1\"}").getResultStatus());
        assertEquals("8000", new PayResult("resultStatus={8000};memo={};result={}").getResultStatus());
        // An empty answer has no status and gives null.
        assertNull(new PayResult("").getResultStatus());
    }
}
