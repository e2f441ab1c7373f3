/*
 * Home feed entry holding a tag, an internal id, the occurrence time, the acting user and a
 * HomeDynamic payload.
 */
package cn.elvenia.jishulink.model.entity;

public class HomePageData {
    public String tag;//一定是DYNAMIC
    public long internalId; //动态id
    public String occurredOn;//iso
    public BaseUser actor;
    public HomeDynamic data;
}
