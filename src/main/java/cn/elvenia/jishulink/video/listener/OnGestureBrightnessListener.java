/*
 * Callback receiving a brightness position together with its maximum position.
 */
package cn.elvenia.jishulink.video.listener;

public interface OnGestureBrightnessListener {
    void setBrightnessPosition(int currentPosition, int maxPosition);
}
