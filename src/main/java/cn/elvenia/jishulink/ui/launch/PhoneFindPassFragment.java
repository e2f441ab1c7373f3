/*
 * Sends two kinds of request through mCacheUser, and both answers come back to onMsg, told apart
 * by the NOPT tag carried on the NetOperator. The retrieve button checks the phone and opens the
 * image-check pop. The pop calls setHttp with the image code, which disables the button and asks
 * for the SMS code. The complete button checks phone, code and password, then asks for the reset.
 * onMsg re-enables the button and shows errors; on success it closes the pop, or it saves the
 * account name and finishes the host activity.
 */
package cn.elvenia.jishulink.ui.launch;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.cache.CacheError;
import cn.elvenia.jishulink.ui.dialog.ImgCheckPopWindow;
import cn.elvenia.jishulink.utils.AccountSpUtil;

import in.srain.cube.app.CubeFragment;

import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.misc.Utils;
import vv.cc.tt.msg.IOne2OneMsgCallback;
import vv.cc.tt.msg.One2OneMsg;
import vv.cc.tt.net.NetOperator;

/**
 * Password recovery by phone, the first tab of FindPasswordFragment: the phone gets an SMS code
 * (after an image check), then the code and a new password reset the password.
 */
public class PhoneFindPassFragment extends CubeFragment implements IOne2OneMsgCallback, ImgCheckPopWindow.PopSetData {

    private static final String ARG_PHONE = "phone";
    private static final String ARG_CODE = "code";

    /**
     * Each request carries one of these tags, and onMsg reads it back with getTag and compares by
     * identity to know which request answered.
     */
    private enum NOPT {
        SENDCODE,
        RESET
    }

    private EditText mPhoneEdit;
    private EditText mCodeEdit;
    private EditText mPasswordEdit;
    private Button mRetrieveBtn;
    private ImgCheckPopWindow mPopWindow;

    /** The phone and code fill the form when given. */
    public static PhoneFindPassFragment newInstance(String phone, String code) {
        PhoneFindPassFragment fragment = new PhoneFindPassFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_PHONE, phone);
        bundle.putString(ARG_CODE, code);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated here, and createView returns null.
        return inflater.inflate(R.layout.verification_complete_layout, container, false);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPhoneEdit = (EditText) view.findViewById(R.id.source_edit);
        mCodeEdit = (EditText) view.findViewById(R.id.security_code_edt);
        mPasswordEdit = (EditText) view.findViewById(R.id.password_edit);
        mRetrieveBtn = (Button) view.findViewById(R.id.retrieve_security_code_btn);
        // Arguments are null when the fragment is made without newInstance; the form then starts
        // empty.
        if (getArguments() != null) {
            mPhoneEdit.setText(getArguments().getString(ARG_PHONE));
            mCodeEdit.setText(getArguments().getString(ARG_CODE));
        }
        mPopWindow = new ImgCheckPopWindow(getActivity());
        mPopWindow.setpopSetData(this);
        mRetrieveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isMobile(getPhone())) {
                    ToastInstance.ShowText(R.string.phonenumber_isnt_validate);
                    return;
                }
                // The pop is refreshed with setImg before every showing. onMsg calls setImg again
                // after a failed SMS request.
                mPopWindow.setImg();
                mPopWindow.setFocusable(true);
                mPopWindow.showAtLocation(mRetrieveBtn, Gravity.CENTER, 0, 0);
            }
        });
        view.findViewById(R.id.complete_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = getPhone();
                String code = mCodeEdit.getText().toString();
                String password = mPasswordEdit.getText().toString();
                // The checks run in order, phone then code then password, and only the first
                // failure is shown.
                if (!Utils.isMobile(phone)) {
                    ToastInstance.ShowText(R.string.phonenumber_isnt_validate);
                } else if (code.length() == 0) {
                    ToastInstance.ShowText(R.string.pls_input_verifycode);
                } else if (password.length() < 6 || password.length() > 14) {
                    ToastInstance.ShowText(R.string.pls_input_password);
                } else {
                    CFactory.getInstance().mCacheUser.resetpassword(phone, code, password, NOPT.RESET, PhoneFindPassFragment.this);
                }
            }
        });
    }

    @Override
    public String getPhone() {
        // The pop reads the phone through this method, and onMsg uses it to save the account name,
        // so all of them see the same trimmed text.
        return mPhoneEdit.getText().toString().trim();
    }

    @Override
    public void setChecked(boolean b) {
    }

    /** The image check passed: the SMS code is asked for. */
    @Override
    public void setHttp(String phone, String imgCode) {
        // The button stays disabled until onMsg receives a reply tagged SENDCODE, so a second SMS
        // request can't be sent while one is pending.
        mRetrieveBtn.setEnabled(false);
        CFactory.getInstance().mCacheUser.forgot_pwd(phone, "Text", NOPT.SENDCODE, this, imgCode);
    }

    @Override
    public boolean isQXActive() {
        // The callback counts as active only while the fragment is attached to its activity.
        return isAdded();
    }

    @Override
    public void onMsg(One2OneMsg msg) {
        if (msg == null || msg.getOut() == null) {
            return;
        }
        Object tag = ((NetOperator) msg.getIn()).getTag();
        if (tag == NOPT.SENDCODE) {
            // The button is re-enabled before the result is checked, so the user can ask again
            // after either a success or a failure.
            mRetrieveBtn.setEnabled(true);
        }
        String out = (String) msg.getOut();
        // Any message type other than CACHE_UPDATED_REACHEND is a failure, and its output is
        // passed as text to CacheError.ErrorNo2String.
        if (msg.getMsgType() != One2OneMsg.TYPE.CACHE_UPDATED_REACHEND) {
            ToastInstance.ShowText(CacheError.ErrorNo2String(out));
            return;
        }
        // A response code of 0 means success; any other code is shown as its error text.
        int rc = CFactory.getResponseRC(out);
        if (rc != 0) {
            ToastInstance.ShowText(CacheError.ErrorNo2String(rc));
            if (tag == NOPT.SENDCODE) {
                // After a failed SMS request the pop stays open with a fresh image, ready for
                // another try.
                mPopWindow.setImg();
            }
            return;
        }
        if (tag == NOPT.SENDCODE) {
            mPopWindow.dismiss();
            ToastInstance.ShowText(R.string.pls_check_phone_for_verifycode);
        } else if (tag == NOPT.RESET) {
            ToastInstance.ShowText("密码已重置，请用新密码登录");
            // The phone is stored as the account name through AccountSpUtil before the host
            // activity is closed.
            AccountSpUtil.putAccName(getPhone());
            getActivity().finish();
        }
    }
}
