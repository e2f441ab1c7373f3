/*
 * Sends SMS verification codes as a dialog variant of AbstractSmsDialog, keeping the code type in
 * the fragment's arguments.
 */
package cn.elvenia.jishulink.ui.dialog;

import android.os.Bundle;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.model.response.ObjResponse;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;

import io.reactivex.Observable;

public class SmsCertDialog extends AbstractSmsDialog {
    private static final String ARG_CODE_TYPE = "code_type";

    /**
     * The code type goes into the arguments Bundle, which the framework restores when the fragment
     * is recreated. The default constructor is left free.
     */
    public static SmsCertDialog newInstance(String codeType) {
        Bundle arg = new Bundle();
        arg.putString(ARG_CODE_TYPE, codeType);
        SmsCertDialog fragment = new SmsCertDialog();
        fragment.setArguments(arg);


        return fragment;
    }

    @Override
    protected Observable<ObjResponse<String>> requestCode(String phone,
                                                          String captchaResult) {
        // Reads the stored code type back and sends it with the current user id, the phone number
        // and the captcha result.
        return RetrofitUtil.getApi().sendSmsCode(JslApplicationLike.me().getUserId(),
                phone, getArguments().getString(ARG_CODE_TYPE), captchaResult);
    }
}
