/*
 * Binds a HomeProject into the project list row: its description as the title, an optional price
 * with a hint label, and a tap that opens the requirement detail screen for the project's postId.
 */
package cn.elvenia.jishulink.ui.main.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.HomeProject;
import cn.elvenia.jishulink.ui.base.adapter.BaseViewHolder;
import cn.elvenia.jishulink.ui.base.adapter.BindLayoutData;
import cn.elvenia.jishulink.ui.cooperation.RequirementDetailActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class MainProListItem implements BindLayoutData{

    private HomeProject data;

    public MainProListItem(HomeProject homePageData) {
        this.data = homePageData;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_main_pro_list;
    }

    @Override
    public void bindData(BaseViewHolder holder) {
        if (data == null || holder == null) return;

        holder.setText(R.id.tv_title,data.description);

        Context context = holder.getContext();
        // Without a Context, only the title is set; price and click handling are skipped.
        if (context == null) return;

        String price = data.price;
        View hint = holder.findView(R.id.tv_price_hint);
        TextView tvPrice = holder.findView(R.id.tv_price);
        // An empty price removes the hint entirely but only makes the price view INVISIBLE, so it
        // still takes its layout space.
        if(TextUtils.isEmpty(price)){
            tvPrice.setVisibility(View.INVISIBLE);
            hint.setVisibility(View.GONE);
        }else{
            tvPrice.setVisibility(View.VISIBLE);
            hint.setVisibility(View.VISIBLE);
            tvPrice.setText(price);
        }

        holder.getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The captured data field supplies the postId, so each tap opens the project this
                // row was bound with.
                context.startActivity(RequirementDetailActivity.intentFor(context, data.postId));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
