package cn.elvenia.jishulink.utils;

/**
 * Constants are used by name, e.g. ARTICLE.name() as a post-type string, so renaming one changes
 * the value sent.
 */
public enum PostType {
    //帖子
    QA,/*问答*/
    ARTICLE,/*文章*/
    DOC,/*文档*/
    REPLY,
    FORWARD,/*转发*/
    RECRUITMENT,/*招聘*/
    TRAINING,/*培训*/
    OUTSOURCE,/*兼职外包*/
    JOBHOPPING,/*跳槽面试*/
    PARTTIMEJOB,/*兼职*/
    LESSON,/*课程问答*/
    USER
}
