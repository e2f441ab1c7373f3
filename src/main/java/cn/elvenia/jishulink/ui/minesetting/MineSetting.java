/*
 * Runs the account settings screen. It shows and clears the image cache, shows and edits the phone
 * number and email, binds and unbinds QQ and WeChat accounts, records a Weibo nickname, and opens
 * the feedback, about, agreement, push, share and logout screens. onCreateView wires every row and
 * seeds the labels from the app-wide RegisterInfo. QQ and Weibo results arrive through
 * oauthListener, while WeChat results arrive through WXEntryActivity calling tp, which hands off
 * to mHandler and then bindThird. Between onCreateView and onDestroyView the fragment is
 * registered with EventBus and installed as WXEntryActivity.sIBridge.
 */
package cn.elvenia.jishulink.ui.minesetting;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import cn.elvenia.jishulink.AppManager;
import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.cache.CacheError;
import cn.elvenia.jishulink.cache.CacheMiscs;
import cn.elvenia.jishulink.eventdto.ModifyEmailEvent;
import cn.elvenia.jishulink.model.entity.RegisterInfo;
import cn.elvenia.jishulink.model.response.ObjResponse;
import cn.elvenia.jishulink.sns.Share;
import cn.elvenia.jishulink.sns.ShareOauthListener;
import cn.elvenia.jishulink.thirdparty.OpenShare;
import cn.elvenia.jishulink.ui.base.adapter.Action0;
import cn.elvenia.jishulink.ui.common.HtmlActivity;
import cn.elvenia.jishulink.ui.launch.PersonBaseFragment;
import cn.elvenia.jishulink.ui.launch.SetPersonInfoActivity;
import cn.elvenia.jishulink.ui.login.BindPasswordActivity;
import cn.elvenia.jishulink.ui.login.BindTelephoneActivity;
import cn.elvenia.jishulink.ui.login.FragmentLoginSNSActivity;
import cn.elvenia.jishulink.ui.major.SwitchPushActivity;
import cn.elvenia.jishulink.ui.usermessagepage.H5WebUtil;
import cn.elvenia.jishulink.utils.DialogHelper;
import cn.elvenia.jishulink.utils.Image.ImgUtil;
import cn.elvenia.jishulink.utils.JslUtils;
import cn.elvenia.jishulink.utils.SharedPreferenceUtil;
import cn.elvenia.jishulink.utils.Strings;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.view.BottomDialog;
import cn.elvenia.jishulink.wxapi.WXEntryActivity;
import cn.elvenia.jishulink.wxapi.WXIBridge;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

import vv.cc.tt.misc.Config;
import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.misc.Utils;
import vv.cc.tt.msg.One2OneMsg;

public class MineSetting extends PersonBaseFragment implements WXIBridge, IWXAPIEventHandler {

