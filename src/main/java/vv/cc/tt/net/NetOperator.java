/*
 * Builds one HTTP request for a server action from a list of key/value pairs, sends it with the
 * given client, and reports the outcome through the subclass callbacks. The request kind comes
 * from the first `NETConst` marker interface the subclass implements, checked in this order: GET,
 * POST with a JSON body, PUT with a query string, PUT with a JSON body, DELETE. Callers fill
 * `mList` through `pushValue` before calling `schedule2`, which runs on the calling thread.
 * `lastStartTime` is set just before sending. `roundTripTime` and `iErrCode` are written on the
 * result path before `onSuccess` or `onError` is called.
 */
package vv.cc.tt.net;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vv.cc.tt.misc.Utils;
import vv.cc.tt.trace.Trace;

public abstract class NetOperator {

    /**
     * Appended directly to the server path with no separator added, so it must form a valid URL
     * when concatenated.
     */
    public String mActionString;

    /**
     * Stays 0 until `handleError` stores one of 501, 502, 503, 504 or 1001.
     */
    public int iErrCode = 0;

    /**
     * Opaque object carried for callers; nothing in this class reads it.
     */
    public Object tag = null;

    /**
     * Ordered pairs with duplicates kept; they become the query string for GET, PUT and DELETE, or
     * the JSON fields for body requests.
     */
    public List<BasicNameValuePair> mList;

    /**
     * -1 until a response body is read or an error is handled.
     */
    long roundTripTime = -1;

    long lastStartTime;
    /**
     * 单次请求时间最大值为1分钟
     */
    private final static long max_timecost = 1 * 60 * 1000;

    protected NetOperator() {
        mList = new ArrayList<BasicNameValuePair>();
    }

    public NetOperator(String actionString) {
        mActionString = actionString;
        mList = new ArrayList<BasicNameValuePair>();
    }

    /**
     * Appends without replacing an earlier pair of the same key, so `getValue` will keep returning
     * the first one; always returns 0.
     */
    public int pushValue(String key, String value) {
        mList.add(new BasicNameValuePair(key, value));
        return 0;
    }

    /**
     * 获取请求读写耗时
     */
    public long getRountTrip(){
    	return roundTripTime;
    }

    /**
     * Linear scan that returns the value of the first pair whose name equals `key`, or null when
     * none matches or `key` is null.
     */
    public String getValue(String key) {

        if (mList != null) {
            for (BasicNameValuePair item : mList) {
                // get the value
                if (item.getName() != null && item.getName().equals(key)) {
                    return item.getValue();
                }
            }
        }

        return null;
    }

    public void setTag(Object obj) {
        tag = obj;
    }

    public Object getTag() {
        return tag;
    }

    /**
     * 获取请求读写耗时
     * @param startTime 开始时间
     * @return 请求时间
     */
    private long gettimeCost(long startTime) {
        // Elapsed milliseconds since `startTime`; anything negative (clock moved back) or over
        // 60000 is replaced by 500. For example, a start 10 s ago gives 10000, while one 90 s ago
        // gives 500.
        long curTime = System.currentTimeMillis();
        long time = curTime - startTime;
        if (time < 0 || time > max_timecost) {
            time = 500L;
        }
        return time;
    }

