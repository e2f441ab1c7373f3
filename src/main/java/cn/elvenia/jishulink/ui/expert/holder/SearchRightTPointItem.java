/*
 * Binds one Tpoint into a right-hand row with a check box and flips the Tpoint's isChose flag on
 * each tap before notifying the callback. The caller therefore receives the already-toggled state.
 * The tpoint field is public, so the list owner can read each item's current choice directly from
 * the row objects.
 */
package cn.elvenia.jishulink.ui.expert.holder;

import android.view.View;
import android.widget.CheckBox;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.Tpoint;
import cn.elvenia.jishulink.ui.base.adapter.Action1;
import cn.elvenia.jishulink.ui.base.adapter.BaseViewHolder;
import cn.elvenia.jishulink.ui.base.adapter.BindLayoutData;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class SearchRightTPointItem implements BindLayoutData {

    public Tpoint tpoint;

    private Action1<Tpoint> action;

    public SearchRightTPointItem(Tpoint tpoint, Action1<Tpoint> action) {
        this.tpoint = tpoint;
        this.action = action;
    }

    @Override
    public void bindData(BaseViewHolder holder) {
        if (tpoint == null || holder == null) return;
        holder.setText(R.id.tv_tpoint_name, tpoint.name);
        // The listener below captures this CheckBox reference, so a tap updates the box of the
        // holder that was bound at that time.
        final CheckBox checkBox = (CheckBox) holder.findView(R.id.check_box);
        checkBox.setChecked(tpoint.isChose);
        holder.getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // For example, isChose goes from false to true, the box is checked, and only then
                // does action.call see true.
                tpoint.isChose = !tpoint.isChose;
                checkBox.setChecked(tpoint.isChose);
                if (action != null) action.call(tpoint);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_expert_right_sort;
    }

}
