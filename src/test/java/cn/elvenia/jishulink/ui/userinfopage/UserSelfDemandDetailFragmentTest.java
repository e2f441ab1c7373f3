/*
 * A Robolectric test that opens EditInfoActivity for user u1 with a POST_TYPE and adds
 * UserSelfDemandDetailFragment into its fragment container by hand. It lets the load settle and
 * checks the description seeded for that type. setUp seeds the part-time and lesson paths
 * separately, so each type reads its own reply.
 */
package cn.elvenia.jishulink.ui.userinfopage;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import cn.elvenia.jishulink.AppRunner;
import cn.elvenia.jishulink.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/**
 * My part-time and find-lesson details in UserSelfDemandDetailFragment, hosted in EditInfoActivity
 * (an editor host with the save button the fragment greys out), for the user and type of the
 * intent's USER_ID and POST_TYPE.
 */
@RunWith(RobolectricTestRunner.class)
public class UserSelfDemandDetailFragmentTest {
    private AppRunner runner;

    @Before
    public void setUp() {
        AppRunner.signIn("u1", "Tester");
        runner = new AppRunner("{\"/portal/user/u1/parttimejob\": {\"userId\": \"u1\", \"description\": \"Weekend CAD drafting\"},"
                + " \"/portal/user/u1/lesson\": {\"userId\": \"u1\", \"lessonInfo\": \"Gear design basics\"}}");
    }

    @After
    public void tearDown() {
        runner.shutdown();
    }

    /**
     * Each call starts a fresh host. commitNow adds the fragment at once, so its load is sent
     * before the settle that follows.
     */
    private Activity open(String type) {
        Activity host = runner.start(new Intent(RuntimeEnvironment.getApplication(), EditInfoActivity.class)
                .putExtra("USER_ID", "u1").putExtra("POST_TYPE", type));
        ((FragmentActivity) host).getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, new UserSelfDemandDetailFragment()).commitNow();
        runner.settle();
        return host;
    }

    @Test
    public void loadedDescriptionsAreShown() {
        // PART_TIME shows the part-time description in part_time_info, and LESSON shows the lesson
        // info in lesson_detail. The two opens run in order, and each reads its own host.
        assertEquals("Weekend CAD drafting", AppRunner.text(open("PART_TIME"), R.id.part_time_info));
        assertEquals("Gear design basics", AppRunner.text(open("LESSON"), R.id.lesson_detail));
    }
}
