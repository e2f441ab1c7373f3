/*
 * Exercises the collection list and the browse history that the Me tab opens, against seeded
 * server answers for user u1. Each test starts a screen through its own factory, acts on rows,
 * popups or refresh callbacks, and then calls settle before it reads the screen text or the
 * recorded requests. Several tests re-seed a path partway through, so the next request gets a new
 * answer. This checks that refreshed pages replace the old rows and do not merge with them, and
 * that paging offsets move after a delete or a tab switch.
 */
package cn.elvenia.jishulink.ui.mine;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;

import cn.elvenia.jishulink.AppRunner;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.standin.ServerStandIn;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My collections and my browse history, as the Me tab opens them. */
@RunWith(RobolectricTestRunner.class)
public class CollectionsAndHistoryTest {
    /**
     * Seed keys are request paths. A key may carry a method prefix, so the GET and the DELETE of
     * the same browse_record path get different answers. The DELETE answers 1, and the GET answers
     * one row with a total of 1.
     */
    private static final String SEED = "{"
            + "\"/portal/u1/my_collection\": {\"results\": [{\"id\": \"p1\", \"title\": \"螺栓预紧力怎么算\", \"postType\": \"QA\"}]},"
            + "\"DELETE /portal/user/u1/browse_record\": 1,"
            + "\"GET /portal/user/u1/browse_record\": {\"total\": 1, \"results\": [{\"contentId\": \"c1\", \"title\": \"焊缝疲劳\","
            + "  \"contentType\": \"POST\", \"subType\": \"QA\"}]}"
            + "}";
    private AppRunner runner;

    @Before
    public void setUp() {
        runner = new AppRunner(SEED);
        // Every seeded path includes u1, so the signed-in id must match it or the screens would
        // ask other paths.
        AppRunner.signIn("u1", "明工");
    }

    @After
    public void tearDown() {
        runner.shutdown();
    }

