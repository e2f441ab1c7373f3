/*
 * Tests the course detail and play screen against a seeded server. The cases cover a locked paid
 * course and its order flow, error codes from the chapter URL, a bought course playing, a free
 * course joining the learning plan, the hand-off of speed from fullscreen, rating, and comments.
 * seed builds the server replies for course c1 by teacher t1, and open must run first in every
 * test because it creates the runner and signs in u1. tearDown resets the RxJava error handler
 * that one test installs, and shuts down the runner if one was made.
 */
package cn.elvenia.jishulink.ui.course;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import cn.elvenia.jishulink.AppRunner;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.adapter.salvage.CourseDetailAdapter;
import cn.elvenia.jishulink.model.entity.ChapterData;
import cn.elvenia.jishulink.model.entity.CourseCommentData;
import cn.elvenia.jishulink.ui.pay.PayCourseActivity;
import cn.elvenia.jishulink.view.BuyCoursePop;
import cn.elvenia.jishulink.view.LimitPlayCoursePop;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Course detail and play (CoursePlayActivity), opened the way its ~55 callers do:
 * CoursePlayActivity.intentFor(context, courseId). The server decides whether a course is bought.
 */
@RunWith(RobolectricTestRunner.class)
public class CoursePlayActivityTest {
    private AppRunner runner;

    /** A paid course c1 by teacher t1 with one chapter v1, for the signed-in user u1; is_bought as given. */
    private static String seed(String price, boolean bought, String chapterUrl) {
        // The price and the is_bought reply vary per test. The chapter URL reply is passed raw:
        // either a play list or an object with an @rc code, which the tests expect to turn into
        // popups or toasts.
        return "{"
                + "\"GET /portal/course/c1\": {\"courseId\": \"c1\", \"title\": \"有限元入门\", \"price\": \"" + price + "\","
                + " \"vipPrice\": \"80\", \"userId\": \"t1\", \"description\": \"<p>课程介绍</p>\", \"createdTime\": 1500000000000,"
                + " \"videoAttachBody\": [{\"filename\": \"讲义.pdf\", \"url\": \"http://files.example/a.pdf\"}]},"
                + "\"/portal/course/c1/is_bought\": " + bought + ","
                + "\"/portal/course/c1/chapters\": {\"total\": 1, \"results\": [{\"videoId\": \"v1\", \"title\": \"第一章\"}]},"
                + "\"/portal/course/c1/chapter/v1/url\": " + chapterUrl + ","
                + "\"/portal/user/t1/baseinfo\": {\"userId\": \"t1\", \"realname\": \"张老师\"},"
                + "\"/portal/user/u1/is_followed_with/t1\": false,"
                + "\"/portal/course/c1/star\": {\"voter\": {\"star\": 0}},"
                + "\"POST /portal/course/c1/order\": \"order-77\""
                + "}";
    }

    /**
     * Makes the runner, signs in u1 without a name, and opens the course the way its callers do.
     * Nothing may use runner before this call.
     */
    private Activity open(String seed) {
        runner = new AppRunner(seed);
        AppRunner.signIn("u1", null);
        return runner.start(CoursePlayActivity.intentFor(RuntimeEnvironment.getApplication(), "c1"));
    }

    /**
     * This is Robolectric's most recent popup for the app, which may be an old one already
     * dismissed, so the tests check isShowing as well as the type.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Waits in real time, because the position poll checked below is not driven by settling alone.
     * An interrupt is restored rather than swallowed.
     */
    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @After
    public void tearDown() {
        // Removes the error handler one test installs, so it does not carry over into later tests.
        RxJavaPlugins.reset();
        // Guards the case where a test failed before open created the runner.
        if (runner != null) {
            runner.shutdown();
        }
    }

