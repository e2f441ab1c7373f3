/*
 * A service offering with text fields, an int status and counters.
 */
package cn.elvenia.jishulink.model.entity;

import com.google.gson.annotations.SerializedName;

public class OtherBusiness {

    public String autoId,description,title,price,skills,industry,background,duty,answerId,goodAt,authorId;
    public int status; //状态
    public OtherBusinessCount counter ;
    /**
     * Maps the JSON key new, a Java keyword.
     */
    @SerializedName("new")
    public boolean newa;

}
