package cn.elvenia.jishulink;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.sns.ShareDataManager;
import cn.elvenia.jishulink.utils.AccountSpUtil;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.netease.nim.uikit.api.NimUIKit;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import cn.emay.ql.UniSDK;
import vv.cc.tt.misc.Config;
import vv.cc.tt.misc.ConfigDynamic;
import vv.cc.tt.misc.ToastInstance;

/**
 * The app's Application. It sets up what the screens take for granted (the app object behind
 * JslApplicationLike.me(), the cache layer, the stored configs, the toast and the activity list);
 * the outside SDKs start only after the user agrees to the privacy policy (WelcomeActivity).
 */
public class ThisApplication extends Application implements Configuration.Provider {
    @SuppressLint("StaticFieldLeak")
    private static ThisApplication sInstance;
    public static Context mApplication;
    public static float mDensity;

    /** Where the user entered the page being tracked, read by JslUtils' tracking. */
    public static String site_entrance;
    public static String entrance_1;
    public static String entrance_2;
    public static String entrance_3;
    public static String entrance_4;
    public static String encrance_name;

    private static IWXAPI sWxApi;
    private boolean mInit;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        mApplication = this;
        mDensity = getResources().getDisplayMetrics().density;
        JslApplicationLike.create(this);
        ToastInstance.CreateInstance(this);
        Config.CreateInstance(this);
        ConfigDynamic.CreateInstance();
        CFactory.Create(this);
        registerActivityLifecycleCallbacks(AppManager.callbacks());
        // Starts WorkManager with the configuration below, as its start-up provider would.
        WorkManager.getInstance(this);
    }

    /** WorkManager's configuration (utils/MyWork runs on it). */
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }

    public static ThisApplication getInstance() {
        return sInstance;
    }

    /** True once the SDKs have been started in this process. */
    public boolean isInit() {
        return mInit;
    }

    public void initCloudChannel() {
        mInit = true;
        PushServiceFactory.init(this);
        PushServiceFactory.getCloudPushService().register(this, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
            }
        });
    }

    public void initUniSDK() {
        UniSDK.getInstance().init(this);
    }

    public void initSensors() {
        String userId = JslApplicationLike.me().getUserId();
        if (!TextUtils.isEmpty(userId)) {
            SensorsDataAPI.sharedInstance().login(userId);
        }
    }

    /** Starts the IM client, signed in with the stored IM account if there is one. */
    public void initNIM() {
        NimUIKit.init(this, AccountSpUtil.getNimLoginInfo());
    }

    public static String getTencentAppId() {
        return ShareDataManager.TENCENT_APP_ID;
    }

    public static String getSinaWeiboKey() {
        return ShareDataManager.SINA_MOBILE_APP_KEY;
    }

    public static IWXAPI getWxApi() {
        if (sWxApi == null) {
            sWxApi = WXAPIFactory.createWXAPI(sInstance, ShareDataManager.WEIXIN_APP_ID, true);
        }
        return sWxApi;
    }
}
