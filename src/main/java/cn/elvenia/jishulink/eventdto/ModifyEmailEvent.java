/*
 * Carries one email string, set by the constructor and exposed only through a getter.
 */
package cn.elvenia.jishulink.eventdto;

public class ModifyEmailEvent {
    private String email;
    public ModifyEmailEvent(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
