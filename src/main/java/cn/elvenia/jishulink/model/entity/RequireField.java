/*
 * A field to fill in. Gson reads field from field or dataType, and name from name or dataName.
 */
package cn.elvenia.jishulink.model.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RequireField implements Serializable {


    @SerializedName(value = "field",alternate = "dataType")
    public String field;
    @SerializedName(value = "name",alternate = "dataName")
    public String name;
    public String location;
    public String value;//抽奖填写信息的时候  两端给的参数 location和value是空的

}
