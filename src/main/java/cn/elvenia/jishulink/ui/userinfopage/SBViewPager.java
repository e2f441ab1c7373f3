/*
 * ViewPager that does not take over touches landing on the current page when that page is a
 * MainFeedView whose isOnTouch accepts the touch's screen coordinates, so the feed view handles
 * the gesture instead of a page swipe.
 */
package cn.elvenia.jishulink.ui.userinfopage;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.elvenia.jishulink.adapter.salvage.ViewAdapter;
import cn.elvenia.jishulink.view.MainFeedView;

public class SBViewPager extends ViewPager{
    public SBViewPager(Context context) {
        super(context);
    }

    public SBViewPager(Context context, AttributeSet attrs){
        super(context,attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if(getAdapter() == null){
            return super.onInterceptTouchEvent(event);
        }
        // The adapter must be a ViewAdapter, because it is cast without a check.
        View view = ((ViewAdapter)getAdapter()).getItem(getCurrentItem());
        if(view instanceof MainFeedView){
            // let the current feed view handle touches that land on it
            return (((MainFeedView)view).isOnTouch((int)event.getRawX(),(int)event.getRawY())) ? false:super.onInterceptTouchEvent(event);
        }
        return super.onInterceptTouchEvent(event);
    }
}
