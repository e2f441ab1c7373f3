/*
 * Shows a small popup with two choices and forwards the tapped one to a listener as an int: 0 for
 * the user item and 1 for the subscribe item. The popup is focusable and closes on an outside
 * touch. A choice does not close it, so dismissing after a choice is left to the listener.
 */
package cn.elvenia.jishulink.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.elvenia.jishulink.R;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class FCSwitchPop extends PopupWindow {

    private Activity activity;
    /**
     * May be null, in which case taps only record the analytics click.
     */
    private OnTypeClickListener listener;

    public FCSwitchPop(Activity activity, OnTypeClickListener listener) {
        this.activity = activity;
        this.listener = listener;
        init();
    }

    private void init() {
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.pop_fc_switch, null);

        setContentView(contentView);
        // Together with setFocusable, this lets a touch outside the popup close it.
        setOutsideTouchable(true);
        setFocusable(true);

        TextView followFriend = contentView.findViewById(R.id.tv_user);
        TextView rxFriend = contentView.findViewById(R.id.tv_subscribe);
        followFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Uses the same 0 and 1 values that FollowAndCommunityView.setVisibility2 accepts.
                if (listener != null) listener.onTypeClick(0);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        rxFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (listener != null) listener.onTypeClick(1);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Receives 0 or 1, the only values the two click handlers pass.
     */
    public interface OnTypeClickListener {
        void onTypeClick(int type);
    }
}
