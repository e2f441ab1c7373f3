/*
 * Sends request outcomes on as messages: a failure code goes out as a CACHE_UPDATED_FAILED
 * One2OneMsg with the code as text, and a response string as CACHE_UPDATED_REACHEND, each carrying
 * its operator.
 */
package cn.elvenia.jishulink.cache;

import vv.cc.tt.msg.One2OneMsg;
import vv.cc.tt.msg.One2OneMsgPulse;
import vv.cc.tt.msg.One2OneMsgPulseHandler;
import vv.cc.tt.net.NetOperator;

public class CacheProfile extends One2OneMsgPulse implements ICacheHandle
{
	public CacheProfile(One2OneMsgPulseHandler s)
	{
		super(s);
	}

	@Override
	public void roundTripReport(long cts, int what, NetOperator op)
	{
		One2OneMsg msg = new One2OneMsg(One2OneMsg.TYPE.CACHE_UPDATED_FAILED,
			op,
			"" + what,
			this);
		dispatch(msg);
	}

	@Override
	public void handleResponse(long cts, String rsp, NetOperator op)
	{
		One2OneMsg msg = new One2OneMsg(One2OneMsg.TYPE.CACHE_UPDATED_REACHEND,
			op,
			rsp,
			this);
		dispatch(msg);
	}

}
