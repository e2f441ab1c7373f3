package vv.cc.tt.misc;

import cn.elvenia.jishulink.cache.CacheUser;

public class ConfigDynamic {
    private static ConfigDynamic instance;
    public CacheUser.BasicUserInfoEx mBasicUserInfoEx = new CacheUser.BasicUserInfoEx();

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
}
