/*
 * Login screen fragment that signs users in with a stored or typed account and password, or
 * through a QQ, Weibo or WeChat authorization, and sends them on once the server answers. Each
 * request goes through the CFactory caches with an NOPT tag and comes back to onMsg, which uses
 * the tag to pick the password branch or the third-party branch. WeChat results can also arrive
 * through tp, which saves the returned bundle in static mValues and posts to the static mHandler.
 * The handler then sends the request with the static fragmentLoginSNS reference as its reply
 * target. onEnter must run before onCreateView for auto-login to apply, and onDestroyView clears
 * the static hooks.
 */
package cn.elvenia.jishulink.ui.launch;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.cache.CacheError;
import cn.elvenia.jishulink.cache.CacheMiscs;
import cn.elvenia.jishulink.cache.CacheUser;
import cn.elvenia.jishulink.sns.Share;
import cn.elvenia.jishulink.sns.ShareOauthListener;
import cn.elvenia.jishulink.ui.usermessagepage.UserMessageActivity;
import cn.elvenia.jishulink.wxapi.WXEntryActivity;
import cn.elvenia.jishulink.wxapi.WXIBridge;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import in.srain.cube.app.CubeFragment;

import vv.cc.tt.misc.Config;
import vv.cc.tt.misc.ConfigDynamic;
import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.misc.Utils;
import vv.cc.tt.msg.IOne2OneMsgCallback;
import vv.cc.tt.msg.One2OneMsg;
import vv.cc.tt.net.NetOperator;

public class FragmentLoginSNS extends CubeFragment implements IOne2OneMsgCallback, WXIBridge, IWXAPIEventHandler {
    /**
     * Tags attached to each cache request so onMsg can tell which request a reply belongs to; only
     * LONGIN and AUTHENTICATE_SNS are sent in this class.
     */
    private enum NOPT {
        LONGIN, BASINFO, AUTHENTICATE_SNS
    }
    View contentView;

    Config bc;

    EditText metPhone;
    EditText metPass;
    /**
     * Set from onEnter; when true, onCreateView signs in at once with the account and password
     * saved in Config.
     */
    boolean bAutoLogin;

    /**
     * Static handle to the live instance, used by the static mHandler as the reply target; set in
     * onCreateView and cleared in onDestroyView.
     */
    private static IOne2OneMsgCallback fragmentLoginSNS;

    ShareOauthListener mBindListener;
    public Share mShare;
    public static IWXAPI api;
    /**
     * Last authorization bundle, shared by the OAuth listener, tp, mHandler and the bind-screen
     * hand-off in onMsg; being static, it outlives the fragment and each new authorization
     * overwrites it.
     */
    private static Bundle mValues;
    private boolean showPassword = false;

