/*
 * Hint item with an id and a name read from name or universityName.
 */
package cn.elvenia.jishulink.model.entity;

import com.google.gson.annotations.SerializedName;

public class BaseHintData {
    public int id;

    @SerializedName(alternate = "universityName", value = "name")
    public String name;
}
