// Plain stand-in for the Weibo SDK's Oauth2AccessToken.
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {
}
