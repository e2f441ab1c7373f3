/*
 * Callback with no arguments, run through its call method.
 */
package cn.elvenia.jishulink.ui.base.adapter;

public interface Action0 {

    void call();
}