    /**
     * Runs the WeChat sign-in after tp has stored the bundle: what 0 sends a WEIXIN third-party
     * authentication using the bundle's access_token and openid keys, with the reply going to
     * fragmentLoginSNS; what 1 does nothing. mValues must already be set when a what 0 message
     * arrives.
     */
    public static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 0) {
                String refresh_token = mValues.getString("access_token");
                String openid = mValues.getString("openid");
                CFactory.getInstance().mCacheMiscs.user3rdAuthenticate(CacheMiscs.SNSTYPE.WEIXIN, refresh_token, openid, NOPT.AUTHENTICATE_SNS, fragmentLoginSNS);
                Log.d("23---------------", mValues.keySet().toString());

            } else if (msg.what == 1) {
            }
        }

    };

    @Override
    public void onReq(BaseReq baseReq) {
        Log.d("SNS","Wechat req");
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.d("SNS","Wechat resp");
    }

    @Override
    public void onEnter(Object data) {
        super.onEnter(data);
        // The enter data must be a non-null Boolean; unboxing null throws NullPointerException.
        bAutoLogin = (Boolean) data;
    }

    @Override
    public View createView(LayoutInflater inflater,
                              ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_login_1,null);
        // Registers this fragment as the WeChat bridge so tp can be called with results;
        // onDestroyView undoes this.
        WXEntryActivity.sIBridge = this;
        mtvSignin = (TextView) contentView.findViewById(R.id.tv_signin);
        metPhone = (EditText) contentView.findViewById(R.id.et_account);
        metPass = (EditText) contentView.findViewById(R.id.et_pass);

        bc = Config.getInstance();
        fragmentLoginSNS = this;
        // Prefill from Config; the username preference read further down can then replace the
        // account field.
        if (bc != null) {
            metPhone.setText(bc.readName());
            metPass.setText(bc.readPasswd());
        }

        mtvSignin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String phone = metPhone.getText().toString();
                // An empty account or password stops here with a toast, and no request is sent.
                if (phone == null || phone.length() <= 0) {
                    ToastInstance.ShowText(R.string.phonr_or_name_isnt_validate);
                    return;
                }

                String strCode = metPass.getText().toString();
                if(strCode == null || strCode.length() <= 0) {
                    ToastInstance.ShowText(R.string.pls_input_password);
                    return;
                }
                // The reply arrives in onMsg tagged LONGIN, which either hides the loading
                // indicator or shows an error text.
                CFactory.getInstance().mCacheUser.authenticate(phone, strCode, NOPT.LONGIN, FragmentLoginSNS.this);
                ToastInstance.ShowLoading1();
            }
        });

        // Auto-login runs only when both saved values are non-empty; otherwise the user must tap
        // sign in.
        if (bAutoLogin) {
            Config bc = Config.getInstance();
            if (bc != null
                    && bc.readName() != null
                    && bc.readName().length() > 0
                    && bc.readPasswd() != null
                    && bc.readPasswd().length() > 0) {
                CFactory.getInstance().mCacheUser.authenticate(bc.readName(),
                        bc.readPasswd(), NOPT.LONGIN, FragmentLoginSNS.this);
                ToastInstance.ShowLoading1();
            }
        }

        // The account saved after the last successful password login overrides the Config value in
        // the account field; an empty entry leaves the field unchanged.
        SharedPreferences sp = getContext().getSharedPreferences("username",
                Activity.MODE_PRIVATE);
        String strUserName = sp.getString("USERNAME", "");
        sp.getString("USERPASS", "");
        if (strUserName != null && !"".equals(strUserName)) {
            metPhone.setText(strUserName);
        }
        contentView.findViewById(R.id.rl_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().onBackPressed();
            }
        });
        contentView.findViewById(R.id.tv_forgotpass).setOnClickListener(new View.OnClickListener() { //忘记密码
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), FindPasswordActivity.class));
            }
        });
        contentView.findViewById(R.id.tv_join).setOnClickListener(new View.OnClickListener() { //注册
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), RegisterActivity.class));
            }
        });

        // Shared by the three SNS buttons; the tag passed to snsBind comes back as mTag and
        // decides the account type.
        mBindListener = new ShareOauthListener() {
            @Override
            public void onOauthComplete(String mTag, Bundle values) {
                // Kept in the static field so onMsg can pass it to the bind screen if the server
                // returns an empty result.
                mValues = values;
                String access_token = mValues.getString("token");
                String openid = mValues.getString("openid");
                CacheMiscs.SNSTYPE access = null;
                // qzone maps to QQ, sina to SINA and weixin to WEIXIN; any other tag leaves the
                // type null, and the request is still sent with it.
                if (mTag.equals("qzone")) {
                    access = CacheMiscs.SNSTYPE.QQ;
                } else if (mTag.equals("sina")) {
                    access = CacheMiscs.SNSTYPE.SINA;
                } else if (mTag.equals("weixin")) {
                    access = CacheMiscs.SNSTYPE.WEIXIN;
                }
                CFactory.getInstance().mCacheMiscs.user3rdAuthenticate(access, access_token, openid, NOPT.AUTHENTICATE_SNS, FragmentLoginSNS.this);

            }

            @Override
            public void onOauthError(String mTag, String mError) {
                Log.d("LoginSNS", mError == null ? "" : mError);
            }

            @Override
            public void onOauthCancel(String mTag, Bundle mValues) {
                Log.d("LoginSNS", "cancel");
            }
        };
        mShare = Share.getInstance(getActivity().getApplicationContext());
        contentView.findViewById(R.id.iv_weixin).setOnClickListener(new View.OnClickListener() {   //微信登陆
            @Override
            public void onClick(View v) {
                // WeChat login starts two paths: the Share binding with the common listener, and a
                // direct SDK authorization request below.
                mShare.snsBind(getActivity(), "weixin", mBindListener);
                api = WXAPIFactory.createWXAPI(FragmentLoginSNS.this.getActivity(), "YOUR_WX_APP_ID", true);
                // Without the WeChat app installed only a toast appears and no SDK request is
                // sent, though snsBind above has already run.
                if (!api.isWXAppInstalled()) {
                    Toast.makeText(FragmentLoginSNS.this.getActivity(), getString(R.string.wx_uninstalled), Toast.LENGTH_SHORT).show();
                } else {
                    // 註冊
                    api.registerApp("YOUR_WX_APP_ID");
                    // 处理 Intent
                    api.handleIntent(FragmentLoginSNS.this.getActivity().getIntent(), FragmentLoginSNS.this);
                    // send oauth request
                    final SendAuth.Req req = new SendAuth.Req();
                    // snsapi_userinfo requests user-info scope, and WeChat echoes the state value
                    // back with its response.
                    req.scope = "snsapi_userinfo";
                    req.state = "carjob_wx_login";
                    api.sendReq(req);
                }
            }
        });
        contentView.findViewById(R.id.iv_weibo).setOnClickListener(new View.OnClickListener() {  //微博登陆
            @Override
            public void onClick(View v) {
                mShare.snsBind(getActivity(), "sina", mBindListener);
            }
        });
        contentView.findViewById(R.id.iv_qq).setOnClickListener(new View.OnClickListener() { //QQ登陆
            @Override
            public void onClick(View v) {
                mShare.snsBind(getActivity(), "qzone", mBindListener);
            }
        });

        // Reset on every view creation so the password starts hidden; each tap on the toggle flips
        // the flag and applies it again.
        showPassword = false;
        Utils.switchShowHidePassword(metPass,(TextView)contentView.findViewById(R.id.show_hide_password), showPassword);
        contentView.findViewById(R.id.show_hide_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPassword = !showPassword;
                Utils.switchShowHidePassword(metPass,(TextView)contentView.findViewById(R.id.show_hide_password), showPassword);
            }
        });
        return contentView;
    }


    @Override
    public void tp(Message msg, Bundle mValues) {
        // The bundle is stored before posting so the handler reads the values that belong to this
        // message.
        FragmentLoginSNS.mValues = mValues;
        mHandler.sendMessage(msg);

    }

    private void regToWechat() {
        WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID", false).registerApp("YOUR_WX_APP_ID");
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared only if still pointing at this instance, so a newer fragment's registration
        // survives this one's teardown.
        if (WXEntryActivity.sIBridge == this) {
            WXEntryActivity.sIBridge = null;
        }
        if (fragmentLoginSNS == this) {
            fragmentLoginSNS = null;
        }
    }

    @Override
    public boolean isQXActive() {
        return bisQXActive;
    }

    TextView mtvSignin;

    @Override
    public void onMsg(One2OneMsg msg) {

        // Replies without an output object are ignored.
        if (msg != null && msg.getOut() != null) {
            // Any type other than CACHE_UPDATED_REACHEND treats the output as an error code string
            // and shows its text.
            if (msg.getMsgType() != One2OneMsg.TYPE.CACHE_UPDATED_REACHEND) {
                String response = (String) msg.getOut();
                ToastInstance.ShowText(CacheError.ErrorNo2String(response));
                return;
            } else {
                String response = (String) msg.getOut();
                // A non-zero result code shows the matching error text and stops before any
                // navigation.
                int rc = CFactory.getResponseRC(response);
                if (rc != 0) {
                    ToastInstance.ShowText(CacheError.ErrorNo2String(rc));
                    return;
                }
                ToastInstance.Hide();
                // Password login branch; the result string is first parsed as the
                // registration-style basic info.
                if (((NetOperator) msg.getIn()).getTag() == NOPT.LONGIN) {
                    String retString = CFactory.getResponseRetString(response);
                    CacheUser.BasicUserInfo basicUserInfo = CacheUser.BasicUserInfo
                            .FromRegister(retString);
                    if (basicUserInfo == null) {
                        ToastInstance.ShowText(R.string.loginok_but_no_uid);
                        return;
                    } else {
                        // 非电话用户需先激活
                        if (basicUserInfo.Telephone == null || "".equals(basicUserInfo.Telephone)) {
                            // Accounts without a telephone number go to the activation screen with
                            // the typed credentials and skip the credential saving below.
                            Intent caeintent = new Intent(getActivity(), CAEActivationActivity.class);
                            caeintent.putExtra("USERNAME", metPhone.getText().toString());
                            caeintent.putExtra("USERPASS", metPass.getText().toString());
                            startActivity(caeintent);
                            CFactory.getInstance().mCacheMiscs.reportTerminalInfo(ConfigDynamic.getInstance().getUserId(), Utils.getapkversion(getContext()), null, null);
                            getActivity().finish();
                            return;
                        }
                        ToastInstance.Hide();
                        //电话用户
                        retString = CFactory.getResponseRetString(response);
                        // The same result string is parsed again, this time as the full user
                        // profile that becomes the session's user info.
                        CacheUser.UserInfoEx userInfoFull = CacheUser.UserInfoEx
                                .From(retString);
                        if (userInfoFull == null) {
                            ToastInstance.ShowText(R.string.loginok_but_no_uid);
                            return;
                        } else {

                            // Credentials are saved only after a full success on this path, and
                            // these are the values the auto-login and account prefill read next
                            // time.
                            if (bc != null) {
                                bc.writeName(metPhone.getText().toString());
                                bc.writePasswd(metPass.getText().toString());

                                SharedPreferences sp = getContext()
                                        .getSharedPreferences("username",
                                                Activity.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sp.edit();//获取编辑器
                                editor.putString("USERNAME", metPhone.getText().toString());
                                editor.commit();//提交修改
                            }

                            ConfigDynamic.getInstance().setBasicUserInfo(
                                    userInfoFull);

                            // 跳转到首页
                            if (ConfigDynamic.getInstance().mBasicUserInfo.baseInfoRequiredVerified && ConfigDynamic.getInstance().mBasicUserInfo.eduExpRequiredVerified && ConfigDynamic.getInstance().mBasicUserInfo.workExpRequiredVerified)
                            {
                                // All three required-verification flags must be true to reach the
                                // main page; any false flag sends the user to complete their
                                // profile.
                                startActivity(new Intent(getActivity(),
                                        UserMessageActivity.class));
                            } else {
                                startActivity(new Intent(getActivity(),
                                        ImprovePersonInfoActivity.class));
                            }
                            // Terminal info is reported and the hosting activity finished, so back
                            // does not return to the login screen.
                            CFactory.getInstance().mCacheMiscs.reportTerminalInfo(ConfigDynamic.getInstance().getUserId(), Utils.getapkversion(getContext()), null, null);
                            getActivity().finish();
                            return;
                        }
                    }
                } else if (((NetOperator) msg.getIn()).getTag() == NOPT.AUTHENTICATE_SNS) {
                    String retString = CFactory.getResponseRetString(response);
                    // An empty result for a third-party login opens the bind screen with the
                    // stored authorization bundle instead of signing in.
                    if (retString == null || retString.length() <= 0) {
                        getContext().pushFragmentToBackStack(FragmentLoginBindSns.class, mValues); //SNS验证
                    } else {

                        CacheUser.BasicUserInfo basicUserInfo = CacheUser.BasicUserInfo
                                .From(CFactory.getResponseRetString(response));
                        if (basicUserInfo == null) {
                            ToastInstance.ShowText(R.string.loginok_but_no_uid);
                            return;
                        } else {

                            ToastInstance.Hide();
                            retString = CFactory.getResponseRetString(response);
                            CacheUser.UserInfoEx userInfoFull = CacheUser.UserInfoEx
                                    .From(retString);
                            if (userInfoFull == null) {
                                ToastInstance.ShowText(R.string.loginok_but_no_uid);
                                return;
                            } else {

                                // Unlike the password branch, this writes only to Config, leaves
                                // the username preference alone and reports no terminal info.
                                if (bc != null) {
                                    bc.writeName(metPhone.getText().toString());
                                    bc.writePasswd(metPass.getText().toString());

                                }

                                ConfigDynamic.getInstance().setBasicUserInfo(
                                        userInfoFull);

                                // 跳转到首页
                                if (ConfigDynamic.getInstance().mBasicUserInfo.baseInfoRequiredVerified && ConfigDynamic.getInstance().mBasicUserInfo.eduExpRequiredVerified && ConfigDynamic.getInstance().mBasicUserInfo.workExpRequiredVerified) {
                                    startActivity(new Intent(getActivity(),
                                            UserMessageActivity.class));
                                } else {
                                    startActivity(new Intent(getActivity(),
                                            ImprovePersonInfoActivity.class));
                                }
                                getActivity().finish();
                                return;
                            }
                        }
                    }
                }
            }
        }
    }
}
