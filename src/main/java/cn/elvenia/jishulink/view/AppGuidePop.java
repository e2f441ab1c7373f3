/*
 * Shows a full-screen popup that steps through three guide panels. Tapping the first arrow hides
 * cl1 and shows cl2, tapping the second hides cl2 and shows cl3, and tapping the third dismisses
 * the popup. Which panel shows first depends on the visibility set in pop_app_guide.
 */
package cn.elvenia.jishulink.view;

import android.app.Activity;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import cn.elvenia.jishulink.R;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class AppGuidePop extends PopupWindow {
    private Activity activity;

    public AppGuidePop(Activity activity) {
        this.activity = activity;
        init();
    }

    private void init() {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        View view = activity.getLayoutInflater().inflate(R.layout.pop_app_guide, null);
        setContentView(view);

        // The panels are locals captured by the click handlers, so they must remain effectively
        // final.
        ConstraintLayout cl1 = (ConstraintLayout) view.findViewById(R.id.cl1);
        ConstraintLayout cl2 = (ConstraintLayout) view.findViewById(R.id.cl2);
        ConstraintLayout cl3 = (ConstraintLayout) view.findViewById(R.id.cl3);
        ImageView iv1 = (ImageView) view.findViewById(R.id.iv_go1);
        ImageView iv2 = (ImageView) view.findViewById(R.id.iv_go2);
        ImageView iv3 = (ImageView) view.findViewById(R.id.iv_go3);

        // Step one to two: the current panel is hidden before the next is shown, so only one panel
        // is visible at a time.
        iv1.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                cl1.setVisibility(View.GONE);
                cl2.setVisibility(View.VISIBLE);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Step two to three, using the same hide-then-show order.
        iv2.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                cl2.setVisibility(View.GONE);
                cl3.setVisibility(View.VISIBLE);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // The last arrow ends the guide; no panel visibility is reset, so a new AppGuidePop is
        // needed to show it again.
        iv3.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
