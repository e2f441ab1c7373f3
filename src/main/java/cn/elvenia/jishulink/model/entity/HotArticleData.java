/*
 * Hot content list item covering several content kinds, with view, reply, like, download and
 * collect counts, price, author, topics and state flags.
 */
package cn.elvenia.jishulink.model.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HotArticleData {

    public String contentId;
    public String contentType;
    /**
     * Gson fills briefBody from briefBody or briefContent.
     */
    @SerializedName(alternate = "briefContent", value = "briefBody")
    public String briefBody;
    public String thumbnail;
    public String status;
    public String title;
    public boolean recommended;                             //专家推荐    ==》资料》荟萃
    public List<NewMajorData> topics;                    //帖子分类  传递对象name值
    public String lastRepliedOn;
    public String authorId;
    public int viewCount;                                   //浏览量
    public int replyCount;
    public boolean adopted;
    /**
     * Reply is itself a HotArticleData, so a nested reply carries the same fields.
     */
    public HotArticleData reply;

    /**
     * A Counter object kept beside the flat count fields; each set is read on its own.
     */
    public Counter count;
    public int orderCount;
    public String createdOn;
    public String contentCategory;
    public CertAttach attachment;
    public int likeCount;
    public int downloadCount;
    public int collectCount;
    /**
     * Price is an int while readablePrice is text.
     */
    public int price;
    public boolean resolved;
    public int wordCount;//实验测试字数
    public int playCount;//课程视频播放设置
    public String readablePrice;
    public boolean liked;
    public boolean collected;
    public String cid;

    public BaseUserInfo author;

}
