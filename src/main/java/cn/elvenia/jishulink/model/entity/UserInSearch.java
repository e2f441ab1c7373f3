/*
 * User entry in search results that mixes expert counters, organisation city and industry, a
 * cooperation id, and an optional offered item whose co-prefixed fields are null when absent.
 */
package cn.elvenia.jishulink.model.entity;

public class UserInSearch extends BaseUser {
    public String userType;
    public String organizationCert;
    public String duties;
    //专家个人特有
    public int qaCount;
    public int fansCount;
    public int likeCount;
    public int docCount;
    public int articleCount;

    //仅机构带有城市和行业字段
    public String industry;
    public int industryId;
    public String city;
    public int cityId;
    public int dutiesId;

    //协作Id
    public String cooperationId;
    public boolean followed;
    //商品null为空
    public String coId;
    public String coTitle;
    public String coDescription;
    public String coPrice;

}
