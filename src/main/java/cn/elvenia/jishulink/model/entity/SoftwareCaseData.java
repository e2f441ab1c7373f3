/*
 * Case section for a multi-type software list, reporting view type 3 and carrying its case entries
 * in caseList.
 */
package cn.elvenia.jishulink.model.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * @Description: 软件案例
 */
public class SoftwareCaseData implements MultiItemEntity {
    public List<SoftwareContentData> caseList;

    @Override
    public int getItemType() {
        return 3;
    }
}
