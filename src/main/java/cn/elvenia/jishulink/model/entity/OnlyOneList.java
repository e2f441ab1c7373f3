/*
 * Wraps a single list of T.
 */
package cn.elvenia.jishulink.model.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OnlyOneList<T> {

    /**
     * Gson accepts any of the keys results, collectionList or myCourses.
     */
    @SerializedName(value = "results",alternate = {"collectionList","myCourses"})
    public List<T> results;


}
