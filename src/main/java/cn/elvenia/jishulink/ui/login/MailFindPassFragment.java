/*
 * A password-recovery screen that reuses the verification layout with its password section hidden
 * and a single field. Confirming checks that the field is non-empty and passes Utils.isEmail, then
 * calls findByMail. On success it opens PasswordForMailOkActivity with the address as the "mail"
 * extra. Errors go to HttpObserver's default handling.
 */
package cn.elvenia.jishulink.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.launch.PasswordForMailOkActivity;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;

import in.srain.cube.app.CubeFragment;

import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.misc.Utils;

public class MailFindPassFragment extends CubeFragment {

    public static final int VERIFY_PAGE = 0;

    public static final int COMPLETE_PAGE = 1;

    private enum NOPT {
        MAIL,
        USERNAME
    }

    public static final String FRAGMENT_TYPE = "type";

    /**
     * Read from the arguments in onCreate; stays 0 when no arguments are set.
     */
    private int mFragmentType = 0;

    private EditText mMailEdit = null;

    private EditText mSecurityCodeEdit = null;

    private Button mRetrieveSecurityCodeBtn = null;

    private Button mNextStepBtn = null;

    /**
     * Puts the type in the arguments Bundle so onCreate can read it back.
     */
    public static MailFindPassFragment newInstance(int fragmentType) {
        MailFindPassFragment fragment = new MailFindPassFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(FRAGMENT_TYPE, fragmentType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Guards against construction without newInstance, which would leave the arguments null.
        if (null != getArguments()) {
            mFragmentType = getArguments().getInt(FRAGMENT_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated here directly, and createView below returns null.
        return inflater.inflate(R.layout.verification_complete_layout, container, false);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onViewCreated(View containerView, Bundle savedInstanceState){
        super.onViewCreated(containerView, savedInstanceState);
        mMailEdit = (EditText) containerView.findViewById(R.id.source_edit);
        // Shares the focus-change listener defined statically on FragmentLoginSNS.
        mMailEdit.setOnFocusChangeListener(FragmentLoginSNS.changeListener);
        mMailEdit.setHint(getString(R.string.mail_or_name));
        // The layout also holds a password section, which this recovery screen does not use.
        containerView.findViewById(R.id.set_password_layout).setVisibility(View.GONE);
        mRetrieveSecurityCodeBtn = (Button) containerView.findViewById(R.id.complete_btn);
        // The layout's complete button is relabelled and acts as the confirm button.
        mRetrieveSecurityCodeBtn.setText(getString(R.string.ok));
        mRetrieveSecurityCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mail = mMailEdit.getText().toString();
                // Empty input gets one message, and non-empty text that fails Utils.isEmail gets
                // another; only a well-formed address reaches findPassword.
                if (!mail.isEmpty()) {
                    if (Utils.isEmail(mail)) {
                        findPassword(mail);
                    } else {
                        ToastInstance.ShowText(R.string.pls_input_rightmailformat);
                    }
                } else {
                    ToastInstance.ShowText(R.string.pls_input_mailornamr);
                }

            }
        });
    }


    /**
     * Any successful response, whatever its content, counts as success; the address is passed on
     * so the next screen can show where the mail went.
     */
    private void findPassword(final String mail) {
        RetrofitUtil.getApi().findByMail(mail).compose(new ApiTransform<Object>(getContext()))
                .subscribe(new HttpObserver<Object>() {
                    @Override
                    public void onNext(Object o) {
                        Intent i = new Intent(getActivity(), PasswordForMailOkActivity.class);
                        i.putExtra("mail", mail);
                        startActivity(i);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Delegates to HttpObserver, so failures get its default handling.
                        super.onError(e);
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
