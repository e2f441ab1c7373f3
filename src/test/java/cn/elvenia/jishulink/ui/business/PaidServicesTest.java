/*
 * Drives the expert's paid-service setup screens under Robolectric against a seeded server, with
 * user u9 signed in and a fresh AppRunner for each test. The seed holds an existing Q&A service,
 * pa9, and an empty cooperation record, so the info screen offers to open a project. Tests reseed
 * cert/progress or cooperation before start() to choose the branch the info screen takes. They
 * then walk through the price, description, edit and close flows, checking the top activity,
 * toasts, widget states and the requests the server logged.
 */
package cn.elvenia.jishulink.ui.business;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.RatingBar;

import cn.elvenia.jishulink.AppRunner;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.custom.CountLimitEditText;

import com.kyleduo.switchbutton.SwitchButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** An expert sets up paid services, opened from the "me" page. */
@RunWith(RobolectricTestRunner.class)
public class PaidServicesTest {
    /**
     * All four completion flags are true; tests seed this to pass the certification check before a
     * project is opened.
     */
    private static final String COMPLETE = "{\"completeDescription\": true, \"completeTPoints\": true,"
            + " \"completeIdentity\": true, \"completeCareer\": true}";
    /**
     * pay_project answers a POST with the new project id pp1, the same id that the evaluation test
     * uses for the project's own paths.
     */
    private static final String SEED = "{"
            + "\"/portal/user/u9/pay_answer\": {\"payAnswerId\": \"pa9\", \"auditStatus\": 1, \"price\": 200,"
            + " \"description\": \"结构强度答疑\"},"
            + "\"/portal/user/u9/cooperation\": {},"
            + "\"POST /portal/user/u9/pay_project\": \"pp1\""
            + "}";
    private AppRunner runner;

    @Before
    public void setUp() {
        runner = new AppRunner(SEED);
        AppRunner.signIn("u9", "我");
    }

    @After
    public void tearDown() {
        runner.shutdown();
    }

    @Test
    public void opensProjectCooperationWithAPriceAndADescription() {
        runner.server.seed("/portal/user/u9/cert/progress", COMPLETE);
        // With an empty cooperation record, the info screen shows the existing Q&A description and
        // the button to open a project.
        Activity info = runner.start(BusinessInfoActivity.intentFor(RuntimeEnvironment.getApplication()));
        String screen = runner.describe();
        assertTrue(screen, screen.contains("结构强度答疑"));
        assertTrue(screen, screen.contains("立即开通"));

        info.findViewById(R.id.btn_project).performClick();
        runner.settle();
        Activity open = runner.top();
        assertTrue(runner.describe(), open instanceof OpenPaidBusinessActivity);
        // tv_price opens a separate price editor, reached through runner.top() because it sits
        // above the opener until its right button confirms.
        open.findViewById(R.id.tv_price).performClick();
        runner.settle();
        ((EditText) runner.top().findViewById(R.id.et_price)).setText("600");
        runner.top().findViewById(R.id.htv_right).performClick();
        runner.settle();
        ((CountLimitEditText) open.findViewById(R.id.et_desp)).setText("汽车结构仿真咨询");
        // btn_rifht submits; the posted form must carry the chosen price and publish=true, then
        // the success screen is on top and the info screen is finishing.
        open.findViewById(R.id.btn_rifht).performClick();
        runner.settle();

        String body = runner.server.findRequests("/portal/user/u9/pay_project").get(0).body;
        assertTrue(body, body.contains("price=600") && body.contains("publish=true"));
        assertTrue(runner.describe(), runner.top() instanceof OpenApplySuccessActivity);
        assertTrue(info.isFinishing());
    }

    @Test
    public void withoutCertificationTheExpertIsSentToCompleteHisSkillsFirst() {
        // Only two of the four flags are set, so opening a project first asks for confirmation and
        // then leads to the skill editor, and no pay_project request is sent.
        runner.server.seed("/portal/user/u9/cert/progress", "{\"completeIdentity\": true, \"completeCareer\": true}");
        Activity info = runner.start(BusinessInfoActivity.intentFor(RuntimeEnvironment.getApplication()));
        info.findViewById(R.id.btn_project).performClick();
        runner.settle();
        AppRunner.tapDialog("确定");
        runner.settle();
        assertTrue(runner.describe(), runner.top() instanceof BusinessEditSkillActivity);
        assertTrue(runner.server.findRequests("/portal/user/u9/pay_project").isEmpty());
    }

