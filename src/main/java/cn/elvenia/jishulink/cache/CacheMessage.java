/*
 * Builds message-related requests: message lists by type, exchanges between two users, system, @,
 * reply, fans and like lists, an order-task count, sending, and clearing by type. Most methods put
 * user ids straight into the path segment and send paging as begin and length in a parameter map
 * to a scheduled NopGet_OperatorImpl. sendMessage uses NopPut_OperatorImpl and DeleteMsg uses
 * NopPost_OperatorImpl. Each operator gets this object as its handler, and the ICacheHandle
 * overrides send a failure code or a response string on as a dispatched One2OneMsg.
 */
package cn.elvenia.jishulink.cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.elvenia.jishulink.cache.Nop_Impls.NopGet_OperatorImpl;
import cn.elvenia.jishulink.cache.Nop_Impls.NopPost_OperatorImpl;
import cn.elvenia.jishulink.cache.Nop_Impls.NopPut_OperatorImpl;
import vv.cc.tt.msg.IOne2OneMsgCallback;
import vv.cc.tt.msg.One2OneMsg;
import vv.cc.tt.msg.One2OneMsgPulse;
import vv.cc.tt.msg.One2OneMsgPulseHandler;
import vv.cc.tt.net.NetOperator;

public class CacheMessage extends One2OneMsgPulse implements ICacheHandle {
	public CacheMessage(One2OneMsgPulseHandler s)
	{
		super(s);
	}

	@Override
	public void roundTripReport(long cts, int what, NetOperator op) {
		// The failure code becomes text, so what = 500 is sent as "500" in the message's string
		// slot.
		One2OneMsg msg = new One2OneMsg(One2OneMsg.TYPE.CACHE_UPDATED_FAILED,
				op, "" + what, this);
		dispatch(msg);
	}

	@Override
	public void handleResponse(long cts, String rsp, NetOperator op) {
		// The raw response and its operator are forwarded together in one message.
		One2OneMsg msg = new One2OneMsg(One2OneMsg.TYPE.CACHE_UPDATED_REACHEND,
				op, rsp, this);
		dispatch(msg);
	}

	/**
	 * messages of a user by type
	 * **/
	public NetOperator messageServices(
			String userId,
			String type,
			int begin,
			int length,
			Object TransparencyData,
			final IOne2OneMsgCallback callback)
	{
		List<String> partialUrl = new ArrayList<String>();
		// userId and type appear both in this path and in the map below, so userId "u1" with type
		// "t" gives "messageService/messages/u1/t?" plus matching userId and type parameters.
		partialUrl.add("messageService/messages" + "/" + userId + "/" + type
				+ "?");

		Map<String, String> parm = new HashMap<String, String>();
		parm.put("userId", userId);
		parm.put("type", type);
		parm.put("begin", "" + begin);
		parm.put("length", "" + length);

		final NopGet_OperatorImpl op = new NopGet_OperatorImpl(
				this,
				partialUrl,
				parm,
				TransparencyData,
				callback);
		op.schedule();
		return op;

	}

	/**
	 * send message
	 * 
	 * **/
	public NetOperator sendMessage(
			String userId,
			List<String> toUsers,
			String content,
			Object TransparencyData,
			final IOne2OneMsgCallback callback)
	{
		List<String> partialUrl = new ArrayList<String>();
		// The sender's id is in the path; the recipients and content travel as parameters of the
		// PUT operator below.
		partialUrl.add("messageService/sendMessage/" + userId + "?");

		Map<String, String> parm = new HashMap<String, String>();
		String toUser = "";
		// Each id is followed by a comma, so ["a", "b"] becomes "a,b," and an empty list gives "";
		// a null list throws NullPointerException at this loop.
		for (String str : toUsers)
		{
			toUser = toUser + str;
			toUser = toUser + ",";
		}
		parm.put("toUserIds", toUser);
		parm.put("content", content);

		final NopPut_OperatorImpl op = new NopPut_OperatorImpl(
				this,
				partialUrl,
				parm,
				TransparencyData,
				callback);
		op.schedule();
		return op;
	}

	/**
	 * two user message
	 * 
	 * */
	public NetOperator towUserMessage(
			String userId1,
			String userId2,
			int begin,
			int length,
			Object TransparencyData,
			final IOne2OneMsgCallback callback)
	{
		List<String> partialUrl = new ArrayList<String>();
		// Both ids go into the path in the order given; only begin and length go in the map.
		partialUrl.add("messageService/towUserMessage/" + userId1 + "/"
				+ userId2 + "?");

		Map<String, String> parm = new HashMap<String, String>();
		parm.put("begin", "" + begin);
		parm.put("length", "" + length);

		final NopGet_OperatorImpl op = new NopGet_OperatorImpl(
				this,
				partialUrl,
				parm,
				TransparencyData,
				callback);

		op.schedule();
		return op;
	}

	public NetOperator twoUserMessages(
			String userId,
			String userId1,
			int begin,
			int length,
			Object TransparencyData,
			final IOne2OneMsgCallback callback)
	{

		List<String> partialUrl = new ArrayList<String>();
		// Same shape as towUserMessage; the only difference is the "twoUserMessages" segment.
		partialUrl.add("messageService/twoUserMessages/" + userId + "/"
				+ userId1 + "?");

		Map<String, String> parm = new HashMap<String, String>();
		parm.put("begin", "" + begin);
		parm.put("length", "" + length);

		final NopGet_OperatorImpl op = new NopGet_OperatorImpl(
				this,
				partialUrl,
				parm,
				TransparencyData,
				callback);

		op.schedule();
		return op;

	}

