/*
 * Opens another user's page, u2, as the signed-in u1, through OtherFileActivity.intentFor. It
 * checks that the page pulls each section from its own seeded path. Tests then follow the follow
 * button and the more links into post detail, the document list, the comment list and the course
 * list. They add seeds for the paths those screens ask, and check each screen's first request and
 * its shown rows. One test re-seeds baseinfo as an organization with no certificate status.
 * Another cycles the comment filters and checks that the row tag stays the same.
 */
package cn.elvenia.jishulink.ui.mine;

import android.app.Activity;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.elvenia.jishulink.AppRunner;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.publish.PostDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Another user's page, opened by OtherFileActivity.intentFor as the feeds do. */
@RunWith(RobolectricTestRunner.class)
public class OtherFileActivityTest {
    private static final String SEED = "{"
            + "\"/portal/user/u2/baseinfo\": {\"userId\": \"u2\", \"realname\": \"王工\", \"company\": \"某设计院\","
            + "  \"companyAllowPublic\": true, \"duties\": \"结构工程师\", \"workAge\": 8},"
            + "\"/portal/user/u1/is_followed_with/u2\": false,"
            + "\"/portal/user/u2/user_profile\": {\"followCount\": 3, \"fansCount\": 12},"
            + "\"/portal/user/u2/cert/info\": {},"
            + "\"/portal/user/u2/capabilities\": {},"
            + "\"/portal/user/u2/good_at_description\": \"螺栓连接设计\","
            + "\"/portal/user/u2/works\": [],"
            + "\"/portal/user/u2/content_count\": {\"contents\": {\"post\": {\"contentCount\": 2,"
            + "  \"content\": {\"postId\": \"p1\", \"title\": \"螺栓预紧力计算\", \"postType\": \"ARTICLE\"}}}},"
            + "\"/portal/user/u2/influence\": {\"@body\": {\"effectScore\": 88, \"effectRanking\": 5}}"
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
    public void showsTheUserAndFollowsThem() {
        Activity page = runner.start(OtherFileActivity.intentFor(RuntimeEnvironment.getApplication(), "u2"));
        String screen = runner.describe();
        // The header joins company, duties and years with middle dots, so workAge 8 shows as 8年.
        // The post count 2 shows as 帖子（2）, and effectScore 88 shows as 影响力：88.
        for (String text : new String[]{"王工", "某设计院·结构工程师·8年", "螺栓连接设计", "帖子（2）", "螺栓预紧力计算", "影响力：88"}) {
            assertTrue(text + " missing in\n" + screen, screen.contains(text));
        }
        TextView focus = (TextView) page.findViewById(R.id.tv_focus);
        assertEquals("关注", focus.getText().toString());

        focus.performClick();
        runner.settle();
        // Following sends the followed id as a query on the viewer's u1 path, and the button text
        // then turns to 已关注.
        assertEquals("followedUserId=u2", runner.server.findRequests("/portal/user/u1/follow_user").get(0).query);
        assertEquals("已关注", focus.getText().toString());

        AppRunner.tap(page, "螺栓预紧力计算");
        runner.settle();
        assertEquals(PostDetailActivity.class, runner.top().getClass());
    }

    /** An organization's page opens also when its profile carries no organization certificate status. */
    @Test
    public void anOrganizationWithoutCertificateStatusOpens() {
        // This baseinfo has userType ORGANIZATION but no certificate status field. The page must
        // still load, and the fans count from user_profile proves it did.
        runner.server.seed("/portal/user/u2/baseinfo", "{\"userId\": \"u2\", \"realname\": \"某设计院\", \"userType\": \"ORGANIZATION\"}");
        runner.start(OtherFileActivity.intentFor(RuntimeEnvironment.getApplication(), "u2"));
        assertTrue(runner.describe(), runner.describe().contains("粉丝 12"));
    }

