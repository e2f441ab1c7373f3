/*
 * Asks the server for company name hints and turns the reply into Company objects. companySearch
 * schedules a GET operator that later calls back into this object. handleResponse dispatches a
 * CACHE_UPDATED_REACHEND message carrying the raw JSON, and roundTripReport dispatches a
 * CACHE_UPDATED_FAILED message carrying the error number as text, both through the handler shared
 * from CFactory. Receivers then pass the JSON to FromResponse.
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

public class CacheCompany extends One2OneMsgPulse  implements ICacheHandle {


    public static final class Company {
        public String id;
        public String name;
        /**
         * Returns null only for null or empty input; the Company is created before parsing, so
         * text that is not a JSON object gives a Company with null fields.
         */
        public static Company From(String jsonString)
        {
            Company obj = null;

            if (jsonString != null && jsonString.length() > 0) {
                try {
                    obj = new Company();

                    JSONObject json = new JSONObject(jsonString);
                    obj.id=Utils.optString(json,"id");
                    obj.name=Utils.optString(json,"name");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return obj;
        }

    }

    public CacheCompany(One2OneMsgPulseHandler handler) {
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
     * Sends keyword and showNum as query values, with showNum as its decimal text (10 gives "10");
     * the returned operator is already scheduled.
     */
    public NetOperator companySearch(String keyword, int showNum,  Object tag, IOne2OneMsgCallback callback) {
        List<String> segments = new ArrayList<String>();

        segments.add("companySearch");

        segments.add("hints?");
        Map<String, String> queries = new HashMap<String, String>();
        queries.put("keyword", keyword);
        queries.put("showNum", "" + showNum);


        Nop_Impls.NopGet_OperatorImpl op = new Nop_Impls.NopGet_OperatorImpl(this, segments, queries, tag, callback);
        op.schedule();
        return op;
    }

    /**
     * Gives an empty list for null, empty or non-array input. An element whose text is empty makes
     * From return null and is skipped with a trace line; any other malformed element becomes a
     * Company with null fields.
     */
    public static List<Company> FromResponse(String jsonString)
    {
        List<Company> arr = new CopyOnWriteArrayList<Company>();
        if (jsonString == null || jsonString.length() <= 0)
            return arr;

        try
        {
            JSONArray jsonArr = new JSONArray(jsonString);
            for (int i = 0; i < jsonArr.length(); i++)
            {
                String s = jsonArr.optString(i);
                Company c = Company.From(s);
                if (c != null)
                    arr.add(c);
                else
                    Trace.d("parse vacation error");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arr;
    }
}
