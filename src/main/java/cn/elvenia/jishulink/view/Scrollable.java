/*
 * Contract for views that report and set a vertical scroll offset, take scroll callbacks and
 * accept a touch-interception ViewGroup.
 */
package cn.elvenia.jishulink.view;

import android.view.ViewGroup;

public interface Scrollable {
    int getCurrentScrollY();

    void scrollVerticallyTo(int i);

    void setScrollViewCallbacks(ObservableScrollViewCallbacks observableScrollViewCallbacks);

    void setTouchInterceptionViewGroup(ViewGroup viewGroup);
}
