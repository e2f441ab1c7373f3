// Plain stand-in for the old Weibo SDK's BaseResponse.
package com.sina.weibo.sdk.api;

public class BaseResponse {
}
