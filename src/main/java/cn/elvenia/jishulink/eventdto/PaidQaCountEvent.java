/*
 * Holds an int array by reference, so receivers see any later change to it.
 */
package cn.elvenia.jishulink.eventdto;

import java.io.Serializable;

public class PaidQaCountEvent implements Serializable {
    public int[] counts;

    public PaidQaCountEvent(int[] counts) {
        this.counts = counts;
    }
}
