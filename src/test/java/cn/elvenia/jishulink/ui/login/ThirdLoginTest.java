/*
 * Covers WeChat sign-in. wechatAnswers feeds a token and openid through WXEntryActivity's static
 * bridge, and the form then calls the wechat third-party authenticate endpoint with them. A known
 * account signs in, records the third-party type and opens the interests screen. An unknown one
 * goes to LoginBindPhoneActivity, where a captcha-gated code request and a bind call sign it in.
 * The bind screen closes if the code request fails because the phone is registered. A cancelled
 * WeChat authorisation finishes WXEntryActivity without touching the bridge.
 */
package cn.elvenia.jishulink.ui.login;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import cn.elvenia.jishulink.AppRunner;
import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.standin.ServerStandIn;
import cn.elvenia.jishulink.wxapi.WXEntryActivity;
import cn.elvenia.jishulink.wxapi.WXIBridge;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * WeChat sign-in: WXEntryActivity hands the token and openid to the sign-in form, which signs in
 * with thirdLogin; an account the server doesn't know binds a phone first.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest {
    /**
     * Authenticate path, seeded with a GET prefix when the account is known.
     */
    private static final String THIRD_LOGIN = "/portal/user/3rd/authenticate/wechat";
    private AppRunner runner;

    @After
    public void tearDown() {
        // refusedWechatAuthReachesNoScreen never builds a runner, so there may be nothing to shut
        // down.
        if (runner != null) {
            runner.shutdown();
        }
    }

    /**
     * Calls the bridge as WeChat's answer would, with what 0, token tok and openid oid, then
     * settles so the resulting sign-in completes.
     */
    private void wechatAnswers() {
        Message msg = Message.obtain();
        msg.what = 0;
        Bundle values = new Bundle();
        values.putString("access_token", "tok");
        values.putString("openid", "oid");
        WXEntryActivity.sIBridge.tp(msg, values);
        runner.settle();
    }

    /**
     * Starts on the sign-in form because that screen receives the bridge call.
     */
    private Activity openLogin(String seed) {
        runner = new AppRunner(seed);
        return runner.start(FragmentLoginSNSActivity.getInstance(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void boundWechatAccountSignsIn() {
        // Authenticate answered with user 9, plus user_profile so the flow reaches the interests
        // screen.
        openLogin("{\"GET " + THIRD_LOGIN + "\":{\"registerInfo\":{\"userId\":\"9\",\"telephone\":\"13800000000\"},"
                + "\"baseInfo\":{\"userId\":\"9\",\"name\":\"W\"}},\"/portal/user/9/user_profile\":{\"showTips\":[]}}");
        wechatAnswers();

        List<ServerStandIn.Request> logins = runner.server.findRequests(THIRD_LOGIN);
        assertEquals(1, logins.size());
        // The token and openid from the bridge go out as query parameters.
        assertEquals("token=tok&openid=oid", logins.get(0).query);
        assertEquals("9", JslApplicationLike.me().getUserId());
        // The signed-in user is marked as a wechat sign-in.
        assertEquals("wechat", JslApplicationLike.me().getThirdType());
        assertTrue(runner.describe(), runner.top() instanceof InterestActivity);
    }

    @Test
    public void unboundAccountBindsAPhoneThenSignsIn() {
        // Authenticate is left unseeded here; the test expects this to lead to the bind-phone
        // screen, and only the bind call answers with user 9.
        openLogin("{\"POST /portal/user/3rd/bind_phone/wechat\":{\"registerInfo\":{\"userId\":\"9\",\"telephone\":\"13800000000\"},"
                + "\"baseInfo\":{\"userId\":\"9\"}},\"/portal/user/9/user_profile\":{\"showTips\":[]}}");
        wechatAnswers();
        Activity bind = runner.top();
        assertTrue(runner.describe(), bind instanceof LoginBindPhoneActivity);
        assertNotNull(((ImageView) bind.findViewById(R.id.close_btn)).getDrawable());

        ((EditText) bind.findViewById(R.id.telephone)).setText("13800000000");
        bind.findViewById(R.id.send_check).performClick();
        // The code request is gated by a captcha popup; confirmCaptcha enters abcd, confirms it
        // and returns the popup.
        PopupWindow captcha = runner.confirmCaptcha("abcd");
        List<ServerStandIn.Request> codes = runner.server.findRequests("/portal/vcode/register/13800000000");
        assertEquals(1, codes.size());
        // The captcha text is sent as vcode with a text delivery type.
        assertEquals("vcode=abcd&sendType=Text", codes.get(0).query);
        // The popup is dismissed once the code request has gone out.
        assertFalse(captcha.isShowing());

        ((EditText) bind.findViewById(R.id.check_et)).setText("1234");
        bind.findViewById(R.id.bind_telephone).performClick();
        runner.settle();
        List<ServerStandIn.Request> binds = runner.server.findRequests("/portal/user/3rd/bind_phone/wechat");
        assertEquals(1, binds.size());
        // The bind body marks its code as a registration code.
        assertTrue(binds.get(0).body, binds.get(0).body.contains("vcodeType=REGISTER"));
        assertEquals("9", JslApplicationLike.me().getUserId());
        assertTrue(runner.describe(), runner.top() instanceof InterestActivity);
    }

    @Test
    public void registeredPhoneClosesTheBindScreen() {
        // The code request is answered with @rc 1001, which the test expects to mean the phone is
        // already registered.
        openLogin("{\"/portal/vcode/register/13800000000\":{\"@rc\":1001}}");
        wechatAnswers();
        Activity bind = runner.top();
        ((EditText) bind.findViewById(R.id.telephone)).setText("13800000000");
        bind.findViewById(R.id.send_check).performClick();
        runner.confirmCaptcha("abcd");

        assertEquals("手机号已注册，请用手机号登录。", ShadowToast.getTextOfLatestToast());
        // The bind screen finishes itself, uncovering the sign-in form below.
        assertTrue(bind.isFinishing());
        assertTrue(runner.top() instanceof FragmentLoginSNSActivity);
    }

    @Test
    public void refusedWechatAuthReachesNoScreen() {
        // A one-element array lets the anonymous bridge record a call from inside its method.
        final boolean[] called = {false};
        // The static bridge is replaced with a recorder so any forwarded answer would be noticed.
        WXEntryActivity.sIBridge = new WXIBridge() {
            @Override
            public void tp(Message msg, Bundle bundle) {
                called[0] = true;
            }
        };
        ActivityController<WXEntryActivity> controller = Robolectric.buildActivity(WXEntryActivity.class).setup();
        SendAuth.Resp resp = new SendAuth.Resp();
        // The response reports that the user cancelled, and the activity is expected to finish
        // without forwarding it.
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        controller.get().onResp(resp);

        assertTrue(controller.get().isFinishing());
        assertFalse(called[0]);
    }
}
