/*
 * Entry point for links that open a specific item. It reads a target type, id, jump flag and
 * sharer id from the intent. If MainActivity is running, it routes at once to the matching detail
 * screen. Otherwise it first logs in with stored credentials, or else with a stored third-party
 * token, and routes only after the login succeeds. A missing type sends the user to
 * WelcomeActivity instead, and a failed login clears login state and opens the login screen.
 */
package cn.elvenia.jishulink.ui.jump;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import cn.elvenia.jishulink.AppManager;
import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.model.entity.LoginData;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.base.activity.VideoWebActivity;
import cn.elvenia.jishulink.ui.course.CoursePlayActivity;
import cn.elvenia.jishulink.ui.launch.WelcomeActivity;
import cn.elvenia.jishulink.ui.login.FragmentLoginSNSActivity;
import cn.elvenia.jishulink.ui.login.NewInviteActivity;
import cn.elvenia.jishulink.ui.main.MainActivity;
import cn.elvenia.jishulink.ui.publish.PostDetailActivity;
import cn.elvenia.jishulink.ui.publish.QaDetailActivity;
import cn.elvenia.jishulink.ui.publish.RorDetailActivity;
import cn.elvenia.jishulink.ui.usermessagepage.H5WebUtil;
import cn.elvenia.jishulink.utils.AccountSpUtil;
import cn.elvenia.jishulink.utils.JslUtils;
import cn.elvenia.jishulink.utils.SharedPreferenceUtil;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;

import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.net.NetAddrManager;

public class JumpAppActivity extends BaseLayoutActivity {

    /**
     * Filled once in initData and read later by enter, which may run only after a login request
     * has completed.
     */
    private String type, id, isJump, shareId;

    /**
     * Holds the latest login response. handleLoginData reads it from both the password and the
     * third-party observers.
     */
    private LoginData mLoginData;

    @Override
    protected void initData() {
        Uri uri = getIntent().getData();
        if (uri != null) {
            // The query parameter sharedUID is stored as shareId. Any parameter not present in the
            // URI stays null.
            type = uri.getQueryParameter("type");
            id = uri.getQueryParameter("id");
            isJump = uri.getQueryParameter("isJump");
            shareId = uri.getQueryParameter("sharedUID");
        }

        // Extras are read after the URI. A bundle that carries a type replaces all four values,
        // setting null for any key it lacks.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("type")) {
            type = bundle.getString("type");
            id = bundle.getString("id");
            isJump = bundle.getString("isJump");
            shareId = bundle.getString("sharedUID");
        }

        // Checked after both sources have been read, so a request without a type never reaches the
        // login or routing code.
        if (TextUtils.isEmpty(type)) {
            startActivity(new Intent(this, WelcomeActivity.class));
            finish();
            return;
        }