    /** The user's documents open in the older list screen (UserMicsListActivity, msg_type 9). */
    @Test
    public void documentsOpenInTheUserList() {
        runner.server.seed("POST /portal/search/u2/document", "{\"responses\": [{\"postType\": \"DOC\", \"postId\": \"d1\","
                + " \"subject\": \"螺栓手册\", \"filename\": \"螺栓手册.pdf\"}]}");
        Activity page = runner.start(OtherFileActivity.intentFor(RuntimeEnvironment.getApplication(), "u2"));
        AppRunner.click(page, R.id.tv_doc_more);
        runner.settle();
        Activity list = runner.top();
        assertEquals(UserMicsListActivity.class, list.getClass());
        // The document search is a POST whose body includes the viewer's id u1, while the path
        // names the viewed user u2.
        String body = runner.server.findRequests("/search/u2/document").get(0).body;
        assertTrue(body, body.contains("u1"));
        android.support.v7.widget.RecyclerView rows = (android.support.v7.widget.RecyclerView) list.findViewById(R.id.search_list);
        // The seeded search answer has one DOC row, so the list shows one item.
        assertEquals(1, rows.getAdapter().getItemCount());
    }

    /** Back on the all filter after the Q&A one, the comments are tagged as before, not as Q&A. */
    @Test
    public void allCommentsKeepTheirTagAfterTheQaFilter() {
        // Seeds a paid-answer entry, a cooperation entry, one project evaluation and one Q&A vote,
        // so both filters have a row to show.
        runner.server.seed("/portal/user/u2/pay_answer", "{\"payAnswerId\": \"qa1\", \"auditStatus\": 1, \"description\": \"结构答疑\"}");
        runner.server.seed("/portal/user/u2/cooperation", "{\"answerId\": \"pro1\", \"status\": 1, \"publish\": true, \"price\": \"100\"}");
        runner.server.seed("/portal/user/u2/evaluations", "{\"total\": 1, \"results\": [{\"description\": \"图纸讲得清楚\", \"stars\": 5}]}");
        runner.server.seed("/portal/pay_answer/qa1/votes", "{\"total\": 1, \"results\": [{\"description\": \"答得好\", \"stars\": 5}]}");
        Activity page = runner.start(OtherFileActivity.intentFor(RuntimeEnvironment.getApplication(), "u2"));
        AppRunner.click(page, R.id.fl_evaluation_more);
        runner.settle();
        Activity comments = runner.top();
        assertEquals(UserCommentActivity.class, comments.getClass());
        // The project evaluation is shown with a [项目] tag before its text.
        assertEquals("[项目]图纸讲得清楚", AppRunner.text(comments.getWindow().getDecorView(), "图纸讲得清楚").getText().toString());

        // Picks the Q&A filter first and then the all filter, each through the popup from
        // hiv_right, with settle after each choice.
        for (int filter : new int[]{R.id.tv_p_qa, R.id.tv_p_all}) {
            AppRunner.click(comments, R.id.hiv_right);
            PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            pop.getContentView().findViewById(filter).performClick();
            runner.settle();
        }
        // After coming back to all, the project row must again carry [项目], not the tag of the last
        // filter used.
        assertEquals("[项目]图纸讲得清楚", AppRunner.text(comments.getWindow().getDecorView(), "图纸讲得清楚").getText().toString());
    }

    /** "课程 更多" opens the user's course list, which asks for their published courses. */
    @Test
    public void coursesOpenInTheCourseList() {
        runner.server.seed("/portal/user/u2/courses", "{\"total\": 0, \"results\": []}");
        Activity page = runner.start(OtherFileActivity.intentFor(RuntimeEnvironment.getApplication(), "u2"));
        AppRunner.click(page, R.id.tv_course_more);
        runner.settle();
        assertEquals(MyCourseActivity.class, runner.top().getClass());
        // The course list asks only for published courses, starting at 0 with 20 per page.
        assertEquals("begin=0&length=20&status=Published", runner.server.findRequests("/portal/user/u2/courses").get(0).query);
        // An empty course answer must make the 你还没有发布课程 text visible, not just present.
        assertTrue(runner.describe(), AppRunner.text(runner.top().getWindow().getDecorView(), "你还没有发布课程").isShown());
    }
}
