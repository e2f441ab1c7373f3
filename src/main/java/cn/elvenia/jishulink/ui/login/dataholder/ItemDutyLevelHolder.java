/*
 * Binds one selectable title row with a check box. The checked value is fixed at construction and
 * only displayed. A tap on the row does not toggle it; the title is handed to the supplied
 * callback, which leaves any change of selection to the caller.
 */
package cn.elvenia.jishulink.ui.login.dataholder;

import android.view.View;
import android.widget.CheckBox;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.adapter.Action1;
import cn.elvenia.jishulink.ui.base.adapter.BaseViewHolder;
import cn.elvenia.jishulink.ui.base.adapter.BindLayoutData;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ItemDutyLevelHolder implements BindLayoutData {
    private String title;
    private boolean checked;
    private Action1<String> action;

    public ItemDutyLevelHolder(String title, boolean checked, Action1<String> action) {
        this.title = title;
        this.checked = checked;
        this.action = action;
    }

    @Override
    public void bindData(BaseViewHolder holder) {
        // The checked state is set on every bind because a recycled row view still holds the
        // previous row's check state.
        CheckBox checkBox = (CheckBox) holder.findView(R.id.checkbox);
        checkBox.setChecked(checked);
        holder.setText(R.id.tv_title, title);
        holder.findView(R.id.rl_root).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // When no action is given, a tap only records the analytics click.
                if (action != null) {
                    action.call(title);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_duty_level;
    }
}
