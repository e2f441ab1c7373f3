/*
 * Drives the paid Q&A order lists under Robolectric against a seeded server, with buyer actions on
 * tab 0 and expert actions on tab 1. Each test gets a fresh AppRunner built from SEED and a user
 * signed in as u9, the id that the seeded paths carry. A test opens a screen, taps by visible text
 * or view id, calls settle(), and then checks the top activity, the described screen text, toasts
 * or the request bodies the server logged. Some tests add routes with server.seed before start(),
 * so those answers exist when the screen loads.
 */
package cn.elvenia.jishulink.ui.business;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import cn.elvenia.jishulink.AppRunner;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.custom.CountLimitEditText;
import cn.elvenia.jishulink.ui.pay.PayPaidQaActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Paid Q&A orders of the buyer and of the expert, opened from the trade menu. */
@RunWith(RobolectricTestRunner.class)
public class PaidQaOrdersTest {
    /**
     * One order, o1, in Placed state, reused in both the buyer and the expert list, so every
     * action goes to the same order paths; the rating test swaps its status by plain string
     * replacement.
     */
    private static final String ORDER = "{\"orderId\": \"o1\", \"price\": 200, \"answerContent\": \"螺栓强度怎么算\","
            + " \"briefContent\": \"螺栓强度怎么算\", \"status\": \"Placed\", \"placedTime\": \"2024-05-01\","
            + " \"expert\": {\"userId\": \"e1\", \"name\": \"李工\"}, \"customer\": {\"userId\": \"c1\", \"name\": \"张三\"}}";
    /**
     * Keys are request paths, some prefixed with an HTTP method, mapped to the JSON the server
     * answers with; every path holds user u9, so it must match the id signed in by setUp.
     */
    private static final String SEED = "{"
            + "\"/portal/user/u9/qa/customer_buy_list\": {\"total\": 1, \"results\": [" + ORDER + "]},"
            + "\"/portal/user/u9/qa/expert_sale_list\": {\"total\": 1, \"results\": [" + ORDER + "]},"
            + "\"/portal/user/u9/pay_answer\": {\"payAnswerId\": \"pa9\", \"description\": \"结构强度答疑\", \"placedOrderCount\": 1},"
            + "\"PUT /portal/qa/order/o1/customer_abandon\": \"ok\","
            + "\"PUT /portal/qa/order/o1/expert_accept\": \"ok\""
            + "}";
    private AppRunner runner;

    @Before
    public void setUp() {
        runner = new AppRunner(SEED);
        // The signed-in id has to be u9, the same id as the user in SEED's paths.
        AppRunner.signIn("u9", "我");
    }

    @After
    public void tearDown() {
        // Each test builds its own runner in setUp, so each one is shut down here after its test.
        runner.shutdown();
    }

    @Test
    public void theBuyerCancelsAnUnpaidOrderWithAReason() {
        // Tab 0 is the buyer list, fed by customer_buy_list, where the Placed order is expected to
        // show as unpaid.
        Activity list = runner.start(QaBusinessListActivity.intentFor(RuntimeEnvironment.getApplication(), 0));
        String screen = runner.describe();
        assertTrue(screen, screen.contains("待支付"));
        assertTrue(screen, screen.contains("螺栓强度怎么算"));

        AppRunner.tap(list.getWindow().getDecorView(), "取消预约");
        runner.settle();
        Activity cancel = runner.top();
        assertTrue(runner.describe(), cancel instanceof CustomerCancelActivity);
        ((CountLimitEditText) cancel.findViewById(R.id.et_content)).setText("问题已解决");
        // The right header button submits the reason typed just before.
        cancel.findViewById(R.id.htv_right).performClick();
        runner.settle();

        // The reason goes out as the form field content, with the typed text percent-encoded as
        // UTF-8.
        assertEquals("content=%E9%97%AE%E9%A2%98%E5%B7%B2%E8%A7%A3%E5%86%B3",
                runner.server.findRequests("/portal/qa/order/o1/customer_abandon").get(0).body);
        screen = runner.describe();
        // The identity check shows that cancelling returns to the same list instance; the row then
        // shows the cancelled state together with the reason.
        assertTrue(screen, runner.top() == list);
        assertTrue(screen, screen.contains("订单已取消"));
        assertTrue(screen, screen.contains("问题已解决"));
    }

    @Test
    public void anOrderStaysUnpaidUntilThePayScreenReportsSuccess() {
        Activity list = runner.start(QaBusinessListActivity.intentFor(RuntimeEnvironment.getApplication(), 0));
        AppRunner.tap(list.getWindow().getDecorView(), "付款");
        runner.settle();
        Activity pay = runner.top();
        assertTrue(runner.describe(), pay instanceof PayPaidQaActivity);
        // Closing the pay screen without paying must leave the order unpaid, not move it on to
        // waiting for the expert.
        pay.finish();
        runner.settle();
        String screen = runner.describe();
        assertTrue(screen, screen.contains("待支付"));
        assertFalse(screen, screen.contains("等待专家接单"));
    }

