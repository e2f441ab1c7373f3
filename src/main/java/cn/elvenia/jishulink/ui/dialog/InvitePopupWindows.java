/*
 * A full-screen popup for entering an invite code. The text must be "r" followed by digits; the
 * numeric part is sent with the current user id through the Retrofit API. On success the popup
 * dismisses and shows a gold reward toast. An error goes to HttpObserver's own handling and leaves
 * the popup open. Cancel dismisses.
 */
package cn.elvenia.jishulink.ui.dialog;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.utils.DialogUtil;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;

import java.util.regex.Pattern;

import vv.cc.tt.misc.ToastInstance;

public class InvitePopupWindows extends PopupWindow {
    Context context;
    private EditText text;
    /**
     * Holds the text from the last confirm tap.
     */
    String inviteCode;

    public InvitePopupWindows(Context context) {
        this.context = context;
        initPop();
    }

    public void initPop() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pop_invite, null);
        setContentView(view);
        text = (EditText) view.findViewById(R.id.et_invite);
        // The popup must be focusable for the EditText to take keyboard input.
        setFocusable(true);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        // This call replaces the mode set on the line above, so adjust-resize is the mode that
        // applies and the window resizes for the keyboard.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        View bt_sure = view.findViewById(R.id.bt_sure);
        bt_sure.setOnClickListener(view1 -> {
            inviteCode = text.getText().toString();
            if (TextUtils.isEmpty(inviteCode)) {
                ToastInstance.ShowText("请输入邀请码");
            } else {
                // Example: "r42" passes, while "R42", "r" and "r4a" fail and show the wrong-code
                // warning.
                if (!Pattern.compile("^r[0-9]+$").matcher(inviteCode).matches()) {
                    DialogUtil.closeWaittingDialog();
                    ToastInstance.ShowText(R.string.warning_wrong_invite_code);
                } else {
                    // Sends the digits after "r" as an int, so "r123" sends 123. More digits than
                    // an int holds are treated as a wrong invite code.
                    int code;
                    try {
                        code = Integer.parseInt(inviteCode.substring(1));
                    } catch (NumberFormatException e) {
                        DialogUtil.closeWaittingDialog();
                        ToastInstance.ShowText(R.string.warning_wrong_invite_code);
                        return;
                    }
                    RetrofitUtil.getApi()
                            .setInviteCode(JslApplicationLike.me().getUserId(), code)
                            .compose(new ApiTransform<>(context))
                            .subscribe(new HttpObserver() {
                                @Override
                                public void onNext(Object o) {
                                    InvitePopupWindows.this.dismiss();
                                    ToastInstance.ShowText("恭喜你，获得200金币");
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                }
                            });
                }

            }
        });
        View bt_cancel = view.findViewById(R.id.bt_cancel);
        bt_cancel.setOnClickListener(view12 -> dismiss());
        if (isShowing())
            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(1000, InputMethodManager.HIDE_NOT_ALWAYS);
        text.setInputType(InputType.TYPE_CLASS_TEXT);


    }

    /**
     * Asks the input method to show the keyboard for the code field. It needs the popup on screen
     * to have any effect.
     */
    public void setInput() {

        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(text, 0);

    }

}
