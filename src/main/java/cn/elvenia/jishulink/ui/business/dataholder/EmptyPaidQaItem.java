/*
 * Placeholder row for an empty paid Q&A list; item_empty_paid_qa needs no data, so binding sets
 * nothing.
 */
package cn.elvenia.jishulink.ui.business.dataholder;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.adapter.BaseViewHolder;
import cn.elvenia.jishulink.ui.base.adapter.BindLayoutData;

public class EmptyPaidQaItem implements BindLayoutData {
    @Override
    public void bindData(BaseViewHolder holder) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_empty_paid_qa;
    }
}
