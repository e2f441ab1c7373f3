/*
 * Carries a tab index in a public int; the constructor accepts any value unchecked.
 */
package cn.elvenia.jishulink.eventdto;

public class ChangeTabEvent {
    public int index;
    public ChangeTabEvent(int index) {
        this.index = index;
    }
}
