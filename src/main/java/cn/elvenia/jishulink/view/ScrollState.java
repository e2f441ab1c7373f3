/*
 * Lists three scroll states: STOP, UP and DOWN.
 */
package cn.elvenia.jishulink.view;

public enum ScrollState {
    STOP,
    UP,
    DOWN
}
