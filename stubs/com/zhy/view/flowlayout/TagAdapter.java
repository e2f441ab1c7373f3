// Stands in for hongyangAndroid's FlowLayout: TagAdapter, which makes one view per tag for a TagFlowLayout.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.List;

public abstract class TagAdapter<T> {

    private final List<T> mTagDatas;
    private Runnable mOnDataChanged;

    public TagAdapter(List<T> datas) {
        mTagDatas = datas;
    }

    int getCount() {
        return mTagDatas == null ? 0 : mTagDatas.size();
    }

    T getItem(int position) {
        return mTagDatas.get(position);
    }

    void setOnDataChangedListener(Runnable listener) {
        mOnDataChanged = listener;
    }

    /** The list given to the constructor has changed: the layout makes its tag views again. */
    public void notifyDataChanged() {
        if (mOnDataChanged != null) {
            mOnDataChanged.run();
        }
    }

    /** Makes the view of one tag; null leaves the tag out. */
    public abstract View getView(FlowLayout parent, int position, T t);
}
