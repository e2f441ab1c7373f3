/*
 * One conversation entry: the other user, last message text, direction and time, and an unread
 * count.
 */
package cn.elvenia.jishulink.model.entity;

import java.io.Serializable;

public class BaseUserDialogueMsg implements Serializable {
    public BaseUser targetUser;
    public long lastMessageTime;
    public int unreadMessageCount;
    public String lastMessage;
    public String lastMessageDirection;
}
