/*
 * Saves and reads each platform's social login credentials in the private preferences file named
 * by SNS_PRES_CONFIG, and holds the endpoint, key and Bundle-key constants the sharing code uses.
 * Each stored value is keyed as platform prefix, underscore, field name, so one file holds every
 * platform. storeSnsInfo and getSnsInfo both pass values through the instance fields. The isXValid
 * checks rely on that: they call getSnsInfo only for this side effect and then read the cached
 * token and expiry.
 */
package cn.elvenia.jishulink.sns;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;

public class ShareDataManager {

    /**
     * Base for the Weibo API paths below; the upload URL sits on a separate host and is written
     * out in full.
     */
    private static final String API_SERVER = "https://api.weibo.com/2";
    private static final String URL_USERS = API_SERVER + "/users";

    public static final String SINA_MOBILE_APP_KEY = "YOUR_SINA_APP_KEY";
    public static final String CALLBACKURL = "http://www.sample-site.example";
    /**
     * Comma-separated list of permission names.
     */
    public static final String SINA_SCOPE = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";

    public static final String URL_USERS_SHOW = URL_USERS + "/show.json";
    public static final String URL_STATUSES_UPLOAD = "https://upload.api.weibo.com/2/statuses/upload.json";
    public static final String URL_STATUSES_CREATE = API_SERVER + "/friendships/create.json";

    public static final String SNS_QZONE = "qzone";
    /**
     * Same value as SNS_QZONE, so QQ and QZone data share the "qzone_" keys in storage.
     */
    public static final String SNS_QQ = "qzone";
    public static final String SNS_SINA = "sina";
    public static final String SNS_RENREN = "renren";
    public static final String SNS_TENCENT = "tencent";
    public static final String SNS_WEIXIN = "weixin";
    /**
     * Name of the preferences file that the constructor opens in private mode.
     */
    public static final String SNS_PRES_CONFIG = "sns_config";

    public static final String SNS_SOURCE = "source";
    public static final String SNS_USER = "user";
    public static final String SNS_CHECKED = "checked";
    /**
     * These values serve both as Bundle keys and as stored-key suffixes. storeSnsInfo and
     * getSnsInfo use matching literals such as "token", so changing a value here breaks that
     * match.
     */
    public static final String SNS_TOKEN = "token";
    public static final String SNS_SECRET = "secret";
    public static final String SNS_EXPIRE = "expire";
    public static final String SNS_UID = "uid";
    public static final String SNS_OPEN_ID = "openid";
    public static final String SNS_OPEN_KEY = "openkey";
    public static final String SNS_REFRESH_TOKEN = "refresh_token";
    public static final String SNS_SESSION_KEY = "sessionkey";
    public static final String SNS_SESSION_SECRET = "sessionsecret";

    public static final String TENCENT_APP_ID = "YOUR_TENCENT_APP_ID";
    /**
     * Query-string fragments with a leading '&' or a trailing '=' for joining onto a URL, e.g.
     * TENCENT_ACCESS_TOKEN + token + TENCENT_OPEN_ID + openid.
     */
    public static final String TENCENT_OPEN_ID = "&openid=";
    public static final String QZONE_OPENID_URL = "https://graph.z.qq.com/moc2/me";
    public static final String TENCENT_ACCESS_TOKEN = "access_token=";
    public static final String TENCENT_CONSUMER_KEY = "&oauth_consumer_key=";
    public static final String TENCENT_GET_USER_INFO_URL = "https://openmobile.qq.com/user/get_simple_userinfo?";

    public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
    /**
     * The Weixin URLs end in '?' so query parameters can be appended directly.
     */
    public static final String WEIXIN_ACCESS_TOKEN_URL = "https://api.weixin.qq.com/sns/oauth2/access_token?";
    public static final String WEIXIN_REFRESH_TOKEN_URL = "https://api.weixin.qq.com/sns/oauth2/refresh_token?";
    public static final String WEIXIN_TOKEN_IS_VALID_URL = "https://api.weixin.qq.com/sns/auth?";
    public static final String WEIXIN_GET_USER_INFO_URL = "https://api.weixin.qq.com/sns/userinfo?";

    public static final int TENCENT_ACTIVITY_RESULT = 18;
    public static final int DIALOG_SNS_WAITING = 17;

