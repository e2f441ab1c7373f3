/*
 * Holds the interaction counters and flags of a post. One From overload takes a parsed JSONObject
 * and the other takes raw JSON text; both read the same keys into the same fields.
 */
package cn.elvenia.jishulink.datastruct;

import org.json.JSONObject;

import vv.cc.tt.misc.Utils;

public class DataCount {

    public int likeCount;
    public int interestCount;
    public int forwardCount;
    public int replyCount;
    public int downloadCount;
    public int contactViewCount;
    public boolean liked;
    public boolean interested;
    /**
     * Constant for the status text "DELETE". status starts as an empty string, so it is non-null
     * on a default instance.
     */
    static public final String STATUS_DELETE = "DELETE";
    public String status = "";
    public int voteCount;

    /**
     * Null input returns zero counts, false flags and the empty status.
     */
    static public DataCount From(JSONObject jsonObj)
    {
        DataCount result = new DataCount();
        if(jsonObj == null)
            return result;
        try {
            // Each optInt and optBoolean here falls back to 0 or false for a missing key, so
            // partial JSON still yields a complete counter.
            result.likeCount = jsonObj.optInt("likeCount");
            result.interestCount = jsonObj.optInt("interestCount");
            result.forwardCount = jsonObj.optInt("forwardCount");
            result.replyCount = jsonObj.optInt("replyCount");
            result.contactViewCount = jsonObj.optInt("contactViewCount");
            result.voteCount = jsonObj.optInt("voteCount");
            result.downloadCount = jsonObj.optInt("downloadCount");
            result.status = Utils.optString(jsonObj, "status");
            result.liked = jsonObj.optBoolean("liked");
            result.interested = jsonObj.optBoolean("interested");
        } catch (Exception e) {

            e.printStackTrace();
        }

        return result;
    }

    /**
     * Only null is rejected up front. An empty string reaches the JSONObject constructor, which
     * throws; the exception is printed and the default counter is returned.
     */
    static public DataCount From(String str) {
        DataCount result = new DataCount();
        if(str==null )
            return result;

        try
        {
            JSONObject jsonObj  = new JSONObject(str);

            // Keep this key list in step with the JSONObject overload, since the two copy the same
            // fields separately.
            result.likeCount = jsonObj.optInt("likeCount");
            result.interestCount = jsonObj.optInt("interestCount");
            result.forwardCount = jsonObj.optInt("forwardCount");
            result.replyCount = jsonObj.optInt("replyCount");
            result.contactViewCount = jsonObj.optInt("contactViewCount");
            result.voteCount = jsonObj.optInt("voteCount");
            result.downloadCount = jsonObj.optInt("downloadCount");
            result.status = Utils.optString(jsonObj, "status");
            result.liked = jsonObj.optBoolean("liked");
            result.interested = jsonObj.optBoolean("interested");


        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return result;
    }

}
