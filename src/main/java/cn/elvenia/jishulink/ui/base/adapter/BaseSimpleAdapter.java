/*
 * Adapter where each item supplies its own layout id as the view type and binds itself into the
 * holder inflated from that layout.
 */
package cn.elvenia.jishulink.ui.base.adapter;

import android.content.Context;

public class BaseSimpleAdapter<T extends BindLayoutData> extends BaseListAdapter<T> {

    public BaseSimpleAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        ((BindLayoutData) getData(position)).bindData(holder);
    }

    @Override
    public int getItemViewType(int position) {
        return ((BindLayoutData) getData(position)).getLayoutId();
    }

}
