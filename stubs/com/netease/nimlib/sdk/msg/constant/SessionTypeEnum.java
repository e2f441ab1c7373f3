// Stands in for the NetEase IM SDK (in-memory, no cloud).
package com.netease.nimlib.sdk.msg.constant;

public enum SessionTypeEnum {
    P2P, Team, ChatRoom
}
