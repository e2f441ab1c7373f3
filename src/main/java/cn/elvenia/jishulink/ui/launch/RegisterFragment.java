/*
 * Runs the first registration step: the user ticks the protocol checkbox, enters a phone number,
 * requests a verification code and submits it. Both network requests go through the user cache
 * with a NOPT tag, and their replies come back in onMsg, which tells them apart by that tag. The
 * code button is disabled and shows a 60-second countdown driven by a Handler runnable; a
 * successful send stops the countdown and enables the button at once. A confirmed code pushes
 * RegisterFragment_Complete with the phone number and code in a RegisterBody.
 */
package cn.elvenia.jishulink.ui.launch;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.cache.CacheError;

import in.srain.cube.app.CubeFragment;

import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.misc.Utils;
import vv.cc.tt.msg.IOne2OneMsgCallback;
import vv.cc.tt.msg.One2OneMsg;
import vv.cc.tt.net.NetOperator;

public class RegisterFragment extends CubeFragment implements IOne2OneMsgCallback {

    View view;
    Handler mRetriveCodeHandler;
    Runnable mRetriveCodeRunnable;
    /**
     * Seconds counted since the last code request; reset to 0 before each countdown starts.
     */
    int mnRetiveCodeTimeElapsed = 0;
    /**
     * Countdown length in seconds before the code button is enabled again.
     */
    static final int kRetriveCodeTime = 60;
    TextView mtvRetriveCode;
    CheckBox mcbProto;
    EditText securityCodeEdit;
    /**
     * Tags attached to each request and read back in onMsg to tell a send-code reply from a
     * check-code reply.
     */
    private enum NOPT {
        SENDCODE,
        CHECKCODE;
    }
    /**
     * Saved at submit time because onMsg needs them when the check reply arrives.
     */
    String mstrPhoneNum;
    String mstrCode;
    /**
     * 创建 fragment 的 View
     */
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public RegisterFragment() {
        // Created on the thread that constructs the fragment, so the countdown runnable runs on
        // that thread's looper.
        mRetriveCodeHandler  = new Handler();

        // Counts down once per second until the code may be requested again
        mRetriveCodeRunnable = new Runnable() {
            @Override
            public void run() {
                // Each run adds one second. At 60 the plain label returns and the button is
                // enabled; before that the runnable reposts itself one second later and appends
                // the remaining seconds, e.g. 60 - 1 = 59 after the first run.
                mnRetiveCodeTimeElapsed++;
                if(mnRetiveCodeTimeElapsed>=kRetriveCodeTime){
                    String strRetrivecode = String.format(getContext().getResources().getString(R.string.retrive_verifycode ));
                    mtvRetriveCode.setText(strRetrivecode);
                    mtvRetriveCode.setEnabled(true);
                }else{
                    mRetriveCodeHandler.postDelayed(mRetriveCodeRunnable, 1000);
                    String strRetrivecode = String.format(getContext().getResources().getString(R.string.retrive_verifycode ));
                    String strRetrivecodeSecond = String.format(getContext().getResources().getString(R.string.retrive_verifycode_s), kRetriveCodeTime-mnRetiveCodeTimeElapsed );
                    mtvRetriveCode.setText(strRetrivecode+strRetrivecodeSecond);
                }
            }
        };

    }


