/*
 * Shows the account-security screen: the bound phone number, the email and the names of the linked
 * Weibo, WeChat and QQ accounts, and lets the user bind each social account. Weibo and QQ binding
 * go through Share.snsBind, and their results arrive in BindListener. WeChat binding sends a
 * SendAuth request through the WeChat SDK, and its result comes back through tp, because this
 * fragment registers itself as WXEntryActivity.sIBridge while its view exists. A nickname returned
 * by any of these is written to Config and shown in the matching TextView. The static mValues
 * holds the last result bundle and is shared by the listener, tp and mHandler.
 */
package cn.elvenia.jishulink.ui.minesetting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.cache.CacheMiscs;
import cn.elvenia.jishulink.sns.Share;
import cn.elvenia.jishulink.sns.ShareOauthListener;
import cn.elvenia.jishulink.ui.launch.ActivityHomePageBase;
import cn.elvenia.jishulink.wxapi.WXEntryActivity;
import cn.elvenia.jishulink.wxapi.WXIBridge;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import in.srain.cube.app.CubeFragment;

import vv.cc.tt.misc.Config;
import vv.cc.tt.misc.ConfigDynamic;

public class MineSettingAccountSafe extends CubeFragment implements WXIBridge{
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /**
     * A Handler with no arguments binds to the looper of the thread that builds the fragment, so
     * work posted here runs on that thread.
     */
    Handler mHandlerX = new Handler();
    View.OnClickListener mOnclicklistener = new View.OnClickListener(){

        @Override
        public void onClick(View view) {
            // Only the back and next-step ids are handled here; the three social rows get this
            // listener first, but the dedicated listeners set later replace it.
            switch (view.getId()){
                case R.id.back_btn:
                    getContext().onBackPressed();
                    break;
                case R.id.next_step_btn:
                    // Empty strings are written so the stored credentials and bound names are
                    // blank once the user leaves for the home page.
                    Config.getInstance().writeName("");//用户名
                    Config.getInstance().writePasswd("");//密码
                    Config.getInstance().writeWeibo("");//微博
                    Config.getInstance().writeWeixin("");//微信
                    Config.getInstance().writeQQ("");//qq
                    Intent intent = new Intent(getActivity(), ActivityHomePageBase.class);
                    getContext().startActivity(intent);
                    // The hosting activity is finished so that Back from the home page does not
                    // return to this screen.
                    getActivity().finish();
                    break;
            }
        }
    };

    /**
     * Replaced with a new instance on every WeChat row click.
     */
    public static IWXAPI api;