    @Test
    public void unboughtPaidCourseStaysLockedAndBuyingPlacesAnOrderForThePayScreen() {
        // Price 99, not bought, and the chapter URL answers with reply code 18010.
        Activity screen = open(seed("99", false, "{\"@rc\": 18010}"));
        String text = runner.describe();
        assertTrue(text, text.contains("有限元入门"));
        assertTrue(text, text.contains("立即购买"));
        // The add-to-plan button stays visible while the course is not bought, and turns invisible
        // once it is.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bt_add_plan).getVisibility());

        // The attachment is refused while the course is not bought.
        android.support.v7.widget.RecyclerView files = screen.findViewById(R.id.rv_file);
        // Tapping the first attachment only shows a toast and starts no outside intent.
        files.getChildAt(0).performClick();
        runner.settle();
        assertTrue(ShadowToast.showedToast("请先购买课程"));
        assertTrue(runner.outsideIntents().isEmpty());

        // Playing asks the server for the chapter's address; refused, it offers the purchase.
        screen.findViewById(R.id.iv_play).performClick();
        runner.settle();
        // Exactly one URL request was made, and with 18010 the buy popup is showing.
        assertEquals(1, runner.server.findRequests("/course/c1/chapter/v1/url").size());
        assertTrue(popup() instanceof BuyCoursePop);
        assertTrue(popup().isShowing());

        // Confirming the buy popup posts an order. The order id the server returns is handed to
        // the pay screen as intent_order_id.
        popup().getContentView().findViewById(R.id.tv_sure).performClick();
        runner.settle();
        assertEquals("POST", runner.server.findRequests("/course/c1/order").get(0).method);
        Activity pay = runner.top();
        assertTrue(runner.describe(), pay instanceof PayCourseActivity);
        assertEquals("order-77", pay.getIntent().getStringExtra("intent_order_id"));

        // Back from the pay screen the purchase is asked again: once the server says bought, it unlocks.
        runner.server.seed("/portal/course/c1/is_bought", "true");
        // The reply is reseeded before the pay screen finishes, so the check made on return sees
        // true. A count of two is-bought requests shows the screen asked again.
        pay.finish();
        runner.settle();
        assertTrue(runner.top() == screen);
        assertEquals(2, runner.server.findRequests("/course/c1/is_bought").size());
        // Being bought hides the add-to-plan button.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.bt_add_plan).getVisibility());
    }

    @Test
    public void chapterAddressErrorsShowThePlayLimitOrAskForTheForm() {
        // Code 18008 brings up the play-limit popup instead, with its close image loaded.
        Activity screen = open(seed("99", false, "{\"@rc\": 18008}"));
        screen.findViewById(R.id.iv_play).performClick();
        runner.settle();
        assertTrue(popup() instanceof LimitPlayCoursePop);
        assertTrue(popup().isShowing());
        assertNotNull(((ImageView) popup().getContentView().findViewById(R.id.iv_close)).getDrawable());
        // The popup is dismissed so the later isShowing check stays false unless a new popup
        // appears.
        popup().dismiss();

        // 21001: a form must be filled first; without the form's code the user is told to reopen.
        runner.server.seed("/portal/course/c1/chapter/v1/url", "{\"@rc\": 21001}");
        // With 21001 and no form code, play only shows a toast.
        screen.findViewById(R.id.iv_play).performClick();
        runner.settle();
        assertTrue(ShadowToast.showedToast("未获取到表单，请重新打开课程"));
        // No popup is left showing and no order is placed.
        assertFalse(popup().isShowing());
        assertEquals(0, runner.server.findRequests("/course/c1/order").size());
    }

    @Test
    public void playWithoutTheCourseDetailTellsOfTheChapter() {
        // The course detail answers with reply code 1026, so play has no course to work from.
        Activity screen = open("{\"GET /portal/course/c1\": {\"@rc\": 1026}}");
        screen.findViewById(R.id.iv_play).performClick();
        runner.settle();
        assertTrue(ShadowToast.showedToast("章节异常"));
    }

