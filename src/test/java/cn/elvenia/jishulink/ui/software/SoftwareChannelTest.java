package cn.elvenia.jishulink.ui.software;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;

import cn.elvenia.jishulink.AppRunner;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.standin.ServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Software channel, opened the way the main page opens it. */
@RunWith(RobolectricTestRunner.class)
public class SoftwareChannelTest {
    /**
     * The list has one software entry, id 7, and a poster. The detail and contents paths use that
     * same id 7, so a tap on the list row leads to them.
     */
    private static final String SEED = "{"
            + "\"/portal/software/list\": {\"total\": 1, \"results\": [{\"id\": 7, \"name\": \"Abaqus\", \"description\": \"有限元分析\"}]},"
            + "\"/portal/software/poster\": {\"image\": \"http://img.example/poster.png\"},"
            + "\"/portal/software/7\": {\"id\": 7, \"name\": \"Abaqus\", \"introduce\": [{\"name\": \"简介\", \"value\": \"通用有限元软件\"}]},"
            + "\"/portal/software/7/contents\": {\"total\": 1, \"results\": [{\"contentId\": \"p1\", \"title\": \"螺栓连接分析\","
            + " \"filename\": \"手册.pdf\", \"contentType\": \"application/pdf\"}]}"
            + "}";
    /**
     * Created in setUp, so unlike the other classes every test can rely on it being present.
     */
    private AppRunner runner;

    @Before
    public void setUp() {
        runner = new AppRunner(SEED);
        // Signs in with a null display name.
        AppRunner.signIn("u9", null);
    }

    @After
    public void tearDown() {
        runner.shutdown();
    }

    @Test
    public void browsesFromTheSoftwareListToAllCasesOfOneSoftware() {
        Activity home = runner.start(SoftwareHomePageActivity.instance(RuntimeEnvironment.getApplication()));
        assertTrue(runner.describe(), runner.describe().contains("Abaqus"));

        AppRunner.row((RecyclerView) home.findViewById(R.id.recycler_view), 1).performClick(); // row 0 is the poster header
        runner.settle();
        String detail = runner.describe();
        assertTrue(detail, runner.top() instanceof SoftwareDetailActivity);
        assertTrue(detail, detail.contains("通用有限元软件"));
        assertTrue(detail, detail.contains("螺栓连接分析"));
        assertTrue(detail, detail.contains("手册.pdf"));

        // "更多" of the case row
        RecyclerView rows = runner.top().findViewById(R.id.recycler_view);
        // Walks the visible rows for the first one that has an ll_more view; rows without it
        // return null and are skipped. If none is found, nothing is clicked and the next assertion
        // fails.
        for (int i = 0; i < rows.getChildCount(); i++) {
            android.view.View more = rows.getChildAt(i).findViewById(R.id.ll_more);
            if (more != null) {
                more.performClick();
                break;
            }
        }
        runner.settle();
        assertTrue(runner.describe(), runner.top() instanceof SoftwareCaseActivity);
        assertTrue(runner.describe(), runner.describe().contains("螺栓连接分析"));
        List<ServerStandIn.Request> requests = runner.server.findRequests("/portal/software/7/contents");
        // The detail screen also requested contents, so the last recorded request is the one from
        // the case list. Its query must ask for contentType=CASE.
        assertTrue(requests.get(requests.size() - 1).query, requests.get(requests.size() - 1).query.contains("contentType=CASE"));
    }

