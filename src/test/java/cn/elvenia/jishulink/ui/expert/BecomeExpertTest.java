/*
 * Exercises the expert application flow and the tpoint editors against a fake server seeded from
 * SEED. Some tests start at the expert channel and walk screen to screen through runner.top(),
 * clicking header and footer buttons; others start an editor or the create screen directly, with
 * an AspectLimitation and a Tpoint list built by Gson from JSON. Results are read from the
 * described screen, the latest toast, result intents and the requests the server recorded. The
 * seeds for the user's paths use u9, which matches the id each test signs in with.
 */
package cn.elvenia.jishulink.ui.expert;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import cn.elvenia.jishulink.AppRunner;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.AspectLimitation;
import cn.elvenia.jishulink.model.entity.Tpoint;
import cn.elvenia.jishulink.ui.business.OpenPaidBusinessActivity;
import cn.elvenia.jishulink.ui.main.ExpertActivity;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Become an expert: pick technical points, create a missing one, submit. */
@RunWith(RobolectricTestRunner.class)
public class BecomeExpertTest {
    /**
     * One group g1 with two children, t1 and t2; it serves both as the server's aspect tree and,
     * parsed by Gson, as an in-memory tpoint list, and t2's name is the one the create screen is
     * expected to reuse.
     */
    private static final String ASPECT = "[{\"id\": 1, \"tPointId\": \"g1\", \"name\": \"结构\", \"relatives\": ["
            + "{\"id\": 11, \"tPointId\": \"t1\", \"name\": \"结构强度\"}, {\"id\": 12, \"tPointId\": \"t2\", \"name\": \"疲劳\"}]}]";
    /**
     * Keys are request paths, and a "POST " prefix seeds the reply for that method only. The
     * progress reply already lists t1 under SIMULATION, so the preview shows its name; the reply
     * to the tpoint add request is the id t9, which later shows up as the created tpoint's id.
     */
    private static final String SEED = "{"
            + "\"/portal/expert/recommend\": [],"
            + "\"/portal/expert/banner\": [],"
            + "\"/portal/user/u9/cert/progress\": {\"expertCert\": 0, \"aspectTpoints\": {\"SIMULATION\": [{\"id\": 11, \"tPointId\": \"t1\", \"name\": \"结构强度\"}]}},"
            + "\"/portal/tpoint/aspect_limitation\": [{\"aspect\": \"SIMULATION\", \"name\": \"设计仿真\", \"limitation\": 3, \"hierarchy\": 2}],"
            + "\"/portal/tpoint/aspect/SIMULATION\": " + ASPECT + ","
            + "\"/portal/user/u9/pay_answer\": {\"payAnswerId\": \"pa1\", \"auditStatus\": 1, \"price\": 200, \"description\": \"答疑\"},"
            + "\"/portal/user/u9/cooperation\": {},"
            + "\"POST /portal/tpoint/add\": \"t9\""
            + "}";
    private AppRunner runner;

    @Before
    public void setUp() {
        runner = new AppRunner(SEED);
        // No display name is given; every seeded user path is built on u9.
        AppRunner.signIn("u9", null);
    }

    @After
    public void tearDown() {
        runner.shutdown();
    }

