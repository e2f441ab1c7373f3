/*
 * User search results with a total and a single facet object.
 */
package cn.elvenia.jishulink.model.entity;

import java.util.List;

public class SearchUserRet {

    public int total;
    public List<UserInSearch> results;
    public Facet facets;

}
