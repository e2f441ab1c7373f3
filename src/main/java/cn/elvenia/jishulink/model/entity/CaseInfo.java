/*
 * One case purchase record. Most keys match field names, but commissionStatus reads the snake_case
 * key commission_status, so renaming the field is harmless while the annotation string must stay.
 * customer is a nested BaseUser, and isRemoved is an int, not a boolean.
 */
package cn.elvenia.jishulink.model.entity;

import com.google.gson.annotations.SerializedName;

public class CaseInfo {

    /**
     * postId : 103326c2a1da40a2b489af2495da8fc4
     * title : 社区案例-001
     * authorId : 80b26cb7ba064bb3bccb8eb36f14f3b9
     * buyCount : 0
     * orderId : f8bdf99495614ec8acaae8de835c6d21
     * amount : 0
     * placedTime : 1607585321000
     * status : Placed
     * successTime : 1607585337000
     * lastUpdateTime : 1607585340000
     * price : 0.01
     */
    public int isRemoved;
    public String postId;
    public String title;
    public String authorId;
    public int buyCount;
    public String orderId;
    public BaseUser customer;
    public double amount;
    public long placedTime;
    public String status;
    public long successTime;
    public long lastUpdateTime;
    public double price;
    @SerializedName("commission_status")
    public String commissionStatus;
    public long createdOn;
}
