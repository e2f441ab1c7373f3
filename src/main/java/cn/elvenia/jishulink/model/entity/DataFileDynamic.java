/*
 * One activity entry holding the acting user, its DynamicData payload, when it occurred and a tag.
 */
package cn.elvenia.jishulink.model.entity;

public class DataFileDynamic {

    public BaseUser actor;
    public DynamicData data;
    public String occurredOn;
    public String tag;//POST

}
