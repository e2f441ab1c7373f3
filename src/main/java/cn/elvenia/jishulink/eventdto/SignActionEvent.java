/*
 * Carries a single boolean flag named out, set only by the constructor.
 */
package cn.elvenia.jishulink.eventdto;

public class SignActionEvent {
    public SignActionEvent(boolean out) {
        this.out = out;
    }

    public boolean out;
}
