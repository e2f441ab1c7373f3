/*
 * Binds a selectable Tpoint row: the title shows the name, the right-hand icon is visible only
 * while isChose is true, and a tap on the whole row hands the Tpoint to the callback. The row
 * never changes isChose itself, so the callback's owner must update the flag and rebind before the
 * icon changes.
 */
package cn.elvenia.jishulink.ui.expert.holder;

import android.view.View;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.Tpoint;
import cn.elvenia.jishulink.ui.base.adapter.Action1;
import cn.elvenia.jishulink.ui.base.adapter.BaseViewHolder;
import cn.elvenia.jishulink.ui.base.adapter.BindLayoutData;
import cn.elvenia.jishulink.utils.Systems;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class CreateChooseItem implements BindLayoutData {
    private Tpoint data;
    private Action1<Tpoint> action1;

    public CreateChooseItem(Tpoint data, Action1<Tpoint> action1) {
        this.data = data;
        this.action1 = action1;
    }

    @Override
    public void bindData(BaseViewHolder holder) {
        if (data == null || holder == null) {
            return;
        }
        holder.setText(R.id.tv_title, data.name);
        View rightView = holder.findView(R.id.iv_right);
        Systems.setVisible(rightView, data.isChose);
        // The listener is set on every bind, replacing any listener left by an earlier item on a
        // reused holder; with a null callback the tap is still recorded.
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
        return R.layout.item_create_choose;
    }
}
