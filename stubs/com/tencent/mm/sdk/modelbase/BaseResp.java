// Plain stand-in for the old WeChat SDK's BaseResp.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
}
