/*
 * Holds the string keys for returned results, grouped by the existing comments into experience
 * edits, paid Q&A rating and reason, and tag, industry and expertise choices. All fifteen key
 * strings are distinct, so no two results overwrite each other when they share one set of extras.
 */
package cn.elvenia.jishulink.model.bean;

public interface IntentResult {
    //经历结果回调
    String EDIT_TEXT_RESULT = "intent_result_edit_text";
    String LINK_RESULT = "intent_result_link";
    String LOCATION_RESULT = "intent_result_edit_location";
    String CAPABILITIES_RESULT = "intent_result_capabilities";
    String SINGLE_CAPABILITY_RESULT = "intent_result_single_capability";
    String SOCIAL_TITLE_RESULT = "intent_result_social_title";
    String GOOD_AT_RESULT = "intent_result_good_at_description";
    String BUSINESS_PRICE_RESULT = "intent_result_business_price";
    /**
     * Unlike the other keys in its group, this value lacks the intent_result_ prefix.
     */
    String EDIT_WORK_IMAGES = "intent_work_images";

    //付费问答
    String PAID_QA_VOTE_STAR = "intent_result_paid_qa_vote_star";
    String PAID_QA_VOTE_TXT = "intent_result_paid_qa_vote_txt";
    String PAID_QA_REASON_RESULT = "intent_result_paid_qa_reason";

    //关注标签，行业选择，专长选择
    String EXPERT_TPOINT_SEARCH_RESULT = "tpoints_expert_search";
    String EXPERT_TPOINTS_EDIT_RESULT = "tpoints_expert_edit";
    String INDUSTRY_RESULT = "intent_result_industry";

}
