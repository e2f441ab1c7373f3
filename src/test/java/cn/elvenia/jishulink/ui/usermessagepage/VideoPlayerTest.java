/*
 * Exercises the legacy video screen opened by post id. The screen loads the video info, the
 * author's base info and a signed play url, and lists the replies below. openVideo builds the
 * runner from SEED and lays out the list so its rows are bound before each test makes its checks.
 * The tests cover the shown text and like icon, commenting through the reply editor and coming
 * back, liking the video and a single reply, opening the author's profile, and appending a second
 * page of replies.
 */
package cn.elvenia.jishulink.ui.usermessagepage;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;

import cn.elvenia.jishulink.AppRunner;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.main.CommentForwardActivity;
import cn.elvenia.jishulink.ui.mine.OtherFileActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A legacy video post (VideoPlayerActivity with a post id, as MainPageItemBuilder.CheckingDetail
 * opens a DataVideoInfo): the video, its author and its replies; and commenting on it from the
 * replies' title row (CommentForwardActivity, through MainPageItemBuilder.Comment).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
    /**
     * The seeded entries are linked by ids: the video info names author a1, whose baseinfo path is
     * seeded, and post v1, whose reply list holds one reply r1 by u2. A likeCount of 3 is what
     * lets the like test expect 4.
     */
    private static final String SEED = "{"
            + "\"/portal/video/info\":{\"postId\":\"v1\",\"authorId\":\"a1\",\"postType\":\"VIDEO\",\"subject\":\"Gearbox\","
            + "\"counter\":{\"likeCount\":3,\"replyCount\":1},\"videos\":[{\"videoKey\":\"k1\",\"title\":\"Gearbox assembly\","
            + "\"createdOn\":\"1500000000000\",\"playCount\":\"42\",\"description\":\"Step by step\"}]},"
            + "\"/portal/user/a1/baseinfo\":{\"userId\":\"a1\",\"realname\":\"Zhang\",\"industry\":\"Machinery\"},"
            + "\"/portal/video/signedUrl\":\"http://127.0.0.1/v1.mp4\","
            + "\"/portal/post/v1/reply_list\":{\"total\":1,\"results\":[{\"replyId\":\"r1\",\"bodyText\":\"Nice work\","
            + "\"replyTime\":\"2017-07-14\",\"userInfo\":{\"userId\":\"u2\",\"name\":\"Li\"},\"counter\":{\"likeCount\":0,\"replyCount\":0}}]}"
            + "}";
    private AppRunner runner;

    @Before
    public void setUp() {
        // The like paths end with the signed-in user's id, so u1 must be signed in for them to
        // match.
        AppRunner.signIn("u1", "Tester");
    }

    @After
    public void tearDown() {
        runner.shutdown();
    }

    /**
     * The runner is built here and not in setUp, so that the paging test can build its own runner
     * from a changed seed.
     */
    private Activity openVideo() {
        runner = new AppRunner(SEED);
        Activity player = runner.start(new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)
                .putExtra(VideoPlayerFragment.POST_ID, "v1"));
        RecyclerView list = (RecyclerView) player.findViewById(R.id.list_item);
        list.measure(0, 0);
        // A 4000-pixel height lets the header and reply rows bind, and the settle afterwards runs
        // the loads those rows start.
        list.layout(0, 0, 480, 4000);
        runner.settle();
        return player;
    }

    @Test
    public void videoShowsItsAuthorAndReplies() {
        Activity player = openVideo();
        String screen = runner.describe();
        assertTrue(screen, screen.contains("Gearbox assembly") && screen.contains("Zhang") && screen.contains("Nice work"));
        // The reply-count heading comes from the seeded total of 1.
        assertTrue(screen, screen.contains("共1条评论"));
        assertFalse(runner.server.findRequests("/portal/video/signedUrl").isEmpty());
        assertNotNull(((ImageView) player.findViewById(R.id.player_like_count_img)).getDrawable());
    }

    @Test
    public void commentOnTheVideoIsSent() {
        Activity player = openVideo();
        // The reply button in the replies' title row opens the comment editor on top of the
        // player.
        player.findViewById(R.id.user_reply).performClick();
        runner.settle();
        Activity editor = runner.top();
        assertTrue(editor instanceof CommentForwardActivity);

        ((EditText) editor.findViewById(R.id.edit_page)).setText("Clear and useful");
        editor.findViewById(R.id.save_btn).performClick();
        runner.settle();
        // The reply must carry both the typed text and the post id v1 it belongs to.
        String body = runner.server.findRequests("/portal/reply").get(0).body;
        assertTrue(body, body.contains("Clear and useful") && body.contains("v1"));
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // After a successful send, the editor closes and the player is back on top.
        assertEquals(player, runner.top());
    }

    @Test
    public void tappingTheLikeIconLikesTheVideo() {
        Activity player = openVideo();
        player.findViewById(R.id.player_like_count_img).performClick();
        runner.settle();
        assertFalse(runner.server.findRequests("/portal/post/v1/liked/u1").isEmpty());
        // The shown count goes from the seeded 3 to 4 after the like.
        assertEquals("4", AppRunner.text(player, R.id.player_like_count));
    }

    @Test
    public void tappingTheAuthorOpensTheAuthorsProfile() {
        Activity player = openVideo();
        player.findViewById(R.id.user_img).performClick();
        runner.settle();
        Activity profile = runner.top();
        assertTrue(String.valueOf(profile), profile instanceof OtherFileActivity);
        assertEquals("a1", profile.getIntent().getStringExtra(OtherFileActivity.OTHER_ID));
    }

    @Test
    public void likeFromTheReplysPopupIsSentForThatReply() {
        Activity player = openVideo();
        // Clicking the row that holds "Nice work" opens a popup for that reply, and its like
        // button is then clicked on the new top screen.
        AppRunner.rowOf(AppRunner.text(player.getWindow().getDecorView(), "Nice work")).performClick();
        runner.settle();
        AppRunner.click(runner.top(), R.id.like);
        runner.settle();
        // The like goes to reply r1's path with PUT, and the popup closes, leaving the player on
        // top.
        assertEquals("PUT", runner.server.findRequests("/portal/post/r1/liked/u1").get(0).method);
        assertEquals(player, runner.top());
    }

    @Test
    public void secondPageOfRepliesIsAddedBelowTheFirst() {
        StringBuilder replies = new StringBuilder();
        // Builds 20 replies r0 to r19, a full first page; with a total of 21, one more reply
        // remains.
        for (int i = 0; i < 20; i++) {
            replies.append(i == 0 ? "" : ",").append("{\"replyId\":\"r").append(i).append("\",\"bodyText\":\"Reply ").append(i)
                    .append("\",\"replyTime\":\"2017-07-14\",\"userInfo\":{\"userId\":\"u2\",\"name\":\"Li\"},\"counter\":{\"likeCount\":0,\"replyCount\":0}}");
        }
        // Swaps SEED's single-reply list for the 20-reply page, so the first reply request
        // receives those twenty.
        runner = new AppRunner(SEED.replace("{\"total\":1,\"results\":[{\"replyId\":\"r1\",\"bodyText\":\"Nice work\","
                + "\"replyTime\":\"2017-07-14\",\"userInfo\":{\"userId\":\"u2\",\"name\":\"Li\"},\"counter\":{\"likeCount\":0,\"replyCount\":0}}]}",
                "{\"total\":21,\"results\":[" + replies + "]}"));
        Activity player = runner.start(new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)
                .putExtra(VideoPlayerFragment.POST_ID, "v1"));
        // Seeding the same path again after start changes the answer for later requests, so the
        // next-page request receives only r20, "Last reply".
        runner.server.seed("/portal/post/v1/reply_list", "{\"total\":21,\"results\":[{\"replyId\":\"r20\",\"bodyText\":\"Last reply\","
                + "\"replyTime\":\"2017-07-15\",\"userInfo\":{\"userId\":\"u3\",\"name\":\"Wu\"},\"counter\":{\"likeCount\":0,\"replyCount\":0}}]}");
        RecyclerView list = (RecyclerView) player.findViewById(R.id.list_item);
        // Two layout-and-settle passes: the first binds the first page and its footer, which asks
        // for page two, and the second lays out the appended row. The 40000-pixel height leaves
        // room for all 21 rows.
        for (int pass = 0; pass < 2; pass++) {
            list.measure(0, 0);
            list.layout(0, 0, 480, 40000);
            runner.settle();
        }

        String screen = runner.describe();
        // The first and last replies of page one and the single reply of page two must all be on
        // screen together.
        assertTrue(screen, screen.contains("Reply 0") && screen.contains("Reply 19") && screen.contains("Last reply"));
    }
}
