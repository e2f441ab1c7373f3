/*
 * Runs the whole sign-in flow. On creation it registers itself as the WeChat bridge and opens the
 * UniSDK one-tap login page, whose layout it configures for each carrier and fills with back, SMS,
 * WeChat and QQ buttons. A one-tap token goes through onePressLogin. A WeChat result arrives
 * through tp and mHandler, and a QQ result through mBindListener; both end in thirdLogin. Each
 * successful server login passes through handleLogin, which stores the LoginData and binds the
 * push account, and then goInterest chooses between the interest screen and MainActivity. The
 * mValues and device fields are shared between these callbacks and must be set before thirdLogin
 * or mHandler reads them.
 */
package cn.elvenia.jishulink.ui.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.emay.ql.UniSDK;
import cn.emay.ql.listeners.LoginCallback;
import cn.emay.ql.listeners.OnCustomListener;
import cn.emay.ql.utils.DeviceUtil;
import cn.emay.ql.utils.LoginUiConfig;
import cn.elvenia.jishulink.AppManager;
import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.model.entity.LoginData;
import cn.elvenia.jishulink.model.entity.UserProfile;
import cn.elvenia.jishulink.sns.Share;
import cn.elvenia.jishulink.sns.ShareOauthListener;
import cn.elvenia.jishulink.ui.main.MainActivity;
import cn.elvenia.jishulink.utils.DialogUtil;
import cn.elvenia.jishulink.utils.JslUtils;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.EmptyDataException;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.wxapi.WXEntryActivity;
import cn.elvenia.jishulink.wxapi.WXIBridge;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;

import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.misc.Utils;

/**
 * Implements WXIBridge so that WXEntryActivity can hand WeChat auth results to this activity
 * through its static sIBridge field while the activity is alive; onDestroy removes that link.
 */
public class TransitionLoginActivity extends AppCompatActivity implements WXIBridge, IWXAPIEventHandler {

    public Share mShare;
    public IWXAPI api;
    /**
     * Holds the last OAuth bundle, set either by the QQ listener or by tp; mHandler reads it on
     * message 0, so it must be assigned before that message is sent.
     */
    private Bundle mValues;
    /**
     * Sent as the last argument of the third-party login request; only the QQ path sets it to
     * "App", the others set null, and each path assigns it just before calling thirdLogin.
     */
    private String device;
    /**
     * Receives OAuth results from Share.snsBind; in this class only the QQ button registers it.
     */
    private ShareOauthListener mBindListener = new ShareOauthListener() {
        @Override
        public void onOauthComplete(String sns, Bundle values) {
            mValues = values;
            String threeType = "";
            String accessToken = mValues.getString("token");
            String uid = mValues.getString("openid");
            // Maps the Share key to the server's type name, e.g. "qzone" becomes "qq" with device
            // "App". An unknown key leaves threeType empty and device unchanged, and thirdLogin is
            // still called.
            if (sns.equals("qzone")) {
                threeType = "qq";
                device = "App";
            } else if (sns.equals("sina")) {
                threeType = "weibo";
                device = null;
            } else if (sns.equals("weixin")) {
                threeType = "wechat";
                device = null;
            }

            thirdLogin(threeType, accessToken, uid);
        }

        @Override
        public void onOauthError(String sns, String msg) {
            // Errors and cancellations are only logged, and no screen change follows.
            Log.d("LoginSNS", msg == null ? "" : msg);
        }

        @Override
        public void onOauthCancel(String sns, Bundle values) {
            Log.d("LoginSNS", "cancel");
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transition_login);

        // Must be set before any WeChat request is sent, otherwise tp never receives the result.
        WXEntryActivity.sIBridge = this;
        mShare = Share.getInstance(getApplicationContext());
        // api is used later by the WeChat button to check that the app is installed and to send
        // the SendAuth request.
        api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID", true);
        api.registerApp("WECHAT_APP_ID");

        // Runs on every onCreate, including recreation after a configuration change, so the
        // one-tap page is opened again each time.
        goToOnePressLogin();
    }

