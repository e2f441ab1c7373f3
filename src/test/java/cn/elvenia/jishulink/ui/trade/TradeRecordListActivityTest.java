/*
 * Robolectric tests for the wallet flow list of user u9. setUp seeds one Credit flow for the flow
 * path and signs u9 in. Each test starts the screen from TradeRecordListActivity.intentFor, then
 * reads the rendered screen text and the queries the server recorded. The second test walks the
 * date-range pick flow and checks that the last request and the period label both carry today's
 * date.
 */
package cn.elvenia.jishulink.ui.trade;

import android.app.Activity;
import android.widget.ImageView;

import cn.elvenia.jishulink.AppRunner;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.standin.ServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Wallet flow records, opened the way the trade menu (TradeManageHolder) opens them. */
@RunWith(RobolectricTestRunner.class)
public class TradeRecordListActivityTest {
    /**
     * The test expects the screen to build this path from the signed-in id, so it must name the
     * same user, u9, that setUp signs in.
     */
    private static final String FLOW = "/portal/wallet/u9/flow";
    private AppRunner runner;

    @Before
    public void setUp() {
        runner = new AppRunner("{\"" + FLOW + "\": {\"creditAmount\": \"120.00\", \"debitAmount\": \"30.00\","
                + " \"total\": 1, \"results\": [{\"description\": \"付费答疑收入\", \"createdOn\": \"2024-05-01\","
                + " \"flowAmount\": \"120.00\", \"preparationType\": \"Credit\"}]}}");
        // Signing in after the runner is built still takes effect, because the screen is only
        // started inside each test.
        AppRunner.signIn("u9", null);
    }

    @After
    public void tearDown() {
        runner.shutdown();
    }

    @Test
    public void listsTheIncomeFlowsOfTheSignedInUser() {
        runner.start(TradeRecordListActivity.intentFor(RuntimeEnvironment.getApplication()));

        String screen = runner.describe();
        assertTrue(screen, screen.contains("付费答疑收入"));
        // The seeded flowAmount 120.00 of a Credit flow is expected to be shown with a leading
        // plus sign.
        assertTrue(screen, screen.contains("+120.00"));
        ServerStandIn.Request request = runner.server.findRequests(FLOW).get(0);
        // The first load asks for credit flows only and starts at begin=0.
        assertTrue(request.query, request.query.contains("direction=Credit"));
        assertTrue(request.query, request.query.contains("begin=0"));
    }

    @Test
    public void aRangeWithOnlyABeginDateRunsFromThatDateToToday() {
        Activity list = runner.start(TradeRecordListActivity.intentFor(RuntimeEnvironment.getApplication()));
        // The calendar icon must have an image, since it is the control tapped next.
        assertNotNull(((ImageView) list.findViewById(R.id.iv_calendar)).getDrawable());
        list.findViewById(R.id.iv_calendar).performClick();
        // settle lets the pick screen open, and that screen opens its begin-date picker on its
        // own.
        runner.settle();
        // the pick screen opens the begin-date picker at once; confirm today's date there
        AppRunner.tapDialog("确认");
        // htv_right on the pick screen confirms a range that has a begin date but no end date.
        runner.top().findViewById(R.id.htv_right).performClick();
        runner.settle();

        // This is today's date as yyyy-MM-dd, the form both the query and the label are expected
        // to use.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        List<ServerStandIn.Request> requests = runner.server.findRequests(FLOW);
        // The last request is the one sent after the range was picked; the earlier one comes from
        // the first load.
        String query = requests.get(requests.size() - 1).query;
        assertTrue(query, query.contains("startDate=" + today));
        // With no end date picked, the range runs from the begin date to today, so both sides are
        // today here.
        assertEquals(today + " 至 " + today, AppRunner.text(list, R.id.tv_period));
    }
}
