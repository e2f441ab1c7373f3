package cn.elvenia.jishulink.model.entity;

import com.google.gson.annotations.SerializedName;

public class Common {

    /**
     * id : 00a8ace60f6e412a94ba2a4cafe0f2d2
     * name : 王
     * userId : 00a8ace60f6e412a94ba2a4cafe0f2d2
     * value : 王
     * autoId : 10022
     */

    @SerializedName(alternate = "name",value = "value")


    public String value;

    /**
     * id also accepts userId; in the sample, id and userId hold the same string, and so do name
     * and value.
     */
    @SerializedName(alternate = "userId",value = "id")
    public String id;


    public int autoId;


}