    @Test
    public void aProjectPriceBelow500IsRefusedAlsoInTheExpertGuide() {
        // With 10057, a price under 500 is refused by a toast and the editor stays open; with
        // 10045 the same 300 closes the editor at once, checked without settle().
        Activity price = runner.start(EditBusinessPriceActivity.intentFor(RuntimeEnvironment.getApplication(), "", 10057));
        ((EditText) price.findViewById(R.id.et_price)).setText("300");
        price.findViewById(R.id.htv_right).performClick();
        runner.settle();
        assertEquals("收费标准不能低于500元", ShadowToast.getTextOfLatestToast());
        assertFalse(price.isFinishing());

        price = runner.start(EditBusinessPriceActivity.intentFor(RuntimeEnvironment.getApplication(), "", 10045));
        ((EditText) price.findViewById(R.id.et_price)).setText("300");
        price.findViewById(R.id.htv_right).performClick();
        assertTrue(price.isFinishing());
    }

    @Test
    public void aProjectShowsTheAverageOfItsEvaluations() {
        // totalStars 9 over evaluationCount 2 gives the 4.5 average that the info screen's rating
        // bar must show.
        runner.server.seed("/portal/user/u9/cooperation", "{\"new\": true, \"status\": 1, \"answerId\": \"pp1\","
                + " \"price\": \"600\", \"description\": \"汽车结构仿真咨询\", \"counter\": {\"totalStars\": 9, \"evaluationCount\": 2}}");
        Activity info = runner.start(BusinessInfoActivity.intentFor(RuntimeEnvironment.getApplication()));
        assertEquals(4.5f, ((RatingBar) info.findViewById(R.id.rb_project_star)).getRating(), 0.01f);

        // The evaluations list is empty, so the 4.5 on the first row of the detail list comes from
        // the project counter, not from any evaluation.
        runner.server.seed("/portal/pay_project/pp1/evaluations", "{\"total\": 0, \"results\": []}");
        info.findViewById(R.id.tv_project_desp).performClick();
        runner.settle();
        assertTrue(runner.describe(), runner.top() instanceof PaidBusinessDetailActivity);
        RecyclerView rows = runner.top().findViewById(R.id.rcv_content);
        assertEquals(4.5f, ((RatingBar) rows.getChildAt(0).findViewById(R.id.rb_star)).getRating(), 0.01f);

        // the expert edits his own project: the editor keeps the project's title and rules
        runner.top().findViewById(R.id.htv_right).performClick();
        runner.settle();
        Activity edit = runner.top();
        assertTrue(runner.describe(), edit instanceof EditBusinessDetailActivity);
        // The editor keeps the project title string and shows the existing description.
        assertEquals(edit.getString(R.string.project_accept), AppRunner.text(edit, R.id.htv_title));
        assertTrue(runner.describe(), runner.describe().contains("汽车结构仿真咨询"));
    }

    @Test
    public void closingTheQaServiceWaitsForConfirmation() {
        runner.server.seed("/portal/user/u9/cert/progress", COMPLETE);
        Activity info = runner.start(BusinessInfoActivity.intentFor(RuntimeEnvironment.getApplication()));
        // With the seeded pay_answer record, the Q&A switch starts checked.
        SwitchButton qa = info.findViewById(R.id.sb_qa);
        assertTrue(qa.isChecked());

        // Unchecking only asks for confirmation: Cancel puts the switch back and sends nothing,
        // while Confirm sends one close request for pa9, the seeded payAnswerId, and leaves the
        // switch off.
        qa.setChecked(false);
        runner.settle();
        AppRunner.tapDialog("取消");
        runner.settle();
        assertTrue(qa.isChecked());
        assertTrue(runner.server.findRequests("/portal/pay_answer/pa9/close").isEmpty());

        qa.setChecked(false);
        runner.settle();
        AppRunner.tapDialog("确定");
        runner.settle();
        assertEquals(1, runner.server.findRequests("/portal/pay_answer/pa9/close").size());
        assertFalse(qa.isChecked());
    }
}
