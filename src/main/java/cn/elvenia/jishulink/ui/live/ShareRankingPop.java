/*
 * A popup that is 280 dp wide and as tall as its content, inflated from pop_share_ranking, whose
 * close icon dismisses it. It is focusable and touchable outside, so tapping outside it or
 * pressing back also closes it. The caller chooses where it appears.
 */
package cn.elvenia.jishulink.ui.live;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import cn.elvenia.jishulink.R;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ShareRankingPop extends PopupWindow {
    private Activity activity;

    public ShareRankingPop(Activity activity) {
        this.activity = activity;
        init();
    }

    private void init() {
        // dip2px turns 280 dp into pixels for the current screen density.
        setWidth(ScreenUtil.dip2px(280));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The inflater comes from the activity passed in, so the layout uses that activity's
        // theme.
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pop_share_ranking, null);
        setContentView(view);
        ImageView imageView = view.findViewById(R.id.iv_close);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Being focusable lets the popup take the back key, and being outside touchable makes a
        // tap outside dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
    }
}
