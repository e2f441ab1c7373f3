/*
 * Web page screen for a VIP course page that runs a page script before it is left. bindHeader sets
 * the header title and reads the entry type. Both the header's left button and the back key call
 * h_courseDrawDestroy with that type and show a waiting dialog. After 300 ms they close the dialog
 * and either go back in the page history or finish the activity. Helper methods fetch whether the
 * user has taken a course and send a page-view analytics event.
 */
package cn.elvenia.jishulink.ui.userinfopage;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.model.entity.TakeVipCourseData;
import cn.elvenia.jishulink.ui.base.activity.SimpleWebActivity;
import cn.elvenia.jishulink.utils.DialogUtil;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.view.HeadRelative;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.json.JSONException;
import org.json.JSONObject;

public class VipCourseWebActivity extends SimpleWebActivity {

    /**
     * Builds the launch intent with the fixed page URL under param_url and the caller's entry
     * type, which is later passed into the page script.
     */
    public static Intent instance(Context context,String enterType) {
        return new Intent(context, VipCourseWebActivity.class)
                .putExtra("param_url", "https://m.service.example/m/vip/draw")
                .putExtra("enterType",enterType);
    }

    private long startTime;
    private boolean hasTake;
    private boolean inviteClick;//PV是否点击邀请
    private boolean exiting = false;
    String enterType;

    @Override
    protected void bindHeader(HeadRelative headRelative) {
        // enterType is read here, and string concatenation sends a missing extra to the page
        // script as the text null.
        enterType = getIntent().getStringExtra("enterType");
        headRelative.setCenterTxt("精品公开课");
        headRelative.setLeftListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                WebView view = webView;
                String url = "javascript:h_courseDrawDestroy('"+enterType+"')";
                view.loadUrl(url);
                SensorsDataAutoTrackHelper.loadUrl2(view, url);
                DialogUtil.showWaittingDialog(VipCourseWebActivity.this);
                // Navigation waits 300 ms after the script call while the dialog is shown, so the
                // page has that time to run the script; onBackPressed repeats the same steps.
                new Handler().postDelayed(()->{
                    DialogUtil.closeWaittingDialog();
                    if (webView.canGoBack())
                        webView.goBack();
                    else
                        finish();
                },300);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    @Override
    public void onBackPressed() {
        // exiting is cleared after going back a page, so a later back press runs this sequence
        // again.
        if (exiting)
            return;
        // Set before the delayed step, so repeated presses within the 300 ms are dropped.
        exiting = true;
        WebView view = webView;
        String url = "javascript:h_courseDrawDestroy('"+enterType+"')";
        view.loadUrl(url);
        SensorsDataAutoTrackHelper.loadUrl2(view, url);
        DialogUtil.showWaittingDialog(this);
        new Handler().postDelayed(()->{
            DialogUtil.closeWaittingDialog();
            if (webView.canGoBack()) {
                webView.goBack();
                exiting = false;
            } else
                finish();
        },300);
    }

    private void isVipCourse() {
        RetrofitUtil.getApi().getUserVipCourses(JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<>(null))
                .subscribe(new HttpObserver<TakeVipCourseData>() {
                    @Override
                    public void onNext(TakeVipCourseData bean) {
                        super.onNext(bean);
                        // Stores the server's flag, which trackCourse reports as is_receive.
                        hasTake = bean.hasTaken;
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Sends the courseCategoryPageView analytics event with the user's id and name, whether a
     * course was taken, and which buttons were clicked; a JSON failure is thrown to the caller.
     */
    private void trackCourse(boolean isClickReceive) throws JSONException {
        JSONObject properties = new JSONObject();
        properties.put("inviter_id", JslApplicationLike.me().getUserId());
        properties.put("inviter_name", JslApplicationLike.me().getUser().name);
        properties.put("is_receive", hasTake);
        properties.put("receive_button_click", isClickReceive);
        properties.put("invite_button_click", inviteClick);
        // View time in whole seconds counted from startTime, so 12 500 ms gives 12.
        properties.put("view_time", (System.currentTimeMillis() - startTime) / 1000);
        SensorsDataAPI.sharedInstance().track("courseCategoryPageView", properties);
    }
}
