/*
 * Callbacks reporting an authorization's success, error message or cancellation, each tagged with
 * the platform name.
 */
package cn.elvenia.jishulink.sns;

import android.os.Bundle;

public interface ShareOauthListener {

    public abstract void onOauthComplete(String platform, Bundle values);

    public abstract void onOauthError(String platform, String errorMsg);

    public abstract void onOauthCancel(String platform, Bundle values);

}
