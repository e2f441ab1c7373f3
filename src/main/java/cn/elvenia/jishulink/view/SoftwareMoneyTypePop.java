/*
 * A popup with two independent toggles whose state lives only in each TextView's selected flag,
 * with a check icon mirrored beside each. Confirm requires at least one toggle, reports the
 * combination to the listener and dismisses. Opening through showAtLocation dims the activity
 * window and dismiss restores it. The toggles are never reset, so a reopened popup shows whatever
 * was left selected before, even after a cancel.
 */
package cn.elvenia.jishulink.view;

import android.app.Activity;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.elvenia.jishulink.R;

import vv.cc.tt.misc.ToastInstance;

/**
 * Popup with two independent toggles. Confirming reports 1 for zu only, 2 for buy only and 3 for
 * both.
 */
public class SoftwareMoneyTypePop extends PopupWindow {


    private Activity activity;
    private OnTypeClickListener listener;

    public SoftwareMoneyTypePop(Activity activity, OnTypeClickListener listener) {
        this.activity = activity;
        this.listener = listener;
        init();

    }


    private void init() {
        setHeight(ConstraintLayout.LayoutParams.WRAP_CONTENT);
        setWidth(ConstraintLayout.LayoutParams.MATCH_PARENT);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setAnimationStyle(R.style.pop_animation);
        View view = inflater.inflate(R.layout.pop_software_money_type, null);
        setContentView(view);

        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tvSure = (TextView) view.findViewById(R.id.tv_sure);
        TextView tvBuy = (TextView) view.findViewById(R.id.tv_buy);
        TextView tvZu = (TextView) view.findViewById(R.id.tv_zu);

        ImageView ivBuy = (ImageView) view.findViewById(R.id.iv_buy);
        ImageView ivZu = (ImageView) view.findViewById(R.id.iv_zu);

        // Each tap flips the selected flag and shows or hides the matching icon, so the views stay
        // in step.
        tvBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tvBuy.isSelected()) {
                    tvBuy.setSelected(false);
                    ivBuy.setVisibility(View.GONE);
                } else {
                    tvBuy.setSelected(true);
                    ivBuy.setVisibility(View.VISIBLE);
                }
            }

        });
        tvZu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tvZu.isSelected()) {
                    tvZu.setSelected(false);
                    ivZu.setVisibility(View.GONE);
                } else {
                    tvZu.setSelected(true);
                    ivZu.setVisibility(View.VISIBLE);
                }
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }

        });

        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With neither toggle on, the toast appears and the popup stays open.
                if (!tvZu.isSelected() && !tvBuy.isSelected()) {
                    ToastInstance.ShowText("请选择一项");
                    return;
                }
                // Dismissal still happens when there is no listener; the choice is simply not
                // reported.
                if (listener != null) {
                    // The values add up: zu 1 plus buy 2 gives 3.
                    if (tvZu.isSelected() && tvBuy.isSelected()) {
                        listener.typeClick(3);
                    } else if (tvZu.isSelected() && !tvBuy.isSelected()) {
                        listener.typeClick(1);
                    } else if (!tvZu.isSelected() && tvBuy.isSelected()) {
                        listener.typeClick(2);
                    }
                }
                dismiss();
            }
        });

        // Focusable plus outside-touchable lets a touch outside the popup close it.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
    }

    @Override
    public void dismiss() {
        // Restores the activity window's full opacity that showAtLocation lowered.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1f;
        activity.getWindow().setAttributes(lp);
        super.dismiss();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The window is dimmed to 0.7 alpha after the popup is shown, and dismiss sets it back to
        // 1.
        super.showAtLocation(parent, gravity, x, y);
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        layoutParams.alpha = .7f;
        activity.getWindow().setAttributes(layoutParams);
    }


    /**
     * typeClick is only called after confirm with at least one toggle on.
     */
    public interface OnTypeClickListener {
        void typeClick(int type);
    }
}
