/*
 * One page of chat messages with the total and both participants' headers.
 */
package cn.elvenia.jishulink.model.entity;

import java.util.List;

public class ChatMsgListData {

    /**
     * results : [{}]
     * total : 2
     */

    public int total;
    public UserHeaderData user;
    public UserHeaderData targetUser;
    public List<ChatMsgData> results;
}
