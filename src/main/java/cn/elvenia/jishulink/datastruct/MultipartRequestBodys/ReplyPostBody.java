/*
 * Describes a reply to a post: target id, forwarding and anonymous flags, author, text and
 * mentioned ids. Value2JasonString and Value2NVList encode the same six values two ways, and
 * getKey names the part "body".
 */
package cn.elvenia.jishulink.datastruct.MultipartRequestBodys;

import android.text.TextUtils;

import cn.elvenia.jishulink.cache.MultipartPostBody;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ReplyPostBody extends MultipartPostBody
{
    public String replyTo;
    public String authorId;
    public String bodyText;
    /**
     * Package-private, unlike the other fields.
     */
    boolean forwarding;
    private boolean anonymous;
    public List<String> ats;
    /**
     * The ats list is stored as given, not copied.
     */
    public ReplyPostBody(
            String replyTo,
            boolean forwarding,
            boolean anonymous,
            String authorId,
            String bodyText,
            List<String> ats,
            List<String> images)
    {
        this.replyTo = replyTo;
        this.forwarding = forwarding;
        this.authorId = authorId;
        this.bodyText = bodyText;
        this.ats = ats;
        this.anonymous = anonymous;
    }

    @Override
    public String Value2JasonString()
    {
        // The flags are written as JSON booleans; "ats" is left out when null or empty, and any
        // exception gives an empty string.
        String body = "";
        JSONObject json = new JSONObject();
        try {
            putJsonStringVal(json, "replyTo", replyTo);
            json.put("forwarding", forwarding);
            json.put("anonymous", anonymous);
            putJsonStringVal(json, "authorId", authorId);
            putJsonStringVal(json, "bodyText", bodyText);
            if (ats != null && ats.size() > 0)
            {
                JSONArray jsonArray = new JSONArray();
                for (String item : ats)
                    jsonArray.put(item);
                json.put("ats", jsonArray);
            }
            body = json.toString();
        } catch (Exception e) {

        }

        return body;
    }

    private String toAtsString(List<String> ats)
    {
        return TextUtils.join(",", ats.toArray());
    }

    /**
     * Every value becomes text: true becomes "true", and ats ["a","b"] becomes "a,b", while a null
     * or empty list gives "". All six pairs are always added in a fixed order, even when a string
     * field is null.
     */
    @Override
    public List<BasicNameValuePair> Value2NVList()
    {
        List<BasicNameValuePair> kpv = new ArrayList<>();

        kpv.add(new BasicNameValuePair("replyTo",replyTo));
        kpv.add(new BasicNameValuePair ("authorId",authorId));
        kpv.add(new BasicNameValuePair ("bodyText",bodyText));
        kpv.add(new BasicNameValuePair ("forwarding",String.valueOf(forwarding)));
        kpv.add(new BasicNameValuePair ("anonymous",String.valueOf(anonymous)));
        kpv.add(new BasicNameValuePair ("ats",ats!=null? toAtsString(ats):""));

        return kpv;
    }

    @Override
    public String getKey() {
        return "body";
    }
}
