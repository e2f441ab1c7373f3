/*
 * Lists past search strings, one per row, and passes a row's string to a caller-supplied callback
 * when its delete icon is tapped. Construction goes through the static factory to the private
 * constructor, and convert casts each item to String before binding.
 */
package cn.elvenia.jishulink.adapter.salvage;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.adapter.Action1;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class ExpertSearchRecordAdapter extends BaseQuickAdapter {

    private Action1<String> action;

    public static ExpertSearchRecordAdapter create(@LayoutRes int layoutResId,
                                                   @Nullable List<String> data, Action1<String> action) {
        return new ExpertSearchRecordAdapter(layoutResId, data, action);
    }

    private ExpertSearchRecordAdapter(@LayoutRes int layoutResId, @Nullable List<String> data
            , Action1<String> action) {
        super(layoutResId, data);
        this.action = action;
    }

    protected void bindRecordItem(BaseViewHolder holder, final String record) {
        holder.setText(R.id.tv_search_record, record);
        // Only the iv_delete icon gets a listener; taps elsewhere on the row are not handled by
        // this adapter.
        holder.getView(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ExpertSearchRecordAdapter.this.action.call(record);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Items must be Strings; any other type fails this cast while binding.
        bindRecordItem(helper, (String) item);
    }
}
