// Plain stand-in for the old WeChat SDK's SendMessageToWX.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class SendMessageToWX {

    private SendMessageToWX() {
    }

    public static class Req extends BaseReq {

        public WXMediaMessage message;
        public int scene;
    }
}
