/*
 * Binds the home-page requirements header from a list of projects. It shows the list size,
 * features one project, and shows that project's description and price. The featured index is kept
 * in a static field shared by every instance, so the same project stays featured across rebinds
 * while the index is still in range. "More" opens the full requirement list, and tapping the card
 * opens the featured requirement.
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
import cn.elvenia.jishulink.ui.main.MainProListActivity;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.Systems;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;
import java.util.Random;

/**
 * 主页需求
 */

public class MainPageProjectHeadItem implements BindLayoutData {
    /**
     * Static, so it is shared by all instances and survives rebinding. It is null until the first
     * bind and is re-picked whenever it falls outside the current list.
     */
    public static Integer position;//最终选择的一条

    private List<HomeProject> datas;

    public MainPageProjectHeadItem(List<HomeProject> bean) {
        this.datas = bean;
    }

    @Override
    public void bindData(BaseViewHolder holder) {
        if (holder == null || Collections.isEmpty(datas)) {
            return;
        }
        final Context context = holder.getContext();
        if (context == null) return;

        // The count is wrapped in full-width parentheses; for example, 5 projects show "（5）".
        holder.setText(R.id.tv_pro_count, "（" + this.datas.size() + "）");

        // Example: a stored index of 4 with a list of 3 items is out of range, so a new random
        // index from 0 to 2 is chosen and kept.
        if (position == null || position >= datas.size()) {
            Random random = new Random();
            position = random.nextInt(datas.size());
        }
        final HomeProject item = datas.get(position);
        // A null element stops binding after the count is set, leaving the description, price and
        // listeners unchanged.
        if (item == null) return;

        String desp = item.description;
        Systems.setVisible(holder.setText(R.id.tv_desp, desp), !TextUtils.isEmpty(desp));
        View tvPriceHint = holder.findView(R.id.tv_price_hint);
        TextView tvPrice = holder.findView(R.id.tv_price);
        String price = item.price;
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

        holder.findView(R.id.tv_more).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                context.startActivity(MainProListActivity.intentFor(context));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        holder.getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Opens the project chosen for this bind, captured as item.
                context.startActivity(RequirementDetailActivity.intentFor(context, item.postId));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_head_main_page_project;
    }
}
