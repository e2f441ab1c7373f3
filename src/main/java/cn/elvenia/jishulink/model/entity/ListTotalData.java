/*
 * Generic results page that also acts as a multi-item list row, keyed by its type string.
 */
package cn.elvenia.jishulink.model.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

import java.util.List;

//首页热文列表
public class ListTotalData<T> implements MultiItemEntity {
    @SerializedName(alternate = {"count", "numFound"}, value = "total")
    public int total;
    /**
     * Type also reads from invitedCount, so a count sent under that key ends up as the type text.
     */
    @SerializedName(alternate = "invitedCount", value = "type")
    public String type;
    @SerializedName(alternate = {"resultCollection", "items", "responses"}, value = "results")
    public List<T> list;

    /**
     * Maps type to a view type: USER 0, COURSE 1, QA, CASE, NEWS, ARTICLE and DOC 2, and any other
     * value 4. A null type throws NullPointerException.
     */
    @Override
    public int getItemType() {
        switch (type) {
            case "USER":
                return 0;
            case "COURSE":
                return 1;
            case "QA":
            case "CASE":
            case "NEWS":
            case "ARTICLE":
            case "DOC":
                return 2;
            default:
                return 4;
        }
    }
}
