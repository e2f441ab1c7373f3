// Stands in for the NetEase IM UIKit (in-memory, no cloud).
package com.netease.nim.uikit.api;

import android.content.Context;

import com.netease.nim.uikit.api.model.session.SessionEventListener;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

public class NimUIKit {

    private static SessionEventListener sessionListener;

    /** Nothing to set up in memory; a stored login (may be null) signs that account in, as on a restart. */
    public static void init(Context context, LoginInfo loginInfo) {
        if (loginInfo != null && loginInfo.valid()) {
            NIMClient.getService(AuthService.class).login(loginInfo);
        }
    }

    public static void login(LoginInfo loginInfo, RequestCallback<LoginInfo> callback) {
        NIMClient.getService(AuthService.class).login(loginInfo).setCallback(callback);
    }

    public static void setSessionListener(SessionEventListener listener) {
        sessionListener = listener;
    }

    public static SessionEventListener getSessionListener() {
        return sessionListener;
    }
}
