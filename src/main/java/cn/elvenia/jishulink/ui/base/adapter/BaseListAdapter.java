/*
 * Keeps adapter items in a list with add, remove and read helpers. None of these helpers notify
 * the RecyclerView, so callers must call the notify methods after a change. Each helper checks for
 * a null list, and the add methods recreate it.
 */
package cn.elvenia.jishulink.ui.base.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    private List<T> mDatas = new ArrayList<>();

    public BaseListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        return isDataInitialized() ? mDatas.size() : 0;
    }

    public void clearDatas() {
        if (isDataInitialized()) {
            mDatas.clear();
        }
    }

    /**
     * The index must lie between 0 and size inclusive, or List.add throws.
     */
    public void addData(T data, int index) {
        if (isDataInitialized()) {
            mDatas.add(index, data);
        } else {
            mDatas = new ArrayList<>();
            mDatas.add(index, data);
        }
    }

    public void addAll(Collection<T> datas) {
        if (isDataInitialized()) {
            mDatas.addAll(datas);
        } else {
            mDatas = new ArrayList<>(datas);
        }
    }

    public void addData(T data) {
        if (isDataInitialized()) {
            mDatas.add(data);
        } else {
            mDatas = new ArrayList<>();
            mDatas.add(data);
        }
    }

    public void removeData(int position) {
        // Positions outside the list are ignored rather than throwing.
        if (isDataInitialized() && position >= 0 && position < mDatas.size()) {
            mDatas.remove(position);
        }
    }

    /**
     * Removes indices from positionStart up to but not including positionEnd. For example, with
     * start 1 and end 3 on five items, indices 2 and 1 are removed, leaving the old items 0, 3 and
     * 4. Walking from the end keeps the lower indices valid, and an end past the size just clears
     * to the end.
     */
    public void removeRangeData(int positionStart, int positionEnd) {
        if (isDataInitialized() && positionStart >= 0 && positionEnd > positionStart) {
            for (int i = mDatas.size() - 1; i >= 0; i--) {
                if (i >= positionStart && i < positionEnd) {
                    mDatas.remove(i);
                }
            }
        }
    }

    public List<T> getDatas() {
        // Returns the live list, so edits through it change the adapter's data directly.
        return mDatas;
    }

    public T getData(int position) {
        // The position is not range-checked here, so an out-of-range position throws.
        return isDataInitialized() ? mDatas.get(position) : null;
    }

    public int size() {
        return isDataInitialized() ? mDatas.size() : 0;
    }

    protected boolean isDataInitialized() {
        return mDatas != null;
    }

}
