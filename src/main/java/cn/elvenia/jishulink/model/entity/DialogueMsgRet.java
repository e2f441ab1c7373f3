/*
 * Page of private messages between user and targetUser, with the total count and the DialogueMsg
 * results.
 */
package cn.elvenia.jishulink.model.entity;

import java.util.List;

/**
 * function: 私信返回结果
 */

public class DialogueMsgRet {
    public BaseUser targetUser;
    public BaseUser user;
    public int total;
    public List<DialogueMsg> results;

}
