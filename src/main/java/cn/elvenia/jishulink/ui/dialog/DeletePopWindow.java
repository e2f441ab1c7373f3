/*
 * Confirmation popup over an activity with an explanation text, a cancel button and a proceed
 * button. The caller sets the text through setTvExplain and the work to run through setAction.
 * Proceed runs that action without dismissing, while cancel only dismisses. Dismiss resets the
 * activity window alpha to 1.
 */
package cn.elvenia.jishulink.ui.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.adapter.Action0;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class DeletePopWindow extends PopupWindow {

    private Activity context;
    private TextView tvExplain;
    /**
     * The callback that the proceed button runs; it is set only through setAction.
     */
    private cn.elvenia.jishulink.ui.base.adapter.Action0 action;

    public DeletePopWindow(Activity context) {

        this.context = context;
        init();
    }

    private void init() {
        //获取LayoutInflater对象
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = new LinearLayout(context);
        assert layoutInflater != null;
        View view = layoutInflater.inflate(R.layout.delete_popup_window, layout);
        setContentView(view);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Both dimensions wrap content, so the delete_popup_window layout decides the popup's
        // size.
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        tvExplain = view.findViewById(R.id.tv_explain);
        Button cancel = view.findViewById(R.id.bt_cancel);
        Button next = view.findViewById(R.id.bt_next);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // setAction must be called before the user can press proceed, because action is invoked
        // without a null check; closing the popup is left to the action or the caller.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                action.call();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Replaces the explanation text; tvExplain is found in init, so this can be called any time
     * after construction.
     */
    public void setTvExplain(String string) {
        this.tvExplain.setText(string);
    }

    public void setAction(Action0 action) {
        this.action = action;
    }


    @Override
    public void dismiss() {
        // Sets the activity window back to full opacity before closing, which undoes any dimming
        // the caller applied when showing the popup.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = 1f;
        context.getWindow().setAttributes(lp);
        super.dismiss();
    }

}
