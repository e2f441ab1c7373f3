// Plain stand-in for the old Weibo SDK's IWeiboHandler.
package com.sina.weibo.sdk.api;

public interface IWeiboHandler {

    interface Response {
        void onResponse(BaseResponse baseResponse);
    }
}
