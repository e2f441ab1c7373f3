/*
 * Keeps one process-wide instance that creates a single One2OneMsgPulseHandler and passes it to
 * every cache object built in initAPIs, so all of them dispatch their results through the same
 * handler. getInstance returns null until Create has run, and again after Destroy. The next Create
 * after Destroy builds a new handler and a new set of caches. Two static helpers read the "rc" and
 * "ret" fields of a server response string.
 */
package cn.elvenia.jishulink.cache;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import vv.cc.tt.misc.Utils;
import vv.cc.tt.msg.One2OneMsgPulseHandler;

public class CFactory {
    private static CFactory _instance = null;

    One2OneMsgPulseHandler handler;
    public CacheUser mCacheUser;
    public CacheDistrict mCacheDistrict;
    public CacheEducation mCacheEducation;
    public CacheVocation mCacheVocation;
    public CacheCompany mCacheCompany;
    public CacheMajor mCacheMajor;
    public CacheDuty mCacheDuty;
    public CacheMiscs mCacheMiscs;
    public CacheMessage mCacheMessage;
    public CacheHotBilliboard mCacheHotBilliboard;
    public CacheSearch mCacheSearch;

    /**
     * The handler is set before initAPIs because each cache constructor takes it; every call after
     * the first returns the existing instance unchanged.
     */
    public static CFactory Create(Context context)
    {
        if (_instance == null)
        {
            _instance = new CFactory();
            _instance.handler = new One2OneMsgPulseHandler();
            _instance.initAPIs();
        }
        return  _instance;
    }

    public static CFactory getInstance()
    {
        return _instance;
    }

    public static void Destroy()
    {
        _instance = null;
    }

    /**
     * Returns -1 for null or empty input, text that is not a JSON object, or an rc that is missing
     * or not an integer. A missing rc yields "" from optString, which parseInt rejects. Example:
     * {"rc":"0"} gives 0, {"rc":"x"} gives -1.
     */
    public static int getResponseRC(String in_jsonString) {
        int rc = -1;
        JSONObject json = null;
        if (in_jsonString != null && in_jsonString.length() > 0) {
            try {
                json = new JSONObject(in_jsonString);

                try {
                    rc = Integer.parseInt(json.optString("rc"));
                } catch (NumberFormatException e) {

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return rc;
    }

    /**
     * Null for null, empty or unparsable input; otherwise whatever Utils.optString yields for
     * "ret".
     */
    public static String getResponseRetString(String in_jsonString) {
        JSONObject json = null;
        if (in_jsonString != null && in_jsonString.length() > 0) {
            try {

                json = new JSONObject(in_jsonString);
                return Utils.optString(json, "ret");

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return null;
    }
    private void initAPIs() {
        mCacheUser = new CacheUser(handler);
        mCacheDistrict = new CacheDistrict(handler);
        mCacheEducation = new CacheEducation(handler);
        mCacheVocation = new CacheVocation(handler);
        mCacheCompany = new CacheCompany(handler);
        mCacheMajor = new CacheMajor(handler);
        mCacheDuty = new CacheDuty(handler);
        mCacheMiscs=new CacheMiscs(handler);
        mCacheMessage=new CacheMessage(handler);
        mCacheHotBilliboard=new CacheHotBilliboard(handler);
        mCacheSearch=new CacheSearch(handler);
    }
}
