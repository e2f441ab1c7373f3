/*
 * Fetches duty records from the server, either all at once, by group, by id, or as search hints,
 * and parses the JSON array reply into Duty objects. Each request method builds path segments and
 * optional queries, schedules a GET operator and returns it. The operator reports back through
 * handleResponse or roundTripReport. These dispatch the raw JSON or the error number as a message
 * on the handler shared from CFactory.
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

import vv.cc.tt.misc.Utils;
import vv.cc.tt.msg.IOne2OneMsgCallback;
import vv.cc.tt.msg.One2OneMsg;
import vv.cc.tt.msg.One2OneMsgPulse;
import vv.cc.tt.msg.One2OneMsgPulseHandler;
import vv.cc.tt.net.NetOperator;
import vv.cc.tt.trace.Trace;

public class CacheDuty extends One2OneMsgPulse  implements ICacheHandle {


    public static final class Duty {
        public String id;
        public String name;
        public String group;
        /**
         * Null or empty input gives null; text that is not a JSON object still gives a Duty, with
         * id, name and group left null.
         */
        public static Duty From(String jsonString)
        {
            Duty obj = null;

            if (jsonString != null && jsonString.length() > 0) {
                try {
                    obj = new Duty();

                    JSONObject json = new JSONObject(jsonString);
                    obj.id=Utils.optString(json,"id");
                    obj.name=Utils.optString(json,"name");
                    obj.group=Utils.optString(json,"group");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return obj;
        }

    }

    public CacheDuty(One2OneMsgPulseHandler handler) {
        super(handler);
    }

    @Override
    public void roundTripReport(long ticket, int errno, NetOperator op) {
        dispatch(new One2OneMsg(One2OneMsg.TYPE.CACHE_UPDATED_FAILED, op, "" + errno, this));
    }
    @Override
    public void handleResponse(long ticket, String jsonString, NetOperator op)
    {
        dispatch(new One2OneMsg(One2OneMsg.TYPE.CACHE_UPDATED_REACHEND, op, jsonString, this));
    }

    /**
     * Inserts at index 0, so "duty" is the first segment whatever was added before.
     */
    void prependDutyPath(List<String> segments)
    {
        segments.add(0, "duty");
    }
    /**
     * Passes null instead of a query map, because the path duty/all carries no parameters.
     */
    public NetOperator all(Object tag, IOne2OneMsgCallback callback) {
        List<String> segments = new ArrayList<String>();
        prependDutyPath(segments);
        segments.add("all");
        Nop_Impls.NopGet_OperatorImpl op = new Nop_Impls.NopGet_OperatorImpl(this, segments, null, tag, callback);
        op.schedule();
        return op;
    }

    /**
     * The group value is passed through as given; nothing here checks its range.
     */
    public NetOperator group(String group, Object tag, IOne2OneMsgCallback callback) {
        List<String> segments = new ArrayList<String>();
        prependDutyPath(segments);
        segments.add("group?");
        Map<String, String> queries = new HashMap<String, String>();
        queries.put("group", group);

        Nop_Impls.NopGet_OperatorImpl op = new Nop_Impls.NopGet_OperatorImpl(this, segments, queries, tag, callback);
        op.schedule();
        return op;
    }
    /**
     * Sends the id as text under the id query. Example: id "7" gives segments duty, id? with query
     * id=7.
     */
    public NetOperator id(String id, Object tag, IOne2OneMsgCallback callback) {
        List<String> segments = new ArrayList<String>();
        prependDutyPath(segments);
        segments.add("id?");
        Map<String, String> queries = new HashMap<String, String>();
        queries.put("id", id);

        Nop_Impls.NopGet_OperatorImpl op = new Nop_Impls.NopGet_OperatorImpl(this, segments, queries, tag, callback);
        op.schedule();
        return op;
    }

    /**
     * Does not call prependDutyPath, so the path starts at dutySearch rather than duty; showNum is
     * sent as its decimal text.
     */
    public NetOperator dutySearch(String keyword, int showNum,  Object tag, IOne2OneMsgCallback callback) {
        List<String> segments = new ArrayList<String>();

        segments.add("dutySearch");

        segments.add("hints?");
        Map<String, String> queries = new HashMap<String, String>();
        queries.put("keyword", keyword);
        queries.put("showNum", "" + showNum);


        Nop_Impls.NopGet_OperatorImpl op = new Nop_Impls.NopGet_OperatorImpl(this, segments, queries, tag, callback);
        op.schedule();
        return op;
    }

    /**
     * Empty list for null, empty or non-array input. An element with empty text is skipped and
     * traced; any other malformed element becomes a Duty with null fields.
     */
    public static List<Duty> FromResponse(String jsonString)
    {
        List<Duty> arr = new CopyOnWriteArrayList<Duty>();
        if (jsonString == null || jsonString.length() <= 0)
            return arr;

        try
        {
            JSONArray jsonArr = new JSONArray(jsonString);
            for (int i = 0; i < jsonArr.length(); i++)
            {
                String s = jsonArr.optString(i);
                Duty vObj = Duty.From(s);
                if (vObj != null)
                    arr.add(vObj);
                else
                    Trace.d("parse vacation error");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arr;
    }
}
