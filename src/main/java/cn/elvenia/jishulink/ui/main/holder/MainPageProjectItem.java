/*
 * Binds a requirement entry in the home feed. It converts the HTML description to plain text,
 * turns a numeric time into a humanized form, shows or hides the price, and opens the
 * requirement's detail screen on click.
 */
package cn.elvenia.jishulink.ui.main.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.HomeDynamic;
import cn.elvenia.jishulink.model.entity.HomePageData;
import cn.elvenia.jishulink.ui.base.adapter.BaseViewHolder;
import cn.elvenia.jishulink.ui.base.adapter.BindLayoutData;
import cn.elvenia.jishulink.ui.cooperation.RequirementDetailActivity;
import cn.elvenia.jishulink.utils.DateUtil;
import cn.elvenia.jishulink.utils.JslUtils;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Date;

/**
 * 主页需求
 */

public class MainPageProjectItem implements BindLayoutData {
    private HomePageData data;


    public MainPageProjectItem(HomePageData bean) {
        this.data = bean;
    }

    @Override
    public void bindData(BaseViewHolder holder) {
        if (holder == null || this.data == null || this.data.data == null) return;
        final HomeDynamic dynamic = data.data;
        holder.setText(R.id.tv_desp, JslUtils.htmlToText(dynamic.description));

        // occurredOn is treated as epoch milliseconds. A null or non-numeric value makes parseLong
        // throw, which is swallowed, so the raw string is shown instead.
        String time = data.occurredOn;
        try {
            long timeLong = Long.parseLong(time);
            time = DateUtil.getHommization(new Date(timeLong));
        } catch (Exception e) {

        }
        holder.setText(R.id.tv_time, time);

        final Context context = holder.getContext();
        // The description and time are already set when a missing context stops the price and
        // click binding.
        if (context == null) return;
        View tvPriceHint = holder.findView(R.id.tv_price_hint);
        TextView tvPrice = holder.findView(R.id.tv_price);
        String price = dynamic.price;
        // With no price, the price view becomes INVISIBLE and keeps its space, while the hint
        // becomes GONE and collapses.
        if (TextUtils.isEmpty(price)) {
            tvPrice.setVisibility(View.INVISIBLE);
            tvPriceHint.setVisibility(View.GONE);
        } else {
            tvPrice.setVisibility(View.VISIBLE);
            tvPriceHint.setVisibility(View.VISIBLE);
            tvPrice.setText(price);
        }

        holder.getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The detail screen is opened with the entry's post id, captured as dynamic.
                context.startActivity(RequirementDetailActivity.intentFor(context, dynamic.postId));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_main_dynamic_project;
    }
}
