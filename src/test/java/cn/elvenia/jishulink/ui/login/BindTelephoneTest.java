/*
 * Binds a phone to a signed-in account whose telephone is cleared in signIn, so emptyTelephone()
 * holds before each test. The success path types a phone, requests a code, confirms the captcha,
 * enters the code and checks the bind body, the updated account and that the screen finishes. The
 * failure path checks that a short phone number and a missing code only show toasts and send no
 * request.
 */
package cn.elvenia.jishulink.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;

import cn.elvenia.jishulink.AppRunner;
import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.LoginData;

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

/**
 * Bind a phone to a signed-in account that has none (emptyTelephone()), as settings open it.
 */
@RunWith(RobolectricTestRunner.class)
public class BindTelephoneTest {
    private AppRunner runner;

    @Before
    public void signIn() {
        // Built as a normal user, then its telephone is cleared so the account counts as having no
        // phone.
        LoginData login = AppRunner.user("5", null);
        login.registerInfo.userName = "li";
        login.registerInfo.telephone = null;
        AppRunner.signIn(login);
    }

    @After
    public void tearDown() {
        runner.shutdown();
    }

    private Activity open(String seed) {
        runner = new AppRunner(seed);
        // Precondition for every test: the account starts without a phone.
        assertTrue(JslApplicationLike.me().emptyTelephone());
        return runner.start(new Intent(RuntimeEnvironment.getApplication(), BindTelephoneActivity.class));
    }

    @Test
    public void codeThenBindStoresThePhone() {
        // The seeded bind response returns the account with the new phone, which the app should
        // store.
        Activity bind = open("{\"POST /portal/user/5/bind_telephone\":{\"userId\":\"5\",\"telephone\":\"13800000000\",\"userName\":\"li\"}}");
        ((EditText) bind.findViewById(R.id.telephone)).setText("13800000000");
        bind.findViewById(R.id.send_check).performClick();
        PopupWindow captcha = runner.confirmCaptcha("abcd");
        assertFalse(runner.server.findRequests("/service/vcode/13800000000").isEmpty());
        // The captcha confirmation goes through a single request to the third-party text bind
        // endpoint.
        assertEquals(1, runner.server.findRequests("/portal/user/3rd/bind/Text").size());
        assertFalse(captcha.isShowing());

        ((EditText) bind.findViewById(R.id.check_et)).setText("1234");
        bind.findViewById(R.id.bind_telephone).performClick();
        runner.settle();

        String body = runner.server.findRequests("/portal/user/5/bind_telephone").get(0).body;
        // The body is form-encoded, so fields appear as key=value pairs.
        assertTrue(body, body.contains("telephone=13800000000") && body.contains("vcode=1234"));
        assertFalse(JslApplicationLike.me().emptyTelephone());
        assertEquals("13800000000", JslApplicationLike.me().getRegisterInfo().telephone);
        // The screen finishes once the phone is bound.
        assertTrue(bind.isFinishing());
    }

    @Test
    public void missingCodeOrBadPhoneSendNothing() {
        Activity bind = open(null);
        assertEquals("手机号", ((EditText) bind.findViewById(R.id.telephone)).getHint().toString());
        ((EditText) bind.findViewById(R.id.telephone)).setText("1380000");
        bind.findViewById(R.id.send_check).performClick();
        assertEquals(bind.getString(R.string.phonenumber_isnt_validate), latestToast());
        ((EditText) bind.findViewById(R.id.telephone)).setText("13800000000");
        // A valid phone with an empty code must still be refused before sending.
        bind.findViewById(R.id.bind_telephone).performClick();
        assertEquals("请输入验证码", latestToast());
        // Neither refusal reached the server.
        assertEquals(0, runner.server.requests().size());
        assertTrue(JslApplicationLike.me().emptyTelephone());
    }

    /**
     * Settles first so any toast posted by the click is shown before it is read.
     */
    private String latestToast() {
        runner.settle();
        return ShadowToast.getTextOfLatestToast();
    }
}
