/*
 * Reads several JSON shapes into one record through Gson alternates: each field takes whichever of
 * its listed keys appears and is written back under the value name. When one payload holds more
 * than one of those keys, the one read last wins.
 */
package cn.elvenia.jishulink.model.entity;

import com.google.gson.annotations.SerializedName;

public class AboutMeData {
    @SerializedName(alternate = {"postSubject", "content"}, value = "subject")
    public String subject;
    @SerializedName(alternate = "postId", value = "rootId")
    public String rootId;

    public String rootType;

    @SerializedName(alternate = "likeType",value = "postType")
    public String postType;

    @SerializedName(alternate = {"inviteId", "likeId"}, value = "replyId")
    public String replyId;


    @SerializedName(alternate = {"occuredOn", "inviteOn", "likeOn"}, value = "replyOn")
    public String replyOn;
    public String userId;
    public String userName;
    public String avatar;

    public boolean status;
}
