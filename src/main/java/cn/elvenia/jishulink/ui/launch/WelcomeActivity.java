/*
 * Runs the launch screen: it fetches the latest and the current version records in parallel, then
 * the privacy policy, and may show an agreement popup before starting the SDKs. It then compares
 * versions and either shows an update dialog or goes on to login. Login tries, in order, a forced
 * relogin, stored account credentials, a stored third-party token, and cached register and user
 * data. A successful login fetches the profile, which picks the interest screen or the main flow.
 * The main flow may show a timed ad. The fields mLastVersion and mCurrentVersion, the jump flag,
 * the handler and adTimer carry state between these asynchronous steps, and onDestroy clears them.
 */
package cn.elvenia.jishulink.ui.launch;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ThisApplication;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.model.entity.AdData;
import cn.elvenia.jishulink.model.entity.LoginData;
import cn.elvenia.jishulink.model.entity.PrivacyPolicyData;
import cn.elvenia.jishulink.model.entity.RegisterInfo;
import cn.elvenia.jishulink.model.entity.UserProfile;
import cn.elvenia.jishulink.model.entity.Version;
import cn.elvenia.jishulink.model.response.ObjResponse;
import cn.elvenia.jishulink.ui.base.activity.BaseActivity;
import cn.elvenia.jishulink.ui.base.activity.VideoWebActivity;
import cn.elvenia.jishulink.ui.base.adapter.Action0;
import cn.elvenia.jishulink.ui.common.HtmlActivity;
import cn.elvenia.jishulink.ui.course.CoursePlayActivity;
import cn.elvenia.jishulink.ui.login.FragmentLoginSNSActivity;
import cn.elvenia.jishulink.ui.login.InterestActivity;
import cn.elvenia.jishulink.ui.main.MainActivity;
import cn.elvenia.jishulink.ui.publish.PostDetailActivity;
import cn.elvenia.jishulink.ui.publish.QaDetailActivity;
import cn.elvenia.jishulink.ui.publish.RorDetailActivity;
import cn.elvenia.jishulink.ui.userinfopage.VipCourseWebActivity;
import cn.elvenia.jishulink.ui.userinfopage.VipWebActivity;
import cn.elvenia.jishulink.ui.usermessagepage.H5WebUtil;
import cn.elvenia.jishulink.utils.AccountSpUtil;
import cn.elvenia.jishulink.utils.DialogHelper;
import cn.elvenia.jishulink.utils.DialogUtil;
import cn.elvenia.jishulink.utils.Image.ImgUtil;
import cn.elvenia.jishulink.utils.Image.PhotoLoader;
import cn.elvenia.jishulink.utils.JslUtils;
import cn.elvenia.jishulink.utils.SharedPreferenceUtil;
import cn.elvenia.jishulink.utils.http.JslApi;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.view.AgreementPop;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.orhanobut.logger.LogLevel;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import pub.devrel.easypermissions.EasyPermissions;

import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.net.NetAddrManager;

/**
 * 启动页
 *
 */