    private void goToOnePressLogin() {
        // onSuccess posts to the UI thread before calling onePressLogin, so the request and the
        // navigation it triggers start from the main thread.
        UniSDK.getInstance().login(this, new LoginCallback() {
            @Override
            public void onSuccess(final String loginToken) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onePressLogin(loginToken);
                    }
                });

            }

            @Override
            public void onFailed(String message) {
                // 一键登录失败再转为其他登录方式
                if (!message.equals("用户取消登录") && !message.equals("登录页面关闭")) {
                    // Reached for any failure text other than the two cancellation messages;
                    // message must not be null, or the equals checks above throw.
                    ToastInstance.ShowText("一键登录失败，请使用账号密码登录");
                    startActivity(FragmentLoginSNSActivity.getInstance(TransitionLoginActivity.this));
                    finish2();
                } else {
                    // The user cancelled or closed the page, so the activity just finishes without
                    // offering another login method.
                    finish();
                }
            }
        }, getLoginUiConfig(), false);
    }

    //SDK配置
    private LoginUiConfig getLoginUiConfig() {

        // The three carrier sections and the shared protocol settings all go into this one object;
        // customView is shared because the mobile section shows it and the button listeners
        // registered below are attached to views inside it.
        LoginUiConfig loginUiConfig = new LoginUiConfig();
        //移动配置
        LoginUiConfig.YiDongLoginConfig loginConfig1 = loginUiConfig.new YiDongLoginConfig();
        //配置自定义布局
        final View customView = getLayoutInflater().inflate(R.layout.activity_oauth, null);
        //获取自定义区域，在其中添加控件
        RelativeLayout customView2 = (RelativeLayout) customView.findViewById(R.id.custom_area);
        // customView is inflated with a null parent, so its root layout params are not applied
        // until the SDK attaches it.
        loginConfig1.setAuthView(customView);
        //配置状态栏颜色
        loginConfig1.setStatusBarColor(Color.WHITE);
        //配置状态栏字体颜色
        loginConfig1.setStatusBarLightColor(true);
        //配置号码染色号码颜色
        loginConfig1.setNumberColor(0xff333333);
        //配置号码字体大小，单位sp
        loginConfig1.setNumberSize(21);
        //配置号码框布局偏移
        loginConfig1.setNumFieldOffsetY(255);
        //配置登录按钮文字
        loginConfig1.setLogBtnText("一键登录");
        //配置登录按钮文字颜色
        loginConfig1.setLogBtnTextColor(Color.WHITE);
        //配置登录按钮背景
        loginConfig1.setLogBtnImgPath("emay_login_bg");
        //配置按钮字体大小，单位sp
        loginConfig1.setLogBtnSize(15);
        //配置登录按钮宽度
        loginConfig1.setLogBtnWidth(200);
        //配置登录按钮高度
        loginConfig1.setLogBtnHeight(40);
        //配置登录按钮布局偏移
        loginConfig1.setLogBtnOffsetY(315);
        //未选中隐私协议按钮样式
        loginConfig1.setUncheckedImgPath("umcsdk_uncheck_image");
        //选中隐私协议按钮样式
        loginConfig1.setCheckedImgPath("umcsdk_check_image");
        //配置隐私协议按钮大小
        loginConfig1.setCheckBoxImgPathSize(17);
        //配置隐私协议框默认状态，true为勾选，false为不勾选
        loginConfig1.setPrivacyState(false);
        //配置隐私协议文字大小，单位sp
        loginConfig1.setPrivacyTextSize(18);
        //配置隐私协议文字颜色
        loginConfig1.setPrivacyTextColor1(0xff666666);
        //配置隐私协议文字颜色
        loginConfig1.setPrivacyTextColor2(0xff0085d0);
        //配置隐私协议文字布局偏移
        loginConfig1.setPrivacyOffsetY_B(-520);
        //配置隐私协议栏左右边距
        loginConfig1.setPrivacyMargin(50);
        //移动配置赋值
        loginUiConfig.setYiDongLoginConfig(loginConfig1);

        //联通配置
        LoginUiConfig.LianTongLoginConfig loginConfig2 = loginUiConfig.new LianTongLoginConfig();
        //联通配置是否显示复选框
        loginConfig2.setShowProtocolBox(false);
        //联通配置登录按钮文字
        loginConfig2.setLoginButtonText("本机号码一键登录");
        //联通配置登录按钮宽度
        loginConfig2.setLoginButtonWidth(DeviceUtil.dipTopx(this, 280));
        //联通配置登录按钮高度
        loginConfig2.setLoginButtonHeight(DeviceUtil.dipTopx(this, 45));
        //联通配置登录按钮偏移
        loginConfig2.setOffsetY(100);
        //联通配置复选框勾选样式
        loginConfig2.setProtocolCheckRes(R.drawable.round_rect3_blue24);
        //联通配置复选框未勾选样式
        loginConfig2.setProtocolUnCheckRes(R.drawable.round_rect3_gray_ccd);
        //赋值
        loginUiConfig.setLianTongLoginConfig(loginConfig2);

        //电信配置
        LoginUiConfig.DianXinLoginConfig dianXinLoginConfig = loginUiConfig.new DianXinLoginConfig();
        //电信配置弹窗高度
        dianXinLoginConfig.setDialogHeight(1000);
        //电信配置弹窗宽度
        dianXinLoginConfig.setDialogWidth(DeviceUtil.getScreenWidth(this));
        //电信配置弹窗布局
        dianXinLoginConfig.setLocation(Gravity.BOTTOM);
        //赋值
        loginUiConfig.setDianXinLoginConfig(dianXinLoginConfig);

        //自定义协议
        loginUiConfig.setProtocolID1("custom_protocol_1");
        loginUiConfig.setProtocolName1("《用户协议》");
        loginUiConfig.setProtocolUrl1("http://www.portal.example/protocol.html");

        loginUiConfig.setProtocolID2("custom_protocol_2");
        loginUiConfig.setProtocolName2("《隐私协议》");
        loginUiConfig.setProtocolUrl2("https://www.portal.example/android_terms.html");

        // These two protocol colours use the same values as the mobile section's privacy text
        // colours above.
        loginUiConfig.setProtocolTextColor1(0xff666666);
        loginUiConfig.setProtocolTextColor2(0xff0085d0);

        //添加自定义控件
        View customBack = customView.findViewById(R.id.oauth_back);
        View smsLogin = customView.findViewById(R.id.sms_login);
        View wechatLogin = customView.findViewById(R.id.weixin_login);
        View qqLogin = customView.findViewById(R.id.qq_login);

        // The custom_area margin change and the back-button listener apply only when the SIM
        // operator is "CMCC"; on other SIMs customBack gets no listener.
        if (DeviceUtil.getSimOperator(this).equals("CMCC")) {
            //移动调整隐私协议条款布局
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) customView2.getLayoutParams();
            // The cast above requires the parent of custom_area in activity_oauth to be a
            // LinearLayout, otherwise it throws ClassCastException.
            params.topMargin = 10;
            customView2.setLayoutParams(params);

            //点击返回按钮
            UniSDK.getInstance().addOnCustomClickListener(customBack, new OnCustomListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    UniSDK.getInstance().closeAuthActivity();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        //点击短信登录按钮
        UniSDK.getInstance().addOnCustomClickListener(smsLogin, new OnCustomListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Switches to the SMS/password screen; finish2 closes both this activity and the
                // SDK page so neither stays behind it.
                startActivity(FragmentLoginSNSActivity.getInstance(TransitionLoginActivity.this));
                finish2();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        //点击微信登录
        UniSDK.getInstance().addOnCustomClickListener(wechatLogin, new OnCustomListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Without the WeChat app installed, only a toast is shown and the one-tap page
                // stays open.
                if (!api.isWXAppInstalled()) {
                    Toast.makeText(TransitionLoginActivity.this, getString(R.string.no_weixin_installed), Toast.LENGTH_SHORT).show();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                // The response is not handled in this listener; the result reaches this class
                // through tp, via the sIBridge reference set in onCreate.
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "carjob_wx_login";
                api.sendReq(req);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        //点击QQ登录
        UniSDK.getInstance().addOnCustomClickListener(qqLogin, new OnCustomListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (Utils.isQQClientAvailable(TransitionLoginActivity.this)) {
                    // Starts QQ OAuth with mBindListener and then closes the SDK page; this
                    // activity stays alive so that onActivityResult can pass the result to Share.
                    mShare.snsBind(TransitionLoginActivity.this, "qzone", mBindListener);

                    UniSDK.getInstance().closeAuthActivity();
                } else {
                    // Without a QQ client, only a toast is shown and the one-tap page stays open.
                    ToastInstance.ShowText("请先安装QQ");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        return loginUiConfig;
    }

    /**
     * Finishes this activity and then the SDK auth page; it is used whenever the flow moves to
     * another screen, while a cancellation uses a plain finish.
     */
    private void finish2() {
        finish();
        UniSDK.getInstance().closeAuthActivity();
    }

    /**
     * WeChat SDK events are only logged here; the login result arrives through tp instead.
     */
    @Override
    public void onReq(BaseReq baseReq) {
        Log.d("SNS", "Wechat req");
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.d("SNS", "Wechat resp");
    }

    @Override
    public void tp(Message msg, Bundle bundle) {
        // The bundle is stored before the message is sent, so handleMessage, which runs later on
        // the handler's looper, finds mValues already set.
        mValues = bundle;
        mHandler.sendMessage(msg);
    }

    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that builds the activity.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 首先判断通信的结果，再拿出扩展信息
            switch (msg.what) {
                // Only what == 0 leads to a login, and other codes are ignored; a null mValues
                // means no bundle was delivered, so nothing happens.
                case 0:
                    if (mValues == null) {
                        return;
                    }

                    // WeChat bundles use the key "access_token", unlike the QQ bundle in
                    // mBindListener, which uses "token".
                    String access_token = mValues.getString("access_token");
                    String code = mValues.getString("openid");

                    device = null;
                    Log.d("openid", code);
                    thirdLogin("wechat", access_token, code);

                    break;
            }

        }
    };

    /**
     * The caller must set device before this call. On success it records the third-party identity,
     * stores the login and hands navigation to goInterest. An EmptyDataException is treated as
     * needing a phone binding, so the user goes to LoginBindPhoneActivity with the same type, uid
     * and token.
     */
    private void thirdLogin(final String threeType, final String accessToken, final String uid) {
        RetrofitUtil.getApi().thirdLogin(threeType, accessToken, uid, device)
                .compose(new ObjTransform<LoginData>(this))
                .subscribe(new HttpObserver<LoginData>() {
                    @Override
                    public void onNext(LoginData loginData) {
                        super.onNext(loginData);
                        setThird(threeType, uid, accessToken);
                        handleLogin(loginData);
                        goInterest();
                        // The waiting dialog closes right after goInterest starts its asynchronous
                        // profile request, not after the next screen opens.
                        DialogUtil.closeWaittingDialog();

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof EmptyDataException) {
                            DialogUtil.closeWaittingDialog();
                            startActivity(LoginBindPhoneActivity.instance(TransitionLoginActivity.this, threeType, uid, accessToken, true));
                        } else {
                            // Every other error gets HttpObserver's default handling.
                            super.onError(e);
                        }
                    }
                });
    }

    /**
     * Exchanges the UniSDK token for LoginData. handleLogin runs first so that the user id is
     * stored before goInterest reads it through getUserId.
     */
    private void onePressLogin(final String loginToken) {
        RetrofitUtil.getApi()
                .onePressLogin(loginToken)
                .compose(new ObjTransform<LoginData>(this))
                .subscribe(new HttpObserver<LoginData>() {
                    @Override
                    public void onNext(LoginData loginData) {
                        super.onNext(loginData);
                        handleLogin(loginData);
                        //状态为新用户时去填写资料，旧用户去感兴趣领域页
                        if (loginData.newUser) {
                            JslUtils.track("registerButtonClick");

                            // A new user goes to the profile screen and this activity closes; an
                            // existing user stays here until goInterest opens the next screen.
                            startActivity(OnePressUserMsgActivity.instance(TransitionLoginActivity.this));
                            finish2();
                        } else {
                            try {
                                trackLogin("手机号", loginData.baseInfo.name, "自输入", loginData.baseInfo.avatar, "自上传", true);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            goInterest();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        try {
                            trackLogin("手机号", null, null, null, null, false);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        //判断走哪个登录
                        goToOnePressLogin();
                    }
                });
    }

    /**
     * Stores the third-party type, openid and token on the application object; it is called only
     * after thirdLogin succeeds.
     */
    private void setThird(String thirdType, String thirdOpenId, String thirdToken) {
        JslApplicationLike.me().setThirdType(thirdType);
        JslApplicationLike.me().setThirdOpenId(thirdOpenId);
        JslApplicationLike.me().setThirdToken(thirdToken);
    }

    private void handleLogin(LoginData loginData) {
        // A null result shows a toast and skips both the push binding and storing the login.
        if (loginData == null) {
            ToastInstance.ShowText(R.string.loginok_but_no_uid);
            return;
        }

        // Binds the server user id to the push service; the result is only logged and does not
        // hold up the login.
        PushServiceFactory.getCloudPushService().bindAccount(loginData.registerInfo.userId, new CommonCallback() {
            @Override
            public void onSuccess(String s) {
                Log.d("绑定账号成功", s);
            }

            @Override
            public void onFailed(String s, String s1) {
                Log.d("绑定账号失败", s);
            }
        });

        // setLoginInfo must run before reportTerminalInfo, which reads the user id back through
        // getUserId.
        JslApplicationLike.me().setLoginInfo(loginData);
        CFactory.getInstance().mCacheMiscs.reportTerminalInfo(JslApplicationLike.me().getUserId(), "5.4.3", null, null);
    }

    private void trackLogin(final String method, final String nickname, final String nickname_required,
                            final String head_portrail, final String head_portrail_required, final boolean success) throws JSONException {
    }

    /**
     * Fetches the stored user's profile. The interest screen opens unless showTips contains
     * "REGISTER_TAGS": e.g. ["REGISTER_TAGS"] goes to MainActivity, while null or [] goes to
     * InterestActivity. A null profile opens nothing, and this activity is not finished on the
     * interest path.
     */
    private void goInterest() {
        RetrofitUtil.getApi().getUserProfile(JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<UserProfile>(null))
                .subscribe(new HttpObserver<UserProfile>() {
                    @Override
                    public void onNext(UserProfile data) {
                        super.onNext(data);
                        if (data != null) {
                            if (data.showTips == null || data.showTips.size() == 0 || !data.showTips.contains("REGISTER_TAGS")) {
                                startActivity(new Intent(TransitionLoginActivity.this, InterestActivity.class));
                            } else
                                startMain();
                        }
                    }
                });
    }

    private void startMain() {
        startActivity(new Intent(this, MainActivity.class));
        // Opens MainActivity and then has AppManager finish the other tracked activities, keeping
        // only MainActivity.
        AppManager.finishAllActivityExceptClass(MainActivity.class);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to Share, which is how the results of activities started
        // by snsBind reach it.
        Share.getInstance(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Clears the static bridge only if it still points to this instance, so a newer instance
        // that registered itself is not detached.
        if (WXEntryActivity.sIBridge == this) {
            WXEntryActivity.sIBridge = null;
        }
        super.onDestroy();
    }
}
