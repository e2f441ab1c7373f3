/*
 * Popup listing five playback rates. A tap on any of them reports a numeric rate and a label to
 * the caller's OnSpeedClickListener, then closes the popup. The layout is inflated once in the
 * constructor, and all five rows share one click handler.
 */
package cn.elvenia.jishulink.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import cn.elvenia.jishulink.R;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class PlaySpeedPop extends PopupWindow {

    private Activity activity;
    private OnSpeedClickListener listener;

    public PlaySpeedPop(Activity activity, OnSpeedClickListener listener) {
        this.activity = activity;
        this.listener = listener;
        init();
    }

    private void init() {
        // Fixed 40 x 100 dp size, so the five rows of pop_play_speed must fit in it.
        setWidth(ScreenUtil.dip2px(40));
        setHeight(ScreenUtil.dip2px(100));

        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View inflate = inflater.inflate(R.layout.pop_play_speed, null);
        setContentView(inflate);
        setFocusable(true);
        setOutsideTouchable(true);


        inflate.findViewById(R.id.tv_2speed).setOnClickListener(onClickListener);
        inflate.findViewById(R.id.tv_15speed).setOnClickListener(onClickListener);
        inflate.findViewById(R.id.tv_125speed).setOnClickListener(onClickListener);
        inflate.findViewById(R.id.tv_1speed).setOnClickListener(onClickListener);
        inflate.findViewById(R.id.tv_5speed).setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // Each row id maps to a rate and a label; for example, tv_125speed gives 1.25f and
            // "1.25x". listener is called without a null check, so the constructor must receive
            // one.
            switch (v.getId()) {
                case R.id.tv_2speed:
                    listener.onSpeedClick(2, "2x");
                    break;
                case R.id.tv_15speed:
                    listener.onSpeedClick(1.5f, "1.5x");
                    break;
                case R.id.tv_125speed:
                    listener.onSpeedClick(1.25f, "1.25x");
                    break;
                case R.id.tv_1speed:
                    listener.onSpeedClick(1.f, "1x");
                    break;
                case R.id.tv_5speed:
                    listener.onSpeedClick(0.5f, "0.5x");
                    break;
            }
            // Dismissed after any click, even for an id the switch does not list; the click is
            // then reported to the SensorsData tracker.
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    public interface OnSpeedClickListener {
        /**
         * speed is the rate multiplier; title is its label, such as "1.5x".
         */
        void onSpeedClick(float speed, String title);
    }
}
