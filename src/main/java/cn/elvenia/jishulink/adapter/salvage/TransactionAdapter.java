/*
 * Binds transaction rows: a signed amount, a status label, the description and the update time.
 * The sign comes from the prefix of transactionType. The status string maps to a fixed label, and
 * Canceled shows the cancel reason when there is one.
 */
package cn.elvenia.jishulink.adapter.salvage;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.datastruct.DataTransActions;
import cn.elvenia.jishulink.utils.DateUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class TransactionAdapter extends BaseQuickAdapter<DataTransActions, BaseViewHolder> {

    public TransactionAdapter(int layoutResId, @Nullable List<DataTransActions> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DataTransActions item) {
        bindTransaction(helper, item);
    }

    protected void bindTransaction(BaseViewHolder holder, DataTransActions item) {
        if (item.transactionType != null) {

            // These prefixes mark outgoing money. For example, "PaymentOrder" with rawAmount 20
            // shows "-20". The match is case-sensitive, so "payment" gets "+".
            if (item.transactionType.startsWith("Consume") || item.transactionType.startsWith("Payment") || item.transactionType.startsWith("Withdraw"))
                holder.setText(R.id.tv_transaction, "-" + item.rawAmount);
            else
                holder.setText(R.id.tv_transaction, "+" + item.rawAmount);
        } else {
            // A null type is treated as incoming, so the amount gets a "+" sign.
            holder.setText(R.id.tv_transaction, "+" + item.rawAmount);
        }

        // status must not be null, since a switch on a null String throws. Statuses not listed clear
        // the text here.
        switch (item.status) {
            case "Started":
                holder.setText(R.id.tv_intro, "交易未完成");
                break;
            case "AccountValidateCompleted":
                holder.setText(R.id.tv_intro, "账户验证成功");
                break;
            case "PreparationCompleted":
                holder.setText(R.id.tv_intro, "交易准备中");
                break;
            case "Completed":
                holder.setText(R.id.tv_intro, "完成");
                break;
            case "Canceled":
                // A null or empty reason falls back to the generic cancelled label.
                if (TextUtils.isEmpty(item.cancelReason)) {
                    holder.setText(R.id.tv_intro, "交易已取消");
                } else {
                    holder.setText(R.id.tv_intro, item.cancelReason);
                }
                break;
            default:
                holder.setText(R.id.tv_intro, "");
                break;
        }

        holder.setText(R.id.tv_desc, item.description);
        // The pattern gives year, month and day with Chinese unit characters, then a 24-hour hour
        // and minute.
        holder.setText(R.id.tv_time, DateUtil.formatTime(item.updateTime, "yyyy年MM月dd日 HH:mm"));
    }
    public void clear(){
        // This does not notify the list view, so the caller must refresh it.
        mData.clear();
    }

}