    @Test
    public void picksACreatedTpointAndSubmitsThemAll() {
        Activity channel = runner.start(ExpertActivity.intentFor(RuntimeEnvironment.getApplication()));
        channel.findViewById(R.id.tab_join_expert).performClick();
        runner.settle();
        // The join tab replaces the channel with the preview screen, and the first check confirms
        // that t1's name from the progress reply is shown.
        Activity preview = runner.top();
        assertTrue(runner.describe(), preview instanceof MainTpointPreviewActivity);
        assertTrue(runner.describe(), runner.describe().contains("结构强度"));

        preview.findViewById(R.id.tv_edit_simulation).performClick();
        runner.settle();
        assertTrue(runner.describe(), runner.top() instanceof EditThreeTPointActivity);
        // On the three-level editor the header's right button opens the create screen rather than
        // finishing.
        runner.top().findViewById(R.id.htv_right).performClick();
        runner.settle();
        Activity create = runner.top();
        assertTrue(runner.describe(), create instanceof CreateChildTpointActivity);
        ((EditText) create.findViewById(R.id.et_name)).setText("焊接工艺");
        create.findViewById(R.id.htv_right).performClick();
        runner.settle();
        // The add request is form encoded, and the body must contain the typed name's
        // percent-encoded prefix under the name key.
        assertTrue(runner.server.findRequests("/portal/tpoint/add").get(0).body.contains("name=%E7%84%8A%E6%8E%A5"));
        // After creating, the editor is on top again and already lists the new name.
        assertTrue(runner.describe(), runner.top() instanceof EditThreeTPointActivity);
        assertTrue(runner.describe(), runner.describe().contains("焊接工艺"));

        // Completing returns to the preview, which now shows the new name next to the earlier one.
        runner.top().findViewById(R.id.btn_complete).performClick();
        runner.settle();
        assertTrue(runner.describe(), runner.describe().contains("焊接工艺"));
        preview.findViewById(R.id.btn_next).performClick();
        runner.settle();

        // the guide sends the chosen tpoints by name (JslUtils.convertTpoints2Strs)
        assertEquals("[\"结构强度\",\"焊接工艺\"]", runner.server.findRequests("/portal/user/u9/expert_guide/tpoints").get(0).body);
        // the paid Q&A step of the guide, with the expert's current Q&A
        assertTrue(runner.describe(), runner.top() instanceof OpenPaidBusinessActivity);
        // With the seeded pay answer (auditStatus 1, with a price), the next step gets operate
        // type 10056; the next test changes the replies and expects 10057.
        assertEquals(10056, runner.top().getIntent().getIntExtra(OpenPaidBusinessActivity.OPERATE_TYPE, 0));
    }

    @Test
    public void anApprovedQaWithAnUnpricedProjectGoesOnToTheProjectStep() {
        // Reseeding before start replaces both replies: a pay answer with auditStatus 0 and no
        // price, and a cooperation reply with status 1.
        runner.server.seed("/portal/user/u9/pay_answer", "{\"payAnswerId\": \"pa1\", \"auditStatus\": 0}");
        runner.server.seed("/portal/user/u9/cooperation", "{\"status\": 1}");
        Activity channel = runner.start(ExpertActivity.intentFor(RuntimeEnvironment.getApplication()));
        channel.findViewById(R.id.tab_join_expert).performClick();
        runner.settle();
        // The preview's next button is pressed with no tpoint edits, so only the pay answer and
        // cooperation replies decide the next step.
        runner.top().findViewById(R.id.btn_next).performClick();
        runner.settle();
        assertEquals(10057, runner.top().getIntent().getIntExtra(OpenPaidBusinessActivity.OPERATE_TYPE, 0));
    }

    @Test
    public void creatingATpointNeedsANameAndReusesAnExistingOne() {
        // Both inputs are built locally, so the create screen starts without the channel or the
        // preview in front of it.
        AspectLimitation aspect = new Gson().fromJson("{\"aspect\": \"SIMULATION\", \"name\": \"设计仿真\", \"limitation\": 3}",
                AspectLimitation.class);
        ArrayList<Tpoint> tpoints = new Gson().fromJson(ASPECT, new com.google.gson.reflect.TypeToken<ArrayList<Tpoint>>() {
        }.getType());
        Activity create = runner.start(CreateChildTpointActivity.intentFor(RuntimeEnvironment.getApplication(), aspect, tpoints));

        // An empty name only raises the toast; the screen stays open.
        create.findViewById(R.id.htv_right).performClick();
        runner.settle();
        assertEquals("请输入技术点名称", ShadowToast.getTextOfLatestToast());

        ((EditText) create.findViewById(R.id.et_name)).setText(" 疲劳 ");
        create.findViewById(R.id.htv_right).performClick();
        runner.settle();
        assertTrue(create.isFinishing());
        Tpoint result = org.robolectric.Shadows.shadowOf(create).getResultIntent().getParcelableExtra("tpoints_expert_search");
        assertEquals("t2", result.tPointId);
        assertTrue(runner.server.findRequests("/portal/tpoint/add").isEmpty());
    }

