package cn.elvenia.jishulink.model.entity;

/**
 * Which counter is meaningful depends on contentType, and the other one stays 0.
 */
public class UserContent {
    public String contentId;
    /*content{} 内容的json,depends on contentType，contentType为dynamic{}时，此项为null*/
    public OtherFileContent content;
    /*content所属类别*/
    public String contentType;
    /*贡献度 (仅contentType=upload)*/
    public int contentCount;
    /*被采纳次数（仅contentType=reply）*/
    public int adoptedCount;
}
