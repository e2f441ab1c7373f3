/*
 * Drives the lottery wheel page, its SMS check before a draw, the sign-in popup that offers the
 * wheel, the prize record list, the claim form and the share page. Every wheel action goes through
 * the "android" JavaScript bridge that openWheel fetches, called as the page script would. Each
 * step that starts a screen or a request is followed by settle before the test checks the top
 * activity, toasts or recorded requests. The claim test walks from the record list to the form,
 * submits once with a field missing and once complete, and checks the request body and the success
 * view.
 */
package cn.elvenia.jishulink.ui.gold;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;

import cn.elvenia.jishulink.AppRunner;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.standin.ServerStandIn;
import cn.elvenia.jishulink.ui.base.activity.BaseWebActivity;
import cn.elvenia.jishulink.ui.dialog.GoLotteryPop;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URLDecoder;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The lottery wheel, the record list and claiming a prize.
 */
@RunWith(RobolectricTestRunner.class)
public class LotteryTest {
    private AppRunner runner;

    @After
    public void tearDown() {
        if (runner != null) {
            runner.shutdown();
        }
    }

    /**
     * Two records. R1 is an unclaimed phone-credit prize whose requiredFields ask only for name
     * and telephone, which drives which form fields show. R2 is a physical prize with delivery
     * info and status HAS_DELIVERY, so its row shows the posted label.
     */
    private static final String RECORDS = "{\"GET /portal/user/U1/lottery/records\": [{\"lotteryRecordId\":\"R1\","
            + "\"awardName\":\"100元话费\",\"awardTag\":\"TELEPHONE_FARE\",\"createdOn\":1700000000000,"
            + "\"requiredFields\":[{\"field\":\"name\"},{\"field\":\"telephone\"}]},"
            + "{\"lotteryRecordId\":\"R2\",\"awardName\":\"技术书\",\"awardTag\":\"ENTITY\",\"deliveryInfo\":\"张三,138,北京\","
            + "\"deliveryStatus\":\"HAS_DELIVERY\",\"createdOn\":1700000000000}]}";

    @Test
    public void wheelDrawNeedsAVerifiedSmsCode() {
        AppRunner.signIn("U1", null);
        runner = new AppRunner("{\"GET /portal/user/U1/sms_code/verify\": \"ok\"}");
        Activity lottery = runner.start(LotteryActivity.intentFor(RuntimeEnvironment.getApplication(), "L1", true));
        WebView web = lottery.findViewById(R.id.web_view);
        // The wheel URL carries the lottery id and the signed-in user id.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("m/lottery/L1?userId=U1"));

        BaseWebActivity.BaseInteraction bridge = (BaseWebActivity.BaseInteraction) shadowOf(web).getJavascriptInterface("android");
        bridge.h_lotterySmsCert();
        runner.settle();
        runner.confirmSmsCode("3333");

        // The verify request must carry the draw purpose token and the typed code. One reload then
        // follows.
        String query = runner.server.findRequests("/user/U1/sms_code/verify").get(0).query;
        assertTrue(query, query.contains("token=DRAW_LOTTERY") && query.contains("code=3333"));
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }

