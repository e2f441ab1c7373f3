/*
 * Fetches major records (all of them, by level, by id, or as keyword hints) and parses JSON
 * responses into Major objects. all, level and id first put "major" at the head of their path and
 * then add their own segment, while majorSearch builds its own two segments. Each request goes to
 * a scheduled NopGet_OperatorImpl with this object as its handler. The ICacheHandle overrides send
 * outcomes on as One2OneMsg dispatches, and FromResponse turns an array response into a list.
 */
package cn.elvenia.jishulink.cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.elvenia.jishulink.cache.Nop_Impls.NopGet_OperatorImpl;
import vv.cc.tt.misc.Utils;
import vv.cc.tt.msg.IOne2OneMsgCallback;
import vv.cc.tt.msg.One2OneMsg;
import vv.cc.tt.msg.One2OneMsgPulse;
import vv.cc.tt.msg.One2OneMsgPulseHandler;
import vv.cc.tt.net.NetOperator;
import vv.cc.tt.trace.Trace;

public class CacheMajor extends One2OneMsgPulse implements ICacheHandle
{

	/**
	 * Plain holder for four string fields read from one JSON object.
	 */
	public static final class Major
	{
		public String code;

		public String name;

		public String upperId;

		public String level;

		public Major()
		{
		}

		/**
		 * Returns null only for a null or empty string; for malformed JSON it still returns a
		 * Major, because the object is created before parsing, with every field left null, so "{"
		 * yields a Major whose fields are all null.
		 */
		public static Major From(String jstr)
		{
			Major major = null;
			if ((null != jstr) && (jstr.length() > 0))
			{
				try
				{
					JSONObject json;
					major = new Major();

					json = new JSONObject(jstr);
					major.code = Utils.optString(json, "code");
					major.name = Utils.optString(json, "name");
					major.upperId = Utils.optString(json, "upperId");
					major.level = Utils.optString(json, "level");
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

			return major;
		}
	}

	/**
	 * Never returns null: a null, empty or non-array response gives an empty list. Each element's
	 * text goes through Major.From, so an element that is not an object still adds an all-null
	 * Major; only a null result from From is skipped.
	 */
	public static List<Major> FromResponse(String rsp)
	{
		// A CopyOnWriteArrayList lets callers iterate the result while another thread adds to it,
		// without ConcurrentModificationException.
		List<Major> result = new CopyOnWriteArrayList<Major>();

		if ((null != rsp) && (rsp.length() > 0))
		{
			try
			{
				JSONArray iter = new JSONArray(rsp);
				for (int index = 0; index < iter.length(); index++)
				{
					Major major = Major.From(iter.optString(index));
					if (null != major)
					{
						result.add(major);
					}
					else
					{
						Trace.d("parse vacation error");
					}
				}

			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}

		return result;
	}

	public CacheMajor(One2OneMsgPulseHandler s)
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
		One2OneMsg msg = new One2OneMsg(
			One2OneMsg.TYPE.CACHE_UPDATED_REACHEND,
			op,
			rsp,
			this);
		dispatch(msg);
	}

	void prependMajor(List<String> url)
	{
		// Inserting at index 0 keeps "major" first whatever was added before; here it is called on
		// an empty list, so all() ends with ["major", "all"].
		url.add(0, "major");
	}

	public NetOperator all(
		Object TransparencyData,
		final IOne2OneMsgCallback callback)
	{
		List<String> partialUrl = new ArrayList<String>();
		prependMajor(partialUrl);
		partialUrl.add("all");

		// No query parameters: the map argument is null here, unlike the other requests in this
		// class.
		final NopGet_OperatorImpl op = new NopGet_OperatorImpl(
			this,
			partialUrl,
			null,
			TransparencyData,
			callback);

		op.schedule();
		return op;
	}

	public NetOperator level(
		String level,
		Object TransparencyData,
		final IOne2OneMsgCallback callback)
	{
		List<String> partialUrl = new ArrayList<String>();
		prependMajor(partialUrl);
		partialUrl.add("level?");

		Map<String, String> parm = new HashMap<String, String>();
		parm.put("level", level);

		final NopGet_OperatorImpl op = new NopGet_OperatorImpl(
			this,
			partialUrl,
			parm,
			TransparencyData,
			callback);

		op.schedule();
		return op;
	}

	public NetOperator id(
		String id,
		Object TransparencyData,
		final IOne2OneMsgCallback callback)
	{
		List<String> partialUrl = new ArrayList<String>();
		prependMajor(partialUrl);
		partialUrl.add("id?");

		Map<String, String> parm = new HashMap<String, String>();
		parm.put("id", id);

		final NopGet_OperatorImpl op = new NopGet_OperatorImpl(
			this,
			partialUrl,
			parm,
			TransparencyData,
			callback);

		op.schedule();
		return op;
	}

	public NetOperator majorSearch(
		String keyword,
		int showNum,
		Object TransparencyData,
		final IOne2OneMsgCallback callback)
	{
		List<String> partialUrl = new ArrayList<String>();

		// This path skips prependMajor, giving ["majorSearch", "hints?"].
		partialUrl.add("majorSearch");
		partialUrl.add("hints?");

		Map<String, String> parm = new HashMap<String, String>();
		parm.put("keyword", keyword);
		// showNum is sent as text, so 10 becomes "10".
		parm.put("showNum", "" + showNum);

		final NopGet_OperatorImpl op = new NopGet_OperatorImpl(
			this,
			partialUrl,
			parm,
			TransparencyData,
			callback);

		op.schedule();
		return op;
	}

}
