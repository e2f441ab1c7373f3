// Plain stand-in for the QQ open SDK's QQToken (the session handed to QQShare and UserInfo).
package com.tencent.connect.auth;

public class QQToken {
}
