package cn.elvenia.jishulink.ui.userinfopage;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import cn.elvenia.jishulink.AppRunner;
import cn.elvenia.jishulink.ui.usermessagepage.MainPageSearchFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

/** The search inside one user's content, as OtherFileActivity's menu starts it. */
@RunWith(RobolectricTestRunner.class)
public class SearchInUserActivityTest {
    private AppRunner runner;

    @Before
    public void setUp() {
        runner = new AppRunner(null);
        AppRunner.signIn("u1", "明工");
    }

    @After
    public void tearDown() {
        runner.shutdown();
    }

    @Test
    public void hostsTheSearchForThatUser() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchInUserActivity.class)
                .putExtra("search_type", "oldBitchSearch")
                .putExtra("otherId", "u2");
        FragmentActivity search = (FragmentActivity) runner.start(intent);
        assertTrue(search.getSupportFragmentManager().getFragments().get(0) instanceof MainPageSearchFragment);
    }
}
