/*
 * Requests vocation data as get operations and parses the JSON-array replies into Vocation
 * objects. Each request method builds its path segments, adds any parameters, schedules a
 * NopGet_OperatorImpl with this object as the handler, and returns it. Outcomes come back through
 * handleResponse and roundTripReport as dispatched One2OneMsg messages. FromResponse then turns a
 * reply body into a list.
 */
package cn.elvenia.jishulink.cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vv.cc.tt.misc.Utils;
import vv.cc.tt.msg.IOne2OneMsgCallback;
import vv.cc.tt.msg.One2OneMsg;
import vv.cc.tt.msg.One2OneMsgPulse;
import vv.cc.tt.msg.One2OneMsgPulseHandler;
import vv.cc.tt.net.NetOperator;
import vv.cc.tt.trace.Trace;

public class CacheVocation extends One2OneMsgPulse implements ICacheHandle {
	public CacheVocation(One2OneMsgPulseHandler delegate) {
		super(delegate);
	}

	public void handleResponse(long ref, String rtJsonString, NetOperator netop) {
		dispatch(new One2OneMsg(One2OneMsg.TYPE.CACHE_UPDATED_REACHEND, netop, rtJsonString, this));
	}

	public void roundTripReport(long ref, int result, NetOperator netop) {
		dispatch(new One2OneMsg(One2OneMsg.TYPE.CACHE_UPDATED_FAILED, netop, "" + result, this));
	}
	/**
	 * Inserts "vocation" at index 0, so it leads the path whatever is already in the list. Each
	 * caller here calls it on an empty list before adding its own segment.
	 */
	void prependVocationSegment(List<String> p)
	{
		p.add(0, "vocation");	
	}
	/**
	 * The path is "vocation", then "all". There are no parameters, and null is passed for the
	 * operator callback object.
	 */
	public NetOperator all(IOne2OneMsgCallback msgcb) {
		ArrayList<String> p = new ArrayList<String>();
		prependVocationSegment(p);
		p.add("all");
		Nop_Impls.NopGet_OperatorImpl retOp = new Nop_Impls.NopGet_OperatorImpl(this, p, null, null, msgcb);
		retOp.schedule();
		return retOp;
		
	}
	
	/**
	 * This path is not built with prependVocationSegment, so it has no "vocation" prefix.
	 */
	public NetOperator allTpoints(IOne2OneMsgCallback msgcb) {
		ArrayList<String> p = new ArrayList<String>();
		p.add("tpoint/caenet_tpoints/group");
		Nop_Impls.NopGet_OperatorImpl retOp = new Nop_Impls.NopGet_OperatorImpl(this, p, null, null, msgcb);
		retOp.schedule();
		return retOp;
		
	}
	
	/**
	 * The group name is sent as the "group" parameter under "vocation", then "group?".
	 */
	public NetOperator group(String group, IOne2OneMsgCallback msgcb) {
		ArrayList<String> p = new ArrayList<String>();
		prependVocationSegment(p);
		p.add("group?");		
		HashMap<String, String> r = new HashMap<String, String>();
		r.put("group", group);
		Nop_Impls.NopGet_OperatorImpl retOp = new Nop_Impls.NopGet_OperatorImpl(this, p, r, null, msgcb);
		retOp.schedule();
		return retOp;
		
	}
	
	public NetOperator id(String id, IOne2OneMsgCallback msgcb) {
		ArrayList<String> p = new ArrayList<String>();
		prependVocationSegment(p);
		p.add("id?");		
		HashMap<String, String> r = new HashMap<String, String>();
		r.put("id", id);
		Nop_Impls.NopGet_OperatorImpl retOp = new Nop_Impls.NopGet_OperatorImpl(this, p, r, null, msgcb);
		retOp.schedule();
		return retOp;
		
	}
	
	/**
	 * 标签搜索接口 
	 * @param hintsName 需要搜索的标签
	 * @param showNum 需要返回的数据量大小
	 */
	public NetOperator vocationSearch(String hintsName, int showNum, Object netopcb, IOne2OneMsgCallback msgcb) {
		
		// The keyword and the result count are sent as text, so showNum 5 becomes "5".
		ArrayList<String> p = new ArrayList<String>();
		p.add("vocationSearch");
		p.add("hints?");		
		HashMap<String, String> r = new HashMap<String, String>();
		r.put("keyword", hintsName);
		r.put("showNum", showNum+"");
		Nop_Impls.NopGet_OperatorImpl retOp = new Nop_Impls.NopGet_OperatorImpl(this, p, r, netopcb, msgcb);
		retOp.schedule();
		return retOp;
	}
	public static final class Vocation {
		public String id, name, group;
		/**
		 * Returns null for null or empty input. Because r is created before parsing, malformed
		 * JSON still yields a non-null Vocation whose fields were never set.
		 */
		public static Vocation From(String jsonObjStr) {
			Vocation r = null;
			if (null != jsonObjStr && jsonObjStr.length() > 0) {
				try {
					r = new Vocation();
					JSONObject obj = new JSONObject(jsonObjStr);
					r.id = Utils.optString(obj, "id");
					r.name = Utils.optString(obj, "name");
					r.group = Utils.optString(obj, "group");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return r;
		}				
	}		
	/**
	 * Always returns a list, never null, and it is empty when the input is null, empty or not a
	 * JSON array. Each element is parsed separately, and entries that parse to null are logged and
	 * skipped.
	 */
	public static List<Vocation> FromResponse(String vRsp) {		
		List<Vocation> r = new CopyOnWriteArrayList<Vocation>();
		if (null != vRsp && vRsp.length() > 0) {
			try {
				JSONArray rspObj = new JSONArray(vRsp);				
				for (int i = 0; i< rspObj.length(); i++) {
					Vocation temp = Vocation.From(rspObj.optString(i));
					if (null != temp) {
						r.add(temp);
					} else {
						Trace.d("parse vacation error");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return r;
	}
}
