/*
 * Handles callbacks from the Alibaba push SDK: most callbacks only log, while opening a
 * notification sends the user to the screen named in the notification's extra JSON. When
 * MainActivity is alive and a user id is set, routing happens at once. Otherwise the receiver
 * first logs in again in the background, using the saved account name and password or else the
 * saved third-party credentials, and routes only after that login succeeds. A failed login clears
 * the stored session and opens the login screen instead.
 */
package cn.elvenia.jishulink.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.elvenia.jishulink.AppManager;
import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.model.entity.LoginData;
import cn.elvenia.jishulink.ui.base.activity.SimpleWebActivity;
import cn.elvenia.jishulink.ui.base.activity.VideoWebActivity;
import cn.elvenia.jishulink.ui.course.CoursePlayActivity;
import cn.elvenia.jishulink.ui.login.FragmentLoginSNSActivity;
import cn.elvenia.jishulink.ui.main.MainActivity;
import cn.elvenia.jishulink.ui.mine.TradeManageActivity;
import cn.elvenia.jishulink.ui.msg.AboutMeActivity;
import cn.elvenia.jishulink.ui.publish.PostDetailActivity;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Map;

import vv.cc.tt.net.NetAddrManager;

public class MyMessageReceiver extends MessageReceiver {
    // 消息接收部分的LOG_TAG
    public static final String REC_TAG = "receiver";

    // 推送消息的回调方法
    @Override
    public void onNotification(Context context, String title, String summary,
                               Map<String, String> extraMap) {
        // Only logs; the notification itself is not handled here.
        Log.e("MyMessageReceiver", "Receive notification, title: " + title + ", summary: " + summary + ", extraMap: " + extraMap);
    }

    // 消息的回调方法
    @Override
    public void onMessage(Context context, CPushMessage cPushMessage) {
        Log.e("MyMessageReceiver", "onMessage, messageId: " + cPushMessage.getMessageId() + ", title: "
                + cPushMessage.getTitle() + ", content:" + cPushMessage.getContent());
    }

    /**
     * 从通知栏打开通知的扩展处理
     */
    @Override
    public void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        Log.e("MyMessageReceiver", "onNotificationOpened, title: " + title + ", summary: "
                + summary + ", extraMap:" + extraMap);
        // There is nothing to route when the extras are absent or are an empty JSON object.
        if (TextUtils.isEmpty(extraMap) || extraMap.equals("{}")) {
            return;
        }
        Gson gson = new Gson();
        // Malformed JSON makes Gson throw here, and this method does not catch it.
        JsonObject jsonObject = gson.fromJson(extraMap, JsonObject.class);
        // Both keys are required: type picks the screen and id names the object shown there.
        if (jsonObject.get("type") == null || jsonObject.get("id") == null) {
            Toast.makeText(context, "无类型，无法定位到准确位置", Toast.LENGTH_SHORT).show();
            return;
        }

        // getAsString needs each value to be a JSON primitive; an object or array value throws.
        String type = jsonObject.get("type").getAsString();
        String id = jsonObject.get("id").getAsString();


