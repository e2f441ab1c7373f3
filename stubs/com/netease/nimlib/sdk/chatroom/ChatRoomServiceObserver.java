// Stands in for the NetEase IM SDK (in-memory, no cloud).
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.Observers;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;

import java.util.List;

public class ChatRoomServiceObserver {

    final Observers<ChatRoomMessage> status = new Observers<>();
    final Observers<ChatRoomStatusChangeData> online = new Observers<>();

    public void observeMsgStatus(Observer<ChatRoomMessage> observer, boolean register) {
        status.register(observer, register);
    }

    /** Nobody kicks anyone out of an in-memory room, so there is nothing to tell. */
    public void observeKickOutEvent(Observer<ChatRoomKickOutEvent> observer, boolean register) {
    }

    /** A new observer is also told that the account is logged in to each room it is in. */
    public void observeOnlineStatus(final Observer<ChatRoomStatusChangeData> observer, boolean register) {
        online.register(observer, register);
        if (!register || observer == null) {
            return;
        }
        for (String roomId : NIMClient.getService(ChatRoomService.class).roomsOfMe()) {
            Observers.post(new Runnable() {
                @Override
                public void run() {
                    observer.onEvent(new ChatRoomStatusChangeData(StatusCode.LOGINED));
                }
            });
        }
    }

    /** Only messages sent from elsewhere would arrive here, and none do without a cloud. */
    public void observeReceiveMessage(Observer<List<ChatRoomMessage>> observer, boolean register) {
    }
}
