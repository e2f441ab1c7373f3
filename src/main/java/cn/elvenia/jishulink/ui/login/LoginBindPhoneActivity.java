/*
 * Lets a user who signed in through a third party (type, openId and token from the launching
 * intent) tie that account to a phone number, or register with it when isRegister is set. Tapping
 * the send or voice link sets the call flag and shows the image-check popup. The popup calls back
 * setHttp, which picks getSms or getSms2 by isRegister and "Text" or "Voice" by call. A text code
 * starts a 60-tick countdown that keeps the send link disabled. The bind button checks both fields
 * and calls register, which stores the login and then routes on to a phone-binding, interest or
 * main screen.
 */
package cn.elvenia.jishulink.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvenia.jishulink.AppManager;
import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.model.bean.Constants;
import cn.elvenia.jishulink.model.entity.LoginData;
import cn.elvenia.jishulink.model.entity.UserProfile;
import cn.elvenia.jishulink.model.response.ObjResponse;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.common.HtmlActivity;
import cn.elvenia.jishulink.ui.dialog.ImgCheckPopWindow;
import cn.elvenia.jishulink.ui.main.MainActivity;
import cn.elvenia.jishulink.utils.DialogUtil;
import cn.elvenia.jishulink.utils.JslUtils;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.MeNetException;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;

import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.misc.Utils;

public class LoginBindPhoneActivity extends BaseLayoutActivity implements ImgCheckPopWindow.PopSetData {

    /**
     * Set by the voice link (true) and the send link (false); setHttp reads it to choose "Voice"
     * or "Text".
     */
    private boolean call;
    private TextView mCallPhone;
    /**
     * Ticks elapsed in the resend countdown; countdownRunnable increments it and resets it to 0
     * when it reaches countdownTotal.
     */
    int countdown = 0;
    final int countdownTotal = 60;

    private Button mBind;
    private EditText mPhoneNum;
    private EditText mCheckNum;
    private TextView mSendNum;

    private String number;
    private String checkNumber;
    private String type;
    private String openId;
    private String token;
    private boolean isRegister;
    /**
     * Sent with the bind request; fixed once in initData from isRegister.
     */
    private String vCodeType;
    private TextView mtvPhone;
    /**
     * Image-check popup; it receives this activity as its callback target, and setImg is called
     * before each showing and after a failed send, so every attempt uses a new image.
     */
    private ImgCheckPopWindow popWindow;