    @Test
    public void uncollectingRemovesTheItem() {
        Activity collection = runner.start(MyCollectionActivity.instance(RuntimeEnvironment.getApplication()));
        assertTrue(runner.describe().contains("螺栓预紧力怎么算"));
        RecyclerView list = (RecyclerView) collection.findViewById(R.id.rv_collection);
        // A long press on the first row opens the uncollect popup, and bt_next in that popup
        // confirms it.
        list.getChildAt(0).performLongClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.bt_next).performClick();
        runner.settle();
        // The delete path is built from the row's id p1, not from the collection path that listed
        // it.
        assertEquals("DELETE", runner.server.findRequests("/portal/user/u1/collect/post/p1").get(0).method);
        assertTrue(!runner.describe().contains("螺栓预紧力怎么算"));
    }

    @Test
    public void aRefreshedAnswerWithoutContentKeepsNoEarlierContent() {
        // This first answer carries author and content fields, so the row shows the content text
        // before the refresh.
        runner.server.seed("/portal/u1/my_collection", "{\"results\": [{\"id\": \"p1\", \"title\": \"螺栓预紧力怎么算\","
                + " \"realname\": \"李工\", \"content\": \"按扭矩系数算\"}]}");
        Activity collection = runner.start(MyCollectionActivity.instance(RuntimeEnvironment.getApplication()));
        assertTrue(runner.describe().contains("按扭矩系数算"));

        // The second answer has a new id and no content. If the adapter reused the earlier row's
        // fields, the old content text would still show after the refresh.
        runner.server.seed("/portal/u1/my_collection", "{\"results\": [{\"id\": \"p2\", \"title\": \"焊缝怎么检\"}]}");
        ((SwipeRefreshLayout.OnRefreshListener) collection).onRefresh();
        runner.settle();
        String screen = runner.describe();
        assertTrue(screen, screen.contains("焊缝怎么检") && !screen.contains("按扭矩系数算"));
    }

    @Test
    public void aRefreshThatFindsNothingEmptiesTheTab() {
        Activity collection = runner.start(MyCollectionActivity.instance(RuntimeEnvironment.getApplication()));
        assertTrue(runner.describe().contains("螺栓预紧力怎么算"));

        // An empty results list must both clear the old row and show the empty-state text 暂无收藏内容.
        runner.server.seed("/portal/u1/my_collection", "{\"results\": []}");
        ((SwipeRefreshLayout.OnRefreshListener) collection).onRefresh();
        runner.settle();
        String screen = runner.describe();
        assertTrue(screen, !screen.contains("螺栓预紧力怎么算") && screen.contains("暂无收藏内容"));
    }

    @Test
    public void aPageAnsweredAfterATabSwitchStaysInItsOwnTab() {
        Activity collection = runner.start(MyCollectionActivity.instance(RuntimeEnvironment.getApplication()));
        RecyclerView list = (RecyclerView) collection.findViewById(R.id.rv_collection);
        // The case page is still on its way when the user moves on to the article tab.
        AppRunner.click(collection, R.id.tv_case);
        AppRunner.click(collection, R.id.tv_note);
        runner.settle();
        // The seed answers every type with the single p1 row, so exactly one item means the note
        // tab did not also take in the case page that arrived late.
        assertEquals(1, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
        AppRunner.click(collection, R.id.tv_case);
        runner.settle();
        List<ServerStandIn.Request> requests = runner.server.findRequests("/portal/u1/my_collection");
        // Back on the case tab, the last request starts at begin=10 with length 10. So the page
        // that arrived during the note tab was counted for the case tab, and the next case page
        // asks for rows 10 onward.
        assertEquals("type=Case&begin=10&length=10", requests.get(requests.size() - 1).query);
    }

    @Test
    public void historyEntryCanBeDeleted() {
        Activity history = runner.start(UserBrowseRecordActivity.getInstance(RuntimeEnvironment.getApplication()));
        assertTrue(runner.describe().contains("焊缝疲劳"));
        // The first history page asks for 20 rows from offset 0.
        assertEquals("begin=0&length=20", runner.server.findRequests("/portal/user/u1/browse_record").get(0).query);
        RecyclerView list = (RecyclerView) history.findViewById(R.id.recycler_view);
        // The right view in a history row is its delete action.
        list.getChildAt(0).findViewById(R.id.right).performClick();
        runner.settle();
        // Request 0 is the page load and request 1 is the delete. The delete body is a JSON array
        // of the contentIds removed, here just c1.
        assertEquals("[\"c1\"]", runner.server.findRequests("/portal/user/u1/browse_record").get(1).body);
        assertTrue(!runner.describe().contains("焊缝疲劳"));
    }

    @Test
    public void nextHistoryPageAfterADeleteStartsOneEarlier() {
        StringBuilder rows = new StringBuilder();
        // Builds 20 rows, c0 to c19. Only the first row has no leading comma, so the joined text
        // is a valid JSON array.
        for (int i = 0; i < 20; i++) {
            rows.append(i == 0 ? "" : ",").append("{\"contentId\": \"c").append(i).append("\", \"title\": \"t").append(i).append("\"}");
        }
        // A total of 40 against a full page of 20 tells the list that more pages remain.
        runner.server.seed("GET /portal/user/u1/browse_record", "{\"total\": 40, \"results\": [" + rows + "]}");
        Activity history = runner.start(UserBrowseRecordActivity.getInstance(RuntimeEnvironment.getApplication()));
        // Laying the full page out already asks for page 2 (begin 20); the delete then moves page 3 back by one.
        AppRunner.row((RecyclerView) history.findViewById(R.id.recycler_view), 0).findViewById(R.id.right).performClick();
        runner.settle();
        ((UserBrowseRecordActivity) history).onLoadMoreRequested();
        runner.settle();
        List<ServerStandIn.Request> requests = runner.server.findRequests("/portal/user/u1/browse_record");
        // Page 2 starts at 20 and page 3 would start at 40. One row was deleted, so the server
        // list shifted down by one and page 3 must start at 39 to avoid skipping a row.
        assertEquals("begin=39&length=20", requests.get(requests.size() - 1).query);
    }
}
