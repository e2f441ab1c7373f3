/*
 * Runs the phone activation screen: the user enters a phone number, asks for a verification code,
 * then submits the code with the username and password taken from the hosting activity's intent.
 * Both requests go through the cached user object, each tagged with an NOPT value and naming this
 * fragment as the callback. onMsg reads that tag back from the request to decide what the reply
 * means. A send starts a once-a-second countdown on the retrieve button, and a confirmed code
 * stores the returned user info and moves on to ImprovePersonInfoActivity.
 */
package cn.elvenia.jishulink.ui.launch;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.cache.CacheError;
import cn.elvenia.jishulink.cache.CacheUser;

import in.srain.cube.app.CubeFragment;

import vv.cc.tt.misc.ConfigDynamic;
import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.misc.Utils;
import vv.cc.tt.msg.IOne2OneMsgCallback;
import vv.cc.tt.msg.One2OneMsg;
import vv.cc.tt.net.NetOperator;

public class CAEActivationFragment extends CubeFragment implements IOne2OneMsgCallback{
    /**
     * Used as both key and value of the extra put on the intent that opens
     * ImprovePersonInfoActivity.
     */
    public static final String CAE_ACTIVATION = "cae_activation";
    /**
     * Passed with each request and compared in onMsg, so the reply handler can tell a send-code
     * reply from a check-code reply.
     */
    private enum NOPT{
        SENDCODE,
        CHECKCODE
    }
    String metName;
    String metPass;
    String  mstrPhoneNum;
    String  mstrCode;
    /**
     * Ticks counted since the countdown started; the button unlocks when it reaches
     * kRetriveCodeTime, so after 15 ticks the label shows 45 seconds left.
     */
    int mnRetiveCodeTimeElapsed = 0;
    final int kRetriveCodeTime = 60;
    TextView mtvRetriveCode;
    EditText securityCodeEdit;
    View view;
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        // Returns no view; the layout is built in the onCreateView override below.
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.login_validate,null);
        Intent in = getActivity().getIntent();
        // Null if the launching intent lacks these extras; they are only read again when the
        // confirm button submits the activation.
        metName = in.getStringExtra("USERNAME");
        metPass = in.getStringExtra("USERPASS");
        // The retrieve button is kept in a TextView-typed field, since only its text and enabled
        // state are used.
        mtvRetriveCode = (Button)view.findViewById(R.id.retrieve_security_code_btn);

        String strRetrivecode = String.format(getContext().getResources().getString(R.string.retrive_verifycode));
        mtvRetriveCode.setText(strRetrivecode);

        final EditText phoneNumEdit = (EditText)view.findViewById(R.id.phone_num_edit);
        securityCodeEdit = (EditText)view.findViewById(R.id.security_code_edt);
        Button confirm = (Button)view.findViewById(R.id.confirm);
        mtvRetriveCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = phoneNumEdit.getText().toString();
                if(str!=null && Utils.isMobile(str)){
                    // The button is locked and the count reset before the request goes out, so the
                    // countdown starts at once instead of waiting for the reply.
                    mtvRetriveCode.setEnabled(false);
                    mnRetiveCodeTimeElapsed = 0;
                    mRetriveCodeHandler.postDelayed(mRetriveCodeRunnable,1000);
                    CFactory.getInstance().mCacheUser.send_verificationcode(str,NOPT.SENDCODE,CAEActivationFragment.this);
                }else{
                    ToastInstance.ShowText(R.string.phonenumber_isnt_validate);
                }
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mstrPhoneNum = phoneNumEdit.getText().toString();
                if(mstrPhoneNum!=null && Utils.isMobile(mstrPhoneNum)){
                    mstrCode = securityCodeEdit.getText().toString();
                    if(mstrCode!=null && mstrCode.length()>0){
                        // The same password value is given for two of the arguments, and the
                        // CHECKCODE tag routes the reply to the activation branch of onMsg.
                        CFactory.getInstance().mCacheUser.activationVerificationCode(mstrPhoneNum,metName,metPass,metPass,mstrCode,NOPT.CHECKCODE,CAEActivationFragment.this);
                    }else {
                        ToastInstance.ShowText(R.string.pls_input_verifycode);
                    }
                }else{
                    ToastInstance.ShowText(R.string.phonenumber_isnt_validate);
                }
            }
        });
        return view;

    }

    /**
     * Created with the fragment, so it posts to the looper of the thread that constructed it; the
     * countdown runnable reschedules itself through it.
     */
    Handler mRetriveCodeHandler = new Handler();
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops any pending tick so the runnable cannot update the retrieve button after its view
        // is gone.
        mRetriveCodeHandler.removeCallbacks(mRetriveCodeRunnable);
    }

    // Counts down the retrieve-code button once a second until it can be used again
    Runnable mRetriveCodeRunnable =new Runnable() {
        @Override
        public void run() {
            ++mnRetiveCodeTimeElapsed;
            // On the 60th tick the plain label is restored and the button unlocked, and no further
            // tick is posted, which ends the chain.
            if(mnRetiveCodeTimeElapsed >= kRetriveCodeTime){
                String strRetrivecode = String.format(getContext().getResources().getString(R.string.retrive_verifycode));
                mtvRetriveCode.setText(strRetrivecode);
                mtvRetriveCode.setEnabled(true);
            }else{
                // Reposting before the label update keeps one tick pending per second until the
                // limit is reached.
                mRetriveCodeHandler.postDelayed(mRetriveCodeRunnable,1000);
                String strRetrivecode = String.format(getContext().getResources().getString(R.string.retrive_verifycode));
                // The remaining seconds fill the suffix format; after 1 tick it gets 60 - 1 = 59,
                // appended to the plain label.
                String strRetrivecodeSecond = String.format(getContext().getResources().getString(R.string.retrive_verifycode_s),
                        kRetriveCodeTime - mnRetiveCodeTimeElapsed);
                mtvRetriveCode.setText(strRetrivecode + strRetrivecodeSecond);
            }
        }
    };

    @Override
    public boolean isQXActive() {
        return super.bisQXActive;
    }

    @Override
    public void onMsg(One2OneMsg msg) {
        // Messages without output carry nothing to parse and are ignored.
        if(msg==null || msg.getOut() == null )
            return;

        if(msg.getMsgType() == One2OneMsg.TYPE.CACHE_UPDATED_REACHEND){
            String str =(String)msg.getOut();
            // A non-zero result code is shown as its error text, and neither the countdown nor the
            // activation step runs.
            int rc = CFactory.getResponseRC(str);
            if(rc !=0){
                ToastInstance.ShowText(CacheError.ErrorNo2String(rc));
                return;
            }
            // The request object carries the NOPT tag supplied when the call was made.
            NetOperator noptr  = (NetOperator)msg.getIn();

            // A successful send keeps a single countdown running with the button disabled, so the
            // lock lasts the whole minute.
            if(noptr.getTag() == NOPT.SENDCODE){
                ToastInstance.ShowText(R.string.pls_check_phone_for_verifycode);
                String strRetrivecode = String.format(getContext().getResources().getString(R.string.retrive_verifycode));
                mRetriveCodeHandler.removeCallbacks(mRetriveCodeRunnable);
                mRetriveCodeHandler.postDelayed(mRetriveCodeRunnable,1000);
                mtvRetriveCode.setText(strRetrivecode);
                mtvRetriveCode.setEnabled(false);
            }else if(noptr.getTag() == NOPT.CHECKCODE){
                // The returned user info is parsed from the reply; if parsing gives null,
                // activation is reported as done but nothing is stored and the screen stays.
                CacheUser.UserInfoEx info = CacheUser.UserInfoEx.From(CFactory.getResponseRetString(str));
                if(info == null)
                    ToastInstance.ShowText(R.string.activation_ok_but_no_uid);
                else {
                    // The user info is stored before the next activity starts, and the hosting
                    // activity is finished so back navigation does not return here.
                    ConfigDynamic.getInstance().setBasicUserInfo(info);
                    Intent in = new Intent(getActivity(),ImprovePersonInfoActivity.class);
                    in.putExtra(CAE_ACTIVATION, CAE_ACTIVATION);
                    startActivity(in);
                    getActivity().finish();

                }
            }else{
                // A reply tagged with neither value is reported as an invalid code.
                ToastInstance.ShowText(R.string.invalidate_verifycode);
            }
        }else{
            // Any other message type carries an error string in its output, shown as its error
            // text.
            String str =(String)msg.getOut();
            ToastInstance.ShowText(CacheError.ErrorNo2String(str));
        }
    }

    /**
     * Plain holder for a phone number and a verification code.
     */
    public static final class RegisterBody {
        public String phoneno;
        public String verifycode;
    }
}
