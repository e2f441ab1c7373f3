/*
 * Callback pair through which an operator reports either a reply body or a failed round trip.
 */
package cn.elvenia.jishulink.cache;

import vv.cc.tt.net.NetOperator;

public interface ICacheHandle {

	public void roundTripReport(long ref, int result, NetOperator netop);

	public void handleResponse(long ref, String rsp, NetOperator netop);
}
