/*
 * Header row for the evaluation list, showing how many evaluations there are.
 */
package cn.elvenia.jishulink.ui.business.dataholder;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.adapter.BaseViewHolder;
import cn.elvenia.jishulink.ui.base.adapter.BindLayoutData;

public class PaidEvaluationTitleItem implements BindLayoutData {
    private int data;

    public PaidEvaluationTitleItem(int count) {
        this.data = count;
    }

    @Override
    public void bindData(BaseViewHolder holder) {
        if (holder == null) return;
        // For example, a count of 12 shows "用户评价（12）".
        holder.setText(R.id.tv_title_count, "用户评价（" + data + "）");
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_paid_evaluation_title;
    }
}
