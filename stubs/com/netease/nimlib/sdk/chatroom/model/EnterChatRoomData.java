// Stands in for the NetEase IM SDK (in-memory, no cloud).
package com.netease.nimlib.sdk.chatroom.model;

public class EnterChatRoomData {

    private final String roomId;

    public EnterChatRoomData(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }
}
