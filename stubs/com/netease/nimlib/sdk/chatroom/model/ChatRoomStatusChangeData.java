// Stands in for the NetEase IM SDK (in-memory, no cloud).
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.StatusCode;

public class ChatRoomStatusChangeData {

    public final StatusCode status;

    public ChatRoomStatusChangeData(StatusCode status) {
        this.status = status;
    }
}
