/*
 * Lets a user activate an account by confirming a phone number with an SMS code, using the
 * username and password that the hosting activity's intent carries. Tapping the retrieve button
 * checks the phone and opens an image-check popup. The popup calls setHttp back, which locks the
 * button, starts a one-second countdown and asks the cache layer to send a code. The confirm
 * button sends phone, credentials and code for checking. Both replies come back through onMsg,
 * which tells them apart by the NOPT tag on the request. The countdown runnable and the handler
 * are shared between setHttp, onMsg and onDestroyView.
 */
package cn.elvenia.jishulink.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.elvenia.jishulink.AppManager;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.cache.CacheError;
import cn.elvenia.jishulink.cache.CacheUser;
import cn.elvenia.jishulink.ui.dialog.ImgCheckPopWindow;

import in.srain.cube.app.CubeFragment;

import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.misc.Utils;
import vv.cc.tt.msg.IOne2OneMsgCallback;
import vv.cc.tt.msg.One2OneMsg;
import vv.cc.tt.net.NetOperator;

public class CAEActivationFragment extends CubeFragment implements ImgCheckPopWindow.PopSetData, IOne2OneMsgCallback {

    public static final String CAE_ACTIVATION = "cae_activation";

    /**
     * Tags passed with each request to the cache layer, so that onMsg can tell a send-code reply
     * from a check-code reply through NetOperator.getTag().
     */
    private enum NOPT {
        SENDCODE,
        CHECKCODE
    }

    ;

    View rootView = null;

    EditText securityCodeEdit;
    TextView retrieveCodeButton;

    String phone;
    String verifyCode;
    String username;
    String password;


