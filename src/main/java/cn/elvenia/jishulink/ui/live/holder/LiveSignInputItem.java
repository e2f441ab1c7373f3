/*
 * Row for one required sign-up field: the field name is shown as a hint and its current value
 * appears in a tappable text view. A tap passes the field and the currently displayed text to the
 * callback, which can store a new value through setValue. That value only appears after the row is
 * bound again, because setValue writes to the field object and not to the view.
 */
package cn.elvenia.jishulink.ui.live.holder;

import android.view.View;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.RequireField;
import cn.elvenia.jishulink.ui.base.adapter.Action2;
import cn.elvenia.jishulink.ui.base.adapter.BaseViewHolder;
import cn.elvenia.jishulink.ui.base.adapter.BindLayoutData;
import cn.elvenia.jishulink.utils.Systems;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class LiveSignInputItem implements BindLayoutData {
    
    private RequireField data;
    private Action2<RequireField, String> action;
    
    public LiveSignInputItem(RequireField data, Action2<RequireField, String> action) {
        this.data = data;
        this.action = action;
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.item_sign_input;
    }
    
    @Override
    public void bindData(BaseViewHolder holder) {
        if (holder == null || data == null) {
            return;
        }
        holder.setText(R.id.tv_hint, data.name);
        // This setText returns the TextView it filled, which is kept so the click handler can read
        // its text later.
        final TextView valueView = holder.setText(R.id.tv_value, data.value);
        valueView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (action != null) {
                    // The text is read from the view rather than from data.value, so the two agree
                    // only as of the last bind.
                    action.call(data, Systems.getTxt(valueView));
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
    
    /**
     * This changes the RequireField object itself, so getData and any other holder of the same
     * object see the new value.
     */
    public void setValue(String value) {
        data.value = value;
    }
    
    public RequireField getData() {
        return data;
    }
    
}