    /**
     * 创建 Fragment 完成
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view =inflater.inflate(R.layout.register_page_layout, null);

        mcbProto = (CheckBox) view.findViewById(R.id.cb_proto);
        mtvRetriveCode = (Button) view.findViewById(R.id.retrieve_security_code_btn);
        String strRetrivecode = String.format(getContext().getResources().getString(R.string.retrive_verifycode ));
        mtvRetriveCode.setText(strRetrivecode);
        final EditText phoneNumEdit = (EditText) view.findViewById(R.id.phone_num_edit);
        securityCodeEdit = (EditText) view.findViewById(R.id.security_code_edt);
        Button nextStep = (Button) view.findViewById(R.id.next_step_btn);

        view.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        mtvRetriveCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Neither button sends anything until the protocol checkbox is ticked.
                if(!mcbProto.isChecked()){
                    ToastInstance.ShowText("请先同意隐私协议");
                    return;
                }

                String strPhoneNum = phoneNumEdit.getText().toString();
                // An invalid number only shows a toast and leaves the button enabled. A valid one
                // disables the button and starts the countdown before sending, so the button stays
                // disabled until the countdown ends or the send succeeds.
                if(strPhoneNum== null || !Utils.isMobile(strPhoneNum) ){
                    ToastInstance.ShowText(R.string.phonenumber_isnt_validate);
                }else{
                    mtvRetriveCode.setEnabled(false);
                    mnRetiveCodeTimeElapsed = 0;
                    mRetriveCodeHandler.postDelayed(mRetriveCodeRunnable, 1000);
                    // The reply arrives in onMsg carrying the SENDCODE tag.
                    CFactory.getInstance().mCacheUser.send_verificationcode(strPhoneNum,NOPT.SENDCODE,RegisterFragment.this);
                }
            }
        });



        nextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if(!mcbProto.isChecked()){

                    ToastInstance.ShowText("请先同意隐私协议");
                    return;
                }
                // Stored in the field, not a local, because onMsg reads it after a successful
                // check.
                mstrPhoneNum = phoneNumEdit.getText().toString();

                if(mstrPhoneNum==null || !Utils.isMobile(mstrPhoneNum)){
                    ToastInstance.ShowText(R.string.phonenumber_isnt_validate);
                    return;
                }

                mstrCode = securityCodeEdit.getText().toString();

                // An empty code is rejected before any request is made.
                if(mstrCode==null || mstrCode.length()<=0){
                    ToastInstance.ShowText(R.string.pls_input_verifycode);
                    return;
                }
                // The reply arrives in onMsg carrying the CHECKCODE tag.
                CFactory.getInstance().mCacheUser.checkPhoneVerificationCode(mstrPhoneNum,mstrCode,NOPT.CHECKCODE,RegisterFragment.this);

            }
        });

        view.findViewById(R.id.tv_protocal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().startActivity(new Intent(getActivity(), H5RegisterPorotocalActivity.class));
            }
        });

        return view;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels any pending tick so the countdown stops touching this layout's button after the
        // view is destroyed.
        mRetriveCodeHandler.removeCallbacks(mRetriveCodeRunnable);
    }

    @Override
    public boolean isQXActive() {
        // Reports active only while the fragment is added to its activity.
        return isAdded();
    }


    /**
     * 当模块的消息被 Post 时的处理函数
     */
    @Override
    public void onMsg(One2OneMsg msg) {
        // Both the message and its output are needed, since every branch below reads the output as
        // a string.
        if(msg==null || msg.getOut() == null)
            return;
        // Any type other than CACHE_UPDATED_REACHEND is treated as a failure whose output is an
        // error code string, and its text is shown.
        if (msg.getMsgType() != One2OneMsg.TYPE.CACHE_UPDATED_REACHEND){
            String out = (String) msg.getOut();
            ToastInstance.ShowText(CacheError.ErrorNo2String(out));
        }else{
            String out = (String) msg.getOut();
            // A nonzero response code stops handling for either request and shows that code's
            // error text.
            int rc = CFactory.getResponseRC(out);
            if (rc != 0){
                ToastInstance.ShowText(CacheError.ErrorNo2String(rc) );
                return;
            }
            if (((NetOperator)msg.getIn()).getTag() == NOPT.SENDCODE){

                ToastInstance.ShowText(R.string.pls_check_phone_for_verifycode);

                String strRetrivecode = String.format(getContext().getResources().getString(R.string.retrive_verifycode ));
                // Cancels the pending countdown tick and enables the button at once, so the user
                // can request again.
                mRetriveCodeHandler.removeCallbacks(mRetriveCodeRunnable);
                mtvRetriveCode.setText(strRetrivecode);
                mtvRetriveCode.setEnabled(true);
            }else if (((NetOperator)msg.getIn()).getTag() == NOPT.CHECKCODE){

                String strvalue =  CFactory.getResponseRetString(out);

                // The check passes only when the returned string is "true", ignoring case;
                // anything else shows the invalid-code toast.
                if (strvalue.equalsIgnoreCase("true")){
                    RegisterBody rb = new RegisterBody();
                    rb.phoneno = mstrPhoneNum;
                    rb.verifycode = mstrCode;
                    getContext().pushFragmentToBackStack(RegisterFragment_Complete.class, rb);


                }else{
                    ToastInstance.ShowText(R.string.invalidate_verifycode);
                }
            }
        }

    }
    /**
     * Data handed to RegisterFragment_Complete: the phone number and the code that the check
     * accepted.
     */
    public static final class RegisterBody {
        public String phoneno;
        public String verifycode;
    }
}
