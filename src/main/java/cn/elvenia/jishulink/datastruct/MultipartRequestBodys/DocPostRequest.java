/*
 * Carries a document post's author, subject, description and mentioned ids and turns them into
 * JSON text; getKey names the part "body".
 */
package cn.elvenia.jishulink.datastruct.MultipartRequestBodys;

import cn.elvenia.jishulink.cache.MultipartPostBody;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class DocPostRequest extends MultipartPostBody
{
    public String authorId;
    public String subject;
    public String description;
    public List<String> ats;

    /**
     * Keeps the given ats list by reference, so later changes to that list show up in the JSON.
     */
    public DocPostRequest(
            String authorId,
            String subject,
            String description,
            List<String> ats
    ) {
        this.authorId = authorId;
        this.subject = subject;
        this.description = description;
        this.ats = ats;
    }

    @Override
    public List<BasicNameValuePair> Value2NVList()
    {
        return null;
    }

    @Override
    public String Value2JasonString()
    {
        // Any exception while building the JSON is swallowed, and the method returns the empty
        // string it starts with.
        String body = "";
        JSONObject json = new JSONObject();
        try {
            putJsonStringVal(json, "authorId", authorId);
            putJsonStringVal(json, "subject", subject);
            putJsonStringVal(json, "description", description);
            // Leaves out "ats" entirely when the list is null or empty, instead of writing an
            // empty array.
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
