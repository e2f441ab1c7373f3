/*
 * Drives the profile hub and the work editors through AppRunner against a seeded server. The first
 * test walks the whole add-a-work path. The hub opens the work editor, which refuses to save
 * without a name. The name and the description come from two text editor screens, and saving posts
 * them and returns to a hub that reloads its list. The second test starts the image editor alone
 * with two images and reads the list it hands back in its result intent.
 */
package cn.elvenia.jishulink.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import cn.elvenia.jishulink.AppRunner;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.Image;
import cn.elvenia.jishulink.standin.ServerStandIn;
import cn.elvenia.jishulink.ui.common.EditLargeTxtActivity;
import cn.elvenia.jishulink.ui.common.EditTxtActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding a work from the profile hub, and the work's image editor. */
@RunWith(RobolectricTestRunner.class)
public class WorksTest {
    /**
     * Seeds the three paths the hub requests for u1; the works list starts empty, so the hub
     * begins with no rows.
     */
    private static final String SEED = "{"
            + "\"/portal/user/u1/cert/info\": {},"
            + "\"/portal/user/u1/capabilities\": {},"
            + "\"GET /portal/user/u1/works\": []"
            + "}";
    private AppRunner runner;

    @Before
    public void setUp() {
        runner = new AppRunner(SEED);
        // Signs in as u1, the user id in every seeded path.
        AppRunner.signIn("u1", "明工");
    }

    @After
    public void tearDown() {
        runner.shutdown();
    }

    @Test
    public void newWorkNeedsANameAndIsPostedWithItsDescription() {
        Activity hub = runner.start(MeFileEditActivity.intentFor(RuntimeEnvironment.getApplication()));
        AppRunner.click(hub, R.id.iv_result_add);
        runner.settle();
        Activity add = runner.top();
        assertEquals(EditProductActivity.class, add.getClass());

        // Saving with no name yet stops at a toast, and the work editor stays on top.
        AppRunner.click(add, R.id.htv_right);
        runner.settle();
        assertEquals("请输入名称", ShadowToast.getTextOfLatestToast());

        AppRunner.click(add, R.id.rl_name);
        runner.settle();
        assertEquals(EditTxtActivity.class, runner.top().getClass());
        ((EditText) runner.top().findViewById(R.id.et_content)).setText("底盘仿真");
        AppRunner.click(runner.top(), R.id.htv_right);
        runner.settle();
        AppRunner.click(add, R.id.rl_desp);
        runner.settle();
        assertEquals(EditLargeTxtActivity.class, runner.top().getClass());
        ((EditText) runner.top().findViewById(R.id.vcl_et_content)).setText("整车底盘的疲劳仿真");
        AppRunner.click(runner.top(), R.id.htv_right);
        runner.settle();
        // Both text editors have closed and handed their text back, so the work editor is on top
        // again with the name shown.
        assertEquals(add, runner.top());
        assertEquals("底盘仿真", AppRunner.text(add, R.id.tv_product_name));

        // Reseeded before saving so that the hub's reload after the post finds one work; the last
        // assertion counts that row.
        runner.server.seed("GET /portal/user/u1/works", "[{\"worksId\": \"w9\", \"name\": \"底盘仿真\"}]");
        AppRunner.click(add, R.id.htv_right);
        runner.settle();
        List<ServerStandIn.Request> posted = runner.server.findRequests("/portal/user/u1/works");
        ServerStandIn.Request post = null;
        // The works path is also fetched with GET, so the loop keeps the last request whose method
        // is POST.
        for (ServerStandIn.Request request : posted) {
            if (request.method.equals("POST")) {
                post = request;
            }
        }
        // The request list is the failure message, so a missing POST shows what was sent instead.
        assertTrue(posted.toString(), post != null && post.body.contains("底盘仿真") && post.body.contains("整车底盘的疲劳仿真"));
        assertEquals(hub, runner.top());
        assertEquals(1, ((RecyclerView) hub.findViewById(R.id.rcv_product)).getAdapter().getItemCount());
    }

    @Test
    public void imageEditorReturnsTheListWithoutTheRemovedImage() {
        ArrayList<Image> images = new ArrayList<>();
        Image first = new Image("/sdcard/a.jpg");
        first.imageId = "i1";
        Image second = new Image("/sdcard/b.jpg");
        second.imageId = "i2";
        images.add(first);
        images.add(second);
        Activity edit = runner.start(EditProductImageActivity.intentFor(RuntimeEnvironment.getApplication(), images));
        RecyclerView grid = (RecyclerView) edit.findViewById(R.id.rcv_content);
        // two images and the add tile
        assertEquals(3, grid.getAdapter().getItemCount());
        // Deleting the first tile removes i1, leaving i2 and the add tile.
        grid.getChildAt(0).findViewById(R.id.iv_del).performClick();
        assertEquals(2, grid.getAdapter().getItemCount());

        AppRunner.click(edit, R.id.htv_right);
        // The kept images come back through the activity result, which is read here with no settle
        // after the save click.
        Intent result = shadowOf(edit).getResultIntent();
        @SuppressWarnings("unchecked")
        List<Image> left = (List<Image>) result.getSerializableExtra("intent_work_images");
        assertEquals(1, left.size());
        assertEquals("i2", left.get(0).imageId);
    }
}
