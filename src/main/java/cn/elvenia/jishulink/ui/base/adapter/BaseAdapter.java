/*
 * RecyclerView adapter base that treats each view type as a layout resource id. onCreateViewHolder
 * inflates that layout into a BaseViewHolder, so subclasses must return layout ids from
 * getItemViewType.
 */
package cn.elvenia.jishulink.ui.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public abstract class BaseAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    protected Context context;

    public BaseAdapter(Context context) {
        this.context = context;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passes false for attach because RecyclerView adds the row itself.
        return new BaseViewHolder(getInflater().inflate(viewType, parent, false));
    }

    protected LayoutInflater getInflater() {
        return LayoutInflater.from(context);
    }
}
