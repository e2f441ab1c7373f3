/*
 * Binds one expert search filter as a toggle: the name view's selected state mirrors
 * filter.isChose. A tap flips that flag and updates the view directly, with no callback, so
 * whoever holds the DataExpertFilter objects reads the choices from them.
 */
package cn.elvenia.jishulink.ui.expert.holder;

import android.view.View;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.datastruct.DataExpertFilter;
import cn.elvenia.jishulink.ui.base.adapter.BaseViewHolder;
import cn.elvenia.jishulink.ui.base.adapter.BindLayoutData;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class SearchFilterItem implements BindLayoutData {
    private DataExpertFilter filter;

    public SearchFilterItem(DataExpertFilter filter) {
        this.filter = filter;
    }

    @Override
    public void bindData(BaseViewHolder holder) {
        if (holder == null || filter == null) {
            return;
        }

        final TextView nameView = (TextView) holder.findView(R.id.tv_filter_name);
        nameView.setText(filter.displayName);
        nameView.setSelected(filter.isChose);

        holder.getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The flag and the view change together, so no rebind is needed. Example: with
                // isChose false, one tap makes it true and shows the name selected; a second tap
                // reverts both.
                filter.isChose = !filter.isChose;
                nameView.setSelected(filter.isChose);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_expert_search_filter;
    }
}