        // A running MainActivity plus a non-empty user id is taken as a live session; anything
        // else goes through the background login first.
        if (AppManager.containActivity(MainActivity.class) && !TextUtils.isEmpty(JslApplicationLike.me().getUserId())) {
            bannerClick(context, type, id);
        } else {
            startLogin(context, type, id);
        }
    }

    /**
     * 无动作通知点击回调
     */
    @Override
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
        Log.e("MyMessageReceiver", "onNotificationClickedWithNoAction, title: " + title + ", summary: "
                + summary + ", extraMap:" + extraMap);
    }

    /**
     * 应用处于前台时通知到达回调
     */
    @Override
    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
        Log.e("MyMessageReceiver", "onNotificationReceivedInApp, title: " + title + ", summary: "
                + summary + ", extraMap:" + extraMap + ", openType:" + openType + ", openActivity:" + openActivity + ", openUrl:" + openUrl);
    }

    /**
     * 通知删除回调
     */
    @Override
    protected void onNotificationRemoved(Context context, String messageId) {
        Log.e("MyMessageReceiver", "onNotificationRemoved");
    }

    /**
     * Maps the notification type (target) to an Intent, with the url parameter carrying the id of
     * the object to open. For example, type "Post" with id "123" opens PostDetailActivity for that
     * id as an ARTICLE post, while "Trains" opens the same activity with "TRAIN". A type that
     * matches no case leaves intent null and falls back to MainActivity.
     */
    private void bannerClick(Context context, String target, String url) {
        if (target == null) {
            return;
        }
        Intent intent = null;
        switch (target) {
            case "InSide":
            case "OutSide":
                intent = new Intent(context, MainActivity.class);
                break;
            case "Url":
                intent = SimpleWebActivity.intentFor(context, url, "");
                break;
            case "Course":
            case "Video":
                intent = CoursePlayActivity.intentFor(context, url);
                break;
            case "Post":
                intent = PostDetailActivity.intentFor(context, url, PostType.ARTICLE.name());
                break;
            case "Trains":
                intent = PostDetailActivity.intentFor(context, url, "TRAIN");
                break;
            case "Live":
                // NetAddrManager builds the live address from the id, and the raw id is passed
                // along as well.
                String liveUrl = NetAddrManager.getLiveUrl(url);
                intent = VideoWebActivity.intentFor(context, liveUrl, "直播", url);
                break;
            case "ZAN":
                // ZAN, FOLLOW and REPLY all open AboutMeActivity and differ only in the int they
                // pass (2, 1 and 0).
                intent = AboutMeActivity.instance(context, 2);
                break;
            case "FOLLOW":
                intent = AboutMeActivity.instance(context, 1);
                break;
            case "REPLY":
                intent = AboutMeActivity.instance(context, 0);
                break;
            case "ORDER":
                intent = TradeManageActivity.intentFor(context);
                break;
        }

        if (intent == null) {
            intent = new Intent(context, MainActivity.class);
        }
        // Starting an activity from a context that is not an Activity, such as a receiver
        // callback's context, requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void startLoginActivity(Context context) {
        Intent intent = new Intent(context, FragmentLoginSNSActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Account-and-password login takes priority. Third-party login is tried only when either of
     * those is empty, and with no stored third-party type the login screen opens directly. Success
     * on either path stores the session and then routes through startMain.
     */
    private void startLogin(Context context, String target, String url) {
        String name = AccountSpUtil.getAccName();
        String pwd = AccountSpUtil.getAccPwd();
        String type = JslApplicationLike.me().getThirdType();
        String token = JslApplicationLike.me().getThirdToken();
        String openId = JslApplicationLike.me().getThirdOpenId();
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(pwd)) {
            String userStr = JslUtils.base64User(name, pwd);
            // The request runs asynchronously, so this method returns before the outcome is known;
            // routing happens in onNext.
            RetrofitUtil.getApi().newLogin(userStr, "App")
                    .compose(new ObjTransform<>(null))
                    .subscribe(new HttpObserver<LoginData>() {
                        @Override
                        public void onNext(LoginData loginData) {
                            super.onNext(loginData);
                            handleLoginData(loginData);
                            // 免登录成功
                            startMain(context, target, url);
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            // On failure the in-memory login info is cleared and exitApp removes
                            // the stored login keys before the login screen opens.
                            JslApplicationLike.me().setLoginInfo(null);
                            SharedPreferenceUtil.exitApp();
                            startLoginActivity(context);
                        }
                    });
        } else {
            if (TextUtils.isEmpty(type)) {
                startLoginActivity(context);
                return;
            }
            thirdLogin(context, type, token, openId, target, url);
        }
    }

    /**
     * source is "App" only for the "qq" type and null for every other type. type must be non-null
     * here; startLogin checks that it is non-empty before calling.
     */
    private void thirdLogin(Context context, String type, String token, String openId, String target, String url) {
        String source = null;
        if (type.equals("qq")) {
            source = "App";
        }
        RetrofitUtil.getApi().thirdLogin(type, token, openId, source)
                .compose(new ObjTransform<>(null))
                .subscribe(new HttpObserver<LoginData>() {
                    @Override
                    public void onNext(LoginData data) {
                        super.onNext(data);
                        handleLoginData(data);
                        //推送到该页面
                        startMain(context, target, url);
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        JslApplicationLike.me().setLoginInfo(null);
                        SharedPreferenceUtil.exitApp();
                        startLoginActivity(context);
                    }
                });
    }

    /**
     * A null response is ignored and the previous login info stays in place.
     */
    private void handleLoginData(LoginData loginData) {
        if (loginData == null) {
            return;
        }
        JslApplicationLike.me().setLoginInfo(loginData);

        // Runs after setLoginInfo, so the user id is read only once the new login data is stored.
        CFactory.getInstance().mCacheMiscs.reportTerminalInfo(JslApplicationLike.me().getUserId(), "5.4.3", null, null);
    }

    /**
     * MainActivity is started first, so the target screen from bannerClick is launched after it.
     */
    private void startMain(Context context, String target, String url) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        bannerClick(context, target, url);
    }


}
