/*
 * Binds a one-line header for a paid Q&A offer, showing only its description. Tapping anywhere on
 * the row opens PaidBusinessDetailActivity with the offer and the logged-in user's id. Nothing is
 * bound when the holder or the offer is null.
 */
package cn.elvenia.jishulink.ui.business.dataholder;

import android.content.Context;
import android.view.View;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.PayAnswer;
import cn.elvenia.jishulink.ui.base.adapter.BaseViewHolder;
import cn.elvenia.jishulink.ui.base.adapter.BindLayoutData;
import cn.elvenia.jishulink.ui.business.PaidBusinessDetailActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class SalePaidQaHeadItem implements BindLayoutData {

    private PayAnswer data;

    public SalePaidQaHeadItem(PayAnswer data) {
        this.data = data;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_sale_paid_qa_head;
    }

    @Override
    public void bindData(final BaseViewHolder holder) {
        if (holder == null || data == null)
            return;
        holder.setText(R.id.tv_content, data.description);
        holder.getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Context is read from the holder at click time; if it is null, the tap only
                // records the tracking event.
                Context context = holder.getContext();
                if (context != null)
                    context.startActivity(PaidBusinessDetailActivity.intentFor(context, data, JslApplicationLike.me().getUserId()));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
