package cn.elvenia.jishulink.model.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Generic results page with a total and an invited count, where alternate names let Gson read
 * total from count or numFound and the list from results, resultCollection, items or responses.
 */
public class InviteListTotal<T> {
    @SerializedName(alternate = {"count", "numFound"}, value = "total")
    public int total;
    @SerializedName(alternate = {"resultCollection", "items", "responses"}, value = "results")
    public List<T> list;
    public int invitedCount;
}
