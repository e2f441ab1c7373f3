/*
 * Binds each Major's name into a row and registers the item_major view for child-click callbacks.
 * The adapter does not handle taps itself; whoever listens for child clicks on the adapter handles
 * them.
 */
package cn.elvenia.jishulink.adapter.salvage;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.Major;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MajorShowAdapter extends BaseQuickAdapter<Major, BaseViewHolder> {

    public MajorShowAdapter(@LayoutRes int layoutResId, @Nullable List<Major> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Major item) {
        bindMajor(helper, item);
    }

    protected void bindMajor(BaseViewHolder holder, Major item) {
        holder.setText(R.id.text_major, item.name)
                .addOnClickListener(R.id.item_major);
    }
}
