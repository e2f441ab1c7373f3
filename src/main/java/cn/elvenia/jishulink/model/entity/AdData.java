/*
 * Plain holder for one advert: image, target, action, duration and an expiry flag.
 */
package cn.elvenia.jishulink.model.entity;

public class AdData {
    public int duration;
    public String target;
    public String image;
    public String type;
    public String action;
    /**
     * 是否过期
     */
    public boolean expired;

}
