/*
 * Binds an Alipay account to the current user, checked by a verification code sent to the user's
 * phone. Asking for a code needs an image captcha in ImgCheckPopWindow; the popup calls setHttp,
 * which requests a text or voice code depending on the call flag. Server replies arrive in onMsg
 * and are routed by request tag: a sent text code starts a 60-second countdown on the get-code
 * button, and a finished bind closes the activity. Confirm is enabled only while account, name and
 * code are all filled.
 */
package cn.elvenia.jishulink.ui.userinfopage;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.cache.CacheError;
import cn.elvenia.jishulink.model.entity.RegisterInfo;
import cn.elvenia.jishulink.ui.dialog.ImgCheckPopWindow;
import cn.elvenia.jishulink.utils.Strings;
import cn.elvenia.jishulink.utils.Systems;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import in.srain.cube.app.CubeFragment;

import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.msg.IOne2OneMsgCallback;
import vv.cc.tt.msg.One2OneMsg;
import vv.cc.tt.net.NetOperator;

public class BindAccountFragment extends CubeFragment implements ImgCheckPopWindow.PopSetData, IOne2OneMsgCallback {

    /**
     * Tags attached to requests so onMsg can tell a code-send reply from a bind reply.
     */
    private enum NOPT {
        SENDCODE,
        BIND
    }

