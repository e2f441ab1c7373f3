// Stands in for the NetEase IM SDK (in-memory, no cloud).
package com.netease.nimlib.sdk;

public interface Observer<T> {
    void onEvent(T event);
}
