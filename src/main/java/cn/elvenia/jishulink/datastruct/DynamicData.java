/*
 * Groups post entries under a year string; the constructor starts with an empty list.
 */
package cn.elvenia.jishulink.datastruct;

import java.util.ArrayList;

public class DynamicData {
    public ArrayList<DataPostInfo> dynamicList = null;
    public String year;

    public DynamicData() {
        dynamicList = new ArrayList<>();
    }
}