        // A live MainActivity is taken to mean a session already exists, so login is skipped.
        // Otherwise the session is rebuilt before routing.
        if (AppManager.containActivity(MainActivity.class)) {
            enter();
        } else {
            startLogin();
        }
    }

    private void startLogin() {
        String uid = AccountSpUtil.getAccName();
        String psw = AccountSpUtil.getAccPwd();
        String mThirdType = JslApplicationLike.me().getThirdType();
        String mThirdToken = JslApplicationLike.me().getThirdToken();
        String mThirdUid = JslApplicationLike.me().getThirdOpenId();
        // A saved account name and password take priority. Third-party login is tried only when
        // either of them is empty.
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(psw)) {
            // The name and password are encoded together by JslUtils.base64User and sent with the
            // client tag "App". This request passes through lifecycleFilter; the third-party
            // request below does not.
            RetrofitUtil.getApi().newLogin(JslUtils.base64User(uid, psw), "App")
                    .compose(new ObjTransform<>(this))
                    .filter(lifecycleFilter())
                    .subscribe(new HttpObserver<LoginData>() {
                        @Override
                        public void onNext(LoginData loginData) {
                            super.onNext(loginData);
                            mLoginData = loginData;
                            handleLoginData();
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            //清除登录信息
                            JslApplicationLike.me().setLoginInfo(null);
                            H5WebUtil.clearCookies(JumpAppActivity.this);
                            SharedPreferenceUtil.exitApp();
                            startLoginActivity();
                            finish();
                        }
                    });
        } else {
            // With neither saved credentials nor a third-party type there is nothing to log in
            // with, so the login screen opens directly.
            if (TextUtils.isEmpty(mThirdType)) {
                startLoginActivity();
                return;
            }
            thirdLogin(mThirdType, mThirdToken, mThirdUid);
        }
    }

    private void startLoginActivity() {
        startActivity(new Intent(this, FragmentLoginSNSActivity.class));
        finish();
    }

    /**
     * 第三方登录接口
     */
    private void thirdLogin(String thirdType, String thirdToken, String thirdOpenId) {
        String source = null;
        // source is "App" only for the "qq" type and null for every other provider. thirdType must
        // not be null here, which the isEmpty check in startLogin ensures.
        if (thirdType.equals("qq")) {
            source = "App";
        }
        RetrofitUtil.getApi().thirdLogin(thirdType, thirdToken, thirdOpenId, source)
                .compose(new ObjTransform<>(this))
                .subscribe(new HttpObserver<LoginData>() {
                    @Override
                    public void onNext(LoginData loginData) {
                        super.onNext(loginData);
                        mLoginData = loginData;
                        handleLoginData();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        //清除登录信息
                        JslApplicationLike.me().setLoginInfo(null);
                        H5WebUtil.clearCookies(JumpAppActivity.this);
                        SharedPreferenceUtil.exitApp();
                        startLoginActivity();
                        finish();
                    }
                });
    }

    /**
     * 处理返回结果
     */
    private void handleLoginData() {
        // A null response does nothing, and this activity stays open.
        if (mLoginData == null) {
            return;
        }

        // The login info is stored app-wide first, so that getUserId on the next line reads the
        // new account.
        JslApplicationLike.me().setLoginInfo(mLoginData);
        // Reports terminal info for the logged-in user with a fixed version string and two null
        // trailing arguments.
        CFactory.getInstance().mCacheMiscs.reportTerminalInfo(JslApplicationLike.me().getUserId(), "5.4.3", null, null);
        if (mLoginData.baseInfo != null) {
            enter();
        } else {
            // Without baseInfo the user sees only a toast. No screen is started and this activity
            // is not finished.
            ToastInstance.ShowText(R.string.loginok_but_no_uid);
        }
    }

    private void enter() {
        if (TextUtils.isEmpty(type)) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            // Each type maps to one screen, and only "post" also passes isJump. For example,
            // type=qa with id=12 opens QaDetailActivity with id 12, the kind "QA" and the sharer
            // id.
            switch (type) {
                case "post":
                    startActivity(PostDetailActivity.intentFor(this, id, "ARTICLE", isJump, shareId));
                    break;
                case "doc":
                    startActivity(PostDetailActivity.intentFor(this, id, "DOC", shareId));
                    break;
                case "live":
                    startActivity(VideoWebActivity.intentFor(this, NetAddrManager.getLiveUrl(id), "直播", id, shareId));
                    break;
                case "course":
                    startActivity(CoursePlayActivity.intentFor(this, id, shareId));
                    break;
                case "qa":
                    startActivity(QaDetailActivity.intentFor(this, id, "QA", shareId));
                    break;
                case "answer":
                    startActivity(RorDetailActivity.intentFor(this, id, "REPLY", shareId));
                    break;
                // There is no break, so execution falls into default, which only breaks.
                case "invite":
                    startActivity(NewInviteActivity.instance(this));
                // An unknown type starts no screen, but this activity still finishes below.
                default:
                    break;

            }
        }
        // Reached after every branch of the switch, so this activity never stays behind the screen
        // it opened.
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_jump_app;
    }
}
