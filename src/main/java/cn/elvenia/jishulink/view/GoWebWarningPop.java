/*
 * Fixed-size focusable popup that shows a text message with a close icon and dims the host
 * activity's window while it is open. showAtLocation sets the window alpha to 0.7 after showing,
 * and dismiss sets it back to 1, so these two overrides work as a pair; other show methods don't
 * dim. The text is set through setText after construction.
 */
package cn.elvenia.jishulink.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.elvenia.jishulink.R;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class GoWebWarningPop extends PopupWindow {
    private Activity activity;
    private TextView tvContent;
    public GoWebWarningPop(Activity activity){
        this.activity=activity;
        init();
    }

    private void init() {
        // 170 × 320 dp, converted to pixels for the popup's size.
        setHeight(ScreenUtil.dip2px(170));
        setWidth(ScreenUtil.dip2px(320));
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pop_go_web_warning, null);
        setContentView(view);
        ImageView ivBack = view.findViewById(R.id.iv_back);
        tvContent = view.findViewById(R.id.tv_content);
        // Focusable so the popup takes input; the close icon goes through the overridden dismiss,
        // which undoes the dimming.
        setFocusable(true);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void setText(String content) {
        tvContent.setText(content);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Restores full opacity after the popup closes, whichever caller dismisses it.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1f;
        activity.getWindow().setAttributes(lp);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.7f;
        activity.getWindow().setAttributes(lp);
    }
}
