/*
 * Builds the JSON body for a job-seeking status update: status, desired duties and description.
 * The nested JobStatus enum has no Nothing constant, and StatusStrToStatus here maps text onto it
 * with its own fallback.
 */
package cn.elvenia.jishulink.datastruct.MultipartRequestBodys;

import cn.elvenia.jishulink.cache.MultipartPostBody;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class JobRequest extends MultipartPostBody
{
    public JobStatus jobStatus;
    public String intentionDuties;
    public String description;

    public JobRequest(
            JobStatus jobStatus,
            String intentionDuties,
            String description
    ) {
        this.jobStatus = jobStatus;
        this.intentionDuties = intentionDuties;
        this.description = description;

    }

    @Override
    public List<BasicNameValuePair> Value2NVList()
    {
        return null;
    }

    @Override
    public String Value2JasonString()
    {
        // A null jobStatus makes the switch throw NullPointerException, which the empty catch
        // swallows, so the result is "".
        String body = "";
        JSONObject json = new JSONObject();
        try {
            String jobStatusStr = "";
            // Writes the constant's own name; jobStatusStr would stay empty only for a constant
            // that has no case.
            switch (jobStatus)
            {
                case DimissionAndLookingWork:
                    jobStatusStr = "DimissionAndLookingWork";
                    break;
                case WorkingAndWantChangeJob:
                    jobStatusStr = "WorkingAndWantChangeJob";
                    break;
                case WorkingAndConsiderBetterOpportunity:
                    jobStatusStr = "WorkingAndConsiderBetterOpportunity";
                    break;
                case NoIntentionChangeJob:
                    jobStatusStr = "NoIntentionChangeJob";
                    break;
                default:
                    break;
            }
            putJsonStringVal(json, "jobStatus", jobStatusStr);

            // Wraps the single duty in a one-element array, so "engineer" is written as
            // ["engineer"].
            List<String> intentionDutiesList = new ArrayList<>();
            intentionDutiesList.add(intentionDuties);
            json.put("intentionDuties", new JSONArray(intentionDutiesList));

            putJsonStringVal(json, "description", description);
            body = json.toString();
        } catch (Exception e) {

        }

        return body;
    }

    @Override
    public String getKey() {
        return "body";
    }

    /**
     * Matches exact, case-sensitive names only; unknown text falls back to DimissionAndLookingWork
     * rather than to an empty state, and null throws NullPointerException.
     */
    public static JobStatus StatusStrToStatus(String status)
    {
        switch (status)
        {
            case "DimissionAndLookingWork": return JobStatus.DimissionAndLookingWork;
            case "WorkingAndWantChangeJob": return JobStatus.WorkingAndWantChangeJob;
            case "WorkingAndConsiderBetterOpportunity": return JobStatus.WorkingAndConsiderBetterOpportunity;
            case "NoIntentionChangeJob":return JobStatus.NoIntentionChangeJob;
            default: return JobStatus.DimissionAndLookingWork;
        }
    }

    /**
     * A separate type from JobStatusType; the two share four constant names but not identity.
     */
    public enum JobStatus
    {
        DimissionAndLookingWork,
        WorkingAndWantChangeJob,
        WorkingAndConsiderBetterOpportunity,
        NoIntentionChangeJob,
    }
}