    @Override
    protected void initHeader() {
        ImageView backBtn = (ImageView) findViewById(R.id.close_btn);
        // The close button finishes only this screen, while the back key (onBackPressed) finishes
        // every activity.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The extra keys here must match the ones read back in initData(). When isRegister is absent it reads
     * as false.
     */
    public static Intent instance(Context context, String type, String openID, String token, boolean isRegister) {
        Intent i = new Intent(context, LoginBindPhoneActivity.class);
        i.putExtra("type", type);
        i.putExtra("openId", openID);
        i.putExtra("token", token);
        i.putExtra("isRegister", isRegister);
        return i;
    }

    @Override
    protected void initData() {
        type = getIntent().getStringExtra("type");
        openId = getIntent().getStringExtra("openId");
        token = getIntent().getStringExtra("token");
        // A missing isRegister extra reads as false, which selects the bind flow.
        isRegister = getIntent().getBooleanExtra("isRegister", false);

        // Registration and binding differ in both the code type sent in register and the SMS
        // endpoint chosen in setHttp.
        if (isRegister) {
            vCodeType = "REGISTER";
        } else {
            vCodeType = "BIND_TELEPHONE";
        }
        popWindow = new ImgCheckPopWindow(this);
        // Makes this activity the receiver of setHttp and setChecked when the popup is confirmed.
        popWindow.setpopSetData(this);
        popWindow.setFocusable(true);
    }

    @Override
    protected void findViews() {
        mBind = (Button) findViewById(R.id.bind_telephone);
        mPhoneNum = (EditText) findViewById(R.id.telephone);
        mCheckNum = (EditText) findViewById(R.id.check_et);
        mSendNum = (TextView) findViewById(R.id.send_check);
        mCallPhone = (TextView) findViewById(R.id.call_phone);
        mtvPhone = findViewById(R.id.call_phone_tx);

    }

    @Override
    protected void initListener() {
        mSendNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                number = mPhoneNum.getText().toString(); // 输入的电话号码
                // Only a number accepted by Utils.isMobile opens the popup; clearing call makes
                // setHttp ask for a text code.
                if (number != null && Utils.isMobile(number)) {
                    call = false;
                    popWindow.setImg();
                    popWindow.setFocusable(true);
                    popWindow.showAtLocation(mSendNum, Gravity.CENTER, 0, 0);
                } else {
                    ToastInstance.ShowText(R.string.phonenumber_isnt_validate);
                }
            }
        });
        mCallPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the send link, this path does not read or check the phone field before
                // showing the popup.
                call = true;
                popWindow.setImg();
                popWindow.setFocusable(true);
                popWindow.showAtLocation(mSendNum, Gravity.CENTER, 0, 0);
            }
        });

        mBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                number = mPhoneNum.getText().toString(); // 输入的电话号码
                checkNumber = mCheckNum.getText().toString(); // 输入的验证码

                // The phone is checked before the code, so only the first failing field is
                // reported.
                if (number == null || !Utils.isMobile(number)) {
                    ToastInstance.ShowText(R.string.phonenumber_isnt_validate);
                    return;
                }

                // An empty code stops here; no format check is made beyond emptiness.
                if (checkNumber == null || TextUtils.isEmpty(mCheckNum.getText().toString())) {
                    ToastInstance.ShowText("请输入验证码");
                    return;
                }
                register(number, checkNumber);

            }
        });

        findViewById(R.id.tv_protocal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(HtmlActivity.intentFor(LoginBindPhoneActivity.this, "http://www.service.example/protocol.html", "用户协议"));
            }
        });
        findViewById(R.id.tv_user_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(HtmlActivity.intentFor(LoginBindPhoneActivity.this, "https://www.service.example/android_terms.html", "隐私协议"));
            }
        });
    }

    /**
     * Requests a code through newThirdBind (bind flow). On success the popup closes. A text code
     * reveals the voice option and starts the countdown, while a voice code changes the hint and
     * hides the voice link so it cannot be requested again. Any error closes the waiting dialog,
     * shows the message and refreshes the popup image for a retry.
     */
    private void getSms(final String phone, String imgCode, final String sendType) {
        RetrofitUtil.getApi().newThirdBind(phone, imgCode, sendType)
                .compose(new ApiTransform<ObjResponse>(LoginBindPhoneActivity.this))
                .subscribe(new HttpObserver<ObjResponse>() {
                    @Override
                    public void onNext(ObjResponse objResponse) {
                        super.onNext(objResponse);
                        popWindow.dismiss();
                        if (sendType.equals("Text")) {
                            ToastInstance.ShowText(R.string.pls_check_phone_for_verifycode);
                            String retrive_verifycode = getResources().getString(
                                    R.string.retrive_verifycode);
                            mtvPhone.setVisibility(View.VISIBLE);
                            mCallPhone.setVisibility(View.VISIBLE);
                            // The first tick runs one second after the code is sent.
                            countdownHandler.postDelayed(countdownRunnable, 1000);
                            mSendNum.setText(retrive_verifycode);
                            // Stays disabled until countdownRunnable re-enables it, so a second
                            // countdown cannot start while one is running.
                            mSendNum.setEnabled(false);
                        } else {
                            mtvPhone.setText(R.string.pls_check_voice_foe_verifycode);
                            mCallPhone.setVisibility(View.GONE);
                            ToastInstance.ShowText(R.string.pls_check_voice_foe_verifycode);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        DialogUtil.closeWaittingDialog();
                        ToastInstance.ShowText(e.getMessage());
                        popWindow.setImg();
                    }
                });
    }

    /**
     * Registration counterpart of getSms. It uses sendRegisterCode and has the same success
     * handling, but one error code is handled differently.
     */
    private void getSms2(final String phone, String imgCode, final String sendType) {
        RetrofitUtil.getApi().sendRegisterCode(phone, imgCode, sendType)
                .compose(new ApiTransform<ObjResponse>(LoginBindPhoneActivity.this))
                .subscribe(new HttpObserver<ObjResponse>() {
                    @Override
                    public void onNext(ObjResponse objResponse) {
                        super.onNext(objResponse);
                        popWindow.dismiss();
                        if (sendType.equals("Text")) {
                            ToastInstance.ShowText(R.string.pls_check_phone_for_verifycode);
                            String retrive_verifycode = getResources().getString(
                                    R.string.retrive_verifycode);
                            mtvPhone.setVisibility(View.VISIBLE);
                            mCallPhone.setVisibility(View.VISIBLE);
                            countdownHandler.postDelayed(countdownRunnable, 1000);
                            mSendNum.setText(retrive_verifycode);
                            mSendNum.setEnabled(false);
                        } else {
                            mtvPhone.setText(R.string.pls_check_voice_foe_verifycode);
                            mCallPhone.setVisibility(View.GONE);
                            ToastInstance.ShowText(R.string.pls_check_voice_foe_verifycode);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        DialogUtil.closeWaittingDialog();
                        if(e instanceof MeNetException) {
                            // An already-registered phone is not retried: the popup closes and
                            // this screen finishes.
                            if(((MeNetException) e).getRc() == Constants.RcErrorCode.PHONE_REGISTERED) {
                                ToastInstance.ShowText("手机号已注册，请用手机号登录。");
                                popWindow.dismiss();
                               finish();
                            }else {
                                ToastInstance.ShowText(e.getMessage());
                                popWindow.setImg();
                            }
                        }else {
                            ToastInstance.ShowText(e.getMessage());
                            popWindow.setImg();
                        }

                    }
                });
    }

    /**
     * Created while the activity is constructed on the main thread, so its posts run on the UI
     * thread and may touch views.
     */
    Handler countdownHandler = new Handler();
    /**
     * Runs once a second. For example, the first run makes countdown 1 and shows 60 - 1 = 59 after
     * the resend text. The run that makes countdown 60 shows the plain resend text, re-enables the
     * link and resets the counter, about 60 seconds after the send.
     */
    Runnable countdownRunnable = new Runnable() {

        @Override
        public void run() {
            countdown = countdown + 1;
            String bottomText = "";
            if (countdown >= countdownTotal) { // 验证码无法接收，重试
                bottomText = getResources().getString(R.string.retrive_verifycode);
                mSendNum.setText(bottomText);
                mSendNum.setEnabled(true);
                countdown = 0;
            } else {
                // Each tick schedules the next one before updating the text. The stop branch
                // schedules nothing, which ends the chain.
                countdownHandler.postDelayed(countdownRunnable, 1000);
                String clockText = getResources().getString(R.string.retrive_verifycode);
                bottomText = String.format(getResources().getString(R.string.retrive_verifycode_s),
                        countdownTotal - countdown);
                mSendNum.setText(clockText + bottomText);
            }
        }
    };

    /**
     * Sends the third-party credentials with the phone, code, vCodeType and "App". On success the
     * credentials are stored on the application before loginData is checked, so they are kept even
     * when no login data comes back.
     */
    private void register(String phoneNum, String checkCode) {
        RetrofitUtil.getApi().thirdLoginBindPhone(type, token, openId, phoneNum, checkCode, vCodeType, "App")
                .compose(new ObjTransform<LoginData>(LoginBindPhoneActivity.this))
                .subscribe(new HttpObserver<LoginData>() {
                    @Override
                    public void onNext(LoginData loginData) {
                        super.onNext(loginData);
                        JslApplicationLike.me().setThirdType(type);
                        JslApplicationLike.me().setThirdOpenId(openId);
                        JslApplicationLike.me().setThirdToken(token);
                        if (loginData == null) {
                            ToastInstance.ShowText(R.string.loginok_but_no_uid);
                        } else {
                            // Login info must be set first, because getUserId and emptyTelephone
                            // below read it.
                            JslApplicationLike.me().setLoginInfo(loginData);
                            CFactory.getInstance().mCacheMiscs.reportTerminalInfo(
                                    JslApplicationLike.me().getUserId(), "5.4.3", null, null);
                            JslUtils.getProfile();
                            // If the account still has no telephone, the user goes to
                            // JumpBindPhoneActivity with 1; otherwise checkTips decides the next
                            // screen from the profile.
                            if (JslApplicationLike.me().emptyTelephone()) {
                                startActivity(JumpBindPhoneActivity.instance(LoginBindPhoneActivity.this, 1));
                            } else {
                                checkTips();
                            }

                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof MeNetException) {
                            int errorCode = ((MeNetException) e).getRc();
                            // 1079 is dropped with no message, 1014 opens JumpBindPhoneActivity
                            // with 0, and every other code falls back to HttpObserver's default
                            // error handling.
                            switch (errorCode) {
                                case 1079:
                                    break;
                                case 1014:
                                    startActivity(JumpBindPhoneActivity.instance(LoginBindPhoneActivity.this, 0));
                                    break;
                                default:
                                    super.onError(e);
                                    break;
                            }
                        } else {
                            super.onError(e);
                        }
                    }
                });
    }


    /**
     * The popup's check callback has no effect on this screen.
     */
    @Override
    public void setChecked(boolean isCheck) {
    }

    /**
     * Returns the phone most recently read by the send or bind handler; it is null before either
     * has run.
     */
    public String getPhone() {
        return number;
    }

    @Override
    public void onBackPressed() {
        // Back closes every activity through AppManager, not just this one.
        AppManager.finishAllActivity();
    }

    /**
     * Popup callback. Example: with call true and isRegister false, it sends getSms(phone,
     * imgCode, "Voice").
     */
    @Override
    public void setHttp(String phone, String imgCode) {
        if (call) {
            if (isRegister) getSms2(phone, imgCode, "Voice");
            else getSms(phone, imgCode, "Voice");
        } else {
            if (isRegister) getSms2(phone, imgCode, "Text");
            else getSms(phone, imgCode, "Text");
        }
    }

    /**
     * Loads the profile of the user just logged in. If showTips is null, empty or lacks
     * "REGISTER_TAGS", the user goes to InterestActivity. Otherwise MainActivity opens and all
     * other activities except main are finished. A null profile opens nothing.
     */
    private void checkTips() {
        RetrofitUtil.getApi().getUserProfile(JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<UserProfile>(null))
                .subscribe(new HttpObserver<UserProfile>() {
                    @Override
                    public void onNext(UserProfile obj) {
                        super.onNext(obj);
                        if (obj != null) {
                            if (obj.showTips == null || obj.showTips.size() == 0 || !obj.showTips.contains("REGISTER_TAGS")) {
                                startActivity(new Intent(LoginBindPhoneActivity.this, InterestActivity.class));
                            } else {
                                startActivity(new Intent(LoginBindPhoneActivity.this, MainActivity.class));
                                AppManager.finishAllActivityExceptMain();
                            }
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Removes any pending countdown tick so it cannot update views after the activity is
        // destroyed.
        countdownHandler.removeCallbacks(countdownRunnable);
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_bind_phone;
    }
}