	/**
	 * system message list
	 * 
	 * **/
	public NetOperator systemMessagelist(
			String userId,
			int begin,
			int length,
			Object TransparencyData,
			final IOne2OneMsgCallback callback)
	{

		List<String> partialUrl = new ArrayList<String>();
		// Only the user id is in the path; paging goes in the map, so begin = 0 and length = 10
		// are sent as "0" and "10".
		partialUrl.add("systemMessage/list/" + userId + "?");

		Map<String, String> parm = new HashMap<String, String>();
		parm.put("begin", "" + begin);
		parm.put("length", "" + length);

		final NopGet_OperatorImpl op = new NopGet_OperatorImpl(
				this,
				partialUrl,
				parm,
				TransparencyData,
				callback);

		op.schedule();
		return op;

	}

	/**
	 * user AtServicelist
	 * 
	 * **/
	public NetOperator userATServicelist(
			String userId,
			int begin,
			int length,
			Object TransparencyData,
			final IOne2OneMsgCallback callback)
	{

		List<String> partialUrl = new ArrayList<String>();
		// Same pattern as the system list, under the "userATService" segment.
		partialUrl.add("userATService/list/" + userId + "?");

		Map<String, String> parm = new HashMap<String, String>();
		parm.put("begin", "" + begin);
		parm.put("length", "" + length);

		final NopGet_OperatorImpl op = new NopGet_OperatorImpl(
				this,
				partialUrl,
				parm,
				TransparencyData,
				callback);

		op.schedule();
		return op;

	}

	/**
	 * user ReplyServicelist
	 * 
	 * **/
	public NetOperator userReplyServicelist(
			String userId,
			int begin,
			int length,
			Object TransparencyData,
			final IOne2OneMsgCallback callback)
	{

		List<String> partialUrl = new ArrayList<String>();
		partialUrl.add("userReplyService/list/" + userId + "?");

		Map<String, String> parm = new HashMap<String, String>();
		parm.put("begin", "" + begin);
		parm.put("length", "" + length);

		final NopGet_OperatorImpl op = new NopGet_OperatorImpl(
				this,
				partialUrl,
				parm,
				TransparencyData,
				callback);

		op.schedule();
		return op;

	}

	/**
	 * user userfansServicelist
	 * 
	 * **/
	public NetOperator userfansServicelist(
			String userId,
			int begin,
			int length,
			Object TransparencyData,
			final IOne2OneMsgCallback callback)
	{

		List<String> partialUrl = new ArrayList<String>();
		// The fans list uses the "userReplyService" prefix, with "fans" in place of "list".
		partialUrl.add("userReplyService/fans/" + userId + "?");

		Map<String, String> parm = new HashMap<String, String>();
		parm.put("begin", "" + begin);
		parm.put("length", "" + length);

		final NopGet_OperatorImpl op = new NopGet_OperatorImpl(
				this,
				partialUrl,
				parm,
				TransparencyData,
				callback);

		op.schedule();
		return op;

	}

	/**
	 * user like
	 * 
	 * **/
	public NetOperator postCommonlike(
			String userId,
			int begin,
			int length,
			Object TransparencyData,
			final IOne2OneMsgCallback callback)
	{

		List<String> partialUrl = new ArrayList<String>();
		// Paging again goes in the map, while the user id is part of this "postCommon/like" path.
		partialUrl.add("postCommon/like/" + userId + "?");

		Map<String, String> parm = new HashMap<String, String>();
		parm.put("begin", "" + begin);
		parm.put("length", "" + length);

		final NopGet_OperatorImpl op = new NopGet_OperatorImpl(
				this,
				partialUrl,
				parm,
				TransparencyData,
				callback);

		op.schedule();
		return op;

	}

	/**
	 * order task count
	 * 
	 * **/
	public NetOperator ordertaskCount(
			String userId,
			Object TransparencyData,
			final IOne2OneMsgCallback callback)
	{
		List<String> partialUrl = new ArrayList<String>();
		// No "?" ends this segment and the map stays empty, so only the path carries the user id.
		partialUrl.add("ordertask" + "/" + userId);

		// An empty map is passed here rather than null.
		Map<String, String> parm = new HashMap<String, String>();

		final NopGet_OperatorImpl op = new NopGet_OperatorImpl(
				this,
				partialUrl,
				parm,
				TransparencyData,
				callback);

		op.schedule();
		return op;

	}

	/**
	 * DeleteMsg
	 * 
	 * **/
	public NetOperator DeleteMsg(
			String userId,
			String type,
			Object TransparencyData,
			final IOne2OneMsgCallback callback)
	{
		List<String> partialUrl = new ArrayList<String>();
		// userId and type are both path parts, so "u1" and "t" give "messageService/clear/u1/t",
		// sent by the POST operator with an empty map.
		partialUrl.add("messageService/clear" + "/" + userId + "/" + type);

		Map<String, String> parm = new HashMap<String, String>();

		final NopPost_OperatorImpl op = new NopPost_OperatorImpl(
				this,
				partialUrl,
				parm,
				TransparencyData,
				callback);

		op.schedule();
		return op;

	}

}
