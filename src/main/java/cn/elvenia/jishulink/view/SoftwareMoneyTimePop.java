/*
 * A bottom-style popup for choosing one of three durations, stored as the codes "1Y", "3M" and
 * "NO". A tap only changes the pending choice in time. Confirm copies it into overTime, passes it
 * to the listener and dismisses. Cancel dismisses without copying. showAtLocation dims the
 * activity window and restores the last confirmed choice, and dismiss undims it, so the popup must
 * be opened through that override.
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

public class SoftwareMoneyTimePop extends PopupWindow {


    /**
     * overTime is the last confirmed code and time is the pending one; both stay null until a
     * choice is made and confirmed.
     */
    private String overTime;
    private String time;

    private TextView tvSure;
    private TextView tv3Month;
    private TextView tv1Year;
    private TextView tvNo;

    private ImageView iv3Month;
    private ImageView iv1Year;
    private ImageView ivNo;

    private Activity activity;
    private OnTimeClickListener listener;

    public SoftwareMoneyTimePop(Activity activity, OnTimeClickListener listener) {
        this.activity = activity;
        this.listener = listener;
        init();
    }


    private void init() {
        setHeight(ConstraintLayout.LayoutParams.WRAP_CONTENT);
        setWidth(ConstraintLayout.LayoutParams.MATCH_PARENT);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setAnimationStyle(R.style.pop_animation);
        // The content is inflated without a parent, since the popup itself hosts it.
        View view = inflater.inflate(R.layout.pop_software_money_time, null);
        setContentView(view);

        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        tvSure = (TextView) view.findViewById(R.id.tv_sure);
        tv3Month = (TextView) view.findViewById(R.id.tv_3_month);
        tv1Year = (TextView) view.findViewById(R.id.tv_1_year);
        tvNo = (TextView) view.findViewById(R.id.tv_no);
        tv1Year.setOnClickListener(clickListener);
        tv3Month.setOnClickListener(clickListener);
        tvNo.setOnClickListener(clickListener);


        iv3Month = (ImageView) view.findViewById(R.id.iv_3_month);
        iv1Year = (ImageView) view.findViewById(R.id.iv_1_year);
        ivNo = (ImageView) view.findViewById(R.id.iv_no);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }

        });

        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // time is still null when nothing has been tapped since opening and nothing was
                // confirmed before; the toast appears and the popup stays open.
                if (time == null) {
                    ToastInstance.ShowText("请选择一个时间");
                    return;
                }
                overTime = time;
                if (listener != null) {
                    listener.onTimeClick(overTime);
                }
                dismiss();
            }
        });

        // Focusable plus outside-touchable lets a touch outside the popup close it.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clearing all three options first keeps exactly one option marked after any tap.
            unSelect();
            // Each option marks its text as selected, shows its check icon and sets the pending
            // code; a click from any other view only clears the marks.
            switch (v.getId()) {
                case R.id.tv_1_year:
                    tv1Year.setSelected(true);
                    iv1Year.setVisibility(View.VISIBLE);
                    time = "1Y";
                    break;
                case R.id.tv_3_month:
                    tv3Month.setSelected(true);
                    iv3Month.setVisibility(View.VISIBLE);
                    time = "3M";
                    break;
                case R.id.tv_no:
                    tvNo.setSelected(true);
                    ivNo.setVisibility(View.VISIBLE);
                    time = "NO";
                    break;
            }
        }
    };

    private void unSelect() {
        tv1Year.setSelected(false);
        iv1Year.setVisibility(View.GONE);
        tv3Month.setSelected(false);
        iv3Month.setVisibility(View.GONE);
        tvNo.setSelected(false);
        ivNo.setVisibility(View.GONE);
    }


    @Override
    public void dismiss() {
        // Restores full window opacity before the popup closes, matching the 0.7 dimming set in
        // showAtLocation.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1f;
        activity.getWindow().setAttributes(lp);
        super.dismiss();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        layoutParams.alpha = .7f;
        activity.getWindow().setAttributes(layoutParams);

        // Resetting time to overTime drops choices left unconfirmed. For example, confirm "3M",
        // reopen, tap "1Y" and cancel: the next open shows "3M" again.
        unSelect();
        time = overTime;

        // If nothing was confirmed yet, all options stay cleared.
        if (overTime != null) {
            switch (overTime) {
                case "1Y":
                    tv1Year.setSelected(true);
                    iv1Year.setVisibility(View.VISIBLE);
                    break;
                case "3M":
                    tv3Month.setSelected(true);
                    iv3Month.setVisibility(View.VISIBLE);
                    break;
                case "NO":
                    tvNo.setSelected(true);
                    ivNo.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    public interface OnTimeClickListener {
        void onTimeClick(String overTime);
    }
}
