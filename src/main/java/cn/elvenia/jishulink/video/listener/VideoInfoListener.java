/*
 * Callbacks for loading changes, play start with duration, play end and playing state.
 */
package cn.elvenia.jishulink.video.listener;

public interface VideoInfoListener {
    void onLoadingChanged();
    void onPlayStart(long duration);
    void onPlayEnd();
    void isPlaying(boolean play);
}
