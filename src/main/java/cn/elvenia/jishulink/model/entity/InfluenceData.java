/*
 * Activity and influence figures for a user, with a rank and a score for each.
 */
package cn.elvenia.jishulink.model.entity;

public class InfluenceData {
    public int activeRanking;                       //活跃度排名
    public int activeScore;                         //活跃度分数
    public int effectRanking;                       //影响力排名
    public int effectScore;                         //影响力分数
}
