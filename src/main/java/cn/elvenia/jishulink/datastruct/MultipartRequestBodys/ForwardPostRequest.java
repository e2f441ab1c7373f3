/*
 * Describes a forward of an existing post: author, original post id, text, reply and anonymous
 * flags, and mentioned ids. It offers two encodings of the same values: a name-value list where
 * every value is text, and a JSON object where the flags stay booleans and the mentions become an
 * array.
 */
package cn.elvenia.jishulink.datastruct.MultipartRequestBodys;

import android.text.TextUtils;

import cn.elvenia.jishulink.cache.MultipartPostBody;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ForwardPostRequest extends MultipartPostBody
{
    public String authorId;
    public String originalPostId;
    public String bodyText;
    private boolean anonymous;
    private boolean reply;
    public List<String> ats;

    public ForwardPostRequest(
            String authorId,
            String originalPostId,
            String bodyText,
            boolean anonymous,
            boolean reply,
            List<String> ats)
    {
        this.authorId = authorId;
        this.originalPostId = originalPostId;
        this.bodyText = bodyText;
        this.ats = ats;
        this.reply = reply;
        this.anonymous = anonymous;
    }

    /**
     * Always adds all six pairs. Booleans become "true" or "false", and ats are joined with
     * commas, so ["u1","u2"] becomes "u1,u2"; a null or empty list gives "".
     */
    @Override
    public List<BasicNameValuePair> Value2NVList() {
        List<BasicNameValuePair> kpv = new ArrayList<>();

        kpv.add(new BasicNameValuePair ("authorId",authorId));
        kpv.add(new BasicNameValuePair ("originalPostId",originalPostId));
        kpv.add(new BasicNameValuePair ("bodyText",bodyText));
        kpv.add(new BasicNameValuePair ("reply",String.valueOf(reply)));
        kpv.add(new BasicNameValuePair ("anonymous",String.valueOf(anonymous)));
        kpv.add(new BasicNameValuePair ("ats",ats!=null ? toAtsString(ats) : ""));

        return kpv;
    }

    private String toAtsString(List<String> ats)
    {
        return TextUtils.join(",", ats.toArray());
    }

    /**
     * Unlike the name-value list, this leaves out "ats" when it is null or empty, and any
     * exception yields an empty string.
     */
    @Override
    public String Value2JasonString()
    {
        String body = "";
        JSONObject json = new JSONObject();
        try {
            putJsonStringVal(json, "authorId", authorId);
            putJsonStringVal(json, "originalPostId", originalPostId);
            putJsonStringVal(json, "bodyText", bodyText);
            json.put("reply", reply);
            json.put("anonymous", anonymous);
            // For ["u1","u2"] this writes "ats":["u1","u2"].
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

    @Override
    public String getKey() {
        return "body";
    }
}
