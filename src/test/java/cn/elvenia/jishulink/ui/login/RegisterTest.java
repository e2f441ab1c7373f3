/*
 * Covers phone registration reached from the sign-in form's join link. The first step asks for a
 * code, then checks it with the server. The test checks that the agreement box must be ticked
 * before any code is requested. The second step sends a password and the same code to register,
 * which signs the user in and opens the interests screen. A rejected code keeps the user on the
 * first step, and the register request is never sent.
 */
package cn.elvenia.jishulink.ui.login;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.elvenia.jishulink.AppRunner;
import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.standin.ServerStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Register by phone: the sign-in form's "register" opens RegisterActivity (RegisterFragment, then
 * RegisterFragment_Complete), which ends signed in on the interests.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    /**
     * Path of the code check; the seeds prefix it with POST so only that method is answered.
     */
    private static final String CHECK = "/portal/user/check_verificationcode/13800000000";
    private AppRunner runner;

    @After
    public void tearDown() {
        runner.shutdown();
    }

    /**
     * Registration is reached from the join link rather than started directly, and the helper
     * returns whatever is on top after settling.
     */
    private Activity openRegister(String seed) {
        runner = new AppRunner(seed);
        Activity login = runner.start(FragmentLoginSNSActivity.getInstance(RuntimeEnvironment.getApplication()));
        login.findViewById(R.id.tv_join).performClick();
        runner.settle();
        return runner.top();
    }

    /**
     * Ticks the agreement, fills phone and code 1234, and taps next, settling so the check's
     * answer has been handled.
     */
    private void enterCode(Activity register) {
        ((CheckBox) register.findViewById(R.id.cb_proto)).setChecked(true);
        ((EditText) register.findViewById(R.id.phone_num_edit)).setText("13800000000");
        ((EditText) register.findViewById(R.id.security_code_edt)).setText("1234");
        register.findViewById(R.id.next_step_btn).performClick();
        runner.settle();
    }

    @Test
    public void phoneCodeAndPasswordRegisterAndSignIn() {
        // Check answered true, and register answered with user 11 and receiveGold false.
        Activity register = openRegister("{\"POST " + CHECK + "\":true,"
                + "\"POST /portal/user/register\":{\"registerInfo\":{\"userId\":\"11\",\"telephone\":\"13800000000\",\"receiveGold\":false}}}");
        assertTrue(runner.describe(), register instanceof RegisterActivity);

        ((CheckBox) register.findViewById(R.id.cb_proto)).setChecked(true);
        ((EditText) register.findViewById(R.id.phone_num_edit)).setText("13800000000");
        // Asks for a code; the phone and agreement set just above are required for this request to
        // be made.
        register.findViewById(R.id.retrieve_security_code_btn).performClick();
        runner.settle();
        assertEquals(1, runner.server.findRequests("/portal/user/send_verificationcode/13800000000").size());
        assertEquals(register.getString(R.string.pls_check_phone_for_verifycode), ShadowToast.getTextOfLatestToast());

        enterCode(register);
        // The code travels as a query parameter on the check, not in a body.
        assertEquals("verificationCode=1234", runner.server.findRequests(CHECK).get(0).query);
        ((EditText) register.findViewById(R.id.password_edit)).setText("secret1");
        register.findViewById(R.id.complete_register_btn).performClick();
        runner.settle();

        List<ServerStandIn.Request> registers = runner.server.findRequests("/portal/user/register");
        assertEquals(1, registers.size());
        // The register body is JSON carrying the same code that passed the check.
        assertTrue(registers.get(0).body, registers.get(0).body.contains("\"verificationCode\":\"1234\""));
        assertEquals("11", JslApplicationLike.me().getUserId());
        assertTrue(runner.describe(), runner.top() instanceof InterestActivity);
        // The interests screen is flagged as reached by registration.
        assertTrue(runner.top().getIntent().getBooleanExtra("isRegister", false));
    }

    @Test
    public void wrongCodeStaysOnTheFirstStep() {
        // Check answered false, so the code counts as wrong.
        Activity register = openRegister("{\"POST " + CHECK + "\":false}");
        enterCode(register);
        assertEquals(register.getString(R.string.invalidate_verifycode), ShadowToast.getTextOfLatestToast());
        assertEquals(0, runner.server.findRequests("/portal/user/register").size());
        // The password field belongs to the second step, so its absence shows that step never
        // appeared.
        assertTrue(register.findViewById(R.id.password_edit) == null);
    }

    @Test
    public void agreementMustBeAccepted() {
        Activity register = openRegister(null);
        // Confirms the first-step form is showing by its phone hint.
        assertEquals("手机号", String.valueOf(((EditText) register.findViewById(R.id.phone_num_edit)).getHint()));
        ((EditText) register.findViewById(R.id.phone_num_edit)).setText("13800000000");
        register.findViewById(R.id.retrieve_security_code_btn).performClick();
        runner.settle();
        assertEquals("请先同意隐私协议", ShadowToast.getTextOfLatestToast());
        // Every request must be a privacy_policy fetch, so without the agreement ticked no code
        // request is sent.
        assertEquals(0, runner.server.requests().size() - runner.server.findRequests("privacy_policy").size());
    }
}
