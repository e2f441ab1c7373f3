/*
 * A group of topics for one major, with start, end and position values, used as an adapter entry.
 */
package cn.elvenia.jishulink.model.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class NewMajorTypeData implements MultiItemEntity {

    public int start,end,typePosition;
    public List<NewMajorData> topics;
    public String majorId,majorName;

    @Override
    public int getItemType() {
        return 2;
    }
}
