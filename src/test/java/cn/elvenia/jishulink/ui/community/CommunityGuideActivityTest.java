/*
 * Tests the community guide screen, whose tabs each show a course video. The course helper builds
 * the three seeded replies one course needs: its detail, its chapters and its chapter URLs. The
 * first test expects the first tab to load course c15391 as soon as the screen opens, and the
 * third tab to load c15392 once it is selected. The second test opens the screen on a given page.
 */
package cn.elvenia.jishulink.ui.community;

import android.support.design.widget.TabLayout;
import android.view.View;

import cn.elvenia.jishulink.AppRunner;
import cn.elvenia.jishulink.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class CommunityGuideActivityTest {
    /**
     * Returns a JSON fragment without surrounding braces, so callers join fragments with commas
     * inside one object. The course is free at 0.00 and has one chapter whose URL list holds one
     * address.
     */
    private static String course(String id, String video) {
        return "\"/portal/course/" + id + "\": {\"courseId\": \"" + id + "\", \"price\": \"0.00\"},"
                + "\"/portal/course/" + id + "/chapters\": {\"results\": [{\"videoId\": \"" + video + "\"}]},"
                + "\"/portal/course/" + id + "/chapter/" + video + "/urls\": [{\"cdnUrl\": \"http://video.example/" + video + ".mp4\"}]";
    }

    private AppRunner runner;

    @After
    public void tearDown() {
        runner.shutdown();
    }

    @Test
    public void coinRulesLoadTheirVideoWhichPlaysOnTapAndInfluenceLoadsItsOwn() {
        runner = new AppRunner("{" + course("c15391", "v1") + "," + course("c15392", "v2") + "}");
        AppRunner.signIn("u1", "张工");
        CommunityGuideActivity guide = (CommunityGuideActivity) runner.start(
                CommunityGuideActivity.instance(RuntimeEnvironment.getApplication()));
        // The first fragment is the coin-rule tab.
        View coin = guide.getSupportFragmentManager().getFragments().get(0).getView();

        // Its chapter URLs were already requested when the screen opened, before any tap.
        assertFalse(runner.server.findRequests("/course/c15391/chapter/v1/urls").isEmpty());
        coin.findViewById(R.id.iv_play).performClick();
        runner.settle();
        // After the tap the play icon hides and the action bar shows.
        assertEquals(View.GONE, coin.findViewById(R.id.iv_play).getVisibility());
        assertEquals(View.VISIBLE, coin.findViewById(R.id.cl_action).getVisibility());

        ((TabLayout) guide.findViewById(R.id.tab_layout)).getTabAt(2).select();
        runner.settle();
        assertFalse(runner.server.findRequests("/course/c15392/chapter/v2/urls").isEmpty());
    }

    @Test
    public void pageExtraOpensThatTab() {
        runner = new AppRunner(null);
        AppRunner.signIn("u1", "张工");

        CommunityGuideActivity guide = (CommunityGuideActivity) runner.start(
                CommunityGuideActivity.instance(RuntimeEnvironment.getApplication(), 1));

        // The page extra 1 selects the second tab.
        assertEquals(1, ((TabLayout) guide.findViewById(R.id.tab_layout)).getSelectedTabPosition());
    }
}
