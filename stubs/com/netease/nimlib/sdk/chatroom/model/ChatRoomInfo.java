// Stands in for the NetEase IM SDK (in-memory, no cloud).
package com.netease.nimlib.sdk.chatroom.model;

public class ChatRoomInfo {

    private final int onlineUserCount;

    public ChatRoomInfo(int onlineUserCount) {
        this.onlineUserCount = onlineUserCount;
    }

    public int getOnlineUserCount() {
        return onlineUserCount;
    }
}