    private TextView mTel;
    private Button mconfirm;
    //倒计时获取验证码
    int secondsElapsed = 0;
    final int countdownSeconds = 60;
    Handler handler = new Handler();
    /**
     * Reschedules itself every 1000 ms until 60 ticks have passed. For example, after the first
     * tick secondsElapsed is 1 and the button shows its label plus 60 - 1 = 59 remaining; on the
     * 60th tick it restores the plain label, re-enables the button and posts nothing more.
     */
    Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            secondsElapsed++;
            if (secondsElapsed >= countdownSeconds) {
                String str_vcode = getContext().getResources().getString(R.string.retrive_verifycode);
                vcodeView.setText(str_vcode);
                vcodeView.setEnabled(true);
            } else {
                handler.postDelayed(countdownRunnable, 1000);
                String str_vcode = getContext().getResources().getString(R.string.retrive_verifycode);
                String countdownMessage = String.format(getContext().getResources().getString(R.string.retrive_verifycode_s), countdownSeconds - secondsElapsed);
                vcodeView.setText(str_vcode + countdownMessage);
            }
        }
    };
    TextView vcodeView;
    TextView securityCodePhoneView;
    TextView securityCodeForPhoneView;
    /**
     * True when the user asked for a voice code; set by the click handlers before the popup opens
     * and read in setHttp.
     */
    private boolean call;
    private ImgCheckPopWindow popWindow;
    private EditText vcode1;
    private boolean checked;
    private String type = "text";
    @Override
    public String getPhone() {
        return mTel.getText().toString();
    }

    @Override
    public void setHttp(String captchaChallenge, String captchaResult) {
        // The voice request is sent with null where the text request passes NOPT.SENDCODE. The
        // prompt is switched and the voice link hidden straight away, without waiting for the
        // reply. The text path waits for onMsg to start the countdown.
        if (call) {
            CFactory.getInstance().mCacheUser.voice_bindvcode(JslApplicationLike.me().getUserId(), null, this, captchaResult);
            securityCodePhoneView.setText(R.string.pls_check_voice_foe_verifycode);
            securityCodeForPhoneView.setVisibility(View.GONE);
        } else {
            CFactory.getInstance().mCacheUser.send_bindvcode(JslApplicationLike.me().getUserId(), NOPT.SENDCODE, this, captchaResult);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        return inflater.inflate(R.layout.bind_alipay_layout, container, false);
    }

    @Override
    public void onViewCreated(final View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        vcodeView = (TextView) rootView.findViewById(R.id.get_vcode);
        rootView.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                getActivity().finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mTel = (TextView) rootView.findViewById(R.id.telephone);

        // The phone field is prefilled only when register info exists; otherwise it keeps the
        // layout's content.
        RegisterInfo user = JslApplicationLike.me().getRegisterInfo();
        if (user != null)
            Systems.setTxt(mTel, user.telephone);

        securityCodePhoneView = (TextView) rootView.findViewById(R.id.security_code_phone);
        securityCodeForPhoneView = (TextView) rootView.findViewById(R.id.security_code_forphone);
        final EditText alipayAccountView = (EditText) rootView.findViewById(R.id.alipay_account);
        final EditText alipayNameView = (EditText) rootView.findViewById(R.id.alipay_name);
        vcode1 = (EditText) rootView.findViewById(R.id.bind_cvode);

        // One popup per view, with this fragment as its data callback, so getPhone and setHttp are
        // called back from it.
        popWindow = new ImgCheckPopWindow(getContext());
        popWindow.setpopSetData(this);
        popWindow.setFocusable(true);

        vcodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // A text code is refused until account and name are both non-empty; the voice link
                // below opens the popup without this check.
                if (Strings.isEmpty(alipayAccountView.getText().toString()) || Strings.isEmpty(alipayNameView.getText().toString())) {
                    ToastInstance.ShowText(R.string.pls_input_all);
                } else {
                    call = false;
                    // The captcha image is refreshed each time the popup is shown.
                    popWindow.setImg();
                    popWindow.setFocusable(true);
                    popWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        securityCodeForPhoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                call = true;
                popWindow.setImg();
                popWindow.setFocusable(true);
                popWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        mconfirm = (Button) rootView.findViewById(R.id.confirm);
        // Confirm starts disabled; only the watcher on the code field can enable it.
        mconfirm.setEnabled(false);
        //发送请求
        rootView.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Sends the fixed account type "Alipay" with the two field values and the entered
                // code, tagged BIND; the reply comes back to onMsg.
                CFactory.getInstance().mCacheUser.bind_account(JslApplicationLike.me().getUserId(),
                        "Alipay", alipayAccountView.getText().toString(), alipayNameView.getText().toString(),
                    vcode1.getText().toString(),NOPT.BIND,BindAccountFragment.this);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        vcode1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Re-evaluated only when the code text changes, so editing the account or name
                // afterwards does not update the button state.
                if (Strings.isEmpty(alipayAccountView.getText().toString()) || Strings.isEmpty(alipayNameView.getText().toString()) || s.length() <= 0) {
                    mconfirm.setEnabled(false);
                    // The background is swapped along with the enabled state so the button looks
                    // disabled.
                    mconfirm.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.corners_grey_layout));
                } else {
                    mconfirm.setEnabled(true);
                    mconfirm.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.corners_layout));
                }

            }
        });

    }

    @Override
    public void onMsg(One2OneMsg msg) {
        if (msg == null || msg.getOut() == null)
            return;

        if (msg.getMsgType() == One2OneMsg.TYPE.CACHE_UPDATED_REACHEND) {
            String str = (String) msg.getOut();
            int nError = CFactory.getResponseRC(str);

            Log.d("BindAccountstr", str);
            // On any failure the popup stays open and gets a new captcha image, so the user can
            // retry.
            if (nError != 0) {
                ToastInstance.ShowText(CacheError.ErrorNo2String(nError));
                popWindow.setImg();
            } else {
                // Any successful reply closes the captcha popup, whatever its tag.
                popWindow.dismiss();
                if (((NetOperator) msg.getIn()).getTag() == NOPT.SENDCODE) {
                    ToastInstance.ShowText(R.string.pls_check_phone_for_verifycode);

                    String str_vcode = getContext().getResources().getString(R.string.retrive_verifycode);
                    securityCodePhoneView.setVisibility(View.VISIBLE);
                    securityCodeForPhoneView.setVisibility(View.VISIBLE);
                    // The counter is reset before scheduling the first tick, so each new code
                    // counts down a full 60 seconds.
                    secondsElapsed = 0;
                    handler.postDelayed(countdownRunnable, 1000);
                    vcodeView.setText(str_vcode);
                    // The get-code button stays disabled until the countdown runnable re-enables
                    // it.
                    vcodeView.setEnabled(false);
                } else if (((NetOperator) msg.getIn()).getTag() == NOPT.BIND) {
                        // A successful bind shows a toast and closes the hosting activity.
                        ToastInstance.ShowText("绑定成功");
                        getActivity().finish();
                }
            }
        } else
            ToastInstance.ShowText(CacheError.ErrorNo2String((String) msg.getOut()));
    }


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns null; the view comes from onCreateView instead.
        return null;
    }

    @Override
    public boolean isQXActive() {
        return true;
    }

    @Override
    public void setChecked(boolean b) {
    }
    @Override
    public void onDestroyView(){
        super.onDestroyView();
        // Pending countdown ticks are removed so the runnable does not touch the get-code button
        // after the view is destroyed.
        handler.removeCallbacks(countdownRunnable);
    }
}
