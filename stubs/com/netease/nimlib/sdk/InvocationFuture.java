// Stands in for the NetEase IM SDK (in-memory, no cloud).
package com.netease.nimlib.sdk;

/**
 * Result of a service call, already decided when the call returns. The callback is told later on
 * the main thread, as the SDK does, so code set up after the call is in place when it runs.
 */
public class InvocationFuture<T> {

    public static final int SUCCESS = 200;

    private final T result;
    private final int code;

    public InvocationFuture(T result, int code) {
        this.result = result;
        this.code = code;
    }

    public void setCallback(final RequestCallback<T> callback) {
        if (callback == null) {
            return;
        }
        Observers.post(new Runnable() {
            @Override
            public void run() {
                if (code == SUCCESS) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailed(code);
                }
            }
        });
    }
}
