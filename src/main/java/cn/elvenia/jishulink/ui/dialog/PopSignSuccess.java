/*
 * A full-screen popup confirming a check-in, with the coin count written into its text when it is
 * built. The exit icon dismisses it, and the go button runs the action set through setBtAction.
 */
package cn.elvenia.jishulink.ui.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.adapter.Action0;

/**
 * Desc     签到成功弹框
 */

@SuppressLint("InflateParams")
public class PopSignSuccess extends PopupWindow {
    private Context context;
    private Action0 action;
    /**
     * Read only in init, during construction, so the shown text is fixed for this popup.
     */
    private int coin;

    @SuppressLint("ClickableViewAccessibility")
    public PopSignSuccess(Context context, int coin) {
        this.context = context;
        this.coin = coin;
        init();
    }

    private void init() {
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.dialog_sign_success, null);
        setContentView(view);
        ImageView exit = (ImageView) view.findViewById(R.id.iv_exit);
        exit.setOnClickListener(v -> dismiss());
        TextView successContent = (TextView) view.findViewById(R.id.tv_success);
        successContent.setText("签到成功，领取 " + coin + " 金币");
        // setBtAction must be called before the button is tapped, because the handler calls action
        // without a null check. The popup is not dismissed here.
        view.findViewById(R.id.btn_go).setOnClickListener(v -> {
            action.call();
        });
    }

    public void setBtAction(Action0 action) {
        this.action = action;
    }
}
