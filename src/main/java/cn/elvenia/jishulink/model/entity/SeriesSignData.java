/*
 * A user's sign-in streak, with its continuous count and a list of Sign entries.
 */
package cn.elvenia.jishulink.model.entity;

import java.util.List;

public class SeriesSignData {
    public int continueCount;
	public String userId;
	public List<Sign> signs;


    /**
     * One day's entry, with the date raw and readable, a signed flag and coins.
     */
    public class Sign {
        public int dateCount;
        public long date;
        public String readableDate;
        public boolean signed;
        public int coins;
    }
}
