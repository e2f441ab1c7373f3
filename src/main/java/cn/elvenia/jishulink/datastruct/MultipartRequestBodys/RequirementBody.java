/*
 * Carries a requirement request: user, answer id, numeric source, qq, budget range, description
 * and scheduled date. It extends MultipartRequirementBody rather than MultipartPostBody, and
 * getKey names the part "RequirementBody" instead of "body". Both encodings write source as
 * decimal text.
 */
package cn.elvenia.jishulink.datastruct.MultipartRequestBodys;

import cn.elvenia.jishulink.cache.MultipartRequirementBody;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class RequirementBody extends MultipartRequirementBody
{
    public String userId;
    public String answerId;
    public int source;
    public String qq;
    public String budgetScope;
    public String description;
    public String scheduledDate;

    /**
     * All arguments are stored as given; no value is checked here.
     */
    public RequirementBody(
            String userId,
            String answerId,
            int source,
            String qq,
            String budgetScope,
            String description,
            String scheduledDate)
    {
        this.userId = userId;
        this.answerId = answerId;
        this.source = source;
        this.qq = qq;
        this.budgetScope = budgetScope;
        this.description = description;
        this.scheduledDate = scheduledDate;
    }

    @Override
    public List<BasicNameValuePair> Value2NVList()
    {
        List<BasicNameValuePair> kpv = new ArrayList<>();

        kpv.add(new BasicNameValuePair ("userId",userId));
        // answerId and scheduledDate are left out when null. userId, qq, budgetScope and description
        // are always added, even when null.
        if(answerId != null)
            kpv.add(new BasicNameValuePair ("answerId", ""+answerId));
        // A negative source keeps its sign, as in "-1".
        kpv.add(new BasicNameValuePair ("source", ""+source));
        kpv.add(new BasicNameValuePair ("qq",qq));
        kpv.add(new BasicNameValuePair ("budgetScope",budgetScope));
        kpv.add(new BasicNameValuePair ("description",description));
        if(scheduledDate != null)
            kpv.add(new BasicNameValuePair ("scheduledDate", scheduledDate));

        return kpv;
    }

    @Override
    public String Value2JasonString() {
        // Passes every field to putJsonStringVal, including answerId and scheduledDate, which the
        // name-value list drops when null; source goes in as a string, so 3 is written as "3"
        // rather than as a number.
        String body = "";
        JSONObject json = new JSONObject();
        try {
            putJsonStringVal(json, "userId", userId);
            putJsonStringVal(json, "answerId", answerId);
            putJsonStringVal(json, "source", ""+source);
            putJsonStringVal(json, "qq", qq);
            putJsonStringVal(json, "description", description);
            putJsonStringVal(json, "budgetScope", budgetScope);
            putJsonStringVal(json, "scheduledDate", scheduledDate);

            // Any exception is swallowed, leaving the empty string.
            body = json.toString();
        } catch (Exception ex)
        {

        }

        return body;
    }

    @Override
    public String getKey() {
        return "RequirementBody";
    }
}
