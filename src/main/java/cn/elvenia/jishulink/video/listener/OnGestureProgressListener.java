/*
 * Callback pair: one shows raw and formatted progress against its maximum, the other receives a
 * seek position.
 */
package cn.elvenia.jishulink.video.listener;

public interface OnGestureProgressListener {
    void showProgressDialog(long currentPosition, long maxTimeLength, String currentProgress, String maxProgress);

    void endGestureProgress(long seekProgress);
}
