// Stands in for the NetEase IM SDK (in-memory, no cloud).
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;

public class MessageBuilder {

    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        return new IMMessage(sessionId, sessionType, MsgTypeEnum.text, text, null, System.currentTimeMillis());
    }

    public static IMMessage createImageMessage(String sessionId, SessionTypeEnum sessionType, File file, String displayName) {
        return new IMMessage(sessionId, sessionType, MsgTypeEnum.image, null, new ImageAttachment(file, displayName),
                System.currentTimeMillis());
    }

    /** A message that is never sent, only used as the time anchor of a history query. */
    public static IMMessage createEmptyMessage(String sessionId, SessionTypeEnum sessionType, long time) {
        return new IMMessage(sessionId, sessionType, MsgTypeEnum.undef, null, null, time);
    }
}
