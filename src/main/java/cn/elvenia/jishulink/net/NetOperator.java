/*
 * Builds the server base address once, at class load, from scheme, host, colon, port, slash and
 * project path. getServerStr returns it without a trailing slash, so callers add paths that start
 * with "/".
 */
package cn.elvenia.jishulink.net;

public class NetOperator {
	private static final String NET_HTTP = "http://";

	private static final String NET_HOST = "www.platform.example";
	private static final String NET_PORT = "8080";
	private static final String NET_PROJECT = "platform";
	
	
	private static final String COLON = ":";
	private static final String DASH = "/";
	private static final String NET_SERVER = NET_HTTP + NET_HOST + COLON
			+ NET_PORT + DASH + NET_PROJECT;

	public static String getServerStr() {
		return NET_SERVER;
	}
}
