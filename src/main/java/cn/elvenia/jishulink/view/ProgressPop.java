/*
 * Popup of 150 x 150 dp that shows a PaySuccessView above a status text and forwards start, end,
 * reset and the finish listener to that view. Showing it through showAtLocation dims the host
 * activity's window to 0.7 alpha, and dismissing it restores 1. To run it again, call reset()
 * before start(), since reset clears the drawn mark and puts back the in-progress text.
 */
package cn.elvenia.jishulink.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.utils.DensityUtil;

public class ProgressPop
        extends PopupWindow {

    private Activity activity;
    private PaySuccessView paySuccessView;
    private TextView tvContent;

    public ProgressPop(Activity activity) {
        this.activity = activity;
        init();
    }

    private void init() {
        setHeight(DensityUtil.dip2px(activity, 150));
        setWidth(DensityUtil.dip2px(activity, 150));

        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View inflate = inflater.inflate(R.layout.pop_progress, null);
        setContentView(inflate);

        tvContent = inflate.findViewById(R.id.tv_content);
        // Both views come from pop_progress; a layout without these ids leaves them null and
        // breaks every later call.
        paySuccessView =  inflate.findViewById(R.id.pay_view);
    }

    /**
     * Statuses other than PaySuccessView.SUCCESS and FAILED leave the text
     * unchanged. The text changes even when the view ignores end because its spinner is not
     * running.
     */
    public void end(int status) {
        // The view is ended first, so its outcome animation starts before the text below is
        // changed.
        paySuccessView.end(status);

        switch (status) {
            case PaySuccessView.SUCCESS:
                tvContent.setText("提交成功");
                break;

            case PaySuccessView.FAILED:
                tvContent.setText("提交失败");
                break;
        }
    }

    public void start(){

        paySuccessView.start();
    }

    public void setFinishListen(PaySuccessView.FinishAnimatorListener listen){
        paySuccessView.setFinishAnimatorListener(listen);

    }

    public void reset(){
        paySuccessView.reset();
        tvContent.setText("提交中...");
    }

    @Override
    public void dismiss() {
        // Alpha goes back to 1 before the popup closes, undoing the dimming applied in
        // showAtLocation.
        WindowManager.LayoutParams windowManager = activity.getWindow().getAttributes();
        windowManager.alpha = 1f;
        activity.getWindow().setAttributes(windowManager);
        super.dismiss();
    }


    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        WindowManager.LayoutParams windowManager = activity.getWindow().getAttributes();
        // Applied to the whole activity window after super has shown the popup, dimming everything
        // behind it.
        windowManager.alpha = 0.7f;
        activity.getWindow().setAttributes(windowManager);
    }
}
