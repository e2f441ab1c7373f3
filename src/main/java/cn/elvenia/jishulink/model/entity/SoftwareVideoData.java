/*
 * Video-course section of a multi-type list, view type 4, holding its entries in course.
 */
package cn.elvenia.jishulink.model.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class SoftwareVideoData implements MultiItemEntity {

    public List<SoftwareContentData> course;

    @Override
    public int getItemType() {
        return 4;
    }
}
