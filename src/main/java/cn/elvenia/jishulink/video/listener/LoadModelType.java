/*
 * Declares a load-model enum whose only constant is SPEED.
 */
package cn.elvenia.jishulink.video.listener;

public enum LoadModelType {
    SPEED //倍速
}
