/*
 * Wraps one TradeFlow record as a list row: the adapter takes the row layout from getLayoutId,
 * then calls bindData with a holder for it, which fills in the title, the time and a signed
 * amount.
 */
package cn.elvenia.jishulink.ui.trade.holder;

import android.text.TextUtils;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.TradeFlow;
import cn.elvenia.jishulink.ui.base.adapter.BaseViewHolder;
import cn.elvenia.jishulink.ui.base.adapter.BindLayoutData;

public class TradeRecordItem implements BindLayoutData {

    private TradeFlow tradeFlow;

    public TradeRecordItem(TradeFlow tradeFlow) {
        this.tradeFlow = tradeFlow;
    }

    @Override
    public void bindData(BaseViewHolder holder) {
        // A null holder or a null record leaves the row as it was.
        if (null == holder || tradeFlow == null) {
            return;
        }
        holder.setText(R.id.tv_title, tradeFlow.description);
        holder.setText(R.id.tv_time, tradeFlow.createdOn);
        // Only a preparationType of exactly "Credit" gets a leading plus, so an amount that prints
        // as 20 shows as +20; a null, empty or other type shows the amount unchanged.
        if (!TextUtils.isEmpty(tradeFlow.preparationType)
        && tradeFlow.preparationType.equals("Credit")) {
            holder.setText(R.id.tv_price, "+" + tradeFlow.flowAmount);
        } else {
            holder.setText(R.id.tv_price, tradeFlow.flowAmount);
        }


    }

    @Override
    public int getLayoutId() {
        return R.layout.item_trade_record;
    }
}
