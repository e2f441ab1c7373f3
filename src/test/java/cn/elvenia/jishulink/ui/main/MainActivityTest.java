/*
 * Tests the main screen's shell: the bottom radio bar and the pager it drives, the account state
 * loaded at start, the publish dialog, the message badge and the double-press exit. SEED holds the
 * replies every start of the main screen needs. The other tab tests in the package splice SEED in
 * front of their own entries. startMain does the same, signs in u1 and starts MainActivity, and
 * each test keeps its runner for tearDown to shut down.
 */
package cn.elvenia.jishulink.ui.main;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import cn.elvenia.jishulink.AppRunner;
import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.eventdto.MsgCountEvent;
import cn.elvenia.jishulink.ui.dialog.PublishDialog;
import cn.elvenia.jishulink.ui.userinfopage.MyViewPager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Privacy policy p1, VIP flag true, and message counts of reply 1 and fans 2 with the rest 0.
     */
    static final String SEED = "\"/portal/privacy_policy\": {\"privacyId\": \"p1\"},"
            + "\"/portal/user/u1/is_vip\": {\"vip\": true},"
            + "\"/portal/user/u1/message_count\": {\"replyCount\": 1, \"fansCount\": 2, \"likeCount\": 0,"
            + " \"inviteAnswerCount\": 0, \"systemCount\": 0}";
    private AppRunner runner;

    @After
    public void tearDown() {
        runner.shutdown();
    }

    private MainActivity startMain(String seed) {
        // An empty seed adds no comma, keeping the JSON valid when a test needs only SEED.
        runner = new AppRunner("{" + SEED + (seed.isEmpty() ? "" : "," + seed) + "}");
        AppRunner.signIn("u1", "张工");
        return (MainActivity) runner.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    @Test
    public void anIntentTypeOpensItsTabOnThePager() {
        runner = new AppRunner("{" + SEED + "}");
        AppRunner.signIn("u1", "张工");
        // The intent_type extra student must select the college tab: tab_college is checked and
        // the pager sits on page 2.
        MainActivity main = (MainActivity) runner.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("intent_type", "student"));
        assertEquals(R.id.tab_college, ((RadioGroup) main.findViewById(R.id.main_radio)).getCheckedRadioButtonId());
        assertEquals(2, ((MyViewPager) main.findViewById(R.id.msg_view_pager)).getCurrentItem());
    }

    @Test
    public void opensOnHomeLoadsAccountStateAndSwitchesTabs() throws Exception {
        // Two task entries with counts 2 and 3 give the banner its total of 5.
        MainActivity main = startMain("\"/portal/ordertask/u1\": [{\"taskCount\": 2}, {\"taskCount\": 3}]");

        MyViewPager pager = main.findViewById(R.id.msg_view_pager);
        RadioGroup tabs = main.findViewById(R.id.main_radio);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(R.id.tab_home, tabs.getCheckedRadioButtonId());
        // At start the privacy policy is requested, is_vip reaches the signed-in user, and the
        // task banner shows because the total is non-zero.
        assertFalse(runner.server.findRequests("/privacy_policy").isEmpty());
        assertTrue(JslApplicationLike.me().getUser().isVip);
        assertEquals(View.VISIBLE, main.findViewById(R.id.message_item).getVisibility());
        assertEquals("5", AppRunner.text(main, R.id.task_count));
        // Exactly one unique work named MyWork must be enqueued at start; get() waits on the
        // returned future, hence the throws clause.
        List<WorkInfo> work = WorkManager.getInstance(main).getWorkInfosForUniqueWork("MyWork").get();
        assertEquals(1, work.size());

        main.findViewById(R.id.tab_community).performClick();
        // Tabs map to pager pages home 0, community 1, college 2 and answer 3; the home, community
        // and college switches are checked with no settle in between.
        assertEquals(1, pager.getCurrentItem());
        View publish = ((View) tabs.getParent()).findViewById(R.id.iv_publish);
        // The bottom bar's publish button must have a positive right edge that ends at or before
        // the college tab's left edge.
        assertTrue(publish.getRight() > 0 && publish.getRight() <= main.findViewById(R.id.tab_college).getLeft());
        main.findViewById(R.id.tab_college).performClick();
        assertEquals(2, pager.getCurrentItem());
        main.findViewById(R.id.tab_answer).performClick();
        runner.settle();
        assertEquals(3, pager.getCurrentItem());
        main.findViewById(R.id.tab_home).performClick();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void publishButtonOpensThePublishDialogWhichOpensWeChatImport() {
        MainActivity main = startMain("");

        // the bottom bar's button (the community tab has a view with the same id)
        ImageView publish = ((View) main.findViewById(R.id.main_radio).getParent()).findViewById(R.id.iv_publish);
        assertNotNull(publish.getDrawable());
        publish.performClick();
        runner.settle();
        // The dialog is found by its fragment tag, publish.
        PublishDialog dialog = (PublishDialog) main.getSupportFragmentManager().findFragmentByTag("publish");
        assertTrue(dialog.getDialog().isShowing());
        dialog.getView().findViewById(R.id.iv_wechat).performClick();
        runner.settle();

        assertTrue(String.valueOf(runner.top()), runner.top() instanceof ImportWxDesActivity);
        // Once the WeChat entry has opened the import screen, the dialog must be on its way out:
        // either being removed or no longer added.
        assertTrue(dialog.isRemoving() || !dialog.isAdded());
    }

    @Test
    public void noTaskHidesTheBannerAndTheBadgeCapsAt99() {
        // A count of 0 and an entry without taskCount add up to no tasks, so the banner stays
        // hidden.
        MainActivity main = startMain("\"/portal/ordertask/u1\": [{\"taskCount\": 0}, {}]");
        TextView badge = main.findViewById(R.id.tv_msg_count);

        assertEquals(View.GONE, main.findViewById(R.id.message_item).getVisibility());
        // Events go straight to the default EventBus and are checked without a settle: 150 shows
        // as 99+, 7 as 7, and 0 hides the badge.
        EventBus.getDefault().post(new MsgCountEvent(150));
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("99+", badge.getText().toString());
        EventBus.getDefault().post(new MsgCountEvent(7));
        assertEquals("7", badge.getText().toString());
        EventBus.getDefault().post(new MsgCountEvent(0));
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void taskCountErrorIsToldAndTheBannerStaysHidden() {
        // The task-count reply carries @rc 1000, which must surface as the toast 账号未注册 while the
        // banner stays hidden.
        MainActivity main = startMain("\"/portal/ordertask/u1\": {\"@rc\": 1000}");

        assertEquals(View.GONE, main.findViewById(R.id.message_item).getVisibility());
        assertTrue(ShadowToast.showedToast("账号未注册"));
    }

    @Test
    public void backExitsOnlyOnTheSecondPress() {
        MainActivity main = startMain("");

        // The first back press only shows the toast and leaves the activity running; the second
        // one finishes it.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals("再次点击退出", ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
