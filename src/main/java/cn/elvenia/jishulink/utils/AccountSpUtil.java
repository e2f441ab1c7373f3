/*
 * Keeps the account's login name and password and the NIM account id, token and display name as
 * strings in the private SharedPreferences file named by ACCOUNT_SP, reading and writing each
 * through SpUtil. Every call fetches the preferences again from the application object, so the
 * class itself holds no state. Getters return an empty string for a missing key, getNimLoginInfo
 * turns the stored id and token into a LoginInfo, and removeData clears stored values.
 */
package cn.elvenia.jishulink.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.elvenia.jishulink.JslApplicationLike;

import com.netease.nimlib.sdk.auth.LoginInfo;

public class AccountSpUtil {

    static String userNameKey = "sp_user_name";
    static String userPwdKey = "sp_user_namej";

    public static final String ACCOUNT_SP = "jsl_acc_sp";

    static String nimAccidKey = "nim_accid";
    static String nimTokenKey = "nim_token";
    static String nimNameKey = "nim_name";

    private AccountSpUtil() {
        throw new RuntimeException("utils class cannot not be initialization");
    }

    public static void putAccName(String value){
        SpUtil.putString(getAccSharedPreference(), userNameKey, value);
    }

    public static String getAccName(){
        return SpUtil.getString(getAccSharedPreference(), userNameKey, "");
    }

    public static void putAccPwd(String value){
        SpUtil.putString(getAccSharedPreference(), userPwdKey, value);
    }

    public static String getAccPwd(){
        return SpUtil.getString(getAccSharedPreference(), userPwdKey, "");
    }

    public static void putNimAccid(String value){
        SpUtil.putString(getAccSharedPreference(), nimAccidKey, value);
    }

    public static String getNimAccid(){
        return SpUtil.getString(getAccSharedPreference(), nimAccidKey, "");
    }

    public static void putNimToken(String value){
        SpUtil.putString(getAccSharedPreference(), nimTokenKey, value);
    }

    public static void putNimName(String value){
        SpUtil.putString(getAccSharedPreference(), nimNameKey, value);
    }

    public static String getNimToken(){
        return SpUtil.getString(getAccSharedPreference(), nimTokenKey, "");
    }

    public static String getNimName(){
        return SpUtil.getString(getAccSharedPreference(), nimNameKey, "");
    }

    /**
     * Returns null unless both accid and token are non-empty, so callers can tell a saved NIM
     * login from none; a stored name alone does not count.
     */
    public static LoginInfo getNimLoginInfo(){
        String accid = getNimAccid();
        String token = getNimToken();

        if(TextUtils.isEmpty(accid) || TextUtils.isEmpty(token)){
            return null;
        }
        return new LoginInfo(accid, token);
    }


    public static void putNimLoginInfo(String accid, String token){
        putNimAccid(accid);
        putNimToken(token);
    }

    /**
     * Removes the NIM id, token and name and the password in one call but keeps the saved user
     * name, so getAccName still returns it afterwards.
     */
    public static void removeData(){
        SpUtil.remove(getAccSharedPreference(), nimAccidKey, nimTokenKey, userPwdKey, nimNameKey);
    }

    public static void removeData(String key){
        SpUtil.remove(getAccSharedPreference(), key);
    }


    /**
     * Looked up on every access through JslApplicationLike.me(), in private mode so the file
     * belongs to this app alone.
     */
    private static SharedPreferences getAccSharedPreference() {
        return JslApplicationLike.me().getApplication().getSharedPreferences(ACCOUNT_SP, Context.MODE_PRIVATE);
    }

}
