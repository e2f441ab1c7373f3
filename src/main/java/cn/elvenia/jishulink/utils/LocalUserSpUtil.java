/*
 * Saves the user info and registration info as Base64-encoded JSON in a private preferences file
 * of its own, separate from the default preferences that SharedPreferenceUtil uses. Both writers
 * share the getter below and differ only in key.
 */
package cn.elvenia.jishulink.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.model.entity.BaseUserInfo;
import cn.elvenia.jishulink.model.entity.RegisterInfo;

public class LocalUserSpUtil {
    public static final String USER_INFO_SP = "ue_local_sp";

    private LocalUserSpUtil() {
        throw new RuntimeException("utils class cannot not be initialization");
    }

    static String userInfoKey = "user_info";
    static String registerInfoKey = "register_info";

    /**
     * A null acc is stored as an empty string, which SpUtil.getBase64Obj reads back as null.
     */
    public static void putUserInfo(BaseUserInfo acc) {
        SpUtil.putBase64Obj(getAccSharedPreference(), userInfoKey, acc);
    }

    public static void putRegisterInfo(RegisterInfo registerInfo) {
        SpUtil.putBase64Obj(getAccSharedPreference(), registerInfoKey, registerInfo);
    }

    private static SharedPreferences getAccSharedPreference() {
        return JslApplicationLike.me().getApplication().getSharedPreferences(USER_INFO_SP, Context.MODE_PRIVATE);
    }


}
