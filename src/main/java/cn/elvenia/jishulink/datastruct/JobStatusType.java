/*
 * Lists job-seeking states, turning each into localized display text and turning status names back
 * into constants.
 */
package cn.elvenia.jishulink.datastruct;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;

public enum JobStatusType
{
    DimissionAndLookingWork,
    WorkingAndWantChangeJob,
    WorkingAndConsiderBetterOpportunity,
    NoIntentionChangeJob,
    Nothing;

    /**
     * Reads the text from the application's resources, so the application object from
     * JslApplicationLike.me() must exist; Nothing has no resource and gives an empty string.
     */
    public String getStatus()
    {
        switch (this)
        {
            case DimissionAndLookingWork:
                return JslApplicationLike.me().getApplication().getResources().getString(R.string.dismission_and_looking_work);
            case WorkingAndWantChangeJob:
                return JslApplicationLike.me().getApplication().getResources().getString(R.string.working_and_want_change_job);
            case WorkingAndConsiderBetterOpportunity:
                return JslApplicationLike.me().getApplication().getResources().getString(R.string.working_and_consider_better_opportunity);
            case NoIntentionChangeJob:
                return JslApplicationLike.me().getApplication().getResources().getString(R.string.no_intention_change_job);

            default: return "";
        }
    }

    /**
     * Matches only the exact constant names, case sensitive; any other text, for example
     * "noIntentionChangeJob", gives Nothing. A null status throws NullPointerException from the
     * string switch.
     */
    public static JobStatusType StatusStrToStatus(String status)
    {
        switch (status)
        {
            case "DimissionAndLookingWork": return DimissionAndLookingWork;
            case "WorkingAndWantChangeJob": return WorkingAndWantChangeJob;
            case "WorkingAndConsiderBetterOpportunity": return WorkingAndConsiderBetterOpportunity;
            case "NoIntentionChangeJob":return NoIntentionChangeJob;
            default:return Nothing;
        }
    }
}
