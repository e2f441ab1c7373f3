/*
 * Builds a document attachment record from a JSON string. The shared post fields come from
 * FromJSON, and the file name, address, byte size, media type and description are then read from
 * the same object.
 */
package cn.elvenia.jishulink.datastruct.homepage;

import org.json.JSONObject;

import vv.cc.tt.misc.Utils;

/**
 * "doc" :
 * {
 *    "filename":"C_C++工具.doc" ,
 *    "address":"" ,
 *    "size":21504,
 *    "mediaType":"Document",
 *    "description":"个人软技能-->工具官方教程 samba 例如第一次打开samba时 配置用户的密码 -> 使用 smbpasswd – a 用户名，"
 * }
 */
public class DocInfo extends AbstractPostFeedData {
    public String filename;
    public String address ;
    public int size ;
    public String mediaType ;
    public String description ;

    /**
     * Never returns null. Null or empty input yields an object with default fields.
     */
    public static DocInfo From(String json) {
        DocInfo jobHoppingPost = new DocInfo();
        if(json != null && json.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                jobHoppingPost.FromJSON(jsonObject);
                jobHoppingPost.filename     = Utils.optString(jsonObject, "filename"   );
                jobHoppingPost.address      = Utils.optString(jsonObject, "address"  );
                // getInt throws when size is missing or not numeric. The catch then leaves
                // mediaType and description unset, while the fields read earlier keep their
                // values.
                jobHoppingPost.size         = jsonObject.getInt("size");
                jobHoppingPost.mediaType    = Utils.optString(jsonObject, "mediaType"   );
                jobHoppingPost.description  = Utils.optString(jsonObject, "description"   );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jobHoppingPost;
    }
}
