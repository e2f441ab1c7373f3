/*
 * Wraps one Serializable payload in a public field, which receivers must cast before use.
 */
package cn.elvenia.jishulink.eventdto;

import java.io.Serializable;

public class ChangePaidBusinessEvent {
    public Serializable se;
    public ChangePaidBusinessEvent(Serializable se){
        this.se = se;
    }
}
