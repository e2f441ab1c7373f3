/*
 * One private message in a dialogue, carrying its id, text, counterpart user id, direction,
 * recommend flag and a long send time.
 */
package cn.elvenia.jishulink.model.entity;

/**
 * function: 私信dialogue消息返回结果
 */

public class DialogueMsg {
    public boolean recommend;
    public String messageId;
    public String message;
    public String targetUserId;
    public String direction;//OUT 自己发送，IN自己接收
    public long messageTime;
}
