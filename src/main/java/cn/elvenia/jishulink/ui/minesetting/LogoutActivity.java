/*
 * Runs a three-step account deletion screen: a warning, a summary of the user's coins, balance and
 * orders, and a verification-code step. A single button moves the integer type from 1 to 2 to 3
 * and swaps the visible cl1, cl2 and cl3 sections. Codes are requested through ImgCheckPopWindow,
 * whose setHttp callback calls sendSmsCode with Text or Voice depending on the shared call flag. A
 * successful text send starts a 60-second countdown driven by handler and countdownRunnable.
 * Confirming the dialog calls deleteUser with the typed code, which on success clears the session
 * and returns to the login screen.
 */
package cn.elvenia.jishulink.ui.minesetting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvenia.jishulink.AppManager;
import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.UserWealthData;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.dialog.ImgCheckPopWindow;
import cn.elvenia.jishulink.ui.login.FragmentLoginSNSActivity;
import cn.elvenia.jishulink.ui.usermessagepage.H5WebUtil;
import cn.elvenia.jishulink.utils.SharedPreferenceUtil;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;

import vv.cc.tt.misc.ToastInstance;

public class LogoutActivity extends BaseLayoutActivity {

    private TextView tvPhoneCl1;
    private TextView tvWarningCl1;
    private Button btAction;
    private ImageView ivBack;

    private ConstraintLayout cl1, cl2, cl3;
    private TextView tvWarningCl2, tvGoldCl2, tvMoneyCl2, tvOrderCl2;

    private EditText etPhoneCode;
    private TextView tvSendMsg;
    private TextView textCl3;
    private Button btSure;

    private ImgCheckPopWindow popWindow;
    /**
     * Set by whichever link opened the pop window, true for the voice link and false for the text
     * link; setHttp and the sendSmsCode success handler read it later.
     */
    private boolean call;
    private TextView mtvRetriveCodephone;
    private TextView mtvRetriveCodeForphone;
    /**
     * Current step: 1 shows cl1, 2 shows cl2, and 3 shows cl3 with the action button hidden; only
     * btAction's listener changes it.
     */
    private int type = 1;

    /**
     * Both warning texts get an "[icon]" prefix in initData, which initTvText then covers with an
     * image.
     */
    private String text = "注销账号为不可恢复操作，注销账号后您将无法找回本账号，及本账号相关的内容与信息；";
    private String text2 = "继续注销流程，以下业务相关数据随账号一并删除，无法找回。";

    /**
     * Builds the launch intent with no extras, because every value comes from the logged-in
     * session.
     */
    public static Intent instance(Context context) {
        return new Intent(context, LogoutActivity.class);
    }

    @Override
    protected void initViews() {
        tvPhoneCl1 = findViewById(R.id.tv_phone_cl1);
        tvWarningCl1 = findViewById(R.id.tv_warning_cl1);
        btAction = findViewById(R.id.bt_action);
        ivBack = findViewById(R.id.iv_back);

        cl1 = findViewById(R.id.cl1);
        cl2 = findViewById(R.id.cl2);
        cl3 = findViewById(R.id.cl3);

        tvWarningCl2 = findViewById(R.id.tv_warning_cl2);
        tvGoldCl2 = findViewById(R.id.tv_gold_cl2);
        tvMoneyCl2 = findViewById(R.id.tv_money_cl2);
        tvOrderCl2 = findViewById(R.id.tv_order_cl2);

        etPhoneCode = findViewById(R.id.et_phone_code);
        tvSendMsg = findViewById(R.id.retrieve_security_code_btn);
        textCl3 = findViewById(R.id.text_cl3);
        btSure = findViewById(R.id.bt_sure);
        mtvRetriveCodephone = findViewById(R.id.security_code_phone);
        mtvRetriveCodeForphone = findViewById(R.id.security_code_forphone);
    }

