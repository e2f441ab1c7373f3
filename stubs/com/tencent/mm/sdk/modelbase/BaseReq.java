// Plain stand-in for the old WeChat SDK's BaseReq.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public String transaction;
}
