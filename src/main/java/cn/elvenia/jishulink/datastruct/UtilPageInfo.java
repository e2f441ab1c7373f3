/*
 * Holds a page index and a page size; both default to 0.
 */
package cn.elvenia.jishulink.datastruct;

public class UtilPageInfo
{
    public int pageIndex;
    public int pageSize;

}
