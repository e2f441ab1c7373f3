/*
 * Callback interface with a single no-argument method, onGestureClick, to implement.
 */
package cn.elvenia.jishulink.video.listener;

public interface OnGestureClickListener {
    void onGestureClick();
}
