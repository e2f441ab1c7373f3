/*
 * Handles a tapped push notification by reading "type" and "id" from its extra map and opening the
 * matching screen above MainActivity. If a user id is present, the screen opens at once. Otherwise
 * the code signs in again, first with the stored account name and password, then with saved
 * third-party credentials, and opens the screen through startMain once the login succeeds. A
 * failed login clears the login info, calls SharedPreferenceUtil.exitApp and opens the login
 * screen instead.
 */
package cn.elvenia.jishulink.ui.jump;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.model.entity.BaseUserInfo;
import cn.elvenia.jishulink.model.entity.LoginData;
import cn.elvenia.jishulink.model.entity.RegisterInfo;
import cn.elvenia.jishulink.ui.base.activity.SimpleWebActivity;
import cn.elvenia.jishulink.ui.base.activity.VideoWebActivity;
import cn.elvenia.jishulink.ui.course.CoursePlayActivity;
import cn.elvenia.jishulink.ui.login.FragmentLoginSNSActivity;
import cn.elvenia.jishulink.ui.main.MainActivity;
import cn.elvenia.jishulink.ui.mine.TradeManageActivity;
import cn.elvenia.jishulink.ui.msg.AboutMeActivity;
import cn.elvenia.jishulink.ui.publish.PostDetailActivity;
import cn.elvenia.jishulink.utils.AccountSpUtil;
import cn.elvenia.jishulink.utils.JslUtils;
import cn.elvenia.jishulink.utils.SharedPreferenceUtil;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;

import com.alibaba.sdk.android.push.AndroidPopupActivity;

import java.util.Map;

import vv.cc.tt.net.NetAddrManager;

