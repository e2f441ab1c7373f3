package cn.elvenia.jishulink.view;

/**
 * Receives the scroll changes of a {@link Scrollable} view.
 */
public interface ObservableScrollViewCallbacks {
    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    void onDownMotionEvent();

    void onUpOrCancelMotionEvent(ScrollState scrollState);
}
