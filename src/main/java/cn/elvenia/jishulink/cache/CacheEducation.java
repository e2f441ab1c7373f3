/*
 * Fetches university records from the server, either all of them, by province code, by id, or as
 * search hints, and parses the JSON array reply into University objects. Request methods assemble
 * path segments under "education" (search uses its own root), add query values, schedule a GET
 * operator and return it. When the operator finishes, handleResponse or roundTripReport dispatch a
 * message on the handler shared from CFactory. That message carries either the raw JSON or the
 * error number as text, and receivers pass the JSON to FromResponse.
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

public class CacheEducation extends One2OneMsgPulse  implements ICacheHandle {


    public static final class University {
        public String id;
        public String universityName;
        public String provinceCode;
        /**
         * Null or empty input gives null; text that is not a JSON object gives a University whose
         * three fields stay null.
         */
        public static University From(String jsonString)
        {
            University obj = null;

            if (jsonString != null && jsonString.length() > 0) {
                try {
                    obj = new University();

                    JSONObject json = new JSONObject(jsonString);
                    obj.id=Utils.optString(json, "id");
                    obj.universityName=Utils.optString(json, "universityName");
                    obj.provinceCode=Utils.optString(json, "provinceCode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return obj;
        }

    }

    public CacheEducation(One2OneMsgPulseHandler handler) {
        super(handler);
    }

    /**
     * Turns a failed round trip into a CACHE_UPDATED_FAILED message whose payload is the error
     * number as text, e.g. errno 5 becomes "5".
     */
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
     * Inserts at index 0, so education stays the root segment.
     */
    void prependEducationPath(List<String> segments)
    {
        segments.add(0, "education");
    }
    /**
     * Takes no parameters, so the query map is null and the segments are education,
     * allUniversities.
     */
    public NetOperator alluniversities(Object tag, IOne2OneMsgCallback callback) {
        List<String> segments = new ArrayList<String>();
        prependEducationPath(segments);
        segments.add("allUniversities");
        Nop_Impls.NopGet_OperatorImpl op = new Nop_Impls.NopGet_OperatorImpl(this, segments, null, tag, callback);
        op.schedule();
        return op;
    }

    /**
     * The query key is provinceCode, the same name as the University field.
     */
    public NetOperator bylocationcode(String provinceCode, Object tag, IOne2OneMsgCallback callback) {
        List<String> segments = new ArrayList<String>();
        prependEducationPath(segments);
        segments.add("bylocationCode?");
        Map<String, String> queries = new HashMap<String, String>();
        queries.put("provinceCode", provinceCode);

        Nop_Impls.NopGet_OperatorImpl op = new Nop_Impls.NopGet_OperatorImpl(this, segments, queries, tag, callback);
        op.schedule();
        return op;
    }

    /**
     * Sends the university id under the universityId key, not id.
     */
    public NetOperator byid(String universityId, Object tag, IOne2OneMsgCallback callback) {
        List<String> segments = new ArrayList<String>();
        prependEducationPath(segments);
        segments.add("byId?");
        Map<String, String> queries = new HashMap<String, String>();
        queries.put("universityId", universityId);

        Nop_Impls.NopGet_OperatorImpl op = new Nop_Impls.NopGet_OperatorImpl(this, segments, queries, tag, callback);
        op.schedule();
        return op;
    }

    /**
     * Skips prependEducationPath, so the path begins at educationSearch; showNum travels as its
     * decimal text.
     */
    public NetOperator educationSearch(String keyword, int showNum,  Object tag, IOne2OneMsgCallback callback) {
        List<String> segments = new ArrayList<String>();

        segments.add("educationSearch");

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
     * traced; other malformed elements become Universities with null fields.
     */
    public static List<University> FromResponse(String jsonString)
    {
        List<University> arr = new CopyOnWriteArrayList<University>();
        if (jsonString == null || jsonString.length() <= 0)
            return arr;

        try
        {
            JSONArray jsonArr = new JSONArray(jsonString);
            for (int i = 0; i < jsonArr.length(); i++)
            {
                String s = jsonArr.optString(i);
                University vObj = University.From(s);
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
