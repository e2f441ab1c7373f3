/*
 * One chat message row; getItemType combines direction and the recommend flag into one of the four
 * view types listed on that method.
 */
package cn.elvenia.jishulink.model.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ChatMsgData implements MultiItemEntity {

    public String messageId;
    public boolean recommend;
    public UserHeaderData recommendUser;
    public String direction, message;
    public long messageTime;

    // 0: received, 1: sent, 2: received recommendation, 3: sent recommendation
    @Override
    public int getItemType() {
        // The constant comes first, so a null direction does not throw and counts as received.
        if ("OUT".equals(direction)) {
            if (!recommend)
                return 1;
            else
                return 3;
        } else {
            if (!recommend)
                return 0;
            else
                return 2;
        }
    }
}
