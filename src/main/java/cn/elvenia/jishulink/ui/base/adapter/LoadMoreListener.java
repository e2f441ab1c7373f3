/*
 * Called when the load-more footer binds, to fetch the next page.
 */
package cn.elvenia.jishulink.ui.base.adapter;

public interface LoadMoreListener {

    void loadMore();
}
