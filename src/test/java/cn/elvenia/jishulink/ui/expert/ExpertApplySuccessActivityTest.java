/*
 * Checks the closing screen of the expert application, whose texts and requests follow values
 * stored through ExpertSpUtil before the activity starts. A stored progress with expertCert 2
 * gives the edit wording, and stored QA draft values are sent to the pay answer paths, after which
 * the draft description is cleared. When the server refuses the draft, the toast shows the refusal
 * and the draft stays stored. With no drafts and the education flag set, the submit wording
 * appears and nothing is sent.
 */
package cn.elvenia.jishulink.ui.expert;

import cn.elvenia.jishulink.AppRunner;
import cn.elvenia.jishulink.model.entity.CertProgress;
import cn.elvenia.jishulink.utils.ExpertSpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The last step of becoming an expert: the texts follow the stored progress and drafts are sent. */
@RunWith(RobolectricTestRunner.class)
public class ExpertApplySuccessActivityTest {
    private AppRunner runner;

    @Before
    public void setUp() {
        // No seed: requests are still recorded, which lets the last test check that none were
        // made.
        runner = new AppRunner(null);
        AppRunner.signIn("u9", "我");
    }

    @After
    public void tearDown() {
        runner.shutdown();
    }

    @Test
    public void anEditOfAnExpertSaysSoAndUpdatesHisQaDraft() {
        CertProgress progress = new CertProgress();
        // expertCert 2 selects the edit texts; the other tests store no progress at all.
        progress.expertCert = 2;
        ExpertSpUtil.putProgress(progress);
        ExpertSpUtil.putString(ExpertSpUtil.SP_GUIDE_QA_ID, "pa9");
        ExpertSpUtil.putString(ExpertSpUtil.SP_GUIDE_QA_DESP, "结构强度答疑");
        ExpertSpUtil.putFloat(ExpertSpUtil.SP_GUIDE_QA_PRICE, 150f);

        runner.start(ExpertApplySuccessActivity.intentFor(RuntimeEnvironment.getApplication()));
        String screen = runner.describe();
        assertTrue(screen, screen.contains("修改成功"));
        assertTrue(screen, screen.contains("恭喜你，信息修改成功！"));
        assertTrue(screen, screen.contains("退出完成"));

        // The draft is sent as a PUT to the pay answer with the stored id, then its audit status
        // is set with the query status=0.
        assertEquals("PUT", runner.server.findRequests("/portal/pay_answer/pa9").get(0).method);
        assertEquals("status=0", runner.server.findRequests("/portal/pay_answer/pa9/audit_status").get(0).query);
        // After a successful send, the stored draft description is cleared.
        assertEquals("", ExpertSpUtil.getString(ExpertSpUtil.SP_GUIDE_QA_DESP));
    }

    @Test
    public void aQaDraftTheServerRefusesIsKeptAndTheUserIsTold() {
        // Only the PUT gets a reply with result code 10; the activity shows the toast below for it
        // and leaves the stored draft unchanged.
        runner.server.seed("PUT /portal/pay_answer/pa9", "{\"@rc\": 10}");
        ExpertSpUtil.putString(ExpertSpUtil.SP_GUIDE_QA_ID, "pa9");
        ExpertSpUtil.putString(ExpertSpUtil.SP_GUIDE_QA_DESP, "结构强度答疑");
        ExpertSpUtil.putFloat(ExpertSpUtil.SP_GUIDE_QA_PRICE, 150f);

        runner.start(ExpertApplySuccessActivity.intentFor(RuntimeEnvironment.getApplication()));
        assertEquals("实体不存在", ShadowToast.getTextOfLatestToast());
        assertEquals("结构强度答疑", ExpertSpUtil.getString(ExpertSpUtil.SP_GUIDE_QA_DESP));
    }

    @Test
    public void aFirstApplicationWaitsForReviewAndSendsNothingWithoutDrafts() {
        // The education flag is the only stored value here; no QA id, description or price is set.
        ExpertSpUtil.putBoolean(ExpertSpUtil.SP_EDU_CERT_OR_PASS, true);
        runner.start(ExpertApplySuccessActivity.intentFor(RuntimeEnvironment.getApplication()));
        String screen = runner.describe();
        assertTrue(screen, screen.contains("提交成功"));
        assertTrue(screen, screen.contains("您可以到个人中心完善其他信息"));
        assertTrue(runner.server.requests().toString(), runner.server.requests().isEmpty());
    }
}
