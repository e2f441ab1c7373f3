package cn.elvenia.jishulink.adapter.salvage;

import android.util.SparseArray;
import android.view.View;

/**
 * Keeps the page views a {@link RecyclingPagerAdapter} removed, by view type and position, for reuse.
 */
class RecycleBin {

    private SparseArray<View>[] scrapViews;

    @SuppressWarnings("unchecked")
    void setViewTypeCount(int viewTypeCount) {
        if (viewTypeCount < 1) {
            throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
        }
        scrapViews = new SparseArray[viewTypeCount];
        for (int i = 0; i < viewTypeCount; i++) {
            scrapViews[i] = new SparseArray<View>();
        }
    }

    void addScrapView(View scrap, int position, int viewType) {
        scrapViews[viewType].put(position, scrap);
    }

    /** Returns the view kept for this position, else any view of the type, else null. */
    View getScrapView(int position, int viewType) {
        SparseArray<View> scraps = scrapViews[viewType];
        int size = scraps.size();
        if (size == 0) {
            return null;
        }
        int index = scraps.indexOfKey(position);
        if (index < 0) {
            index = size - 1;
        }
        View view = scraps.valueAt(index);
        scraps.removeAt(index);
        return view;
    }

    /** Nothing is kept as active here: pages leave the container before they are scrapped. */
    void scrapActiveViews() {
    }
}
