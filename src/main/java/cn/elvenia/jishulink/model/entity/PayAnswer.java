/*
 * The settings and statistics of a paid answering service: price and discount, star rating, person
 * and volume counts, order counts by stage, audit status and closed flag. Several fields take one
 * of two JSON key names through Gson alternates, so JSON that uses either name fills the same
 * field.
 */
package cn.elvenia.jishulink.model.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PayAnswer implements Serializable {

    /**
     * Accepts the key payAnswerId or id.
     */
    @SerializedName(value = "payAnswerId",alternate = "id")
    public String payAnswerId;
    public String userId;
    public String description;
    public int auditStatus;
    public boolean closed;
    @SerializedName(value = "successOrderCount",alternate = "successCount")
    public int successOrderCount;
    @SerializedName(value = "discountedPrice",alternate = "discountPrice")
    public float discountedPrice;
    @SerializedName(value = "discountAvailable",alternate = "finalDiscountAvaiable")
    public boolean discountAvailable;
    @SerializedName(value = "completeOrderCount",
            alternate = "completeCount")
    public int completeOrderCount; //完成数
    public float star; //星级评分 1-5
    public int personCount; //服务人次
    public int volumeCount; //服务量
    public float price;
    public int placedOrderCount;
    public int acceptedOrderCount;
    public int cancelledOrderCount;
}
