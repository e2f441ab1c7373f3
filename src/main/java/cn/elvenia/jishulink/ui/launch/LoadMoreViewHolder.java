/*
 * Wraps an item view in a RecyclerView holder without adding fields or behaviour.
 */
package cn.elvenia.jishulink.ui.launch;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class LoadMoreViewHolder extends RecyclerView.ViewHolder {
    public LoadMoreViewHolder(View itemView) {
        super(itemView);
    }
}
