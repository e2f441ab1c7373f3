/*
 * Shows a fixed 300 by 230 dp popup telling the user a course's playback is limited, with a button
 * that opens the VIP page for that course and a close icon. showAtLocation dims the activity
 * window to 0.7 alpha and dismiss restores it to 1, so every show must be paired with a dismiss to
 * undim the screen. Each of the four texts gets an orange span from a fixed character offset to
 * its end.
 */
package cn.elvenia.jishulink.view;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.userinfopage.VipWebActivity;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class LimitPlayCoursePop extends PopupWindow {

    private Activity activity;
    private String courseId;
    private String courseName;

    /**
     * courseId and courseName are only stored here and are forwarded to the VIP page when its
     * button is tapped.
     */
    public LimitPlayCoursePop(Activity activity, String courseId, String courseName) {
        super();
        this.activity=activity;
        this.courseId=courseId;
        this.courseName=courseName;
        init();
    }

    private void init(){
        // dip2px converts the dp sizes to pixels for the current screen.
        setHeight(ScreenUtil.dip2px(230));
        setWidth(ScreenUtil.dip2px(300));
        LayoutInflater inflater=(LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view=inflater.inflate(R.layout.pop_limit_play_course,null);
        setContentView(view);
        Button btVip=view.findViewById(R.id.bt_vip);
        btVip.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The VIP page gets the course id and name; dismiss then restores the window
                // alpha.
                activity.startActivity(VipWebActivity.instance(activity, "课程包观看限制", courseId, courseName, "课程"));
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Being focusable lets the popup take focus and key events such as back.
        setFocusable(true);
        setOutsideTouchable(false);
        TextView tvText1=view.findViewById(R.id.text1);
        TextView tvText2=view.findViewById(R.id.text2);
        TextView tvText3=view.findViewById(R.id.text3);
        TextView tvText4=view.findViewById(R.id.text4);
        // Offsets 14, 4, 5 and 1 are character indices into each layout text; each text must be at
        // least that long, or setSpan throws. Example: for text2 every character from index 4 to
        // the end turns orange.
        setTextColor(tvText1,14,tvText1.getText().length());
        setTextColor(tvText2,4,tvText2.getText().length());
        setTextColor(tvText3,5,tvText3.getText().length());
        setTextColor(tvText4,1,tvText4.getText().length());
        ImageView ivClose=view.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void setTextColor(TextView textView,int start,int end){
        // Building from toString drops any spans the text already had; EXCLUSIVE_EXCLUSIVE keeps
        // text inserted at either edge uncoloured.
        SpannableStringBuilder sp=new SpannableStringBuilder(textView.getText().toString());
        sp.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.orange_f2)),start,end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(sp);
    }

    @Override
    public void dismiss() {
        // Both the close and VIP handlers go through this override, so each of them undoes the
        // dimming set in showAtLocation.
        super.dismiss();
        WindowManager.LayoutParams lp=activity.getWindow().getAttributes();
        lp.alpha=1f;
        activity.getWindow().setAttributes(lp);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The popup is shown first, then the activity window behind it is dimmed.
        super.showAtLocation(parent, gravity, x, y);
        // Dims the activity behind the popup
        WindowManager.LayoutParams lp=activity.getWindow().getAttributes();
        lp.alpha=0.7f;
        activity.getWindow().setAttributes(lp);
    }
}
