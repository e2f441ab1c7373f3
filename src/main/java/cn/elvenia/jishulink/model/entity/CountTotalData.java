/*
 * Generic wrapper pairing a total count with a contents payload of any type T.
 */
package cn.elvenia.jishulink.model.entity;

import com.google.gson.annotations.SerializedName;

public class CountTotalData<T> {
    /**
     * Gson fills total from either total or totalCount.
     */
    @SerializedName(alternate = "totalCount", value = "total")
    public int total;
    public T contents;
}
