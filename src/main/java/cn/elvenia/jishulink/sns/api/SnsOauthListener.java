/*
 * Callbacks for an authorization's result Bundle, its error, a cancellation with values, or a
 * cancelled login.
 */
package cn.elvenia.jishulink.sns.api;

import android.os.Bundle;

public interface SnsOauthListener {

	public void onAuthComplete(Bundle values);

	public void onAuthError(SnsOauthError error);

	public void onAuthCancel(Bundle values);
	
	public void onAuthCancelLogin();

}
