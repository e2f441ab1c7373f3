/*
 * Pairs a total count with results of generic type T.
 */
package cn.elvenia.jishulink.model.entity;

public class AllSearchData<T> {

    /**
     * total : 4
     * results : [{},{}]
     */

    public int total;
    public T results;
}
