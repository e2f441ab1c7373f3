/*
 * Binds one filter option string. Its selected look depends on the static chooseTxt, which every
 * instance shares: the option whose text equals chooseTxt shows its title selected and its
 * right-hand icon, and all other options show neither. A tap passes the option text to the
 * callback.
 */
package cn.elvenia.jishulink.ui.expert.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.adapter.Action1;
import cn.elvenia.jishulink.ui.base.adapter.BaseViewHolder;
import cn.elvenia.jishulink.ui.base.adapter.BindLayoutData;
import cn.elvenia.jishulink.utils.Systems;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ExpertFilterItem implements BindLayoutData {
    /**
     * Shared across all rows; whoever handles the callback must assign this field and rebind the
     * list for the highlight to move.
     */
    public static String chooseTxt;
    private String data;
    private Action1<String> action1;

    public ExpertFilterItem(String data, Action1<String> action1) {
        this.data = data;
        this.action1 = action1;
    }

    @Override
    public void bindData(BaseViewHolder holder) {
        // Null or empty option text leaves the row unbound.
        if (holder == null || TextUtils.isEmpty(data)) {
            return;
        }

        TextView tv = holder.setText(R.id.tv_title, data);
        View rightView = holder.findView(R.id.iv_right);

        // TextUtils.equals is null-safe, so while chooseTxt is null no option is highlighted.
        tv.setSelected(TextUtils.equals(chooseTxt, data));
        Systems.setVisible(rightView, TextUtils.equals(chooseTxt, data));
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
        return R.layout.item_expert_filter;
    }
}
