/*
 * Checks the paid-case and document list screens against a server seeded with one
 * /portal/word/list reply holding a single post. setUp builds a fresh AppRunner and signs a user
 * in before each test, and tearDown shuts the runner down. The assertions read both the rendered
 * screen text and the requests the server recorded.
 */
package cn.elvenia.jishulink.ui.cases;

import android.app.Activity;

import cn.elvenia.jishulink.AppRunner;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.standin.ServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Case and document lists of the community "more" links. */
@RunWith(RobolectricTestRunner.class)
public class CaseAndDocListsTest {
    /**
     * A single reply keyed only by path, so the tests expect the same post under both sorts and on
     * the document screen.
     */
    private static final String SEED = "{\"/portal/word/list\": {\"total\": 1, \"results\": [{\"postId\": \"w1\","
            + " \"postType\": \"ARTICLE\", \"title\": \"悬架仿真案例\", \"description\": \"多体动力学\","
            + " \"createdOn\": \"2024-05-01\", \"counter\": {\"replyCount\": 2, \"likeCount\": 5}}]}}";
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
    public void paidCasesLoadBothSortsAndOpenAPost() {
        Activity cases = runner.start(CaseShowActivity.intentFor(RuntimeEnvironment.getApplication(), "PAY_CASE"));
        String screen = runner.describe();
        assertTrue(screen, screen.contains("付费案例"));
        assertTrue(screen, screen.contains("悬架仿真案例"));
        List<ServerStandIn.Request> requests = runner.server.findRequests("/portal/word/list");
        // Opening the case screen fetches both tabs at once: exactly two list requests, one per
        // sort, with the case type among their queries.
        assertEquals(2, requests.size());
        String queries = requests.get(0).query + " " + requests.get(1).query;
        assertTrue(queries, queries.contains("sort=NEWEST") && queries.contains("sort=HOTTEST") && queries.contains("type=PAY_CASE"));

        // Switching to the hot tab must still show the post. settle lets any reload finish before
        // the screen is read.
        cases.findViewById(R.id.tv_hot).performClick();
        runner.settle();
        assertTrue(runner.describe(), runner.describe().contains("悬架仿真案例"));
    }

    @Test
    public void documentsAskForTheDocType() {
        runner.start(DocShowActivity.intentFor(RuntimeEnvironment.getApplication()));
        assertTrue(runner.describe(), runner.describe().contains("悬架仿真案例"));
        assertTrue(runner.server.findRequests("/portal/word/list").get(0).query.contains("type=DOC"));
    }
}