    @Test
    public void signInWithALotteryOffersTheWheel() {
        AppRunner.signIn("U1", null);
        JsonObject seed = GoldCoinsTest.goldCentre(false);
        // JsonObject.add replaces goldCentre's sign_status entry. The added signLotteryId is what
        // makes the sign-in popup offer the wheel.
        seed.add("GET /portal/user/U1/sign_status", AppRunner.json("{'signed':false,'signLotteryId':'L0'}"));
        runner = new AppRunner(seed.toString());
        runner.start(NewGoldActivity.instance(RuntimeEnvironment.getApplication()));
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop instanceof GoLotteryPop);
        // The 5 in the message comes from goldCount in the seeded sign-in reply.
        assertEquals("签到成功，领取 5 金币", AppRunner.text(pop.getContentView(), R.id.tv_success));
        pop.getContentView().findViewById(R.id.bt_go_lottery).performClick();
        runner.settle();
        assertTrue(runner.describe(), runner.top() instanceof LotteryActivity);
    }

    @Test
    public void recordListLeadsToClaimingAPrize() throws Exception {
        AppRunner.signIn("U1", null);
        runner = new AppRunner(RECORDS);
        openWheel().myPriceRecord();
        runner.settle();
        Activity records = runner.top();
        assertTrue(runner.describe(), records instanceof LotteryRecordListActivity);
        // The record list asks for the first page of 20 from offset 0.
        assertEquals("begin=0&length=20", runner.server.findRequests("/lottery/records").get(0).query);
        RecyclerView list = records.findViewById(R.id.rcv_content);
        View unclaimed = AppRunner.rowOf(AppRunner.text(list, "100元话费"));
        assertEquals("未领取", AppRunner.text(unclaimed, R.id.tv_status));
        assertEquals("已邮寄", AppRunner.text(AppRunner.rowOf(AppRunner.text(list, "技术书")), R.id.tv_status));

        unclaimed.findViewById(R.id.tv_operate).performClick();
        runner.settle();
        Activity claim = runner.top();
        assertTrue(runner.describe(), claim instanceof LotteryWinningActivity);
        // Only the fields named in R1's requiredFields are shown. Address is hidden because it is
        // not listed.
        assertEquals(View.VISIBLE, claim.findViewById(R.id.til_name).getVisibility());
        assertEquals(View.VISIBLE, claim.findViewById(R.id.til_phone).getVisibility());
        assertEquals(View.GONE, claim.findViewById(R.id.til_address).getVisibility());

        ((EditText) claim.findViewById(R.id.et_name)).setText("张三");
        // With the phone field empty, the form refuses with a toast and sends no submit request.
        claim.findViewById(R.id.btn_confirm).performClick();
        runner.settle();
        assertEquals("请填写手机号码", ShadowToast.getTextOfLatestToast());
        assertTrue(runner.server.findRequests("/submit").isEmpty());

        ((EditText) claim.findViewById(R.id.et_phone)).setText("13800000000");
        claim.findViewById(R.id.btn_confirm).performClick();
        runner.settle();
        List<ServerStandIn.Request> submits = runner.server.findRequests("/lottery/record/R1/submit");
        assertEquals(1, submits.size());
        // The body is form-encoded, so it is URL-decoded before checking for the user id and the
        // JSON object of the entered fields.
        String body = URLDecoder.decode(submits.get(0).body, "UTF-8");
        assertTrue(body, body.contains("userId=U1") && body.contains("{\"name\":\"张三\",\"telephone\":\"13800000000\"}"));
        assertEquals(View.VISIBLE, claim.findViewById(R.id.ll_success).getVisibility());
        assertEquals("确定", AppRunner.text(claim, R.id.btn_confirm));
    }

    @Test
    public void prizeWithoutRecordClosesAtOnce() {
        AppRunner.signIn("U1", null);
        runner = new AppRunner(null);
        // A prize with no record id closes the prize step at once and leaves the wheel on top.
        openWheel().commitPrize("{\"awardName\":\"书\"}");
        runner.settle();
        assertTrue(runner.describe(), runner.top() instanceof LotteryActivity);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sharePageSavesThePictureOrClosesWithoutStorage() {
        runner = new AppRunner(null);
        BaseWebActivity.BaseInteraction wheel = openWheel();
        wheel.h_lotteryShare();
        runner.settle();
        Activity share = runner.top();
        assertTrue(runner.describe(), share instanceof LotteryShareActivity);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(share).getLastRequestedPermission().requestedPermissions[0]);
        // Denying storage closes the share page, so the wheel is back on top.
        share.onRequestPermissionsResult(2222, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        runner.settle();
        assertTrue(runner.describe(), runner.top() instanceof LotteryActivity);

        // With the permission granted up front, a second share opens the page and saving succeeds.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        wheel.h_lotteryShare();
        runner.settle();
        share = runner.top();
        share.findViewById(R.id.ll_save).performClick();
        runner.settle();
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("保存成功，保存在："));
        // The toast ends with the saved file's path, which is read back from the toast text and
        // checked for a non-empty file.
        assertTrue(new File(toast.substring("保存成功，保存在：".length())).length() > 0);
    }

    /**
     * Starts the wheel for L1 and returns the page's "android" bridge. Callers run wheel actions
     * through it and read the results from runner.top().
     */
    private BaseWebActivity.BaseInteraction openWheel() {
        Activity lottery = runner.start(LotteryActivity.intentFor(RuntimeEnvironment.getApplication(), "L1", true));
        return (BaseWebActivity.BaseInteraction) shadowOf((WebView) lottery.findViewById(R.id.web_view))
                .getJavascriptInterface("android");
    }
}
