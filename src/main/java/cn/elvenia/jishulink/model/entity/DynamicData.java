/*
 * Activity payload extending DynamicOriginal with poster profile fields and counts, plus links to
 * the original item, its parent and further parents, all typed as DynamicOriginal.
 */
package cn.elvenia.jishulink.model.entity;

import java.util.List;

public class DynamicData extends DynamicOriginal {
    public String userId;
    public String name;
    public String avatar;
    public String duties;
    public Industry industry;
    public DynamicOriginal original;
    public DynamicOriginal parent;
    public List<DynamicOriginal> parentsWithoutOriginal;
    public String courseReplyId;
    public boolean followed;//是否关注博主
    public int fansCount;
    public int articleCount;
    public int likeCount;
}
