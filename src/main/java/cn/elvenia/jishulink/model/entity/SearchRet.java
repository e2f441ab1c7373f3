/*
 * A generic search page with its start, length, number found, facets and list of T results.
 */
package cn.elvenia.jishulink.model.entity;

import java.util.List;

//搜索结果返回值
public class SearchRet<T> {

    public int start;
    public int length;
    public int numFound;
    public List<Facet> facets;
    public List<T> responses;
}
