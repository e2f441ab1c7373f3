/*
 * Checks the influence ranking screen against seeded bodies for the ranking list and for the
 * signed-in user's own place. After start, it reads the rendered text and the request counts,
 * switches the ranking length, and taps a row's follow button. Each test creates its own runner,
 * and tearDown skips shutdown when none was made.
 */
package cn.elvenia.jishulink.ui.subscribe;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.elvenia.jishulink.AppRunner;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.LoginData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/**
 * The influence ranking (InfluenceRankingActivity.instance, from "我的"): answers without the
 * {rc, ret} envelope (RetrofitUtil.getStrApi), three ranking lengths and the user's own place.
 */
@RunWith(RobolectricTestRunner.class)
public class InfluenceRankingActivityTest {
    /**
     * tearDown null-checks this field, so a test that fails before assigning it still tears down.
     */
    private AppRunner runner;

    @After
    public void tearDown() {
        if (runner != null) {
            runner.shutdown();
        }
    }

    @Test
    public void theRankingAndTheUsersOwnPlaceAreShown() {
        // Under "@body", each path's value appears to be served as the whole response. Two ranked
        // users go to the list, and rank 15 with score 120 goes to the user's own place.
        runner = new AppRunner("{"
                + "\"/portal/ranking/influence\": {\"@body\": [{\"userId\": \"a1\", \"name\": \"赵工\", \"effectRanking\": 1, \"effectScore\": 980},"
                + " {\"userId\": \"a2\", \"name\": \"钱工\", \"effectRanking\": 2, \"effectScore\": 870}]},"
                + "\"/portal/user/u1/influence\": {\"@body\": {\"effectRanking\": 15, \"effectScore\": 120}}"
                + "}");
        LoginData login = AppRunner.user("u1", null);
        // realName is set before signIn, so the own-place row shows the changed name.
        login.baseInfo.realName = "我自己";
        AppRunner.signIn(login);
        Activity screen = runner.start(InfluenceRankingActivity.instance(RuntimeEnvironment.getApplication()));

        String text = runner.describe();
        assertTrue(text, text.contains("赵工"));
        assertTrue(text, text.contains("影响力：980"));
        assertTrue(text, text.contains("我自己"));
        assertTrue(text, text.contains("影响力：120"));
        // describe() apparently prefixes view ids, so this checks that 15 landed in tv_ranking
        // specifically.
        assertTrue(text, text.contains("tv_ranking: 15"));
        // Three ranking requests are expected on start, one for each ranking length.
        assertEquals(3, runner.server.findRequests("/ranking/influence").size());

        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Keeps the first adapter so the check below can see that switching the length installs a
        // different adapter.
        RecyclerView.Adapter ten = list.getAdapter();
        screen.findViewById(R.id.tv_hundred).performClick();
        assertNotSame(ten, list.getAdapter());
        assertTrue(screen.findViewById(R.id.tv_hundred).isSelected());
        assertEquals(false, screen.findViewById(R.id.tv_ten).isSelected());
        // tv_ranking stays visible after switching to the longer list.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_ranking).getVisibility());
    }

    @Test
    public void theFollowButtonOfARowFollowsThatUser() {
        runner = new AppRunner("{"
                + "\"/portal/ranking/influence\": {\"@body\": [{\"userId\": \"a1\", \"name\": \"赵工\", \"effectRanking\": 1, \"effectScore\": 980}]},"
                + "\"/portal/user/u1/influence\": {\"@body\": {\"effectRanking\": 15, \"effectScore\": 120}}"
                + "}");
        AppRunner.signIn("u1", null);
        Activity screen = runner.start(InfluenceRankingActivity.instance(RuntimeEnvironment.getApplication()));

        View follow = AppRunner.row((RecyclerView) screen.findViewById(R.id.recycler_view), 0).findViewById(R.id.bt_follow);
        follow.performClick();
        runner.settle();
        assertEquals(1, runner.server.findRequests("/user/u1/follow_user").size());
        // The follow request names the row's user, a1, in followedUserId.
        assertTrue(runner.server.findRequests("/user/u1/follow_user").get(0).query.contains("followedUserId=a1"));
        // Looked up again after settling, since the row may be rebound once the follow result
        // arrives.
        follow = AppRunner.row((RecyclerView) screen.findViewById(R.id.recycler_view), 0).findViewById(R.id.bt_follow);
        assertTrue(follow.isSelected());
    }
}
