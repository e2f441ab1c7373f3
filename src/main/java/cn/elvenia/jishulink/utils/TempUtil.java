/*
 * Opens the recommendation screen for a user: it copies the userId and the autoId, as a string,
 * into a UserHeadInfo, stores that in RecommendBridgeActivity's static field and then starts the
 * activity, so the field is set before the screen reads it. A null user starts nothing.
 */
package cn.elvenia.jishulink.utils;

import android.content.Context;
import android.content.Intent;

import cn.elvenia.jishulink.datastruct.homepage.UserHeadInfo;
import cn.elvenia.jishulink.model.entity.BaseUserInfo;
import cn.elvenia.jishulink.ui.usermessagepage.RecommendBridgeActivity;

public class TempUtil {
    public static void startRecommend(Context context, BaseUserInfo feedUser) {
        if (feedUser == null) {
            return;
        }
        Intent intent = new Intent(context, RecommendBridgeActivity.class);
        UserHeadInfo info = new UserHeadInfo();
        info.userId = feedUser.userId;
        info.autoId = feedUser.autoId + "";
        RecommendBridgeActivity.recommendUserInfo =
                info;

        context.startActivity(intent);
    }
}
