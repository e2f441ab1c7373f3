// Stands in for the NetEase IM SDK (in-memory, no cloud).
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Rooms held in memory: the accounts that entered each one and its messages, oldest first. */
public class ChatRoomService {

    private final Map<String, Set<String>> members = new HashMap<>();
    private final Map<String, List<ChatRoomMessage>> messages = new HashMap<>();

    /** Entering needs a logged-in account. */
    public InvocationFuture<EnterChatRoomResultData> enterChatRoomEx(EnterChatRoomData data, int retryCount) {
        // retryCount is ignored here, and entering needs only a logged-in account, unlike the SDK,
        // which enters through the server and retries up to retryCount times.
        String me = me();
        if (me == null) {
            return new InvocationFuture<>(null, MsgService.NOT_LOGGED_IN);
        }
        members(data.getRoomId()).add(me);
        // The event carries no room id, so every online-status observer gets LOGINED whichever
        // room was entered, unlike the SDK, whose ChatRoomStatusChangeData names the room.
        observer().online.tell(new ChatRoomStatusChangeData(StatusCode.LOGINED));
        return new InvocationFuture<>(new EnterChatRoomResultData(), InvocationFuture.SUCCESS);
    }

    public void exitChatRoom(String roomId) {
        members(roomId).remove(me());
    }

    /** Only an account that is in the room can send to it. */
    public InvocationFuture<Void> sendMessage(ChatRoomMessage message, boolean resend) {
        String me = me();
        if (me == null || !members(message.getSessionId()).contains(me)) {
            return new InvocationFuture<>(null, MsgService.NOT_LOGGED_IN);
        }
        message.setFromAccount(me);
        List<ChatRoomMessage> room = messages(message.getSessionId());
        if (!room.contains(message)) {
            room.add(message);
        }
        observer().status.tell(message);
        return new InvocationFuture<>(null, InvocationFuture.SUCCESS);
    }

    /** Messages older than startTime (0: from now), newest first, at most limit of them. */
    public InvocationFuture<List<ChatRoomMessage>> pullMessageHistoryEx(String roomId, long startTime, int limit,
                                                                        QueryDirectionEnum direction) {
        List<ChatRoomMessage> room = messages(roomId);
        List<ChatRoomMessage> result = new ArrayList<>();
        // direction is ignored, so results always run from newest to older, unlike the SDK, where
        // QUERY_NEW pages forward in time.
        for (int i = room.size() - 1; i >= 0 && result.size() < limit; i--) {
            if (startTime == 0 || room.get(i).getTime() < startTime) {
                result.add(room.get(i));
            }
        }
        return new InvocationFuture<>(result, InvocationFuture.SUCCESS);
    }

    /** The online count is the number of accounts in the room. */
    public InvocationFuture<ChatRoomInfo> fetchRoomInfo(String roomId) {
        return new InvocationFuture<>(new ChatRoomInfo(members(roomId).size()), InvocationFuture.SUCCESS);
    }

    List<String> roomsOfMe() {
        List<String> rooms = new ArrayList<>();
        for (Map.Entry<String, Set<String>> room : members.entrySet()) {
            if (room.getValue().contains(me())) {
                rooms.add(room.getKey());
            }
        }
        return rooms;
    }

    private Set<String> members(String roomId) {
        Set<String> set = members.get(roomId);
        if (set == null) {
            set = new HashSet<>();
            members.put(roomId, set);
        }
        return set;
    }

    private List<ChatRoomMessage> messages(String roomId) {
        List<ChatRoomMessage> list = messages.get(roomId);
        if (list == null) {
            list = new ArrayList<>();
            messages.put(roomId, list);
        }
        return list;
    }

    private static String me() {
        return NIMClient.getService(AuthService.class).getAccount();
    }

    private static ChatRoomServiceObserver observer() {
        return NIMClient.getService(ChatRoomServiceObserver.class);
    }
}
