// Plain stand-in for the emay one-press login SDK's LoginCallback.
package cn.emay.ql.listeners;

public interface LoginCallback {

    void onSuccess(String loginToken);

    void onFailed(String message);
}