    /**
     * For what == 0 it reads values from the static mValues, so that field must be set before the
     * message is sent, which tp does.
     */
    public static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                String token = mValues.getString("refresh_token");
                String uid = mValues.getString("openid");
            } else if (msg.what == 1) {
            }
        }

    };
    ShareOauthListener mBindListener;

    /**
     * Receives the results of snsBind for the "sina" and "qzone" types; "weixin" results go
     * through tp instead.
     */
    private class BindListener implements ShareOauthListener {

        @Override
        public void onOauthComplete(String type, Bundle values) {

            // Kept in the static field so that the last result bundle is shared with tp and
            // mHandler.
            mValues = values;
            Log.d("LoginSNS", mValues.toString());
            String token = mValues.getString("token");
            String uid = mValues.getString("openid");
            final String strName = mValues.getString("nickname");

            // A null nickname leaves both the view and the stored name unchanged. The QQ view is
            // set on the calling thread, while the Weibo update is posted through mHandlerX.
            if (type.equals("qzone")) {
                CacheMiscs.SNSTYPE snstype = CacheMiscs.SNSTYPE.QQ;
                if (strName != null) {
                    tvQQ.setText(strName);
                    Config.getInstance().writeQQ(strName);
                }
            } else if (type.equals("sina")) {
                CacheMiscs.SNSTYPE snstype = CacheMiscs.SNSTYPE.SINA;
                mHandlerX.post(new Runnable() {
                    @Override
                    public void run() {
                        if (strName != null) {
                            tvWeibo.setText(strName);
                            Config.getInstance().writeWeibo(strName);
                        }
                    }
                });
            } else if (type.equals("weixin")) {
                CacheMiscs.SNSTYPE snstype = CacheMiscs.SNSTYPE.WEIXIN;
            }
        }

        @Override
        public void onOauthCancel(String type, Bundle values) {
            Log.d("LoginSNS", "cancel");
        }

        @Override
        public void onOauthError(String type, String msg) {
            // A null error message is logged as an empty string.
            Log.d("LoginSNS", msg == null ? "" : msg);
        }
    }

    /**
     * Overwritten by every bind callback and by tp; holds only the latest bundle.
     */
    private static Bundle mValues;
    public Share mShare;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       // Inflated with a null parent, so the root's layout parameters from the XML are not
       // applied.
       View view = inflater.inflate(R.layout.mine_setting_accountsafe,null);

        // Registers this fragment as the receiver of WeChat results; onDestroyView undoes this.
        WXEntryActivity.sIBridge = this;


        //绑定微博
        view.findViewById(R.id.rl_weibo).setOnClickListener(mOnclicklistener);
        //绑定微信
        view.findViewById(R.id.rl_weixin).setOnClickListener(mOnclicklistener);
        //绑定QQ
        view.findViewById(R.id.rl_qq).setOnClickListener(mOnclicklistener);
        //设置绑定的手机号码
        tvPhone = (TextView)view.findViewById(R.id.tv_phoneno);
        //返回键
        view.findViewById(R.id.back_btn).setOnClickListener(mOnclicklistener);
        //下一步（跳至首页)
        view.findViewById(R.id.next_step_btn).setOnClickListener(mOnclicklistener);
        //设置绑定的邮箱
        tvMail = (TextView)view.findViewById(R.id.tv_mail);
        // Assumes ConfigDynamic already holds the basic user info objects; the email and phone are
        // shown as stored there.
        tvMail.setText(ConfigDynamic.getInstance().mBasicUserInfoEx.email);
        tvPhone.setText(ConfigDynamic.getInstance().mBasicUserInfo.basicUserInfo.Telephone);

        /*给微博，微信，QQ设置绑定状态*/
        tvWeibo = (TextView)view.findViewById(R.id.tv_weibo);
        tvWeixin = (TextView)view.findViewById(R.id.tv_weixin);
        tvQQ = (TextView)view.findViewById(R.id.tv_qq);

        /*从本地缓存里获取信息*/
        tvWeibo.setText(Config.getInstance().readWeibo());//微博
        tvWeixin.setText(Config.getInstance().readWeixin());//微信
        tvQQ.setText(Config.getInstance().readQQ());//qq


        // Both must exist before any row click, because the Weibo and QQ listeners pass them to
        // snsBind.
        mBindListener = new BindListener();
        mShare = Share.getInstance(getActivity().getApplicationContext());

        view.findViewById(R.id.rl_weixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If WeChat is not installed, a toast is shown and no request is sent.
                api = WXAPIFactory.createWXAPI(getActivity().getApplicationContext(), WX_APP_ID, true);
                if (!api.isWXAppInstalled()) {
                    Toast.makeText(getActivity(), getString(R.string.wx_uninstalled), Toast.LENGTH_SHORT).show();
                } else {
                    api.registerApp(WX_APP_ID);
                    final SendAuth.Req req = new SendAuth.Req();
                    // snsapi_userinfo asks for user-info authorisation, and WeChat returns the
                    // state string with its response.
                    req.scope = "snsapi_userinfo";
                    req.state = "carjob_wx_login";
                    api.sendReq(req);
                }
            }
        });
        view.findViewById(R.id.rl_weibo).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mShare.snsBind(getActivity(), "sina", mBindListener);
            }
        });
        view.findViewById(R.id.rl_qq).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mShare.snsBind(getActivity(), "qzone", mBindListener);
            }
        });
        return view;
    }

    TextView tvWeibo;
    TextView tvWeixin;
    TextView tvQQ;
    TextView tvPhone;
    TextView tvMail;
    @Override
    public void tp(Message msg, Bundle bundle) {
        mValues = bundle;
        mHandler.sendMessage(msg);
        final String strName = mValues.getString("nickname");
            if (strName != null){
                tvWeixin.setText(strName);
                Config.getInstance().writeWeixin(strName);
            }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bridge only if it still points here, so a newer instance that registered
        // itself is left in place.
        if (WXEntryActivity.sIBridge == this) {
            WXEntryActivity.sIBridge = null;
        }
    }
    private void regToWechat() {
        // Unlike the click handler, this creates the API with signature checking turned off.
        IWXAPI api = WXAPIFactory.createWXAPI(getActivity(),
                WX_APP_ID, false);
        api.registerApp(WX_APP_ID);
    }
}
