/*
 * A paid service project with online, substitute and offline mode flags, author, description,
 * status, price, credits, work hours, duties, counters and a few state flags. It implements
 * Serializable.
 */
package cn.elvenia.jishulink.model.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PayProject implements Serializable {

    /**
     * Maps the JSON key new, which cannot be a Java identifier.
     */
    @SerializedName("new")
    public boolean newa;
    public boolean online;
    public boolean substitute;
    public boolean offline;

    public String autoId;
    public String description;
    public BaseUser author;
    public String authorId;
    public String answerId;
    public boolean publish;

    public int status;
    public String price;
    public String createOn;
    public int serviceCredits,askServiceCredits;
    public boolean wechatBinded;



    public float workHours;
    public String duties;
    public boolean closed;
    public Counter counter;
    public boolean completeCert;

}
