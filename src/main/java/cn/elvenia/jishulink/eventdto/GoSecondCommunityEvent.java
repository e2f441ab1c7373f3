/*
 * Carries a page number; the no-argument constructor leaves page at 0.
 */
package cn.elvenia.jishulink.eventdto;

public class GoSecondCommunityEvent {
    public GoSecondCommunityEvent() {}

    public GoSecondCommunityEvent(int page) {
        this.page = page;
    }

    public int page;
}
