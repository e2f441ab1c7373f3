// Plain stand-in for the emay one-press login SDK's UniSDK: one-press login is unavailable, so login fails at once.
package cn.emay.ql;

import android.content.Context;
import android.view.View;

import cn.emay.ql.listeners.LoginCallback;
import cn.emay.ql.listeners.OnCustomListener;
import cn.emay.ql.utils.LoginUiConfig;

public class UniSDK {

    private static final UniSDK INSTANCE = new UniSDK();

    private UniSDK() {
    }

    public static UniSDK getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    /** No auth page is shown; the callback gets a failure so the caller falls back to its own login. */
    public void login(Context context, LoginCallback callback, LoginUiConfig uiConfig, boolean debug) {
        if (callback != null) {
            callback.onFailed("one-press login unavailable");
        }
    }

    public void addOnCustomClickListener(View view, OnCustomListener listener) {
    }

    public void closeAuthActivity() {
    }
}
