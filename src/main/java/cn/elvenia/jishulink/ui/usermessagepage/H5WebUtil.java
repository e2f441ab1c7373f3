/*
 * Manages WebView cookies. setUserIdCookie writes the signed-in user's id and token as the
 * android_userId and token cookies for a given URL. clearCookies removes all cookies with the API
 * that the running Android version offers.
 */
package cn.elvenia.jishulink.ui.usermessagepage;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import cn.elvenia.jishulink.JslApplicationLike;

public class H5WebUtil {
	
	public static void setUserIdCookie(String url) {
		CookieManager cookieManager= CookieManager.getInstance();
    	cookieManager.setAcceptCookie(true);
    	
    	// A null id or token is still written, with an empty value. For example, a null user id
    	// gives "android_userId=".
    	cookieManager.setCookie(url, String.format("android_userId=%s", JslApplicationLike.me().getUserId()== null? "" : JslApplicationLike.me().getUserId()));
    	cookieManager.setCookie(url, String.format("token=%s", JslApplicationLike.me().getToken() ==null? "" : JslApplicationLike.me().getToken()));
		
	}
	
	@SuppressWarnings("deprecation")
	public static void clearCookies(Context context) {
		// On API 22 and above, removeAllCookies is followed by flush. Older versions wrap
		// removeAllCookie and removeSessionCookie in a CookieSyncManager start, stop and sync.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
			CookieManager.getInstance().removeAllCookies(null);
			CookieManager.getInstance().flush();
		} else {
			CookieSyncManager cookieSyncMngr =CookieSyncManager.createInstance(context);
			cookieSyncMngr.startSync();
			CookieManager cookieManager=CookieManager.getInstance();
			cookieManager.removeAllCookie();
			cookieManager.removeSessionCookie();
			cookieSyncMngr.stopSync();
			cookieSyncMngr.sync();
		}
	}
}
