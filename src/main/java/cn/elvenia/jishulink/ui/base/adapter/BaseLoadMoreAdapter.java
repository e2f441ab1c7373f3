/*
 * Appends a footer row of layout item_load_more after the items while load-more is enabled.
 * Binding that footer asks the listener for more data. loadMoring blocks repeat requests until
 * addData, addAll or setLoadMoreFinish clears it.
 */
package cn.elvenia.jishulink.ui.base.adapter;

import android.content.Context;

import cn.elvenia.jishulink.R;

import java.util.Collection;

public class BaseLoadMoreAdapter<T extends BindLayoutData> extends BaseListAdapter<T> {

    private LoadMoreListener mLoadMoreListener;
    private boolean canLoadMore = false;
    private boolean loadMoring = false;

    public BaseLoadMoreAdapter(Context context) {
        super(context);
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        mLoadMoreListener = loadMoreListener;
    }

    public void enableLoadMore() {
        canLoadMore = true;
    }

    public void disableLoadMore() {
        canLoadMore = false;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    /**
     * Use this when a request ends without adding data, so the footer can trigger again.
     */
    public void setLoadMoreFinish(){
        loadMoring = false;
    }

    @Override
    public int getItemCount() {
        // With 10 items and load-more on, this gives 11 rows, and the footer sits at position 10.
        return canLoadMore ? (isDataInitialized() ? size() + 1 : 0) : super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is recognised by its position equalling the item count.
        if (position == getDatas().size()) {
            return R.layout.item_load_more;
        } else {
            return ((BindLayoutData) getData(position)).getLayoutId();
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (holder.getItemViewType() == R.layout.item_load_more) {
            // Binding happens when the footer scrolls into view, which makes reaching the end the
            // trigger.
            startLoadMore();
        } else {
            ((BindLayoutData) getData(position)).bindData(holder);
        }
    }

    public void startLoadMore() {
        if (mLoadMoreListener != null && !loadMoring) {
            loadMoring = true;
            mLoadMoreListener.loadMore();
        }
    }

    @Override
    public void addData(T data) {
        super.addData(data);
        // Clearing the flag lets the next footer bind request another page.
        loadMoring = false;
    }

    @Override
    public void addAll(Collection<T> datas) {
        super.addAll(datas);
        loadMoring = false;
    }
}
