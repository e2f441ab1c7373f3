/*
 * Fetches district records from the server by level, by code or by parent code, and parses the
 * JSON array reply into District objects. Each query method builds path segments under "district"
 * plus a query map, schedules a GET operator and returns it. The operator later calls
 * handleResponse or roundTripReport. These dispatch, through the handler shared from CFactory,
 * either a success message with the raw JSON or a failure message with the error number as text.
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

public class CacheDistrict extends One2OneMsgPulse  implements ICacheHandle {

    public static final class District {
        public String code;
        public String name;
        public String upperCode;
        public String level;
        public boolean hasNextLevel;

        /**
         * hasNextLevel defaults to false when absent. Null or empty input gives null, while text
         * that is not a JSON object gives a District with null strings and hasNextLevel false.
         */
        public static District From(String jsonString)
        {
            District obj = null;

            if (jsonString != null && jsonString.length() > 0) {
                try {
                    obj = new District();

                    JSONObject json = new JSONObject(jsonString);
                    obj.code=Utils.optString(json, "code");
                    obj.name=Utils.optString(json, "name");
                    obj.upperCode=Utils.optString(json, "upperCode");
                    obj.level=Utils.optString(json, "level");
                    obj.hasNextLevel=json.optBoolean("hasNextLevel", false);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return obj;
        }

    }

    public CacheDistrict(One2OneMsgPulseHandler handler) {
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
     * Inserts at index 0, so "district" lands first even if the list already holds entries.
     */
    void prependDistrictPath(List<String> segments)
    {
        segments.add(0, "district");
    }
    /**
     * The level string is sent unchanged as the level query value; nothing here checks it.
     */
    public NetOperator level(String level, Object tag, IOne2OneMsgCallback callback) {
        List<String> segments = new ArrayList<String>();
        prependDistrictPath(segments);
        segments.add("level?");
        Map<String, String> queries = new HashMap<String, String>();
        queries.put("level", level);

        Nop_Impls.NopGet_OperatorImpl op = new Nop_Impls.NopGet_OperatorImpl(this, segments, queries, tag, callback);
        op.schedule();
        return op;
    }

    /**
     * Puts the level in its own path segment between "district" and "districtCode?". Example:
     * level "2" and code "1001" give segments district, 2, districtCode? with query code=1001.
     */
    public NetOperator code(String level, String code, Object tag, IOne2OneMsgCallback callback) {
        List<String> segments = new ArrayList<String>();
        prependDistrictPath(segments);
        segments.add(level);

        segments.add("districtCode?");
        Map<String, String> queries = new HashMap<String, String>();
        queries.put("code", code);


        Nop_Impls.NopGet_OperatorImpl op = new Nop_Impls.NopGet_OperatorImpl(this, segments, queries, tag, callback);
        op.schedule();
        return op;
    }

    /**
     * Sends upperCode as the only query value, under the listSubDistrict? segment.
     */
    public NetOperator listSubDistrict(String upperCode, Object tag, IOne2OneMsgCallback callback) {
        List<String> segments = new ArrayList<String>();
        prependDistrictPath(segments);

        segments.add("listSubDistrict?");
        Map<String, String> queries = new HashMap<String, String>();
        queries.put("upperCode", upperCode);
        Nop_Impls.NopGet_OperatorImpl op = new Nop_Impls.NopGet_OperatorImpl(this, segments, queries, tag, callback);
        op.schedule();
        return op;
    }

    /**
     * Empty list for null, empty or non-array input. Elements with empty text are skipped with a
     * trace line; other malformed elements become Districts with null fields.
     */
    public static List<District> FromResponse(String jsonString)
    {
        List<District> arr = new CopyOnWriteArrayList<District>();
        if (jsonString == null || jsonString.length() <= 0)
            return arr;

        try
        {
            JSONArray jsonArr = new JSONArray(jsonString);
            for (int i = 0; i < jsonArr.length(); i++)
            {
                String s = jsonArr.optString(i);
                District vObj = District.From(s);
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