    public static final String TENCENT_FORMAT_JSON = "&format=json";
    public static final String SNS_GO_NEXT_ACTIVITY = "get_nickname";
    public static final String SNS_NICKNAME = "nickname";
    public static final String SNS_HEADIMGURL = "headimgurl";
    public static final String SNS_EMAIL = "email";
    public static final String SNS_NAME = "name";
    public static final String SNS_SEX = "sex";
    public static final String SNS_USER_BITMAP = "sns_user_bitmap";
    public static final String SNS_USER_ICON = "user_icon";
    public static final String SNS_USER_GENDER = "user_gender";
    public static final String SNS_USER_YEAR = "user_year";
    public static final String SNS_USER_MONTH = "user_month";
    public static final String SNS_USER_DAY = "user_day";
    public static final String SNS_USER_PROVINCE = "sns_user_province";
    public static final String SNS_USER_CITY = "sns_user_city";
    public static final String SNS_USER_COUNTRY = "sns_user_country";
    public static final String SNS_UNION_ID = "sns_union_id";
    public static final String SNS_NICKNAME_STATE = "nickname";
    public static final String SNS_UPLOAD_STATE = "upload";
    public static final String SNS_SETUP = "setup";

    public static final String SHARE_URL = "share_url";
    public static final String SHARE_DESCRIPTION = "share_description";
    public static final String SNS_TITLE = "title";
    public static final String ALBUM_URL = "albumurl";
    public static final String ALBUM_DESCRIPTION = "albumdescription";
    public static final String ALBUM_NAME = "albumname";
    public static final String ALBUM_AUTHOR = "author";
    public static final String COVER_URL = "coverurl";
    public static final String COVER_BYTE = "coverbyte";
    public static final String COVER_PATH = "coverpath";
    public static final String IS_CREATED = "iscreated";
    public static final String SENDER = "sender";
    public static final String SNS_TAG = "tag";
    public static final String CONTENT = "content";
    public static final String SNS_MY_IMAGE = "myimage";

	/**
	 * These cache the last values stored or read. Every storeSnsInfo or getSnsInfo call overwrites
	 * them whatever the platform, so they describe the platform handled most recently.
	 */
	private SharedPreferences mSnsPres;
	private String mSnsToken;
	private String mSnsSecret;
	private String mSnsOpenid;
	private String mSnsOpenkey;
	private String mSnsSessionkey;
	private String mSnsSessionsecret;
	private long mSnsExpires;
	private String mUser;
	private String mUid;
	private boolean mCheck;
	
	public ShareDataManager(Context context) {
		mSnsPres = context.getSharedPreferences(SNS_PRES_CONFIG, Context.MODE_PRIVATE);
	}
	
	/**
	 * Writes the credentials in info under platform-prefixed keys, then commits. Null strings and
	 * a non-positive expire are skipped, so earlier stored values for those fields remain. checked
	 * is always written and becomes false when info lacks it. Example: platform "sina" with token
	 * "abc" and expire 5000 writes sina_token=abc, sina_expire=5000 and sina_checked=false.
	 */
	public void storeSnsInfo(String platform, Bundle info) {
		if (mSnsPres == null) {
			return;
		}
		Editor editor = mSnsPres.edit();
		mSnsToken = info.getString("token");
		if (mSnsToken != null) {
			editor.putString(getKeyValue(platform, "token"), mSnsToken);
		}
		mSnsSecret = info.getString("secret");
		if (mSnsSecret != null) {
			editor.putString(getKeyValue(platform, "secret"), mSnsSecret);
		}
		mSnsOpenid = info.getString("openid");
		if (mSnsOpenid != null) {
			editor.putString(getKeyValue(platform, "openid"), mSnsOpenid);
		}
		mSnsOpenkey = info.getString("openkey");
		if (mSnsOpenkey != null) {
			editor.putString(getKeyValue(platform, "openkey"), mSnsOpenkey);
		}
		mSnsSessionkey = info.getString("sessionkey");
		if (mSnsSessionkey != null) {
			editor.putString(getKeyValue(platform, "sessionkey"), mSnsSessionkey);
		}
		mSnsSessionsecret = info.getString("sessionsecret");
		if (mSnsSessionsecret != null) {
			editor.putString(getKeyValue(platform, "sessionsecret"), mSnsSessionsecret);
		}
		// Bundle.getLong returns 0 for a missing key, and the > 0 test below then skips the write.
		mSnsExpires = info.getLong(SNS_EXPIRE);
		if (mSnsExpires > 0) {
			editor.putLong(getKeyValue(platform, "expire"), mSnsExpires);
		}
		mUser = info.getString(SNS_USER);
		if (mUser != null) {
			editor.putString(getKeyValue(platform, "user"), mUser);
		}
		mCheck = info.getBoolean(SNS_CHECKED);
		editor.putBoolean(getKeyValue(platform, SNS_CHECKED), mCheck);
		mUid = info.getString(SNS_UID);
		if (mUid != null) {
			editor.putString(getKeyValue(platform, SNS_UID), mUid);
		}
		// None of the edits above are saved before this commit, which writes synchronously.
		editor.commit();
	}
	
