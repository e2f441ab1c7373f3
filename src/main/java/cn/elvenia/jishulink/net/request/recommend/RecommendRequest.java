/*
 * Queues a GET for a page of users linked to userId and decodes the reply's "ret" array as a list
 * of UserInfo.
 */
package cn.elvenia.jishulink.net.request.recommend;

import cn.elvenia.jishulink.net.NetOperator;
import cn.elvenia.jishulink.net.request.JskJsonListRequest;
import cn.elvenia.jishulink.net.request.RequestInstance;
import cn.elvenia.jishulink.net.response.user.UserInfo;

import com.android.volley.Response;

import java.util.List;

public class RecommendRequest {

	private static final String NET_SERVER = NetOperator.getServerStr();

	public static void recentlyUser(String userId, int begin, int length,
			Response.Listener<List<UserInfo>> rspListener,
			Response.ErrorListener errorListener) {
		Class c = UserInfo.class;
		// userId is joined into the path as given, and begin and length page the results; for
		// example, begin=20 and length=10 add ?begin=20&length=10.
		String url = NET_SERVER + "/recommendService/recentlyUser/" + userId + "?begin=" + begin + "&length=" + length;

		// A null body makes this request a GET.
		JskJsonListRequest<UserInfo, Object> request = new JskJsonListRequest<UserInfo, Object>(
				c, url, null, rspListener, errorListener);
		RequestInstance.getInstance().addToRequestQueue(request);
	}
}
