/*
 * Home activity payload extending SimplePlatFormData with recommendation data and a reply chain
 * made of the original item, the direct parent and a list of further parents.
 */
package cn.elvenia.jishulink.model.entity;

import java.util.List;

public class HomeDynamic extends SimplePlatFormData {

    public RecommendExpert expertUser;
    public String recommendUserId;                      //推荐人id
    public long recommendDate;
    public BaseUser recommendUser;

    //资料回复特有
    public String courseReplyId;
    public String appLink;                              //待显示的app内部跳转浏览的Url
    public SimplePlatFormData original;
    public SimplePlatFormData parent;
    public List<SimplePlatFormData> parentsWithoutOriginal;
}
