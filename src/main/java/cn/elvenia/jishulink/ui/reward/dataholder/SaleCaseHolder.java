/*
 * Shows a case the current user sells as an item_sale_case row: title, creation date, the amount
 * and the price as money strings, and a buyer count. The row itself and the buyer-count text each
 * get their own listener. A tap on the row opens the post detail. A tap on the buyer count opens
 * BuyCaseUserListActivity for the same post id.
 */
package cn.elvenia.jishulink.ui.reward.dataholder;

import android.content.Context;
import android.view.View;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.CaseInfo;
import cn.elvenia.jishulink.ui.base.adapter.BaseViewHolder;
import cn.elvenia.jishulink.ui.base.adapter.BindLayoutData;
import cn.elvenia.jishulink.ui.publish.PostDetailActivity;
import cn.elvenia.jishulink.ui.reward.BuyCaseUserListActivity;
import cn.elvenia.jishulink.utils.DateUtil;
import cn.elvenia.jishulink.utils.Systems;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class SaleCaseHolder implements BindLayoutData {

    private CaseInfo mCase;

    public SaleCaseHolder(CaseInfo caseInfo) {
        mCase = caseInfo;
    }

    @Override
    public void bindData(BaseViewHolder holder) {

        if (holder == null || mCase == null) {
            return;
        }

        holder.setText(R.id.tv_title, mCase.title);
        // The date shown is the creation time, whereas the buy-side rows show lastUpdateTime.
        holder.setText(R.id.tv_date, DateUtil.getHorizontalDate(mCase.createdOn));

        final Context context = holder.getContext();
        // Without a context, only title and date are set. The money fields, buyer count and both
        // listeners are left untouched.
        if (context == null) {
            return;
        }

        holder.setText(R.id.tv_total, context.getString(R.string.cn_money, Systems.getFormatMoney(mCase.amount)));
        holder.setText(R.id.tv_money, context.getString(R.string.cn_money, Systems.getFormatMoney(mCase.price)));
        // The count is turned into a string before it goes into buyer_count. For example, buyCount
        // 3 is passed as "3".
        holder.setText(R.id.tv_buyer, context.getString(R.string.buyer_count, String.valueOf(mCase.buyCount)));


        holder.getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {

                context.startActivity(PostDetailActivity.intentFor(context, mCase.postId, "ARTICLE"));
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // tv_buyer has its own listener, so a tap on it opens the buyer list and does not reach
        // the row's listener, which opens the post.
        holder.findView(R.id.tv_buyer).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {

                context.startActivity(BuyCaseUserListActivity.intentFor(context, mCase.postId));
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_sale_case;
    }
}
