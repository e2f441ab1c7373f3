/*
 * Opens ExpertFileActivity for user 8 with seeded capabilities and base info, then fills the form
 * through its picker screens. The first test edits the duty in SetPersonInfoActivity, comes back
 * to the form, submits and expects ExpertOperateActivity. The second picks an education and a
 * company level from their chooser screens and checks the text each writes back. The last checks
 * that an empty name stops the submit with a toast and no request.
 */
package cn.elvenia.jishulink.ui.login;

import android.app.Activity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import cn.elvenia.jishulink.AppRunner;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.launch.SetPersonInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The expert profile form: it shows the capabilities and industry, edits the duty in
 * SetPersonInfoActivity, submits the profile and goes on to ExpertOperateActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpertFileTest {
    /**
     * One applyOrients entry is null and softUseds is empty, to check how the form handles both.
     */
    private static final String SEED = "{\"/portal/user/8/capabilities\":{\"applyOrients\":[{\"name\":\"CAE\"},null,{\"name\":\"CFD\"}],"
            + "\"softUseds\":[]},\"/portal/user/8/baseinfo\":{\"industry\":\"机械\"}}";
    private AppRunner runner;

    @Before
    public void signIn() {
        AppRunner.signIn("8", null);
    }

    @After
    public void tearDown() {
        runner.shutdown();
    }

    private Activity open() {
        runner = new AppRunner(SEED);
        return runner.start(ExpertFileActivity.intentFor(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void dutyIsEditedThenTheProfileIsSubmitted() {
        Activity form = open();
        // The null entry is skipped and the other names are joined with the list separator.
        assertEquals("CAE、CFD", AppRunner.text(form, R.id.tv_usage));
        // With no software used, the software row is hidden.
        assertEquals(View.GONE, form.findViewById(R.id.rl_software).getVisibility());
        assertEquals("机械", AppRunner.text(form, R.id.tv_industry));

        form.findViewById(R.id.rl_duty).performClick();
        runner.settle();
        Activity duty = runner.top();
        assertTrue(runner.describe(), duty instanceof SetPersonInfoActivity);
        ((AutoCompleteTextView) duty.findViewById(R.id.autoCompleteTextView)).setText("工程师");
        duty.findViewById(R.id.title_complete).performClick();
        runner.settle();
        // Completing the duty screen returns to the same form instance.
        assertTrue(runner.top() == form);
        assertEquals("工程师", AppRunner.text(form, R.id.tv_duty));

        ((EditText) form.findViewById(R.id.et_name)).setText("Li");
        form.findViewById(R.id.btn_submit).performClick();
        runner.settle();

        String body = runner.server.findRequests("/portal/user/8/expert_file").get(0).body;
        // The duty is sent percent-encoded in the form body.
        assertTrue(body, body.contains("realname=Li") && body.contains("duty=%E5%B7%A5%E7%A8%8B%E5%B8%88"));
        assertTrue(runner.describe(), runner.top() instanceof ExpertOperateActivity);
    }

    @Test
    public void educationAndLevelComeBackFromTheirPickers() {
        Activity form = open();
        form.findViewById(R.id.rl_education).performClick();
        runner.settle();
        assertTrue(runner.describe(), runner.top() instanceof ChooseEducationActivity);
        // Row 0 of the education list should map to the first entry of the new_education array.
        AppRunner.row((RecyclerView) runner.top().findViewById(R.id.rcv_content), 0).performClick();
        runner.settle();
        assertEquals(form.getResources().getStringArray(R.array.new_education)[0], AppRunner.text(form, R.id.tv_education));

        form.findViewById(R.id.rl_level).performClick();
        runner.settle();
        Activity levels = runner.top();
        assertTrue(runner.describe(), levels instanceof ChooseDutyLevelActivity);
        assertTrue(runner.describe(), runner.describe().contains(form.getString(R.string.school_level)));
        ViewPager pages = (ViewPager) levels.findViewById(R.id.vp_content);
        // the company levels' list starts with a divider row
        AppRunner.row((RecyclerView) ((FragmentPagerAdapter) pages.getAdapter()).getItem(0).getView().findViewById(R.id.rcv_content), 1)
                .performClick();
        runner.settle();
        assertEquals(form.getResources().getStringArray(R.array.company_level)[0], AppRunner.text(form, R.id.tv_duty_level));
    }

    @Test
    public void nameIsRequired() {
        Activity form = open();
        ((EditText) form.findViewById(R.id.et_name)).setText("");
        form.findViewById(R.id.btn_submit).performClick();
        runner.settle();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        // The substring matches any expert_file request, so zero means nothing was submitted.
        assertEquals(0, runner.server.findRequests("expert_file").size());
    }
}
