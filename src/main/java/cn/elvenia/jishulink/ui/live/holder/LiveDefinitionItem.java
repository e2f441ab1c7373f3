/*
 * List row for one selectable live-stream quality option. It shows the option's name, and when the
 * row is tapped it passes that same option to the callback supplied at construction. Both the
 * option and the callback stay fixed for the row's lifetime.
 */
package cn.elvenia.jishulink.ui.live.holder;

import android.view.View;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.LiveDefinition;
import cn.elvenia.jishulink.ui.base.adapter.Action1;
import cn.elvenia.jishulink.ui.base.adapter.BaseViewHolder;
import cn.elvenia.jishulink.ui.base.adapter.BindLayoutData;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class LiveDefinitionItem implements BindLayoutData {
    
    
    private LiveDefinition data;
    private Action1<LiveDefinition> action;
    
    public LiveDefinitionItem(LiveDefinition data, Action1<LiveDefinition> action) {
        this.data = data;
        this.action = action;
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.item_live_definition;
    }
    
    @Override
    public void bindData(BaseViewHolder holder) {
        if (holder == null || data == null) {
            return;
        }
        holder.setText(R.id.tv_title, data.name);
        holder.getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // With no callback, a tap only reaches the analytics click tracking below, which
                // runs in either case.
                if (action != null) {
                    action.call(data);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
