package cn.elvenia.jishulink.ui.dialog;

import android.os.Bundle;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.model.response.ObjResponse;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;

import io.reactivex.Observable;

public class SmsCertDialog extends AbstractSmsDialog {
    /**
     * The code type is static and not kept in the arguments Bundle, so the last newInstance call
     * sets it for every instance.
     */
    private static String mCodeType;

    public static SmsCertDialog newInstance(String codeType) {
        mCodeType = codeType;

        Bundle arg = new Bundle();
        SmsCertDialog fragment = new SmsCertDialog();
        fragment.setArguments(arg);


        return fragment;
    }

    @Override
    protected Observable<ObjResponse<String>> requestCode(String phone,
                                                          String captchaResult) {
        // Sends the current user id, the phone, the stored code type and the captcha result.
        return RetrofitUtil.getApi().sendSmsCode(JslApplicationLike.me().getUserId(),
                phone, mCodeType, captchaResult);
    }
}
