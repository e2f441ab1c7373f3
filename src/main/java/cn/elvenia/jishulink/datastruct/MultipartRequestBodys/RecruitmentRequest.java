/*
 * Holds a recruitment post's author, duty, city, company, contact, description and mentioned ids,
 * and turns them into a JSON object; getKey names the part "body".
 */
package cn.elvenia.jishulink.datastruct.MultipartRequestBodys;

import cn.elvenia.jishulink.cache.MultipartPostBody;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class RecruitmentRequest extends MultipartPostBody
{
    public String authorId;
    public String duty;
    public String city;
    public String company;
    public String contact;
    public String description;
    public List<String> ats;

    /**
     * Keeps the ats list by reference, so changes made to it before serialization appear in the
     * output.
     */
    public RecruitmentRequest(String authorId, String duty, String city, String company, String contact, String description, List<String> ats) {
        this.authorId=authorId;
        this.duty=duty;
        this.city=city;
        this.company=company;
        this.contact=contact;
        this.description=description;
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
        // Starts from "", so a swallowed exception returns an empty body rather than partial JSON.
        String body = "";
        JSONObject json = new JSONObject();
        try {
            putJsonStringVal(json, "authorId", authorId);
            putJsonStringVal(json, "duty", duty);
            putJsonStringVal(json, "city", city);
            putJsonStringVal(json, "company", company);
            putJsonStringVal(json, "contact", contact);
            putJsonStringVal(json, "description", description);
            // A null or empty list adds no "ats" key; ["a","b"] becomes "ats":["a","b"].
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
