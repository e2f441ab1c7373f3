/*
 * Counters for a service offering: a star total, order counts by stage, evaluations, views, and
 * credit figures for corporate and individual services, each with an ask variant.
 */
package cn.elvenia.jishulink.model.entity;

public class OtherBusinessCount {

    public float totalStars;
    public int applyCount;
    public int waitConfirmCount;
    public int operatingCount;
    public int completeCount;
    public int closedCount;
    public int evaluationCount;
    public int serviceCredits,askServiceCredits;
    public int corporateServiceCredits,askCorporateServiceCredits,individualServiceCredits,askIndividualServiceCredits;
    public int viewCount;


}
