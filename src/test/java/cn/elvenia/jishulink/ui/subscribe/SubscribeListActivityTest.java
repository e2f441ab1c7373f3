/*
 * Walks from the subscribed-tag list to a tag's detail screen and checks the subscribe,
 * unsubscribe and failure flows. open() seeds every path the list and detail need, asserts the
 * list row text, taps the first row and returns the detail activity. The button text, the follower
 * count and the recorded requests show which action a tap took. A separate test removes two rows
 * before either reply arrives.
 */
package cn.elvenia.jishulink.ui.subscribe;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import cn.elvenia.jishulink.AppRunner;
import cn.elvenia.jishulink.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Subscribed tags: the list (SubscribeListActivity.instance, from "我的") opens a tag's detail
 * (NewSubscribeDetailActivity), where the user subscribes and unsubscribes.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscribeListActivityTest {
    /**
     * One tag, T1, already followed, with 7 followers and 3 contents. It is used both as the list
     * entry and as the detail body.
     */
    private static final String TAG = "{\"tPointId\": \"T1\", \"name\": \"有限元\", \"followCount\": 7, \"contentCount\": 3, \"followed\": true}";
    private AppRunner runner;

    /**
     * extraSeed goes right after the last entry, so a non-empty value must start with a comma, as
     * in the refused-unsubscribe test.
     */
    private Activity open(String extraSeed) {
        runner = new AppRunner("{"
                + "\"/portal/user/u1/follow_tag\": [" + TAG + "],"
                + "\"/portal/tag/detail\": " + TAG + ","
                + "\"/portal/tag/all_content_chart\": {\"total\": 2, \"results\": ["
                + " {\"postType\": \"ARTICLE\", \"postId\": \"p1\", \"title\": \"网格无关性验证\", \"counter\": {}},"
                + " {\"postType\": \"COURSE\", \"courseId\": \"c3\", \"title\": \"接触分析课程\", \"counter\": {}}]},"
                + "\"/portal/tag/all_content\": {\"total\": 0, \"results\": []}"
                + extraSeed + "}");
        AppRunner.signIn("u1", null);
        Activity list = runner.start(SubscribeListActivity.instance(RuntimeEnvironment.getApplication()));
        // followCount and contentCount render as "7人订阅  3条内容", with two spaces between the parts.
        assertTrue(runner.describe(), runner.describe().contains("7人订阅  3条内容"));
        RecyclerView rows = list.findViewById(R.id.rv_subscribe);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out. Here row 0
        // must already be bound.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.content).performClick();
        runner.settle();
        Activity detail = runner.top();
        assertTrue(String.valueOf(detail), detail instanceof NewSubscribeDetailActivity);
        return detail;
    }

    @After
    public void tearDown() {
        if (runner != null) {
            runner.shutdown();
        }
    }

    @Test
    public void aFollowedTagIsUnsubscribedAndSubscribedAgain() {
        Activity detail = open("");
        assertEquals("有限元", AppRunner.text(detail, R.id.tv_name));
        assertEquals("已订阅", AppRunner.text(detail, R.id.bt_subscribe));
        assertEquals("7", AppRunner.text(detail, R.id.tv_people_num));
        // The detail count is 2, taken from the all_content_chart total, not from the tag's
        // contentCount of 3.
        assertEquals("2", AppRunner.text(detail, R.id.tv_content_count));
        assertTrue(runner.server.findRequests("/tag/detail").get(0).query.contains("tPointId=T1"));
        // The "All" tab mixes posts and courses.
        assertTrue(runner.describe(), runner.describe().contains("网格无关性验证"));

        detail.findViewById(R.id.bt_subscribe).performClick();
        runner.settle();
        // Unsubscribing sends DELETE on the single-tag path, and the follower count drops from 7
        // to 6.
        assertEquals("DELETE", runner.server.findRequests("/user/u1/follow_tag/T1").get(0).method);
        assertEquals("订阅标签", AppRunner.text(detail, R.id.bt_subscribe));
        assertEquals("6", AppRunner.text(detail, R.id.tv_people_num));

        detail.findViewById(R.id.bt_subscribe).performClick();
        runner.settle();
        // Subscribing uses a different path, follow_tags, with a JSON array of tag ids as the
        // body. The count returns to 7.
        assertEquals("[\"T1\"]", runner.server.findRequests("/user/u1/follow_tags").get(0).body);
        assertEquals("已订阅", AppRunner.text(detail, R.id.bt_subscribe));
        assertEquals("7", AppRunner.text(detail, R.id.tv_people_num));
    }

    @Test
    public void aRefusedUnsubscribeKeepsTheTagFollowed() {
        // Seeds an rc of 1 for the DELETE so the unsubscribe is refused.
        Activity detail = open(",\"DELETE /portal/user/u1/follow_tag/T1\": {\"@rc\": 1}");
        detail.findViewById(R.id.bt_subscribe).performClick();
        runner.settle();
        assertEquals(1, runner.server.findRequests("/user/u1/follow_tag/T1").size());
        assertEquals("已订阅", AppRunner.text(detail, R.id.bt_subscribe));
        // After the refusal, the button text and the count stay as they were.
        assertEquals("7", AppRunner.text(detail, R.id.tv_people_num));
        // A tap now still means "unsubscribe", not "subscribe".
        detail.findViewById(R.id.bt_subscribe).performClick();
        runner.settle();
        // The second tap sends another DELETE, two in all, and nothing goes to follow_tags.
        assertEquals(2, runner.server.findRequests("/user/u1/follow_tag/T1").size());
        assertEquals(0, runner.server.findRequests("/follow_tags").size());
    }

    @Test
    public void twoTagsUnsubscribedBeforeTheFirstReplyBothLeaveTheList() {
        // Two followed tags, T1 and T2, and only the list path is seeded.
        runner = new AppRunner("{\"/portal/user/u1/follow_tag\": [" + TAG + ","
                + " {\"tPointId\": \"T2\", \"name\": \"疲劳分析\", \"followCount\": 4, \"contentCount\": 1, \"followed\": true}]}");
        AppRunner.signIn("u1", null);
        Activity list = runner.start(SubscribeListActivity.instance(RuntimeEnvironment.getApplication()));
        RecyclerView rows = list.findViewById(R.id.rv_subscribe);
        // Both taps happen before settle, so the second runs while the first request is still
        // pending. Each row must still send its own tag's DELETE.
        AppRunner.row(rows, 0).findViewById(R.id.right).performClick();
        AppRunner.row(rows, 1).findViewById(R.id.right).performClick();
        runner.settle();

        assertEquals(1, runner.server.findRequests("/user/u1/follow_tag/T1").size());
        assertEquals(1, runner.server.findRequests("/user/u1/follow_tag/T2").size());
        String text = runner.describe();
        // Neither tag name may remain once both replies are in.
        assertTrue(text, !text.contains("有限元") && !text.contains("疲劳分析"));
    }
}
