/*
 * A paid question order with its parties, content, two attachment lists, status, price, creation
 * time and customer.
 */
package cn.elvenia.jishulink.model.entity;

import java.util.List;

public class PaidQaRequirement {

    public String orderId;
    public String customerId,expertId;
    public String content;
    public List<PaidQaAttach> attachments,imgs;
    public String status;
    public float price;
    public long createdOn;
    public BaseUser customer;


}
