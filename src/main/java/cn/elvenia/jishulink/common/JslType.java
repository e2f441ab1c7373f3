/*
 * String type codes for content items and for recommendation kinds. The deprecated codes are still
 * declared, so existing comparisons against them keep compiling.
 */
package cn.elvenia.jishulink.common;

public interface JslType {
    String TYPE_REPLY = "REPLY";//评论/转发的体系评论
    @Deprecated
    String TYPE_FORWARD = "FORWARD";//评论/转发的体系转发
    String TYPE_ARTICLE = "ARTICLE";//观点
    String TYPE_DOC = "DOC";//文档
    String TYPE_QA = "QA"; //问答
    String TYPE_COURSE_REPLY = "COURSE_REPLY";//课程回复
    @Deprecated
    String VIDEO_COLLECT = "VIDEO_COLLECT";
    String TYPE_VIDEO_COURSE = "VIDEO_COURSE";//视频课程
    @Deprecated
    String COLLECTION_POST = "COLLECTION_POST";//收藏了feeds
    @Deprecated
    String TYPE_REPLY_AND_FORWARD = "REPLYANDFORWARD";


    /**
     * Recommendation codes are mixed case, unlike the upper-case content codes above. Note that
     * RECOMMEND_COURSE holds "RecommendVideoCourse".
     */
    String RECOMMEND_EXPERT = "RecommendExpert";
    String RECOMMEND_CONTENT = "RecommendContent";
    String RECOMMEND_COURSE = "RecommendVideoCourse";
    String RECOMMEND_REQUIREMENT = "RecommendRequirement";
    String RECOMMEND_AD = "RecommendAd";
}