    @Override
    protected void initData() {
        // Every later read of getRegisterInfo assumes it is non-null. Without a session the screen
        // sends the user to login and stops here, before any view is filled or the pop window is
        // built.
        if (JslApplicationLike.me().getRegisterInfo() == null) {
            ToastInstance.ShowText("登录信息异常");
            startActivity(FragmentLoginSNSActivity.getInstance(this));
            finish();
            return;
        }
        tvPhoneCl1.setText(JslApplicationLike.me().getRegisterInfo().telephone);

        textCl3.setText("验证码发送至：" + JslApplicationLike.me().getRegisterInfo().telephone);

        // The "[icon]" prefix is exactly 6 characters, which matches the span range used in
        // initTvText.
        tvWarningCl1.setText(initTvText("[icon]" + text,
                getTvDrawable(R.drawable.ic_logout_important)));
        tvWarningCl2.setText(initTvText("[icon]" + text2,
                getTvDrawable(R.drawable.ic_logout_warning)));

        popWindow = new ImgCheckPopWindow(this);
        popWindow.setpopSetData(new ImgCheckPopWindow.PopSetData() {
            @Override
            public String getPhone() {
                return JslApplicationLike.me().getRegisterInfo().telephone;
            }

            @Override
            public void setHttp(String checkwordCode, String checkwordid) {
                // For voice, the hint is switched and the voice link hidden as soon as the request
                // is sent; the success handler repeats the same change.
                if (call) {
                    // checkwordCode is not forwarded; only the check id goes with the request.
                    sendSmsCode("Voice", checkwordid);
                    mtvRetriveCodephone.setText(R.string.pls_check_voice_foe_verifycode);
                    mtvRetriveCodeForphone.setVisibility(View.GONE);
                } else {
                    sendSmsCode("Text", checkwordid);
                }
            }

            @Override
            public void setChecked(boolean isChecked) {

            }
        });
        popWindow.setFocusable(true);
        // The request starts here while step 1 is still showing, and it fills the step-2 totals
        // when it answers.
        getUserWealthMessage();
    }

