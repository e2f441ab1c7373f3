/*
 * Topic or category record with per-kind content counters, follow state, tree depth and a numeric
 * approveStatus whose four codes are documented on the field.
 */
package cn.elvenia.jishulink.model.entity;

public class TPointData {
    /**
     * 学科方向、协作问题类别
     */
    public String group;
    /**
     * 学科/类别ID
     */
    public String tPointId;
    /**
     * 名称
     */
    public String name;
    /**
     * 内容数
     */
    public int contentCount;
    /**
     * Without a field naming policy, Gson matches this capitalised name literally, so the JSON key
     * must be CourseCount.
     */
    public int CourseCount ;
    public int qaCount;
    public int docCount;
    public int articleCount ;
    public int rank;
    /**
     * 关注数
     */
    public int followCount ;
    /**
     * 管理者是否关注
     */
    public boolean followed ;
    public int postCount ;
    public int aspect ;
    public int memberCount ;
    public int depth;
    public String autoId;
    /**
     * 审批状态
     * 0:创建申请中
     * 1:创建申请已通过
     * 2:创建申请已拒绝
     * 3:加入申请中
     */
    public int approveStatus ;
}
