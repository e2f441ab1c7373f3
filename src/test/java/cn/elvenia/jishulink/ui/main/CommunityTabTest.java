/*
 * Drives the main screen's community tab through Robolectric, using replies seeded into an
 * AppRunner. It checks that each inner page lists what those replies contain, and that taps send
 * the expected requests or open the expected activity. The community helper builds the runner,
 * signs in user u1, switches the bottom bar to the community tab and selects one page of that
 * tab's TabLayout, settling after each step. The reward test builds its own runner instead. Each
 * test leaves its runner in the field so tearDown can shut it down.
 */
package cn.elvenia.jishulink.ui.main;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;

import cn.elvenia.jishulink.AppRunner;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.business.PaidBusinessDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The 411dp by 2000dp screen lets a list lay out more rows at once than a smaller default screen
 * would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class CommunityTabTest {
    private AppRunner runner;

    @After
    public void tearDown() {
        runner.shutdown();
    }

    /** Opens the main screen on the community tab, then that tab's page at index. */
    private View community(String seed, int page) {
        // The shared SEED supplies the privacy policy, VIP and message-count replies the main
        // screen asks for. The caller's entries are spliced after it into one JSON object, so seed
        // must be non-empty and carry no outer braces.
        runner = new AppRunner("{" + MainActivityTest.SEED + "," + seed + "}");
        AppRunner.signIn("u1", "张工");
        MainActivity main = (MainActivity) runner.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Clicking the bottom-bar tab and settling comes before getFragments().get(1) is read;
        // index 1 matches the community tab's pager page.
        main.findViewById(R.id.tab_community).performClick();
        runner.settle();
        View root = main.getSupportFragmentManager().getFragments().get(1).getView();
        TabLayout tabs = root.findViewById(R.id.tl_main);
        // Page indexes used by the tests below: 0 lists topic types, 1 is the follow page, 2 is
        // the Q&A page.
        tabs.getTabAt(page).select();
        runner.settle();
        return root;
    }

    @Test
    public void withoutFollowedTopicsTheFollowPageRecommendsTopicsToFollow() {
        // With no followed topics and an empty feed, the follow page shows the recommended list,
        // whose single topic t1 starts unfollowed (follow 0).
        View root = community("\"/portal/user/u1/follow_major\": [],"
                + "\"/portal/user/u1/recommend_major\": [{\"topicId\": \"t1\", \"topicName\": \"结构仿真\", \"follow\": 0}],"
                + "\"/portal/user/u1/follow_major/feeds\": {\"results\": []}", 1);

        View topic = AppRunner.rowOf(AppRunner.text(root, "结构仿真"));
        topic.findViewById(R.id.iv_follow).performClick();
        runner.settle();

        // Exactly one POST to topic t1's follow path shows the button sent a single request, and
        // the toast shows the reply was handled.
        assertEquals(1, runner.server.findRequests("/user/u1/follow_major/t1").size());
        assertEquals("POST", runner.server.findRequests("/user/u1/follow_major/t1").get(0).method);
        assertEquals("关注成功。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void topicPageListsTheTopicTypes() {
        View root = community("\"/portal/user/u1/follow_major\": [], \"/portal/major/type_list\": [{\"majorId\": \"m3\", \"majorName\": \"力学\", \"topics\": [{\"topicId\": \"t5\", \"topicName\": \"疲劳\"}]}]", 0);

        assertNotNull(runner.describe(), AppRunner.text(root, "力学"));
    }

    @Test
    public void qaPageListsQuestionsAndBooksAnExpert() {
        // The expert row carries paid-answer id pa1, and the test expects the appoint tap to
        // request pay_answer/pa1 before the paid-business detail opens.
        View root = community("\"/portal/qa/list\": {\"total\": 1, \"results\": [{\"postId\": \"q1\", \"title\": \"接触非线性不收敛\", \"counter\": {}}]},"
                + "\"/portal/user/u1/answer_order_list\": {\"total\": 1, \"results\": [{\"userId\": \"e1\", \"realName\": \"王专家\","
                + "  \"pa\": {\"payAnswerId\": \"pa1\", \"price\": 50}}]},"
                + "\"/portal/pay_answer/pa1\": {\"payAnswerId\": \"pa1\", \"userId\": \"e1\", \"price\": 50}", 2);

        assertNotNull(runner.describe(), AppRunner.text(root, "接触非线性不收敛"));
        // The Q&A page has its own inner tabs; tab 3 is the one that lists the experts from
        // answer_order_list.
        TabLayout qaTabs = root.findViewById(R.id.tab_layout);
        qaTabs.getTabAt(3).select();
        runner.settle();
        AppRunner.rowOf(AppRunner.text(root, "王专家")).findViewById(R.id.btn_appoint).performClick();
        runner.settle();

        assertFalse(runner.server.findRequests("/pay_answer/pa1").isEmpty());
        assertTrue(String.valueOf(runner.top()), runner.top() instanceof PaidBusinessDetailActivity);
    }

    @Test
    public void qaPageOpensTheAnswerRankingAndMyQuestions() {
        // Four ranked users are seeded; only the first, 孙工, is looked for on the ranking screen.
        View root = community("\"/portal/major/influence_list\": [{\"userId\": \"e7\", \"realName\": \"孙工\"},"
                + " {\"userId\": \"e8\", \"realName\": \"吴工\"}, {\"userId\": \"e9\", \"realName\": \"郑工\"},"
                + " {\"userId\": \"e10\", \"realName\": \"周工\"}]", 2);

        // A set drawable shows the ranking entry is actually drawn before it is tapped.
        assertNotNull(((ImageView) root.findViewById(R.id.iv_influence)).getDrawable());
        root.findViewById(R.id.iv_influence).performClick();
        runner.settle();
        assertTrue(String.valueOf(runner.top()), runner.top() instanceof QaRankingActivity);
        assertNotNull(runner.describe(), AppRunner.text(runner.top().getWindow().getDecorView(), "孙工"));
        // Finishing the ranking screen and settling puts the main screen back on top, so top()
        // after the next tap names the newly opened activity.
        runner.top().finish();
        runner.settle();

        root.findViewById(R.id.tv_my_question).performClick();
        runner.settle();
        assertTrue(String.valueOf(runner.top()), runner.top() instanceof MajorMyQaActivity);
    }

    @Test
    public void rewardListOpensTheRewardsDetail() {
        // No main screen is needed here, so the seed leaves out SEED and holds only the reward
        // list and the detail of requirement r1.
        runner = new AppRunner("{\"/portal/user/u1/reward_list\": {\"requirementData\": [{\"requirementId\": \"r1\","
                + " \"description\": \"求一个疲劳分析\", \"budgetScope\": \"500元\"}]},"
                + "\"/portal/reward/r1\": {\"requirementId\": \"r1\", \"description\": \"求一个疲劳分析\", \"budgetScope\": \"500元\","
                + " \"skillRequirement\": \"ANSYS\"}}");
        AppRunner.signIn("u1", "张工");

        RewardActivity list = (RewardActivity) runner.start(RewardActivity.instance(RuntimeEnvironment.getApplication()));
        AppRunner.rowOf(AppRunner.text(list.getWindow().getDecorView(), "求一个疲劳分析")).performClick();
        runner.settle();

        // ANSYS appears only in the detail reply's skillRequirement, so finding it shows the
        // detail screen loaded r1 itself.
        assertTrue(String.valueOf(runner.top()), runner.top() instanceof RewardDetailActivity);
        assertNotNull(runner.describe(), AppRunner.text(runner.top().getWindow().getDecorView(), "ANSYS"));
    }
}
