/*
 * Sends a login check for a telephone number and password as a GET with both values as query
 * parameters. The decoded AuthenticateInfo, or an error, goes to the given listeners through the
 * shared request queue.
 */
package cn.elvenia.jishulink.net.request.user;

import android.net.Uri;

import cn.elvenia.jishulink.net.NetOperator;
import cn.elvenia.jishulink.net.request.JskJsonRequest;
import cn.elvenia.jishulink.net.request.RequestInstance;
import cn.elvenia.jishulink.net.response.user.AuthenticateInfo;

import com.android.volley.Request;
import com.android.volley.Response;

public class UserRequest {
	private static final String NET_SERVER = NetOperator.getServerStr();

	public static void authenticate(String telephone, String password,
			Response.Listener<AuthenticateInfo> rspListener,
			Response.ErrorListener errorListener) {
		Class c = AuthenticateInfo.class;
		// Uri.encode escapes characters such as & and +, so the values cannot split or change the
		// query.
		String url = NET_SERVER + "/user/authenticate?telephone=" + Uri.encode(telephone)
				+ "&password=" + Uri.encode(password);
		JskJsonRequest<AuthenticateInfo, Object> request = new JskJsonRequest<AuthenticateInfo, Object>(c,
				Request.Method.GET, url, null, rspListener,
				errorListener);
		RequestInstance.getInstance().addToRequestQueue(request);
	}
}
