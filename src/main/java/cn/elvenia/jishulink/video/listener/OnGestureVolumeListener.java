/*
 * Callback receiving a volume position together with its maximum position value.
 */
package cn.elvenia.jishulink.video.listener;

public interface OnGestureVolumeListener {
    void setVolumePosition(int currentPosition, int maxPosition);
}
