/*
 * Covers the job editor and the education editor for user u1. Both are filled from the seeded cert
 * info. The job test goes through EditHintsActivity: typing and sending the query triggers one
 * hints request, a tapped hint comes back as the duty, and saving sends a PUT to the career path.
 * The education test first shows that an empty school blocks saving. It then rebuilds the runner
 * to get the seeded degree and checks that the saved form carries the degree code.
 */
package cn.elvenia.jishulink.ui.mine;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import cn.elvenia.jishulink.AppRunner;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.standin.ServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The job editor (with the duty hints) and the education editor save to the server. */
@RunWith(RobolectricTestRunner.class)
public class EditJobAndEducationTest {
    /**
     * The career fields workUnit and duty feed the job editor, and the eduCert degree MASTER feeds
     * the education editor. The hints path answers one suggestion whatever the query.
     */
    private static final String SEED = "{"
            + "\"/portal/user/u1/cert/info\": {"
            + " \"careerCert\": {\"workUnit\": \"某设计院\", \"duty\": \"结构工程师\", \"workAge\": 6, \"vocation\": \"汽车\"},"
            + " \"eduCert\": {\"institution\": \"同济大学\", \"major\": \"机械工程\", \"degree\": \"MASTER\", \"onStudy\": 0}},"
            + "\"/portal/dutySearch/hints\": [{\"id\": 1, \"name\": \"仿真工程师\"}]"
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
    public void dutyPickedFromTheHintsIsSaved() {
        Activity edit = runner.start(EditBaseJobActivity.intentFor(RuntimeEnvironment.getApplication()));
        assertTrue(runner.describe().contains("结构工程师"));

        AppRunner.click(edit, R.id.rl_career);
        runner.settle();
        Activity hints = runner.top();
        assertEquals(EditHintsActivity.class, hints.getClass());
        EditText input = (EditText) hints.findViewById(R.id.et_content);
        // Setting the text alone is not enough. The IME send action is what triggers the hints
        // search, so exactly one hints request follows.
        input.setText("仿真");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        runner.settle();
        assertEquals(1, runner.server.findRequests("/portal/dutySearch/hints").size());
        AppRunner.tap(hints, "仿真工程师");
        // The hints screen's right header button confirms the tapped hint and returns to the job
        // editor.
        AppRunner.click(hints, R.id.htv_right);
        runner.settle();
        assertEquals(edit, runner.top());

        AppRunner.click(edit, R.id.htv_right);
        runner.settle();
        List<ServerStandIn.Request> saved = runner.server.findRequests("/portal/user/u1/career");
        assertEquals(1, saved.size());
        assertEquals("PUT", saved.get(0).method);
        // The seeded workUnit comes back under the key company, and the picked hint replaces the
        // old duty in the same JSON body.
        assertTrue(saved.get(0).body, saved.get(0).body.contains("\"duty\":\"仿真工程师\"")
                && saved.get(0).body.contains("\"company\":\"某设计院\""));
        assertTrue(edit.isFinishing());
    }

    @Test
    public void educationNeedsSchoolThenSavesTheDegreeCode() {
        // An empty cert info leaves the school blank, so saving must stop at the 请输入学校 toast
        // without sending any education request.
        runner.server.seed("/portal/user/u1/cert/info", "{}");
        Activity edit = runner.start(EditHighEducationActivity.intentFor(RuntimeEnvironment.getApplication(),
                EditHighEducationActivity.TYPE_EDIT));
        AppRunner.click(edit, R.id.htv_right);
        runner.settle();
        assertEquals("请输入学校", ShadowToast.getTextOfLatestToast());
        assertEquals(0, runner.server.findRequests("/portal/user/u1/education").size());

        runner.shutdown();
        // The earlier re-seed would otherwise still answer the cert info path, so a fresh runner
        // with the original seed is needed to get the seeded school and degree.
        runner = new AppRunner(SEED);
        edit = runner.start(EditHighEducationActivity.intentFor(RuntimeEnvironment.getApplication(),
                EditHighEducationActivity.TYPE_EDIT));
        // The degree code MASTER is shown as the label 硕士.
        assertTrue(runner.describe().contains("硕士"));
        // The header must end above the school row, so the first field is not hidden under it.
        assertTrue(edit.findViewById(R.id.header_layout).getBottom() <= edit.findViewById(R.id.rl_school).getTop());
        AppRunner.click(edit, R.id.htv_right);
        runner.settle();
        List<ServerStandIn.Request> saved = runner.server.findRequests("/portal/user/u1/education");
        assertEquals(1, saved.size());
        // The save is form-encoded and sends the degree code, not the shown label.
        assertTrue(saved.get(0).body, saved.get(0).body.contains("education=MASTER"));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
    }
}
