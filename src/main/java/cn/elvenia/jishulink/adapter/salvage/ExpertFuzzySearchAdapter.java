/*
 * Shows one fuzzy-search suggestion per row by its name and passes that name to a caller-supplied
 * callback when the row is tapped. Instances come only from the static factory, which hands the
 * layout, data and callback to the private constructor.
 */
package cn.elvenia.jishulink.adapter.salvage;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.Tpoint;
import cn.elvenia.jishulink.ui.base.adapter.Action1;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class ExpertFuzzySearchAdapter extends BaseQuickAdapter {

    private Action1<String> action;

    public static ExpertFuzzySearchAdapter create(@LayoutRes int layoutResId,
                                                  @Nullable List<Tpoint> data, Action1<String> action) {
        return new ExpertFuzzySearchAdapter(layoutResId, data, action);
    }

    private ExpertFuzzySearchAdapter(@LayoutRes int layoutResId, @Nullable List<Tpoint> data,
                                     Action1<String> action) {
        super(layoutResId, data);
        this.action = action;
    }

    protected void bindFuzzyItem(BaseViewHolder holder, final Tpoint point) {
        holder.setText(R.id.tv_fuzzy, point.name);
        // The listener covers the whole row and captures this row's point, so rebinding a recycled
        // view replaces the old listener with one for the new item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ExpertFuzzySearchAdapter.this.action.call(point.name);
                // The click is reported to the Sensors analytics helper after the callback has
                // run.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindFuzzyItem(helper, (Tpoint) item);
    }
}
