/*
 * Holds the user's current guide step as a string constant.
 */
package cn.elvenia.jishulink.model.entity;

public class UserGuide {
    /**
     * 该字段字符串中代表的值是常量，因此定义为字符串类型
     * resume-简历引导，post-走新手理程，完成，代表没有新手引导
     */
    public String currentGuideStep;
}
