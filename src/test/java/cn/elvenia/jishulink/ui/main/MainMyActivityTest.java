/*
 * Covers the personal page MainMyActivity, reached either from the home page avatar or started
 * directly through MainMyActivity.instance. The first test checks that the profile and influence
 * replies fill the page's counters and that the VIP flag reaches the user. The second checks the
 * bind-WeChat popup and the rules entry.
 */
package cn.elvenia.jishulink.ui.main;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import cn.elvenia.jishulink.AppRunner;
import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.community.CommunityGuideActivity;
import cn.elvenia.jishulink.view.BindWeChatPop;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class MainMyActivityTest {
    private AppRunner runner;

    @After
    public void tearDown() {
        runner.shutdown();
    }

    @Test
    public void homeAvatarOpensTheMePageWithTheUsersCounts() {
        // The influence reply is given inside @body, while user_profile is given bare; viewCount 5
        // is seeded but not checked.
        runner = new AppRunner("{" + MainActivityTest.SEED + ","
                + "\"/portal/user/u1/user_profile\": {\"followCount\": 12, \"fansCount\": 30, \"viewCount\": 5},"
                + "\"/portal/user/u1/influence\": {\"@body\": {\"effectScore\": 88, \"effectRanking\": 7, \"activeScore\": 40}}}");
        AppRunner.signIn("u1", "张工");
        MainActivity main = (MainActivity) runner.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // The avatar sits on fragment 0, the home page.
        main.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.iv_avatar).performClick();
        runner.settle();

        assertTrue(String.valueOf(runner.top()), runner.top() instanceof MainMyActivity);
        View me = runner.top().getWindow().getDecorView();
        assertEquals("12", AppRunner.text(me, R.id.tv_follow_count));
        assertEquals("30", AppRunner.text(me, R.id.tv_fans_count));
        // effectScore 88, effectRanking 7 and activeScore 40 must render as 影响力：88, 排名：7 and 40%.
        assertEquals("影响力：88", AppRunner.text(me, R.id.tv_influence));
        assertEquals("排名：7", AppRunner.text(me, R.id.tv_ranking));
        assertEquals("40%", AppRunner.text(me, R.id.tv_active_count));
        assertEquals("浏览记录", AppRunner.text(me, R.id.ll_browse_record));
        // isVip comes from SEED's is_vip reply of true.
        assertTrue(JslApplicationLike.me().getUser().isVip);
    }

    @Test
    public void bindWeChatShowsItsPopAndRulesOpenTheCommunityGuide() {
        // Only is_vip false is seeded, and the page is started without the main screen.
        runner = new AppRunner("{\"/portal/user/u1/is_vip\": {\"vip\": false}}");
        AppRunner.signIn("u1", "张工");
        MainMyActivity my = (MainMyActivity) runner.start(MainMyActivity.instance(RuntimeEnvironment.getApplication()));

        my.findViewById(R.id.ll_bind_wx).performClick();
        // Robolectric's shadow of the application records the latest shown PopupWindow, which must
        // be a BindWeChatPop.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop instanceof BindWeChatPop);
        assertTrue(pop.isShowing());
        // The close view dismisses the popup at once, with no settle needed.
        pop.getContentView().findViewById(R.id.tv_close).performClick();
        assertFalse(pop.isShowing());

        my.findViewById(R.id.ll_rule).performClick();
        runner.settle();
        assertTrue(String.valueOf(runner.top()), runner.top() instanceof CommunityGuideActivity);
    }
}
