package cn.elvenia.jishulink.ui.major;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import cn.elvenia.jishulink.AppRunner;
import cn.elvenia.jishulink.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A topic ("专题", MajorDetailActivity.getInstance from the topic lists): its header, influence
 * avatars, newest contents, follow and unfollow, and the way on to its influence ranking.
 */
@RunWith(RobolectricTestRunner.class)
public class MajorDetailActivityTest {
    private AppRunner runner;

    @After
    public void tearDown() {
        if (runner != null) {
            runner.shutdown();
        }
    }

    private Activity open() {
        return open("");
    }

    /** Opens topic m1, whose detail also holds the given fields (each followed by a comma). */
    private Activity open(String detailFields) {
        runner = new AppRunner("{"
                + "\"/portal/user/u1/major/m1\": {\"topicId\": \"m1\", \"topicName\": \"疲劳分析\", \"follow\": 0," + detailFields
                + " \"moderator\": {\"realname\": \"王版主\"},"
                + " \"relateTopics\": [{\"topicId\": \"m2\", \"topicName\": \"断裂力学\"}]},"
                + "\"/portal/major/influence_list\": [{\"userId\": \"a1\"}, {\"userId\": \"a2\"}],"
                + "\"/portal/major/m1/top_contents\": [],"
                + "\"/portal/major/contents\": {\"total\": 1, \"results\": [{\"contentId\": \"p1\", \"contentType\": \"ARTICLE\","
                + " \"title\": \"焊缝疲劳评估\", \"author\": {\"realname\": \"李工\"}, \"count\": {}}]}"
                + "}");
        AppRunner.signIn("u1", null);
        return runner.start(MajorDetailActivity.getInstance(RuntimeEnvironment.getApplication(), "m1"));
    }

    @Test
    public void aTopicShowsItsContentsAndIsFollowedThenUnfollowed() {
        Activity screen = open();
        assertEquals("疲劳分析", AppRunner.text(screen, R.id.tv_major_name));
        assertEquals("王版主", AppRunner.text(screen, R.id.tv_user_name));
        assertTrue(runner.describe(), runner.describe().contains("断裂力学"));
        assertTrue(runner.describe(), runner.describe().contains("焊缝疲劳评估"));
        // Two influencers fill two of the six avatar slots.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_avatar2).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.iv_avatar3).getVisibility());
        assertTrue(runner.server.findRequests("/major/contents").get(0).query.contains("queryType=newest"));

        assertEquals("关注", AppRunner.text(screen, R.id.bt_follow));
        screen.findViewById(R.id.bt_follow).performClick();
        runner.settle();
        assertEquals("POST", runner.server.findRequests("/user/u1/follow_major/m1").get(0).method);
        assertEquals("取消关注", AppRunner.text(screen, R.id.bt_follow));

        // The second tap undoes the follow.
        screen.findViewById(R.id.bt_follow).performClick();
        runner.settle();
        assertEquals(2, runner.server.findRequests("/user/u1/follow_major/m1").size());
        assertEquals("DELETE", runner.server.findRequests("/user/u1/follow_major/m1").get(1).method);
        assertEquals("关注", AppRunner.text(screen, R.id.bt_follow));

        screen.findViewById(R.id.ll_influence).performClick();
        runner.settle();
        assertTrue(runner.top() instanceof MajorInfluenceActivity);
        assertEquals("m1", runner.top().getIntent().getStringExtra("majorId"));
        assertNotNull(((ImageView) runner.top().findViewById(R.id.iv_back)).getDrawable());
    }

    /** The topic's own filter tags show in the tag bar of the list page it opens on. */
    @Test
    public void theTopicsFilterTagsShowOnTheListItOpensOn() {
        Activity screen = open(" \"filterTags\": [{\"id\": \"t1\", \"filterName\": \"焊接工艺\"}],");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.cl_tag).getVisibility());
        // "全部" and the topic's tag.
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.rv_tag)).getAdapter().getItemCount());
    }

    /** A topic without filter tags still shows the cream page's types (文章, 视频, …) on that tab. */
    @Test
    public void theCreamPageShowsItsTypesForATopicWithoutTags() {
        Activity screen = open();
        assertEquals(View.GONE, screen.findViewById(R.id.cl_tag).getVisibility());
        ((TabLayout) screen.findViewById(R.id.tab_layout)).getTabAt(0).select();
        runner.settle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.cl_tag).getVisibility());
        assertEquals(4, ((RecyclerView) screen.findViewById(R.id.rv_tag)).getAdapter().getItemCount());
    }
}
