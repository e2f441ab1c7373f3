/*
 * A subclass of AbstractSmsDialog whose only change is the request it uses to get a payment SMS
 * code.
 */
package cn.elvenia.jishulink.ui.dialog;

import android.os.Bundle;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.model.response.ObjResponse;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;

import io.reactivex.Observable;

/**
 * Desc     支付用短信验证码
 */

public class PaySmsCodeDialog extends AbstractSmsDialog {

    public static PaySmsCodeDialog newInstance() {
        Bundle args = new Bundle();
        PaySmsCodeDialog fragment = new PaySmsCodeDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sends the current user's id together with the token and phone that the parent dialog passes
     * in.
     */
    @Override
    protected Observable<ObjResponse<String>> requestCode(String token, String phone) {
        return RetrofitUtil.getApi().getPaySmsCode(JslApplicationLike.me().getUserId(), token, phone);
    }
}
