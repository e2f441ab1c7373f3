/*
 * Shows a fixed 300×175 dp purchase popup whose cancel button dismisses it and whose confirm
 * action is supplied by the caller. showAtLocation dims the host activity window to 0.7 alpha, and
 * the overridden dismiss sets it back to 1. Because PopupWindow routes outside taps and cancel
 * through dismiss(), every close path restores the activity's brightness.
 */
package cn.elvenia.jishulink.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.elvenia.jishulink.R;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class BuyCoursePop extends PopupWindow {
    private Activity activity;
    private TextView tvSure;

    public BuyCoursePop(Activity activity) {
        this.activity = activity;
        init();
    }

    private void init() {
        // The sizes are given in dp and converted to pixels, for example 175 dp becomes 525 px at
        // density 3.
        setHeight(ScreenUtil.dip2px(175));
        setWidth(ScreenUtil.dip2px(300));
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pop_course_buy, null);
        setContentView(view);
        setOutsideTouchable(true);
        setFocusable(true);
        // Kept as a field so setSureOnClickListener can attach the caller's handler after
        // construction.
        tvSure = (TextView) view.findViewById(R.id.tv_sure);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * The supplied listener replaces any earlier one and does not dismiss the popup; it has to
     * call dismiss() itself to close the popup and undim the screen.
     */
    public void setSureOnClickListener(View.OnClickListener listener) {
        tvSure.setOnClickListener(listener);
    }

    @Override
    public void dismiss() {
        // The activity alpha is restored after the popup is removed, so the window returns to full
        // opacity.
        super.dismiss();
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 1f;
        activity.getWindow().setAttributes(params);
    }

    /**
     * Only this show method dims the window; showAsDropDown is not overridden and would leave the
     * activity at full alpha.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.7f;
        activity.getWindow().setAttributes(params);
    }
}
