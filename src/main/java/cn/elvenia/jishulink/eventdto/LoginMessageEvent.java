/*
 * Holds a user id and name set by the two-argument constructor; the no-argument constructor leaves
 * both null.
 */
package cn.elvenia.jishulink.eventdto;

import java.io.Serializable;

public class LoginMessageEvent implements Serializable{
    private String userId;
    private String userName;

    public LoginMessageEvent() {
    }

    public LoginMessageEvent(String userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }
}
