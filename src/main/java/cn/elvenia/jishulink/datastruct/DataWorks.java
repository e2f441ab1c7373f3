/*
 * Builds work records from server JSON. From parses one object into id, name, description, image
 * and attachment lists and two timestamps, and ToList parses an array by handing each element's
 * string form back to From. The two array helpers feed From and let any element error rise to it,
 * where the error is caught and printed.
 */
package cn.elvenia.jishulink.datastruct;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import vv.cc.tt.misc.Utils;

public class DataWorks
{
    public String worksId;
    public String name;
    public String desc;
    public ArrayList<DataWorksImage> images;
    public ArrayList<DataAttachment> attachments;
    public long creationDate;
    public long updatedDate;

    /**
     * Converts each element with DataWorksImage.From; getJSONObject throws when an element is not
     * an object, and that ends the whole conversion.
     */
    public static ArrayList<DataWorksImage> WorksImageFromArray(JSONArray jsarray) throws Exception
    {
        ArrayList<DataWorksImage> team = new ArrayList<>();
        int nubmer = jsarray.length();
        for (int i=0; i<nubmer; i++)
        {
            team.add(DataWorksImage.From(jsarray.getJSONObject(i)));
        }
        return team;
    }

    public static ArrayList<DataAttachment> AttachmentFromArray(JSONArray jsarray) throws Exception
    {
        ArrayList<DataAttachment> team = new ArrayList<>();
        int nubmer = jsarray.length();
        for (int i=0; i<nubmer; i++)
        {
            team.add(DataAttachment.From(jsarray.getJSONObject(i)));
        }
        return team;
    }

    /**
     * Always returns an object; null or empty input leaves every field at its default. Parsing
     * stops at the first exception, so a bad "imgs" element leaves images null and also skips
     * attachments and both dates.
     */
    public static DataWorks From(String jsonStr)
    {
        DataWorks data = new DataWorks();
        if(jsonStr != null && jsonStr.length() > 0)
        {
            try {
                JSONObject worksObj = new JSONObject(jsonStr);
                data.worksId = Utils.optString(worksObj, "worksId");
                data.name = Utils.optString(worksObj, "name");
                data.desc = Utils.optString(worksObj, "description");

                JSONArray imgsArray = worksObj.optJSONArray("imgs");
                if (imgsArray != null)
                    data.images = WorksImageFromArray(imgsArray);
                JSONArray attachmentsArray = worksObj.optJSONArray("attachments");
                if (attachmentsArray != null)
                    data.attachments = AttachmentFromArray(attachmentsArray);

                // optLong gives 0 when the key is missing.
                data.creationDate = worksObj.optLong("createdTime");
                data.updatedDate = worksObj.optLong("updateTime");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return data;
    }

    /**
     * Returns null for null, empty or unparsable array text, and an empty list for "[]"; an error
     * partway keeps the works already added.
     */
    public static List<DataWorks> ToList(String jsonStr)
    {
        List<DataWorks> data = null;
        if(jsonStr != null && jsonStr.length() > 0)
        {
            try {
                JSONArray array = new JSONArray(jsonStr);
                data = new ArrayList<>();
                for(int i=0; i<array.length(); i++)
                {
                    DataWorks one = From(array.getString(i));
                    if(one != null)
                        data.add(one);
                }
            } catch (Exception e)
            {

            }
        }

        return data;
    }

}
