/*
 * Binds a single text label and its click listener into one search type list item.
 */
package cn.elvenia.jishulink.ui.search.dataholder;

import android.view.View;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.adapter.BaseViewHolder;
import cn.elvenia.jishulink.ui.base.adapter.BindLayoutData;

public class SearchTypeHolder implements BindLayoutData {

    private String text;
    private View.OnClickListener onClick;

    public SearchTypeHolder(String text, View.OnClickListener onClick) {
        this.text = text;
        this.onClick = onClick;
    }

    @Override
    public int getLayoutId() {
        return R.layout.type_selected_item;
    }

    @Override
    public void bindData(BaseViewHolder helper) {
        // setText returns the helper, and the given listener is attached through that chained
        // call.
        helper.setText(R.id.text, text).setOnClickListener(onClick);
    }

}
