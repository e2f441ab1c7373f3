package cn.elvenia.jishulink.model.entity;

/**
 * The banner target is postId plus postType. linkLocation is a separate link field.
 */
public class HomeBanner {
    public String postId;//帖子id
    public String postType;//指定帖子id类型， 如 "COURSE/QA/ANSWER..."
    public String title;//标题
    public String linkLocation;//新字段，链接位置
    public String image;//图片
}
