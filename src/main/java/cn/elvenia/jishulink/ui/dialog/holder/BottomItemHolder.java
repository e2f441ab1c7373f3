/*
 * Wraps one text option for a list: it shows the given text in a simple choice row and, when the
 * row is tapped, passes that same text back through the stored callback.
 */
package cn.elvenia.jishulink.ui.dialog.holder;

import android.view.View;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.adapter.Action1;
import cn.elvenia.jishulink.ui.base.adapter.BaseViewHolder;
import cn.elvenia.jishulink.ui.base.adapter.BindLayoutData;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class BottomItemHolder implements BindLayoutData {
    private String content;
    private Action1<String> action;

    public BottomItemHolder(String content, Action1<String> action) {
        this.content = content;
        this.action = action;
    }

    @Override
    public void bindData(BaseViewHolder holder) {
        // The callback receives the displayed text itself, so callers tell the options apart by
        // their string. A null action still lets the tap be reported to analytics.
        holder.setText(R.id.text, content).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (action != null) {
                    action.call(content);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_simple_chose;
    }
}
