/*
 * A confirmation pop window that asks the user to rate a course with a given number of stars.
 * While it is open, the host activity window is dimmed to 70% opacity, and closing it restores
 * full opacity. Confirming sends the rating to the server. On success, the score is written into
 * the caller's JSON object, a "videoScore" analytics event is tracked with it, the caller's
 * listener runs, and the window closes. Cancel closes it without any request.
 */
package cn.elvenia.jishulink.ui.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.utils.JslUtils;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckSetStarPop extends PopupWindow {
    private Activity context;
    private CheckListen checkListen;
    private String mPostId;
    private double star;
    private JSONObject jsonObject;
    public interface CheckListen {
        public void action();
    }

    /**
     * All work happens in init, so the context, id, star value and JSON object must be set before
     * it is called.
     */
    public CheckSetStarPop(Activity context, String id, double star, CheckListen action, JSONObject jsonObject) {
        this.context = context;
        this.mPostId = id;
        this.star = star;
        this.checkListen = action;
        this.jsonObject = jsonObject;
        init();
    }

    private void init() {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        // With a non-null root, inflate attaches the layout to that new LinearLayout and returns
        // the wrapper, so the layout's own size attributes take effect.
        View view = layoutInflater.inflate(R.layout.pop_check_set_star, new LinearLayout(context));
        setContentView(view);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        TextView tvCancle = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tvSure = (TextView) view.findViewById(R.id.tv_sure);
        TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
        // star is a double, so a rating of 4 reads "4.0" in the prompt.
        tvContent.setText("确定给该课程投" + star + "星");
        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                setStar();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }
    private void setStar(){
        // The course is rated as the current user with type "BC_COURSE"; nothing else happens
        // until the server answers.
        RetrofitUtil.getApi().setCourseStar(JslApplicationLike.me().getUserId(),mPostId,"BC_COURSE",star)
                .compose(new ObjTransform<String>(context))
                .subscribe(new HttpObserver<String>() {
                    @Override
                    public void onNext(String s) {
                        super.onNext(s);
                        try {
                            // Adds "score" to the caller's own JSON object, so the caller sees the
                            // change too.
                            jsonObject.put("score",star);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        JslUtils.track("videoScore",jsonObject);
                        // The listener is called without a null check, so a non-null CheckListen
                        // must be passed in.
                        checkListen.action();
                        dismiss();
                    }

                    // On failure the window stays open, leaving the user free to retry or cancel.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Restores the activity window's full opacity that showAtLocation lowered, before closing the
     * pop window.
     */
    @Override
    public void dismiss() {
        WindowManager.LayoutParams wparams;
        wparams = context.getWindow().getAttributes();
        wparams.alpha = 1.0f;
        context.getWindow().setAttributes(wparams);
        super.dismiss();
    }

    /**
     * Dims the host activity to 70% opacity while the prompt is shown; dismiss undoes it.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        WindowManager.LayoutParams wparams;
        wparams = context.getWindow().getAttributes();
        wparams.alpha = 0.7f;
        context.getWindow().setAttributes(wparams);
    }
}
