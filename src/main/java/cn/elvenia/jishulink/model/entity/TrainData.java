/*
 * Training post summary with subject, brief body, thumbnail and counters.
 */
package cn.elvenia.jishulink.model.entity;

public class TrainData {
    public String actionOn;
    public String briefBody;
    public Counter counter;
    public String postId;
    public String subject;
    public String thumbnail;
}
