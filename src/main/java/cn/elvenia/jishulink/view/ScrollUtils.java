package cn.elvenia.jishulink.view;

import android.view.View;

/**
 * Touch helpers for views inside scrolling containers.
 */
public class ScrollUtils {

    /**
     * True when the screen point (x, y) lies inside the view's bounds on screen.
     */
    public static boolean isTouchPointInView(View view, int x, int y) {
        if (view == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        return x >= left && x <= left + view.getMeasuredWidth() && y >= top && y <= top + view.getMeasuredHeight();
    }
}
