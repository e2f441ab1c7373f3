// Plain stand-in for the QQ open SDK's UiError.
package com.tencent.tauth;

public class UiError {

    public int errorCode;
    public String errorMessage;
    public String errorDetail;
}
