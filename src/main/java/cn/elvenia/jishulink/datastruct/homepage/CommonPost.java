/*
 * Builds article, question and video-course feed posts. Each factory parses the JSON, lets
 * FromJSON fill the shared post fields, then maps its own keys onto subject, briefBody, authorId
 * and thumbnail. The video factories read "title", "description" and "cover" and set postType to
 * their tag, and the like and collect variants first step into the nested "original" object.
 */
package cn.elvenia.jishulink.datastruct.homepage;

import cn.elvenia.jishulink.datastruct.DataCount;

import org.json.JSONObject;

import vv.cc.tt.misc.Utils;

public class CommonPost extends AbstractPostFeedData {
    public String    subject;
    public String    briefBody;
    /**
     * Created with the post, so every factory can call setAvatar without a null check.
     */
    public Avatar thumbnail = new Avatar();

    /**
     * Null or empty input returns a post with null text fields and a thumbnail with no URL. A
     * parse error prints its stack trace and keeps what was set before it.
     */
    public static CommonPost From(String jsonStr) {
        CommonPost newObj = new CommonPost();

        if ((jsonStr != null) && (jsonStr.length() > 0)) {
            try {
                JSONObject jsonObj = new JSONObject(jsonStr);
                newObj.FromJSON(jsonObj);

                newObj.subject = Utils.optString(jsonObj, "subject");
                newObj.briefBody = Utils.optString(jsonObj, "briefBody");
                newObj.authorId = Utils.optString(jsonObj, "authorId");
                String avatar = Utils.optString(jsonObj, "thumbnail");
                newObj.thumbnail.setAvatar(avatar);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return newObj;
    }

    public static CommonPost FromVideoCourse(String jsonStr) {
        CommonPost newObj = new CommonPost();

        if ((jsonStr != null) && (jsonStr.length() > 0)) {
            try {
                JSONObject jsonObj = new JSONObject(jsonStr);
                newObj.FromJSON(jsonObj);
                // Builds the counter from the whole object rather than from a "counter" child,
                // replacing the value FromJSON set.
                newObj.counter = DataCount.From(jsonObj);
                newObj.subject = Utils.optString(jsonObj, "title");
                newObj.briefBody = Utils.optString(jsonObj, "description");
                newObj.authorId = Utils.optString(jsonObj, "authorId");
                String avatar = Utils.optString(jsonObj, "cover");
                newObj.thumbnail.setAvatar(avatar);
                newObj.postType = TAG_VIDEO_COURSE;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return newObj;
    }
    public static CommonPost FromVideoLike(String jsonStr) {
        CommonPost newObj = new CommonPost();

        if ((jsonStr != null) && (jsonStr.length() > 0)) {
            try {
                JSONObject jsonObj = new JSONObject(jsonStr);
                // getJSONObject throws when "original" is missing or not an object, and the catch
                // then returns a post with none of its fields filled.
                jsonObj = jsonObj.getJSONObject("original");
                newObj.FromJSON(jsonObj);
                newObj.counter = DataCount.From(jsonObj);
                newObj.subject = Utils.optString(jsonObj, "title");
                newObj.briefBody = Utils.optString(jsonObj, "description");
                newObj.authorId = Utils.optString(jsonObj, "authorId");
                String avatar = Utils.optString(jsonObj, "cover");
                newObj.thumbnail.setAvatar(avatar);
                newObj.postType = TAG_VIDEO_LIKE;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return newObj;
    }

    public static CommonPost FromVideoCollect(String jsonStr) {
        CommonPost newObj = new CommonPost();

        if ((jsonStr != null) && (jsonStr.length() > 0)) {
            try {
                JSONObject jsonObj = new JSONObject(jsonStr);
                // Same descent into "original" as FromVideoLike, differing only in the postType
                // tag assigned below.
                jsonObj = jsonObj.getJSONObject("original");
                newObj.FromJSON(jsonObj);
                newObj.counter = DataCount.From(jsonObj);
                newObj.subject = Utils.optString(jsonObj, "title");
                newObj.briefBody = Utils.optString(jsonObj, "description");
                newObj.authorId = Utils.optString(jsonObj, "authorId");
                String avatar = Utils.optString(jsonObj, "cover");
                newObj.thumbnail.setAvatar(avatar);
                newObj.postType = TAG_VIDEO_COLLECT;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return newObj;
    }

    /**
     * Returns null only for null or empty input. Otherwise it returns From's result, keeping the
     * blank CommonPost only if From returns null.
     */
    public static CommonPost ToObject(String jsonStr) {
        CommonPost newObj = null;

        if ((jsonStr != null) && (jsonStr.length() > 0)) {
            try {
                newObj = new CommonPost();

                CommonPost parsedObj = From(jsonStr);

                if (parsedObj != null)
                    newObj = parsedObj;
            } catch (Exception ex) {
            }
        }

        return newObj;
    }
}
