/*
 * Row holding a single button labelled with a fixed next-step text; pressing it runs the
 * no-argument callback given at construction.
 */
package cn.elvenia.jishulink.ui.live.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.adapter.Action0;
import cn.elvenia.jishulink.ui.base.adapter.BaseViewHolder;
import cn.elvenia.jishulink.ui.base.adapter.BindLayoutData;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class NextButtonItem implements BindLayoutData {
    
    private String txt = "下一步";
    private Action0 action0;
    
    public NextButtonItem(Action0 action0) {
        this.action0 = action0;
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.item_next_button;
    }
    
    @Override
    public void bindData(BaseViewHolder holder) {
        // Binding is skipped for a null holder or an empty label; the label starts out as the
        // fixed next-step text.
        if (holder == null || TextUtils.isEmpty(txt)) {
            return;
        }
        Button button = holder.findView(R.id.button);
        button.setText(txt);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // With no callback, the press is still recorded by the analytics tracking below.
                if (action0 != null) {
                    action0.call();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
    
}
