package cn.elvenia.jishulink;

import android.app.Application;
import android.text.TextUtils;

import cn.elvenia.jishulink.model.bean.SpParam;
import cn.elvenia.jishulink.model.entity.BaseUserInfo;
import cn.elvenia.jishulink.model.entity.LoginData;
import cn.elvenia.jishulink.model.entity.RegisterInfo;
import cn.elvenia.jishulink.model.entity.TeamDelete;
import cn.elvenia.jishulink.sns.ShareDataManager;
import cn.elvenia.jishulink.utils.JslUtils;
import cn.elvenia.jishulink.utils.SharedPreferenceUtil;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;

/**
 * The app object that the code reaches through me(): it holds the Application and the signed-in
 * user. The user's state lives in the default preferences under the SpParam keys, the same ones
 * that SharedPreferenceUtil.exitApp clears.
 */
public class JslApplicationLike {
    private static JslApplicationLike sInstance;
    private static IWXAPI sWxApi;
    public static float mDensity;

    private final Application mApplication;
    private BaseUserInfo mUser;
    private RegisterInfo mRegisterInfo;
    private ImageLoader mAvatarImageLoader;
    private TeamDelete mDeleteTeam;

    private JslApplicationLike(Application application) {
        mApplication = application;
        mDensity = application.getResources().getDisplayMetrics().density;
    }

    static void create(Application application) {
        sInstance = new JslApplicationLike(application);
    }

    public static JslApplicationLike me() {
        return sInstance;
    }

    public Application getApplication() {
        return mApplication;
    }

    /** WeChat's API object, registered with the app id on first use. */
    public static IWXAPI getWxApi() {
        if (sWxApi == null) {
            sWxApi = WXAPIFactory.createWXAPI(sInstance.mApplication, ShareDataManager.WEIXIN_APP_ID, true);
            sWxApi.registerApp(ShareDataManager.WEIXIN_APP_ID);
        }
        return sWxApi;
    }

    /** Runs once the user has agreed to the privacy policy: WeChat is registered only then. */
    public void afterAgree() {
        getWxApi();
    }

    public ImageLoader getAvatarImageLoader() {
        if (mAvatarImageLoader == null) {
            mAvatarImageLoader = ImageLoaderFactory.create(mApplication);
        }
        return mAvatarImageLoader;
    }

    /**
     * Stores the login answer: its user, register info and profile. Null forgets the user held
     * here; SharedPreferenceUtil.exitApp, which the sign-out callers run next, clears the stored keys.
     */
    public void setLoginInfo(LoginData data) {
        if (data == null) {
            mUser = null;
            mRegisterInfo = null;
            return;
        }
        setUser(data.baseInfo);
        setRegisterInfo(data.registerInfo);
        String userId = data.registerInfo != null ? data.registerInfo.userId : null;
        if (TextUtils.isEmpty(userId) && data.baseInfo != null) {
            userId = data.baseInfo.userId;
        }
        SharedPreferenceUtil.putString(SpParam.SP_INTERNAL_ID, userId);
        JslUtils.writeProfile(data.profile);
    }

    /** The signed-in user's id, or "" when nobody is signed in. */
    public String getUserId() {
        return SharedPreferenceUtil.getString(SpParam.SP_INTERNAL_ID, "");
    }

    public BaseUserInfo getUser() {
        if (mUser == null) {
            mUser = SharedPreferenceUtil.getBase64Obj(SpParam.SP_USER, BaseUserInfo.class);
        }
        return mUser;
    }

    public void setUser(BaseUserInfo user) {
        mUser = user;
        SharedPreferenceUtil.putBase64Obj(SpParam.SP_USER, user);
    }

    public RegisterInfo getRegisterInfo() {
        if (mRegisterInfo == null) {
            mRegisterInfo = SharedPreferenceUtil.getBase64Obj(SpParam.SP_USER_INFO, RegisterInfo.class);
        }
        return mRegisterInfo;
    }

    public void setRegisterInfo(RegisterInfo registerInfo) {
        mRegisterInfo = registerInfo;
        SharedPreferenceUtil.putBase64Obj(SpParam.SP_USER_INFO, registerInfo);
    }

    /** True when the account has no phone number bound. */
    public boolean emptyTelephone() {
        RegisterInfo info = getRegisterInfo();
        return info == null || TextUtils.isEmpty(info.telephone);
    }

    public String getToken() {
        return SharedPreferenceUtil.getString(SpParam.SP_APP_TOKEN, "");
    }

    public String getThirdType() {
        return SharedPreferenceUtil.getString(SpParam.THIRD_TYPE, "");
    }

    public void setThirdType(String type) {
        SharedPreferenceUtil.putString(SpParam.THIRD_TYPE, type);
    }

    public String getThirdToken() {
        return SharedPreferenceUtil.getString(SpParam.TOKEN, "");
    }

    public void setThirdToken(String token) {
        SharedPreferenceUtil.putString(SpParam.TOKEN, token);
    }

    public String getThirdOpenId() {
        return SharedPreferenceUtil.getString(SpParam.OPEN_ID, "");
    }

    public void setThirdOpenId(String openId) {
        SharedPreferenceUtil.putString(SpParam.OPEN_ID, openId);
    }

    /**
     * Forgets the stored third-party login when it is of the type that was unbound, and the
     * nickname of that binding ("qq" for QQ, any other type for WeChat).
     */
    public void removeThirdAccount(String type) {
        if (TextUtils.equals(type, getThirdType())) {
            SharedPreferenceUtil.remove3rdAccount();
        }
        RegisterInfo info = getRegisterInfo();
        if (TextUtils.equals(type, "qq")) {
            info.qqNickname = null;
        } else {
            info.wechatNickname = null;
        }
        setRegisterInfo(info);
    }

    public String getAgreeId() {
        return SharedPreferenceUtil.getString(SpParam.AGREE_ID, "");
    }

    public void setAgreeId(String agreeId) {
        SharedPreferenceUtil.putString(SpParam.AGREE_ID, agreeId);
    }

    public String getGuidValue() {
        return SharedPreferenceUtil.getString(SpParam.GUIDE_KEY, "");
    }

    public void setGuidValue(String value) {
        SharedPreferenceUtil.putString(SpParam.GUIDE_KEY, value);
    }

    public String getVersion() {
        return SharedPreferenceUtil.getString(SpParam.SP_SYS_VERSION, "");
    }

    public void setVersion(String version) {
        SharedPreferenceUtil.putString(SpParam.SP_SYS_VERSION, version);
    }

    public TeamDelete getDeleteTeam() {
        return mDeleteTeam;
    }

    public void setDeleteTeam(TeamDelete deleteTeam) {
        mDeleteTeam = deleteTeam;
    }
}
