/*
 * Holds a search keyword, the current user id and a start/length page window.
 */
package cn.elvenia.jishulink.model.params;

public class SearchReq {

    public String keyword;
    public String currentUserId;
    public int start;
    public int length;
}
