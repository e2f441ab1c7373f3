/*
 * Covers the profile step for a new one-press user. The first test feeds the WeChat bridge a
 * token, openid, nickname and icon, and checks the nickname fills the name field. Saving must then
 * post it as realname, store it on the signed-in user and open the interests screen flagged as a
 * registration. The second test checks that a camera result delivered to an activity recreated in
 * the meantime keeps that new instance on top.
 */
package cn.elvenia.jishulink.ui.login;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.os.Message;

import cn.elvenia.jishulink.AppRunner;
import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.standin.ServerStandIn;
import cn.elvenia.jishulink.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A new one-press user fills in a name (WeChat's nickname when WeChat answers) and goes on to the
 * interests.
 */
@RunWith(RobolectricTestRunner.class)
public class OnePressUserMsgTest {
    private AppRunner runner;

    @After
    public void tearDown() {
        runner.shutdown();
    }

    @Test
    public void wechatNicknameIsSavedThenInterestsOpen() {
        runner = new AppRunner("{\"/portal/user/7/user_profile\":{\"showTips\":[]}}");
        AppRunner.signIn("7", null);
        Activity screen = runner.start(OnePressUserMsgActivity.instance(RuntimeEnvironment.getApplication()));

        // The WeChat answer is simulated by calling the static bridge directly with what 0 and the
        // bundle WXEntryActivity would pass.
        Message msg = Message.obtain();
        msg.what = 0;
        Bundle values = new Bundle();
        values.putString("access_token", "t");
        values.putString("openid", "o");
        values.putString("nickname", "Wei");
        values.putString("user_icon", "http://img.example/a.png");
        WXEntryActivity.sIBridge.tp(msg, values);
        runner.settle();
        // The nickname from the bundle is copied into the name field.
        assertEquals("Wei", AppRunner.text(screen, R.id.et_name));

        screen.findViewById(R.id.bt_save).performClick();
        runner.settle();

        List<ServerStandIn.Request> saves = runner.server.findRequests("/portal/user/7/base_msg");
        assertEquals(1, saves.size());
        // The save is form-encoded, so the name appears as realname=Wei in the body.
        assertTrue(saves.get(0).body, saves.get(0).body.contains("realname=Wei"));
        assertEquals("Wei", JslApplicationLike.me().getUser().realName);
        assertTrue(runner.describe(), runner.top() instanceof InterestActivity);
        // isRegister marks the interests screen as reached from registration.
        assertTrue(runner.top().getIntent().getBooleanExtra("isRegister", false));
    }

    @Test
    public void theCameraAnswerReachesTheScreenRecreatedMeanwhile() {
        runner = new AppRunner("{}");
        AppRunner.signIn("7", null);
        // Both storage permissions are granted so tapping the avatar goes straight on without a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity screen = runner.start(OnePressUserMsgActivity.instance(RuntimeEnvironment.getApplication()));
        // The avatar tap starts the picture flow, and recreate() then replaces the activity before
        // any answer comes back.
        screen.findViewById(R.id.ll_avatar).performClick();
        screen.recreate();
        runner.settle();

        // After settling, the top activity is the recreated instance, not the one whose avatar was
        // tapped.
        OnePressUserMsgActivity recreated = (OnePressUserMsgActivity) runner.top();
        assertTrue(recreated != screen);
        // Request code 2000 with RESULT_OK and null data is delivered to the new instance, which
        // must stay on top afterwards.
        recreated.onActivityResult(2000, Activity.RESULT_OK, null);
        runner.settle();
        assertTrue(runner.top() == recreated);
    }
}
