/*
 * Pairs a shown filter label with a hidden value and tracks whether the filter is selected,
 * starting as false.
 */
package cn.elvenia.jishulink.datastruct;

/**
 * 筛选
 * 
 */
public class DataExpertFilter {

	public DataExpertFilter(String displayName, String hiddenName) {
		this.displayName = displayName;
		this.hiddenName = hiddenName;
	}

	public String displayName;// 展示的名称
	public String hiddenName;
	public boolean isChose;
}
