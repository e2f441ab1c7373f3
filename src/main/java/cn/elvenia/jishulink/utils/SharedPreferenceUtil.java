/*
 * Static helpers over the application's default SharedPreferences, each delegating to SpUtil with
 * the preferences fetched fresh on every call. Besides typed gets and puts, it stores objects as
 * Base64 JSON, reads back a list of FeedMessage, and clears login state by removing a listed set
 * of keys. Every call needs JslApplicationLike.me() to already hold the application.
 */
package cn.elvenia.jishulink.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.model.entity.FeedMessage;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class SharedPreferenceUtil {
    /**
     * 工具类不需要初始化，抛出运行时异常，防止反射调用构造方法初始化
     */
    private SharedPreferenceUtil() {
        throw new RuntimeException("utils class cannot not be initialization");
    }

    public static void putString(String key, String data) {
        SpUtil.putString(getSharedPreferences(), key, data);
    }

    public static String getString(String key, String defValue) {
        return SpUtil.getString(getSharedPreferences(), key, defValue);
    }

    public static void putBoolean(String key, boolean data) {
        SpUtil.putBoolean(getSharedPreferences(), key, data);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return SpUtil.getBoolean(getSharedPreferences(), key, defValue);
    }

    public static void putInt(String key, int value) {
        SpUtil.putInt(getSharedPreferences(), key, value);
    }

    public static int getInt(String key, int defValue) {
        return SpUtil.getInt(getSharedPreferences(), key, defValue);
    }

    public static void putLong(String key, long data) {
        SpUtil.putLong(getSharedPreferences(), key, data);
    }

    public static long getLong(String key, long defValue) {
        return SpUtil.getLong(getSharedPreferences(), key, defValue);
    }

    /**
     * Removes every listed key in a single apply; keys that are not present are ignored.
     */
    public static void remove(String... keys) {
        SpUtil.remove(getSharedPreferences(), keys);
    }

    public static SharedPreferences getSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(JslApplicationLike.me().getApplication());
    }

    public static void putBase64Obj(String key, Object obj) {
        SpUtil.putBase64Obj(getSharedPreferences(), key, obj);
    }

    public static <T> T getBase64Obj(String key, Class<T> clazz) {
        return SpUtil.getBase64Obj(getSharedPreferences(), key, clazz);
    }

    /**
     * A TypeToken is used because a Class cannot carry the element type of List<FeedMessage>. A
     * missing or empty value gives null.
     */
    public static List<FeedMessage> getList(String key) {
        Type listType = new TypeToken<List<FeedMessage>>() {
        }.getType();
        return SpUtil.getBase64Obj(getSharedPreferences(), key, listType);
    }
    public static void exitApp() {
        // Removes the stored user and third-party login keys plus the follow cache, then lets
        // AccountSpUtil drop its own data. The third-party keys here are the same three that
        // remove3rdAccount clears.
        remove("sp_user_b",
                "sp_user_namej",
                "sp_user_name",
                "sp_user_r",
                "sp_user_profile",
                "sp_internal_id",
                "sp_open_id",
                "sp_third_type",
                "sp_token",
                "CACHE_FOLLOW");

        AccountSpUtil.removeData();

    }
    /**
     * Clears only the third-party login keys and leaves the rest of the user's stored data.
     */
    public static void remove3rdAccount() {
        remove("sp_open_id", "sp_third_type", "sp_token");
    }
}
