/*
 * One reply with ids, a target, counters, time raw and readable, a display status, the author, a
 * liked flag and the body text.
 */
package cn.elvenia.jishulink.model.entity;

public class ReplyData {

    public String autoId;
    public String replyId;
    public boolean direct;
    public Common replyTo;
    public Counter counter;
    public long replyTime;
    public String status;//显示状态
    public Fans userInfo;
    public String readableReplyTime;
    public boolean liked; //是否已赞过
    public String bodyText;



}