    @Test
    public void theTwoLevelEditorFindsATpointBySearchOrCreatesAMissingOne() {
        // The same tree is seeded under SOFTWARE_NEW, and this aspect has hierarchy 1 and starts
        // with a null chosen list.
        runner.server.seed("/portal/tpoint/aspect/SOFTWARE_NEW", ASPECT);
        AspectLimitation aspect = new Gson().fromJson("{\"aspect\": \"SOFTWARE_NEW\", \"name\": \"软件\", \"limitation\": 3, \"hierarchy\": 1}",
                AspectLimitation.class);
        Activity editor = runner.start(EditTwoTointActivity.intentFor(RuntimeEnvironment.getApplication(), aspect, null));
        editor.findViewById(R.id.fl_search).performClick();
        runner.settle();
        Activity search = runner.top();
        assertTrue(runner.describe(), search instanceof ExpertSearchTpointActivity);

        ((EditText) search.findViewById(R.id.et_key)).setText("疲");
        runner.settle();
        ((RecyclerView) search.findViewById(R.id.rcv_content)).getChildAt(0).performClick();
        runner.settle();
        // Picking a result closes the search screen and brings the editor back with the pick
        // listed.
        assertTrue(runner.describe(), runner.top() == editor);
        assertTrue(runner.describe(), runner.describe().contains("疲劳"));

        editor.findViewById(R.id.fl_search).performClick();
        runner.settle();
        search = runner.top();
        ((EditText) search.findViewById(R.id.et_key)).setText("拓扑优化");
        runner.settle();
        search.findViewById(R.id.rl_empty).performClick();
        runner.settle();
        Activity create = runner.top();
        assertTrue(runner.describe(), create instanceof CreateChildTpointActivity);
        ((EditText) create.findViewById(R.id.et_name)).setText("拓扑优化");
        create.findViewById(R.id.htv_right).performClick();
        runner.settle();
        // the created tpoint goes back through the search screen to the editor
        assertTrue(runner.describe(), runner.top() == editor);
        assertTrue(runner.describe(), runner.describe().contains("拓扑优化"));
        editor.findViewById(R.id.btn_complete).performClick();
        ArrayList<Tpoint> chosen = org.robolectric.Shadows.shadowOf(editor).getResultIntent()
                .getParcelableArrayListExtra("tpoints_expert_edit");
        assertEquals(2, chosen.size());
        // The result holds the picked t2 first and then the created tpoint, which carries the id
        // t9 from the seeded add reply.
        assertEquals("t9", chosen.get(1).tPointId);
    }

    @Test
    public void theEditorRefusesMoreTpointsThanTheAspectAllows() {
        // A limit of 1 with t1 already chosen leaves no room for another pick.
        AspectLimitation aspect = new Gson().fromJson("{\"aspect\": \"SIMULATION\", \"name\": \"设计仿真\", \"limitation\": 1}",
                AspectLimitation.class);
        ArrayList<Tpoint> chosen = new ArrayList<>();
        Tpoint t1 = new Tpoint();
        t1.tPointId = "t1";
        t1.name = "结构强度";
        chosen.add(t1);
        Activity editor = runner.start(EditThreeTPointActivity.intentFor(RuntimeEnvironment.getApplication(), aspect, chosen));

        RecyclerView right = editor.findViewById(R.id.rcv_right);
        // The second row of the right list is one more tpoint, and clicking it must give the limit
        // toast instead of adding it.
        View second = right.getChildAt(1);
        second.performClick();
        runner.settle();
        assertEquals("最多添加1个", ShadowToast.getTextOfLatestToast());
        // At the limit the header's right button opens no create screen; the editor stays on top.
        editor.findViewById(R.id.htv_right).performClick();
        runner.settle();
        assertTrue(runner.describe(), runner.top() == editor);
    }
}
