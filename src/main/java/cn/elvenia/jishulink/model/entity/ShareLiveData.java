/*
 * One user's share-ranking entry; rank is a nullable Integer, unlike the int share count.
 */
package cn.elvenia.jishulink.model.entity;

public class ShareLiveData {
    public String realname;
    public String avatar;
    public String shareTask;
    public int shareCount;
    public Integer rank;
    public String posterImage;
}
