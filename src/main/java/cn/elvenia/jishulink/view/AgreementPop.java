/*
 * Shows a full-screen popup holding agreement text in which the two agreement titles are tappable
 * links that open HtmlActivity pages. The agree button stores agreeId in the application object,
 * notifies the OnDisagreeClick callback and then dismisses the popup. The disagree button shows a
 * toast and notifies the callback but leaves the popup open, so the callback decides what happens
 * next. The link ranges are computed from the lengths of the string fields, so the text pieces and
 * their concatenation order must stay in step.
 */
package cn.elvenia.jishulink.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.common.HtmlActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import vv.cc.tt.misc.ToastInstance;

public class AgreementPop extends PopupWindow {
    private String agreementIntro = "感谢您信任并使用示例APP，依据相关法律要求，我们更新了示例“用户协议与隐私政策”并建议您仔细阅读相关内容。点击“同意”即代表您已阅读、理解并接受";
    private String userAgreementTitle="《用户协议》";
    private String withWord = "与";
    private String privacyAgreementTitle = "《隐私协议》";
    private String agreementSuffix = " 的全部内容。再次感谢您的信任！";
    /**
     * Built from the five pieces in this order; setSpan derives its link offsets from the piece
     * lengths, so reordering or changing a piece shifts the tappable ranges.
     */
    private String allStr = agreementIntro + userAgreementTitle + withWord
            + privacyAgreementTitle + agreementSuffix;
    private Activity activity;
    private OnDisagreeClick click;
    /**
     * Handed to the application object only when the user taps agree.
     */
    private String agreeId;


    public AgreementPop(Activity activity, OnDisagreeClick click, String agreeId) {
        this.activity = activity;
        this.click = click;
        this.agreeId = agreeId;
        // Runs after the fields are assigned because init uses activity to get the inflater, and
        // the click handlers read click and agreeId.
        init();
    }

    private void init() {
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pop_agreement, null);
        setContentView(view);
        setFocusable(true);
        setOutsideTouchable(true);

        Button btAgree = (Button) view.findViewById(R.id.bt_agree);
        btAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The id is recorded before the callback runs, and the popup closes only after the
                // callback returns.
                JslApplicationLike.me().setAgreeId(agreeId);
                click.onClickAgree();
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // This handler does not dismiss, so the popup stays on screen after a refusal unless the
        // callback removes it.
        Button btDisagree = (Button) view.findViewById(R.id.tv_disagree);
        btDisagree.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ToastInstance.ShowText("根据相关法律规定，若您不同意将无法使用APP");
                click.onClickDisagree();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        setSpan((TextView) view.findViewById(R.id.tv_content));
        ConstraintLayout clRoot = (ConstraintLayout) view.findViewById(R.id.cl_root);
        // Consumes clicks on the content so they don't reach the outside area
        clRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void setSpan(TextView container) {
        SpannableString ss = new SpannableString(allStr);

        ClickableSpan span1 = new ClickableSpan() {
            @Override
            @SensorsDataInstrumented
            public void onClick(@NonNull View widget) {
                activity.startActivity(HtmlActivity.intentFor(activity,
                        "http://www.app.example/protocol",
                        "用户协议"));
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }
        };
        // With L the intro length, the user-agreement title "《用户协议》" has 6 chars, so the link
        // covers [L, L+6).
        ss.setSpan(span1, agreementIntro.length(),
                agreementIntro.length() + userAgreementTitle.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // Applied to the same range as the clickable span; its draw override sets the blue_dd
        // color and clears the underline, so the link shows as colored text without an underline.
        UnderlineSpan underlineSpan = new UnderlineSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(activity.getResources().getColor(R.color.blue_dd));
                ds.setUnderlineText(false);
            }
        };
        ss.setSpan(underlineSpan, agreementIntro.length(),
                agreementIntro.length() + userAgreementTitle.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);


        // The privacy title starts after the user title and the one-char "与": start = L+6+1 = L+7,
        // end = L+7+6 = L+13.
        int start = agreementIntro.length() + userAgreementTitle.length() + withWord.length();
        int end = start + privacyAgreementTitle.length();
        ClickableSpan span2 = new ClickableSpan() {
            @Override
            @SensorsDataInstrumented
            public void onClick(@NonNull View widget) {
                activity.startActivity(HtmlActivity.intentFor(activity,
                        "https://www.app.example/android_terms.html",
                        "隐私协议"));
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }
        };
        ss.setSpan(span2, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        UnderlineSpan underlineSpan2 = new UnderlineSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(activity.getResources().getColor(R.color.blue_dd));
                ds.setUnderlineText(false);
            }
        };
        ss.setSpan(underlineSpan2, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the TextView would not dispatch taps to the ClickableSpans.
        container.setMovementMethod(LinkMovementMethod.getInstance());
        container.setText(ss);
    }

    /**
     * Receives the two button outcomes; agree is reported only after agreeId has been stored.
     */
    public interface OnDisagreeClick {
        void onClickAgree();

        void onClickDisagree();
    }
}
