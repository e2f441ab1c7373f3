/*
 * Callback receiving a current index alongside the total count of items.
 */
package cn.elvenia.jishulink.video.listener;

public interface VideoWindowListener {
    void onCurrentIndex(int currentIndex, int totalCount);
}
