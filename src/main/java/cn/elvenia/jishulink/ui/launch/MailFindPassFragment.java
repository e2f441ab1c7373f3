/*
 * Asks the server to email a password reset for a given address. The fragment inflates a shared
 * verification layout, hides its password section and turns its completion button into a
 * retrieve-code button. A click validates the address and passes it to the user cache with this
 * fragment as the callback. Results arrive in onMsg, which shows a toast with either the error or
 * the prompt to check the mailbox.
 */
package cn.elvenia.jishulink.ui.launch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.cache.CacheError;

import in.srain.cube.app.CubeFragment;

import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.misc.Utils;
import vv.cc.tt.msg.IOne2OneMsgCallback;
import vv.cc.tt.msg.One2OneMsg;

public class MailFindPassFragment extends CubeFragment implements IOne2OneMsgCallback {

    public static final String FRAGMENT_TYPE = "type";
    public static final int VERIFY_PAGE = 0;
    public static final int COMPLETE_PAGE = 1;
    private int mFragmentType = 0;
    private EditText mMailEdit = null;
    private EditText mSecurityCodeEdit = null;
    private Button mRetrieveSecurityCodeBtn = null;
    private Button mNextStepBtn = null;

    /**
     * Stores the page type in the arguments bundle so it survives re-creation and is read back in
     * onCreate.
     */
    public static MailFindPassFragment newInstance(int type){
        MailFindPassFragment fragment = new MailFindPassFragment();
        Bundle arg = new Bundle();
        arg.putInt(FRAGMENT_TYPE,type);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mFragmentType = getArguments().getInt(FRAGMENT_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.verification_complete_layout,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout's generic source field and completion button are reused here for the email
        // address and the retrieve-code action.
        mMailEdit = (EditText) view.findViewById(R.id.source_edit);
        mMailEdit.setHint(getString(R.string.mail));
        view.findViewById(R.id.set_password_layout).setVisibility(View.GONE);
        mRetrieveSecurityCodeBtn = (Button) view.findViewById(R.id.complete_btn);
        mRetrieveSecurityCodeBtn.setText(getString(R.string.retrieve_certificate_ward));
        mRetrieveSecurityCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mail = mMailEdit.getText().toString();
                // A malformed address stops here with a toast, and no request is sent.
                if (mail == null || !Utils.isEmail(mail)) {
                    ToastInstance.ShowText(R.string.pls_input_rightmailformat);
                    return;
                }
                // Passes this fragment as the callback, so the server's reply comes back through
                // onMsg.
                CFactory.getInstance().mCacheUser.forgotpassword_email(mail, NOPT.MAIL, MailFindPassFragment.this);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public boolean isQXActive() {
        return bisQXActive;
    }

    @Override
    public void onMsg(One2OneMsg msg) {
        // Messages that are null or carry no payload are ignored silently.
        if (msg != null && msg.getOut() != null) {
            String json;
            // Any type other than the reach-end update is treated as a failure, and its payload
            // string is turned into an error message.
            if (msg.getMsgType() != One2OneMsg.TYPE.CACHE_UPDATED_REACHEND) {
                json = (String) msg.getOut();
                ToastInstance.ShowText(CacheError.ErrorNo2String(json));
            } else {
                json = (String) msg.getOut();
                // A successful reply still carries a result code: 0 means the reset mail was sent,
                // and any other code is shown as its error text.
                int rc = CFactory.getResponseRC(json);
                if(rc != 0){
                    ToastInstance.ShowText(CacheError.ErrorNo2String(rc));
                }else{
                    ToastInstance.ShowText(R.string.pls_check_mail_forpassword);
                }
            }
        }
    }

    private static enum NOPT {
        MAIL
    }
}
