/*
 * ViewPager adapter over a fixed list of ready-made views. Each page adds its view to the
 * container and returns that view as the page key, which isViewFromObject matches by identity.
 */
package cn.elvenia.jishulink.ui.base.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class SimplePagerAdapter extends PagerAdapter {
    private List<View> mViews;

    public SimplePagerAdapter(List<View> views) {
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews == null ? 0 : mViews.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(mViews.get(position));
        return mViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view by its position in the list rather than using the passed object.
        container.removeView(mViews.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
