/*
 * A share sheet that lays out its items in a five-column grid, using its own layout with a cancel
 * button. Items are added through the inherited holder methods.
 */
package cn.elvenia.jishulink.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.elvenia.jishulink.R;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class BottomShareLiveDialog extends BottomRecyclerDialog {
    public BottomShareLiveDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The share layout must contain tv_cancel besides recycler_view; tapping cancel just
        // closes the sheet.
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                BottomShareLiveDialog.this.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // Five items per row, e.g. ten share targets fill two rows.
        return new GridLayoutManager(this.getContext(), 5);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.dialog_bottom_live_share;
    }
}
