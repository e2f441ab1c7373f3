/*
 * Shows a 300 dp wide popup that holds the coin rule layout, and dims the host activity's window
 * while it is open. showAtLocation shows the popup and then lowers the window alpha to 0.7.
 * dismiss restores the alpha to 1.
 */
package cn.elvenia.jishulink.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import cn.elvenia.jishulink.R;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;

public class CoinRulePop extends PopupWindow{

    private Activity activity;

    public CoinRulePop(Activity activity) {
        this.activity = activity;

        init();
    }

    private void init() {
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ScreenUtil.dip2px(300));
        View view = ((LayoutInflater) (activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))).inflate(R.layout.pop_coin_rule, null);

        setContentView(view);

        // Outside touch and focus let a tap outside the popup or the back key close it, and that
        // close goes through the overridden dismiss below, which brings the window back to full
        // brightness.
        setOutsideTouchable(true);

        setFocusable(true);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        attributes.alpha = 1f;
        activity.getWindow().setAttributes(attributes);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        attributes.alpha = 0.7f;
        activity.getWindow().setAttributes(attributes);
    }
}
