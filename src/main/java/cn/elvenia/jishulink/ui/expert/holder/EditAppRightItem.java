/*
 * Binds a right-column Tpoint entry with a checkbox that mirrors isChose. Unlike the left item, a
 * tap flips isChose on the Tpoint itself before calling the callback, so the callback sees the new
 * value.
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

public class EditAppRightItem implements BindLayoutData {
    private Tpoint data;
    private Action1<Tpoint> action;

    public EditAppRightItem(Tpoint data, Action1<Tpoint> action) {
        this.data = data;
        this.action = action;
    }

    @Override
    public void bindData(BaseViewHolder holder) {
        if (data == null || holder == null) {
            return;
        }

        holder.setText(R.id.tv_content, data.name);
        CheckBox checkBox = (CheckBox) holder.findView(R.id.check_box);

        // The checkbox is set from the model on each bind, so a reused holder does not keep the
        // previous item's check state.
        checkBox.setChecked(data.isChose);

        holder.getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // This line flips only the model flag and does not update the checkbox. Example:
                // with isChose false, a tap means the callback receives the Tpoint with isChose
                // true.
                data.isChose = !data.isChose;

                if (action != null) {
                    action.call(data);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_expert_edit_app_right;
    }
}
