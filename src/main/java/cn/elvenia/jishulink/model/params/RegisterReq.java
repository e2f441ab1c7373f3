/*
 * Holds registration fields. The two constructors fill different subsets and leave the rest at
 * their defaults: null strings and an inviterUserId of 0. userType is only set by direct
 * assignment.
 */
package cn.elvenia.jishulink.model.params;

public class RegisterReq {

    public String password;
    public String verificationCode;
    public String telephone;
    public String realname;
    public int inviterUserId;
    public String userType;

    public RegisterReq(String password, String verificationCode, String telephone, String realname) {
        this.password = password;
        this.verificationCode = verificationCode;
        this.telephone = telephone;
        this.realname = realname;
    }

    public RegisterReq(String verificationCode, String realname, int inviterUserId) {
        this.verificationCode = verificationCode;
        this.realname = realname;
        this.inviterUserId = inviterUserId;
    }
}
