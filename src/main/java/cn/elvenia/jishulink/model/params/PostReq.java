/*
 * Collects the fields of a post and turns them into a map of plain-text OkHttp request bodies, one
 * per form field. The shorter constructor passes everything to the full one with coins set to "0".
 * labelId stays null unless a caller assigns it afterwards.
 */
package cn.elvenia.jishulink.model.params;

import cn.elvenia.jishulink.utils.JslUtils;
import cn.elvenia.jishulink.utils.Strings;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class PostReq implements Serializable {

    public String subject;
    public String bodyText;
    public String authorId;
    public String postType;
    public String anonymous;
    public List<String> ats;
    public List<String> tpoints;
    public String coins;
    public String thumbnail;
    public Long labelId;

    public PostReq(String subject, String bodyText, String authorId,
                   String postType,
                   String anonymous,
                   List<String> ats,
                   List<String> tpoints,
                   String thumbnail) {
        this(subject, bodyText, authorId, postType, anonymous, ats, tpoints, "0", thumbnail);
    }

    public PostReq(String subject, String bodyText, String authorId,
                   String postType,
                   String anonymous,
                   List<String> ats,
                   List<String> tpoints,
                   String coins,
                   String thumbnail) {
        this.subject = subject;
        this.bodyText = bodyText;
        this.authorId = authorId;
        this.postType = postType;
        this.anonymous = anonymous;
        this.ats = ats;
        this.tpoints = tpoints;
        this.coins = coins;
        this.thumbnail = thumbnail;

    }


    /**
     * Builds a new map on each call with ten keys. List fields are flattened through
     * JslUtils.list2Str, and a null labelId becomes an empty string, so every key is present even
     * when its value is missing.
     */
    public Map<String, RequestBody> getReq() {

        final Map<String, RequestBody> map = new HashMap();
        addStrRequestBody(map, "subject", subject);
        addStrRequestBody(map, "bodyText", bodyText);
        addStrRequestBody(map, "authorId", authorId);
        addStrRequestBody(map, "postType", postType);
        addStrRequestBody(map, "anonymous", anonymous);
        addStrRequestBody(map, "coins", coins);
        addStrRequestBody(map, "ats", JslUtils.list2Str(ats));
        addStrRequestBody(map, "tpoints", JslUtils.list2Str(tpoints));
        addStrRequestBody(map, "thumbnail", thumbnail);
        addStrRequestBody(map, "labelId", labelId == null ? "" : labelId + "");
        return map;
    }

    /**
     * Wraps a value as a text/plain body. A value that Strings.isEmpty reports as empty is sent as
     * an empty string instead of being left out.
     */
    private void addStrRequestBody(Map<String, RequestBody> map, String key, String value) {
        map.put(key, RequestBody.create(MediaType.parse("text/plain"), Strings.isEmpty(value) ? "" : value));
    }
}
