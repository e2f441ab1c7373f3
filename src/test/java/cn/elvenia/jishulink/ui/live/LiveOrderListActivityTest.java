/*
 * Exercises the live order list: seeded orders render with status-dependent buttons, pay opens
 * PayLiveActivity with the order id, and delete goes through a confirmation dialog. open() builds
 * the runner from SEED plus extra entries, signs in as u1 and starts the screen. confirmDelete
 * clicks a row's left button and accepts the MaterialDialog, after which tests check the DELETE
 * request and how many order rows remain. The paging test checks that a delete shifts the next
 * page's offset back by one.
 */
package cn.elvenia.jishulink.ui.live;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.elvenia.jishulink.AppRunner;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.pay.PayLiveActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The user's live orders (LiveOrderListActivity.intentFor, from the trade page): an unpaid order can
 * be paid, any order deleted after a confirmation, and the row goes only when the server agrees.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveOrderListActivityTest {
    /**
     * Left without its closing brace so open() can append more entries, such as a seeded DELETE
     * response, before closing the object.
     */
    private static final String SEED = "{\"/portal/user/u1/live/orders\": {\"total\": 2, \"results\": ["
            + "{\"orderId\": \"o1\", \"liveId\": \"L1\", \"title\": \"CAE直播课\", \"price\": 99, \"status\": \"Placed\", \"placedTime\": 1500000000000},"
            + "{\"orderId\": \"o2\", \"liveId\": \"L2\", \"title\": \"结构仿真直播\", \"price\": 49, \"status\": \"Success\","
            + " \"courseId\": \"c2\", \"videoCount\": 3, \"placedTime\": 1500000000000}]}";
    private AppRunner runner;

    /**
     * extraSeed must begin with a comma, since it is spliced after SEED's last entry and before
     * the closing brace.
     */
    private Activity open(String extraSeed) {
        runner = new AppRunner(SEED + extraSeed + "}");
        AppRunner.signIn("u1", null);
        return runner.start(LiveOrderListActivity.intentFor(RuntimeEnvironment.getApplication()));
    }

    @After
    public void tearDown() {
        if (runner != null) {
            runner.shutdown();
        }
    }

    private static View row(Activity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.rcv_content);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Counts only laid-out children that contain a title view, so rows without a title view are
     * not counted.
     */
    private static int rows(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.rcv_content);
        int count = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.tv_title) != null) {
                count++;
            }
        }
        return count;
    }

    private void confirmDelete(Activity screen, int position) {
        // The left button opens the delete confirmation; the request is sent only after the
        // positive action.
        row(screen, position).findViewById(R.id.btn_left).performClick();
        runner.settle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        runner.settle();
    }

    @Test
    public void unpaidOrderOpensPaymentAndAPaidOrderCanBeDeleted() {
        Activity screen = open(",\"DELETE /portal/live/order/o2\": \"ok\"");
        String text = runner.describe();
        assertTrue(text, text.contains("待支付"));
        assertTrue(text, text.contains("已支付"));
        // Only the Placed order shows the pay button; the Success order hides it.
        assertEquals(View.VISIBLE, row(screen, 0).findViewById(R.id.btn_right).getVisibility());
        assertEquals(View.GONE, row(screen, 1).findViewById(R.id.btn_right).getVisibility());
        // Only the order with a course and videos links to it.
        assertEquals(View.GONE, row(screen, 0).findViewById(R.id.tv_record).getVisibility());
        assertEquals(View.VISIBLE, row(screen, 1).findViewById(R.id.tv_record).getVisibility());

        row(screen, 0).findViewById(R.id.btn_right).performClick();
        runner.settle();
        Activity pay = runner.top();
        assertTrue(runner.describe(), pay instanceof PayLiveActivity);
        assertEquals("o1", pay.getIntent().getStringExtra("intent_order_id"));
        pay.finish();
        runner.settle();

        confirmDelete(screen, 1);
        // The confirmed delete reaches the server as an HTTP DELETE for that order.
        assertEquals("DELETE", runner.server.findRequests("/live/order/o2").get(0).method);
        // Of two orders one row remains, because the seeded response accepted the delete.
        assertEquals(1, rows(screen));
        assertFalse(runner.describe().contains("结构仿真直播"));
    }

    @Test
    public void aRefusedDeleteKeepsTheOrder() {
        // The seeded DELETE response is error-shaped, so the screen should keep the row.
        Activity screen = open(",\"DELETE /portal/live/order/o2\": {\"@rc\": 1, \"ret\": \"x\"}");
        confirmDelete(screen, 1);
        // Exactly one request is sent, with no retry after the refusal.
        assertEquals(1, runner.server.findRequests("/live/order/o2").size());
        assertEquals(2, rows(screen));
        assertTrue(runner.describe().contains("结构仿真直播"));
    }

    @Test
    public void theNextPageAfterADeleteStartsOneOrderEarlier() {
        StringBuilder orders = new StringBuilder();
        // Twenty orders fill the first page while total is 40, so the list expects a second page.
        for (int i = 0; i < 20; i++) {
            orders.append(i == 0 ? "" : ",").append("{\"orderId\": \"p").append(i)
                    .append("\", \"title\": \"直播").append(i).append("\", \"status\": \"Success\", \"placedTime\": 1500000000000}");
        }
        runner = new AppRunner("{\"/portal/user/u1/live/orders\": {\"total\": 40, \"results\": [" + orders
                + "]}, \"DELETE /portal/live/order/p0\": \"ok\"}");
        AppRunner.signIn("u1", null);
        Activity screen = runner.start(LiveOrderListActivity.intentFor(RuntimeEnvironment.getApplication()));
        // Deleting p0 leaves 19 of the 20 loaded orders.
        confirmDelete(screen, 0);
        RecyclerView list = screen.findViewById(R.id.rcv_content);
        // Scrolling to the last item triggers loading of the next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        runner.settle();
        // The offset is the 19 orders still held rather than 20, so the server's list, now shifted
        // by one, skips no order.
        assertEquals("begin=19&length=20", runner.server.findRequests("/live/orders").get(1).query);
    }
}