    @Override
    protected void initListeners() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps only move forward. There is no case for 3, because the button is hidden
                // once step 3 is reached.
                switch (type) {
                    case 1:
                        // Deletion cannot proceed while either linked nickname is non-empty. The
                        // check runs on every tap and leaves type at 1 when it fails.
                        if (!TextUtils.isEmpty(JslApplicationLike.me().getRegisterInfo().qqNickname)) {
                            ToastInstance.ShowText("您已绑定QQ，请先解绑");
                            return;
                        } else if (!TextUtils.isEmpty(JslApplicationLike.me().getRegisterInfo().wechatNickname)) {
                            ToastInstance.ShowText("您已绑定微信，请先解绑");
                            return;
                        }
                        type = 2;
                        cl1.setVisibility(View.GONE);
                        cl2.setVisibility(View.VISIBLE);
                        btAction.setText("确认注销");
                        break;
                    case 2:
                        type = 3;
                        cl2.setVisibility(View.GONE);
                        btAction.setVisibility(View.GONE);
                        cl3.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        tvSendMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both links show the same pop window and differ only in the call flag, which
                // setHttp reads later to pick Text or Voice.
                call = false;
                popWindow.setImg();
                popWindow.setFocusable(true);
                popWindow.showAtLocation(tvSendMsg, Gravity.CENTER, 0, 0);
            }
        });

        mtvRetriveCodeForphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call = true;
                popWindow.setImg();
                popWindow.setFocusable(true);
                popWindow.showAtLocation(tvSendMsg, Gravity.CENTER, 0, 0);
            }
        });

        btSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(LogoutActivity.this);
                // The dialog is not cancelable, so only its two buttons close it, and deleteUser
                // runs only from the positive button.
                builder.setTitle("注销确认").setCancelable(false);
                builder.setMessage("是否确认注销？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        deleteUser();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });
    }

    private SpannableString initTvText(String text, Drawable drawable) {
        SpannableString spannableString = new SpannableString(text);
        // The span covers indices 0 to 5, the six characters of "[icon]", so that placeholder is
        // drawn as the image. For "[icon]ABC", the letters A, B and C stay as text.
        spannableString.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), 0, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private Drawable getTvDrawable(int resId) {
        Drawable drawable = getResources().getDrawable(resId);
        // ImageSpan sizes itself from these bounds, so the icon is drawn 32dp wide and 16dp tall
        // whatever the drawable's own size.
        drawable.setBounds(0, 0, ScreenUtil.dip2px(32), ScreenUtil.dip2px(16));
        return drawable;
    }

    /**
     * Fills the three cl2 totals by appending unit text to the raw values; for example, a goldCoin
     * of 120 shows as "120金币". Errors go to HttpObserver's default handling, so the fields keep
     * their layout text.
     */
    private void getUserWealthMessage() {
        RetrofitUtil.getApi().getUserWealthMsg(JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<UserWealthData>(this))
                .subscribe(new HttpObserver<UserWealthData>() {
                    @Override
                    public void onNext(UserWealthData userWealthData) {
                        super.onNext(userWealthData);
                        tvGoldCl2.setText(userWealthData.goldCoin + "金币");
                        tvMoneyCl2.setText(userWealthData.balanceAmount + "元");
                        tvOrderCl2.setText(userWealthData.orderCount + "单");
                    }

                    @Override
                    public void onError(Throwable error) {
                        super.onError(error);
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_logout;
    }

    @Override
    protected void onDestroy() {
        // Stops any pending countdown tick, so countdownRunnable does not update tvSendMsg after
        // the activity is destroyed.
        handler.removeCallbacks(countdownRunnable);
        super.onDestroy();
    }

    /**
     * deliveryMethod is either Text or Voice. The purpose string DELETE_ACCOUNT and the check id
     * from the pop window are sent together with the user id.
     */
    private void sendSmsCode(String deliveryMethod, String checkWord) {
        RetrofitUtil.getApi().sendSmsCode(JslApplicationLike.me().getUserId(), deliveryMethod,
                "DELETE_ACCOUNT", checkWord).compose(new ApiTransform<>(this))
                .subscribe(new HttpObserver<Object>() {
                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        // The pop window closes only on success; on error it stays open and setImg
                        // is called again.
                        popWindow.dismiss();
                        if (call) {
                            mtvRetriveCodephone.setText(R.string.pls_check_voice_foe_verifycode);
                            mtvRetriveCodeForphone.setVisibility(View.GONE);
                        } else {
                            ToastInstance.ShowText(R.string.pls_check_phone_for_verifycode);
                            String oPT_VERIFY_CODE_OK = getResources().getString(R.string.retrive_verifycode);
                            mtvRetriveCodephone.setVisibility(View.VISIBLE);
                            mtvRetriveCodeForphone.setVisibility(View.VISIBLE);
                            // Starts the countdown. Since tvSendMsg is disabled, the text path
                            // cannot restart it until countdownRunnable enables the link again
                            // after 60 ticks, and the voice path never posts it.
                            handler.postDelayed(countdownRunnable, 1000);
                            tvSendMsg.setText(oPT_VERIFY_CODE_OK);
                            tvSendMsg.setEnabled(false);
                            mtvRetriveCodephone.setVisibility(View.VISIBLE);
                            mtvRetriveCodeForphone.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        super.onError(error);
                        popWindow.setImg();
                    }
                });
    }

    private void deleteUser() {
        // The code is sent exactly as typed, with no local check on its length or on whether a
        // code was requested.
        RetrofitUtil.getApi().deleteUser(JslApplicationLike.me().getUserId(),
                etPhoneCode.getText().toString()).compose(new ApiTransform<Object>(this))
                .subscribe(new HttpObserver<Object>() {
                    @Override
                    public void onNext(Object object) {
                        super.onNext(object);
                        ToastInstance.ShowText("注销成功");
                        // Local session state is cleared first: login info, web cookies and stored
                        // preferences. Then AppManager.finishAllActivity runs before the login
                        // screen is started.
                        JslApplicationLike.me().setLoginInfo(null);
                        H5WebUtil.clearCookies(LogoutActivity.this);
                        SharedPreferenceUtil.exitApp();
                        AppManager.finishAllActivity();
                        Intent intent = new Intent(LogoutActivity.this, FragmentLoginSNSActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onError(Throwable error) {
                        super.onError(error);
                    }
                });
    }

    /**
     * Ticks counted since the last text send. It is reset to 0 when the 60-tick limit is hit, so
     * the next send starts a fresh count.
     */
    int secondsElapsed = 0;
    final int totalSeconds = 60;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so ticks
     * run on that thread and can update views.
     */
    Handler handler = new Handler();
    Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            secondsElapsed++;
            // Each run adds one tick and reschedules itself one second later until 60 is reached.
            // After the first tick the label shows 60 - 1 = 59 remaining. On the 60th tick the
            // plain label returns and the link is enabled again without rescheduling.
            if (secondsElapsed >= totalSeconds) {
                String oPT_VERIFY_CODE_ok = getResources().getString(R.string.retrive_verifycode);
                tvSendMsg.setText(oPT_VERIFY_CODE_ok);
                tvSendMsg.setEnabled(true);
                secondsElapsed = 0;
            } else {
                handler.postDelayed(countdownRunnable, 1000);
                String oPT_VERIFY_CODE_no = getResources().getString(R.string.retrive_verifycode);
                String oPT_VERIFY_CODE_s = String.format(getResources().getString(R.string.retrive_verifycode_s), totalSeconds - secondsElapsed);
                tvSendMsg.setText(oPT_VERIFY_CODE_no + oPT_VERIFY_CODE_s);
            }
        }
    };
}
