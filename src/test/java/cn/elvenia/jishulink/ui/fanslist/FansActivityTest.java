/*
 * Drives the fans screen (type 0) and the follows screen (type 1) for signed-in user u1, against a
 * server seeded with one fan and an empty follows list. The fan test checks the paging query,
 * follows the fan back through the row's button, then taps the fan's name to reach a profile
 * screen. The follows test checks only the empty-state text. setUp builds a fresh runner and signs
 * in before each test, and tearDown shuts that runner down.
 */
package cn.elvenia.jishulink.ui.fanslist;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;

import cn.elvenia.jishulink.AppRunner;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.mine.OtherFileActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My fans (type 0) and follows (type 1), as the Me tab opens them. */
@RunWith(RobolectricTestRunner.class)
public class FansActivityTest {
    /**
     * Each key is a bare path with no HTTP method, mapped to the body returned for it. The fan u3
     * starts with followed false, which is why the row's button first reads 关注.
     */
    private static final String SEED = "{"
            + "\"/portal/user/u1/fans_list\": {\"total\": 1, \"results\": [{\"followed\": false,"
            + "  \"userInfo\": {\"userId\": \"u3\", \"name\": \"张工\"}}]},"
            + "\"/portal/user/u1/follows_list\": {\"total\": 0, \"results\": []}"
            + "}";
    private AppRunner runner;

    @Before
    public void setUp() {
        runner = new AppRunner(SEED);
        AppRunner.signIn("u1", "明工");
    }

    @After
    public void tearDown() {
        runner.shutdown();
    }

    @Test
    public void fanCanBeFollowedBackAndOpened() {
        Activity fans = runner.start(FansActivity.intentFor(RuntimeEnvironment.getApplication(), "u1", 0));
        // findRequests is given only the tail of the path. The first page asks for 20 rows from
        // offset 0.
        assertEquals("visitUserId=u1&begin=0&length=20", runner.server.findRequests("/fans_list").get(0).query);
        assertTrue(runner.describe().contains("张工"));
        RecyclerView list = (RecyclerView) fans.findViewById(R.id.rcv_content);
        Button focus = (Button) list.getChildAt(0).findViewById(R.id.bt_invite_expert);
        assertEquals("关注", focus.getText().toString());

        // The follow request must carry the fan's id. After settling, the same button object reads
        // the followed label, so the row is updated in place.
        focus.performClick();
        runner.settle();
        assertEquals("followedUserId=u3", runner.server.findRequests("/portal/user/u1/follow_user").get(0).query);
        assertEquals("已关注", focus.getText().toString());

        AppRunner.tap(fans, "张工");
        runner.settle();
        assertEquals(OtherFileActivity.class, runner.top().getClass());
    }

    @Test
    public void emptyFollowListSaysSo() {
        runner.start(FansActivity.intentFor(RuntimeEnvironment.getApplication(), "u1", 1));
        String screen = runner.describe();
        assertTrue(screen, screen.contains("关注的人") && screen.contains("你还没有关注任何人"));
    }
}
