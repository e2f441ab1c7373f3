/*
 * Single-method callback that reports success and a result of any type.
 */
package cn.elvenia.jishulink.ui.chat;

public interface SimpleCallback<T> {
    void onResult(boolean success, T result);
}
