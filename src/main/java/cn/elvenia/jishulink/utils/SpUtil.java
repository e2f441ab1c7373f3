/*
 * Low-level SharedPreferences helpers that take the preferences instance explicitly, so
 * SharedPreferenceUtil and LocalUserSpUtil can pass in their own files. Writes go through an
 * editor and apply. Objects are stored as Base64 text of their Gson JSON, so the matching getters
 * must decode the same way.
 */
package cn.elvenia.jishulink.utils;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class SpUtil {
    /**
     * Stores data as Base64 of its default-charset bytes; getEncrptString reverses this.
     */
    public static void putEncrptString(SharedPreferences sp, String key, String data) {
        String encrpt = Base64.encodeToString(data.getBytes(), Base64.DEFAULT);
        putString(sp, key, encrpt);
    }

    public static String getEncrptString(SharedPreferences sp, String key, String defValue) {
        // When the key is missing, defValue is decoded too, so the default must itself be Base64
        // text.
        String encrpt = getString(sp, key, defValue);
        return new String(Base64.decode(encrpt, Base64.DEFAULT));
    }

    public static void putString(SharedPreferences sp, String key, String data) {
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(key, data);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after this call sees the new value.
        edit.apply();
    }

    public static String getString(SharedPreferences sp, String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public static void putBoolean(SharedPreferences sp, String key, boolean data) {
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(key, data);
        edit.apply();
    }

    public static boolean getBoolean(SharedPreferences sp, String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public static void putInt(SharedPreferences sp, String key, int value) {
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt(key, value);
        edit.apply();
    }

    public static int getInt(SharedPreferences sp, String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public static void putFloat(SharedPreferences sp, String key, float value) {
        SharedPreferences.Editor edit = sp.edit();
        edit.putFloat(key, value);
        edit.apply();
    }

    public static float getFloat(SharedPreferences sp, String key, float defValue) {
        return sp.getFloat(key, defValue);
    }

    public static void putLong(SharedPreferences sp, String key, long data) {
        SharedPreferences.Editor edit = sp.edit();
        edit.putLong(key, data);
        edit.apply();
    }

    public static long getLong(SharedPreferences sp, String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    /**
     * All removals are batched into one editor and applied together.
     */
    public static void remove(SharedPreferences sp, String... keys) {
        SharedPreferences.Editor edit = sp.edit();
        for (String key : keys) {
            edit.remove(key);
        }
        edit.apply();
    }

    public static void putBase64Obj(SharedPreferences sp, String key, Object obj) {
        // null is stored as an empty string, which both getBase64Obj overloads turn back into
        // null.
        if (obj == null) {
            putString(sp, key, "");
            return;
        }

        Gson gson = new Gson();
        String objStr = gson.toJson(obj);
        String back64 = Base64.encodeToString(objStr.getBytes(), Base64.DEFAULT);
        putString(sp, key, back64);
    }

    /**
     * Returns null for a missing or empty value, and also when Gson cannot parse the decoded JSON
     * into clazz.
     */
    public static <T> T getBase64Obj(SharedPreferences sp, String key, Class<T> clazz) {
        String back64 = getString(sp, key, null);
        if (TextUtils.isEmpty(back64)) {
            return null;
        }
        String objStr = new String(Base64.decode(back64, Base64.DEFAULT));
        Gson gson = new Gson();
        T t;
        try {
            t = gson.fromJson(objStr, clazz);
        } catch (Exception e) {
            t = null;
        }
        return t;
    }

    /**
     * Unlike the Class overload, this one does not catch Gson parse errors, so they reach the
     * caller. A Type allows generic targets such as List<FeedMessage>.
     */
    public static <T> T getBase64Obj(SharedPreferences sp, String key, Type type) {
        String back64 = getString(sp, key, null);
        if (TextUtils.isEmpty(back64)) {
            return null;
        }
        String json = new String(Base64.decode(back64, Base64.DEFAULT));
        Gson gson = new Gson();
        return gson.fromJson(json, type);
    }
}
