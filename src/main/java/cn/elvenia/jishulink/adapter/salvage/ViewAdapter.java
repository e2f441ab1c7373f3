/*
 * Pages through a caller-supplied list of prebuilt views with matching titles. Each view is added
 * to the container when its page is created and removed when it is destroyed, and the view itself
 * is the page key. getItemPosition always answers POSITION_UNCHANGED, so notifyDataSetChanged
 * never moves or drops pages that already exist.
 */
package cn.elvenia.jishulink.adapter.salvage;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import cn.elvenia.jishulink.utils.Collections;

import java.util.ArrayList;
import java.util.List;

public class ViewAdapter extends PagerAdapter {
    /**
     * The constructor replaces this initial list with the caller's list, which is kept as passed
     * in.
     */
    private List<View> viewList = new ArrayList<>();
    /**
     * Needs at least as many entries as there are views, because getPageTitle indexes it by page
     * position.
     */
    private List<String> titles;

    public ViewAdapter(List<View> viewList, List<String> titles) {
        this.viewList = viewList;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return viewList.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        container.addView(viewList.get(position));
        // The params are read after addView, which gives a view without params the container's
        // default ones. Forcing MATCH_PARENT makes each page fill the pager.
        ViewGroup.LayoutParams layoutParams = viewList.get(position).getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        viewList.get(position).setLayoutParams(layoutParams);
        return viewList.get(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    /**
     * 返回POSITION_UNCHANGED，页面位置保持不变。
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_UNCHANGED;
    }

    /**
     * 是否是View
     */
    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }


    /**
     * 获取子View
     */
    public View getItem(int position) {
        // A null or empty list returns null. A non-empty list still throws for a position out of
        // range.
        if (!Collections.isEmpty(viewList)) {
            return viewList.get(position);
        } else {
            return null;
        }
    }
}
