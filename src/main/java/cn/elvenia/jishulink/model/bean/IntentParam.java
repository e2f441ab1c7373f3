/*
 * Holds intent keys for a chosen technical point list and its limit, plus two list selectors, 0
 * and 1.
 */
package cn.elvenia.jishulink.model.bean;

public interface IntentParam {
    String TPOINT_LIST = "tpoint_chose_list";
    String TPOINT_LIMITATION = "tpoint_limitation";

    //好友、关注
    int FANS_LIST = 0;
    int ATTENTION_LIST = 1;
}
