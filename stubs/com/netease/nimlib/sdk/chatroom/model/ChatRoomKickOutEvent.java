// Stands in for the NetEase IM SDK (in-memory, no cloud).
package com.netease.nimlib.sdk.chatroom.model;

/** Nobody kicks anyone out of an in-memory room, so no such event is ever made. */
public class ChatRoomKickOutEvent {
}
