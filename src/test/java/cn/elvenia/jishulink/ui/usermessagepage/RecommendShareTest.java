/*
 * Checks the recommend-a-user flow. The bridge activity takes the user to recommend from its
 * static recommendUserInfo and shows the share picker. The picker lists the signed-in user's fans,
 * sends a PUT naming only the ticked ones, shows a toast and closes without a result. Two more
 * tests cover the search box: a full page of results makes the list ask for the page that starts
 * at 20, and a quick second query leaves only its own results in the list. Each test builds its
 * own runner with its own seed, and tearDown shuts down whichever one was built.
 */
package cn.elvenia.jishulink.ui.usermessagepage;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import cn.elvenia.jishulink.AppRunner;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.datastruct.homepage.UserHeadInfo;
import cn.elvenia.jishulink.standin.ServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Recommending a user (RecommendBridgeActivity with the user in its static recommendUserInfo, as
 * TempUtil.startRecommend opens it, → RecommendShareActivity):
 * the fans I tick get the recommendation, then the picker closes.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendShareTest {
    private AppRunner runner;

    @Before
    public void setUp() {
        // Only the sign-in is shared here, because each test seeds its runner with different
        // responses.
        AppRunner.signIn("u1", "Tester");
    }

    @After
    public void tearDown() {
        runner.shutdown();
    }

    @Test
    public void tickedFansGetTheRecommendation() {
        runner = new AppRunner("{\"/portal/user/u1/fans_list\":{\"total\":2,\"results\":["
                + "{\"userInfo\":{\"userId\":\"f1\",\"name\":\"Qian\"}},{\"userInfo\":{\"userId\":\"f2\",\"name\":\"Sun\"}}]}}");
        UserHeadInfo expert = new UserHeadInfo();
        expert.userId = "e7";
        // The bridge reads its target from a static field, so the field must be set before start.
        // The id e7 becomes the last segment of the recommend path.
        RecommendBridgeActivity.recommendUserInfo = expert;
        Activity share = runner.start(new Intent(RuntimeEnvironment.getApplication(), RecommendBridgeActivity.class));
        assertTrue(String.valueOf(share), share instanceof RecommendShareActivity);
        RecyclerView fans = (RecyclerView) share.findViewById(R.id.recycler_list);
        // Measuring and laying out gives the RecyclerView a size so it binds its rows; without
        // this, findViewHolderForAdapterPosition would find no holder to click.
        fans.measure(0, 0);
        fans.layout(0, 0, 480, 2000);
        assertTrue(runner.describe(), runner.describe().contains("Sun"));

        // Position 1 is f2 (Sun), so the request must name f2 and not the unticked f1.
        fans.findViewHolderForAdapterPosition(1).itemView.performClick();
        share.findViewById(R.id.share_sure).performClick();
        runner.settle();
        String request = runner.server.findRequests("/portal/user/u1/recommend/e7").get(0).toString();
        // The request's text form begins with its method, so startsWith checks that it was a PUT.
        assertTrue(request, request.startsWith("PUT") && request.contains("f2") && !request.contains("f1"));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // The picker closes without a result, so the bridge opens no chat and closes too.
        assertTrue(share.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(share).getResultCode());
    }

    @Test
    public void searchLoadsItsNextPageAfterTheResultsShown() {
        StringBuilder fans = new StringBuilder();
        StringBuilder found = new StringBuilder();
        // Builds 20 users z0 to z19 in two shapes: fans are wrapped in userInfo, while search hits
        // are bare users, to match the two response formats.
        for (int i = 0; i < 20; i++) {
            String user = "{\"userId\":\"z" + i + "\",\"name\":\"Zhou" + i + "\"}";
            fans.append(i == 0 ? "" : ",").append("{\"userInfo\":").append(user).append("}");
            found.append(i == 0 ? "" : ",").append(user);
        }
        // A total of 40 with 20 returned leaves a second page, and the same search path answers
        // every page.
        runner = new AppRunner("{\"/portal/user/u1/fans_list\":{\"total\":40,\"results\":[" + fans + "]},"
                + "\"/portal/userCommon/followList/u1/2\":[" + found + "]}");
        UserHeadInfo expert = new UserHeadInfo();
        expert.userId = "e7";
        RecommendBridgeActivity.recommendUserInfo = expert;
        Activity share = runner.start(new Intent(RuntimeEnvironment.getApplication(), RecommendBridgeActivity.class));
        ((EditText) share.findViewById(R.id.search_item)).setText("Zhou");
        runner.settle();
        RecyclerView list = (RecyclerView) share.findViewById(R.id.recycler_list);
        list.measure(0, 0);
        // A 20000-pixel height lays out all 20 rows and the footer, and the footer then asks for
        // more. The settle after it lets that second request go out.
        list.layout(0, 0, 480, 20000);
        runner.settle();

        // 20 results are held, so the footer asks for the page that starts at 20.
        List<ServerStandIn.Request> searches = runner.server.findRequests("/portal/userCommon/followList/u1/2");
        // The first search is the typed query and the second is the footer's next-page request, so
        // index 1 must carry begin=20.
        assertTrue(searches.toString(), searches.size() >= 2 && searches.get(1).query.contains("begin=20"));
    }

    @Test
    public void aNewerSearchShowsOnlyItsOwnResults() {
        runner = new AppRunner("{\"/portal/userCommon/followList/u1/2\":["
                + "{\"userId\":\"z1\",\"name\":\"Zhou\"},{\"userId\":\"z2\",\"name\":\"Zhang\"}]}");
        // An empty UserHeadInfo is enough, because this test never sends a recommendation.
        RecommendBridgeActivity.recommendUserInfo = new UserHeadInfo();
        Activity share = runner.start(new Intent(RuntimeEnvironment.getApplication(), RecommendBridgeActivity.class));
        EditText search = (EditText) share.findViewById(R.id.search_item);
        // Both queries are typed before any settle, so both are pending at once. The seed answers
        // each with the same two users: if both answers were kept the list would hold 4, but only
        // the newer query's 2 may remain.
        search.setText("Zh");
        search.setText("Zhou");
        runner.settle();
        assertEquals(2, ((RecyclerView) share.findViewById(R.id.recycler_list)).getAdapter().getItemCount());
    }
}
