/*
 * Process-wide store for login credentials and social-account strings, kept in one private
 * SharedPreferences file. CreateInstance must run before getInstance, which returns null until
 * then, and later calls keep the first Context. Name and password pass through AES on write and on
 * read, while the social values are stored as given. Each method opens the preferences again and
 * writes with commit, so the change is on disk when the method returns.
 */
package vv.cc.tt.misc;

import android.content.Context;
import android.content.SharedPreferences;

public class Config {
    private static Config instance;
    final String prefsFileName = "__dongtu_share";
    final String userNameKey = "who_am_i";
    final String passwordKey = "what_is_mypass";
    final String weiboKey = "_weibo";
    final String weixinKey = "_weixin";
    final String qqKey = "_qq";
    final String userIdKey = "_user_id";
    private Context mContext;

    private Config(Context context) {
        mContext = context;
    }

    /**
     * Not synchronized: only the first call that finds instance null creates it, and the Context
     * passed to any later call is ignored.
     */
    public static void CreateInstance(Context context) {
        if (null == instance) {
            instance = new Config(context);
        }
    }

    public static Config getInstance() {
        return instance;
    }

    public void writeName(String name) {
        SharedPreferences prefs = mContext
                .getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        try {
            // If encryption throws, nothing is put, but commit still runs, so the value stored
            // earlier stays in place.
            editor.putString(userNameKey, AES.Encrypt(name));
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.commit();
    }

    public String readName() {
        SharedPreferences prefs = mContext
                .getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        // The stored string is ciphertext, and it is null when nothing has been written yet.
        String value = prefs.getString(userNameKey, null);
        try {
            value = AES.Decrypt(value);
        } catch (Exception e) {
            e.printStackTrace();
            // Any decryption failure yields null, so a caller cannot tell unreadable data from an
            // absent entry.
            value = null;
        }
        return value;
    }

    public void writePasswd(String passwd) {
        SharedPreferences prefs = mContext
                .getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        try {
            // Same pattern as writeName: a failed encryption leaves the previous password
            // untouched.
            editor.putString(passwordKey, AES.Encrypt(passwd));
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.commit();
    }

    public String readPasswd() {
        SharedPreferences prefs = mContext
                .getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        String value = prefs.getString(passwordKey, null);
        try {
            value = AES.Decrypt(value);
        } catch (Exception e) {
            e.printStackTrace();
            value = null;
        }
        return value;
    }

    public void writeWeibo(String weibo) {
        SharedPreferences prefs = mContext
                .getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Unlike name and password, this value is written in plain form.
        editor.putString(weiboKey, weibo);
        editor.commit();
    }

    public String readWeibo() {
        SharedPreferences prefs = mContext
                .getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        // An unset entry reads as an empty string, not null.
        return prefs.getString(weiboKey, "");
    }

    public void writeWeixin(String weixin) {
        SharedPreferences prefs = mContext
                .getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(weixinKey, weixin);
        editor.commit();
    }

    public String readWeixin() {
        SharedPreferences prefs = mContext
                .getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        return prefs.getString(weixinKey, "");
    }

    public void writeQQ(String QQ) {
        SharedPreferences prefs = mContext
                .getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(qqKey, QQ);
        editor.commit();
    }

    public String readQQ() {
        SharedPreferences prefs = mContext
                .getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        return prefs.getString(qqKey, "");
    }
}
