/*
 * A fixed header row for the lottery record list. It supplies only its layout and binds no data.
 */
package cn.elvenia.jishulink.ui.gold.holder;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.adapter.BaseViewHolder;
import cn.elvenia.jishulink.ui.base.adapter.BindLayoutData;

public class LotteryRecordHeadItem implements BindLayoutData {
    /**
     * Left empty: the header takes no data from the record list.
     */
    @Override
    public void bindData(BaseViewHolder holder) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.item_lottry_record_head;
    }
}
