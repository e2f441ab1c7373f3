/*
 * Plain holder for one page of results: three public int counters and a list of SimplePlatFormData
 * entries.
 */
package cn.elvenia.jishulink.ui.cases.data;

import cn.elvenia.jishulink.model.entity.SimplePlatFormData;

import java.util.List;

public class CaseData {
    public int numFound;
    public int length;
    public int start;

    public List<SimplePlatFormData> responses;
}
