/*
 * Runs the login screen, with password login and third-party OAuth login for QQ and WeChat. Both
 * kinds end in handleLogin, which stores the session, binds the push account and opens
 * MainActivity or InterestActivity depending on the user profile. onCreateView wires the views and
 * registers this instance in static fields (WXEntryActivity.sIBridge and fragmentLoginSNS), and
 * onDestroyView clears them again. QQ results arrive through oauthListener and WeChat results
 * through tp and mHandler. Both paths keep the OAuth bundle in the static mValues and call
 * thirdLogin, which opens phone binding when the server returns no data.
 */
package cn.elvenia.jishulink.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.elvenia.jishulink.AppManager;
import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ThisApplication;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.cache.CacheError;
import cn.elvenia.jishulink.cache.CacheUser;
import cn.elvenia.jishulink.model.entity.LoginData;
import cn.elvenia.jishulink.model.entity.PrivacyPolicyData;
import cn.elvenia.jishulink.model.entity.RegisterInfo;
import cn.elvenia.jishulink.model.entity.UserProfile;
import cn.elvenia.jishulink.sns.Share;
import cn.elvenia.jishulink.sns.ShareOauthListener;
import cn.elvenia.jishulink.ui.main.MainActivity;
import cn.elvenia.jishulink.utils.AccountSpUtil;
import cn.elvenia.jishulink.utils.DialogUtil;
import cn.elvenia.jishulink.utils.JslUtils;
import cn.elvenia.jishulink.utils.SharedPreferenceUtil;
import cn.elvenia.jishulink.utils.Strings;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.EmptyDataException;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.MeNetException;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.view.AgreementPop;
import cn.elvenia.jishulink.view.SetPasswordPop;
import cn.elvenia.jishulink.wxapi.WXEntryActivity;
import cn.elvenia.jishulink.wxapi.WXIBridge;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import in.srain.cube.app.CubeFragment;

import org.json.JSONException;
import org.json.JSONObject;

import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.misc.Utils;
import vv.cc.tt.msg.IOne2OneMsgCallback;
import vv.cc.tt.msg.One2OneMsg;
import vv.cc.tt.net.NetOperator;

/**
 * BindPhoneListener lets SetPasswordPop retry the login. WXIBridge lets WeChat auth results come
 * back through tp. IOne2OneMsgCallback receives cache-layer replies in onMsg.
 */
