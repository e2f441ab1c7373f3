/*
 * Tests the bought-case and sold-case lists. The bought list is opened with index 0 and the sold
 * list with index 1, each against a shared seed. Controls are found by their visible text or by
 * view id. The checks cover the request path and query each action produces and what the screen
 * shows afterwards. runner.top() follows whichever activity ends up in front after each step.
 */
package cn.elvenia.jishulink.ui.reward;

import android.app.Activity;

import cn.elvenia.jishulink.AppRunner;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.pay.PayPostActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Bought and sold cases, opened from the trade menu. */
@RunWith(RobolectricTestRunner.class)
public class CaseOrdersTest {
    /**
     * The bought list holds one Placed order, c1, and one Success order, c2. The sold list and the
     * buyer list hold one entry each. The tests expect the cancel and pay actions to target c1.
     */
    private static final String SEED = "{"
            + "\"/portal/case/buy_list\": {\"total\": 2, \"results\": ["
            + "{\"orderId\": \"c1\", \"postId\": \"p1\", \"title\": \"齿轮箱疲劳分析案例\", \"price\": 99, \"status\": \"Placed\"},"
            + "{\"orderId\": \"c2\", \"postId\": \"p2\", \"title\": \"焊缝强度案例\", \"price\": 49, \"status\": \"Success\"}]},"
            + "\"/portal/case/sale_list\": {\"total\": 1, \"results\": [{\"postId\": \"p7\", \"title\": \"我的仿真案例\","
            + " \"price\": 30, \"amount\": 60, \"buyCount\": 2}]},"
            + "\"/portal/case/buyer_list\": {\"total\": 1, \"results\": [{\"customer\": {\"name\": \"王五\"}, \"price\": 30}]}"
            + "}";
    private AppRunner runner;

    @Before
    public void setUp() {
        runner = new AppRunner(SEED);
        AppRunner.signIn("u9", "我");
    }

    @After
    public void tearDown() {
        runner.shutdown();
    }

    @Test
    public void cancelsAnUnpaidCaseOrderAndSeesWhoBoughtHisOwnCase() {
        // Index 0 loads /portal/case/buy_list. The later start with index 1 loads sale_list.
        Activity list = runner.start(CaseListActivity.intentFor(RuntimeEnvironment.getApplication(), 0));
        String screen = runner.describe();
        assertTrue(screen, screen.contains("齿轮箱疲劳分析案例"));
        assertTrue(screen, screen.contains("焊缝强度案例"));

        // AppRunner.tap searches the whole decor view for the text, so it reaches the first
        // matching row button.
        AppRunner.tap(list.getWindow().getDecorView(), "取消订单");
        runner.settle();
        // The cancel query must be exactly client=android, with no other parameters.
        assertEquals("client=android", runner.server.findRequests("/portal/case/order/c1/cancel").get(0).query);
        // After a successful cancel, the cancelled order's row leaves the list.
        assertFalse(runner.describe(), runner.describe().contains("齿轮箱疲劳分析案例"));

        runner.start(CaseListActivity.intentFor(RuntimeEnvironment.getApplication(), 1));
        assertTrue(runner.describe(), runner.describe().contains("我的仿真案例"));
        runner.top().findViewById(R.id.tv_buyer).performClick();
        runner.settle();
        assertTrue(runner.describe(), runner.top() instanceof BuyCaseUserListActivity);
        assertTrue(runner.describe(), runner.describe().contains("王五"));
        // The regex drops everything up to "postId=", so this expects postId to be the last query
        // parameter and to equal the sold case p7.
        assertEquals("p7", runner.server.findRequests("/portal/case/buyer_list").get(0).query.replaceAll(".*postId=", ""));
    }

    @Test
    public void anUnpaidCaseIsPaidOnlyThroughThePayScreen() {
        Activity list = runner.start(CaseListActivity.intentFor(RuntimeEnvironment.getApplication(), 0));
        AppRunner.tap(list.getWindow().getDecorView(), "去支付");
        runner.settle();
        Activity pay = runner.top();
        assertTrue(runner.describe(), pay instanceof PayPostActivity);
        assertTrue(String.valueOf(pay.getIntent().getExtras()), String.valueOf(pay.getIntent().getExtras()).contains("c1"));
        // Taking the pay path must not send a cancel for the same order.
        assertTrue(runner.server.findRequests("/portal/case/order/c1/cancel").isEmpty());
    }
}