    @Test
    public void aTrialRequestNeedsTheContactFieldsAndClosesTheFormWhenSent() {
        // Id 7 matches the seeded software. The form opened by tv_commit carries the text typed
        // into et_content.
        runner.start(SoftwareUseActivity.instance(RuntimeEnvironment.getApplication(), 4, 7));
        ((EditText) runner.top().findViewById(R.id.et_content)).setText("仿真模块");
        runner.top().findViewById(R.id.tv_commit).performClick();
        runner.settle();
        Activity form = runner.top();
        assertTrue(runner.describe(), form instanceof SoftwareActionActivity);

        // With every field empty, validation reports the name first and sends nothing.
        form.findViewById(R.id.tv_commit).performClick();
        runner.settle();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        assertTrue(runner.server.findRequests("/portal/software/apply").isEmpty());

        ((EditText) form.findViewById(R.id.et_user_name)).setText("张三");
        ((EditText) form.findViewById(R.id.et_phone)).setText("13800000000");
        ((EditText) form.findViewById(R.id.et_department)).setText("某研究所");
        ((EditText) form.findViewById(R.id.et_major)).setText("工程师");
        // Name, phone, department and major are filled, so the email is the next missing field the
        // check reports.
        form.findViewById(R.id.tv_commit).performClick();
        runner.settle();
        assertEquals("请输入邮箱", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.et_mail)).setText("a@b.cn");
        form.findViewById(R.id.tv_commit).performClick();
        runner.settle();
        String body = runner.server.findRequests("/portal/software/apply").get(0).body;
        // The request screen's text arrives as requirement, and this flow sends applyType
        // TRIAL_USE.
        assertTrue(body, body.contains("\"applyType\":\"TRIAL_USE\"") && body.contains("\"requirement\":\"仿真模块\""));
        // the form and the request screen both close once the server took it
        assertTrue(String.valueOf(runner.top()), runner.top() == null
                || !(runner.top() instanceof SoftwareActionActivity || runner.top() instanceof SoftwareUseActivity));
    }

    @Test
    public void aQuoteRequestSendsThePickedPlanAndType() {
        SoftwareMoneyActivity money = (SoftwareMoneyActivity) runner.start(
                SoftwareMoneyActivity.instance(RuntimeEnvironment.getApplication(), 7));
        // With no quote type chosen yet, commit only toasts.
        money.findViewById(R.id.tv_commit).performClick();
        runner.settle();
        assertEquals("请选择报价方式", ShadowToast.getTextOfLatestToast());

        money.findViewById(R.id.tv_choose_type).performClick();
        // The type chooser is a PopupWindow, reached through the application shadow's latest
        // popup.
        android.view.View typePop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        typePop.findViewById(R.id.tv_zu).performClick();
        // Tapping an option sets a drawable on its matching image view, and tv_sure copies the
        // choice into tv_type.
        assertNotNull(((ImageView) typePop.findViewById(R.id.iv_zu)).getDrawable());
        typePop.findViewById(R.id.tv_sure).performClick();
        assertEquals("租赁", AppRunner.text(money, R.id.tv_type));

        // what the two choice pop-ups report
        money.typeClick(2);
        // The two calls are invoked directly, as the pop-ups would call them. Type 2 must show 买断
        // and be sent as acquireType 2, and "3M" must show 三个月内采购 and be sent as acquirePlan "3M".
        money.onTimeClick("3M");
        assertTrue(runner.describe(), runner.describe().contains("买断") && runner.describe().contains("三个月内采购"));
        money.findViewById(R.id.tv_commit).performClick();
        runner.settle();
        Activity form = runner.top();
        assertTrue(runner.describe(), form instanceof SoftwareActionActivity);
        ((EditText) form.findViewById(R.id.et_user_name)).setText("张三");
        ((EditText) form.findViewById(R.id.et_phone)).setText("13800000000");
        ((EditText) form.findViewById(R.id.et_department)).setText("某研究所");
        ((EditText) form.findViewById(R.id.et_major)).setText("工程师");
        ((EditText) form.findViewById(R.id.et_mail)).setText("a@b.cn");
        form.findViewById(R.id.tv_commit).performClick();
        runner.settle();

        String body = runner.server.findRequests("/portal/software/apply").get(0).body;
        assertTrue(body, body.contains("\"applyType\":\"INQUIRE\"") && body.contains("\"acquirePlan\":\"3M\"")
                && body.contains("\"acquireType\":2"));
        // Once the form's request has gone out, the quote screen must be finishing too.
        assertTrue(money.isFinishing());
    }

    @Test
    public void aCardPhotoTakenWhileTheFormWasRecreatedIsStillUploaded() throws Exception {
        // Built through Robolectric directly instead of runner.start so the controller can
        // recreate the activity later.
        ActivityController<SoftwareActionActivity> form = Robolectric.buildActivity(SoftwareActionActivity.class,
                SoftwareActionActivity.instance(RuntimeEnvironment.getApplication(), 7, "TRIAL_USE", "仿真模块")).setup();
        form.get().findViewById(R.id.iv_take_photo).performClick();
        runner.settle();
        // The picker dialog is found by its tag. Its camera_path argument is where the photo is
        // expected.
        File photo = new File(((DialogFragment) form.get().getSupportFragmentManager().findFragmentByTag("tag_imgs"))
                .getArguments().getString("camera_path"));
        AppRunner.tapDialog("拍照");
        // the camera writes the photo while the system recreates the form behind it
        photo.getParentFile().mkdirs();
        // The parent directory may not exist yet, so it is created before the bytes are written.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        form.recreate();
        // The result reaches the recreated instance with a null data intent. The upload can only
        // find the photo through a path kept across recreation.
        form.get().onActivityResult(2000, Activity.RESULT_OK, null);
        runner.settle();

        String upload = runner.server.findRequests("/portal/file/upload").get(0).body;
        // The upload body must name the file written before recreation.
        assertTrue(upload, upload.contains(photo.getName()));
    }
}
