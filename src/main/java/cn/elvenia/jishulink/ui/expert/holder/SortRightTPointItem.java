/*
 * Binds one Tpoint into the second right-hand sort row layout, showing the same name and
 * isChose-driven selected state as the left-hand row. A tap just hands the Tpoint to the callback.
 * Tapping changes no state here; the callback decides whether to flip isChose and refresh the
 * list.
 */
package cn.elvenia.jishulink.ui.expert.holder;

import android.view.View;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.Tpoint;
import cn.elvenia.jishulink.ui.base.adapter.Action1;
import cn.elvenia.jishulink.ui.base.adapter.BaseViewHolder;
import cn.elvenia.jishulink.ui.base.adapter.BindLayoutData;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class SortRightTPointItem implements BindLayoutData {

    private Tpoint tpoint;

    private Action1<Tpoint> action;

    public SortRightTPointItem(Tpoint tpoint, Action1<Tpoint> action) {
        this.tpoint = tpoint;
        this.action = action;
    }

    @Override
    public void bindData(BaseViewHolder holder) {
        // When either argument is null nothing is bound or listened for, so a recycled view keeps
        // its prior text and click listener.
        if (tpoint == null || holder == null) return;
        holder.setText(R.id.tv_tpoint_name, tpoint.name)
                .setSelected(tpoint.isChose);
        holder.getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (action != null) action.call(tpoint);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_expert_right_sort1;
    }

}
