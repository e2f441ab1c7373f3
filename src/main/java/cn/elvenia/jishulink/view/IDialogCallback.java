/*
 * Single-method callback that hands back one String result.
 */
package cn.elvenia.jishulink.view;

public interface IDialogCallback {
    void onResult(String content);
}
