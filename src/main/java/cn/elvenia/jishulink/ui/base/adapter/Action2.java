/*
 * Two-argument callback receiving a key and its value.
 */
package cn.elvenia.jishulink.ui.base.adapter;

public interface Action2<T, V> {

    void call(T key, V value);
}
