/*
 * Declares one method that returns an int layout resource id.
 */
package cn.elvenia.jishulink.ui.base;

public interface LayoutResId {

    int getLayoutId();

}