	/**
	 * Removes only the token, secret, expire, user and checked keys for platform. The openid,
	 * openkey, session values and uid stay stored, so getSnsInfo still returns them afterwards.
	 */
	public void clearSnsInfo(String platform) {
		if (mSnsPres == null) {
			return;
		}
		Editor editor = mSnsPres.edit();
		editor.remove(getKeyValue(platform, "token"));
		editor.remove(getKeyValue(platform, "secret"));
		editor.remove(getKeyValue(platform, "expire"));
		editor.remove(getKeyValue(platform, "user"));
		editor.remove(getKeyValue(platform, "checked"));
		editor.commit();
	}
	
	/**
	 * Builds a Bundle of every stored field for platform and also leaves the values in the
	 * instance fields. A missing string gives null, a missing expire gives 0 and a missing checked
	 * flag gives false.
	 */
	public Bundle getSnsInfo(String platform) {
		if (mSnsPres == null) {
			return null;
		}
		Bundle info = new Bundle();
		mSnsToken = mSnsPres.getString(getKeyValue(platform, "token"), null);
		mSnsSecret = mSnsPres.getString(getKeyValue(platform, "secret"), null);
		mSnsExpires = mSnsPres.getLong(getKeyValue(platform, "expire"), 0);
		mSnsOpenid = mSnsPres.getString(getKeyValue(platform, "openid"), null);
		mSnsOpenkey = mSnsPres.getString(getKeyValue(platform, "openkey"), null);
		mSnsSessionkey = mSnsPres.getString(getKeyValue(platform, "sessionkey"), null);
		mSnsSessionsecret = mSnsPres.getString(getKeyValue(platform, "sessionsecret"), null);
		mUser = mSnsPres.getString(getKeyValue(platform, SNS_USER), null);
		mCheck = mSnsPres.getBoolean(getKeyValue(platform, SNS_CHECKED), false);
		mUid = mSnsPres.getString(getKeyValue(platform, SNS_UID), null);
		
		info.putString("token", mSnsToken);
		info.putString("secret", mSnsSecret);
		info.putLong(SNS_EXPIRE, mSnsExpires);
		info.putString("openid", mSnsOpenid);
		info.putString("openkey", mSnsOpenkey);
		info.putString("sessionkey", mSnsSessionkey);
		info.putString("sessionsecret", mSnsSessionsecret);
		info.putString(SNS_USER, mUser);
		info.putBoolean(SNS_CHECKED, mCheck);
		info.putString(SNS_UID, mUid);
		return info;
	}
	
	/**
	 * Changes only the checked flag and leaves the platform's other stored values alone.
	 */
	public void setChecked(String platform, boolean checked) {
		if (mSnsPres == null) {
			return;
		}
		Editor editor = mSnsPres.edit();
		editor.putBoolean(getKeyValue(platform, SNS_CHECKED), checked);
		editor.commit();
	}
	
	/**
	 * Returns true only when a Sina token is stored and its expire, compared as epoch
	 * milliseconds, is not before now. A missing expire reads as 0, so a token saved without one
	 * counts as invalid. The three checks below follow the same steps for their own platform.
	 */
	public boolean isSinaValid() {
		getSnsInfo(SNS_SINA);
		if (mSnsToken == null) {
			return false;
		}
		return (mSnsExpires >= System.currentTimeMillis()) ? true : false;
	}
	
	public boolean isTencentValid() {
		getSnsInfo(SNS_TENCENT);
		if (mSnsToken == null) {
			return false;
		}
		return (mSnsExpires >= System.currentTimeMillis()) ? true : false;
	}
	
	public boolean isQzoneValid() {
		getSnsInfo(SNS_QZONE);
		if (mSnsToken == null) {
			return false;
		}
		return (mSnsExpires >= System.currentTimeMillis()) ? true : false;
	}
	
	public boolean isRenrenValid() {
		getSnsInfo(SNS_RENREN);
		if (mSnsToken == null) {
			return false;
		}
		return (mSnsExpires >= System.currentTimeMillis()) ? true : false;
	}

	// Preference key of a per-platform field, e.g. "sina_token".
	private String getKeyValue(String snsType, String suffix) {
		return snsType + "_" + suffix;
	}
	
}