public class PopupPushActivity extends AndroidPopupActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSysNoticeOpened(String title, String content, Map<String, String> extraMap) {
        Log.d("PushActivity", "Receive notification, title: " + title + ", content: " + content + ", extraMap: " + extraMap);
        // Both keys must be present; an empty string still passes this check. A missing key shows
        // a toast and closes the activity without opening anything.
        if (extraMap.get("type") != null && extraMap.get("id") != null) {
            String type = extraMap.get("type");
            String id = extraMap.get("id");
            // A non-empty user id counts as signed in, so the target opens directly; an empty or
            // null id goes through a fresh login first.
            if (!TextUtils.isEmpty(JslApplicationLike.me().getUserId())) {
                bannerClick(this, type, id);
            } else {
                startLogin(this, type, id);
            }
        } else {
            Toast.makeText(this, "无类型，无法定位到准确位置", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * 根据type等信息跳转到对应的页面
     */
    private void bannerClick(Context context, String type, String id) {
        //初始页面逻辑处理
        if (type == null) {
            // With no type, only MainActivity is opened and this activity closes.
            Intent intent = new Intent(context, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            finish();
            return;
        }

        Intent intent = null;
        // Matching is exact and case-sensitive, so "post" matches no case and leaves intent null,
        // which falls back to MainActivity below.
        switch (type) {

            case "Live":
                // For live pushes, id is turned into a live URL, and the id is also passed along
                // on its own.
                intent = VideoWebActivity.intentFor(context, NetAddrManager.getLiveUrl(id), "直播", id);
                break;

            case "InSide":
                intent = new Intent(context, MainActivity.class);
                break;

            case "OutSide":
                intent = new Intent(context, MainActivity.class);
                break;

            case "Url":
                // For "Url" pushes, the id field holds the address itself, and the title is left
                // empty.
                intent = SimpleWebActivity.intentFor(context, id, "");
                break;

            case "Course":
            // Course and Video share one case, so both open CoursePlayActivity with the id.
            case "Video":
                intent = CoursePlayActivity.intentFor(context, id);
                break;
            case "Trains":
                intent = PostDetailActivity.intentFor(context, id, "TRAIN");
                break;

            case "Post":
                intent = PostDetailActivity.intentFor(context, id, "ARTICLE");
                break;
            case "ZAN":
                // ZAN, REPLY and FOLLOW open the same AboutMeActivity with the different numbers
                // 2, 0 and 1.
                intent = AboutMeActivity.instance(context, 2);
                break;
            case "REPLY":
                intent = AboutMeActivity.instance(context, 0);
                break;
            case "FOLLOW":
                intent = AboutMeActivity.instance(context, 1);
                break;
            case "ORDER":
                intent = TradeManageActivity.intentFor(context);
                break;
        }
        //启动Activity
        if (intent == null) {
            // Any type without a case, such as "Other", ends up here and just opens MainActivity.
            intent = new Intent(context, MainActivity.class);

        }
        Log.d("PushActivity", "确定推送参数");

        // MainActivity is launched before the target, so the target screen is started after it and
        // opens over it.
        Intent intent1 = new Intent(context, MainActivity.class);
        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent1);
        Log.d("PushActivity", "启动主页面");

        // The flag is added only after the fallback above, so it applies to whichever intent was
        // chosen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        Log.d("PushActivity", "启动推送页");

        // Closes this activity once both screens have been started.
        finish();
    }

    private void startLoginActivity(final Context context) {
        Intent intent = new Intent(context, FragmentLoginSNSActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void startLogin(final Context context, final String type, final String id) {
        // The stored name and password are checked before the third-party fields; the third-party
        // path runs only if either of them is empty.
        final String userName = AccountSpUtil.getAccName();
        final String pwd = AccountSpUtil.getAccPwd();

        final String thirdType = JslApplicationLike.me().getThirdType();
        final String thirdToken = JslApplicationLike.me().getThirdToken();
        final String thirdOpenId = JslApplicationLike.me().getThirdOpenId();


        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(pwd)) {
            // The name and password are combined through base64User and sent with "App" as the
            // login source.
            RetrofitUtil.getApi()
                    .newLogin(JslUtils.base64User(userName, pwd), "App")
                    .compose(new ObjTransform<LoginData>(this))
                    .subscribe(new HttpObserver<LoginData>() {
                        @Override
                        public void onNext(LoginData response) {
                            super.onNext(response);
                            // The login data is stored before startMain, so the screens it opens
                            // start after the new login info is set.
                            handleLoginData(response);
                            startMain(context, type, id);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // On any login error, the stored login info is cleared and the login
                            // screen is opened in place of the pushed target.
                            JslApplicationLike.me().setLoginInfo(null);
                            SharedPreferenceUtil.exitApp();
                            startLoginActivity(context);
                            finish();
                        }
                    });

        } else {
            // With neither account credentials nor a third-party type, the login screen opens
            // directly and no request is made.
            if (TextUtils.isEmpty(thirdType)) {
                startLoginActivity(context);
                return;
            }
            thirdLogin(context, thirdType, thirdToken, thirdOpenId, type, id);
        }

    }


    private void thirdLogin(final Context context, final String thirdType, String thirdToken, String thirdOpenId, final String type, final String id) {
        String loginFrom = null;
        // loginFrom is "App" only for "qq"; every other third-party type sends null.
        if (thirdType.equals("qq")) {
            loginFrom = "App";
        }
        RetrofitUtil.getApi()
                .thirdLogin(thirdType, thirdToken, thirdOpenId, loginFrom)
                .compose(new ObjTransform<LoginData>(null))
                .subscribe(new HttpObserver<LoginData>() {
                    @Override
                    public void onNext(LoginData response) {
                        super.onNext(response);
                        handleLoginData(response);
                        startMain(context, type, id);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        JslApplicationLike.me().setLoginInfo(null);
                        SharedPreferenceUtil.exitApp();
                        startLoginActivity(context);
                    }
                });
    }

    private void handleLoginData(LoginData loginData) {
        // A null response stores nothing, although startMain is still called by the caller.
        if (loginData == null) {
            return;
        }
        JslApplicationLike.me().setLoginInfo(loginData);
        // This runs after setLoginInfo, so getUserId is read once the new login info is in place.
        CFactory.getInstance().mCacheMiscs.reportTerminalInfo(JslApplicationLike.me().getUserId(), "5.4.3", null, null);

        RegisterInfo mRegisterInfo = loginData.registerInfo;
        BaseUserInfo baseInfo = loginData.baseInfo;
    }


    /**
     * Opens MainActivity and then hands off to bannerClick, which opens MainActivity again before
     * the target and then finishes this activity.
     */
    private void startMain(final Context context, final String type, final String id) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

        bannerClick(context, type, id);
    }
}