    @Test
    public void theBuyerRatesACompletedOrder() {
        // Reseeding the buyer list before start() makes the screen load the order as
        // CompletionConfirmed, which offers the rating action.
        runner.server.seed("/portal/user/u9/qa/customer_buy_list", "{\"total\": 1, \"results\": ["
                + ORDER.replace("\"Placed\"", "\"CompletionConfirmed\"") + "]}");
        runner.server.seed("POST /portal/qa/order/o1/vote", "\"ok\"");
        Activity list = runner.start(QaBusinessListActivity.intentFor(RuntimeEnvironment.getApplication(), 0));
        assertTrue(runner.describe(), runner.describe().contains("专家已确认完成"));
        AppRunner.tap(list.getWindow().getDecorView(), "评价");
        runner.settle();
        Activity vote = runner.top();
        assertTrue(runner.describe(), vote instanceof BusinessEvaluateActivity);

        // A first submit with no text only shows a toast; the rating and text set next are what
        // the later request carries.
        vote.findViewById(R.id.htv_right).performClick();
        runner.settle();
        assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());
        ((RatingBar) vote.findViewById(R.id.rb_star)).setRating(4f);
        ((CountLimitEditText) vote.findViewById(R.id.et_content)).setText("讲得很透彻");
        vote.findViewById(R.id.htv_right).performClick();
        runner.settle();

        String body = runner.server.findRequests("/portal/qa/order/o1/vote").get(0).body;
        // Rating 4f is sent as star=4, and it comes before content in the form body.
        assertTrue(body, body.startsWith("star=4&content="));
        String screen = runner.describe();
        assertTrue(screen, runner.top() == list);
        assertTrue(screen, screen.contains("已评价") && screen.contains("讲得很透彻"));
    }

    @Test
    public void theExpertRejectsAnOrderOnlyWithAReason() {
        runner.server.seed("PUT /portal/qa/order/o1/expert_refuse", "\"ok\"");
        // Tab 1 is the expert list from expert_sale_list; the refuse route is seeded only for this
        // test.
        Activity list = runner.start(QaBusinessListActivity.intentFor(RuntimeEnvironment.getApplication(), 1));
        AppRunner.tap(list.getWindow().getDecorView(), "拒绝");
        runner.settle();
        Activity reject = runner.top();
        assertTrue(runner.describe(), reject instanceof ExpertRejectActivity);

        reject.findViewById(R.id.htv_right).performClick();
        runner.settle();
        assertEquals("请输入拒绝原因", ShadowToast.getTextOfLatestToast());
        // No request is logged for an empty reason, so the check happens before any network call.
        assertTrue(runner.server.findRequests("/portal/qa/order/o1/expert_refuse").isEmpty());

        ((CountLimitEditText) reject.findViewById(R.id.et_content)).setText("不在服务范围");
        reject.findViewById(R.id.htv_right).performClick();
        runner.settle();
        // The reason field carries the typed text percent-encoded; after that the list is back on
        // top and the order no longer shows as waiting.
        assertEquals("reason=%E4%B8%8D%E5%9C%A8%E6%9C%8D%E5%8A%A1%E8%8C%83%E5%9B%B4",
                runner.server.findRequests("/portal/qa/order/o1/expert_refuse").get(0).body);
        assertTrue(runner.describe(), runner.top() == list);
        assertFalse(runner.describe(), runner.describe().contains("等待接单"));
    }

    @Test
    public void theExpertAcceptsAWaitingOrder() {
        Activity list = runner.start(QaBusinessListActivity.intentFor(RuntimeEnvironment.getApplication(), 1));
        String screen = runner.describe();
        assertTrue(screen, screen.contains("等待接单"));
        assertTrue(screen, screen.contains("结构强度答疑"));

        AppRunner.tap(list.getWindow().getDecorView(), "接单");
        runner.settle();
        // Accepting needs a confirmation dialog, and the accept request is sent exactly once, only
        // after 确定 is tapped.
        AppRunner.tapDialog("确定");
        runner.settle();
        assertEquals(1, runner.server.findRequests("/portal/qa/order/o1/expert_accept").size());
        assertEquals("接单成功", ShadowToast.getTextOfLatestToast());
        assertFalse(runner.describe(), runner.describe().contains("等待接单"));
    }

    @Test
    public void anAppealSendsTheContactWithTheText() {
        runner.server.seed("POST /portal/qa/order/o1/appeal", "\"ok\"");
        // Started directly with the order id rather than through the list; both typed fields must
        // appear in the posted body.
        Activity appeal = runner.start(BusinessAppealActivity.intentFor(RuntimeEnvironment.getApplication(), "o1"));
        ((EditText) appeal.findViewById(R.id.et_contact)).setText("13912345678");
        ((EditText) appeal.findViewById(R.id.et_content)).setText("专家未按时回答");
        appeal.findViewById(R.id.htv_right).performClick();
        runner.settle();
        String body = runner.server.findRequests("/portal/qa/order/o1/appeal").get(0).body;
        assertTrue(body, body.contains("专家未按时回答") && body.contains("13912345678"));
    }

    @Test
    public void theFilterIconOnTheBuyPageOpensTheSaleFilters() {
        Activity list = runner.start(QaBusinessListActivity.intentFor(RuntimeEnvironment.getApplication(), 0));
        // This is the buy page (tab 0), yet the filter icon reveals the cl_sale block.
        list.findViewById(R.id.iv_filter).performClick();
        runner.settle();
        assertEquals(View.VISIBLE, list.findViewById(R.id.cl_sale).getVisibility());
    }
}
