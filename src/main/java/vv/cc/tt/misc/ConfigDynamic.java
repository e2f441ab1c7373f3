package vv.cc.tt.misc;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.cache.CacheMiscs;
import cn.elvenia.jishulink.cache.CacheUser;
import cn.elvenia.jishulink.datastruct.DataEducationExp;
import cn.elvenia.jishulink.datastruct.DataLiterature;
import cn.elvenia.jishulink.datastruct.DataProjectExp;
import cn.elvenia.jishulink.datastruct.DataWorkExp;
import cn.elvenia.jishulink.datastruct.DataWorks;

import java.util.List;

public class ConfigDynamic {
    private static ConfigDynamic instance;
    public CacheUser.BasicUserInfoEx mBasicUserInfoEx = new CacheUser.BasicUserInfoEx();
    public CacheUser.UserInfoEx mBasicUserInfo;
    public List<DataWorkExp> mlistWorkExp;
    public List<DataEducationExp> mlistEducationExp;
    public List<DataProjectExp> mlistProjExp;
    public List<CacheMiscs.TechPoint> mlistTechPoints;
    public List<DataWorks> mlistWorks;
    public List<DataLiterature> mlistLiteratures;
    public String mstrUserDesc;
    /**
     * Id of the other user whose pages are being viewed.
     */
    private String mCheckingOtherId;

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

    public String getCheckingOtherId() {
        return mCheckingOtherId;
    }

    public void setCheckingOtherId(String id) {
        mCheckingOtherId = id;
    }

    /**
     * Keeps the full user info; its basic part, when present, also becomes mBasicUserInfoEx.
     */
    public void setBasicUserInfo(CacheUser.UserInfoEx info) {
        mBasicUserInfo = info;
        if (info != null && info.basicUserInfoEx != null) {
            mBasicUserInfoEx = info.basicUserInfoEx;
        }
    }

    /**
     * A null info (an answer that did not parse) leaves the kept values as they are.
     */
    public void updateBasicUserInfoEx(CacheUser.BasicUserInfoEx info) {
        if (info == null) {
            return;
        }
        mBasicUserInfoEx = info;
        if (mBasicUserInfo != null) {
            mBasicUserInfo.basicUserInfoEx = info;
        }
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