public class FragmentLoginSNS extends CubeFragment
        implements SetPasswordPop.BindPhoneListener, WXIBridge, IWXAPIEventHandler, IOne2OneMsgCallback {

    EditText accountInput;
    EditText passwordInput;
    TextView signInButton;
    View rootView;

    private boolean showPassword = false;


    @Override
    public void onReq(BaseReq baseReq) {
        Log.d("SNS", "Wechat req");
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.d("SNS", "Wechat resp");
    }

    @Override
    public void bindPhoneSuccess(String phone) {
        // The received string is passed to login as the password, paired with whatever the account
        // field holds at that moment.
        login(accountInput.getText().toString(), phone);
    }

    /**
     * Tags set on NetOperator requests so onMsg can tell which request answered; onMsg acts only
     * on AUTHENTICATE_SNS.
     */
    private enum NOPT {
        BASINFO,
        AUTHENTICATE_SNS
    }


    private void regToWechat() {
        WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID", false).registerApp("YOUR_WECHAT_APP_ID");

    }


    /**
     * Static, so the WeChat handle outlives the fragment; it is rebuilt on every WeChat button
     * tap.
     */
    public static IWXAPI api;

    /**
     * OAuth bundle from the latest third-party callback. It is static so tp, oauthListener and
     * onMsg all read the same bundle, and onMsg forwards it to FragmentLoginBindSns.
     */
    private static Bundle mValues;

    @Override
    public void onEnter(Object dataFromPreviousStacked) {
        super.onEnter(dataFromPreviousStacked);
    }


    /**
     * Action of the broadcast that onMsg sends after a known SNS account is recognised, just
     * before MainActivity is restarted.
     */
    public static final String BROADCAST_ACTION = "com.qianzhui.jishulink";


    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onCreateView below is overridden without calling super, and the view is built there
        // instead.
        return null;
    }

    @Override
    public boolean isQXActive() {
        // Reports active only while the fragment is added to an activity.
        return isAdded();
    }

    @Override
    public void onMsg(One2OneMsg m) {

        // The wait dialog is closed before any check, so every early return below leaves it
        // dismissed.
        DialogUtil.closeWaittingDialog();

        if (null == m) {
            return;
        }

        if (null == m.getOut()) {
            return;
        }

        // Any message type other than a completed cache update is treated as an error, and its
        // payload is shown as an error-code string.
        if (m.getMsgType() != One2OneMsg.TYPE.CACHE_UPDATED_REACHEND) {
            ToastInstance.ShowText(CacheError.ErrorNo2String((String) m.getOut()));
            return;
        }

        String strOut = (String) m.getOut();

        // A non-zero response code means failure; only 0 continues.
        int iRC = CFactory.getResponseRC(strOut);

        if (0 != iRC) {
            ToastInstance.ShowText(CacheError.ErrorNo2String(iRC));
            return;
        }

        if (((NetOperator) (m.getIn())).getTag() == NOPT.AUTHENTICATE_SNS) {

            String strBasInfo =CFactory.getResponseRetString(strOut);
            // An empty return string means the SNS identity has no linked account yet, so the bind
            // screen is pushed with the stored OAuth bundle.
            if (null == strBasInfo || strBasInfo.length() <= 0) {

                getContext().pushFragmentToBackStack(FragmentLoginBindSns.class,mValues);

            } else {
                // UserInfo 带uid,表示已经存在这个uid啦
                CacheUser.BasicUserInfo bui = CacheUser.BasicUserInfo.From(CFactory.getResponseRetString(strOut));
                if (null == bui) {
                    ToastInstance.ShowText(R.string.loginok_but_no_uid);
                    return;
                }
                CacheUser.UserInfoEx rui = CacheUser.UserInfoEx.From(CFactory.getResponseRetString(strOut));
                if (null == rui) {
                    ToastInstance.ShowText(R.string.loginok_but_no_uid);
                    return;
                }

                // The response has to parse both as BasicUserInfo and as UserInfoEx; a failure in
                // either one shows the no-uid toast. The username is then saved under
                // sp_register_name.
                SharedPreferenceUtil.putString("sp_register_name", rui.basicUserInfo.Username);
                Intent intent = new Intent();
                intent.setAction(BROADCAST_ACTION);
                intent.putExtra("name", "qianzhui");
                getActivity().sendBroadcast(intent);

                // The existing MainActivity is finished through AppManager before a new one
                // starts, and then the host activity closes itself.
                AppManager.finishActivity(MainActivity.class);
                startActivity(new Intent(getActivity(), MainActivity.class));
                getActivity().finish();
            }
        }
    }


    /**
     * Maps Share platform names to the server's thirdType. For example, qzone becomes qq with
     * device "App", sina becomes weibo and weixin becomes wechat, both with device null. An
     * unknown platform sends an empty type and leaves device as it was.
     */
    ShareOauthListener oauthListener = new ShareOauthListener() {

        @Override
        public void onOauthComplete(String platform, Bundle values) {

            mValues = values;
            String sPlatform = "";
            String token = mValues.getString("token");
            String openId = mValues.getString("openid");
            if (platform.equals("qzone")) {
                sPlatform = "qq";
                device = "App";
            }else if(platform.equals("sina")){
                sPlatform = "weibo";
                device = null;
            }else if(platform.equals("weixin")){
                sPlatform = "wechat";
                device = null;
            }
            thirdLogin(sPlatform, token, openId);
        }

        @Override
        public void onOauthError(String platform, String error) {
            Log.d("LoginSNS", error == null ? "" : error);
        }

        @Override
        public void onOauthCancel(String platform, Bundle extras) {
            Log.d("LoginSNS", "cancel");
        }
    };

    public Share mShare;


    /**
     * Extra argument for thirdLogin. Each caller sets it right before the call, because thirdLogin
     * reads the field and not a parameter.
     */
    private String device = null;

    boolean enabled = true;

    /**
     * One shared no-op focus listener, set on both input fields.
     */
    public static View.OnFocusChangeListener changeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
        }
    };

    /**
     * Points to the live instance. It is set in onCreateView and cleared in onDestroyView only if
     * it still refers to this instance.
     */
    private static IOne2OneMsgCallback fragmentLoginSNS;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_login_1, null);
        // alive is true from here until onDestroyView. Callbacks that may finish later check it
        // before they use the fragment's context.
        alive = true;

        // 设置微信回调机制
        WXEntryActivity.sIBridge = this;
        signInButton = (TextView) rootView.findViewById(R.id.tv_signin);
        accountInput = (EditText) rootView.findViewById(R.id.et_account);
        accountInput.setOnFocusChangeListener(changeListener);
        passwordInput = (EditText) rootView.findViewById(R.id.et_pass);
        passwordInput.setOnFocusChangeListener(changeListener);
        fragmentLoginSNS = this;

        // Prefills the credentials that login saves after its last success.
        accountInput.setText(AccountSpUtil.getAccName());
        passwordInput.setText(AccountSpUtil.getAccPwd());

        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userName = accountInput.getText().toString();
                if (Strings.isEmpty(userName)) {
                    ToastInstance.ShowText(R.string.phonr_or_name_isnt_validate);
                    return;
                }
                String password = passwordInput.getText().toString();
                // The password must be 6 to 14 characters. For example, a 5-character password
                // shows the prompt and sends no request.
                if (Strings.isEmpty(password) || password.length() < 6 || password.length() > 14) {
                    ToastInstance.ShowText(R.string.pls_input_password);
                    return;
                }

                login(userName, password);

            }
        });


        // 若不是第一次登录
        String username = AccountSpUtil.getAccName();
        String passworld = AccountSpUtil.getAccPwd();
        Systems.setTxt(accountInput, username);

        // 用户点击返回键后，直接关闭登录界面
        rootView.findViewById(R.id.rl_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        // 忘记密码
        rootView.findViewById(R.id.tv_forgotpass).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), FindPasswordActivity.class));
            }
        });

        rootView.findViewById(R.id.tv_join).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JslUtils.track("registerButtonClick");
                startActivity(new Intent(getActivity(), RegisterActivity.class));
            }
        });


        // The Share singleton is taken from the application context. FragmentLoginSNSActivity
        // forwards onActivityResult to it so the QQ flow can complete.
        mShare = Share.getInstance(getActivity().getApplicationContext());

        rootView.findViewById(R.id.iv_weixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When WeChat is not installed the user is told and no auth request goes out.
                api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID", true);
                if (!api.isWXAppInstalled()) {
                    Toast.makeText(getActivity(), getString(R.string.no_weixin_installed), Toast.LENGTH_SHORT).show();
                    return;
                }
                api.registerApp("YOUR_WECHAT_APP_ID");
                // onReq and onResp only log. The auth result reaches this fragment through
                // WXEntryActivity calling tp, not through this handler.
                api.handleIntent(getActivity().getIntent(), FragmentLoginSNS.this);
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "carjob_wx_login";
                api.sendReq(req);
            }
        });

        rootView.findViewById(R.id.iv_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // QQ login starts only when the QQ client is available, and its result lands in
                // oauthListener.
                if (Utils.isQQClientAvailable(getContext())) {
                    mShare.snsBind(getActivity(), "qzone", oauthListener);
                } else {
                    ToastInstance.ShowText("请先安装QQ");
                }
            }
        });


        CheckBox mViewHash = (CheckBox) rootView.findViewById(R.id.show_hide_password);
        // The password starts hidden. Each checkbox tap flips the flag, sets the checkbox to match
        // and applies it to the field, so the two stay in step.
        showPassword = false;
        Utils.switchShowHidePassword(passwordInput, showPassword);
        mViewHash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPassword = !showPassword;

                ((CheckBox) v).setChecked(showPassword);
                Utils.switchShowHidePassword(passwordInput, showPassword);
            }
        });

        // The privacy policy is checked every time the view is created.
        getPolicy();

        return rootView;
    }

    /**
     * Fetches the current privacy policy. AgreementPop is shown centred on the root view only when
     * its id differs from the agreed id that the application object holds. Both button handlers
     * here do nothing.
     */
    private void getPolicy() {
        RetrofitUtil.getApi().getPrivatePolicy().compose(new ObjTransform<PrivacyPolicyData>(null)).subscribe(new HttpObserver<PrivacyPolicyData>() {
            @Override
            public void onNext(PrivacyPolicyData privacyPolicyData) {
                super.onNext(privacyPolicyData);
                if (!JslApplicationLike.me().getAgreeId().equals(privacyPolicyData.privacyId)) {
                    AgreementPop agreementPop = new AgreementPop(getActivity(), new AgreementPop.OnDisagreeClick() {
                        @Override
                        public void onClickAgree() {

                        }

                        @Override
                        public void onClickDisagree() {

                        }
                    }, privacyPolicyData.privacyId);
                    agreementPop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });

    }

    /**
     * Message what 0 reads access_token, not the token key used by oauthListener, and openid from
     * mValues. It then calls thirdLogin as wechat with device null. A missing bundle returns
     * early, and any other what value is ignored.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    if (mValues == null) {
                        return;
                    }
                    String token = mValues.getString("access_token");
                    String openId = mValues.getString("openid");
                    device = null;
                    Log.d("openid", openId);
                    thirdLogin("wechat", token, openId);
                }
            }
        }
    };

    @Override
    public void tp(Message msg, Bundle values) {
        mValues = values;
        mHandler.sendMessage(msg);
    }

    /**
     * Sends the username and password together, encoded by JslUtils.base64User, with device "App".
     * On success the credentials are saved for prefill and handleLogin takes over. Server code
     * 1026 opens SetPasswordPop instead of the default error handling, and its success comes back
     * through bindPhoneSuccess to retry. Every failure also tracks a failed login event.
     */
    private void login(String userName, String password) {
        RetrofitUtil.getApi().newLogin(JslUtils.base64User(userName, password), "App").compose(new ObjTransform<LoginData>(getContext())).subscribe(new HttpObserver<LoginData>() {
            @Override
            public void onNext(LoginData loginData) {
                super.onNext(loginData);

                // track
                try{
                    trackLogin("手机号", loginData.baseInfo.name, "自输入", loginData.baseInfo.avatar, "自上传", true);
                }catch (JSONException e){
                    e.printStackTrace();
                }

                AccountSpUtil.putAccName(userName);
                AccountSpUtil.putAccPwd(password);
                handleLogin(loginData);
            }

            @Override
            public void onError(Throwable e) {
                if (e instanceof MeNetException && ((MeNetException) e).getRc() == 1026) {
                    SetPasswordPop pop = SetPasswordPop.newInstance(userName);
                    pop.show(getChildFragmentManager(), "TAG_PASSWORD");
                } else {
                    super.onError(e);
                }

                try{
                    trackLogin(null, null, null, null, null, false);
                }catch (JSONException e1){
                    e1.printStackTrace();
                }
            }
        });

    }

    /**
     * Sends the properties as a loginButtonClick analytics event. org.json drops a key when it is
     * put with null, so a failure event carries only is_success=false.
     */
    private void trackLogin(String login_method, String nickname, String nickname_source, String avatar, String avatar_source, boolean is_success) throws JSONException{
        JSONObject object = new JSONObject();
        object.put("login_method", login_method);
        object.put("nickname", nickname);
        object.put("nickname_source", nickname_source);
        object.put("avatar", avatar);
        object.put("avatar_source", avatar_source);
        object.put("is_success", is_success);
        SensorsDataAPI.sharedInstance().track("loginButtonClick", object);
    }



    /**
     * Common success path for both login kinds; a null result shows a toast and stops. It binds
     * the push account to registerInfo.userId, stores the login, reports terminal info and then
     * fetches the profile.
     */
    private void handleLogin(LoginData loginData) {
        if (loginData == null) {
            ToastInstance.ShowText(R.string.loginok_but_no_uid);
            return;
        }

        // 绑定推送账号
        PushServiceFactory.getCloudPushService().bindAccount(loginData.registerInfo.userId, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Log.d("绑定账号成功",response);
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.d("绑定账号失败",errorCode);
            }
        });

        // Must come before the next two lines, which read the user id back from the application
        // object.
        JslApplicationLike.me().setLoginInfo(loginData);
        CFactory.getInstance().mCacheMiscs.reportTerminalInfo(JslApplicationLike.me().getUserId(), "5.4.3", null, null);
        RetrofitUtil.getApi().getUserProfile(JslApplicationLike.me().getUserId()).compose(new ObjTransform<UserProfile>(null)).subscribe(new HttpObserver<UserProfile>() {
            @Override
            public void onNext(UserProfile userProfile) {
                super.onNext(userProfile);
                if (userProfile != null) {
                    // For example, showTips containing REGISTER_TAGS goes straight to the main
                    // screen. Null, empty or other showTips open InterestActivity, but only while
                    // the view is alive.
                    if (userProfile.showTips != null && userProfile.showTips.size() != 0 && userProfile.showTips.contains("REGISTER_TAGS")) {
                        startMain();
                    } else if (alive && getContext() != null) {
                        startActivity(new Intent(getContext(), InterestActivity.class));
                    }
                }
            }
        });


    }

    /**
     * Exchanges the OAuth token and openId for a session, sending the current device field.
     * Success records the third-party identity and continues in handleLogin. EmptyDataException
     * means the identity is not bound yet, so LoginBindPhoneActivity opens with the type, openId
     * and token. Other errors use the default handling.
     */
    private void thirdLogin(final String thirdType, final String token, final String openId) {
        RetrofitUtil.getApi().thirdLogin(thirdType, token, openId, device).compose(new ObjTransform<LoginData>(getContext())).subscribe(new HttpObserver<LoginData>() {
            @Override
            public void onNext(LoginData loginData) {
                super.onNext(loginData);

                // track
                try{
                    // The source label is the QQ one for qq and the other label for every other
                    // type, weibo included.
                    trackLogin("用户名", loginData.baseInfo.name, thirdType.equals("qq") ? "QQ" : "微信", loginData.baseInfo.avatar, thirdType.equals("qq") ? "QQ" : "微信", true);
                }catch (JSONException e){
                    e.printStackTrace();
                }

                setThird(thirdType, openId, token);
                handleLogin(loginData);
                DialogUtil.closeWaittingDialog();
            }

            @Override
            public void onError(Throwable e) {
                if (e instanceof EmptyDataException) {
                    // 跳转至绑定页面
                    DialogUtil.closeWaittingDialog();
                    startActivity(LoginBindPhoneActivity.instance(getContext(), thirdType, openId, token, true));

                } else {
                    super.onError(e);
                }

                try{
                    trackLogin(null, null, null, null, null, false);
                }catch (JSONException e1){
                    e1.printStackTrace();
                }
            }
        });

    }

    private void setThird(String thirdType, String openId, String token) {
        JslApplicationLike.me().setThirdType(thirdType);
        JslApplicationLike.me().setThirdOpenId(openId);
        JslApplicationLike.me().setThirdToken(token);
    }


    private boolean alive = false;

    /**
     * With a live fragment, MainActivity starts from the fragment and AppManager then finishes
     * every other activity. Otherwise all activities are finished and MainActivity starts from the
     * application context, which needs FLAG_ACTIVITY_NEW_TASK because that context is not an
     * activity.
     */
    private void startMain() {
        if (alive && getContext() != null) {
            startActivity(new Intent(getContext(), MainActivity.class));
            AppManager.finishAllActivityExceptClass(MainActivity.class);
        } else {
            Intent intent = new Intent(ThisApplication.getInstance(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppManager.finishAllActivity();
            ThisApplication.getInstance().startActivity(intent);
        }
    }


    @Override
    public void onDestroyView() {
        alive = false;
        // The statics are cleared only if they still point here, so a newer instance's
        // registration is not wiped.
        if (WXEntryActivity.sIBridge == this) {
            WXEntryActivity.sIBridge = null;
        }
        if (fragmentLoginSNS == this) {
            fragmentLoginSNS = null;
        }
        super.onDestroyView();
    }
    private void thirdRegister(String type,  String token,String openId,String title) {
        RetrofitUtil.getApi().newThirdRegister(type, token,openId,title)
                .compose(new ObjTransform<RegisterInfo>(getContext()))
                .subscribe(new HttpObserver<RegisterInfo>() {
                    @Override
                    public void onNext(RegisterInfo registerInfo) {
                        setThird(type, openId, token);
                        handleLogin2(registerInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastInstance.ShowText(e.toString());
                    }
                });
    }
    private void handleLogin2(RegisterInfo registerInfo) {
        if (registerInfo == null) {
            return;
        }

        JslApplicationLike.me().setRegisterInfo(registerInfo);
        CFactory.getInstance().mCacheMiscs.reportTerminalInfo(JslApplicationLike.me().getUserId(), "5.4.3", null, null);
        startInterest();
    }

    private void startInterest() {
        Intent intent = new Intent(getContext(), InterestActivity.class);
        intent.putExtra("isRegister", true);
        startActivity(intent);
    }
}
