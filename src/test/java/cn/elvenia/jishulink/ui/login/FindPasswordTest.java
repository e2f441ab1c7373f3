/*
 * Reaches FindPasswordActivity from the sign-in screen's forgot-password link, then works on its
 * phone and mail tabs. page() selects a tab by clicking its view in the tab strip and returns that
 * page's fragment view. The phone tests request a code, confirm the captcha and reset the
 * password, or refuse a too-short password. The mail tests send the reset mail and show the
 * address on PasswordForMailOkActivity, or refuse a malformed address.
 */
package cn.elvenia.jishulink.ui.login;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.elvenia.jishulink.AppRunner;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.launch.PasswordForMailOkActivity;
import cn.elvenia.jishulink.utils.AccountSpUtil;
import cn.elvenia.jishulink.view.SlidingTabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Find a password: the sign-in form's "forgot password" opens two tabs, by phone and by mail.
 */
@RunWith(RobolectricTestRunner.class)
public class FindPasswordTest {
    private AppRunner runner;

    @After
    public void tearDown() {
        runner.shutdown();
    }

    /**
     * Starting from the sign-in screen checks that its forgot-password link opens the
     * find-password screen.
     */
    private Activity openFindPassword(String seed) {
        runner = new AppRunner(seed);
        Activity login = runner.start(FragmentLoginSNSActivity.getInstance(RuntimeEnvironment.getApplication()));
        login.findViewById(R.id.tv_forgotpass).performClick();
        runner.settle();
        assertTrue(runner.describe(), runner.top() instanceof FindPasswordActivity);
        return runner.top();
    }

    /** The view of the pager's page at index (0 phone, 1 mail). */
    private View page(Activity activity, int index) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        SlidingTabLayout tabs = (SlidingTabLayout) activity.findViewById(R.id.id_indicator);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(index).performClick();
        runner.settle();
        assertEquals(index, pager.getCurrentItem());
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    @Test
    public void phoneCodeResetsThePassword() {
        Activity find = openFindPassword(null);
        View phone = page(find, 0);
        ((EditText) phone.findViewById(R.id.source_edit)).setText("13800000000");
        phone.findViewById(R.id.retrieve_security_code_btn).performClick();
        runner.confirmCaptcha("abcd");
        // The captcha answer travels in the code request's query together with the send type.
        assertEquals("sendType=Text&vcode=abcd", runner.server.findRequests("/portal/vcode/forgot_pwd/13800000000").get(0).query);

        ((EditText) phone.findViewById(R.id.security_code_edt)).setText("1234");
        ((EditText) phone.findViewById(R.id.password_edit)).setText("newpass1");
        phone.findViewById(R.id.complete_btn).performClick();
        runner.settle();

        String reset = runner.server.findRequests("/portal/user/resetpassword/tel").get(0).query;
        assertTrue(reset, reset.contains("newPassword=newpass1") && reset.contains("verificationCode=1234"));
        // The reset also stores the phone as the saved account name.
        assertEquals("13800000000", AccountSpUtil.getAccName());
        // After the reset the find screen closes, leaving the sign-in screen on top.
        assertTrue(runner.describe(), runner.top() instanceof FragmentLoginSNSActivity);
    }

    @Test
    public void shortNewPasswordIsRefused() {
        Activity find = openFindPassword(null);
        View phone = page(find, 0);
        ((EditText) phone.findViewById(R.id.source_edit)).setText("13800000000");
        ((EditText) phone.findViewById(R.id.security_code_edt)).setText("1234");
        ((EditText) phone.findViewById(R.id.password_edit)).setText("12345");
        phone.findViewById(R.id.complete_btn).performClick();
        runner.settle();
        assertEquals(find.getString(R.string.pls_input_password), ShadowToast.getTextOfLatestToast());
        assertEquals(0, runner.server.findRequests("resetpassword").size());
    }

    @Test
    public void mailTabSendsTheMailAndShowsWhereItWent() {
        Activity find = openFindPassword(null);
        View mail = page(find, 1);
        ((EditText) mail.findViewById(R.id.source_edit)).setText("li@mail.example");
        mail.findViewById(R.id.complete_btn).performClick();
        runner.settle();

        // The at sign is percent-encoded in the query.
        assertEquals("email=li%40mail.example", runner.server.findRequests("/portal/user/forgotpassword/email").get(0).query);
        assertTrue(runner.describe(), runner.top() instanceof PasswordForMailOkActivity);
        assertTrue(runner.describe(), runner.describe().contains("li@mail.example"));
    }

    @Test
    public void badMailSendsNothing() {
        Activity find = openFindPassword(null);
        View mail = page(find, 1);
        ((EditText) mail.findViewById(R.id.source_edit)).setText("not-a-mail");
        mail.findViewById(R.id.complete_btn).performClick();
        runner.settle();
        assertEquals(find.getString(R.string.pls_input_rightmailformat), ShadowToast.getTextOfLatestToast());
        assertEquals(0, runner.server.findRequests("forgotpassword").size());
    }
}
