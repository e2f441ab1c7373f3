/*
 * A full-screen dialog that sets a password for the phone number passed to newInstance, after the
 * user gets an SMS or voice verification code. Asking for a code first opens an ImgCheckPopWindow
 * image check. That window calls back setHttp with the entered image code, and sendSmsCode sends
 * it as "Text" or "Voice" depending on the shared call flag. A successful text request starts a
 * 60-second countdown on the send button, driven by handler and countdownTask, which onDestroyView
 * cancels. The confirm button validates the inputs locally, then setPassword posts them and
 * reports success to the parent fragment or, failing that, the hosting activity.
 */
package cn.elvenia.jishulink.view;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.dialog.ImgCheckPopWindow;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.Map;

import vv.cc.tt.misc.ToastInstance;

public class SetPasswordPop extends DialogFragment {
    private String phone;
    /**
     * True when the voice-code link was tapped and false for the send button; it is set before the
     * image check opens and read twice: in setHttp to pick the channel and again in sendSmsCode's
     * success handler.
     */
    private boolean call = false;
    private TextView mtvRetriveCodeForphone;
    private TextView mtvRetriveCodephone;
    private ImgCheckPopWindow popWindow;
    private Button tvSendMsg;
    int elapsedSeconds = 0;//已经过去的秒数
    final int totalSeconds = 60;//总共的秒数
    Handler handler = new Handler();
    /**
     * Each run counts one second. Below 60 it reposts itself one second later and shows the base
     * text plus the remaining seconds; for example, the 15th run shows 60 − 15 = 45. The 60th run
     * restores the plain text, re-enables the button, resets the counter to 0 for the next request
     * and does not repost, which ends the chain.
     */
    Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            elapsedSeconds++;
            if (elapsedSeconds >= totalSeconds) {
                String text = getResources().getString(R.string.retrive_verifycode);
                tvSendMsg.setText(text);
                tvSendMsg.setEnabled(true);
                elapsedSeconds = 0;
                tvSendMsg.setBackground(getResources().getDrawable(R.color.blue_ff));
            } else {
                // The countdown continues only through this repost; a run that skips it stops the
                // timer.
                handler.postDelayed(countdownTask, 1000);//每一秒运行一次
                int remainingSeconds = totalSeconds - elapsedSeconds;//剩余秒数
                String text = getResources().getString(R.string.retrive_verifycode);
                // The remaining-seconds value is formatted into the retrive_verifycode_s pattern
                // and appended to the base text.
                String format = String.format(getResources().getString(R.string.retrive_verifycode_s), remainingSeconds);
                tvSendMsg.setText(text + format);
            }

        }
    };

    /**
     * The phone number is kept in the arguments bundle under "phone", which init reads back, so it
     * is still there when the fragment is re-created.
     */
    public static SetPasswordPop newInstance(String phone) {
        Bundle args = new Bundle();
        args.putString("phone", phone);
        SetPasswordPop setPasswordPop = new SetPasswordPop();
        setPasswordPop.setArguments(args);
        return setPasswordPop;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title bar is removed and the background made transparent so that only the inflated
        // layout shows; requestFeature has to run before the dialog gets content, which is why it
        // happens here.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lParams = window.getAttributes();

        // Zero decor padding plus MATCH_PARENT on both sides makes the dialog window cover the
        // whole screen.
        window.getDecorView().setPadding(0, 0, 0, 0);
        lParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        lParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lParams);

        View inflate = inflater.inflate(R.layout.pop_set_password, null);
        init(inflate);
        return inflate;
    }

    private void init(View view) {
        // The dialog has to be created through newInstance, because the arguments bundle is read
        // here without a null check.
        phone = getArguments().getString("phone");
        ImageView ivClose = (ImageView) findView(view, R.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        EditText etPwd = (EditText) findView(view, R.id.et_password);
        EditText etRePwd = (EditText) findView(view, R.id.et_password2);
        EditText etCode = (EditText) findView(view, R.id.et_code);

        tvSendMsg = (Button) findView(view, R.id.bt_get_code);
        Button btSure = (Button) findView(view, R.id.bt_sure);
        mtvRetriveCodephone = (TextView) findView(view,R.id.security_code_phone);
        mtvRetriveCodeForphone = (TextView) findView(view,R.id.security_code_forphone);
        // The checks run in this order: both password fields non-empty, the two passwords equal,
        // then the code non-empty. Each failure shows a toast, records the click and returns
        // before any request is sent.
        btSure.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (TextUtils.isEmpty(etPwd.getText().toString()) || TextUtils.isEmpty(etRePwd.getText().toString())) {
                    ToastInstance.ShowText("请输入密码");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                if (!etPwd.getText().toString().equals(etRePwd.getText().toString())) {
                    ToastInstance.ShowText("两次输入密码不一致，请重新输入");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                if (TextUtils.isEmpty(etCode.getText().toString())) {
                    ToastInstance.ShowText("请输入验证码");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                setPassword(etPwd.getText().toString(), etCode.getText().toString());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // The send button clears call so that setHttp requests a text code, then shows the image
        // check centred over the button.
        tvSendMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                call = false;
                popWindow.setImg();
                popWindow.setFocusable(true);
                popWindow.showAtLocation(tvSendMsg, Gravity.CENTER, 0, 0);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // This link sets call to true so that the same image check leads to a voice-code request
        // instead.
        mtvRetriveCodeForphone.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                call = true;
                popWindow.setImg();
                popWindow.setFocusable(true);
                popWindow.showAtLocation(tvSendMsg, Gravity.CENTER, 0, 0);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // The window is created after the listeners above, which is safe because they read
        // popWindow only when clicked, and clicks can only happen once the view is on screen.
        popWindow = new ImgCheckPopWindow(getActivity());
        popWindow.setpopSetData(new ImgCheckPopWindow.PopSetData() {

            @Override
            public String getPhone() {
                return phone;
            }

            @Override
            public void setHttp(String imgPath, String imgCode) {
                if(call){
                    sendSmsCode("Voice", imgCode);
                }else {
                    tvSendMsg.setBackground(getResources().getDrawable(R.color.gray_a1));
                    sendSmsCode("Text", imgCode);
                }
            }

            @Override
            public void setChecked(boolean b) {

            }
        });
        popWindow.setFocusable(true);
    }

    /**
     * The parameter call is the channel string and shadows the field, so the success branch reads
     * the field through SetPasswordPop.this. On error the image window is not dismissed; setImg is
     * called on it again so the user can retry.
     */
    private void sendSmsCode(String call, String imgCode) {
        RetrofitUtil.getApi().getCodeBindPhone(phone, call, imgCode)
                .compose(new ApiTransform<>(getContext()))
                .subscribe(new HttpObserver() {
                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        popWindow.dismiss();
                        if(SetPasswordPop.this.call){
                            // On the voice path the hint text changes and the voice link is
                            // hidden, and no countdown starts.
                            mtvRetriveCodephone.setText(R.string.pls_check_voice_foe_verifycode);
                            mtvRetriveCodeForphone.setVisibility(View.GONE);
                        }else {
                            ToastInstance.ShowText(R.string.pls_check_phone_for_verifycode);
                            String text = getResources().getString(R.string.retrive_verifycode);
                            mtvRetriveCodephone.setVisibility(View.VISIBLE);
                            mtvRetriveCodeForphone.setVisibility(View.VISIBLE);
                            // The button is disabled until countdownTask's final run re-enables
                            // it, so only one countdown chain can be posted at a time.
                            handler.postDelayed(countdownTask, 1000);//1秒钟后开始倒计时
                            tvSendMsg.setText(text);
                            tvSendMsg.setEnabled(false);
                            mtvRetriveCodephone.setVisibility(View.VISIBLE);
                            mtvRetriveCodeForphone.setVisibility(View.VISIBLE);
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        popWindow.setImg();
                    }
                });
    }

    private View findView(View view, int id) {
        return view.findViewById(id);
    }

    /**
     * The password, phone number and code go under the keys password, telephone and vcode. On
     * success the host is notified but the dialog itself is not dismissed here. Whichever host is
     * non-null must implement BindPhoneListener, or the cast throws.
     */
    private void setPassword(String password, String code) {
        Map<String, Object> map = new HashMap<>();
        map.put("password", password);
        map.put("telephone", phone);
        map.put("vcode", code);
        RetrofitUtil.getApi().setPassword(map)
                .compose(new ApiTransform<>(getContext()))
                .subscribe(new HttpObserver() {
                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        if (getParentFragment() != null) {
                            ((BindPhoneListener) getParentFragment()).bindPhoneSuccess(password);
                        } else if (getActivity() != null) {
                            ((BindPhoneListener) getActivity()).bindPhoneSuccess(password);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the countdown so it does not call getResources() after the pop has closed.
        handler.removeCallbacks(countdownTask);
    }

    /**
     * This and the lifecycle overrides below only call the superclass and then report the event to
     * SensorsDataAutoTrackHelper.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * Implemented by the parent fragment or activity, which receives the new password once the
     * server accepts it.
     */
    public interface BindPhoneListener {
        void bindPhoneSuccess(String password);
    }
}
