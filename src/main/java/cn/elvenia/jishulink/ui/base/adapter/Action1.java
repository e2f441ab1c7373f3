/*
 * One-argument callback; the share dialog passes the chosen target here.
 */
package cn.elvenia.jishulink.ui.base.adapter;

public interface Action1<T> {

    void call(T key);
}
