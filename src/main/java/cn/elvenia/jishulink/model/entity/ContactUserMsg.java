/*
 * Adds a followed flag, a target user id and a recommend flag to the inherited dialogue message
 * fields.
 */
package cn.elvenia.jishulink.model.entity;

public class ContactUserMsg extends BaseUserDialogueMsg {

    public boolean followed;
    public String targetUserId;
    public boolean recommendMessage;

}
