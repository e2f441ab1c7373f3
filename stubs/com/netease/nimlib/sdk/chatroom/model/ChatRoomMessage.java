// Stands in for the NetEase IM SDK (in-memory, no cloud).
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class ChatRoomMessage extends IMMessage {

    public ChatRoomMessage(String roomId, String text) {
        super(roomId, SessionTypeEnum.ChatRoom, MsgTypeEnum.text, text, null, System.currentTimeMillis());
    }

    /** No sender profiles are kept in memory, so there is no extension. */
    public ChatRoomMessageExtension getChatRoomMessageExtension() {
        return null;
    }
}
