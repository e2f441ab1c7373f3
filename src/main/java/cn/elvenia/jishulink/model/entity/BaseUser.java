/*
 * Basic user identity, Serializable; the userName field maps to the JSON key username, and
 * subclasses inherit that mapping.
 */
package cn.elvenia.jishulink.model.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BaseUser implements Serializable {
    public String name;
    public String email;
    public String userId;
    public String avatar;
    public int autoId;
    @SerializedName("username")
    public String userName;

}
