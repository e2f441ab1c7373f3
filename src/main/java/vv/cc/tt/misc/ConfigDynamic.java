package vv.cc.tt.misc;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.cache.CacheUser;

public class ConfigDynamic {
    private static ConfigDynamic instance;
    public CacheUser.BasicUserInfoEx mBasicUserInfoEx = new CacheUser.BasicUserInfoEx();
    public CacheUser.UserInfoEx mBasicUserInfo;

    private ConfigDynamic() {
    }

    /**
     * Only the first call creates the instance; getInstance returns null before that.
     */
    public static void CreateInstance() {
        if (null == instance) {
            instance = new ConfigDynamic();
        }
    }

    public static ConfigDynamic getInstance() {
        return instance;
    }

    /**
     * The signed-in user's id, as JslApplicationLike holds it.
     */
    public String getUserId() {
        return JslApplicationLike.me().getUserId();
    }

    /**
     * Keeps the register answer as the registerInfo part of the user info.
     */
    public void setRegisterInfo(CacheUser.BasicUserInfo info) {
        if (mBasicUserInfo == null) {
            mBasicUserInfo = new CacheUser.UserInfoEx();
        }
        mBasicUserInfo.basicUserInfo = info;
    }
}
