/*
 * Exercises the home page of the main screen: the recommended feed with its banner and menu
 * shortcuts, the follow and hot channel tabs, and a standalone channel feed page. Each test seeds
 * the replies it needs, signs in user u1 and starts MainActivity through startMain. homeTab builds
 * on startMain by also selecting a channel tab and settling. The recommended feed is then found as
 * a MainFeedView in the activity's window. Assertions look for text in the views, inspect the
 * requests recorded by the runner's server, and check which activity runner.top() reports after a
 * tap.
 */
package cn.elvenia.jishulink.ui.main;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import cn.elvenia.jishulink.AppRunner;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.ChannelData;
import cn.elvenia.jishulink.ui.major.NewMajorInfluenceActivity;
import cn.elvenia.jishulink.ui.publish.PostDetailActivity;
import cn.elvenia.jishulink.view.FollowFeedView;
import cn.elvenia.jishulink.view.HotArticleView;
import cn.elvenia.jishulink.view.MainFeedView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.youth.banner.Banner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class HomeFeedTest {
    /**
     * Three feed messages in sequence order 7, 6, 5: a published post p9, an EXPERTS card with one
     * unfollowed expert, and an EXPERT message whose subject must never be shown. Shared by the
     * feed and follow-toggle tests.
     */
    private static final String FEED = "\"/portal/user/u1/main_feed/refresh\": {\"minSequenceId\": 5, \"newMessageCount\": 2, \"messages\": ["
            + "{\"sequenceID\": 7, \"message\": {\"messageID\": \"m1\", \"dataType\": \"POST\", \"feedActionType\": \"PUBLISH\","
            + "  \"data\": {\"subject\": \"焊接工艺讨论\", \"postId\": {\"id\": \"p9\"}, \"counter\": {\"likeCount\": 3},"
            + "  \"author\": {\"userId\": \"a1\", \"name\": \"李工\"}}}},"
            + "{\"sequenceID\": 6, \"message\": {\"messageID\": \"m2\", \"dataType\": \"EXPERTS\","
            + "  \"data\": {\"expertUsers\": [{\"userId\": \"e1\", \"name\": \"王专家\", \"followed\": false}]}}},"
            + "{\"sequenceID\": 5, \"message\": {\"messageID\": \"m3\", \"dataType\": \"EXPERT\","
            + "  \"data\": {\"subject\": \"不该出现\"}}}]}";
    private AppRunner runner;

    @After
    public void tearDown() {
        runner.shutdown();
    }

    private MainActivity startMain(String seed) {
        // SEED comes first and the caller's entries follow after a comma, so seed must be
        // non-empty.
        runner = new AppRunner("{" + MainActivityTest.SEED + "," + seed + "}");
        AppRunner.signIn("u1", "张工");
        return (MainActivity) runner.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** The home page, with its channel tab at this index selected. */
    private View homeTab(String seed, int tab) {
        // Fragment 0 is the home page; its own tl_main TabLayout holds the channels, where index 0
        // is the follow feed and 2 the hot articles in the tests below.
        View home = startMain(seed).getSupportFragmentManager().getFragments().get(0).getView();
        ((TabLayout) home.findViewById(R.id.tl_main)).getTabAt(tab).select();
        runner.settle();
        return home;
    }

    @Test
    public void recommendFeedShowsItemsAndOpensAPost() {
        MainActivity main = startMain(FEED);
        MainFeedView feed = AppRunner.find(main.getWindow().getDecorView(), MainFeedView.class);

        assertNotNull(runner.describe(), AppRunner.text(feed, "王专家"));
        // The EXPERT message must be dropped even though it has a subject, while the EXPERTS card
        // renders its expert.
        assertNull(AppRunner.text(feed, "不该出现"));
        AppRunner.rowOf(AppRunner.text(feed, "焊接工艺讨论")).performClick();
        runner.settle();

        assertTrue(String.valueOf(runner.top()), runner.top() instanceof PostDetailActivity);
        // The id comes from message m1's nested postId.id and must arrive as the post_id extra.
        assertEquals("p9", runner.top().getIntent().getStringExtra("post_id"));
    }

    /** A banner without an image is left out of the rotation, and the first page shown opens its own post. */
    @Test
    public void aBannerOpensItsOwnPostWhenAnEarlierOneHasNoImage() {
        // Entry t0 has no image and t1 has b.png, so once t0 is left out the first page of the
        // banner belongs to t1.
        MainActivity main = startMain("\"/portal/user/u1/app_home\": {\"topDatas\": [{\"postId\": \"t0\", \"postType\": \"Trains\"},"
                + " {\"postId\": \"t1\", \"postType\": \"Trains\", \"image\": \"b.png\"}]}");
        // The first child of the banner's first child is taken as the first page shown. Tapping it
        // must open t1, the post behind that page, not the first entry of topDatas.
        Banner banner = AppRunner.find(AppRunner.find(main.getWindow().getDecorView(), MainFeedView.class), Banner.class);
        ((ViewGroup) banner.getChildAt(0)).getChildAt(0).performClick();
        runner.settle();
        assertEquals("t1", runner.top().getIntent().getStringExtra("post_id"));
    }

    @Test
    public void followTabOpensOnTheFollowFeed() {
        View home = homeTab("\"/portal/user/u1/follow_feed/refresh\": {\"minSequenceId\": 4, \"messages\": [{\"sequenceID\": 4,"
                + " \"message\": {\"messageID\": \"m4\", \"dataType\": \"POST\", \"feedActionType\": \"PUBLISH\","
                + " \"data\": {\"subject\": \"关注的人发的帖子\", \"postId\": {\"id\": \"p4\"}, \"counter\": {}}}}]}", 0);

        FollowFeedView feed = AppRunner.find(home, FollowFeedView.class);
        // A non-zero height together with isShown checks that the follow feed is really laid out
        // and visible on tab 0, not just present in the hierarchy.
        assertTrue(runner.describe(), feed.getHeight() > 0 && AppRunner.text(feed, "关注的人发的帖子").isShown());
    }

    @Test
    public void followTabOfAUserWhoFollowsNobodySaysSo() {
        // minSequenceId 0 with no messages is the follow feed of a user who follows nobody.
        View home = homeTab("\"/portal/user/u1/follow_feed/refresh\": {\"minSequenceId\": 0, \"messages\": []}", 0);

        FollowFeedView feed = AppRunner.find(home, FollowFeedView.class);
        assertNotNull(runner.describe(), AppRunner.text(feed, "暂无关注动态"));
        // The loading text must be gone once the empty reply arrives, leaving only the empty-state
        // message.
        assertNull(AppRunner.text(feed, "读取中"));
    }

    @Test
    public void followingAnExpertInTheFeedTogglesOnTheServer() {
        MainActivity main = startMain(FEED);
        MainFeedView feed = AppRunner.find(main.getWindow().getDecorView(), MainFeedView.class);
        // bt_follow1 is the follow button inside the row that shows the expert's name.
        Button follow = AppRunner.rowOf(AppRunner.text(feed, "王专家")).findViewById(R.id.bt_follow1);

        follow.performClick();
        runner.settle();
        // The first tap follows: one follow_user request, after which the label reads 已关注.
        assertEquals(1, runner.server.findRequests("/user/u1/follow_user").size());
        // The button is looked up again after settling rather than reused, so the check reads
        // whichever view now shows the expert's row.
        follow = AppRunner.rowOf(AppRunner.text(feed, "王专家")).findViewById(R.id.bt_follow1);
        assertEquals("已关注", follow.getText().toString());

        // The second tap reverses the follow with one unfollow_user request, and the label returns
        // to 关注.
        follow.performClick();
        runner.settle();
        assertEquals(1, runner.server.findRequests("/user/u1/unfollow_user").size());
        follow = AppRunner.rowOf(AppRunner.text(feed, "王专家")).findViewById(R.id.bt_follow1);
        assertEquals("关注", follow.getText().toString());
    }

    @Test
    public void hotTabListsThePostsOfAllMajorsAndOpensTheRanking() {
        // One major s1 is seeded; the list adds a 全部 entry in front of it. One hot article h1 is
        // seeded as well.
        View home = homeTab("\"/portal/hot_article/subject_list\": [{\"id\": \"s1\", \"name\": \"结构仿真\"}],"
                + "\"/portal/hot_article/posts\": {\"total\": 1, \"results\": [{\"contentId\": \"h1\", \"contentType\": \"ARTICLE\", \"title\": \"热门仿真帖\"}]}", 2);
        HotArticleView hot = AppRunner.find(home, HotArticleView.class);

        assertNotNull(runner.describe(), AppRunner.text(hot, "热门仿真帖"));
        // The first hot-posts request asks for the first page: begin 0 and length 20.
        assertEquals("begin=0&length=20", runner.server.findRequests("/hot_article/posts").get(0).query);
        // The view with id text2 is an ImageView here; a set drawable shows its icon was loaded.
        assertNotNull(((ImageView) hot.findViewById(R.id.text2)).getDrawable());
        View all = AppRunner.rowOf(AppRunner.text(hot, "全部")), major = AppRunner.rowOf(AppRunner.text(hot, "结构仿真"));
        // The 全部 row ends before the major row starts on the same line, and the major row ends
        // within its parent's width, so both fit side by side.
        assertTrue(all.getRight() > 0 && major.getLeft() >= all.getRight() && major.getRight() <= ((View) major.getParent()).getWidth());
        // After tapping 全部 the adapter must still hold exactly the one seeded post.
        all.performClick();
        runner.settle();
        assertEquals(1, ((BaseQuickAdapter<?, ?>) ((RecyclerView) hot.findViewById(R.id.recycler_view)).getAdapter()).getData().size());
        hot.findViewById(R.id.iv_ranking).performClick();
        runner.settle();
        assertTrue(String.valueOf(runner.top()), runner.top() instanceof NewMajorInfluenceActivity);
    }

    @Test
    public void hotTabListsThePostsWhenTheMajorsCannotBeHad() {
        // The subject-list reply carries an @rc code instead of a list, so no majors are had. The
        // posts must still be requested with the same first-page query and shown.
        View home = homeTab("\"/portal/hot_article/subject_list\": {\"@rc\": 1},"
                + "\"/portal/hot_article/posts\": {\"total\": 1, \"results\": [{\"contentId\": \"h1\", \"contentType\": \"ARTICLE\", \"title\": \"热门仿真帖\"}]}", 2);
        HotArticleView hot = AppRunner.find(home, HotArticleView.class);

        assertNotNull(runner.describe(), AppRunner.text(hot, "热门仿真帖"));
        assertEquals("begin=0&length=20", runner.server.findRequests("/hot_article/posts").get(0).query);
    }

    @Test
    public void menuOpensQuestionsAndTrainings() {
        // word/list backs the 问答 shortcut and train/list the 培训 shortcut; questions give their
        // text in title, trainings in subject.
        MainActivity main = startMain("\"/portal/word/list\": {\"total\": 1, \"results\": [{\"postId\": \"q1\", \"title\": \"如何划分网格\", \"counter\": {}}]},"
                + "\"/portal/train/list\": {\"total\": 1, \"results\": [{\"postId\": \"t1\", \"subject\": \"有限元入门培训\", \"counter\": {}}]}");
        MainFeedView feed = AppRunner.find(main.getWindow().getDecorView(), MainFeedView.class);

        AppRunner.rowOf(AppRunner.text(feed, "问答")).performClick();
        runner.settle();
        assertTrue(String.valueOf(runner.top()), runner.top() instanceof QaShowActivity);
        assertNotNull(runner.describe(), AppRunner.text(runner.top().getWindow().getDecorView(), "如何划分网格"));
        // Finishing the opened screen and settling brings the main screen back on top, so the next
        // shortcut's result is read from a fresh top().
        runner.top().finish();
        runner.settle();

        AppRunner.rowOf(AppRunner.text(feed, "培训")).performClick();
        runner.settle();
        assertTrue(String.valueOf(runner.top()), runner.top() instanceof TrainShowActivity);
        assertNotNull(runner.describe(), AppRunner.text(runner.top().getWindow().getDecorView(), "有限元入门培训"));
    }

    @Test
    public void menuOpensExpertsAndTheCompetitionPage() {
        // Only an empty word list is seeded; the expert and competition screens are checked by
        // type alone.
        MainActivity main = startMain("\"/portal/word/list\": {\"results\": []}");
        MainFeedView feed = AppRunner.find(main.getWindow().getDecorView(), MainFeedView.class);

        AppRunner.rowOf(AppRunner.text(feed, "专家")).performClick();
        runner.settle();
        assertTrue(String.valueOf(runner.top()), runner.top() instanceof ExpertActivity);
        runner.top().finish();
        runner.settle();

        AppRunner.rowOf(AppRunner.text(feed, "竞赛")).performClick();
        runner.settle();
        assertTrue(String.valueOf(runner.top()), runner.top() instanceof cn.elvenia.jishulink.ui.common.CompetitionHtmlActivity);
    }

    @Test
    public void channelPageListsTheChannelsFeed() {
        // No main screen here: the seed holds only the feed of channel 12, whose id is part of the
        // request path.
        runner = new AppRunner("{\"/portal/user/u1/channel/12/feeds\": {\"minSequenceId\": 3, \"messages\": ["
                + "{\"sequenceID\": 3, \"message\": {\"messageID\": \"m9\", \"dataType\": \"POST\","
                + "  \"data\": {\"subject\": \"频道里的帖子\", \"postId\": {\"id\": \"p3\"}, \"counter\": {}}}}]}}");
        AppRunner.signIn("u1", "张工");
        // Only id and name are set; id 12 must reach the request path, as the last assertion
        // checks.
        ChannelData channel = new ChannelData();
        channel.id = 12;
        channel.name = "仿真";

        ChannelFeedActivity page = (ChannelFeedActivity) runner.start(
                ChannelFeedActivity.instance(RuntimeEnvironment.getApplication(), channel));

        assertNotNull(runner.describe(), AppRunner.text(page.getWindow().getDecorView(), "频道里的帖子"));
        assertFalse(runner.server.findRequests("/channel/12/feeds").isEmpty());
    }
}
