/*
 * Binds a Tpoint search result row that shows only the name; a tap on the whole row reports that
 * Tpoint to the callback, and no selection state is read or changed here.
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

public class ExpertSearchTpointItem implements BindLayoutData {
    private Tpoint data;
    private Action1<Tpoint> action1;

    public ExpertSearchTpointItem(Tpoint data, Action1<Tpoint> action1) {
        this.data = data;
        this.action1 = action1;
    }

    @Override
    public void bindData(BaseViewHolder holder) {
        if (data == null || holder == null) {
            return;
        }

        holder.setText(R.id.tv_title, data.name);
        // The listener is replaced on every bind, so a reused holder reports the Tpoint it
        // currently shows; with a null callback the tap is only recorded by the analytics helper.
        holder.getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (action1 != null) {
                    action1.call(data);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_text50_graye5;
    }
}
