/*
 * Parses reply records from JSON: From fills one ReplyItem with its author as a UserInfo, the
 * replied-to user's name and id, a DataCount and status strings, and ToList maps a JSON array
 * through From. The replyTo object is read in its own try, so a missing target does not stop the
 * fields after it.
 */
package cn.elvenia.jishulink.datastruct.detailreplyitem;

import cn.elvenia.jishulink.datastruct.DataCount;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vv.cc.tt.misc.Utils;

public class ReplyItem {
    public String replyId;
    public UserInfo userInfo;
    public String bodyText;
    public String replyTo_name;
    public String replyTo_userId;
    public DataCount counter;
    public String replyTime;
    public String postStatus;
    public String parentPostType;

    public static ReplyItem From(String jsonString){
        ReplyItem item = new ReplyItem();
        if (jsonString != null && jsonString.length() > 0){
            try {
                JSONObject object = new JSONObject(jsonString);
                item.replyId = Utils.optString(object, "replyId");
                // The nested object arrives as JSON text, or "" when absent, and UserInfo.From
                // reparses it.
                item.userInfo = UserInfo.From(object.optString("userInfo"));
                item.bodyText = Utils.optString(object, "bodyText");
                // When replyTo is absent, optString gives "" and new JSONObject("") throws; this
                // inner catch swallows that, so replyTo_name and replyTo_userId stay null while
                // counter, replyTime, postStatus and parentPostType are still read.
                try {
                    JSONObject objectReplyTo = new JSONObject(object.optString("replyTo"));
                    // These use JSONObject.optString directly, so a replyTo object lacking name or
                    // userId gives "" for that field.
                    item.replyTo_name = objectReplyTo.optString("name");
                    item.replyTo_userId = objectReplyTo.optString("userId");
                }catch (Exception e){}
                // optJSONObject passes null to DataCount.From when counter is missing or not an
                // object.
                item.counter = DataCount.From(object.optJSONObject("counter"));
                item.replyTime = Utils.optString(object, "replyTime");
                item.postStatus = Utils.optString(object, "postStatus");
                item.parentPostType = Utils.optString(object, "parentPostType");
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return item;
    }

    public static List<ReplyItem> ToList(String jsonString){
        // Null or empty input gives an empty list; a JSONException mid-array returns the replies
        // parsed so far.
        List<ReplyItem> list = new LinkedList<>();
        if (jsonString != null && jsonString.length() > 0){
            try {
                JSONArray arr = new JSONArray(jsonString);
                for (int i = 0; i < arr.length(); i++){
                    String jsonObject = arr.getString(i);
                    ReplyItem item = ReplyItem.From(jsonObject);
                    list.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }
}
