/*
 * Pairs a type string with the list of CommunityRecommend entries grouped under it.
 */
package cn.elvenia.jishulink.model.entity;

import java.util.List;

public class CommunityRecommendType {
    public String type;
    public List<CommunityRecommend> list;
}
