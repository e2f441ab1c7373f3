/*
 * Holds two expert query type strings, each equal to its field name.
 */
package cn.elvenia.jishulink.model.bean;

public interface ExpertQueryType {
    String ACTIVITY = "ACTIVITY";
    String NEW_MEMBER = "NEW_MEMBER";
}
