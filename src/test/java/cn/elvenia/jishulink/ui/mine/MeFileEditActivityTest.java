/*
 * Renders the profile hub for user u1 from several seeded requests: cert info, good-at text,
 * capabilities and works. The first test checks that each section's text reaches the screen and
 * that the layout leaves the education edit icon visible. The second test deletes the only work
 * twice, with a different server answer each time. It checks that the row is removed only after
 * the second answer. Two small helpers find the works list and perform the delete-and-confirm
 * step.
 */
package cn.elvenia.jishulink.ui.mine;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import cn.elvenia.jishulink.AppRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The profile hub, opened from the Me tab, shows each section from its own request. */
@RunWith(RobolectricTestRunner.class)
public class MeFileEditActivityTest {
    /**
     * The cert info holds three sections with their own statuses. Works holds one item w1, so the
     * works list starts with one row.
     */
    private static final String SEED = "{"
            + "\"/portal/user/u1/cert/info\": {\"idCert\": {\"status\": \"APPROVED\", \"realname\": \"李明\","
            + "  \"nickname\": \"明工\", \"age\": 30, \"city\": \"上海\"},"
            + " \"eduCert\": {\"institution\": \"同济大学\", \"major\": \"机械工程\", \"status\": \"APPROVED\"},"
            + " \"careerCert\": {\"duty\": \"结构工程师\", \"workUnit\": \"某设计院\", \"workAge\": 6, \"status\": \"APPLIED\"}},"
            + "\"/portal/user/u1/good_at_description\": \"有限元分析\","
            + "\"/portal/user/u1/capabilities\": {\"applyOrients\": [{\"name\": \"汽车\"}], \"softUseds\": [{\"name\": \"ANSYS\"}]},"
            + "\"/portal/user/u1/works\": [{\"worksId\": \"w1\", \"name\": \"底盘仿真\", \"imgs\": []}]"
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
    public void showsEverySection() {
        Activity top = runner.start(MeFileEditActivity.intentFor(RuntimeEnvironment.getApplication()));
        assertEquals(MeFileEditActivity.class, top.getClass());
        String screen = runner.describe();
        // The real name is shown with a 真实姓名： prefix, so the check includes that prefix.
        for (String text : new String[]{"明工", "真实姓名：李明", "上海", "同济大学", "机械工程", "结构工程师", "某设计院",
                "有限元分析", "汽车", "ANSYS"}) {
            assertTrue(text + " missing in\n" + screen, screen.contains(text));
        }
        assertEquals(1, works(top).getAdapter().getItemCount());
        View edit = top.findViewById(cn.elvenia.jishulink.R.id.iv_edu_edit);
        // The edit icon must have width and end inside its parent, so it is neither collapsed nor
        // pushed off the row.
        assertTrue(edit.getWidth() > 0 && edit.getRight() <= ((View) edit.getParent()).getWidth());
    }

    @Test
    public void deletingAWorkRemovesItsRowOnlyWhenTheServerAgrees() {
        // With this answer, which carries @rc 1, the row must stay after the delete is confirmed.
        runner.server.seed("DELETE /portal/works/w1", "{\"@rc\": 1}");
        Activity top = runner.start(MeFileEditActivity.intentFor(RuntimeEnvironment.getApplication()));
        deleteFirstWork(top);
        assertEquals(1, works(top).getAdapter().getItemCount());

        // With an empty object as the answer, the same delete removes the row. The second request
        // shows that the earlier delete was really sent.
        runner.server.seed("DELETE /portal/works/w1", "{}");
        deleteFirstWork(top);
        assertEquals(2, runner.server.findRequests("/portal/works/w1").size());
        assertEquals(0, works(top).getAdapter().getItemCount());
    }

    /**
     * Both tests need the works list, so its lookup lives here.
     */
    private static RecyclerView works(Activity top) {
        return (RecyclerView) top.findViewById(cn.elvenia.jishulink.R.id.rcv_product);
    }

    /**
     * Clicks the first row's delete icon, then the positive button of the confirm dialog that
     * opens. Settle is called before returning so callers can assert at once.
     */
    private void deleteFirstWork(Activity top) {
        works(top).getChildAt(0).findViewById(cn.elvenia.jishulink.R.id.iv_del).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        runner.settle();
    }
}