    @Test
    public void boughtCoursePlaysItsChapterAndOffersNoPurchase() {
        // A bought course whose play list holds one stream address, with preview set to false.
        Activity screen = open(seed("99", true,
                "{\"videoId\": \"v1\", \"preview\": false, \"plays\": [{\"cdnUrl\": \"http://cdn.example/v1.m3u8\"}]}"));
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.bt_add_plan).getVisibility());

        screen.findViewById(R.id.iv_play).performClick();
        runner.settle();
        // Play hides the icon, names chapter 1 as current, shows a ready toast, and leaves no
        // popup showing.
        assertEquals(View.GONE, screen.findViewById(R.id.iv_play).getVisibility());
        assertTrue(runner.describe(), runner.describe().contains("当前：章节1"));
        assertTrue(ShadowToast.showedToast("准备完成"));
        assertFalse(popup() != null && popup().isShowing());

        // The position is polled every second; the stand-in's player knows no duration (0).
        List<Throwable> crashes = new ArrayList<>();
        // Collects errors from the polling stream instead of letting them crash, so the assertion
        // can list any that arrive.
        RxJavaPlugins.setErrorHandler(crashes::add);
        // 1500 ms covers at least one poll at one-second spacing.
        sleep(1500);
        runner.settle();
        assertTrue(crashes.toString(), crashes.isEmpty());
    }

    @Test
    public void freeCourseIsAddedToTheLearningPlanWithoutAnOrder() {
        // Price 0 marks the course as free.
        Activity screen = open(seed("0", false, "{}"));
        String text = runner.describe();
        assertTrue(text, text.contains("免费"));
        assertTrue(text, text.contains("加入学习计划"));
        // No bought check is made for a free course.
        assertEquals(0, runner.server.findRequests("/is_bought").size());

        screen.findViewById(R.id.bt_add_plan).performClick();
        runner.settle();
        // The plan is joined by a POST, after which the button hides, and no order is made.
        assertEquals("POST", runner.server.findRequests("/course/c1/plan").get(0).method);
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.bt_add_plan).getVisibility());
        assertEquals(0, runner.server.findRequests("/course/c1/order").size());
    }

    @Test
    public void fullscreenPlaysTheSameVideoAndHandsBackSpeed() {
        Activity screen = open(seed("99", true,
                "{\"videoId\": \"v1\", \"plays\": [{\"cdnUrl\": \"http://cdn.example/v1.m3u8\"}]}"));
        screen.findViewById(R.id.iv_play).performClick();
        runner.settle();
        // Fullscreen starts HorizontalCourseActivity, passing the same stream address as the url
        // extra.
        screen.findViewById(R.id.iv_all_screen).performClick();
        runner.settle();
        Activity full = runner.top();
        assertTrue(full instanceof HorizontalCourseActivity);
        assertEquals("http://cdn.example/v1.m3u8", full.getIntent().getStringExtra("url"));

        ((HorizontalCourseActivity) full).onSpeedClick(1.5f, "1.5X");
        // Choosing 1.5X there and going back must carry the speed to the course screen, whose
        // label then reads 1.5x.
        full.onBackPressed();
        runner.settle();
        assertTrue(runner.top() == screen);
        assertTrue(runner.describe(), runner.describe().contains("|  1.5x  |"));
    }

    @Test
    public void aUserWhoHasNotRatedCanRateTheCourseOnce() {
        // Removing the voter's star leaves the user unrated, so the bar accepts input.
        String seed = seed("0", false, "{}").replace("{\"voter\": {\"star\": 0}}", "{}");
        Activity screen = open(seed);
        android.widget.RatingBar stars = screen.findViewById(R.id.rb_course_star);
        assertFalse(stars.isIndicator());

        // Seeded before rating so the reload after the post returns the new star.
        runner.server.seed("/portal/course/c1/star", "{\"voter\": {\"star\": 4}}");
        // Setting the rating opens a confirm popup; confirming it posts star=4 for user u1.
        stars.setRating(4);
        runner.settle();
        popup().getContentView().findViewById(R.id.tv_sure).performClick();
        runner.settle();
        assertTrue(runner.server.findRequests("/user/u1/star").get(0).body.contains("star=4"));
        // Afterwards the bar becomes an indicator fixed at 4 and can no longer be changed.
        assertTrue(stars.isIndicator());
        assertEquals(4f, stars.getRating(), 0f);
    }

    /**
     * The list of course c1 whose reply_tree gives these comments, laid out so that its end loads
     * them; a comment posted there gets the id r9.
     */
    private RecyclerView openWithComments(String comments) {
        // Inserts the reply tree and the comment post reply in front of the order key, which keeps
        // the seed one valid JSON object.
        Activity screen = open(seed("0", false, "{}").replace("\"POST /portal/course/c1/order\"",
                "\"/portal/course/c1/reply_tree\": {\"total\": 1, \"results\": " + comments + "},"
                        + " \"POST /portal/course/c1/comment\": \"r9\", \"POST /portal/course/c1/order\""));
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Fetching row 0 forces a layout, and settle then lets the comment request finish.
        AppRunner.row(list, 0);
        runner.settle();
        return list;
    }

    /** Types the text into the comment popup that is showing and publishes it. */
    private void publishComment(String text) {
        ((EditText) popup().getContentView().findViewById(R.id.et_comment)).setText(text);
        popup().getContentView().findViewById(R.id.tv_publish).performClick();
        runner.settle();
    }

    /** The data position of the first row of this type in the course's list. */
    private static int rowOfType(CourseDetailAdapter adapter, int type) {
        // Walks the adapter's data from 0 until it meets the type. There is no bound, so the type
        // must be present or getItem runs past the end.
        int position = 0;
        while (adapter.getItem(position).getItemType() != type) {
            position++;
        }
        return position;
    }

    @Test
    public void theFirstCommentOnACourseGoesBelowTheChapters() {
        RecyclerView list = openWithComments("[]");
        CourseDetailAdapter adapter = (CourseDetailAdapter) list.getAdapter();
        // Type 1 is the row holding the comment button. Adding the header count turns the data
        // position into a list position.
        int header = rowOfType(adapter, 1) + adapter.getHeaderLayoutCount();
        AppRunner.row(list, header).findViewById(R.id.tv_comment).performClick();
        publishComment("讲得清楚");

        List<?> rows = adapter.getData();
        // The chapters stay first and the new comment is appended as the last row.
        assertTrue(rows.toString(), rows.get(0) instanceof ChapterData);
        assertEquals("讲得清楚", ((CourseCommentData) rows.get(rows.size() - 1)).body);
    }

    @Test
    public void aReplyToAReplyOfACollapsedCommentStaysWhenAllRepliesAreShown() {
        // Template for one reply by teacher t1; each %d fills the id and the body number.
        String reply = "{\"replyId\": \"c%d\", \"body\": \"回复%d\", \"author\": {\"userId\": \"t1\", \"name\": \"张老师\"}}";
        RecyclerView list = openWithComments("[{\"replyId\": \"c0\", \"body\": \"提问\", \"author\": {\"userId\": \"t1\"},"
                + " \"children\": [" + String.format(reply, 1, 1) + ", " + String.format(reply, 2, 2) + ", "
                + String.format(reply, 3, 3) + "]}]");
        CourseDetailAdapter adapter = (CourseDetailAdapter) list.getAdapter();
        // Type 2 is a top-level comment row, whose replies sit in its own rv_child list.
        int comment = rowOfType(adapter, 2) + adapter.getHeaderLayoutCount();
        RecyclerView replies = AppRunner.row(list, comment).findViewById(R.id.rv_child);
        // Replies to the first shown reply of the collapsed comment.
        AppRunner.row(replies, 0).findViewById(R.id.iv_comment).performClick();
        publishComment("谢谢");

        // Expanding all replies must keep the new one: three seeded replies plus the posted one
        // make four.
        AppRunner.row(list, comment).findViewById(R.id.tv_show).performClick();
        runner.settle();
        replies = AppRunner.row(list, comment).findViewById(R.id.rv_child);
        assertEquals(4, replies.getAdapter().getItemCount());
        assertTrue(runner.describe(), runner.describe().contains("谢谢"));
    }
}
