/*
 * Binds a left-column Tpoint entry: the title text is set and marked selected when isChose is
 * true, and a tap on the row passes the Tpoint to the callback without touching its state.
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

public class EditAppLeftItem implements BindLayoutData {
    private Tpoint data;
    private Action1<Tpoint> action;

    public EditAppLeftItem(Tpoint data, Action1<Tpoint> action) {
        this.data = data;
        this.action = action;
    }

    @Override
    public void bindData(BaseViewHolder holder) {
        if (data == null || holder == null) {
            return;
        }

        // setText returns the title TextView, so the selected state applies to the title only,
        // which lets its layout style a chosen entry differently.
        holder.setText(R.id.tv_title, data.name).setSelected(data.isChose);

        holder.getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The callback's owner decides the selection; this item only reports which entry
                // was tapped.
                if (action != null) {
                    action.call(data);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_expert_edit_app_left;
    }
}
