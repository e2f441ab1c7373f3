/*
 * Named list row that reports the fixed multi-item view type 2.
 */
package cn.elvenia.jishulink.model.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class SoftwareInstructionData implements MultiItemEntity {

    public String name;

    @Override
    public int getItemType() {
        return 2;
    }
}