    private ImgCheckPopWindow popWindow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.login_validate, null);

        // The credentials come from the hosting activity's intent extras USERNAME and USERPASS,
        // and are null when those extras are missing.
        Intent intent = getActivity().getIntent();
        username = intent.getStringExtra("USERNAME");
        password = intent.getStringExtra("USERPASS");

        retrieveCodeButton = (Button) rootView.findViewById(R.id.retrieve_security_code_btn);
        String str0 = getContext().getResources().getString(R.string.retrive_verifycode);
        retrieveCodeButton.setText(str0);

        // One popup per created view. Its PopSetData callbacks (getPhone, setHttp, isQXActive) are
        // answered by this fragment.
        popWindow = new ImgCheckPopWindow(getContext());
        popWindow.setpopSetData(this);
        popWindow.setFocusable(true);

        final EditText phoneEdit = (EditText) rootView.findViewById(R.id.phone_num_edit);
        securityCodeEdit = (EditText) rootView.findViewById(R.id.security_code_edt);

        Button nextStepBtn = (Button) rootView.findViewById(R.id.confirm);
        retrieveCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone is read again on every click, so getPhone and setHttp use the number
                // that was in the field when the button was last tapped.
                phone = phoneEdit.getText().toString();
                if (phone != null && Utils.isMobile(phone)) {
                    popWindow.setImg();
                    popWindow.setFocusable(true);
                    popWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);

                } else {
                    ToastInstance.ShowText(R.string.phonenumber_isnt_validate);
                }
            }
        });

        nextStepBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phone = phoneEdit.getText().toString();
                // Both the phone and a non-empty code are checked locally before anything is sent,
                // and each failure shows its own toast.
                if (phone != null && Utils.isMobile(phone)) {
                    verifyCode = securityCodeEdit.getText().toString();
                    if (verifyCode != null && verifyCode.length() > 0) {
                        // The same password is passed in both password positions. The reply
                        // arrives in onMsg tagged CHECKCODE.
                        CFactory.getInstance().mCacheUser.activationVerificationCode(phone, username, password, password, verifyCode, NOPT.CHECKCODE,
                                CAEActivationFragment.this);
                    } else {
                        ToastInstance.ShowText(R.string.pls_input_verifycode);
                    }
                } else {
                    ToastInstance.ShowText(R.string.phonenumber_isnt_validate);
                }
            }
        });


        return rootView;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns null because this fragment builds its view in the onCreateView override above.
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes any pending countdown tick so that it cannot update retrieveCodeButton or call
        // getContext after the view is gone.
        handler.removeCallbacks(countdownTask);
    }

    @Override
    public boolean isQXActive() {
        return isAdded();
    }

    @Override
    public String getPhone() {
        return phone;
    }

    @Override
    public void setHttp(String JigsawParameter1, final String JigsawParameter3) {
        // Called by the popup after its image check. Only the third argument is forwarded to
        // register. The button is locked and the countdown begins before the reply arrives.
        // removeCallbacks runs first so that at most one tick chain is pending.
        retrieveCodeButton.setEnabled(false);
        handler.removeCallbacks(countdownTask);
        handler.postDelayed(countdownTask,1000);
        // The send-code reply arrives in onMsg tagged SENDCODE.
        CFactory.getInstance().mCacheUser.register(phone, "Text", NOPT.SENDCODE,
                CAEActivationFragment.this, JigsawParameter3);
    }


    @Override
    public void setChecked(boolean check) {

    }

    /**
     * Counts elapsed one-second ticks up to maxCountdown. Example: after 15 ticks the label shows
     * 60 - 15 = 45 seconds left. On the 60th tick the button is re-enabled and the count returns
     * to 0 for the next round.
     */
    int countdown = 0;
    final int maxCountdown = 60;

    Handler handler = new Handler();
    /**
     * Each run posts itself again 1000 ms later until the limit is reached. That is why
     * onDestroyView and setHttp must remove it.
     */
    Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            countdown ++;

            if(countdown >= maxCountdown) {
                String str0 = getContext().getResources().getString(R.string.retrive_verifycode);
                retrieveCodeButton.setText(str0);
                retrieveCodeButton.setEnabled(true);
                countdown = 0;
            } else {
                handler.postDelayed(countdownTask, 1000);
                String str0 = getContext().getResources().getString(R.string.retrive_verifycode);
                // The remaining seconds are formatted into retrive_verifycode_s and appended to
                // the base label.
                String str = String.format(getContext().getResources().getString(R.string.retrive_verifycode_s), maxCountdown-countdown);
                retrieveCodeButton.setText(str0 + str);
            }
        }
    };

    @Override
    public void onMsg(One2OneMsg msg) {
        // Replies with no payload are ignored.
        if (msg == null || msg.getOut() == null){
            return ;
        }

        // Any message type other than CACHE_UPDATED_REACHEND is treated as a failure. Its payload
        // is an error code that CacheError turns into text.
        if (msg.getMsgType() != One2OneMsg.TYPE.CACHE_UPDATED_REACHEND) {
            ToastInstance.ShowText(CacheError.ErrorNo2String((String)msg.getOut()));
        } else {
            final String in = (String) msg.getOut();
            int ret_Code = CFactory.getResponseRC(in);
            // A non-zero rc shows the server's message and calls setImg again while the popup
            // stays open, so the user can retry the image check.
            if (ret_Code != 0) {
                ToastInstance.ShowText(CFactory.getResponseRetString(in));
                popWindow.setImg();
            } else {
                popWindow.dismiss();
                // On success the popup is closed and the request tag picks the branch.
                if (((NetOperator) msg.getIn()).getTag() == NOPT.SENDCODE) {
                    ToastInstance.ShowText(R.string.pls_check_phone_for_verifycode);
                    String str = getContext().getResources().getString(R.string.retrive_verifycode);
                    // keep a single countdown running
                    handler.removeCallbacks(countdownTask);
                    // The countdown counter is not reset here, so the label keeps counting from
                    // the value already reached since setHttp started it.
                    handler.postDelayed(countdownTask, 1000);
                    retrieveCodeButton.setText(str);
                    retrieveCodeButton.setEnabled(false);
                } else if (((NetOperator) msg.getIn()).getTag() == NOPT.CHECKCODE) {
                    // Activation counts only if the returned string parses into UserInfoEx. In
                    // that case the tracked activities are finished and the SNS login screen is
                    // started fresh.
                    if (CacheUser.UserInfoEx.From(CFactory.getResponseRetString(in)) != null) {
                        AppManager.finishAllActivity();
                        Intent intent = new Intent(getActivity(), FragmentLoginSNSActivity.class);
                        startActivity(intent);
                    } else {
                        ToastInstance.ShowText(R.string.activation_ok_but_no_uid);
                    }
                } else {
                    // Reached only for a successful reply whose tag is neither SENDCODE nor
                    // CHECKCODE.
                    ToastInstance.ShowText(R.string.invalidate_verifycode);
                }
            }
        }
    }

    public static final class RegisterBody {
        public String phoneno;
        public String verifycode;
    }
}
