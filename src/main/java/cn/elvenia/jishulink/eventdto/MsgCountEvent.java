/*
 * Carries a message count in a public int with no range check.
 */
package cn.elvenia.jishulink.eventdto;

public class MsgCountEvent {
    public int count;

    public MsgCountEvent(int count) {
        this.count = count;
    }
}
