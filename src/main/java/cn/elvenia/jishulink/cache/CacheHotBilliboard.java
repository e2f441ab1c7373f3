/*
 * Sends paged GET requests for several hot-list endpoints and turns their outcomes into messages.
 * Each public request method builds one path segment and a string map, holding userId, begin and
 * length (only begin and length for the last three). It passes them, with the caller's
 * transparency object and callback, to a NopGet_OperatorImpl that is given this object as its
 * handler, schedules that operator and returns it. The two ICacheHandle overrides wrap either a
 * failure code or a response string in a One2OneMsg and send it through the pulse's dispatch.
 */
package cn.elvenia.jishulink.cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.elvenia.jishulink.cache.Nop_Impls.NopGet_OperatorImpl;
import vv.cc.tt.msg.IOne2OneMsgCallback;
import vv.cc.tt.msg.One2OneMsg;
import vv.cc.tt.msg.One2OneMsgPulse;
import vv.cc.tt.msg.One2OneMsgPulseHandler;
import vv.cc.tt.net.NetOperator;

public class CacheHotBilliboard extends One2OneMsgPulse implements
		ICacheHandle {
	/**
	 * The handler goes straight to One2OneMsgPulse, whose dispatch the two overrides below use.
	 */
	public CacheHotBilliboard(One2OneMsgPulseHandler s)
	{
		super(s);
	}

	@Override
	public void roundTripReport(long cts, int what, NetOperator op) {
		One2OneMsg msg = new One2OneMsg(One2OneMsg.TYPE.CACHE_UPDATED_FAILED,
				op, "" + what, this);
		dispatch(msg);
	}

	@Override
	public void handleResponse(long cts, String rsp, NetOperator op) {
		// The response string is forwarded without parsing, and op rides along, so the message
		// carries the same operator object that the request method returned.
		One2OneMsg msg = new One2OneMsg(One2OneMsg.TYPE.CACHE_UPDATED_REACHEND,
				op, rsp, this);
		dispatch(msg);
	}

	/**
	 * hot billboard article
	 */
	public NetOperator postCommonHotArtical(
			String userId,
			int begin,
			int length,
			Object TransparencyData,
			final IOne2OneMsgCallback callback) {

		List<String> partialUrl = new ArrayList<String>();
		// The trailing "?" belongs to the segment itself; the paging values are not in this string
		// but in the map below.
		partialUrl.add("postCommon/hotArticle?");

		Map<String, String> header = new HashMap<String, String>();
		// Concatenating with "" turns a null userId into the text "null" instead of throwing; ints
		// become their decimal text, so begin = 0 and length = 20 are sent as "0" and "20".
		header.put("userId", userId + "");
		header.put("begin", begin + "");
		header.put("length", length + "");

		// Passing this as the first argument makes this object the handler for the operator's
		// outcome, alongside the caller's own callback.
		NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, partialUrl,
				header, TransparencyData, callback);
		// The operator is already scheduled when it is returned, so the caller needs no further
		// call to start the request.
		op.schedule();
		return op;
	}

	/**
	 * hot billboard download
	 */
	public NetOperator postCommonhotDownload(String userId, int begin,
			int length, Object TransparencyData,
			final IOne2OneMsgCallback callback) {

		List<String> partialUrl = new ArrayList<String>();
		partialUrl.add("postCommon/hotDownload?");

		Map<String, String> header = new HashMap<String, String>();
		header.put("userId", userId + "");
		header.put("begin", begin + "");
		header.put("length", length + "");

		// Same flow as the article list; only the path segment differs among these user-scoped
		// lists.
		NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, partialUrl,
				header, TransparencyData, callback);
		op.schedule();
		return op;
	}

	/**
	 * hot billboard outsource
	 */
	public NetOperator postCommonhotOutsource(String userId, int begin,
			int length, Object TransparencyData,
			final IOne2OneMsgCallback callback) {

		List<String> partialUrl = new ArrayList<String>();
		partialUrl.add("postCommon/hotOutsource?");

		Map<String, String> header = new HashMap<String, String>();
		header.put("userId", userId + "");
		header.put("begin", begin + "");
		header.put("length", length + "");

		NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, partialUrl,
				header, TransparencyData, callback);
		op.schedule();
		return op;
	}

	/**
	 * hot billboard recruitment
	 */
	public NetOperator postCommonhotRecruitment(String userId, int begin,
			int length, Object TransparencyData,
			final IOne2OneMsgCallback callback) {

		List<String> partialUrl = new ArrayList<String>();
		partialUrl.add("postCommon/hotRecruitment?");

		Map<String, String> header = new HashMap<String, String>();
		header.put("userId", userId + "");
		header.put("begin", begin + "");
		header.put("length", length + "");

		NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, partialUrl,
				header, TransparencyData, callback);
		op.schedule();
		return op;
	}

	/**
	 * hot billboard training
	 */
	public NetOperator postCommonhotTraining(String userId, int begin,
			int length, Object TransparencyData,
			final IOne2OneMsgCallback callback) {
		List<String> partialUrl = new ArrayList<String>();
		partialUrl.add("postCommon/hotTraining?");

		Map<String, String> header = new HashMap<String, String>();
		header.put("userId", userId + "");
		header.put("begin", begin + "");
		header.put("length", length + "");

		NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, partialUrl,
				header, TransparencyData, callback);
		op.schedule();
		return op;
	}

	/**
	 * hot billboard qa
	 */
	public NetOperator postCommonQA(String userId, int begin, int length,
			Object TransparencyData, final IOne2OneMsgCallback callback) {
		List<String> partialUrl = new ArrayList<String>();
		partialUrl.add("/postCommon/qa?");

		Map<String, String> header = new HashMap<String, String>();
		header.put("userId", userId + "");
		header.put("begin", begin + "");
		header.put("length", length + "");

		// The transparency object is handed to the operator unchanged, together with the callback.
		NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, partialUrl,
				header, TransparencyData, callback);
		op.schedule();
		return op;
	}

	/**
	 * hot billboard hot FulltimeJob
	 */
	public NetOperator postCommonhotFulltimeJob(int begin, int length,
			Object TransparencyData, final IOne2OneMsgCallback callback) {
		// This list and the next two send no userId, so their map holds only the paging pair.
		List<String> partialUrl = new ArrayList<String>();
		partialUrl.add("/postCommon/hotFulltimeJob?");

		Map<String, String> header = new HashMap<String, String>();
		header.put("begin", begin + "");
		header.put("length", length + "");

		NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, partialUrl,
				header, TransparencyData, callback);
		op.schedule();
		return op;
	}

	/**
	 * hot billboard hot ParttimeJob
	 */
	public NetOperator postCommonhotParttimeJob(int begin, int length,
			Object TransparencyData, final IOne2OneMsgCallback callback) {
		List<String> partialUrl = new ArrayList<String>();
		partialUrl.add("/postCommon/hotParttimeJob?");

		Map<String, String> header = new HashMap<String, String>();
		header.put("begin", begin + "");
		header.put("length", length + "");

		NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, partialUrl,
				header, TransparencyData, callback);
		op.schedule();
		return op;
	}

	/**
	 * hot billboard hot Lesson
	 */
	public NetOperator postCommonhotLesson(int begin, int length,
			Object TransparencyData, final IOne2OneMsgCallback callback) {
		List<String> partialUrl = new ArrayList<String>();
		partialUrl.add("/postCommon/hotLesson?");

		Map<String, String> header = new HashMap<String, String>();
		header.put("begin", begin + "");
		header.put("length", length + "");

		// As in every method here, a new map and path list are built per call, so no request state
		// is shared between operators.
		NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, partialUrl,
				header, TransparencyData, callback);
		op.schedule();
		return op;
	}

}
