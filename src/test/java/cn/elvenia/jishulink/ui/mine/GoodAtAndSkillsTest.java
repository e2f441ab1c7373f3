/*
 * Edits the good-at text and the skill labels, both reached from the profile hub that every test
 * opens in setUp. Each editor is a new activity on top of the hub. The test changes the seed
 * before the save or removal that leads the hub to reload, so the hub shows the server's new
 * answer when it comes back on top. That lets the tests check the request sent and what the hub
 * displays afterwards.
 */
package cn.elvenia.jishulink.ui.mine;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.elvenia.jishulink.AppRunner;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.standin.ServerStandIn;
import cn.elvenia.jishulink.ui.custom.CountLimitEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The good-at text and the skill labels, edited from the profile hub. */
@RunWith(RobolectricTestRunner.class)
public class GoodAtAndSkillsTest {
    private static final String SEED = "{"
            + "\"/portal/user/u1/cert/info\": {},"
            + "\"/portal/user/u1/good_at_description\": \"有限元分析\","
            + "\"/portal/user/u1/capabilities\": {\"applyOrients\": [{\"name\": \"汽车\", \"tPointId\": \"t1\"}],"
            + "  \"softUseds\": [{\"name\": \"ANSYS\", \"tPointId\": \"t2\"}]},"
            + "\"/portal/user/u1/works\": []"
            + "}";
    private AppRunner runner;
    /**
     * The hub is shared by both tests, so they can check that it is back on top and shows the
     * change.
     */
    private Activity hub;

    @Before
    public void setUp() {
        runner = new AppRunner(SEED);
        AppRunner.signIn("u1", "明工");
        hub = runner.start(MeFileEditActivity.intentFor(RuntimeEnvironment.getApplication()));
    }

    @After
    public void tearDown() {
        runner.shutdown();
    }

    @Test
    public void goodAtTextIsSavedAndShownOnTheHub() {
        AppRunner.click(hub, R.id.iv_good_at_edit);
        runner.settle();
        Activity edit = runner.top();
        assertEquals(EditGoodAtFieldActivity.class, edit.getClass());
        CountLimitEditText text = (CountLimitEditText) edit.findViewById(R.id.et_content);
        // The editor opens with the seeded good-at description.
        assertEquals("有限元分析", text.getText());
        // The custom CountLimitEditText wraps an inner EditText, vcl_et_content. That inner field
        // holds the 技术专长 hint and is the one cleared below.
        assertEquals("技术专长", ((EditText) edit.findViewById(R.id.vcl_et_content)).getHint().toString());

        ((EditText) edit.findViewById(R.id.vcl_et_content)).setText("");
        AppRunner.click(edit, R.id.btn_save);
        runner.settle();
        assertEquals("请填写技术专长", ShadowToast.getTextOfLatestToast());
        assertEquals(0, runner.server.findRequests("/portal/user/u1/description").size());

        text.setText("疲劳分析");
        // The seed is set to the new text because the hub shows what the server answers after the
        // save, not what was typed.
        runner.server.seed("/portal/user/u1/good_at_description", "\"疲劳分析\"");
        AppRunner.click(edit, R.id.btn_save);
        runner.settle();
        List<ServerStandIn.Request> saved = runner.server.findRequests("/portal/user/u1/description");
        assertEquals(1, saved.size());
        // The save is a form body whose field is named description.
        assertTrue(saved.get(0).body, saved.get(0).body.startsWith("description="));
        assertEquals(hub, runner.top());
        assertEquals("疲劳分析", AppRunner.text(hub, R.id.tv_good_at));
    }

    @Test
    public void removedSkillLeavesTheHubToo() {
        AppRunner.click(hub, R.id.iv_skill_edit);
        runner.settle();
        Activity skills = runner.top();
        assertEquals(SkillLabelDetailActivity.class, skills.getClass());
        ViewGroup software = (ViewGroup) skills.findViewById(R.id.flex_software);
        // The re-seed has no softUseds, so the reload after the removal no longer lists ANSYS.
        runner.server.seed("/portal/user/u1/capabilities", "{\"applyOrients\": [{\"name\": \"汽车\", \"tPointId\": \"t1\"}]}");
        // The mark icon on the first software label removes that label.
        software.getChildAt(0).findViewById(R.id.iv_mark).performClick();
        runner.settle();
        assertEquals("PUT", runner.server.findRequests("/portal/user/u1/capability/remove_with_id").get(0).method);
        // The removal names the label by its tPointId, t2 for ANSYS, in the query.
        assertEquals("technicalPointId=t2", runner.server.findRequests("/remove_with_id").get(0).query);
        assertFalse(runner.describe().contains("ANSYS"));

        AppRunner.click(skills, R.id.btn_confirm);
        runner.settle();
        assertEquals(hub, runner.top());
        String screen = runner.describe();
        assertTrue(screen, screen.contains("汽车") && !screen.contains("ANSYS"));
        // With no software left, the hub hides the whole software section rather than showing it
        // empty.
        assertEquals(View.GONE, hub.findViewById(R.id.ll_software).getVisibility());
    }
}
