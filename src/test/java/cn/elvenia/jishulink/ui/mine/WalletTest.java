/*
 * Covers the wallet and the trade menu for user u1, and the path the withdraw button takes. It
 * checks the account and balance figures and a transaction row. An uncertified user is sent to
 * certification after a confirm dialog. A certified user with no bound account goes to binding,
 * using a profile written locally before the wallet opens. On WithdrawActivity, started directly,
 * the voice option must change the code request, and confirming without a loaded account must send
 * nothing and leave the screen open.
 */
package cn.elvenia.jishulink.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import cn.elvenia.jishulink.AppRunner;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.UserProfile;
import cn.elvenia.jishulink.ui.cert.CertIdentityActivity;
import cn.elvenia.jishulink.ui.userinfopage.BindAccountAvtivity;
import cn.elvenia.jishulink.ui.userinfopage.WithdrawActivity;
import cn.elvenia.jishulink.utils.JslUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The wallet and the trade menu the Me tab opens, and who may withdraw. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    /**
     * The account gives 120 coins, the balance gives a free balance of 30.5 and no bound accounts,
     * and the cert info is empty, so the user counts as uncertified.
     */
    private static final String SEED = "{"
            + "\"/portal/user/u1/account\": {\"coins\": 120, \"ticketCount\": 2},"
            + "\"/portal/wallet/u1/transactions\": [{\"description\": \"课程收入\", \"amount\": \"30\", \"status\": \"COMPLETED\"}],"
            + "\"/portal/wallet/u1/balance\": {\"balanceInfo\": {\"freeBalance\": 30.5, \"restrictBalance\": 0}, \"bindAccounts\": []},"
            + "\"/portal/user/u1/cert/info\": {}"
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
    public void showsTheAccountAndSendsUncertifiedUsersToCertify() {
        Activity wallet = runner.start(NewWalletActivity.instance(RuntimeEnvironment.getApplication()));
        String screen = runner.describe();
        assertTrue(screen, screen.contains("120") && screen.contains("30.5") && screen.contains("课程收入"));

        AppRunner.click(wallet, R.id.bt_with_draw);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        runner.settle();
        assertEquals(CertIdentityActivity.class, runner.top().getClass());
    }

    @Test
    public void tradeMenuRowsOpenTheirLists() {
        Activity trade = runner.start(TradeManageActivity.intentFor(RuntimeEnvironment.getApplication()));
        AppRunner.tap(trade, "购买的视频");
        runner.settle();
        // The class is compared by name.
        assertEquals("cn.elvenia.jishulink.ui.college.CourseTradeActivity", runner.top().getClass().getName());
    }

    @Test
    public void certifiedUserWithoutAnAccountBindsOneFirst() {
        UserProfile profile = new UserProfile();
        profile.identityCert = "APPROVED";
        // The profile is written before the wallet starts, so the screen reads the approved
        // identity status from it and skips the certification dialog.
        JslUtils.writeProfile(profile);
        Activity wallet = runner.start(NewWalletActivity.instance(RuntimeEnvironment.getApplication()));
        AppRunner.click(wallet, R.id.bt_with_draw);
        runner.settle();
        // With certification passed and the seeded bindAccounts empty, withdraw goes straight to
        // binding an account.
        assertEquals(BindAccountAvtivity.class, runner.top().getClass());
    }

    @Test
    public void voiceCodeOptionAsksForAVoiceCode() {
        Activity withdraw = runner.start(new Intent(RuntimeEnvironment.getApplication(), WithdrawActivity.class));
        ((EditText) withdraw.findViewById(R.id.withdraw_count)).setText("20");
        // Tapping this option switches the code to a voice call, so the request sent after the
        // captcha must carry sendType=Voice.
        AppRunner.tap(withdraw, "收不到验证码？试试语音验证");
        AppRunner.click(withdraw, R.id.get_vcode);
        runner.confirmCaptcha("abcd");
        String sent = runner.server.findRequests("/vcode/withdraw").toString();
        assertTrue(sent, sent.contains("sendType=Voice"));
    }

    @Test
    public void confirmWithoutALoadedAccountDoesNotCrash() {
        // Started directly rather than from the wallet, so the screen has no account loaded when
        // confirm is pressed.
        Activity withdraw = runner.start(new Intent(RuntimeEnvironment.getApplication(), WithdrawActivity.class));
        ((EditText) withdraw.findViewById(R.id.withdraw_count)).setText("20");
        ((EditText) withdraw.findViewById(R.id.bind_cvode)).setText("1234");
        AppRunner.click(withdraw, R.id.confirm);
        runner.settle();
        // Even with an amount and a code filled in, no withdraw request goes out and the screen
        // stays on top instead of crashing.
        assertTrue(runner.server.findRequests("/wallet/u1/withdraw").isEmpty());
        assertEquals(WithdrawActivity.class, runner.top().getClass());
    }
}
