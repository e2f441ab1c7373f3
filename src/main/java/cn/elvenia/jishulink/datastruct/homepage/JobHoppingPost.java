/*
 * Models a job-change post. From layers description, interest count, status, intended duties and
 * an author parsed from the whole JSON over the shared post fields. status2desc turns a status
 * code into a display label.
 */
package cn.elvenia.jishulink.datastruct.homepage;

import cn.elvenia.jishulink.datastruct.DataAuthor;

import org.json.JSONObject;

import vv.cc.tt.misc.Utils;

/**
 *  data model of JobHoppingPost
 */
public class JobHoppingPost extends AbstractPostFeedData {
  public String description;
  public long interestCount;
  public String status;
  public String intention_duties;
  public static JobHoppingPost From(String json) {
    JobHoppingPost jobHoppingPost = new JobHoppingPost();
    if(json != null && json.length() > 0) {
      try {
        JSONObject jsonObject = new JSONObject(json);
        jobHoppingPost.FromJSON(jsonObject);

          jobHoppingPost.description = Utils.optString(jsonObject, "description");
          // optLong gives 0 when interestCount is absent or not numeric.
          jobHoppingPost.interestCount = jsonObject.optLong("interestCount");

          jobHoppingPost.status = Utils.optString(jsonObject, "status");
          jobHoppingPost.intention_duties = Utils.optString(jsonObject, "intention_duties");
          // The author comes from the same top-level JSON, not from a nested object.
          jobHoppingPost.author = DataAuthor.From(json);


      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return jobHoppingPost;
  }

    /**
     * Matches case-insensitively; for example, workingandwantchangejob gives the
     * employed-and-changing label. Unknown codes return null, and a null status throws
     * NullPointerException.
     */
    public static  String status2desc(String status){
       if(status.equalsIgnoreCase("DimissionAndLookingWork")){
           return "离职正在找工作"  ;
       } else if(status.equalsIgnoreCase("WorkingAndWantChangeJob")){
           return "在职正在换工作"  ;
       } else if(status.equalsIgnoreCase("WorkingAndConsiderBetterOpportunity")){
           return "在职愿意考虑新机会"  ;
       } else if(status.equalsIgnoreCase("NoIntentionChangeJob")){
           return "不想换工作"  ;
       }

        return null;
    }
}