    /**
     * Static WeChat API handle, created again on each WeChat bind tap and used to send the auth
     * request.
     */
    public static IWXAPI api;
    TextView qqText;
    TextView weiboText;
    TextView wechatText;
    TextView mailText;
    TextView phoneText;
    RelativeLayout passwordLayout;
    /**
     * Each linked account shows either its icon or its switch; onCreateView, bindThird and
     * unbindThird each show one and hide the other.
     */
    private ImageView ivQQ, ivWx;
    private TextView cachTv = null;
    private ImageLoader mImageLoader = null;
    private View clearCacheView = null;
    /**
     * Created when the fragment is constructed, so posted runnables run on that thread; the Weibo
     * OAuth callback uses it to update the label.
     */
    Handler handler = new Handler();
    private Switch switchQQ;
    private Switch switchWx;
    /**
     * Shared by most rows; it picks the action from the clicked view's id, and ids without a case
     * do nothing.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_cleancache:
                    // Only shows the confirmation overlay; the caches are cleared in the
                    // confirm_btn case.
                    clearCacheView.setVisibility(View.VISIBLE);
                    break;
                case R.id.rl_feedback:
                    getContext().pushFragmentToBackStack(MineSettingFeedback.class, null);
                    break;
                case R.id.rl_about:
                    getContext().pushFragmentToBackStack(MineSettingAbout.class, null);
                    break;
                case R.id.cancel:
                    clearCacheView.setVisibility(View.GONE);
                    break;
                case R.id.confirm_btn:
                    clearCacheView.setVisibility(View.GONE);
                    // Memory and disk image caches are cleared first; camera images are removed
                    // only when storage write permission is already granted, and are otherwise
                    // left in place without a prompt.
                    mImageLoader.getImageProvider().clearMemoryCache();
                    mImageLoader.getImageProvider().clearDiskCache();
                    if (EasyPermissions.hasPermissions(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        ImgUtil.clearCameraImgs();//  clearcache
                    // The label is set to a fixed zero rather than measured again after clearing.
                    cachTv.setText("0M");
                    break;
                case R.id.person_phone_layout:
                    // Without a phone number on record, the row opens the binding screen instead
                    // of the editor.
                    if (JslApplicationLike.me().emptyTelephone()) {
                        startActivity(new Intent(getActivity(), BindTelephoneActivity.class));
                    } else {
                        Intent intent = new Intent(getActivity(), SetPersonInfoActivity.class);
                        // The row's own view id travels as personal_action, and onActivityResult
                        // switches on that same id to pick the field to refresh.
                        intent.putExtra("personal_action", v.getId());
                        intent.putExtra("title_name", getString(R.string.phone_num));
                        String orgString = "";
                        if (findTextView(R.id.tv_phoneno).toString() != null) {
                            orgString = findTextView(R.id.tv_phoneno).getText().toString();
                        }
                        // The number currently on screen is handed to the editor under content.
                        intent.putExtra("content", orgString);
                        startActivity(intent);
                    }
                    break;
                case R.id.back_btn:
                    getContext().onBackPressed();
                    break;
                case R.id.person_mail_layout:
                    String orgEmail = "";
                    if (findTextView(R.id.tv_mail).toString() != null) {
                        orgEmail = findTextView(R.id.tv_mail).getText().toString();
                    }
                    getActivity().startActivity(ModifyEmailActivity.intentFor((getContext()), orgEmail));
                    break;
                case R.id.next_step_btn:
                    // Logout runs only inside the confirmation callback.
                    DialogHelper.showMaterialCommon(getContext(), "确认退出吗？", null, new Action0() {
                        @Override
                        public void call() {
                            // Clears the stored Weibo nickname, the login info, web cookies and
                            // saved preferences, then finishes every activity, and only after that
                            // starts the login screen, so that screen opens with no session left.
                            Config.getInstance().writeWeibo("");
                            JslApplicationLike.me().setLoginInfo(null);
                            H5WebUtil.clearCookies(getContext());
                            SharedPreferenceUtil.exitApp();
                            AppManager.finishAllActivity();
                            Intent intent = new Intent(getActivity(),
                                    FragmentLoginSNSActivity.class);
                            getContext().startActivity(intent);
                        }
                    });
                    break;
                case R.id.rl_tuijian:
                    // Builds the invite dialog and routes each share row to shareOnClickListener;
                    // cancel only dismisses it.
                    final BottomDialog dialog = new BottomDialog(getActivity());
                    dialog.setLayout(R.layout.dialog_invite_layout);
                    dialog.show();
                    dialog.findViewById(R.id.share_wechat_layout)
                            .setOnClickListener(shareOnClickListener);
                    dialog.findViewById(R.id.share_friends_in_wechat_layout)
                            .setOnClickListener(shareOnClickListener);
                    dialog.findViewById(R.id.share_with_qq_layout)
                            .setOnClickListener(shareOnClickListener);
                    dialog.findViewById(R.id.share_with_qqzone_layout)
                            .setOnClickListener(shareOnClickListener);
                    dialog.findViewById(R.id.share_with_weibo_layout)
                            .setOnClickListener(shareOnClickListener);
                    dialog.findViewById(R.id.share_with_email_layout)
                            .setOnClickListener(shareOnClickListener);
                    dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    break;
                case R.id.rl_password:
                    // A password can be set only once a phone is bound, so the user is sent to
                    // phone binding with a toast instead.
                    if (JslApplicationLike.me().emptyTelephone()) {
                        startActivity(new Intent(getActivity(), BindTelephoneActivity.class));
                        ToastInstance.ShowText("请先绑定手机");
                    } else {
                        startActivity(new Intent(getActivity(), BindPasswordActivity.class));
                    }
                    break;
                case R.id.rl_user_agree:
                    // user_aggrement
                    getActivity().startActivity(
                            HtmlActivity.intentFor(getContext(), "http://www.portal.example/protocol.html",
                                    "用户协议"));
                    break;
                case R.id.rl_secret:
                    startActivity(
                            HtmlActivity.intentFor(getContext(),
                                    "https://www.portal.example/android_terms.html", "隐私协议"));
                    break;
                case R.id.rl_push:
                    startActivity(new Intent(getContext(), SwitchPushActivity.class));
                    break;
            }
        }
    };

    /**
     * Looks up in the fragment's root view, so it works only while that view exists, between
     * onCreateView and onDestroyView.
     */
    @Override
    protected TextView findTextView(int id) {
        return (TextView) getView().findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created before the size label is filled, because the cache size below is read from this
        // loader.
        mImageLoader = ImageLoaderFactory.create(getActivity());
        View layout = inflater.inflate(R.layout.mine_setting, null);
        layout.findViewById(R.id.rl_cleancache).setOnClickListener(clickListener);
        layout.findViewById(R.id.rl_feedback).setOnClickListener(clickListener);
        layout.findViewById(R.id.rl_about).setOnClickListener(clickListener);
        layout.findViewById(R.id.back_btn).setOnClickListener(clickListener);
        layout.findViewById(R.id.confirm_btn).setOnClickListener(clickListener);
        layout.findViewById(R.id.cancel).setOnClickListener(clickListener);
        layout.findViewById(R.id.rl_tuijian).setOnClickListener(clickListener);
        layout.findViewById(R.id.next_step_btn).setOnClickListener(clickListener);
        layout.findViewById(R.id.rl_secret).setOnClickListener(clickListener);
        layout.findViewById(R.id.rl_user_agree).setOnClickListener(clickListener);
        layout.findViewById(R.id.rl_push).setOnClickListener(clickListener);

        ivQQ = (ImageView) layout.findViewById(R.id.iv_qq);
        ivWx = (ImageView) layout.findViewById(R.id.iv_wx);
        passwordLayout = (RelativeLayout) layout.findViewById(R.id.rl_password);
        passwordLayout.setOnClickListener(clickListener);
        clearCacheView = layout.findViewById(R.id.clear_cache_layout);
        cachTv = (TextView) layout.findViewById(R.id.tv_cachesize);
        // The shown size is memory cache bytes plus file cache bytes, formatted by
        // JslUtils.getFileSize.
        long imgCache = mImageLoader.getImageProvider().getMemoryCacheUsedSpace()
                + mImageLoader.getImageProvider().getFileCacheUsedSpace();
        cachTv.setText(JslUtils.getFileSize(imgCache));
        // Paired with the unregister in onDestroyView; onMessageEvent receives email changes while
        // the view lives.
        EventBus.getDefault().register(this);
        // WXEntryActivity delivers WeChat auth results to this fragment through tp.
        WXEntryActivity.sIBridge = this;
        layout.findViewById(R.id.person_mail_layout).setOnClickListener(clickListener);
        layout.findViewById(R.id.person_phone_layout).setOnClickListener(clickListener);
        layout.findViewById(R.id.rl_weibo).setOnClickListener(clickListener);
        layout.findViewById(R.id.back_btn).setOnClickListener(clickListener);


        mailText = ((TextView) layout.findViewById(R.id.tv_mail));
        // Empty when no user is loaded.
        mailText.setText(JslApplicationLike.me().getUser() != null ? JslApplicationLike.me().getUser().email : "");
        phoneText = ((TextView) layout.findViewById(R.id.tv_phoneno));
        RegisterInfo info = JslApplicationLike.me().getRegisterInfo();
        // The phone label is filled only when RegisterInfo exists; onResume repeats this on each
        // return.
        if (info != null)
            Systems.setTxt(phoneText, info.telephone);
        weiboText = (TextView) layout.findViewById(R.id.tv_weibo);
        wechatText = (TextView) layout.findViewById(R.id.tv_weixin);
        qqText = (TextView) layout.findViewById(R.id.tv_qq);
        switchQQ = (Switch) layout.findViewById(R.id.switch_qq);
        switchWx = (Switch) layout.findViewById(R.id.switch_wx);
        // The Weibo nickname is read from Config, which the sina OAuth callback writes and logout
        // clears.
        weiboText.setText(Config.getInstance().readWeibo());
        // An account counts as bound when its nickname is non-empty: the switch is shown and the
        // icon hidden. A null RegisterInfo counts as unbound for both.
        if (info == null || TextUtils.isEmpty(info.qqNickname))
            switchQQ.setVisibility(View.GONE);
        else
            ivQQ.setVisibility(View.GONE);
        if (info == null || TextUtils.isEmpty(info.wechatNickname))
            switchWx.setVisibility(View.GONE);
        else
            ivWx.setVisibility(View.GONE);

        wechatText.setText(info != null ? info.wechatNickname : "");
        qqText.setText(info != null ? info.qqNickname : "");

        // One listener serves both the QQ and the Weibo bind flows; snsType tells them apart.
        oauthListener = new ShareOauthListener() {
            @Override
            public void onOauthCancel(String s, Bundle bundle) {
                Log.d("LoginSNS", "cancel");
            }

            @Override
            public void onOauthComplete(String snsType, Bundle bundle) {
                // Stored in the static mValues, the same field tp fills for WeChat.
                mValues = bundle;
                // Only the keys are logged; the bundle carries the OAuth token
                Log.d("LoginSNS", mValues.keySet().toString());
                // This path reads token, openid and nickname, while the WeChat path in mHandler
                // reads access_token.
                String token = mValues.getString("token");
                String openId = mValues.getString("openid");
                final String nickname = mValues.getString("nickname");
                // qzone results go to the server as type qq. sina results only store the nickname
                // on the device. weixin does nothing here, because WeChat binding comes back
                // through WXEntryActivity instead.
                if (snsType.equals("qzone")) {
                    CacheMiscs.SNSTYPE sns = CacheMiscs.SNSTYPE.QQ;
                    bindThird("qq", token, openId);
                } else if (snsType.equals("sina")) {
                    CacheMiscs.SNSTYPE sns = CacheMiscs.SNSTYPE.SINA;
                    // Posted to handler so the TextView is changed on the thread that created it;
                    // a null nickname leaves both the label and Config unchanged.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (nickname != null) {
                                weiboText.setText(nickname);
                                Config.getInstance().writeWeibo(nickname);
                            }
                        }
                    });

                } else if (snsType.equals("weixin")) {

                    CacheMiscs.SNSTYPE sns = CacheMiscs.SNSTYPE.WEIXIN;
                }
            }

            @Override
            public void onOauthError(String s, String s1) {
                Log.d("LoginSNS", s1 == null ? "" : s1);
            }
        };
        // Obtained with the application context; the Weibo and QQ rows call snsBind on it.
        mShare = Share.getInstance(getActivity().getApplicationContext());
        layout.findViewById(R.id.rl_weixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Binding starts only when no WeChat nickname is stored; otherwise a toast reports
                // that it is already bound.
                if (TextUtils.isEmpty(JslApplicationLike.me().getRegisterInfo().wechatNickname)) {
                    // Returns early with a toast when the WeChat app is missing, before anything
                    // is registered or sent.
                    api = WXAPIFactory.createWXAPI(getActivity().getApplicationContext(), "YOUR_WECHAT_APP_ID", true);
                    if (!api.isWXAppInstalled()) {//微信是否已经安装
                        Toast.makeText(getActivity(), getString(R.string.no_weixin_installed), Toast.LENGTH_SHORT).show();//提示没有安装
                        return;
                    }
                    api.registerApp("YOUR_WECHAT_APP_ID");// 将应用注册到微信
                    // The request asks for the snsapi_userinfo scope with a fixed state; the
                    // answer arrives in WXEntryActivity, which calls tp on this fragment.
                    SendAuth.Req req = new SendAuth.Req();
                    api.handleIntent(getActivity().getIntent(), MineSetting.this);
                    req.scope = "snsapi_userinfo";
                    req.state = "carjob_wx_login";
                    api.sendReq(req);
                } else
                    ToastInstance.ShowText("您已经绑定过微信");
            }
        });
        layout.findViewById(R.id.rl_weibo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShare.snsBind(getActivity(), "sina", oauthListener);
            }
        });
        layout.findViewById(R.id.rl_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // QQ binding starts only when unbound and the QQ client is installed; each other
                // case only shows a toast.
                if (TextUtils.isEmpty(JslApplicationLike.me().getRegisterInfo().qqNickname)) {
                    boolean isInstalled = Utils.isQQClientAvailable(getContext());
                    if (isInstalled) {
                        mShare.snsBind(getActivity(), "qzone", oauthListener);
                    } else
                        ToastInstance.ShowText("请先安装QQ");
                } else {
                    ToastInstance.ShowText("您已经绑定过QQ");
                }
            }
        });

        layout.findViewById(R.id.rl_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(LogoutActivity.instance(getContext()));
            }
        });
        // Tapping a switch starts an unbind. The tap has already turned the switch off, so the
        // error path in unbindThird turns it back on.
        switchWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unbindThird("weChat");
            }
        });
        switchQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unbindThird("qq");
            }
        });

        // The dx flag defaults to true when nothing is saved, and every toggle writes it back at
        // once.
        Switch sw_dx = (Switch) layout.findViewById(R.id.sw_dx);
        sw_dx.setChecked(SharedPreferenceUtil.getBoolean("dx",true));
        sw_dx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferenceUtil.putBoolean("dx",isChecked);
            }
        });
        return layout;
    }

    /**
     * Refreshed on each resume because phone binding happens in other activities; the password row
     * stays hidden while no phone is bound.
     */
    @Override
    public void onResume() {
        super.onResume();
        RegisterInfo info = JslApplicationLike.me().getRegisterInfo();
        if (info != null)
            Systems.setTxt(phoneText, info.telephone);

        if (JslApplicationLike.me().emptyTelephone()) {
            passwordLayout.setVisibility(View.GONE);
        } else {
            passwordLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Latest OAuth bundle, static so it is shared by oauthListener, tp and mHandler.
     */
    private static Bundle mValues;
    public Share mShare;
    ShareOauthListener oauthListener;
    /**
     * what 0 means a WeChat auth result: access_token and openid are taken from mValues and bound
     * as type weChat. what 1 does nothing. For example, tp(message with what 0, bundle) stores the
     * bundle, and handleMessage then calls bindThird with weChat, the token and the openid.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                String token = mValues.getString("access_token");
                String openId = mValues.getString("openid");
                Log.d("openid", openId);
                bindThird("weChat", token, openId);
            } else if (msg.what == 1) {

            }
        }
    };

    // Called by WXEntryActivity with the WeChat auth result
    @Override
    public void tp(Message m, Bundle values) {
        // mValues must be set before the message is sent, because handleMessage reads the bundle
        // from that field rather than from the message.
        mValues = values;
        mHandler.sendMessage(m);
    }

    /**
     * Sends userId, token and openid to the server, plus device App for qq only. On success it
     * stores the returned RegisterInfo and the third-party type, openid and token in the app
     * object, then shows the switch for that account. Any type other than qq updates the WeChat
     * views.
     */
    private void bindThird(final String type, final String token, final String openid) {
        Map<String, String> account = new HashMap<String, String>();
        String uid = JslApplicationLike.me().getUserId();
        account.put("userId", uid);
        account.put("token", token);
        account.put("openid", openid);
        if (type.equals("qq")) {
            account.put("device", "App");
        }
        // The response goes through ObjTransform and reaches onNext as a RegisterInfo.
        RetrofitUtil.getApi().bindThird(type, account)
                .compose(new ObjTransform<RegisterInfo>(getContext()))
                .subscribe(new HttpObserver<RegisterInfo>() {
                    @Override
                    public void onNext(RegisterInfo registerInfo) {
                        super.onNext(registerInfo);
                        JslApplicationLike.me().setRegisterInfo(registerInfo);
                        ToastInstance.ShowText("绑定成功");
                        JslApplicationLike.me().setThirdType(type);
                        JslApplicationLike.me().setThirdOpenId(openid);
                        JslApplicationLike.me().setThirdToken(token);

                        if (type.equals("qq")) {
                            // The nickname is read from the RegisterInfo just stored above.
                            qqText.setText(JslApplicationLike.me().getRegisterInfo().qqNickname);
                            switchQQ.setVisibility(View.VISIBLE);
                            switchQQ.setChecked(true);
                            ivQQ.setVisibility(View.GONE);
                        } else {
                            wechatText.setText(JslApplicationLike.me().getRegisterInfo().wechatNickname);
                            switchWx.setVisibility(View.VISIBLE);
                            switchWx.setChecked(true);
                            ivWx.setVisibility(View.GONE);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are left to HttpObserver; labels and switches stay as they were.
                        super.onError(e);

                    }
                });
    }

    /**
     * Maps the local type to the server's name: qq becomes QQ and anything else becomes WECHAT, so
     * weChat is sent as WECHAT.
     */
    private void unbindThird(final String type) {
        String thirdType = type.equals("qq") ? "QQ" : "WECHAT";
        RetrofitUtil.getApi().unbind3rd(thirdType, JslApplicationLike.me().getUserId())
                .compose(new ApiTransform<Map>(getContext()))
                .subscribe(new HttpObserver<ObjResponse<Map>>() {
                    @Override
                    public void onNext(ObjResponse<Map> map) {
                        super.onNext(map);
                        // Drops the local record of the account before the views are reset to the
                        // unbound state.
                        JslApplicationLike.me().removeThirdAccount(type);

                        if (type.equals("qq")) {
                            qqText.setText("");
                            ivQQ.setVisibility(View.VISIBLE);
                            switchQQ.setVisibility(View.GONE);
                        } else {
                            wechatText.setText("");
                            ivWx.setVisibility(View.VISIBLE);
                            switchWx.setVisibility(View.GONE);
                        }
                        ToastInstance.ShowText("解绑成功");
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Puts the switch back on, since the tap that started the unbind had
                        // switched it off.
                        if (type.equals("qq"))
                            switchQQ.setChecked(true);
                        else
                            switchWx.setChecked(true);

                    }
                });
    }


    /**
     * No-op; WeChat results reach this fragment through tp instead.
     */
    @Override
    public void onReq(BaseReq baseReq) {
    }

    /**
     * No-op, like onReq.
     */
    @Override
    public void onResp(BaseResp baseResp) {
    }

    /**
     * Maps each share row to an integer code for OpenShare.shareApp; a row id without a case does
     * nothing.
     */
    private View.OnClickListener shareOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.share_wechat_layout:
                    OpenShare.shareApp(3, getActivity());
                    break;
                case R.id.share_friends_in_wechat_layout:
                    OpenShare.shareApp(4, getActivity());
                    break;
                case R.id.share_with_qq_layout:
                    OpenShare.shareApp(1, getActivity());
                    break;
                case R.id.share_with_qqzone_layout:
                    OpenShare.shareApp(2, getActivity());
                    break;
                case R.id.share_with_weibo_layout:
                    OpenShare.shareApp(5, getActivity());
                    break;
            }
        }
    };

    /**
     * Builds a local WeChat API with signature checking off and registers the app id with it.
     */
    private void regToWechat() {
        final IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // personal_action holds the view id of the row that opened the
        // editor, and that id picks the field to refresh. A missing extra gives -1 and is skipped.
        if ((requestCode == 131073) && (resultCode == Activity.RESULT_OK) && (data != null)) {
            String userid = JslApplicationLike.me().getUserId();
            int personal_extra_flag = data.getIntExtra("personal_action", -1);
            String text;
            // Only an id above zero is handled; the mail case writes the new text at once and then
            // checks it.
            if (personal_extra_flag > 0 && resultCode == Activity.RESULT_OK) {
                text = data.getStringExtra("set_result");
                switch (personal_extra_flag) {
                    case R.id.person_mail_layout:
                        findTextView(R.id.tv_mail).setText(text);
                        // The text is shown even when it is invalid; the cache update is sent only
                        // for a non-null text that passes Utils.isEmail, and otherwise a format
                        // toast appears.
                        if ((text != null) && (Utils.isEmail(text))) {
                            // This fragment is passed in as the last argument of the cache update,
                            // with NOPT.MAIL as the operation tag.
                            CFactory.getInstance().mCacheUser.update_email(userid, text, MineSetting.NOPT.MAIL, this);
                        } else {
                            ToastInstance.ShowText(R.string.pls_input_rightmailformat);
                        }
                        break;
                    case R.id.person_phone_layout:
                        text = data.getStringExtra("set_result");
                        findTextView(R.id.tv_phoneno).setText(text);
                        break;
                }
            }
        }
    }

    /**
     * Single-value tag naming the mail update passed to the cache.
     */
    private static enum NOPT {MAIL,}

    /**
     * Runs on the main thread; a null event or an empty email leaves the label unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ModifyEmailEvent event) {
        if (event != null && Strings.isNotEmpty(event.getEmail())) {
            Systems.setTxt(findTextView(R.id.tv_mail), event.getEmail());
        }
    }

    /**
     * Ignores a null message or one with no output. Any type other than CACHE_UPDATED_REACHEND
     * shows its output as an error string. For that type, the response code is parsed: 0 hides the
     * toast and any other value shows its error text.
     */
    @Override
    public void onMsg(One2OneMsg a_msg) {
        int ret_rc;
        if (a_msg == null || a_msg.getOut() == null)
            return;

        if (a_msg.getMsgType() != One2OneMsg.TYPE.CACHE_UPDATED_REACHEND) {
            ToastInstance.ShowText(CacheError.ErrorNo2String((String) a_msg.getOut()));
        } else {
            ret_rc = CFactory.getResponseRC((String) a_msg.getOut());
            if (ret_rc != 0) {
                ToastInstance.ShowText(CacheError.ErrorNo2String(ret_rc));
            } else {
                ToastInstance.Hide();
            }
        }
    }

    /**
     * Returns null because this fragment builds its layout in its own onCreateView instead.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
        return null;
    }

    /**
     * Unregisters from EventBus and clears the WeChat bridge only if it still points here, so a
     * bridge set by a newer instance is left alone.
     */
    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        if (WXEntryActivity.sIBridge == this)
            WXEntryActivity.sIBridge = null;
        super.onDestroyView();
    }
}