    /**
     * Nothing is sent and neither callback runs if no marker interface matches, since `request`
     * then stays null.
     */
    protected void schedule2(HttpClient client) {
    HttpUriRequest request = null;
    if (this instanceof NETConst.INet_Get) {
        String queryString = Utils.formatNetParas(mList);
        String requestString = NetAddrManager.Instance().getServerPath() + mActionString;
        // A null or empty parameter string leaves the URL as server path plus action only.
        if (queryString == null || queryString.length() <= 0) {
            queryString = "";
        }
        Trace.i("base url = " + requestString + queryString);
        request = new HttpGet(requestString + queryString);

    }
    else if (this instanceof NETConst.INet_Post) {
        // Body requests set the URI separately and serialize `mList` to JSON instead of a query
        // string.
        request = new HttpPost();
        ((HttpPost) request).setURI(URI.create(NetAddrManager.Instance().getServerPath() + mActionString));

        JSONObject jsonObject = new JSONObject();
        try {
            request.setHeader("Content-Type", "application/json");
            String sArray = null;
            try {
                // A single pair whose name is the array marker carries a ready-made body: its
                // value is sent verbatim with no JSON wrapping.
                if (mList.size() == 1) {
                    BasicNameValuePair pair = mList.get(0);

                    // 如果包含了标记，直接是json格式，不需要要再对数据进行序列化
                    String jArrayFlag = "#^#jason_array#$#";
                    if (pair.getName().equals(jArrayFlag)) {
                        sArray = pair.getValue();
                    }
                }
                if (sArray == null) {
                    // Pairs with a null or empty value are skipped; a repeated name overwrites the
                    // earlier one, because `JSONObject.put` replaces.
                    for (BasicNameValuePair pair : mList) {
                        if (pair.getValue() != null && pair.getValue().length() > 0) {
                            String curValue = pair.getValue();

                            String jArrayFlag = "#^#jason_array#$#";
                            // A value starting with the marker becomes a JSON array of strings.
                            // For example, name "ids" with value marker + "1,2,3" gives
                            // {"ids":["1","2","3"]}. `replace` strips every occurrence of the
                            // marker, not only the leading one.
                            if (curValue.startsWith(jArrayFlag)) {
                                String removedHead = curValue.replace(jArrayFlag, "");
                                String[] array = removedHead.split(",");
                                JSONArray jsonArray = new JSONArray();
                                for (String tmpValue : array) {
                                    jsonArray.put(tmpValue);
                                }
                                jsonObject.put(pair.getName(), jsonArray);
                            }
                            else {
                                jsonObject.put(pair.getName(), curValue);
                            }
                        }
                    }
                    sArray = jsonObject.toString();
                }
            }
            catch (Exception e1){
            }

            // The body is encoded as UTF-8; an unsupported-encoding failure is an `IOException`,
            // caught below.
            StringEntity entity = new StringEntity(sArray, "UTF-8");
            ((HttpPost) request).setEntity(entity);
        }
        catch (IOException e) {
            // A null request falls through to the check after the chain, which logs and returns.
            request = null;
        }
    }
    else if (this instanceof NETConst.INet_Put) {
        // Sends the parameters in the URL with no body, built the same way as GET.
        String queryString = Utils.formatNetParas(mList);
        String requestString = NetAddrManager.Instance().getServerPath() + mActionString;

        if (queryString == null || queryString.length() <= 0) {
            queryString = "";
        }
        Trace.d("base url = " + requestString + queryString);
        request = new HttpPut(requestString + queryString);
    }
    else if (this instanceof NETConst.INet_Put_Body) {
        // Builds the body with exactly the same marker and skip rules as the POST branch.
        request = new HttpPut();
        ((HttpPut) request).setURI(URI.create(NetAddrManager.Instance().getServerPath() + mActionString));

        JSONObject jsonObject = new JSONObject();

        try {
            request.setHeader("Content-Type", "application/json");
            String sArray = null;
            try {
                if (mList.size() == 1) {
                    BasicNameValuePair pair = mList.get(0);

                    // 如果包含了标记，直接是json格式，不需要要再对数据进行序列化
                    String jArrayFlag = "#^#jason_array#$#";
                    if (pair.getName().equals(jArrayFlag)) {
                        sArray = pair.getValue();
                    }
                }
                if (sArray == null) {
                    for (BasicNameValuePair pair : mList) {
                        if (pair.getValue() != null && pair.getValue().length() > 0) {
                            String curValue = pair.getValue();

                            String jArrayFlag = "#^#jason_array#$#";
                            if (curValue.startsWith(jArrayFlag)) {
                                String removedHead = curValue.replace(jArrayFlag, "");
                                String[] array = removedHead.split(",");
                                JSONArray jsonArray = new JSONArray();
                                for (String tmpValue : array) {
                                    jsonArray.put(tmpValue);
                                }
                                jsonObject.put(pair.getName(), jsonArray);
                            }
                            else {
                                jsonObject.put(pair.getName(), curValue);
                            }
                        }
                    }
                    sArray = jsonObject.toString();
                }
            }
            catch (Exception e1){
            }

            StringEntity entity = new StringEntity(sArray, "UTF-8");
            ((HttpPut) request).setEntity(entity);
        }
        catch (IOException e) {
            request = null;
        }
    }
    else if (this instanceof NETConst.INet_Delete) {
        // Sends the parameters in the URL, built the same way as GET.
        String queryString = Utils.formatNetParas(mList);
        String requestString = NetAddrManager.Instance().getServerPath() + mActionString;

        if (queryString == null || queryString.length() <= 0) {
            queryString = "";
        }
        Trace.d("base url = " + requestString + queryString);
        request = new HttpDelete(requestString + queryString);
    }

    if (request == null) {
        Trace.e(NetAddrManager.Instance().getServerPath() + mActionString + "(request is null, pls check again)");
        return;
    }
    // Timing starts after the request is built, so building and header work before this point are
    // not counted.
    lastStartTime = System.currentTimeMillis();

    try {
        // Adds an analytics header: the SDK's preset properties plus `platform_type` and
        // `distinct_id`, serialized as JSON and URL-encoded in UTF-8. A `JSONException` only drops
        // the header; the request is still sent.
        final SensorsDataAPI sensorsDataAPI = SensorsDataAPI.sharedInstance();
        JSONObject presetProperties = sensorsDataAPI.getPresetProperties();
        HttpResponse response;
        try {
            presetProperties.put("platform_type", "Android");
            presetProperties.put("distinct_id", sensorsDataAPI.getDistinctId());
            request.addHeader("X-Sensordata-PresetProperties",
                    URLEncoder.encode(presetProperties.toString(), "UTF-8"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Blocks the calling thread until the response headers arrive or an exception is thrown.
        response = client.execute(request);
        int statusCode = response.getStatusLine().getStatusCode();
        // Only status 200 counts as success; any other code, including 201 or 204, goes to 502
        // unless it is 504.
        if (HttpStatus.SC_OK == statusCode) {
            Trace.d("schedule OK");
            defaultHandleResponse(response);
            gettimeCost(lastStartTime);
        }
        else if (HttpStatus.SC_GATEWAY_TIMEOUT == statusCode) {
            Trace.e("NetOperator [schedule] gateway  time out!");
            // The unread entity is consumed so the client can release the connection.
            consumeQuietly(response.getEntity());
            handleError(501);
        }
        else {
            Trace.e("NetOperator [schedule] network error! httpresponse=" + statusCode);
            consumeQuietly(response.getEntity());
            handleError(502);
        }
    }
    catch (IOException ioe) {
        Trace.e("NetOperator [schedule] exception caught!");
        Trace.e("the exception is :" + ioe.toString());
        // Timeouts are recognised by the text "Timeout" in the exception's string. For example,
        // `java.net.SocketTimeoutException` matches and gives 501, while other I/O failures give
        // 503.
        if (ioe.toString().contains("Timeout")) {
            handleError(501);
        }
        else {
            handleError(503);
        }
    }
    catch (IllegalStateException e) {
        Trace.e("NetOperator [schedule] System error! IllegalStateException e=" + e.toString());
        handleError(504);
    }
    catch (Exception e) {
        Trace.e("NetOperator [schedule] System error! Exception e=" + e.toString());
        handleError(504);
    }
    }

    /**
     * Reads the whole body into a string with `EntityUtils.toString`. The round trip therefore
     * includes the body read, and a read failure is reported as 1001 instead of calling
     * `onSuccess`.
     */
    private void defaultHandleResponse(HttpResponse httpResponse) {
        Trace.i("NetOperator [parseResponse]!");
        HttpEntity entity = httpResponse.getEntity();
        try {
            String sContent = EntityUtils.toString(entity);
            Trace.d("handleResponse");
            roundTripTime = System.currentTimeMillis() - lastStartTime;
            onSuccess(roundTripTime, sContent, this);
        }
        catch (IllegalStateException e) {
            e.printStackTrace();
            handleError(1001);
        }
        catch (IOException e) {
            e.printStackTrace();
            handleError(1001);
        }
    }

    private void consumeQuietly(HttpEntity entity) {
        // A response without an entity has nothing to release.
        if (entity == null) {
            return;
        }
        try {
            entity.consumeContent();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void handleError(int errorID) {
        Trace.e("handleError <-----");

        // Time runs from `lastStartTime` to the failure, so an exception thrown mid-read still
        // gets a measured round trip.
        roundTripTime = System.currentTimeMillis() - lastStartTime;
        Trace.e("netoperator :" + mActionString + " error id: " + errorID + " roundtriptime: " + roundTripTime);
        iErrCode = errorID;
        onError(roundTripTime, iErrCode, this);

        Trace.e("handleError ----->");
    }

    /**
     * Hands this operator to NetManager's pool; the request runs on a pool thread.
     */
    public abstract void schedule();

    /**
     * `from` is this operator, so one callback object can serve several requests and tell them
     * apart with `getTag` or `getValue`.
     */
    protected abstract void onSuccess(long roundTripTimes, String strContent, NetOperator from);

    protected abstract void onError(long roundTripTimes, int errCode, NetOperator from);
}
