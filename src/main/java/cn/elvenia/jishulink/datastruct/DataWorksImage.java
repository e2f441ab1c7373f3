/*
 * Builds one image entry from a JSON object, reading "id", "original" and "thumbnail"; a null
 * object yields an entry with all fields null, and an exception is printed and leaves later fields
 * unset.
 */
package cn.elvenia.jishulink.datastruct;

import org.json.JSONObject;

import vv.cc.tt.misc.Utils;

public class DataWorksImage
{
    public String imageId;
    public String original; //原图
    public String thumbnail; //缩略图

    public static DataWorksImage From(JSONObject object) {
        DataWorksImage data = new DataWorksImage();

        if(object != null)
        {
            try {
                data.imageId = Utils.optString(object, "id");
                data.original = Utils.optString(object, "original");
                data.thumbnail = Utils.optString(object, "thumbnail");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return data;
    }

}
