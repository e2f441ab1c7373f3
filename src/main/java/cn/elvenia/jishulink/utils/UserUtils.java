/*
 * Login-aware helpers: they load the signed-in user's round avatar and run an action only when a
 * user id is present, otherwise opening the social login screen. Login is read from the
 * application's current user and id on every call, so the click listener checks it again on each
 * tap, not just once when it is created.
 */
package cn.elvenia.jishulink.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.BaseUser;
import cn.elvenia.jishulink.ui.base.adapter.Action0;
import cn.elvenia.jishulink.ui.login.FragmentLoginSNSActivity;
import cn.elvenia.jishulink.utils.Image.PhotoLoader;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import vv.cc.tt.net.NetAddrManager;

public class UserUtils {

    private UserUtils() {
        throw new RuntimeException("utils class cannot not be initialization");
    }

    public static void loadUserAvatar(Context context, ImageView imageView) {
        loadUserAvatar(context, imageView, R.drawable.default_rounded_avatar);
    }

    /**
     * The avatar URL is only used when NetAddrManager reports a login and a user object exists;
     * otherwise the url stays null and the placeholder image is shown.
     */
    public static void loadUserAvatar(Context context, ImageView imageView, int placeholderResId) {
        BaseUser user = JslApplicationLike.me().getUser();
        String url = null;
        if (NetAddrManager.isLogin() && user != null) {
            url = user.avatar;
        }
        PhotoLoader.displayRound(context, imageView,
                url, placeholderResId);
    }

    /**
     * An empty user id opens the login screen and the callback is not run or queued, so it is
     * skipped even if the user then logs in.
     */
    public static void loginOrCall(Context context, Action0 callback) {
        if (TextUtils.isEmpty(JslApplicationLike.me().getUserId())) {
            context.startActivity(new Intent(context, FragmentLoginSNSActivity.class));
        } else if (callback != null) {
            callback.call();
        }
    }

    /**
     * Same check as loginOrCall, done at click time. Each click is then passed to the analytics
     * tracking helper, whichever branch was taken.
     */
    public static View.OnClickListener userListener(Context context, Action0 callback) {
        return new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (TextUtils.isEmpty(JslApplicationLike.me().getUserId())) {
                    context.startActivity(new Intent(context, FragmentLoginSNSActivity.class));
                } else if (callback != null) {
                    callback.call();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };
    }
}
