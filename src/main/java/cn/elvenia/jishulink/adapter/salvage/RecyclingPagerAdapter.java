/*
 * A base pager adapter that reuses page views. A destroyed page goes into a RecycleBin under its
 * view type. instantiateItem asks the bin for a scrap view of the same type and passes it to the
 * subclass's getView as convertView. The page key object is the view itself, so isViewFromObject
 * compares by identity.
 */
package cn.elvenia.jishulink.adapter.salvage;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

public abstract class RecyclingPagerAdapter extends PagerAdapter {

    private final RecycleBin recycleBin;

    public RecyclingPagerAdapter() {
        this(new RecycleBin());
    }

    RecyclingPagerAdapter(RecycleBin recycleBin) {
        this.recycleBin = recycleBin;
        // getViewTypeCount runs inside the constructor, before any subclass fields are set. An
        // override must therefore return a value that does not depend on those fields.
        recycleBin.setViewTypeCount(getViewTypeCount());
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void notifyDataSetChanged() {
        // Active views are handed to the bin before the superclass notifies observers.
        recycleBin.scrapActiveViews();
        super.notifyDataSetChanged();
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);

        final int viewType = getItemViewType(position);

        // Pages of the ignore type are removed but never stored for reuse.
        if (viewType != AdapterView.ITEM_VIEW_TYPE_IGNORE) {
            recycleBin.addScrapView(view, position, viewType);
        }
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        View view = null;

        final int viewType = getItemViewType(position);
        if (viewType != AdapterView.ITEM_VIEW_TYPE_IGNORE) {
            View recycledView = recycleBin.getScrapView(position, viewType);
            view = getView(position, recycledView, container);
        } else {
            // Pages of the ignore type always get a null convertView, so getView must build a new
            // view for them.
            view = getView(position, null, container);
        }

        container.addView(view);
        return view;
    }

    public abstract View getView(int position, View convertView, ViewGroup container);

    public int getViewTypeCount() {
        return 1;
    }

    public int getItemViewType(int position) {
        return 0;
    }
}