public class WelcomeActivity extends BaseActivity {
    /**
     * Skip button. It is made visible and shows the remaining seconds only when an ad is displayed
     * in startMain.
     */
    private Button btJump;
    private ImageView ivWelcome;
    private JslApi mApi = RetrofitUtil.getApi();
    /**
     * Posts the delayed launch of the login screen; onDestroy removes anything still pending on
     * it.
     */
    private Handler handler = new Handler();
    /**
     * Set to true by the skip button and by an ad click, so the countdown's onFinish does nothing
     * afterwards.
     */
    private boolean jump = false;
    /**
     * Holds the running ad countdown so onDestroy can cancel it.
     */
    private CountDownTimer adTimer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        btJump = (Button) findViewById(R.id.bt_jump);
        ivWelcome = (ImageView) findViewById(R.id.iv_welcome);
        btJump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                // The ad countdown keeps running until destroy. This flag makes its onFinish skip a second
                // launch of MainActivity.
                jump = true;
                finish();
            }
        });
        // The version request is asynchronous and its callbacks run on the main thread after
        // onCreate returns, so the logger configured on the next line is ready before any callback
        // logs.
        checkVersion();
        initLogger();

        // Old camera images are cleared only when write-storage permission is already granted; no
        // permission request is made here.
        boolean granted = EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if(granted) {
            ImgUtil.clearCameraImgs();
        }
    }

    /**
     * Waits for both version requests and stores their results in mLastVersion and
     * mCurrentVersion. Success continues to getPolicy, where handleVersionCheck later reads those
     * fields. Failure goes straight to startLogin, which skips the privacy check and the SDK setup
     * that getPolicy does.
     */
    private void checkVersion() {
        // If showing the waiting dialog throws, the exception text is toasted and the version
        // check still runs.
        try {
            DialogUtil.showWaittingDialog(this);
        } catch (Exception e) {
            ToastInstance.ShowText(e.toString());
        }

        // Each request subscribes on the io scheduler, so both run concurrently, and zip emits
        // only once both have produced a response.
        Observable.zip(mApi.lastVersion(VERSION_NORMAL).subscribeOn(Schedulers.io()),
                mApi.checkVersion("5.4.3",
                        VERSION_ANDROID).subscribeOn(
                        Schedulers.io()), new BiFunction<ObjResponse<Version>, ObjResponse<Version>, Integer>() {
                    @Override
                    public Integer apply(ObjResponse<Version> lastVersion, ObjResponse<Version> currentVersion)
                            throws Exception {
                        // A null response leaves its field null, which makes handleVersionCheck
                        // skip the update dialog and go to login.
                        if (lastVersion != null)
                            mLastVersion = lastVersion.ret;
                        if (currentVersion != null)
                            mCurrentVersion = currentVersion.ret;
                        // The returned value is never read; the emission only signals that both
                        // fields have been set.
                        return 1;
                    }
                }).observeOn(AndroidSchedulers.mainThread()).filter(
                lifecycleFilter()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer value) throws Exception {
                DialogUtil.closeWaittingDialog();
                getPolicy();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                DialogUtil.closeWaittingDialog();
                Logger.d("checkVersion Error");
                startLogin();
            }
        });
    }

    //隐私协议
    private void getPolicy(){
        // Compares the privacy id the user last agreed to with the server's current privacyId. A
        // match skips the popup and initializes the SDKs at once. A mismatch shows AgreementPop,
        // and only its agree callback starts the SDKs, guarded by isInit. The already-agreed path
        // runs the same steps without that guard and without initNIM. Either way
        // handleVersionCheck is called first.
        RetrofitUtil.getApi().getPrivatePolicy()
                .compose(new ObjTransform<PrivacyPolicyData>(this))
                .subscribe(new HttpObserver<PrivacyPolicyData>(){
                    @Override
                    public void onNext(PrivacyPolicyData data) {
                        super.onNext(data);
                        if (!JslApplicationLike.me().getAgreeId().equals(data.privacyId)) {
                            AgreementPop pop = new AgreementPop(WelcomeActivity.this, new AgreementPop.OnDisagreeClick() {
                                @Override
                                public void onClickAgree() {
                                    handleVersionCheck();
                                    //SDK初始化延迟至点击同意协议之后
                                    if(!ThisApplication.getInstance().isInit()){
                                        ThisApplication.getInstance().initCloudChannel();
                                        ThisApplication.getInstance().initUniSDK();
                                        ThisApplication.getInstance().initSensors();
                                        JslApplicationLike.me().afterAgree();
                                        ThisApplication.getInstance().initNIM();
                                    }
                                }

                                @Override
                                public void onClickDisagree() {
                                    // Declining closes the launch screen without opening anything
                                    // else.
                                    finish();
                                }
                            }, data.privacyId);
                            // The popup is centred over the welcome image view, which serves only
                            // as a window anchor.
                            pop.showAtLocation(ivWelcome, Gravity.CENTER, 0, 0);
                        }else {
                            handleVersionCheck();
                            //SDK初始化延迟至点击同意协议之后
                            ThisApplication.getInstance().initCloudChannel();
                            ThisApplication.getInstance().initUniSDK();
                            ThisApplication.getInstance().initSensors();
                            JslApplicationLike.me().afterAgree();
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // If the policy cannot be fetched, no popup is shown and no SDK is
                        // initialized; the flow goes on to the version check.
                        handleVersionCheck();
                    }
                });

    }

    //检查版本信息
    private void handleVersionCheck(){
        // Equal versionId values mean the installed build is current, so login proceeds. Any
        // difference shows the update dialog. If either record is missing, login proceeds
        // directly.
        if (mCurrentVersion != null && mLastVersion != null) {
            if (TextUtils.equals(mCurrentVersion.versionId, mLastVersion.versionId)) {
                startLogin();
            } else {
                // The cancel label is supplied only when the current version's status equals
                // VERSION_NORMAL; otherwise null is passed as the negative text.
                String cancel = mCurrentVersion.status == VERSION_NORMAL ?
                        getString(R.string.cancel) : null;
                MaterialDialog dialog = DialogHelper.showMaterialDialog(WelcomeActivity.this,
                        getString(R.string.version_warning), mLastVersion.description,
                        GravityEnum.START, GravityEnum.START, Color.parseColor("#a0a0a0"), Color.parseColor("#2a3034"),
                        getString(R.string.forward_to_download), cancel, Color.parseColor("#248bd2"),
                        posAction(), negAction());
                // The dialog cannot be dismissed with back or an outside tap, so the user must
                // pick one of its buttons.
                dialog.setCancelable(false);
            }
        } else {
            Logger.d("some version == null");
            startLogin();
        }
    }

    /**
     * Written in the zip function on an io thread and read only on the main thread after
     * observeOn.
     */
    private Version mLastVersion, mCurrentVersion;

    /**
     * Toasts that the app store is another way to update, then opens the download page in an
     * outside app. This screen stays open behind it.
     */
    private Action0 posAction() {
        return new Action0() {
            @Override
            public void call() {
                Toast.makeText(WelcomeActivity.this, "您也可以通过应用市场更新", Toast.LENGTH_LONG).show();
                downloadApp();
            }
        };
    }

    private void downloadApp() {
        // A null or empty url from the latest version record is replaced by a fixed download page.
        String url = mLastVersion.url != null ? mLastVersion.url : null;
        if (TextUtils.isEmpty(url)) {
            url = "https://www.app-download.example/download/android/down.html";
        }
        Uri uri = Uri.parse(url);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(it);
    }

    /**
     * Continues to login only when the current version's status is VERSION_NORMAL. Any other
     * status toasts a request to download the newest version and does not proceed. A null
     * mCurrentVersion does nothing.
     */
    private Action0 negAction() {
        return new Action0() {
            @Override
            public void call() {
                if (mCurrentVersion != null) {
                    if (mCurrentVersion.status == VERSION_NORMAL) {
                        startLogin();
                    } else {
                        ToastInstance.ShowText("请下载最新版本");
                    }
                }
            }
        };
    }

    /**
     * Filled by a login response or built from cached data, then read by handleLoginData.
     */
    private LoginData mLoginData;

    /**
     * The relogin preference defaults to true, so on the first launch, or whenever it is stored as
     * true, the saved session is cleared and the login screen is opened. The flag is set to false
     * first, so later launches attempt automatic login.
     */
    private void startLogin() {
        if (SharedPreferenceUtil.getBoolean("relogin", true)) {
            SharedPreferenceUtil.putBoolean("relogin", false);
            JslApplicationLike.me().setLoginInfo(null);
            H5WebUtil.clearCookies(WelcomeActivity.this);
            SharedPreferenceUtil.exitApp();
            startLoginActivity();

            return;
        }
        //先验证是否已经成功登陆
        String accName = AccountSpUtil.getAccName();
        String accPwd = AccountSpUtil.getAccPwd();

        String thirdType = JslApplicationLike.me().getThirdType();
        String thirdToken = JslApplicationLike.me().getThirdToken();
        String thirdOpenId = JslApplicationLike.me().getThirdOpenId();

        // Priority order: stored account name and password, then a stored third-party type, then
        // cached register info together with a cached user, and finally the login screen.
        if (!TextUtils.isEmpty(accName) && !TextUtils.isEmpty(accPwd)) {
            // The name and password are combined by base64User and sent with the source "App".
            mApi.newLogin(JslUtils.base64User(accName, accPwd), "App")
                    .compose(new ObjTransform<LoginData>(this))
                    .filter(lifecycleFilter())
                    .subscribe(new HttpObserver<LoginData>() {
                        @Override
                        public void onNext(LoginData value) {
                            super.onNext(value);
                            mLoginData = value;
                            handleLoginData();
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // On login failure the session is cleared in the same way as the
                            // relogin path before the login screen opens.
                            JslApplicationLike.me().setLoginInfo(null);
                            H5WebUtil.clearCookies(WelcomeActivity.this);
                            SharedPreferenceUtil.exitApp();
                            startLoginActivity();
                        }
                    });
        } else if (!TextUtils.isEmpty(thirdType)) {
            thirdLogin(thirdType, thirdToken, thirdOpenId);
        } else if (JslApplicationLike.me().getRegisterInfo() != null && JslApplicationLike.me().getUser() != null) {
            // Builds LoginData from cached values without a network login, so handleLoginData sees
            // the same shape as a server response.
            mLoginData = new LoginData();
            mLoginData.registerInfo = JslApplicationLike.me().getRegisterInfo();
            mLoginData.baseInfo = JslApplicationLike.me().getUser();
            handleLoginData();
        } else {
            startLoginActivity();
        }
    }

    /**
     * The source "App" is sent only for type "qq"; every other type sends null. When cached
     * register info and user exist, no third-party login request is made. Only the profile is
     * fetched, so handleLoginData and its terminal report do not run on that path.
     */
    private void thirdLogin(String type, String token, String openId) {
        String from = null;
        if (type.equals("qq")) from = "App";
        if (JslApplicationLike.me().getRegisterInfo() != null && JslApplicationLike.me().getUser() != null) {
            RetrofitUtil.getApi().getUserProfile(JslApplicationLike.me().getUserId())
                    .compose(new ObjTransform<UserProfile>(this))
                    .subscribe(new HttpObserver<UserProfile>() {
                        @Override
                        public void onNext(UserProfile value) {
                            super.onNext(value);
                            if (value != null) {
                                // Example: showTips containing "REGISTER_TAGS" goes to startMain,
                                // while a null or empty list opens InterestActivity. A null
                                // profile leaves the screen where it is.
                                if (value.showTips != null && value.showTips.size() != 0 && value.showTips
                                        .contains("REGISTER_TAGS")) {
                                    startMain();
                                } else {
                                    startActivity(new Intent(WelcomeActivity.this, InterestActivity.class));
                                    finish();
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            ToastInstance.ShowText("登录信息失效，请重新登录");
                            JslApplicationLike.me().setLoginInfo(null);
                            H5WebUtil.clearCookies(WelcomeActivity.this);
                            SharedPreferenceUtil.exitApp();
                            startLoginActivity();
                        }
                    });
        } else {
            RetrofitUtil.getApi().thirdLogin(type, token, openId, from)
                    .compose(new ObjTransform<LoginData>(this))
                    .subscribe(new HttpObserver<LoginData>() {
                        @Override
                        public void onNext(LoginData value) {
                            super.onNext(value);
                            mLoginData = value;
                            handleLoginData();
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            JslApplicationLike.me().setLoginInfo(null);
                            H5WebUtil.clearCookies(WelcomeActivity.this);
                            SharedPreferenceUtil.exitApp();
                            startLoginActivity();
                        }
                    });
        }
    }

    /**
     * A null mLoginData returns with no navigation. The login info is stored before getUserId is
     * called, so the user id comes from this login. The terminal report sends the fixed version
     * string "5.4.3".
     */
    private void handleLoginData() {
        if (mLoginData == null) return;
        JslApplicationLike.me().setLoginInfo(mLoginData);
        //上报终端信息
        CFactory.getInstance().mCacheMiscs.reportTerminalInfo(JslApplicationLike.me().getUserId(), "5.4.3", null, null);
        RegisterInfo registerInfo = mLoginData.registerInfo;
        // Without baseInfo only a toast is shown and no screen is opened.
        if (mLoginData.baseInfo != null) {
            RetrofitUtil.getApi().getUserProfile(JslApplicationLike.me().getUserId())
                    .compose(new ObjTransform<UserProfile>(this))
                    .subscribe(new HttpObserver<UserProfile>() {
                        @Override
                        public void onNext(UserProfile value) {
                            super.onNext(value);
                            if (value != null) {
                                if (value.showTips != null && value.showTips.size() != 0 && value.showTips
                                        .contains("REGISTER_TAGS")) {
                                    startMain();
                                } else {
                                    startActivity(new Intent(WelcomeActivity.this, InterestActivity.class));
                                    finish();
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            ToastInstance.ShowText("登录信息失效，请重新登录");
                            JslApplicationLike.me().setLoginInfo(null);
                            H5WebUtil.clearCookies(WelcomeActivity.this);
                            SharedPreferenceUtil.exitApp();
                            startLoginActivity();
                        }
                    });
        } else {
            // In this case the launch screen stays open with nothing pending.
            ToastInstance.ShowText(R.string.loginok_but_no_uid);
        }

    }

    /**
     * Fetches the launch ad. An unexpired ad is shown full-size, with a click handler and a skip
     * countdown. An expired ad or a failed request opens MainActivity directly.
     */
    private void startMain() {
        RetrofitUtil.getApi().welAd().compose(new ObjTransform<AdData>(null))
                .subscribe(new HttpObserver<AdData>() {
                    @Override
                    public void onNext(final AdData value) {
                        super.onNext(value);
                        if (!value.expired) {
                            ivWelcome.setImageDrawable(null);
                            ivWelcome.setScaleType(ImageView.ScaleType.FIT_XY);
                            PhotoLoader.displayWelcome(WelcomeActivity.this, ivWelcome, value.image);
                            ivWelcome.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // MainActivity is started before any target screen, so the
                                    // target opens above it and going back lands on main.
                                    startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                                    //埋点相关
                                    String targetId = "";
                                    switch (value.action) {
                                        case "INSIDE":
                                            switch (value.type) {
                                                case "POST":
                                                case "ARTICLE":
                                                    startActivity(PostDetailActivity.intentFor(WelcomeActivity.this, value.target, "ARTICLE"));
                                                    break;
                                                case "QA":
                                                    startActivity(QaDetailActivity.intentFor(WelcomeActivity.this, value.target, "QA"));
                                                    break;
                                                case "LIVE":
                                                    startActivity(VideoWebActivity.intentFor(WelcomeActivity.this, NetAddrManager.getLiveUrl(value.target), "直播", value.target));
                                                    break;
                                                case "COURSE":
                                                    startActivity(CoursePlayActivity.intentFor(WelcomeActivity.this, value.target));
                                                    break;
                                                case "ANSWER":
                                                    startActivity(RorDetailActivity.intentFor(WelcomeActivity.this, value.target, "REPLY"));
                                                    break;
                                                case "VipIntroduce":
                                                    startActivity(VipWebActivity.instance(WelcomeActivity.this, "站内VIP推广", null, null, null));
                                                    break;
                                                case "TakeCourse":
                                                    startActivity(VipCourseWebActivity.instance(WelcomeActivity.this, "广告"));
                                                    break;
                                            }
                                            break;
                                        case "OUTSIDE":
                                            targetId = value.target;
                                            startActivity(HtmlActivity.intentFor(WelcomeActivity.this, value.target, ""));
                                            break;
                                    }
                                    // The entrance label is set before trackEnter, which reports
                                    // the click.
                                    ThisApplication.entrance_1 = "启动页";
                                    JslUtils.trackEnter(targetId);
                                    finish();
                                    // Setting jump after finish still takes effect because the
                                    // timer keeps running until onDestroy; onFinish then sees
                                    // true.
                                    jump = true;
                                }
                            });
                            btJump.setVisibility(View.VISIBLE);
                            // The duration is in seconds, and one extra second is added. Example:
                            // a duration of 3 gives 4000 ms. The first tick arrives just under
                            // 4000 ms, so integer division shows 3, then 2 and 1, before onFinish
                            // writes 0.
                            CountDownTimer timer = new CountDownTimer((value.duration + 1) * 1000, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    btJump.setText("跳过" + (millisUntilFinished / 1000));
                                }

                                @Override
                                public void onFinish() {
                                    if (!jump) {
                                        btJump.setText("跳过0");
                                        startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                                        finish();
                                    }
                                }
                            };
                            timer.start();
                            adTimer = timer;
                        } else {
                            startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                        finish();
                    }
                });

    }

    /**
     * Opens the login screen one second later through the handler. onDestroy removes the pending
     * runnable, so the launch cannot fire after this activity is gone.
     */
    private void startLoginActivity() {
        final Intent loginIt = new Intent(WelcomeActivity.this, FragmentLoginSNSActivity.class);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(loginIt);
                finish();
            }
        }, 1000);
    }

    /**
     * Sets the "AppLogger" tag, shows two method lines with an offset of two, hides thread info
     * and logs at every level.
     */
    private void initLogger() {
        Logger.init("AppLogger")
                .methodCount(2)
                .hideThreadInfo()
                .logLevel(LogLevel.FULL)
                .methodOffset(2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DialogUtil.closeWaittingDialog();
        handler.removeCallbacksAndMessages(null);
        if (adTimer != null) {
            adTimer.cancel();
        }
    }

    /**
     * VERSION_NORMAL is passed to lastVersion and compared with Version.status. VERSION_ANDROID is
     * passed as the second argument to checkVersion.
     */
    public static final int VERSION_NORMAL = 0;
    public static final int VERSION_ANDROID = 0;

}
